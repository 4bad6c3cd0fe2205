/*
 * Resumes a deferred HTTP call once installation and authentication finish: it refreshes the
 * shared engine's access token from stored preferences, then replays the saved call parameters.
 */
package com.bratalor.movie;

class ConfigApplyCallback implements CompletionListener {

	final RemoteConfigListener listener;
	private final android.core.InvokeParams params;

	ConfigApplyCallback(RemoteConfigListener listener,
			android.core.InvokeParams params) {
		this.listener = listener;
		this.params = params;
	}

	@Override
	public void onComplete() {
		GuessMovie.httpEngine.setAccessToken(android.infrastructure.PlanetPreferences.getAccessToken());
		GuessMovie.httpEngine.invoke(params.item, params.type, params.notifyFlag, params.callback);
	}
}
