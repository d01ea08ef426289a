/*
 * Keeps one weather table in a SQLite file that is created on first use. Query, insert, update and
 * delete pass the selection straight to SQLite, and the URI serves only for notifications and the
 * id returned by insert.
 */
package com.sellevia.qweather;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the weather app's content provider, used by the start and the tests: it keeps its
 * rows (is_locate, w6_temp, img, city) in SQLite, answers queries with the given selection and
 * notifies observers of every change.
 */
public class WeatherProvider extends ContentProvider {
    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), "weather_stand_in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("create table weather (_id INTEGER PRIMARY KEY, is_locate INTEGER,"
                        + " w6_temp TEXT, img TEXT, city TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.getReadableDatabase().query("weather", projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.getWritableDatabase().insert("weather", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int n = db.getWritableDatabase().update("weather", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.getWritableDatabase().delete("weather", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
