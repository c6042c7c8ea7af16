// Plain stand-in for Unity's UnityPlayerActivity: an Activity that makes its player and itself current.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unity's activity passes itself here and shows the player as its content view.
		mUnityPlayer = new UnityPlayer();
		UnityPlayer.currentActivity = this;
	}
}
