/*
 * Builds the shared HTTP engine once setup completes, seeding it with the stored access token and
 * a RemoteConfigListener that wraps this callback.
 */
package com.bratalor.movie;

class GuessMovieSetupCallback implements CompletionListener {

	final GuessMovie movie;

	GuessMovieSetupCallback(GuessMovie movie) {
		this.movie = movie;
	}

	@Override
	public void onComplete() {
		GuessMovie.httpEngine = new android.core.HttpInvokeEngine(GuessMovie.engineUrl,
				android.infrastructure.PlanetPreferences.getAccessToken(), new RemoteConfigListener(
						this));
	}
}
