/*
 * Hosts the SDK's view stack. On create it attaches itself to the shared HSPUiLauncher, which then
 * shows any views that were launched before it existed; on destroy it detaches. Resume, pause,
 * rotation, activity results and Back go to the top view only while this instance is the
 * launcher's current Activity.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The SDK's Activity: shows HSPUiLauncher's top view and hands it the Activity's events.
 */
public class HSPUiActivity extends Activity {
	private final HSPUiLauncher mLauncher = HSPUiLauncher.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLauncher.attach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLauncher.setResumed(this, true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLauncher.setResumed(this, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ContentViewContainer top = mLauncher.getTop(this);
		if (top != null) {
			top.onRotate(newConfig.orientation);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ContentViewContainer top = mLauncher.getTop(this);
		if (top != null) {
			top.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		ContentViewContainer top = mLauncher.getTop(this);
		if (top != null) {
			top.closeView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// detach does nothing unless this instance is still the launcher's current Activity, which
		// is already null after the launcher's own finish.
		mLauncher.detach(this);
	}
}
