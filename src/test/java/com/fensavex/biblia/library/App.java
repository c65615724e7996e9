package com.fensavex.biblia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests share: starting the app, reading its screen, and waiting for the main thread. */
final class App {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String header(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvLActual)).getText().toString();
    }

    static TextView verse(Activity activity, int index) {
        return (TextView) ((LinearLayout) activity.findViewById(R.id.llRead)).getChildAt(index);
    }

    static Read read(MainActivity activity) {
        return (Read) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Clicks an item of the verse selection bar. */
    static void selectionBar(Activity activity, int itemId) {
        ViewGroup bar = activity.findViewById(androidx.appcompat.R.id.action_mode_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ActionMenuView) {
                ((ActionMenuView) bar.getChildAt(i)).getMenu().performIdentifierAction(itemId, 0);
            }
        }
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The text handed to the share chooser that the activity started last. */
    static String shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
