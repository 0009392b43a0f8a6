/*
 * Robolectric run that adds an internet APN row and an MMS APN row, then resolves and starts the
 * launcher activity through its full setup lifecycle. It prints the mode radio and the three
 * connection check boxes. It then draws the window's decor view into a bitmap and writes that
 * bitmap as a PNG. NATIVE graphics mode makes the drawing produce real pixels.
 */
package com.norvelia.networkswitcherlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.norvelia.networkswitcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher would, prints the main screen and writes its picture to
 * target/main-screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The APN rows must exist before the activity starts, because the mobile box takes its
		// state from them on start.
		TestState.phoneApns(context);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class is loaded by name from the launch intent, so the run follows
		// whichever activity the manifest marks as launcher.
		Activity main = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		System.out.println("Mode: " + (((RadioButton)main.findViewById(R.id.mode_automatic)).isChecked() ? "automatic" : "manual"));
		for (int id : new int[] { R.id.airplane_mode_toggle, R.id.connectionMobile_toggle, R.id.connectionWifi_toggle }) {
			CheckBox box = (CheckBox)main.findViewById(id);
			// A disabled box is marked "(disabled)"; an enabled box gets no suffix.
			System.out.println(box.getText() + ": " + (box.isChecked() ? "on" : "off") + (box.isEnabled() ? "" : " (disabled)"));
		}

		View decor = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size from setup; a zero width or height would
		// make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		// The target directory must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}
}
