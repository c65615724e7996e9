package com.fensavex.biblia.library.Model.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fensavex.biblia.library.Model.Entitys.VersesDB;
import com.fensavex.biblia.library.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * La base de datos de la biblia. La primera vez se llena con R.raw.biblia: una línea por
 * versículo con libro, capítulo, versículo y texto separados por tabuladores.
 */
public class BibleDB extends SQLiteOpenHelper {

    private final Context context;

    public BibleDB(Context context) {
        super(context, "biblia.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE versiculos (libro INTEGER, capitulo INTEGER, versiculo INTEGER, texto TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.biblia), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#") || line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split("\t", 4);
                ContentValues values = new ContentValues();
                values.put("libro", Integer.parseInt(fields[0]));
                values.put("capitulo", Integer.parseInt(fields[1]));
                values.put("versiculo", Integer.parseInt(fields[2]));
                values.put("texto", fields[3]);
                db.insert("versiculos", null, values);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Los versículos de ese capítulo en orden; vacía si el capítulo no tiene versículos. */
    public List<VersesDB> getVerses(int libro, int capitulo) {
        List<VersesDB> verses = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT versiculo, texto FROM versiculos WHERE libro = ? AND capitulo = ? ORDER BY versiculo",
                new String[]{String.valueOf(libro), String.valueOf(capitulo)});
        while (cursor.moveToNext()) {
            verses.add(new VersesDB(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        close();
        return verses;
    }
}
