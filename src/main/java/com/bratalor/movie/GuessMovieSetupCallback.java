package com.bratalor.movie;

class GuessMovieSetupCallback implements CompletionListener {

	final GuessMovie movie;

	GuessMovieSetupCallback(GuessMovie movie) {
		this.movie = movie;
	}

	/**
	 * Builds GuessMovie.httpEngine once setup completes. RemoteConfigListener runs the next step.
	 */
	@Override
	public void onComplete() {
		GuessMovie.httpEngine = new android.a.i("http://bws1.backend.example",
				android.infrastructure.l.c(), new RemoteConfigListener(
						this));
	}
}
