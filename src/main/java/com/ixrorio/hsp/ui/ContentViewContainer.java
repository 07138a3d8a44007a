package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One view of the SDK's view stack; HSPUiLauncher shows it and calls its hooks while it is on
 * top.
 */
public class ContentViewContainer {
	final FrameLayout mContent;

	public ContentViewContainer(HSPUiUri uri) {
		mContent = new FrameLayout(ResourceUtil.getActivity());
	}

	public void setView(View view) {
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/**
	 * Back to the view below; closing the last view closes the SDK's Activity.
	 */
	public void closeView() {
		HSPUiLauncher.getInstance().close(this);
	}

	public void closeAllView() {
		HSPUiLauncher.getInstance().closeAll();
	}

	protected void onCreate() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onClose() {
	}

	public void onRotate(int orientation) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
