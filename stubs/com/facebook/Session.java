// Stand-in for the Facebook SDK 3's Session, a sign-in service that is not served here. Login
// starts an activity for result (action LOGIN_ACTION); its result Intent carries what the user
// entered: the extras "access_token", "expires" (epoch ms), "user_id", "name", or "error". An
// opened session's token is cached per app id in SharedPreferences.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Date;

public class Session {
	public static final String LOGIN_ACTION = "com.facebook.LOGIN";
	public static final int LOGIN_REQUEST_CODE = 0xFACE;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;

	private final SharedPreferences mCache;
	private SessionState mState = SessionState.CREATED;
	private StatusCallback mCallback;
	private String mAccessToken;
	private Date mExpirationDate;
	GraphUser mUser;

	private Session(Context context, String appId) {
		mCache = context.getSharedPreferences("facebook.session." + appId, Context.MODE_PRIVATE);
		if (mCache.contains("access_token")) {
			open(mCache.getString("access_token", null), mCache.getLong("expires", 0), mCache.getString("user_id", null), mCache.getString("name", null));
		}
		sActiveSession = this;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	/**
	 * Unlike the Facebook SDK, which gives null when no token is cached, this stub always returns
	 * a new session and makes it the active one, whether it opened or not.
	 */
	public static Session openActiveSessionFromCache(Context context, String appId) {
		return new Session(context, appId);
	}

	/**
	 * Opens from the token cached for appId, else starts the login activity when allowed.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, String appId, StatusCallback callback) {
		Session session = new Session(activity, appId);
		session.mCallback = callback;
		if (session.isOpened()) {
			session.notifyState(null);
		} else if (allowLoginUI) {
			activity.startActivityForResult(new Intent(LOGIN_ACTION).putExtra("app_id", appId), LOGIN_REQUEST_CODE);
		}
		return session;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != LOGIN_REQUEST_CODE) {
			return false;
		}
		String error = data == null ? null : data.getStringExtra("error");
		if (resultCode == Activity.RESULT_OK && error == null) {
			open(data.getStringExtra("access_token"), data.getLongExtra("expires", 0), data.getStringExtra("user_id"), data.getStringExtra("name"));
			mCache.edit().putString("access_token", mAccessToken).putLong("expires", mExpirationDate.getTime())
					.putString("user_id", mUser.getId()).putString("name", mUser.getName()).apply();
			notifyState(null);
		} else {
			mState = SessionState.CLOSED_LOGIN_FAILED;
			notifyState(new Exception(error != null ? error : "Log in attempt canceled by the user"));
		}
		return true;
	}

	private void open(String accessToken, long expires, String userId, String name) {
		mAccessToken = accessToken;
		mExpirationDate = new Date(expires);
		mUser = new GraphUser(userId, name);
		mState = SessionState.OPENED;
	}

	private void notifyState(final Exception exception) {
		final StatusCallback callback = mCallback;
		final SessionState state = mState;
		if (callback != null) {
			post(new Runnable() {
				public void run() {
					callback.call(Session.this, state, exception);
				}
			});
		}
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public boolean isClosed() {
		return mState.isClosed();
	}

	public SessionState getState() {
		return mState;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public Date getExpirationDate() {
		return mExpirationDate;
	}

	/**
	 * Unlike the Facebook SDK, closing here changes the state without notifying the status
	 * callback.
	 */
	public void close() {
		if (!isClosed()) {
			mState = SessionState.CLOSED;
		}
	}

	public void closeAndClearTokenInformation() {
		mCache.edit().clear().apply();
		close();
	}
}
