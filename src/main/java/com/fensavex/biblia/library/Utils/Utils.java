package com.fensavex.biblia.library.Utils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /** Replaces every match of term in text, whatever its case, with replacement. */
    public static String replace(String text, String term, String replacement) {
        return Pattern.compile(Pattern.quote(term), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                .matcher(text).replaceAll(Matcher.quoteReplacement(replacement));
    }

    /** The term with its first letter upper-cased. */
    public static String firstUpper(String term) {
        return term.substring(0, 1).toUpperCase() + term.substring(1);
    }

    /** A new unique key. */
    public static String generaKey() {
        return UUID.randomUUID().toString();
    }
}
