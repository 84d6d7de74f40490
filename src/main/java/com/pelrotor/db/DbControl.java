/*
 * Stores search words and video records in the SQLite file history.db through DbHelper, in the
 * tables searchhistorys and historys, with one bulk delete on a devices table. Every method opens
 * its own handle, runs one insert, delete, update or query, and closes it before returning, so
 * callers need no open or close step. Inserts copy the new row id back into the passed object, and
 * that id is what the delete and update overloads match on.
 */
package com.pelrotor.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrotor.bean.MyVideo;
import com.pelrotor.bean.SearchHistory;
import com.pelrotor.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//控制类，主要处理数据库的格式
public class DbControl {
    /**
     * Shared by every method, each of which asks it for a fresh readable or writable handle
     * instead of keeping one open.
     */
    DbHelper dbHelper;

    public DbControl(Activity context) {
        dbHelper = new DbHelper(context, "history.db");
    }

    /**
     * Only the word column is written, so the id comes from the table; the returned row id, or -1
     * when SQLite rejects the insert, is also stored in history.id.
     */
    public long insert(SearchHistory history) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("word", history.word);

        long i = db.insert("searchhistorys", null, values);
        history.id = i;
        db.close();
        return i;
    }

    /**
     * Writes nine columns from the MyVideo fields and stores the returned row id, or -1 on
     * failure, in history.id so update and delete can later target this row.
     */
    public long insert(MyVideo history) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("vid", history.vid);
        values.put("type", history.type);
        values.put("avatar_url", history.avatar_url);
        values.put("is_certified", history.is_certified);
        values.put("img_url", history.img_url);
        values.put("title", history.title);
        values.put("nickname", history.nickname);
        values.put("views", history.views);
        values.put("uid", history.uid);

        long i = db.insert("historys", null, values);
        history.id = i;
        db.close();
        return i;
    }

    /**
     * Empties the devices table through a null where clause and returns the removed count; any
     * exception, such as a missing table, is swallowed and reported as 0.
     */
    public int delete() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();

            int i = db.delete("devices", null, null);

            db.close();
            return i;
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
            return 0;
        }
    }

    /**
     * Matches on history.id as text, so an object that was never inserted or is already deleted
     * removes nothing and returns 0; exceptions are not caught here.
     */
    public int delete(SearchHistory history) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int i = db.delete("searchhistorys", "id=?", new String[]{history.id + ""});

        db.close();
        return i;
    }

    public int delete(MyVideo history) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int i = db.delete("historys", "id=?", new String[]{history.id + ""});

        db.close();
        return i;
    }

    /**
     * Same as delete(MyVideo) but takes the row id directly, such as the id value from a queryAll
     * map.
     */
    public int delete(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int i = db.delete("historys", "id=?", new String[]{id + ""});

        db.close();
        return i;
    }

    /**
     * Search-history counterpart of delete(long): removes the searchhistorys rows whose id equals
     * the argument and returns how many went.
     */
    public int deleteSearch(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int i = db.delete("searchhistorys", "id=?", new String[]{id + ""});

        db.close();
        return i;
    }

    /**
     * Overwrites all nine columns of the row whose id is history.id. Returns 0 both when no row
     * matches and when the update throws.
     */
    public int update(MyVideo history) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("vid", history.vid);
        values.put("type", history.type);
        values.put("avatar_url", history.avatar_url);
        values.put("is_certified", history.is_certified);
        values.put("img_url", history.img_url);
        values.put("title", history.title);
        values.put("nickname", history.nickname);
        values.put("views", history.views);
        values.put("uid", history.uid);

        // Closing on both branches keeps the handle from staying open when the update throws.
        try {
            int i = db.update("historys", values, "id=?", new String[]{history.id + ""});
            db.close();
            return i;
        } catch (Exception e) {
            db.close();

            return 0;
        }

    }

    /**
     * Reads every searchhistorys row into a map with id as a Long and word as a String. If
     * something throws partway, the rows already collected are still returned, so the caller gets
     * a partial or empty list instead of an error.
     */
    public List<Map<String, Object>> querySearchHistoryAll() {
        List<Map<String, Object>> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("searchhistorys", null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                String word = cursor.getString(cursor.getColumnIndex("word"));
                map.put("id", id);
                map.put("word", word);

                list.add(map);

                Log.e("id", id + "");
                Log.e("word", word + "");
            }
            db.close();
            cursor.close();
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Reads every historys row into a map keyed by column name: id is a Long; uid, vid,
     * is_certified and views are Integers; the rest are Strings. On failure it returns the rows
     * gathered so far.
     */
    public List<Map<String, Object>> queryAll() {
        List<Map<String, Object>> list = new ArrayList<>();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("historys", null, null, null, null, null, null);

            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<>();
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                int vid = cursor.getInt(cursor.getColumnIndex("vid"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String avatar_url = cursor.getString(cursor.getColumnIndex("avatar_url"));
                int is_certified = cursor.getInt(cursor.getColumnIndex("is_certified"));
                String img_url = cursor.getString(cursor.getColumnIndex("img_url"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                int views = cursor.getInt(cursor.getColumnIndex("views"));

                map.put("id", id);
                map.put("type", type);
                map.put("vid", vid);
                map.put("type", type);
                map.put("avatar_url", avatar_url);
                map.put("is_certified", is_certified);
                map.put("img_url", img_url);
                map.put("title", title);
                map.put("nickname", nickname);
                map.put("views", views);
                map.put("uid", uid);

                list.add(map);
            }
            db.close();
            cursor.close();
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        }
        return list;
    }


}
