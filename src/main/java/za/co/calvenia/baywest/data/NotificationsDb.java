/*
 * Stores notifications in one SQLite table through SQLiteOpenHelper and maps the rows to
 * BwNotification. Reads go through _query, which runs raw SQL, and _get, which walks the cursor by
 * column position. Write methods open a writable database and close it after their statements. The
 * read flag is kept as an INTEGER 0 or 1, and the unread queries filter on read=0.
 */
package za.co.calvenia.baywest.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NotificationsDb extends SQLiteOpenHelper {
    private static final String TABLE_NAME = "notifications";
    private static final int DATABASE_VERSION = 1;
    /**
     * Column order fixes the positions _get reads (0 _id, 1 text, 2 object_for, 3 object_id, 4
     * read), and "select *" depends on it. _id as INTEGER PRIMARY KEY is the rowid, so insert
     * returns the new _id.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    "_id INTEGER PRIMARY KEY, " +
                    "text TEXT, " +
                    "object_for TEXT, " +
                    "object_id INTEGER, " +
                    "read INTEGER DEFAULT 0);";

    public NotificationsDb(Context ctx) {
        // The table name also serves as the database file name.
        super(ctx, TABLE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created.
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    protected Cursor _query(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        return db.rawQuery(query, null);
    }

    protected List<BwNotification> _get(String query) {
        List<BwNotification> notifs = new ArrayList<>();

        Cursor c = _query(query);
        // moveToFirst is false on an empty result, which yields an empty list.
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                BwNotification notif = new BwNotification();

                notif.id = c.getInt(0);
                notif.text = c.getString(1);
                notif.object_for = c.getString(2);
                notif.object_id = c.getInt(3);
                // Any stored value other than 1 reads as unread.
                notif.read = (c.getInt(4) == 1);

                notifs.add(notif);
                c.moveToNext();
            }
        }
        c.close();
        return notifs;
    }

    public int unreadCount() {
        String q = "select count(*) from " + TABLE_NAME + " where read=0";
        Cursor c = _query(q);
        // count(*) always yields one row, so this succeeds even with no notifications.
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    // Inserts test notifications
    public void insertTestData() {
        // read is not set, so both rows take the column default 0 and count as unread.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("text", "Test notification 1");
        vals.put("object_for", "deal");
        vals.put("object_id", 197);
        db.insert(TABLE_NAME, null, vals);

        ContentValues vals1 = new ContentValues();
        vals1.put("text", "Test notification 2");
        vals1.put("object_for", "deal");
        vals1.put("object_id", 198);
        db.insert(TABLE_NAME, null, vals1);

        Log.d("FIXME", "Inserted test data");

        db.close();
    }

    public void truncate() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row but keeps the table.
        db.execSQL("delete from " + TABLE_NAME);
        db.close();
    }

    public int addNotification(BwNotification n) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues vals = new ContentValues();
        vals.put("text", n.text);
        vals.put("object_for", n.object_for);
        vals.put("object_id", n.object_id);
        // ContentValues stores the boolean as 1 or 0.
        vals.put("read", n.read);

        // insert returns -1 on failure; otherwise it returns the new row id narrowed to int.
        int notifyId = (int) db.insert(TABLE_NAME, null, vals);

        db.close();
        return notifyId;
    }

    public void markRead(int notifyId, boolean read) {
        // Matches at most one row by primary key; a missing id updates nothing.
        String where = "_id=" + notifyId;

        ContentValues vals = new ContentValues();
        // true becomes 1 and false 0, matching the read=0 filters.
        vals.put("read", read);

        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_NAME, vals, where, null);
        db.close();
    }

    public List<BwNotification> getUnread() {
        String q = "select * from " + TABLE_NAME + " where read=0";
        List<BwNotification> notifs = _get(q);
        return notifs;
    }

    public List<BwNotification> getAll() {
        String q = "select * from " + TABLE_NAME;
        List<BwNotification> notifs = _get(q);
        return notifs;
    }
}
