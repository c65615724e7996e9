/*
 * Stand-in for the Sugar ORM library, which is not served here: the application class that opens
 * the SQLite database in which SugarRecord keeps its records.
 */
package com.orm;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SugarApp extends Application {

    private static SQLiteOpenHelper helper;

    @Override
    public void onCreate() {
        super.onCreate();
        helper = new SQLiteOpenHelper(this, "sugar.db", null, 1) {
            // Empty in this stub; Sugar ORM creates its tables here, this stub in SugarRecord.
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
