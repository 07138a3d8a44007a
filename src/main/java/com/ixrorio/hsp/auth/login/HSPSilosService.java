package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

/**
 * Blocking logins for the login service; call them off the UI thread.
 */
public final class HSPSilosService {
	private static final String TAG = "HSPSilosService";

	static volatile MutexLock sLoginLock;
	private static volatile HSPResult sLoginResult;

	/**
	 * Shows the welcome view and waits until the SDK's views have closed. A result that a view set
	 * wins; else the login succeeded when a view set the welcome login flag.
	 */
	public static HSPResult silosLogin(Activity act, boolean isSSO) {
		Log.d(TAG, "silosLogin isSSO: " + isSSO);
		if (isSSO && HSPCore.getInstance().getMemberID() != null) {
			return HSPResult.getSuccessResult("LOGINSERVICE");
		}
		final MutexLock lock = MutexLock.createLock();
		sLoginResult = null;
		sLoginLock = lock;
		HSPUiLauncher.getInstance().setOnClosedListener(new Runnable() {
			public void run() {
				lock.unlock();
			}
		});
		HSPUiLauncher.getInstance().launch(HSPUiFactory.getUiUri("auth.welcome"));
		lock.lock();
		sLoginLock = null;
		if (sLoginResult != null) {
			return sLoginResult;
		}
		return HSPLoginService.isWelcomeLogin() ? HSPResult.getSuccessResult("LOGINSERVICE") : HSPResult.getResult("LOGINSERVICE", 16389);
	}

	public static HSPResult silosOAuthLogin(Activity act, String type, OAuthData oauthData) {
		final MutexLock lock = MutexLock.createLock();
		final HSPResult[] answer = new HSPResult[1];
		HSPLoginService.loginByOAuth(type, oauthData, new HSPResHandler() {
			public void onReceive(Object userdata, HSPResult result, byte[] recData) {
				answer[0] = result;
				lock.unlock();
			}
		});
		lock.lock();
		return answer[0];
	}

	/**
	 * The result that the running silosLogin returns.
	 */
	public static void setLoginResult(HSPResult result) {
		sLoginResult = result;
	}

	public static String getExtraData() {
		return HSPLoginService.sExtraData;
	}
}
