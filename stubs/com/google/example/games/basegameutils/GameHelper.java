package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the sign-in helper: no account service is reached; the user's sign-in, e(),
 * succeeds at once.
 */
public class GameHelper {

	public interface GameHelperListener {
		// sign-in failed
		void b();

		// sign-in succeeded
		void c();
	}

	private boolean showPopups = true;
	private boolean signedIn = false;
	private GameHelperListener listener = null;

	public GameHelper(Activity activity, int clients) {
	}

	// shows popups
	public void a(boolean show) {
		showPopups = show;
	}

	public void setup(GameHelperListener helperListener) {
		listener = helperListener;
	}

	// reports the sign-in state
	public void onStart(Activity act) {
		if (signedIn) {
			listener.c();
		} else {
			listener.b();
		}
	}

	// stop
	public void d() {
	}

	// the user's sign-in
	public void e() {
		signedIn = true;
		listener.c();
	}

	// signed in
	public boolean c() {
		return signedIn;
	}

	// the API client
	public Object b() {
		return this;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
