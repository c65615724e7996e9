/*
 * Robolectric tests of the reader screen, driven through MainActivity's menus, verse clicks and
 * the selection bar. They cover moving between chapters and books and finding a term in a chapter.
 * They also cover copying, sharing, reading aloud, text size, reading mode and the collapsing
 * header. Chapter state persists, so a second start() reopens where the first one left off.
 * Text-to-speech is checked by building PlaySpeech from the intent that main started and running
 * its shadowed engine.
 */
package com.fensavex.biblia.library;

import static com.fensavex.biblia.library.App.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** What the reader does, from MainActivity and its menus. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Text that the app appends after copied or shared verses.
     */
    private static final String FOOTER = "\n\nBiblia\nhttps://play.google.com/store/apps/details?id=com.fensavex.biblia.library";

    @Test
    public void movesThroughTheBibleAndReopensTheLastChapter() {
        MainActivity main = start();
        // Going back from Genesis 1, the first chapter, leaves the header unchanged.
        shadowOf(main).clickMenuItem(R.id.action_anterior);
        assertEquals("Génesis, Capítulo: 1", header(main));
        shadowOf(main).clickMenuItem(R.id.action_siguiente);
        assertEquals("Génesis, Capítulo: 2", header(main));
        assertTrue(verse(main, 0).getText().toString().startsWith("1. Y FUERON acabados"));
        // A further step forward still leaves the header at chapter 2.
        shadowOf(main).clickMenuItem(R.id.action_siguiente);
        assertEquals("Génesis, Capítulo: 2", header(main));

        shadowOf(main).clickMenuItem(R.id.action_libros);
        // Item 18 of the zero-based book list is Salmos.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(18);
        assertEquals("Salmos, Capítulo: 1", header(main));
        assertTrue(verse(main, 0).getText().toString().startsWith("1. BIENAVENTURADO"));

        // A new launch reopens Salmos 1, so the last chapter is remembered across starts.
        assertEquals("Salmos, Capítulo: 1", header(start()));
    }

    @Test
    public void findsInChapterAndKeepsTheTerm() {
        MainActivity main = start();
        // The search ignores case: "dios" finds "Dios".
        search(main, "dios");
        assertHighlighted(verse(main, 0), "1. EN el principio crió Dios los cielos y la tierra.", Color.RED);

        // With reading mode on, the highlight turns yellow instead of red, and the term is still
        // applied after moving to the next chapter.
        shadowOf(main).clickMenuItem(R.id.action_modo_lectura);
        shadowOf(main).clickMenuItem(R.id.action_siguiente);
        String verse2 = "2. Y acabó Dios en el día séptimo su obra que hizo, y reposó el día séptimo de toda su obra que había hecho.";
        assertHighlighted(verse(main, 1), verse2, Color.YELLOW);

        // An empty term clears the highlight, leaving plain text with no bold spans.
        search(main, "");
        assertEquals(verse2, verse(main, 1).getText().toString());
        assertEquals(0, ((Spanned) verse(main, 1).getText()).getSpans(0, verse2.length(), StyleSpan.class).length);
    }

    private static void search(MainActivity main, String term) {
        shadowOf(main).clickMenuItem(R.id.action_find_in_chapter);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(term);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the first "Dios" is coloured and bold over exactly its four characters; for
     * verse 1, indexOf gives 24, so the span must run from 24 to 28.
     */
    private static void assertHighlighted(TextView verse, String text, int color) {
        Spanned spanned = (Spanned) verse.getText();
        assertEquals(text, spanned.toString());
        int start = text.indexOf("Dios");
        ForegroundColorSpan[] colors = spanned.getSpans(start, start + 4, ForegroundColorSpan.class);
        assertEquals(color, colors[0].getForegroundColor());
        // The colour must end at start + 4 rather than reach past the word.
        assertEquals(start + 4, spanned.getSpanEnd(colors[0]));
        assertEquals(Typeface.BOLD, spanned.getSpans(start, start + 4, StyleSpan.class)[0].getStyle());
    }

    @Test
    public void selectingVersesOpensAndClosesTheSelectionBar() {
        MainActivity main = start();
        View bar;
        verse(main, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A selected verse turns bold; a second click deselects it and the bar closes.
        assertEquals(Typeface.DEFAULT_BOLD, verse(main, 0).getTypeface());
        bar = main.findViewById(androidx.appcompat.R.id.action_mode_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        verse(main, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Typeface.DEFAULT, verse(main, 0).getTypeface());
        assertNotEquals(View.VISIBLE, bar.getVisibility());

        verse(main, 1).performClick();
        verse(main, 2).performClick();
        // Closing the action mode clears every selection at once, and the verse tag goes back to
        // false.
        main.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        assertEquals(Typeface.DEFAULT, verse(main, 1).getTypeface());
        assertEquals(Typeface.DEFAULT, verse(main, 2).getTypeface());
        assertEquals(false, verse(main, 2).getTag());
    }

    @Test
    public void copiesTheSelectedVersesOrToastsWhenNoneIs() {
        MainActivity main = start();
        // With nothing selected, copying only shows two strings joined by a newline.
        read(main).copy();
        assertEquals(string(R.string.noHaSeleccionado) + "\n" + string(R.string.presione), ShadowToast.getTextOfLatestToast());

        verse(main, 0).performClick();
        verse(main, 2).performClick();
        selectionBar(main, R.id.action_copiar);
        // Copied text is the chapter line, a newline and the selected verses joined with no
        // separator, followed by FOOTER.
        assertEquals("Génesis, Capítulo: 1\n1. EN el principio crió Dios los cielos y la tierra.3. Y dijo Dios: Sea la luz: y fué la luz." + FOOTER,
                clipboard());
        assertEquals(string(R.string.copiadoAlCliboar), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheSelectedVerses() {
        MainActivity main = start();
        verse(main, 2).performClick();
        verse(main, 3).performClick();
        selectionBar(main, R.id.action_compartir);
        assertEquals("Génesis, Capítulo: 1\n3. Y dijo Dios: Sea la luz: y fué la luz.4. Y vió Dios que la luz era buena: y apartó Dios la luz de las tinieblas." + FOOTER,
                shared(main));
    }

    @Test
    public void readsTheSelectedVersesAloudInOrder() {
        MainActivity main = start();
        // With no selection, all five verses of the chapter are sent.
        read(main).speech();
        assertEquals(5, shadowOf(main).getNextStartedActivity().getStringArrayExtra("text").length);

        verse(main, 0).performClick();
        verse(main, 2).performClick();
        selectionBar(main, R.id.action_escuchar);
        // get consumes the intent, unlike peek, so the next check sees a fresh one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        String[] expected = {"1. EN el principio crió Dios los cielos y la tierra.", "3. Y dijo Dios: Sea la luz: y fué la luz."};
        assertArrayEquals(expected, intent.getStringArrayExtra("text"));

        org.robolectric.android.controller.ActivityController<PlaySpeech> speech =
                Robolectric.buildActivity(PlaySpeech.class, intent).setup();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The shadow never calls onInit itself; after SUCCESS the verses are queued in order with
        // QUEUE_ADD, so each plays after the previous one.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(java.util.Arrays.asList(expected), tts.getSpokenTextList());
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
        // Destroying the activity must shut the engine down.
        speech.destroy();
        assertTrue(tts.isShutdown());
    }

    @Test
    public void changesTheTextSize() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_tamano);
        // Item 4 stores "18" and renders both the verses and the header at 28 pixels.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("18", new MyPreferences(main).getTextSize());
        assertEquals(28f, verse(main, 0).getTextSize(), 0.01f);
        assertEquals(28f, ((TextView) main.findViewById(R.id.tvLActual)).getTextSize(), 0.01f);
    }

    @Test
    public void togglesTheReadingMode() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_modo_lectura);
        // Reading mode gives black backgrounds with white text; a second toggle restores white.
        assertEquals(Color.BLACK, ((ColorDrawable) verse(main, 0).getBackground()).getColor());
        assertEquals(Color.WHITE, verse(main, 0).getCurrentTextColor());
        shadowOf(main).clickMenuItem(R.id.action_modo_lectura);
        assertEquals(Color.WHITE, ((ColorDrawable) verse(main, 0).getBackground()).getColor());
    }

    /**
     * Expected text when all of chapter 2 is shared or copied, in the same format as a selection.
     */
    private static final String CHAPTER_2 = "Génesis, Capítulo: 2\n1. Y FUERON acabados los cielos y la tierra, y todo su ornamento."
            + "2. Y acabó Dios en el día séptimo su obra que hizo, y reposó el día séptimo de toda su obra que había hecho."
            + "3. Y bendijo Dios al día séptimo, y santificólo, porque en él reposó de toda su obra que había Dios criado y hecho."
            + FOOTER;

    @Test
    public void sharesAllThatIsShown() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_siguiente);
        shadowOf(main).clickMenuItem(R.id.action_compartir_todo);
        assertEquals(CHAPTER_2, shared(main));
    }

    @Test
    public void copiesAllThatIsShown() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_siguiente);
        shadowOf(main).clickMenuItem(R.id.action_copiar_todo);
        assertEquals(CHAPTER_2, clipboard());
    }

    @Test
    public void readsAllThatIsShownAloud() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_escuchar_todo);
        String[] text = shadowOf(main).getNextStartedActivity().getStringArrayExtra("text");
        assertEquals(5, text.length);
        assertTrue(text[4].startsWith("5. Y llamó Dios"));
    }

    @Test
    public void theHeaderHidesWhileScrollingDown() {
        MainActivity main = start();
        ScrollView scroll = main.findViewById(R.id.scrollMain);
        View header = main.findViewById(R.id.tvLActual);
        // Scrolling down collapses the header to height 0; returning to the top restores
        // WRAP_CONTENT.
        scroll.scrollTo(0, 100);
        assertEquals(0, header.getLayoutParams().height);
        scroll.scrollTo(0, 0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, header.getLayoutParams().height);
        assertFalse(scroll.getScrollY() > 0);
    }
}
