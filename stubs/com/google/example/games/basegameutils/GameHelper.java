/*
 * Imitates the sign-in helper, but getApiClient returns the helper itself, unlike the library,
 * which returns a GoogleApiClient.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the sign-in helper: no account service is reached; the user's sign-in
 * succeeds at once.
 */
public class GameHelper {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private boolean showErrorDialogs = true;
	private boolean signedIn = false;
	private GameHelperListener listener = null;

	public GameHelper(Activity activity, int clients) {
	}

	public void setShowErrorDialogs(boolean show) {
		showErrorDialogs = show;
	}

	public void setup(GameHelperListener helperListener) {
		listener = helperListener;
	}

	// reports the sign-in state
	public void onStart(Activity act) {
		if (signedIn) {
			listener.onSignInSucceeded();
		} else {
			listener.onSignInFailed();
		}
	}

	public void onStop() {
	}

	public void beginUserInitiatedSignIn() {
		signedIn = true;
		listener.onSignInSucceeded();
	}

	public boolean isSignedIn() {
		return signedIn;
	}

	public Object getApiClient() {
		return this;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
