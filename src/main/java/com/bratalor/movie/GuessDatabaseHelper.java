package com.bratalor.movie;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of GuessRecordStore: one GuessRightMovies row per answered product.
 */
public class GuessDatabaseHelper extends SQLiteOpenHelper {

	public GuessDatabaseHelper(Context context) {
		super(context, "guess.db", null, 1);
	}

	/**
	 * The flags and counts start at 0, so a row saved by saveRightProduct is not yet right.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists GuessRightMovies ("
				+ "productId text primary key, levelId text, customAnswer text, "
				+ "isUpdateUserInfo integer default 0, isRight integer default 0, "
				+ "shownHitCount integer default 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
