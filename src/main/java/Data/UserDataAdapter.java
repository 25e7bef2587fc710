/*
 * Keeps every user setting as a string in the private "UserData" shared preferences file; LoadPref
 * parses it as an int, LoadPrefText returns it as stored.
 */
package Data;

import android.content.Context;

public class UserDataAdapter {

	/**
	 * Values are kept as text and read back as a number. A key never saved reads as 0.
	 */
	public static int LoadPref(String key, Context c) {
		// Throws NumberFormatException when the stored text is not a decimal int.
		return Integer.parseInt(LoadPrefText(key, c));
	}

	/** The value as saved, "0" when the key was never saved. */
	public static String LoadPrefText(String key, Context c) {
		return c.getSharedPreferences("UserData", Context.MODE_PRIVATE).getString(key, "0");
	}

	public static void SavePref(String key, String value, Context c) {
		// apply() writes to disk in the background, but later reads already see the new value.
		c.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit()
				.putString(key, value).apply();
	}

}
