/*
 * Drives the BackgroundChanger activity under Robolectric, checking its background picker, gallery
 * import, lock screen checkbox, passcode dialogs and component hiding. Each test builds a fresh
 * activity with open() and reads results back from shared preferences, toasts and the latest alert
 * dialog. Passcode flows are chains of dialogs: answer() fills the newest dialog and idles the
 * main looper, so the next dialog or toast is up before a test asserts on it. Media_2.SelectedBg
 * and LockscreenService.mReceiver are statics that outlive a test, so clearStatics resets them
 * after each one.
 */
package com.fennoro.zipperlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Config.Config_2;
import Data.UserDataAdapter;
import Media.Media_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.mehuljoisar.lockscreen.utils.LockscreenService;
import com.multicoloredfemale.skill.zipper.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundChangerTest {

	/**
	 * Without this reset, state from one test leaks into the next; a leftover mReceiver, for
	 * example, changes whether an opening starts the service.
	 */
	@After
	public void clearStatics() {
		Media_2.SelectedBg = null;
		LockscreenService.mReceiver = null;
	}

	private static BackgroundChanger open() {
		// setup() drives the activity through create, start and resume, so its views are wired and
		// its service start is issued before any assertion.
		return Robolectric.buildActivity(BackgroundChanger.class).setup().get();
	}

	/** Types text into the latest passcode dialog and presses its positive button. */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted, such as showing the next dialog, before the
		// caller reads the latest dialog or toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogTitle() {
		// Always reads the newest dialog, so after a refused answer this shows which dialog came
		// back.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static int savedBg(Activity a) {
		// Reads 0 when no background was ever chosen, because the text default is "0".
		return UserDataAdapter.LoadPref("bg", a);
	}

	@Test
	public void openingShowsScreenAndStartsServiceOnce() {
		// Set before opening so that onCreate finds it and shows it in imageView1.
		Media_2.SelectedBg = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		BackgroundChanger a = open();
		assertSame(Media_2.SelectedBg,
				((BitmapDrawable) ((ImageView) a.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
		for (int id : new int[] { R.id.ImageView01, R.id.ImageView02, R.id.ImageView03,
				R.id.ImageView04, R.id.ImageView05 })
			assertNotNull(a.findViewById(id));
		assertFalse(((CheckBox) a.findViewById(R.id.checkBox1)).isChecked());
		// Opening starts LockscreenService while no receiver exists yet.
		Intent started = shadowOf(a).getNextStartedService();
		assertEquals(LockscreenService.class.getName(), started.getComponent().getClassName());

		ServiceController<LockscreenService> service =
				Robolectric.buildService(LockscreenService.class, started).create().startCommand(0, 1);
		assertNotNull(LockscreenService.mReceiver);
		// Once mReceiver is set, a second opening starts no service.
		assertNull(shadowOf(open()).getNextStartedService());
		// Destroying unregisters and clears mReceiver; clearStatics still nulls it if an assertion
		// fails first.
		service.destroy();
	}

	@Test
	public void bundledBackgroundsApplyImageAndSaveKey() {
		BackgroundChanger a = open();
		ImageView shown = a.findViewById(R.id.imageView1);
		// Buttons and images pair by index with saved key 4 - i: ImageView04 shows n7 and saves 4,
		// and so on down to ImageView01, which shows n1 and saves 1.
		int[] buttons = { R.id.ImageView04, R.id.ImageView03, R.id.ImageView02, R.id.ImageView01 };
		int[] images = { R.drawable.n7, R.drawable.n4, R.drawable.n3, R.drawable.n1 };
		for (int i = 0; i < 4; i++) {
			a.findViewById(buttons[i]).performClick();
			assertEquals(images[i], shadowOf(shown.getDrawable()).getCreatedFromResId());
			assertEquals(4 - i, savedBg(a));
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryImageIsSavedAsJpeg() throws Exception {
		BackgroundChanger a = open();
		a.findViewById(R.id.ImageView05).performClick();
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		// The activity asks for the result with request code 123, through a chooser that wraps a
		// GET_CONTENT request for images.
		assertEquals(123, request.requestCode);
		Intent chooser = request.intent;
		Intent get = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		assertEquals("image/*", get.getType());

		File picked = new File(a.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A real PNG in the cache dir gives the activity something it can decode.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Handing the chooser intent back with RESULT_OK runs the activity's result handling for
		// that request.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		File saved = new File(Environment.getExternalStorageDirectory(), Config_2.selectedImageName + ".jpg");
		try (FileInputStream in = new FileInputStream(saved)) {
			// A JPEG file starts with the bytes FF D8, so these two reads show the image was
			// re-encoded as JPEG, not copied as PNG.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		// Gallery backgrounds save key 10.
		assertEquals(10, savedBg(a));
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreadableGalleryUriSavesNothing() {
		BackgroundChanger a = open();
		// Choosing ImageView02 first saves key 2, so the last check shows that a failed import
		// leaves the saved key unchanged.
		a.findViewById(R.id.ImageView02).performClick();
		a.findViewById(R.id.ImageView05).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "missing.png"))));

		assertEquals("Couldn't select the image", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), Config_2.selectedImageName + ".jpg").exists());
		assertEquals(2, savedBg(a));
	}

	@Test
	public void checkBoxSavesActiveAndNextOpeningShowsIt() {
		BackgroundChanger a = open();
		// Checking saves active as 10 and unchecking saves 5; each new opening reads active back
		// to set the box.
		a.findViewById(R.id.checkBox1).performClick();
		assertEquals(10, UserDataAdapter.LoadPref("active", a));
		assertTrue(((CheckBox) open().findViewById(R.id.checkBox1)).isChecked());

		a.findViewById(R.id.checkBox1).performClick();
		assertEquals(5, UserDataAdapter.LoadPref("active", a));
		assertFalse(((CheckBox) open().findViewById(R.id.checkBox1)).isChecked());
	}

	@Test
	public void firstPasscodeIsConfirmedAndSaved() {
		BackgroundChanger a = open();
		// Each first-code flow takes two answers: the code, then its confirmation.
		a.EnterFirstCode();
		answer("4821");
		answer("4821");
		assertEquals("The PassCode Saved successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("4821", BackgroundChanger.GetPassCode());

		// A second setup overwrites the first, and the leading zero survives because the code is
		// kept as text.
		a.EnterFirstCode();
		answer("0482");
		answer("0482");
		assertEquals("0482", BackgroundChanger.GetPassCode());
	}

	@Test
	public void firstPasscodeNeedsFourDigitsAndAMatchingConfirmation() {
		BackgroundChanger a = open();
		a.EnterFirstCode();
		// Three digits are refused with a toast, and the entry dialog is shown again.
		answer("482");
		assertEquals("The PassCode must contains 4 digits", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter The PassCode (4 Digits)", dialogTitle());

		answer("4821");
		// A mismatched confirmation goes back to the entry dialog and saves nothing.
		answer("4822");
		assertEquals("The PassCodes are not the same ,  try again", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter The PassCode (4 Digits)", dialogTitle());
		assertEquals("", BackgroundChanger.GetPassCode());
	}

	@Test
	public void changeCodeAsksOldCodeThenSavesNewOne() {
		BackgroundChanger a = open();
		// SavePassCode stores the code directly, with no dialogs.
		a.SavePassCode("4821");
		a.ChangeCode();
		// Answers go in order: old code, new code, then confirmation of the new code.
		answer("4821");
		answer("5930");
		answer("5930");
		assertEquals("The PassCode Changed successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("5930", BackgroundChanger.GetPassCode());
	}

	@Test
	public void changeCodeAsksAgainOnWrongOldCodeAndFirstCodeWhenNone() {
		BackgroundChanger a = open();
		// With no code stored, ChangeCode falls back to the first-code entry dialog.
		a.ChangeCode();
		assertEquals("Enter The PassCode (4 Digits)", dialogTitle());

		a.SavePassCode("4821");
		a.ChangeCode();
		// A wrong old code keeps the stored code and shows the old-code dialog again.
		answer("1111");
		assertEquals("Wrong PassCode , Try again !", ShadowToast.getTextOfLatestToast());
		assertEquals("Enter The Old PassCode !", dialogTitle());
		assertEquals("4821", BackgroundChanger.GetPassCode());
	}

	@Test
	public void disableWithRightCodeClearsPasscode() {
		BackgroundChanger a = open();
		a.SavePassCode("4821");
		a.DiableCode();
		// After the right code, pscd reads 0 through LoadPref while GetPassCode gives an empty
		// string.
		answer("4821");
		assertEquals(0, UserDataAdapter.LoadPref("pscd", a));
		assertEquals("", BackgroundChanger.GetPassCode());
	}

	@Test
	public void disableWithWrongCodeKeepsPasscodeAndAsksAgain() {
		BackgroundChanger a = open();
		a.SavePassCode("4821");
		a.DiableCode();
		answer("1111");
		assertEquals("Wrong PassCode , Try again !", ShadowToast.getTextOfLatestToast());
		assertEquals("To disable the code Enter The PassCode !", dialogTitle());
		assertEquals("4821", BackgroundChanger.GetPassCode());
	}

	@Test
	public void getPassCodeReadsEmptyWhenNoneIsStored() {
		// GetPassCode takes no Context, so the test opens an activity before calling it; with
		// nothing stored it gives an empty string, not LoadPrefText's "0".
		open();
		assertEquals("", BackgroundChanger.GetPassCode());
	}

	@Test
	public void setHideApplicationDisablesAndEnablesLockScreen() {
		BackgroundChanger a = open();
		// The lock screen activity is named by its class name within the app's own package.
		ComponentName lock = new ComponentName(a, "com.mehuljoisar.lockscreen.LockScreenActivity");
		// true disables the component and false sets it to the explicit ENABLED state, not back to
		// the manifest default.
		BackgroundChanger.setHideApplication(a, true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				a.getPackageManager().getComponentEnabledSetting(lock));
		BackgroundChanger.setHideApplication(a, false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				a.getPackageManager().getComponentEnabledSetting(lock));
	}
}
