/*
 * Reads and writes the Apps table through one lazily created instance, where each row holds an
 * app's group title, position, package and class names and two flags. Rows are matched by the hash
 * of the app's component key. Reads run helper.rawQuery and build AppInfo objects. Every write
 * opens the database, runs its statements in one transaction and marks it successful only after
 * all of them ran, so an exception rolls the whole write back. saveAll replaces the table, while
 * insertApps only adds rows.
 */
package unnamed;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.ArrayList;

public class AppDao extends DatabaseHelper {
    private static AppDao instance = null;

    /**
     * Synchronized so two threads calling at once cannot each build their own instance.
     */
    public static synchronized AppDao getInstance() {
        if (instance == null) {
            instance = new AppDao();
        }
        return instance;
    }

    /**
     * Counts by loading every row and reading the cursor's row count; a failed query or an empty
     * table gives 0.
     */
    public int getAppCount() {
        Cursor cursor = null;
        try {
            cursor = helper.rawQuery("Select * from Apps;", null);
        } catch (Exception e) {
            closeCursor(null);
            e.printStackTrace();
        }
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                closeCursor(cursor);
                return 0;
            }

            int count = cursor.getCount();
            closeCursor(cursor);

            return count;
        }
        return 0;
    }

    /**
     * Returns an empty list, never null, when the query fails or finds no rows, so callers can
     * iterate the result directly.
     */
    public ArrayList<AppInfo> getApps(String group, boolean fillEmpty) {
        Cursor cursor = null;
        ArrayList<AppInfo> list = new ArrayList<AppInfo>();

        try {
            // A null or empty group reads every group; otherwise sqlEscapeString wraps the name in
            // single quotes and doubles any quote inside, so a title such as Kid's stays one
            // string literal.
            String sql = TextUtils.isEmpty(group) ? "Select * from Apps order by pos ASC;"
                    : "Select * from Apps where group_title=" + DatabaseUtils.sqlEscapeString(group) + " order by pos ASC;";
            cursor = helper.rawQuery(sql, null);
        } catch (Exception e) {
            closeCursor(null);
            e.printStackTrace();
        }

        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                closeCursor(cursor);
                return list;
            }

            // Only the first seven apps get their details filled in
            int limit = 7;
            while (!cursor.isAfterLast()) {
                String packageName = cursor.getString(cursor
                        .getColumnIndex("pkg_name"));
                String className = cursor.getString(cursor
                        .getColumnIndex("cls_name"));
                String g = cursor.getString(cursor
                        .getColumnIndex("group_title"));
                int rank = cursor.getInt(cursor.getColumnIndex("pos"));
                boolean pinned = (cursor.getInt(cursor.getColumnIndex("preload")) == 1);
                boolean removable = (cursor.getInt(cursor.getColumnIndex("can_be_removed")) == 1);

                AppInfo appInfo = new AppInfo("", null, packageName,
                        className, g, rank, pinned, removable);
                // pos is 0-based, and the constructor takes a rank below 1 as unset.
                appInfo.rank = rank;

                // limit counts down from 7 over the rows in pos order, so with ten rows the ones
                // at indices 0 to 6 are filled and 7 to 9 keep only their stored values; with
                // fillEmpty false none are filled.
                if (fillEmpty && limit > 0) {
                    Utilities.fillAppInfo(appInfo);
                    limit--;
                }

                list.add(appInfo);

                cursor.moveToNext();
            }
            closeCursor(cursor);

            return list;
        }

        return list;
    }

    /**
     * Moves one app to group newTitle at newPosition; a null app does nothing, and an app whose
     * hash matches no row leaves the table unchanged.
     */
    public void updateGroupAndPosition(AppInfo app, String newTitle, int newPosition) {
        if (app == null)
            return;

        SQLiteStatement statement = null;
        try {
            database = helper.openDatabase();
            database.beginTransaction();

            String sql = "Update Apps set group_title=?,pos=? where hash_code=?;";
            statement = database.compileStatement(sql);
            int hashCode = app.toComponentKey().hashCode();
            statement.clearBindings();
            statement.bindString(1, newTitle);
            statement.bindLong(2, newPosition);
            statement.bindLong(3, hashCode);

            statement.execute();
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            // Runs even after an exception; since setTransactionSuccessful was then skipped, the
            // update is rolled back.
            database.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Stores each app's list index as its pos, so apps A, B, C get pos 0, 1 and 2; one compiled
     * statement is rebound per app and all updates commit or roll back together.
     */
    public void updatePositions(ArrayList<AppInfo> apps) {
        if (apps == null)
            return;

        SQLiteStatement statement = null;
        try {
            database = helper.openDatabase();
            database.beginTransaction();

            String sql = "Update Apps set pos=? where hash_code=?;";
            statement = database.compileStatement(sql);
            for (int i = 0; i < apps.size(); i++) {
                int hashCode = apps.get(i).toComponentKey().hashCode();

                statement.clearBindings();
                statement.bindLong(1, i);
                statement.bindLong(2, hashCode);

                statement.execute();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Moves every row titled oldTitle to newTitle in one statement; a null or empty name on either
     * side does nothing. Rows are matched only by title, so if newTitle is already in use both
     * sets of rows end up under it.
     */
    public void renameGroup(String oldTitle, String newTitle) {
        if (TextUtils.isEmpty(oldTitle) || TextUtils.isEmpty(newTitle))
            return;

        SQLiteStatement statement = null;
        try {
            database = helper.openDatabase();
            database.beginTransaction();

            String sql = "Update Apps set group_title=? where group_title=?;";
            statement = database.compileStatement(sql);
            statement.clearBindings();
            statement.bindString(1, newTitle);
            statement.bindString(2, oldTitle);

            statement.execute();
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Each inner list is one group and pos restarts at 0 for each: lists [A, B] and [C] store A at
     * 0, B at 1 and C at 0. The title stored comes from each app's own group field, not from the
     * list holding it.
     */
    public void saveAll(ArrayList<ArrayList<AppInfo>> saveAllList) {
        if (saveAllList == null) {
            return;
        }

        String sql = "Delete from Apps";

        SQLiteStatement statement = null;
        try {
            database = helper.openDatabase();
            database.beginTransaction();
            // The delete is part of the insert transaction, so a failed insert keeps the old rows.
            execute(sql);
            // No column names are given, so the seven binds below must follow the table's column
            // order, which this code takes as hash, group, pos, package, class, pinned flag,
            // removable flag.
            sql = "Insert into Apps values(?,?,?,?,?,?,?);";
            statement = database.compileStatement(sql);
            for (int i = 0; i < saveAllList.size(); i++) {
                ArrayList<AppInfo> apps = saveAllList.get(i);
                for (int j = 0; j < apps.size(); j++) {
                    AppInfo appInfo = apps.get(j);
                    int hashCode = appInfo.toComponentKey().hashCode();

                    statement.clearBindings();
                    statement.bindLong(1, hashCode);
                    // bindString throws on a null value, so an app with a null group, package or
                    // class name stops the loop and rolls back the whole save, the delete
                    // included.
                    statement.bindString(2, appInfo.group);
                    statement.bindLong(3, j);
                    statement.bindString(4, appInfo.packageName);
                    statement.bindString(5, appInfo.className);
                    statement.bindLong(6, appInfo.pinned ? 1 : 0);
                    statement.bindLong(7, appInfo.removable ? 1 : 0);

                    statement.execute();
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }

    public void insertApps(ArrayList<AppInfo> apps) {
        if (apps == null)
            return;

        SQLiteStatement statement = null;
        try {
            database = helper.openDatabase();
            database.beginTransaction();
            String sql = "Insert into Apps values(?,?,?,?,?,?,?);";
            statement = database.compileStatement(sql);
            for (int i = 0; i < apps.size(); i++) {
                AppInfo app = apps.get(i);
                int hashCode = app.toComponentKey().hashCode();

                statement.clearBindings();
                statement.bindLong(1, hashCode);
                statement.bindString(2, app.group);
                statement.bindLong(3, app.rank);
                statement.bindString(4, app.packageName);
                statement.bindString(5, app.className);
                // Each row gets pos from the app's rank, preload 0 and can_be_removed 1, whatever
                // the app's own pinned and removable fields hold; no existing rows are deleted.
                statement.bindLong(6, 0);
                statement.bindLong(7, 1);

                statement.execute();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            if (statement != null) {
                statement.close();
            }
        }
    }
}
