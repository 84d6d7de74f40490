/*
 * Opens the named SQLite database at schema version 1 and creates both tables when the file is
 * first made.
 */
package com.pelrotor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DbControl 用的数据库：searchhistorys 存搜索词，historys 存看过的视频。
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public DbHelper(Context context, String name) {
        // A null factory uses the default cursor. name is the database file name passed in by the
        // caller.
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeat call from failing when a table is already there.
        // AUTOINCREMENT ids are never reused for new rows after a row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS searchhistorys ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, word TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS historys ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, vid INTEGER, type TEXT, avatar_url TEXT, "
                + "is_certified INTEGER, img_url TEXT, title TEXT, nickname TEXT, views INTEGER, uid INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
