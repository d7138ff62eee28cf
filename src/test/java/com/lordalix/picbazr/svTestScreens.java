package com.lordalix.picbazr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Drives screens the way a user does: starts an activity with its intent, lets the app's worker
 * threads and the main looper run, and follows the screens that it starts.
 */
public class svTestScreens {

	/** Grants what svLoginScreen.checkPermissions asks for. */
	public static Application app() {
		Application app = RuntimeEnvironment.getApplication();
		// Granting these up front keeps permission requests from stopping a screen halfway.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		return app;
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// A null intent becomes a plain launch of the class with no extras.
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), type);
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs the tasks the screen posted while it was being set up.
		idle();
		return activity;
	}

	/** Starts the activity that an Intent names, whatever its class. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		// The intent must name its component; an intent without one throws here.
		return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds or the time is up; answers the condition. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		// Uses the wall clock, since worker threads run in real time. The condition is checked
		// once even when millis is 0.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling first applies whatever the workers posted to the main thread before the
			// condition is read.
			idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure; the interrupt flag is not restored.
				return false;
			}
		}
	}

	/** The next screen that the activity starts, waiting for its worker threads; null if none. */
	public static Intent nextStarted(Activity activity, long millis) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns; the array carries it out of the
		// lambda.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
		return next[0];
	}

	/** The message of the newest dialog (progress dialogs aside), or null while none shows. */
	public static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog is an AlertDialog, so it has to be excluded explicitly.
		if (dialog == null || !dialog.isShowing() || dialog instanceof ProgressDialog)
			return null;
		CharSequence text = shadowOf(dialog).getMessage();
		// A showing dialog without a message answers "", which keeps it distinct from null (no
		// dialog).
		return text == null ? "" : text.toString();
	}

	public static boolean waitForDialog(long millis) {
		return waitFor(() -> dialogText() != null, millis);
	}

	/** Every text shown on the screen, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				out.append(text).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
