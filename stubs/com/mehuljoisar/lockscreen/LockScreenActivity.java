// Stand-in for the lock screen library's lock screen (outside code, not to be had here): a plain
// Activity, so that the service can bring it up and the app can hide it; its screen is not written.
package com.mehuljoisar.lockscreen;

import android.app.Activity;

public class LockScreenActivity extends Activity {
}
