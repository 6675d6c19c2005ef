/*
 * Reads, adds and clears rows of the search_his table for one member_id and type pair, through one
 * database handle opened when the object is built. query turns each row into a DBBean that holds
 * only search_content. insert calls query first and writes nothing if the same content is already
 * stored for that pair. deleteAll removes every row for the pair.
 */
package com.pridatia.dealer.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
    private DBHelper dbHelper ;
    private final SQLiteDatabase db;

    public DBUtil(Context context) {
        dbHelper = new DBHelper(context);
        // The handle is opened once here, and query, insert and deleteAll all reuse it.
        db = dbHelper.getWritableDatabase();
    }

    public List<DBBean> query(int memberId, int type) {
        ArrayList<DBBean> persons = new ArrayList<DBBean>();
        Cursor c = queryTheCursor(memberId, type);
        while (c.moveToNext()) {
            DBBean dbBean = new DBBean();
            dbBean.setSearch_content(c.getString(c.getColumnIndex("search_content")));
            persons.add(dbBean);
        }
        c.close();
        return persons;
    }

    private Cursor queryTheCursor(int memberId, int type){
        Cursor c = db.rawQuery("SELECT * FROM search_his WHERE member_id=" + memberId + " AND type=" + type, null);
        return c;
    }

    public void insert(int memberId, int type, String content) {
        //判断是否有重复数据
        ArrayList<DBBean> hiss = (ArrayList<DBBean>) query(memberId, type);
        // The cast above works because query builds an ArrayList. String equality is
        // case-sensitive, so "Shoes" and "shoes" are both kept as separate entries.
        for(DBBean d : hiss){
            if(content.equals(d.getSearch_content()))
                return;
        }
        // VALUES lists no column names, so the bound order memberId, content, type must match the
        // table's columns after the first one, which gets null.
        db.execSQL("INSERT INTO search_his VALUES(null, ?, ?,?)", new Object[]{memberId, content, type});
    }

    public void deleteAll(int memberId, int type) {
        db.execSQL("DELETE FROM search_his WHERE member_id="+memberId + " AND type="+type);
    }
}
