/*
 * Keeps a stack of view containers and the one HSPUiActivity that shows the top of it. launch
 * posts its work to the UI thread; while no Activity is open, the uri is queued, and attach later
 * builds each queued view in order. Closing the last view, or closeAll, finishes the Activity,
 * drops the reference and posts the one-shot closed listener. mResumed follows the Activity's
 * resume state, so a newly shown view gets onResume only while the Activity is in front.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Intent;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;

/**
 * Shows the SDK's views on a stack in HSPUiActivity, which it starts from the game's Activity when
 * it is not open. Runs on the UI thread.
 */
public final class HSPUiLauncher {
	private static final String TAG = "HSPUiLauncher";
	private static final HSPUiLauncher sInstance = new HSPUiLauncher();

	/**
	 * Uris launched while no Activity is attached; attach empties the list.
	 */
	private final ArrayList<HSPUiUri> mPending = new ArrayList<HSPUiUri>();
	private final ArrayList<ContentViewContainer> mViews = new ArrayList<ContentViewContainer>();
	private volatile Activity mActivity;
	private boolean mResumed;
	private Runnable mOnClosed;

	public static HSPUiLauncher getInstance() {
		return sInstance;
	}

	Activity getActivity() {
		return mActivity;
	}

	/**
	 * The listener is posted once, after the SDK's Activity has been closed.
	 */
	public void setOnClosedListener(Runnable onClosed) {
		mOnClosed = onClosed;
	}

	public void launch(final HSPUiUri uri) {
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				Log.d(TAG, "launch " + uri.getClassName());
				if (mActivity != null) {
					show(uri);
					return;
				}
				mPending.add(uri);
				// A size of 1 means this is the first uri since the last attach, so a burst of
				// launches starts the Activity only once.
				if (mPending.size() == 1) {
					Activity game = HSPCore.getInstance().getGameActivity();
					game.startActivity(new Intent(game, HSPUiActivity.class));
				}
			}
		});
	}

	private void show(HSPUiUri uri) {
		ContentViewContainer top = getTop();
		if (top != null) {
			if (mResumed) {
				top.onPause();
			}
			// A uri with "_closecurrentview=true" replaces the top view instead of stacking on it;
			// the old view is paused first and then closed.
			if ("true".equals(uri.getParameter("_closecurrentview"))) {
				mViews.remove(top);
				top.onClose();
			}
		}
		try {
			// The class must be a ContentViewContainer with a public constructor taking an
			// HSPUiUri; any reflection failure becomes an IllegalStateException.
			mViews.add((ContentViewContainer) Class.forName(uri.getClassName()).getConstructor(HSPUiUri.class).newInstance(uri));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		getTop().onCreate();
		showTop();
	}

	private void showTop() {
		ContentViewContainer top = getTop();
		mActivity.setContentView(top.mContent);
		if (mResumed) {
			top.onResume();
		}
	}

	void close(ContentViewContainer view) {
		int index = mViews.indexOf(view);
		if (index < 0) {
			return;
		}
		mViews.remove(index);
		view.onClose();
		if (mViews.isEmpty()) {
			finish();
		} else if (index == mViews.size()) {
			showTop();
		}
	}

	void closeAll() {
		for (int i = mViews.size() - 1; i >= 0; i--) {
			mViews.remove(i).onClose();
		}
		// With no Activity open, finish is skipped, because it dereferences mActivity.
		if (mActivity != null) {
			finish();
		}
	}

	private void finish() {
		DialogManager.closeProgressDialog();
		mActivity.finish();
		mActivity = null;
		mResumed = false;
		if (mOnClosed != null) {
			// The listener is posted rather than run, so it runs after this state is reset;
			// clearing it makes it fire only once.
			UiThreadUtil.runOnUiThread(mOnClosed);
			mOnClosed = null;
		}
	}

	/**
	 * @return the view on top while activity is the SDK's open Activity, else null
	 */
	ContentViewContainer getTop(Activity activity) {
		return activity == mActivity ? getTop() : null;
	}

	private ContentViewContainer getTop() {
		return mViews.isEmpty() ? null : mViews.get(mViews.size() - 1);
	}

	void attach(Activity activity) {
		mActivity = activity;
		for (HSPUiUri uri : mPending) {
			show(uri);
		}
		mPending.clear();
	}

	void setResumed(Activity activity, boolean resumed) {
		ContentViewContainer top = getTop(activity);
		if (top != null) {
			// Updated only for the current Activity, so a pause from an older instance cannot mark
			// the live stack as paused.
			mResumed = resumed;
			if (resumed) {
				top.onResume();
			} else {
				top.onPause();
			}
		}
	}

	void detach(Activity activity) {
		if (activity == mActivity) {
			mActivity = null;
			// Views are dropped here without onClose when the Activity is destroyed before finish
			// was called.
			mViews.clear();
			mResumed = false;
		}
	}
}
