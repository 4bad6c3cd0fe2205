/*
 * Plain holder for one GuessRightMovies row, as filled by GuessRecordStore.findRecord.
 */
package com.bratalor.movie;

public class GuessRecord {
	public String productId;
	public String levelId;
	public String customAnswer;
	public int isUpdateUserInfo = 0;
	public int isRight = 0;
	public int shownHitCount = 0;
}
