/*
 * Boots the launcher screen under Robolectric with native graphics, against an ApiServer on port
 * 18080. It prints every visible non-empty text in the view tree and renders the decor view into
 * target/launch.png. The server is stopped in finally, even if drawing or writing the file fails.
 */
package com.calretor.htuodanyy;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.htuodanyy.activity.LoginOrRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.ApiServer;

/**
 * Starts the app as a phone would: the stand-in server, then the launcher screen. Prints the texts
 * on screen and writes target/launch.png. Run with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(18080);
		try {
			Activity activity = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			// The bitmap takes the decor view's size, which setup() has already laid out;
			// ARGB_8888 keeps full colour and alpha for the PNG.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to target/launch.png");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// An invisible or gone view hides its whole subtree, so the walk stops there and skips its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
