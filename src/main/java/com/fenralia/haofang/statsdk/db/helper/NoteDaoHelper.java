/*
 * Keeps PaNote rows in the single pa_note table of pa_statis.db. insert writes a note's three
 * columns and its status, and SQLite assigns the _id. getUnSendNotes reads back the rows in status
 * 0 in order. updateStatus and deleteByStatus act on every row in a given status, not on single
 * ids.
 */
package com.fenralia.haofang.statsdk.db.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenralia.haofang.statsdk.db.PaNote;

import java.util.ArrayList;
import java.util.List;

/**
 * The statistics table in SQLite. StaticsAgent calls it from its one database thread only.
 */
public class NoteDaoHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "pa_statis.db";
    private static final String TABLE = "pa_note";

    public NoteDaoHelper(Context context) {
        // With the schema version fixed at 1, onCreate runs once for a new file and onUpgrade is
        // not called.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column names, misspelling included, must match the ContentValues keys and the query
        // below.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " firstcloumn TEXT, secondcloumn TEXT, thirdcloumn TEXT, status INTEGER)");
    }

    /**
     * This runs only when the version passed to super grows; it does nothing here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(PaNote note) {
        ContentValues values = new ContentValues();
        values.put("firstcloumn", note.getFirstcloumn());
        values.put("secondcloumn", note.getSecondcloumn());
        values.put("thirdcloumn", note.getThirdcloumn());
        values.put("status", note.getStatus());
        // The PaNote's id is not written; AUTOINCREMENT assigns a new _id.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Rows in status 0, in the order they were inserted; an empty list when there are none.
     */
    public List<PaNote> getUnSendNotes() {
        List<PaNote> notes = new ArrayList<PaNote>();
        // The rows are ordered by _id, which follows insertion order under AUTOINCREMENT.
        Cursor cursor = getWritableDatabase().query(TABLE,
                new String[]{"_id", "firstcloumn", "secondcloumn", "thirdcloumn", "status"},
                "status = ?", new String[]{"0"}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // The column indexes follow the projection array above.
                notes.add(new PaNote(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4)));
            }
        } finally {
            cursor.close();
        }
        return notes;
    }

    /**
     * Every row in status from moves at once. For example, updateStatus(0, 1) marks all unsent
     * rows as loaded.
     */
    public void updateStatus(int from, int to) {
        ContentValues values = new ContentValues();
        values.put("status", to);
        getWritableDatabase().update(TABLE, values, "status = ?", new String[]{String.valueOf(from)});
    }

    /**
     * Every row in the given status is removed, whichever batch it was read in.
     */
    public void deleteByStatus(int status) {
        getWritableDatabase().delete(TABLE, "status = ?", new String[]{String.valueOf(status)});
    }
}
