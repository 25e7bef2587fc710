/*
 * Lets the user pick a lock-screen background from four bundled images or from the gallery, switch
 * the lock on or off, and set, change or clear a four-digit passcode. On create it starts
 * LockscreenService if that service's static receiver is still null, wires each thumbnail to
 * ApplyImage, previews Media_2.SelectedBg if one is set, and loads the "active" checkbox state. A
 * gallery pick returns through onActivityResult with request code 123, is shown in the preview,
 * written as a JPEG to external storage, and recorded as background key "10". The passcode dialogs
 * chain into one another through the shared fields m_Text, m_Text2 and builder, and the code is
 * stored under "pscd". The static c holds the live instance so the static GetPassCode can read
 * preferences.
 */
package com.fennoro.zipperlockscreen;

import Config.Config_2;

import Data.UserDataAdapter;

import Layers.IphoneLockLayer;

import Media.Media_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.multicoloredfemale.skill.zipper.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundChanger extends Activity {

	/**
	 * Bound in ManageButtons; its checked state mirrors the stored "active" preference.
	 */
	CheckBox active;
	/**
	 * Set in onCreate and cleared in onDestroy; GetPassCode uses it as its Context, so it only has
	 * a live value between those two calls.
	 */
	public static BackgroundChanger c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		c = this;
		setContentView(R.layout.activity_background_changer);
		// The service is started only while its static mReceiver is null; once that is set, this
		// step only logs.
		if (com.mehuljoisar.lockscreen.utils.LockscreenService.mReceiver == null) {
			Log.i("Broadcast reciever registred",
					"Broadcast reciever registred");
			Intent ii = new Intent(this,
					com.mehuljoisar.lockscreen.utils.LockscreenService.class);
			startService(ii);
		} else
			Log.i("Skipe Broadcast reciever registration ",
					"Skipe Broadcast reciever registration ");

		// Each thumbnail passes a key and a drawable: the key ("1" to "4") is what SaveBg stores,
		// and the drawable only updates the preview here, so "2" shows n3, "3" shows n4 and "4"
		// shows n7.
		ImageView bgChooser_btn1 = findViewById(R.id.ImageView01);
		bgChooser_btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyImage("1", R.drawable.n1);
			}
		});

		ImageView bgChooser_btn2 = findViewById(R.id.ImageView02);
		bgChooser_btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyImage("2", R.drawable.n3);
			}
		});

		ImageView bgChooser_btn3 = findViewById(R.id.ImageView03);
		bgChooser_btn3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyImage("3", R.drawable.n4);
			}
		});

		ImageView bgChooser_btn4 = findViewById(R.id.ImageView04);
		bgChooser_btn4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyImage("4", R.drawable.n7);
			}
		});

		// When no bitmap has been set in Media_2.SelectedBg, the layout's own preview image stays.
		if ( Media_2.SelectedBg != null)
		{
			ImageView abImag = findViewById(R.id.imageView1);
			abImag.setImageBitmap(Media_2.SelectedBg);
		}

		ImageView SelectFromGallery_btn = findViewById(R.id.ImageView05);
		SelectFromGallery_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseFromGallery();
			}
		});

		ManageButtons();

		Log.d("App", "Hide Icon");
	}

	/**
	 * Reads the current enabled state of the LockScreenActivity component and writes only on a
	 * change; hide=true maps to DISABLED and false to ENABLED, and DONT_KILL_APP keeps the process
	 * running through the switch.
	 */
	public static void setHideApplication(Context c, boolean hide) {
		ComponentName cn = new ComponentName(c.getApplicationContext(),
				"com.mehuljoisar.lockscreen.LockScreenActivity");
		int i = hide ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
				: PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
		int current = c.getPackageManager().getComponentEnabledSetting(cn);
		if (current != i) {
			c.getPackageManager().setComponentEnabledSetting(cn, i,
					PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Clears a bitmap preview, stores the background key through SaveBg, then shows the chosen
	 * drawable, so the saved key and the preview change in the same click.
	 */
	public void ApplyImage(String Pref, int drawableImage) {
		
		ImageView mImage = findViewById(R.id.imageView1);
		BitmapDrawable drawable = (BitmapDrawable) mImage.getDrawable();
		if(drawable != null && drawable.getBitmap() != null){
			mImage.setImageDrawable(null);
		}
		
		IphoneLockLayer.SaveBg(Pref, this);
		mImage.setImageResource(drawableImage);
	}

	/**
	 * Opens a chooser for any image type; the request code 123 must match the check in
	 * onActivityResult or the pick is ignored.
	 */
	public void ChooseFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				123);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 123 with RESULT_OK and non-null data is handled; a cancelled pick changes
		// nothing.
		if (requestCode == 123) {
			if (resultCode == RESULT_OK) {
				if (null != data) {
					try {

						// Opening the stream first means a Uri that cannot be opened throws
						// FileNotFoundException before the preview is touched; the stream itself
						// is only closed.
						InputStream inputStream = getContentResolver().openInputStream(
								data.getData());

						Uri selectedImageUri = data.getData();
						ImageView abImag = findViewById(R.id.imageView1);
						abImag.setImageURI(selectedImageUri);

						// HandleSelectedImage catches its own read errors, so the IOException
						// branch below is reached only by close().
						HandleSelectedImage(selectedImageUri);
						inputStream.close();

					} catch (FileNotFoundException e) {
						Toast.makeText(this, "Couldn't select the image", 2)
								.show();
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}



	/**
	 * Decodes the full image and saves it. On a read error nothing is saved and the user is told.
	 */
	private void HandleSelectedImage(Uri selectedImageUri) {
		Bitmap bitmap;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					selectedImageUri);
			SaveImage(bitmap);
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "Couldn't select the image", 2).show();
			e.printStackTrace();
		} catch (IOException e) {
			Toast.makeText(this, "Couldn't select the image", 2).show();
			e.printStackTrace();
		}
	}

	/**
	 * Writes to the external storage root, naming the file Config_2.selectedImageName followed by
	 * ".jpg"; FileOutputStream truncates an existing file, so each new pick replaces the last one.
	 */
	public void SaveImage(Bitmap pictureBitmap) {
		String extr = Environment.getExternalStorageDirectory().toString();

		File myPath = new File(extr, "" + Config_2.selectedImageName + ".jpg");
		try {
			if (!myPath.exists()) {
				myPath.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(myPath);
			// JPEG at quality 85 of 100, trading some detail for a smaller file.
			pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
			fos.flush();
			fos.close();
			// Reached only if compress, flush and close threw nothing, so key "10" is stored only
			// after the file is written.
			IphoneLockLayer.SaveBg("10", this);
			Toast.makeText(this, "Image saved", 2).show();
		} catch (FileNotFoundException e1) {
			Toast.makeText(this,
					"There was a problem saving this image, Error 1"
							+ e1.getMessage(), 2).show();
			e1.printStackTrace();
		} catch (IOException e2) {
			Toast.makeText(this,
					"There was a problem saving this image,Error 2"
							+ e2.getMessage(), 2).show();

			e2.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("distroying background changer", "distroying background changer");
		// After this, GetPassCode has no instance to read preferences through.
		c = null;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		Log.i("Closing background changer", "Closing background changer");
		super.onStop();
	}

	public void ManageButtons() {
		active = findViewById(R.id.checkBox1);

		// "active" preference: 10 = enabled, 5 = disabled
		int pref = UserDataAdapter.LoadPref("active",this);
		// Any stored value other than 10 leaves the box unchecked.
		if (pref == 10)
			active.setChecked(true);
		else
			active.setChecked(false);
		
		UserDataAdapter.LoadPref("pscd" , this);
		
		// The click listener runs after the CheckBox has already toggled, so isChecked gives the
		// new state that is then saved.
		active.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Is the toggle on?
				boolean on = ((CheckBox) v).isChecked();

				if (on) {

					UserDataAdapter.SavePref("active" , "10" , BackgroundChanger.this);
				} else {
					UserDataAdapter.SavePref("active", "5", BackgroundChanger.this);
				}
			}
		});
	}

	// Passcode dialogs

	public static String GetPassCode() {
		String Pascode_ = "";
		// The stored text is read as saved, so a leading zero stays. Anything shorter than four
		// characters counts as no passcode, so the "0" saved by DiableCode reads back as "". This
		// method reads through the static c, so it needs a live instance; onDestroy sets c to null.
		Pascode_ += UserDataAdapter.LoadPrefText("pscd", c);
		if (Pascode_.length() < 4)
			Pascode_ = "";
		return Pascode_;
	}

	/**
	 * Stores the text as given, with no length check; DiableCode relies on this to store "0",
	 * which GetPassCode then reads as no passcode.
	 */
	protected void SavePassCode(String string) {
		UserDataAdapter.SavePref("pscd", string, this);
	}

	/**
	 * Checks the entry against GetPassCode; a match stores "0", and a mismatch reopens this
	 * dialog, looping until a match or Cancel. With no passcode stored, GetPassCode returns "", so
	 * an empty entry matches.
	 */
	protected void DiableCode()//To disable the code
	{
		builder = new AlertDialog.Builder(this);
		builder.setTitle("To disable the code Enter The PassCode !");
		final EditText input = new EditText(this);
		InputFilter[] fa = new InputFilter[1];
		// LengthFilter caps input at four characters and TYPE_CLASS_NUMBER brings up a numeric
		// keyboard, but shorter entries still get through, which is why the entry steps check the
		// length.
		fa[0] = new InputFilter.LengthFilter(4);
		input.setFilters(fa);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);
		builder.setPositiveButton("Continue",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_Text = GetPassCode();
						m_Text2 = input.getText().toString();
						if (m_Text.equals(m_Text2)) {
							Toast.makeText(BackgroundChanger.this,
									"The PassCode Disabled", Toast.LENGTH_LONG).show();
							m_Text = "";
							m_Text2 = "";
							SavePassCode("0");
							dialog.cancel();
						} else {
							dialog.cancel();
							Toast.makeText(BackgroundChanger.this,
									"Wrong PassCode , Try again !", Toast.LENGTH_LONG).show();
							DiableCode();
						}

					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();

	}

	/**
	 * First step of setting a code when none is stored: a four-character entry is kept in m_Text
	 * and ReplyFirstCode asks for it again. Any other length reopens this dialog, so "123" loops
	 * back and "1234" moves on.
	 */
	public void EnterFirstCode() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter The PassCode (4 Digits)");
		final EditText input = new EditText(this);
		InputFilter[] fa = new InputFilter[1];
		fa[0] = new InputFilter.LengthFilter(4);
		input.setFilters(fa);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);
		builder.setPositiveButton("Continue",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_Text = input.getText().toString();
						if (m_Text.length() == 4) {
							dialog.cancel();
							// m_Text must still hold this entry when ReplyFirstCode's Save button
							// compares against it.
							ReplyFirstCode();
						} else {
							Toast.makeText(BackgroundChanger.this,
									"The PassCode must contains 4 digits", Toast.LENGTH_LONG)
									.show();
							dialog.cancel();
							EnterFirstCode();
						}

					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();

	}

	/**
	 * Save compares the second entry with m_Text and stores it under "pscd", the same key
	 * SavePassCode writes. A mismatch restarts at EnterFirstCode, not at this confirmation.
	 */
	public void ReplyFirstCode() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm The PassCode");

		final EditText input = new EditText(this);
		InputFilter[] fa = new InputFilter[1];
		fa[0] = new InputFilter.LengthFilter(4);
		input.setFilters(fa);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);

		builder.setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_Text2 = input.getText().toString();
						if (m_Text.equals(m_Text2)) {

							dialog.dismiss();
							Toast.makeText(BackgroundChanger.this,
									"The PassCode Saved successfully", Toast.LENGTH_LONG).show();

							UserDataAdapter.SavePref("pscd", m_Text,
									BackgroundChanger.this);
						} else {
							Toast.makeText(
									BackgroundChanger.this,
									"The PassCodes are not the same ,  try again",
									Toast.LENGTH_LONG).show();
							dialog.dismiss();
							EnterFirstCode();
						}
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();
	}

	/**
	 * GetPassCode returns "" for an unset, short or "0" code, so those cases go to first-time
	 * entry; any code of four or more characters must be entered before it can be changed.
	 */
	public void ChangeCode() {
		if (GetPassCode().equals(""))
			EnterFirstCode();
		else
			EnterOldCodeToChange();
	}

	/**
	 * Loads the stored code into m_Text and compares it with the entry; a match leads to
	 * EnterNewCode, which then overwrites m_Text with the new code.
	 */
	protected void EnterOldCodeToChange() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter The Old PassCode !");
		final EditText input = new EditText(this);

		InputFilter[] fa = new InputFilter[1];
		fa[0] = new InputFilter.LengthFilter(4);
		input.setFilters(fa);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);
		builder.setPositiveButton("Continue",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_Text = GetPassCode();
						m_Text2 = input.getText().toString();
						if (m_Text.equals(m_Text2)) {
							dialog.cancel();
							EnterNewCode();
						} else {
							dialog.cancel();
							Toast.makeText(BackgroundChanger.this,
									"Wrong PassCode , Try again !", Toast.LENGTH_LONG).show();
							EnterOldCodeToChange();
						}

					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();

	}

	/**
	 * Same length rule as EnterFirstCode, but it continues to ConfirmNewCode.
	 */
	public void EnterNewCode() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Enter New PassCode (4 Digits)");
		final EditText input = new EditText(this);
		InputFilter[] fa = new InputFilter[1];
		fa[0] = new InputFilter.LengthFilter(4);
		input.setFilters(fa);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);
		builder.setPositiveButton("Continue",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_Text = input.getText().toString();
						if (m_Text.length() == 4) {
							dialog.cancel();
							ConfirmNewCode();
						} else {
							Toast.makeText(BackgroundChanger.this,
									"The PassCode must contains 4 digits", Toast.LENGTH_LONG)
									.show();
							dialog.cancel();
							EnterNewCode();
						}

					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();

	}

	/**
	 * Compares with the m_Text left by EnterNewCode and saves through SavePassCode; a mismatch
	 * returns to EnterNewCode rather than to the old-code check.
	 */
	public void ConfirmNewCode() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm The new PassCode");
		final EditText input = new EditText(this);
		InputFilter[] fa = new InputFilter[1];
		fa[0] = new InputFilter.LengthFilter(4);
		input.setFilters(fa);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);

		builder.setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_Text2 = input.getText().toString();
						if (m_Text.equals(m_Text2)) {

							dialog.dismiss();
							Toast.makeText(BackgroundChanger.this,
									"The PassCode Changed successfully", Toast.LENGTH_LONG)
									.show();
							SavePassCode(m_Text);
						} else {
							Toast.makeText(
									BackgroundChanger.this,
									"The PassCodes are not the same ,  Enter the new PassCode Again",
									Toast.LENGTH_LONG).show();
							dialog.dismiss();
							EnterNewCode();
						}
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		builder.show();

	}

	/**
	 * Shared across the chained dialogs: m_Text holds the first entry or the stored code, m_Text2
	 * the entry being compared, and builder is replaced by every dialog method, so it refers only
	 * to the latest dialog.
	 */
	public String m_Text;
	public String m_Text2;
	public AlertDialog.Builder builder;

}
