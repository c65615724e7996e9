package com.fensavex.biblia.library;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Recibe la alarma diaria que arman SettingsActivity y ReadNotification y avisa de la lectura
 * del día; la notificación abre ReadNotification.
 */
public class AlarmNotificationReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "lectura_diaria";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.titulo_lectura_diaria), NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, ReadNotification.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notificacion)
                .setContentTitle(context.getString(R.string.titulo_lectura_diaria))
                .setContentText(context.getString(R.string.notificacion_texto))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(1, builder.build());
    }
}
