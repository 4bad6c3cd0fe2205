package android.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the cache database that holds CacheStore's cachedata table, one row per key.
 */
class CacheDbHelper extends SQLiteOpenHelper{

    public CacheDbHelper(Context context){
        super(context, "cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        db.execSQL("create table if not exists cachedata (key text primary key, value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
    }
}
