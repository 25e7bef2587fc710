// Stand-in for the lock screen library's service (outside code, not to be had here): once started
// it holds a registered screen-off receiver in mReceiver that brings up LockScreenActivity while
// "active" is 10.
package com.mehuljoisar.lockscreen.utils;

import Data.UserDataAdapter;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.mehuljoisar.lockscreen.LockScreenActivity;

public class LockscreenService extends Service {

	public static BroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent i) {
					if (UserDataAdapter.LoadPref("active", context) == 10)
						context.startActivity(new Intent(context, LockScreenActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			};
			registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

}
