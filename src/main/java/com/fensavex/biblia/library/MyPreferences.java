package com.fensavex.biblia.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Las preferencias del usuario: el último libro y capítulo leídos, la lectura, el recordatorio
 * diario y el id del dispositivo.
 */
public class MyPreferences {

    private final SharedPreferences preferences;

    public MyPreferences(Context context) {
        preferences = context.getSharedPreferences("preferencias", Context.MODE_PRIVATE);
    }

    public int getLastBook() {
        return preferences.getInt("lastBook", 1);
    }

    public void setLastBook(int lastBook) {
        preferences.edit().putInt("lastBook", lastBook).apply();
    }

    public int getLastChapter() {
        return preferences.getInt("lastChapter", 1);
    }

    public void setLastChapter(int lastChapter) {
        preferences.edit().putInt("lastChapter", lastChapter).apply();
    }

    /** The stored size as a String, one of "10" to "20". */
    public String getTextSize() {
        return String.valueOf(preferences.getInt("textSize", 14));
    }

    public void setTextSize(int textSize) {
        preferences.edit().putInt("textSize", textSize).apply();
    }

    /** True in the dark reading mode. */
    public boolean getColor() {
        return preferences.getBoolean("color", false);
    }

    public void setColor(boolean color) {
        preferences.edit().putBoolean("color", color).apply();
    }

    public boolean isLecturaDiaria() {
        return preferences.getBoolean("lecturaDiaria", false);
    }

    public void setLecturaDiaria(boolean lecturaDiaria) {
        preferences.edit().putBoolean("lecturaDiaria", lecturaDiaria).apply();
    }

    public boolean isNotifications() {
        return preferences.getBoolean("notifications", false);
    }

    public boolean isTurnNotification() {
        return isNotifications();
    }

    public void setNotifications(boolean notifications) {
        preferences.edit().putBoolean("notifications", notifications).apply();
    }

    public int getHour() {
        return preferences.getInt("hour", 8);
    }

    public void setHour(int hour) {
        preferences.edit().putInt("hour", hour).apply();
    }

    public int getMinute() {
        return preferences.getInt("minute", 0);
    }

    public void setMinute(int minute) {
        preferences.edit().putInt("minute", minute).apply();
    }

    public boolean isAm() {
        return preferences.getBoolean("am", true);
    }

    public void setAm(boolean am) {
        preferences.edit().putBoolean("am", am).apply();
    }

    public String getDevice_id() {
        return preferences.getString("device_id", "");
    }

    public void setDevice_id(String deviceId) {
        preferences.edit().putString("device_id", deviceId).apply();
    }
}
