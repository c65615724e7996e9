package com.fensavex.biblia.library;

import static com.fensavex.biblia.library.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import server.LecturaServer;

/** The daily reading, in the reader (from the web service) and on its own screen. */
@RunWith(RobolectricTestRunner.class)
public class DailyReadingTest {

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private static final String TOMORROW;

    static {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        TOMORROW = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
    }

    private LecturaServer server;

    @Before
    public void startServer() throws Exception {
        server = new LecturaServer();
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitForLoad(MainActivity main, int menuItem) throws InterruptedException {
        shadowOf(main).clickMenuItem(menuItem);
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void opensOnTheDaysReadingsAndMovesBetweenDays() throws Exception {
        new MyPreferences(RuntimeEnvironment.getApplication()).setLecturaDiaria(true);
        final MainActivity main = start();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Lectura diaria " + TODAY, header(main));
        String title = verse(main, 0).getText().toString();
        assertTrue(title, title.matches("\\p{L}+ \\d+, \\d+-\\d+"));
        assertEquals(6, ((android.view.ViewGroup) main.findViewById(R.id.llRead)).getChildCount());

        waitForLoad(main, R.id.action_dia_siguiente);
        assertEquals("Lectura diaria " + TOMORROW, header(main));
        waitForLoad(main, R.id.action_dia_anterior);
        assertEquals("Lectura diaria " + TODAY, header(main));
        assertEquals(title, verse(main, 0).getText().toString());

        server.stop();
        waitForLoad(main, R.id.action_dia_siguiente);
        assertEquals("Lectura diaria " + TODAY, header(main));
        assertEquals(title, verse(main, 0).getText().toString());
    }

    @Test
    public void copiesALongPressedReading() throws Exception {
        MainActivity main = start();
        waitForLoad(main, R.id.action_lectura_diaria);
        TextView text = verse(main, 1);
        text.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String copied = clipboard();
        assertEquals("Lectura diaria " + TODAY + "\n", copied.substring(0, copied.indexOf('\n') + 1));
        String[] lines = copied.split("\n");
        assertEquals(verse(main, 0).getText().toString(), lines[1].split(" : ")[1]);
        assertEquals(text.getText().toString(), lines[2]);
        assertEquals("Biblia", lines[4]);
    }

    private static void storeToday() {
        DatabaseReference dias = FirebaseDatabase.getInstance().getReference().child("dias").child(TODAY);
        for (int n = 1; n <= 2; n++) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("guid", TODAY + " - " + n);
            item.put("title", "Lectura : Cita " + n);
            item.put("description", "Texto " + n);
            dias.child(String.valueOf(n)).setValue(item);
        }
    }

    @Test
    public void theDailyReadingScreenListsAndSharesTheDaysItems() throws Exception {
        storeToday();
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_lecturas_del_dia);
        ActivityController<ReadNotification> controller = Robolectric.buildActivity(ReadNotification.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ReadNotification screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lectura diaria " + TODAY, ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        ListView list = screen.findViewById(R.id.tvReadOfDay);
        assertEquals(2, list.getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("Lectura : Cita 2\n\nTexto 2\n\nBiblia\n" + string(R.string.appURL), shared(screen));

        // Back on the screen a day after the load, with no readings stored for the new day yet.
        Field lastDate = ReadNotification.class.getDeclaredField("lastDate");
        lastDate.setAccessible(true);
        lastDate.set(screen, "2000-01-01");
        FirebaseDatabase.getInstance().getReference().child("dias").child(TODAY).setValue(null);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("Lectura : Cita 2\n\nTexto 2\n\nBiblia\n" + string(R.string.appURL), shared(screen));
    }

    @Test
    public void theDailyReadingScreenOfflineLoadsNothing() {
        storeToday();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ReadNotification screen = Robolectric.buildActivity(ReadNotification.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.noestaconectado), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) screen.findViewById(R.id.tvReadOfDay)).getAdapter());
    }
}
