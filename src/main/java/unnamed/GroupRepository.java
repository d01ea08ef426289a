package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

/**
 * The saved groups and their display order, kept in the Groups table.
 */
public class GroupRepository extends DatabaseHelper {
    private static GroupRepository instance = null;

    public static synchronized GroupRepository getInstance() {
        if (instance == null) {
            instance = new GroupRepository();
        }
        return instance;
    }

    /**
     * The saved groups in display order; empty when none are saved or the query fails.
     */
    public ArrayList<GroupItem> getGroups() {
        ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
        Cursor cursor = null;
        try {
            cursor = helper.rawQuery("Select group_title, ord from Groups order by ord ASC;", null);
            while (cursor.moveToNext()) {
                groups.add(new GroupItem(cursor.getString(0), cursor.getInt(1)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return groups;
    }

    /**
     * Replaces the saved order with the order of the given groups, each named by its first app.
     */
    public void saveOrder(ArrayList<ArrayList<AppInfo>> groups) {
        try {
            database = helper.openDatabase();
            database.beginTransaction();
            database.execSQL("Delete from Groups;");
            SQLiteStatement statement = database.compileStatement("Insert into Groups values(?,?);");
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).isEmpty()) {
                    continue;
                }
                statement.bindString(1, groups.get(i).get(0).group);
                statement.bindLong(2, i);
                statement.execute();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
    }
}
