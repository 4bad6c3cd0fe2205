/*
 * Runs once per process before any screen. onCreate records the instance and opens the cache,
 * guess-record and preference stores, then stores the app ids. It builds the image service and the
 * locked-level list and reads the screen size, then starts the setup task and the notification
 * service. The state the screens share sits in public static fields, so it can be reached without
 * a Context.
 */
package com.bratalor.movie;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.core.CacheStore;
import android.core.Guid;
import android.core.HttpInvokeEngine;
import android.infrastructure.ImageService;
import android.infrastructure.NotificationService;
import android.infrastructure.PlanetPreferences;
import android.util.DisplayMetrics;

import com.weibo.sdk.android.a_2;
import com.weibo.sdk.android.b_2;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The application: holds the app-wide state the screens share and readies the stores, the image
 * service and the server session when the process starts.
 */
public class GuessMovie extends Application {

	/** Server addresses; a run points them at its own server before onCreate. */
	public static String engineUrl = "http://bws1.backend.example";
	public static String imageServerUrl = "http://img.backend.example/";
	public static String recommendUrl = "http://apps.backend.example/recommend";

	/**
	 * Both ids go into PlanetPreferences in onCreate; appId also reaches the ImageService in its
	 * string form.
	 */
	public static final Guid appId = Guid.parse("a0000000000000000000000000000001");
	public static final Guid appClientId = Guid.parse("a0000000000000000000000000000002");
	public static final Guid brandId = Guid.parse("a0000000000000000000000000000003");
	/** Regular levels of the horizontal list. */
	public static final Guid productFamilyId = Guid.parse("f0000000000000000000000000000001");
	/** Activity levels of the banner. */
	public static final Guid secondaryFamilyId = Guid.parse("f0000000000000000000000000000002");
	public static final Guid favoriteId = Guid.parse("f0000000000000000000000000000003");
	/**
	 * The main menu requests its news list from this family.
	 */
	public static final Guid newsFamilyId = Guid.parse("f0000000000000000000000000000004");

	/**
	 * Regular-level keys are family 1, numbered 1 to 23. For example, key(1, 6) formats as "c1"
	 * followed by 6 padded to 30 digits, so hit1Key is c1, then 29 zeros, then 6. The decimal
	 * number is read as hex digits, so key(1, 10) ends in "10".
	 */
	public static final Guid answer1Key = key(1, 1), answer2Key = key(1, 2), answer3Key = key(1, 3),
			answer4Key = key(1, 4), answer5Key = key(1, 5), hit1Key = key(1, 6), hit2Key = key(1, 7),
			hit3Key = key(1, 8), hit4Key = key(1, 9), hit5Key = key(1, 10), imageKey = key(1, 11),
			resultKey = key(1, 12), pieceNameKey = key(1, 13), pieceDescriptionKey = key(1, 14),
			pieceImageListKey = key(1, 15), statusKey = key(1, 16), share1Key = key(1, 17),
			share2Key = key(1, 18), share3Key = key(1, 19), site1Key = key(1, 20), site2Key = key(1, 21),
			site3Key = key(1, 22), introKey = key(1, 23);
	/**
	 * Each secondary key has the same number as the regular key of the same name and differs only
	 * in the family digit, which is 2.
	 */
	public static final Guid secondaryAnswer1Key = key(2, 1), secondaryAnswer2Key = key(2, 2),
			secondaryAnswer3Key = key(2, 3), secondaryAnswer4Key = key(2, 4), secondaryAnswer5Key = key(2, 5),
			secondaryHit1Key = key(2, 6), secondaryHit2Key = key(2, 7), secondaryHit3Key = key(2, 8),
			secondaryHit4Key = key(2, 9), secondaryHit5Key = key(2, 10), secondaryImageKey = key(2, 11),
			secondaryResultKey = key(2, 12), secondaryPieceNameKey = key(2, 13),
			secondaryPieceDescriptionKey = key(2, 14), secondaryPieceImageListKey = key(2, 15),
			secondaryStatusKey = key(2, 16), secondaryShare1Key = key(2, 17), secondaryShare2Key = key(2, 18),
			secondaryShare3Key = key(2, 19), secondarySite1Key = key(2, 20), secondarySite2Key = key(2, 21),
			secondarySite3Key = key(2, 22), secondaryIntroKey = key(2, 23);

	/**
	 * Null until onCreate runs; getInstance returns it.
	 */
	private static GuessMovie instance;
	/** The activity in front; the micro-blog sign-in starts its screens from it. */
	public static Activity currentActivity;
	/**
	 * onCreate does not set this, so it is null after startup until the setup finishes;
	 * MainMenuActivity.load polls for it every 200 ms.
	 */
	public static HttpInvokeEngine httpEngine;
	public static ImageService imageLoader;
	public static a_2 weiboAccessToken;
	public static b_2 weiboSdk;
	public static String sinaWeiboAppKey;
	public static String sinaWeiboRedirectUrl;
	public static String helpText;
	public static String shareText;
	public static String luckyDrawText;
	public static String accountInfo;
	/** One entry per level: whether that level is passed, which opens the next one. */
	public static ArrayList levelUnlocked;
	/**
	 * Filled from the display metrics in onCreate; GuestureImageViewActivity passes these sizes to
	 * ImageLoadTask.
	 */
	public static int imageWidth;
	public static int imageHeight;
	public static int screenWidth;
	public static int screenHeight;

	private static Guid key(int family, int number) {
		return Guid.parse(String.format("c%d%030d", family, number));
	}

	public static GuessMovie getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CacheStore.init(this);
		GuessRecordStore.initDatabase(this);
		// The preferences are initialised before the two setters write the ids into them.
		PlanetPreferences.init(this);
		PlanetPreferences.setAppId(appId);
		PlanetPreferences.setAppClientId(appClientId);
		imageLoader = new ImageService(this, imageServerUrl, appId.toString());
		// Holds one Boolean.FALSE for each of 100 level positions, so every level starts locked in
		// each new process.
		levelUnlocked = new ArrayList(Collections.nCopies(100, Boolean.FALSE));
		// Full-screen pictures are fetched at the size of the screen.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		imageWidth = metrics.widthPixels;
		imageHeight = metrics.heightPixels;
		new InstallAppTask(new GuessMovieSetupCallback(this)).execute();
		// The service is told which notification id to use and, by class name, which screen to
		// open.
		Intent notification = new Intent(this, NotificationService.class);
		notification.putExtra("notificationId", 1);
		notification.putExtra("targetClass", StartActivity.class.getName());
		startService(notification);
	}
}
