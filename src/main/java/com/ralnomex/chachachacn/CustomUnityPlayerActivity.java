package com.ralnomex.chachachacn;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import net.zalvovan.m.platform.api.MobilePlatform;

/**
 * The game's activity. It shows the layout whose custom_main the plug-in posts to, makes the
 * plug-in that Unity calls, and tells the game and the platform of its lifecycle.
 */
public class CustomUnityPlayerActivity extends UnityPlayerActivity {
	public static UnityPlugins plugins;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_unity_player);
		plugins = new UnityPlugins(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DispatcherToClient.Resume();
	}

	@Override
	protected void onPause() {
		DispatcherToClient.BackGround();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MobilePlatform.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		MobilePlatform.destroy(this);
		super.onDestroy();
	}
}
