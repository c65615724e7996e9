/*
 * Robolectric tests of SettingsActivity, opened from MainActivity's menu. They check what the
 * activity persists and shows again, and the daily reminder it schedules. The main and
 * settingsIntent fields are set by openSettings, so main can later receive the result for that
 * exact intent. Leaving settings through pause, stop and destroy is what arms or cancels the
 * alarm. A fired alarm is followed through to the notification that the receiver posts.
 */
package com.fensavex.biblia.library;

import static com.fensavex.biblia.library.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;

/** Settings, and the daily reminder that leaving them arms. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;
    private Intent settingsIntent;

    private ActivityController<SettingsActivity> openSettings() {
        main = start();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        settingsIntent = shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, so the screen already shows the stored values.
        return Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
    }

    /** Sets notifications and 07:05 in Settings, then leaves them. */
    private void remindAt0705(boolean notifications) {
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        ((Switch) settings.findViewById(R.id.swNotifications)).setChecked(notifications);
        pickTime(settings, 7, 5);
        // The reminder is decided on leaving, so this full teardown is needed before any alarm
        // exists or vanishes.
        controller.pause().stop().destroy();
    }

    private static void pickTime(SettingsActivity settings, int hour, int minute) {
        settings.findViewById(R.id.btTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog and confirmed with the positive button, as a user would.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsAgainWhatWasSet() {
        SettingsActivity settings = openSettings().get();
        ((Spinner) settings.findViewById(R.id.spinnerTextSize)).setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        ((Switch) settings.findViewById(R.id.swReadMode)).setChecked(true);
        ((Switch) settings.findViewById(R.id.swDairyRead)).setChecked(true);
        settings.finish();
        // Even a cancelled result with no data makes main reapply the size and reading mode.
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        assertEquals(28f, verse(main, 0).getTextSize(), 0.01f);
        assertEquals(Color.WHITE, verse(main, 0).getCurrentTextColor());
        remindAt0705(true);

        settings = openSettings().get();
        assertEquals("18", ((Spinner) settings.findViewById(R.id.spinnerTextSize)).getSelectedItem());
        assertTrue(((Switch) settings.findViewById(R.id.swReadMode)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.swDairyRead)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.swNotifications)).isChecked());
        // startsWith tolerates a 12-hour suffix after "7:05".
        assertTrue(((Button) settings.findViewById(R.id.btTime)).getText().toString().startsWith("7:05"));

        // In 24-hour format the button shows exactly "19:05".
        ShadowSettings.set24HourTimeFormat(true);
        pickTime(settings, 19, 5);
        assertEquals("19:05", ((Button) settings.findViewById(R.id.btTime)).getText().toString());
        settings = openSettings().get();
        assertEquals("19:05", ((Button) settings.findViewById(R.id.btTime)).getText().toString());
    }

    @Test
    public void leavingSettingsArmsOrCancelsTheDailyReminder() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        remindAt0705(true);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // An elapsed-realtime alarm repeating every 86400000 ms, which is 24 hours.
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertEquals(86400000L, alarm.interval);
        // Expected delay: 07:05:00 today, or tomorrow once it has passed. At 08:00, for example,
        // this gives 23 h 05 m, or 83100000 ms.
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 7);
        next.set(Calendar.MINUTE, 5);
        next.set(Calendar.SECOND, 0);
        if (next.getTimeInMillis() < System.currentTimeMillis()) {
            next.add(Calendar.DATE, 1);
        }
        long expected = next.getTimeInMillis() - System.currentTimeMillis();
        // 5000 ms of slack covers the time spent in the test and the milliseconds left unzeroed in
        // next.
        assertEquals(expected, alarm.triggerAtTime - SystemClock.elapsedRealtime(), 5000);
        assertEquals(AlarmNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Firing delivers the alarm's intent to AlarmNotificationReceiver, and idling lets it post
        // the notification.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(string(R.string.titulo_lectura_diaria), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ReadNotification.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // With notifications switched off, leaving settings removes the alarm.
        remindAt0705(false);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
