/*
 * A launcher rather than a check: it starts GameActivity through Robolectric, streams the log to
 * standard output, and prints the activity's class, requested orientation, env JSON and content
 * view tree.
 */
package kr.co.sysavan.babysharkrun;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app through its manifest on the Robolectric host and prints what it shows.
 * Run with: mvn -q test -Dtest=GameLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

	@Test
	public void launch() {
		// Sends log lines from start-up to standard output, interleaved with the printed lines.
		ShadowLog.stream = System.out;
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		System.out.println("Activity: " + activity.getClass().getName());
		System.out.println("Requested orientation: " + activity.getRequestedOrientation());
		System.out.println("Env JSON: " + activity.getEnvJson());
		System.out.println("Content views:");
		print(activity.findViewById(android.R.id.content), "  ");
	}

	/**
	 * Prints depth-first, indenting each level two more spaces, and marks any view that is not
	 * VISIBLE, whether INVISIBLE or GONE, as hidden.
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
