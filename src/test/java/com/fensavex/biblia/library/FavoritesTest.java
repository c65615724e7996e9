/*
 * Robolectric tests that drive the favourites flow from MainActivity. Verses are selected, a
 * favourite is chosen as new or existing in a dialog, and the result comes back to the main
 * screen. A new favourite is named in RenombrarFavorito, an existing one is picked in the
 * Favoritos list, and a saved Favoritos record is renamed in place. Firebase reads are delivered
 * through a Runnable posted to the main looper, so every read here idles the looper before looking
 * at the data.
 */
package com.fensavex.biblia.library;

import static com.fensavex.biblia.library.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.fensavex.biblia.library.Model.Entitys.Favoritos;
import com.fensavex.biblia.library.Model.Firebase.Favorito;
import com.fensavex.biblia.library.Utils.Utils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** New, extended, opened and renamed favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Verses as they appear inside a stored favourite body: number, text and a trailing newline.
     */
    private static final String VERSE_1 = "1. EN el principio crió Dios los cielos y la tierra.\n";
    private static final String VERSE_3 = "3. Y dijo Dios: Sea la luz: y fué la luz.\n";

    /** Selects verses and picks "new favourite" (0) or "add to an existing one" (1). */
    private static Intent addToFavourite(MainActivity main, int choice, int... verses) {
        // Each click toggles one verse into the selection, by zero-based index.
        for (int verse : verses) {
            verse(main, verse).performClick();
        }
        // Lets posted UI work settle so the selection bar exists before an action is picked from
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        selectionBar(main, R.id.action_agregar_favorito);
        // Index 0 and index 1 of the dialog's items give the two branches these tests follow.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        // peek leaves the intent queued; the tests then reuse it both to build the next screen and
        // to deliver its result.
        return shadowOf(main).peekNextStartedActivity();
    }

    /** Names a new favourite in RenombrarFavorito and hands its result back to the main screen. */
    private static void name(MainActivity main, Intent rename, String name) {
        // The screen is built from the intent main started, so it sees the same favIndex extra.
        RenombrarFavorito screen = Robolectric.buildActivity(RenombrarFavorito.class, rename).setup().get();
        ((EditText) screen.findViewById(R.id.etNombre)).setText(name);
        screen.findViewById(R.id.btOk).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // Feeds the screen's result code and data to main as if the screen had finished; without
        // it main never shows the new favourite.
        shadowOf(main).receiveResult(rename, shadow.getResultCode(), shadow.getResultIntent());
    }

    /**
     * Collects every Favorito stored under this device's id, in key order.
     */
    private static List<Favorito> stored(Activity activity) {
        final List<Favorito> favourites = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child("favorites").child(new MyPreferences(activity).getDevice_id())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            favourites.add(child.getValue(Favorito.class));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // The listener only runs once the main looper is idled; returning before this gives an
        // empty list.
        shadowOf(Looper.getMainLooper()).idle();
        return favourites;
    }

    @Test
    public void savesTheSelectedVersesAsANewFavourite() {
        MainActivity main = start();
        // Choice 0 with verses 0 and 2 selects the first and third verse, hence VERSE_1 and
        // VERSE_3 below.
        Intent rename = addToFavourite(main, 0, 0, 2);
        // -1 marks a favourite that does not exist yet; the default of 0 makes a missing extra
        // fail the check.
        assertEquals(-1, rename.getIntExtra("favIndex", 0));
        name(main, rename, "Mañana");

        List<Favorito> favourites = stored(main);
        assertEquals(1, favourites.size());
        assertEquals("Mañana", favourites.get(0).title);
        // The header puts the title first, followed by a CRLF.
        assertTrue(header(main).startsWith("Mañana\r\n"));
        // The whole favourite body, chapter line and both verses, lands in the first verse view.
        assertEquals("Génesis, Capítulo: 1\n" + VERSE_1 + VERSE_3, verse(main, 0).getText().toString());
    }

    /** Stores a favourite "Mañana" holding verse 1 under a new device id. */
    private static void storeFavourite(Activity activity) {
        MyPreferences preferences = new MyPreferences(activity);
        // A fresh key from Utils.generaKey becomes the device id, so the record is written under a
        // path of its own.
        preferences.setDevice_id(Utils.generaKey());
        Favorito fav = new Favorito();
        fav.title = "Mañana";
        fav.body = "Génesis, Capítulo: 1\n" + VERSE_1;
        // A fixed key gives the child a known path.
        fav.key = "-clave";
        FirebaseDatabase.getInstance().getReference().child("favorites").child(preferences.getDevice_id())
                .child(fav.key).setValue(fav);
    }

    @Test
    public void addsTheSelectedVersesToAnExistingFavourite() {
        MainActivity main = start();
        storeFavourite(main);
        // Choice 1 with verse index 2 adds only VERSE_3 to the stored favourite.
        Intent add = addToFavourite(main, 1, 2);
        Activity list = Robolectric.buildActivity(com.fensavex.biblia.library.Favoritos.class, add).setup().get();
        // Idling delivers the list's single-value read before the adapter is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = list.findViewById(R.id.lvFavoritos);
        assertEquals("Mañana", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        // The added verse brings its own chapter line, so the body holds the header twice.
        assertEquals("Génesis, Capítulo: 1\n" + VERSE_1 + "Génesis, Capítulo: 1\n" + VERSE_3, stored(main).get(0).body);
    }

    @Test
    public void opensAFavouriteFromTheMenu() {
        MainActivity main = start();
        storeFavourite(main);
        shadowOf(main).clickMenuItem(R.id.action_favoritos);
        Intent open = shadowOf(main).peekNextStartedActivity();
        Activity list = Robolectric.buildActivity(com.fensavex.biblia.library.Favoritos.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) list.findViewById(R.id.lvFavoritos)).performItemClick(null, 0, 0);
        // Hands the list's result back to main, which then shows the chosen favourite.
        shadowOf(main).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // storeFavourite sets no date, and the header shows Date(0) formatted with the app's
        // dateFormat string.
        assertEquals("Mañana\r\n" + new SimpleDateFormat(string(R.string.dateFormat)).format(new Date(0)), header(main));
        assertEquals("Génesis, Capítulo: 1\n" + VERSE_1, verse(main, 0).getText().toString());
    }

    @Test
    public void renamesAStoredFavourite() {
        start();
        Favoritos record = new Favoritos();
        record.setTitulo("Uno");
        // save returns the new row id, which becomes the favIndex of the screen.
        int id = (int) record.save();
        RenombrarFavorito screen = Robolectric.buildActivity(RenombrarFavorito.class,
                new Intent().putExtra("favIndex", id)).setup().get();
        EditText name = screen.findViewById(R.id.etNombre);
        assertEquals("Uno", name.getText().toString());

        // An empty name is refused: a toast appears and the stored title stays "Uno".
        name.setText("");
        screen.findViewById(R.id.btOk).performClick();
        assertEquals(string(R.string.debeIntroNombre), ShadowToast.getTextOfLatestToast());
        assertEquals("Uno", Favoritos.findById(Favoritos.class, id).getTitulo());

        name.setText("Dos");
        screen.findViewById(R.id.btOk).performClick();
        assertEquals("Dos", Favoritos.findById(Favoritos.class, id).getTitulo());
        // No row follows the renamed one, so the rename updated the record rather than adding one.
        assertNull(Favoritos.findById(Favoritos.class, id + 1));
    }
}
