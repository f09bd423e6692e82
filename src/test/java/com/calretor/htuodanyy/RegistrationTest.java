/*
 * Covers the last registration step, RegisterActivity4, which register starts with the phone
 * number, password and code as extras. chooseAvatar walks the whole avatar path: it grants storage
 * permissions, picks the album row in the popup, answers the album request with a generated JPEG,
 * runs the crop screen for real, hands its result back and waits for the progress dialog to close.
 * The tests read the client's checks from the latest toast, read the server's refusal from an
 * alert, follow success into MainTabActivity, and check that back asks for confirmation.
 */
package com.calretor.htuodanyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.calretor.htuodanyy.activity.AlbumImageGridActivity;
import com.calretor.htuodanyy.activity.ImageFilterCropActivity;
import com.calretor.htuodanyy.activity.LoginOrRegisterActivity;
import com.calretor.htuodanyy.activity.MainTabActivity;
import com.calretor.htuodanyy.activity.RegisterActivity3;
import com.calretor.htuodanyy.activity.RegisterActivity4;
import com.calretor.htuodanyy.api.ApiClient;
import com.calretor.htuodanyy.bean.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Native graphics mode makes bitmaps really encode, decode and crop, which the size checks rely
 * on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest extends AppTest {

	@Test
	public void avatarNicknameAndSexRegisterAndOpenTheMainScreen() throws IOException {
		LoginOrRegisterActivity entry = start(LoginOrRegisterActivity.class);
		RegisterActivity4 reg = register("13900000009");
		chooseAvatar(reg);
		// the album's 60x40 picture, cropped to its centred square
		Bitmap shown = ((BitmapDrawable) ((ImageView) reg.findViewById(R.id.iv_head)).getDrawable()).getBitmap();
		assertEquals("40x40", shown.getWidth() + "x" + shown.getHeight());
		((EditText) reg.findViewById(R.id.et_nickname)).setText("Mia");
		reg.findViewById(R.id.rl_female_checked).performClick();
		reg.findViewById(R.id.btn_submit).performClick();
		// Waits for the PicSize preference to reach 80, which the test treats as registration
		// having finished.
		waitUntil(() -> prefs().getInt("PicSize", 0) == 80);
		UserInfo user = ApiClient.getUserInfo(0, prefs().getInt("UserID", 0) + "", 0).getInfo();
		// Sex 2 is the value stored for the female choice; ChatLoggedIn shows that the chat
		// sign-in also ran.
		assertEquals("Mia 2 true", user.getNick() + " " + user.getSex() + " " + prefs().getBoolean("ChatLoggedIn", false));
		// Downloads the uploaded face; a width of 40 proves that the cropped square was uploaded,
		// not the 60x40 original.
		Bitmap uploaded = BitmapFactory.decodeStream(new URL(user.getFace()).openStream());
		assertEquals(40, uploaded.getWidth());
		assertEquals(MainTabActivity.class.getName(), next(reg).getComponent().getClassName());
		assertTrue(reg.isFinishing() && entry.isFinishing());
	}

	@Test
	public void submitNeedsAvatarNicknameAndSexAndShowsTheServersRefusal() throws IOException {
		RegisterActivity4 reg = register("13800000001");
		EditText nick = reg.findViewById(R.id.et_nickname);
		nick.setText("Mia");
		reg.findViewById(R.id.rl_male_checked).performClick();
		// The avatar is checked first, so with a nickname and a sex already set the toast is
		// set_head.
		assertEquals(reg.getString(R.string.set_head), submit(reg));
		chooseAvatar(reg);
		// A nickname of spaces only counts as empty.
		nick.setText("  ");
		assertEquals(reg.getString(R.string.set_nickname), submit(reg));
		nick.setText("Mia");
		// a second tap clears the choice
		reg.findViewById(R.id.rl_male_checked).performClick();
		assertEquals(reg.getString(R.string.set_sex), submit(reg));
		reg.findViewById(R.id.rl_female_checked).performClick();
		submit(reg);
		waitUntil(() -> "This phone number is already registered."
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// After the refusal, no UserID is stored and the screen stays open.
		assertEquals(0, prefs().getInt("UserID", 0));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void backAsksThenReturnsToThePhoneStep() {
		RegisterActivity4 reg = register("13900000009");
		reg.findViewById(R.id.toolbar_iv_left).performClick();
		assertEquals(reg.getString(R.string.dialog_register_cancel),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative button keeps the user on this step; only the positive one returns to
		// RegisterActivity3 with the same phone number.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(reg.isFinishing());
		reg.findViewById(R.id.toolbar_iv_left).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		Intent back = next(reg);
		assertEquals(RegisterActivity3.class.getName() + " 13900000009",
				back.getComponent().getClassName() + " " + back.getStringExtra("PhoneNum"));
		assertTrue(reg.isFinishing());
	}

	private static RegisterActivity4 register(String phone) {
		return start(RegisterActivity4.class,
				new Intent().putExtra("PhoneNum", phone).putExtra("UserPwd", "pw").putExtra("Code", "1234"));
	}

	private static String submit(RegisterActivity4 reg) {
		reg.findViewById(R.id.btn_submit).performClick();
		// Returns whatever toast is the latest, so callers compare it right after the click.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Album row, a 60x40 JPEG picked from the album, the real crop screen, then the upload. */
	private static void chooseAvatar(RegisterActivity4 reg) throws IOException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		reg.findViewById(R.id.rl_head).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_photo)
				.performClick();
		IntentForResult album = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(AlbumImageGridActivity.class.getName(), album.intent.getComponent().getClassName());
		// A blank 60x40 JPEG in a temp file plays the picture chosen from the album.
		File file = File.createTempFile("album", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(reg).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("Images", file.getPath()));
		Intent crop = shadowOf(reg).getNextStartedActivityForResult().intent;
		// The crop screen receives the album file's path.
		assertEquals(file.getPath(), crop.getStringExtra("path"));
		Activity cropper = start(ImageFilterCropActivity.class, crop);
		cropper.findViewById(R.id.btn_ok).performClick();
		// The crop screen's own result code and intent are handed back to the registration screen,
		// as the framework would do.
		shadowOf(reg).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		// The upload runs behind a progress dialog; it closing means the avatar is set.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
