package com.bratalor.movie;

class RemoteConfigListener implements android.a.b {

	final GuessMovieSetupCallback callback;

	RemoteConfigListener(GuessMovieSetupCallback callback) {
		this.callback = callback;
	}

	/**
	 * Runs InstallAppTask and passes params on to ConfigApplyCallback, which runs once that task
	 * finishes.
	 */
	@Override
	public void a(android.a.i engine,
			android.a.n params) {

		new InstallAppTask(new ConfigApplyCallback(this, params))
				.execute(new Void[] {});
	}
}
