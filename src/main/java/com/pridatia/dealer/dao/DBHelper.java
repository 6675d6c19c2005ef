/*
 * Creates and opens dealer.db through SQLiteOpenHelper, which calls onCreate on first open to
 * build search_his. Each row stores a member id, the searched text and a type number.
 */
package com.pridatia.dealer.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: the search history, per member and kind of search.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String NAME = "dealer.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS search_his (id INTEGER PRIMARY KEY AUTOINCREMENT, member_id INTEGER, search_content TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
