/*
 * Holds static audio state shared across the app: a waiting flag, the pending AudioItem, a
 * LocalBroadcastManager and the receiver. On a matching action, the receiver parses the state
 * extra with valueOf, which requires an exact State constant name. If the state is Paused and
 * audio is awaited, it stores the intent's parcelable item as pending and clears the flag.
 */
package com.myapp.Broken.Screen.WallpaperHd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	static boolean awaitingAudio = false;
	static AudioItem pendingAudioItem = null;
	
	static android.support.v4.content.LocalBroadcastManager localBroadcastManager = null;
	static AudioServiceReceiver audioReceiver = null;
	
	
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction())) {
				String rawState = intent.getStringExtra("");
				PlayerStateHolder.State newState;
				newState = PlayerStateHolder.State.valueOf(rawState);

				switch (newState) {
				case Paused:
					if (awaitingAudio) {
						pendingAudioItem = intent.getParcelableExtra("");
						awaitingAudio = false;
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
