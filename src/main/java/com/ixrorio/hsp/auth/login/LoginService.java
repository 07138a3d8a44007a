/*
 * Defines what a login backend implements and holds the installed backend in a static field, which
 * setLoginService replaces and getLoginService returns, null until one is set. Subclasses supply
 * login, logout and the IdP profile; isLoginProcessing is shared by all of them.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The login service that a game installs; getLoginService() returns the one installed.
 */
public abstract class LoginService {
	public enum HSPAuthType {
		HSP_AUTH_TYPE_GUEST, HSP_AUTH_TYPE_IDP
	}

	/**
	 * The IdP's profile of the member that is logged in.
	 */
	public static class IdpData {
		/**
		 * Stays 0 until setResultCode is called; the tests treat 0 as success.
		 */
		private int mResultCode;
		/**
		 * A repeated key overwrites the earlier value; getIdpDataMap returns this same mutable
		 * map.
		 */
		private final Map<String, String> mIdpDataMap = new HashMap<String, String>();

		public void setResultCode(int resultCode) {
			mResultCode = resultCode;
		}

		public int getResultCode() {
			return mResultCode;
		}

		public void putIdpDataMap(String key, String value) {
			mIdpDataMap.put(key, value);
		}

		public Map<String, String> getIdpDataMap() {
			return mIdpDataMap;
		}
	}

	private static LoginService sLoginService;

	public static void setLoginService(LoginService loginService) {
		sLoginService = loginService;
	}

	public static LoginService getLoginService() {
		return sLoginService;
	}

	public boolean isLoginProcessing() {
		// True only while HSPSilosService.silosLogin waits for the SDK's views to close, between
		// setting its lock and clearing it.
		return HSPSilosService.sLoginLock != null;
	}

	public abstract void appLogin(Activity act, HSPAuthType type, HSPResHandler loginHandler);

	public abstract HSPResult login(Activity act, boolean isSSO);

	public abstract HSPResult login(Activity act, String type, OAuthData oauthData);

	public abstract HSPResult logout();

	public abstract String getUserId();

	public abstract IdpData getIdpData();
}
