/*
 * When the HTTP engine hands over a call, it runs InstallAppTask first, then ConfigApplyCallback
 * replays that call with the refreshed token.
 */
package com.bratalor.movie;

class RemoteConfigListener implements android.core.RequestHandler {

	final GuessMovieSetupCallback callback;

	RemoteConfigListener(GuessMovieSetupCallback callback) {
		this.callback = callback;
	}

	@Override
	public void dispatch(android.core.HttpInvokeEngine engine,
			android.core.InvokeParams params) {

		new InstallAppTask(new ConfigApplyCallback(this, params))
				.execute(new Void[] {});
	}
}
