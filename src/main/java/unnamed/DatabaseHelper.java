/*
 * Creates the two-table launcher schema and hands out the writable database. The public
 * constructor records itself in the static helper, which subclass queries and execute go through.
 * The protected constructor, used by subclass singletons, leaves that field alone, so the public
 * one must have run first.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellevia.launcher.app.LauncherApp;

/**
 * Opens the launcher database. The helper that LauncherApp creates is the one every DAO works
 * through; a DAO made with the no-argument constructor opens nothing itself.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String NAME = "launcher.db";
    private static final int VERSION = 1;

    protected static DatabaseHelper helper;
    protected SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        helper = this;
    }

    protected DatabaseHelper() {
        super(LauncherApp.instance, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only adds missing tables with their current columns; existing tables and rows
        // are left as they are.
        createTables(db);
    }

    /**
     * Runs the same creation on demand, and "if not exists" makes repeated calls harmless.
     */
    public void ensureTables() {
        createTables(getWritableDatabase());
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL("Create table if not exists Apps (hash_code INTEGER, group_title TEXT, pos INTEGER,"
                + " pkg_name TEXT, cls_name TEXT, preload INTEGER, can_be_removed INTEGER);");
        db.execSQL("Create table if not exists Groups (group_title TEXT, ord INTEGER);");
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    /**
     * Uses this instance's database, unlike execute, which goes through the static helper.
     */
    public Cursor rawQuery(String sql, String[] args) {
        return openDatabase().rawQuery(sql, args);
    }

    public void execute(String sql) {
        helper.openDatabase().execSQL(sql);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
