package com.landavik.drivercoach;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.landavik.drivercoach.view.activity.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would: `mvn -q test -Dtest=AppStart` (-Dtab=0..5 picks the tab, -Duid=N first stores a
 * remembered sign-in). Prints the texts on screen and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	private static final String[] TABS = {"work", "student", "enroll", "census", "mine", "more"};

	@Test
	public void start() throws Exception {
		Harness.device();
		int uid = Integer.getInteger("uid", -1);
		if (uid != -1) {
			Harness.remember(uid);
		}
		MainActivity main = Harness.main();
		// The first tab shows first, as on a phone, and loads a remembered coach; then the chosen tab is tapped.
		Activity screen = Harness.tab(main, TABS[0]);
		pause();
		int tab = Integer.getInteger("tab", 0);
		if (tab > 0) {
			screen = Harness.tab(main, TABS[tab]);
			pause();
		}
		View root = screen.getWindow().getDecorView();
		System.out.println(Harness.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void pause() {
		long end = System.currentTimeMillis() + 3000;
		Harness.waitFor(() -> System.currentTimeMillis() > end);
	}
}
