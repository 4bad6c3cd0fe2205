/*
 * Keeps the player's progress in two places: a SQLite table GuessRightMovies, reached through a
 * static helper, and the private preference files levelItemCount and hitCount. initDatabase must
 * run before any table method, because each one uses dbHelper without a null check. Rows are keyed
 * by productId and grouped by levelId. markProductRight sets isRight to 1, which the count and id
 * queries select as correct guesses. markProductCustomAnswer sets isRight to 2, which
 * getCustomProductIds selects. The preference methods hold the hint counter, a sex value, an
 * account-info flag and cached item counts per category.
 */
package com.bratalor.movie;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import android.core.CacheStore;
import android.core.Guid;
import app.api.product.ProductListRequest;
import app.catalog.json.ProductJsonParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records data, such as which questions the user got right
 */
public class GuessRecordStore {
	/**
	 * Null until initDatabase runs, and shared by every table method.
	 */
	private static GuessDatabaseHelper dbHelper = null;

	/**
	 * Returns the item count cached under the category id string. A stored 0 is treated as
	 * missing, so the count is rebuilt from the cached response for a fixed product list request.
	 * If there is no cache entry or parsing fails, 0 is stored, and the next call tries again.
	 */
	public static int getLevelItemCount(Guid productGuessFamilyId,
			Guid guessCategoryId, Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("levelItemCount", Context.MODE_PRIVATE);
		int itemCount = sp.getInt(guessCategoryId.toString(), 0);
		if (itemCount == 0) {
			// Query contents
			ProductListRequest req = new ProductListRequest(productGuessFamilyId, guessCategoryId,
					25, 0, 100, "", false, null);
			String strVal = "";
			// Any cache failure is swallowed and leaves strVal empty, which gives a count of 0.
			try {
				strVal = CacheStore.getValue(req.getRequestLine());
			} catch (Exception e) {
			}
			List products = new ArrayList();
			if (!TextUtils.isEmpty(strVal)) {
				req.setBody(strVal);
				try {
					products = ProductJsonParser.parseProducts(strVal);
				} catch (ParseException exp) {
					exp.printStackTrace();
				}
			}
			itemCount = products.size();
			SharedPreferences.Editor se = sp.edit();
			se.putInt(guessCategoryId.toString(), itemCount);
			se.commit();
		}
		return itemCount;
	}
	
	/**
	 * Returns the productId strings of rows in the level with isRight 1, in cursor order. The list
	 * is empty when no row matches. The cursor and the database are both closed before returning.
	 */
	public static ArrayList getCorrectProductIds(String levelId) {
		ArrayList ids = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from GuessRightMovies where levelId=? and isRight=1";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(levelId)});
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String prodId = cursor.getString(cursor.getColumnIndex("productId"));
				ids.add(prodId);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return ids;
	}

	/**
	 * Updates an existing row only. When no row exists for the product, nothing changes.
	 */
	public static void markProductRight(Guid productId){
		ContentValues values = new ContentValues();
		values.put("isRight", 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update("GuessRightMovies", values, "productId = ?", new String[] {productId.toString()});
	}
	
	public static void setShownHitCount(Guid productId, int cnt){
		ContentValues values = new ContentValues();
		values.put("shownHitCount", cnt);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update("GuessRightMovies", values, "productId = ?", new String[] {productId.toString()});
	}
	
	/**
	 * Upsert: it updates the row matching productId and inserts a row only when the update touched
	 * none. isRight and the other columns are not in values, so an existing row keeps them.
	 */
	public static void saveRightProduct(Guid productId, Guid categoryId){
		ContentValues values = new ContentValues();
		values.put("productId", productId.toString());
		values.put("levelId", categoryId.toString());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = db.update("GuessRightMovies", values, "productId = ?", new String[] {productId.toString()});
		if (result<=0) {
			db.insert("GuessRightMovies", null, values);
		}
		db.close();
	}
	
	/**
	 * Same upsert as saveRightProduct, but it also overwrites any earlier customAnswer.
	 */
	public static void saveRightProductWithAnswer(Guid productId, Guid categoryId, String customAnswer){
		ContentValues values = new ContentValues();
		values.put("productId", productId.toString());
		values.put("levelId", categoryId.toString());
		values.put("customAnswer", customAnswer);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int result = db.update("GuessRightMovies", values, "productId = ?", new String[] {productId.toString()});
		if (result<=0) {
			db.insert("GuessRightMovies", null, values);
		}
		db.close();
	}

	/**
	 * Affects an existing row only. It stores the answer and the isRight value that
	 * getCustomProductIds selects.
	 */
	public static void markProductCustomAnswer(Guid productId, String answer){
		ContentValues values = new ContentValues();
		values.put("isRight", 2);
		values.put("customAnswer", answer);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.update("GuessRightMovies", values, "productId = ?", new String[] {productId.toString()});
	}
	
	/**
	 * Must be called before any database method in this class.
	 */
	public static void initDatabase(Context context){
		dbHelper = new GuessDatabaseHelper(context);
	}
	
	/**
	 * Adds add to the stored hint count, which may go down if add is negative. When nothing is
	 * stored yet, the base is 3, so a first call with add 2 stores 5.
	 */
	public static void addHitCount(Context ctx, int add) {
		SharedPreferences sp = ctx.getSharedPreferences("hitCount", Context.MODE_PRIVATE);
		int hitCount = sp.getInt("hitCount", 3) + add;
		SharedPreferences.Editor se = sp.edit();
		se.putInt("hitCount", hitCount);
		se.commit();
	}
	
	/**
	 * Returns 3 until addHitCount has written a value.
	 */
	public static int getHitCount(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("hitCount", Context.MODE_PRIVATE);
		return sp.getInt("hitCount", 3);
	}
	
	public static ArrayList getCustomProductIds(String levelId) {
		ArrayList ids = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from GuessRightMovies where levelId=? and isRight=2";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(levelId)});
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String prodId = cursor.getString(cursor.getColumnIndex("productId"));
				ids.add(prodId);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return ids;
	}
	
	/**
	 * Stored under key sex in the same hitCount preference file as the hint counter.
	 */
	public static void setSex(Context ctx, int sex) {
		SharedPreferences sp = ctx.getSharedPreferences("hitCount", Context.MODE_PRIVATE);
		SharedPreferences.Editor se = sp.edit();
		se.putInt("sex", sex);
		se.commit();
	}
	
	/**
	 * Passes only when the rounded-down percent is strictly above 70. For example, 3 right out of
	 * 4 gives 75 and passes, while a result of exactly 70 fails.
	 */
	public static boolean isPassingRate(Guid levelId, int itemCount){
		int rate = getRightPercent(levelId, itemCount);
		return rate > 70;
	}
	
	/**
	 * Computes floor(right / itemCount * 100) in double arithmetic, or 0 when itemCount is 0. For
	 * example, 2 right out of 3 gives 66.
	 */
	public static int getRightPercent(Guid levelId, int itemCount){
		int rightCount = countRightProducts(levelId.toString());
		return itemCount == 0 ? 0 : (int)((1.0 * rightCount / itemCount)*100);
	}
	
	/**
	 * Returns 0 when setSex has never run.
	 */
	public static int getSex(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("hitCount", Context.MODE_PRIVATE);
		return sp.getInt("sex", 0);
	}
	
	/**
	 * Counts the rows with isRight 1 for the level. getRightPercent uses this count.
	 */
	public static int countRightProducts(String levelId){
		int cnt = 0;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select count(*) from GuessRightMovies where levelId=? and isRight=1";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(levelId)});
		if (cursor != null && cursor.moveToFirst()) {
			cnt = cursor.getInt(0);
			cursor.close();
		}
		db.close();
		return cnt; 
	}
	
	/**
	 * Returns null when no row matches. If several rows share the productId, each pass overwrites
	 * the fields, so the last row read wins.
	 */
	public static GuessRecord findRecord(String productId){
		GuessRecord r = new GuessRecord();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select * from GuessRightMovies where productId=?";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(productId)});
		if (cursor != null && cursor.moveToFirst()) {
			do {
				r.productId = cursor.getString(cursor.getColumnIndex("productId"));
				r.levelId = cursor.getString(cursor.getColumnIndex("levelId"));
				r.customAnswer = cursor.getString(cursor.getColumnIndex("customAnswer"));
				r.isUpdateUserInfo = cursor.getInt(cursor.getColumnIndex("isUpdateUserInfo"));
				r.isRight = cursor.getInt(cursor.getColumnIndex("isRight"));
				r.shownHitCount = cursor.getInt(cursor.getColumnIndex("shownHitCount"));
			} while (cursor.moveToNext());
		} else {
			r = null;
		}
		cursor.close();
		db.close();
		return r;
	}
	
	/**
	 * Stays false until setAccountInfoUpdated runs, and nothing in this class resets it.
	 */
	public static boolean isAccountInfoUpdated(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("hitCount", Context.MODE_PRIVATE);
		return sp.getBoolean("isUpdateAccountInfo", false);
	}

	public static void setAccountInfoUpdated(Context ctx){
		SharedPreferences sp = ctx.getSharedPreferences("hitCount", Context.MODE_PRIVATE);
		SharedPreferences.Editor se = sp.edit();
		se.putBoolean("isUpdateAccountInfo", true);
		se.commit();
	}
}
