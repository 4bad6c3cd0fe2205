/*
 * Static key/value cache kept in the cachedata table. It is reached through a helper that init
 * sets, so init must run before any get or put.
 */
package android.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CacheStore{

    private static CacheDbHelper dbHelper = null;

    public static void init(Context context){
        dbHelper = new CacheDbHelper(context);
    }

    public static String getValue(String key){
        String result = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select value from cachedata " + "where key = ?", new String[]{key});
        if(cursor != null){
            // Gives null when no row matches the key or the stored value is SQL NULL.
            if(cursor.moveToFirst() && !cursor.isNull(0)){
                result =cursor.getString(0);
            }
            cursor.close();
        }
        // The database is opened and closed again on every call.
        db.close();
        return result;
    }

    public static void putValue(String key, String value){
        ContentValues values = new ContentValues();
        values.put("value", value);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Works as an upsert: it tries an update first and inserts a new row with the key only
        // when no row changed.
        if(db.update("cachedata", values, "key = ?", new String[]{key}) <= 0){
            values.put("key", key);
            db.insert("cachedata", null, values);
        }
        db.close();
    }
}
