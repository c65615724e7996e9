/*
 * Stand-in for the Sugar ORM library, which is not served here: a record kept in a table named
 * after its class, one text column a field, with save and findById.
 */
package com.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class SugarRecord {

    protected Long id;

    public Long getId() {
        return id;
    }

    /** Inserts the record, or updates it when it has an id, and returns its id. */
    public long save() {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                values.put(field.getName(), value == null ? null : value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = db.insertOrThrow(getClass().getSimpleName(), null, values);
        } else {
            db.update(getClass().getSimpleName(), values, "id = ?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    /** The record of this type with this id, or null when there is none. */
    public static <T extends SugarRecord> T findById(Class<T> type, Integer id) {
        Cursor cursor = table(type).query(type.getSimpleName(), null, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T record = type.newInstance();
            record.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Field field : columns(type)) {
                String value = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                field.set(record, value == null ? null : parse(field.getType(), value));
            }
            return record;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
    }

    private static SQLiteDatabase table(Class<?> type) {
        // Table and column names are the plain class and field names, and every column is TEXT,
        // where Sugar ORM uses upper-case underscored names and typed columns.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        SQLiteDatabase db = SugarApp.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Only int, long and boolean come back converted, so any other non-String field makes
     * field.set throw here, unlike Sugar ORM, which also reads doubles, floats and dates.
     */
    private static Object parse(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        return value;
    }
}
