/*
 * Records the chosen lock screen background under the "bg" preference, which is read back as an
 * int.
 */
package Layers;

import Data.UserDataAdapter;

import android.content.Context;

public class IphoneLockLayer {

	// Keys "1" to "4" stand for the bundled backgrounds, "10" for the saved gallery image.
	public static void SaveBg(String key, Context c) {
		UserDataAdapter.SavePref("bg", key, c);
	}

}
