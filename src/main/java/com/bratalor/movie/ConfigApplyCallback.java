package com.bratalor.movie;

class ConfigApplyCallback implements CompletionListener {

	final RemoteConfigListener listener;
	private final android.a.n params;

	ConfigApplyCallback(RemoteConfigListener listener,
			android.a.n params) {
		this.listener = listener;
		this.params = params;
	}

	/**
	 * Runs after InstallAppTask. It relies on GuessMovie.httpEngine, which GuessMovieSetupCallback
	 * set earlier in the same chain.
	 */
	@Override
	public void onComplete() {
		GuessMovie.httpEngine.a(android.infrastructure.l.c());
		GuessMovie.httpEngine.a(params.a, params.b, params.c, params.d);
	}
}
