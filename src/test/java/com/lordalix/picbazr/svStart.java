package com.lordalix.picbazr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (see README): runs the manifest's launcher activity with the stand-in up, logs in
 * with -Duser and -Dpassword when given, follows the screens it opens, prints the one it reaches
 * and saves a screenshot as target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class svStart {

	@Test
	public void start() throws Exception {
		svTestServer.up();
		// The manifest's launcher activity; start() fails if the package has no launcher.
		Intent launch = svTestScreens.app().getPackageManager().getLaunchIntentForPackage("com.lordalix.picbazr");
		Activity screen = svTestScreens.start(launch);
		String user = System.getProperty("user", "");
		// Without -Duser the run stops at whatever the launcher screen opens by itself.
		if (user.length() > 0) {
			((EditText) screen.findViewById(R.id.userName)).setText(user);
			((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
			screen.findViewById(R.id.login).performClick();
		}
		Intent next;
		// Follows each started screen until none starts within 15 s; only the last one is
		// reported.
		while ((next = svTestScreens.nextStarted(screen, 15000)) != null)
			screen = svTestScreens.start(next);
		// Gives a late dialog up to 2 s to show; the result is ignored.
		svTestScreens.waitForDialog(2000);

		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println("Title: " + screen.getTitle());
		System.out.println("Texts:\n" + svTestScreens.texts(screen));
		if (svTestScreens.dialogText() != null)
			System.out.println("Dialog: " + svTestScreens.dialogText());

		View root = screen.getWindow().getDecorView().getRootView();
		// A view that was never laid out has zero size, and createBitmap throws for a zero width
		// or height.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}
}
