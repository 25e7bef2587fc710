/*
 * Shares one background bitmap through a static field, null until set.
 */
package Media;

import android.graphics.Bitmap;

public class Media_2 {

	// The chosen background, shown by BackgroundChanger when it is set.
	public static Bitmap SelectedBg;

}
