package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the small ActiveAndroid replacement: a row of its class's table, keyed by Id. Columns
 * are the String fields marked @Column, as WifiHistory has.
 */
public abstract class Model {

    private Long id;

    public final Long getId() {
        return id;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                // The cast makes any non-String @Column field throw ClassCastException here,
                // unlike ActiveAndroid, which also stores numbers, booleans and other models.
                values.put(f.getAnnotation(Column.class).name(), (String) f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = ActiveAndroid.open(getClass());
        if (id == null) {
            id = db.insert(table(getClass()), null, values);
        } else {
            db.update(table(getClass()), values, "Id=?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    public final void delete() {
        ActiveAndroid.open(getClass()).delete(table(getClass()), "Id=?", new String[]{String.valueOf(id)});
    }

    final void load(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndex("Id"));
        for (Field f : columns(getClass())) {
            f.set(this, cursor.getString(cursor.getColumnIndex(f.getAnnotation(Column.class).name())));
        }
    }

    static String table(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /** Rows of type matching where (null for all), at most limit (null for no limit). */
    public static <T extends Model> List<T> query(Class<T> type, String where, String[] args, String limit) {
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.open(type).query(table(type), null, where, args, null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                T row = type.newInstance();
                row.load(cursor);
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
