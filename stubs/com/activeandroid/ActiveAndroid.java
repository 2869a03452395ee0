package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Small working replacement for the ActiveAndroid store (not served): one SQLite database, with a
 * table per Model class made on first use from its @Table and @Column names.
 */
public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    static synchronized SQLiteDatabase open(Class<? extends Model> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (tables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(Model.table(type))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : Model.columns(type)) {
                // Every column is TEXT here whatever the field's type, unlike ActiveAndroid, which
                // picks each column's SQLite type from the field's Java type.
                sql.append(", ").append(f.getAnnotation(Column.class).name()).append(" TEXT");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }
}
