package com.bratalor.movie;

import android.infrastructure.NotificationService;
import android.infrastructure.PlanetApi;

import gameserver.GameServer;

/**
 * The application under Robolectric: points every server address at the game server stand-in
 * (started once per class loader), then starts as usual.
 */
public class TestGuessMovie extends GuessMovie {

	@Override
	public void onCreate() {
		String url = GameServer.start();
		PlanetApi.serverUrl = url;
		GuessMovie.engineUrl = url;
		GuessMovie.imageServerUrl = url;
		GuessMovie.recommendUrl = url + "recommend";
		NotificationService.host = url;
		super.onCreate();
	}
}
