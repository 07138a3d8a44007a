package com.ixrorio.hsp.auth.login;

import android.provider.Settings;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.server.LoginServer;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;

/**
 * Asks the login server and hands its answer to the handler on the UI thread. A successful login
 * sets HSPCore's member.
 */
public final class HSPLoginService {
	private static final String TAG = "HSPLoginService";

	private static volatile boolean sWelcomeLogin;
	static volatile String sExtraData;

	/**
	 * Set when a login of the SDK's views succeeded, before they close.
	 */
	public static void setWelcomeLogin(boolean welcomeLogin) {
		sWelcomeLogin = welcomeLogin;
	}

	public static boolean isWelcomeLogin() {
		return sWelcomeLogin;
	}

	public static void guestLogin(HSPResHandler handler) {
		String deviceId = Settings.Secure.getString(ResourceUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		answer(LoginServer.guestLogin(deviceId), HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST, handler);
	}

	public static void loginByOAuth(String idp, OAuthData oauth, HSPResHandler handler) {
		answer(LoginServer.loginByOAuth(idp, oauth.getAccessToken()), HSPCore.HSPLoginType.HSP_LOGIN_TYPE_IDP, handler);
	}

	/**
	 * Maps the IdP token to the member that is logged in; the member stays as it is.
	 */
	public static void mapByOAuth(String idp, OAuthData oauth, HSPResHandler handler) {
		answer(LoginServer.map(HSPCore.getInstance().getMemberID(), idp, oauth.getAccessToken()), null, handler);
	}

	/**
	 * Posts the server's answer to the handler as a network answer arrives; a login answer
	 * (loginType set) that succeeded sets HSPCore's member.
	 */
	private static void answer(final LoginServer.Answer answer, final HSPCore.HSPLoginType loginType, final HSPResHandler handler) {
		Log.d(TAG, "answer: " + answer.code + " member: " + answer.memberID);
		UiThreadUtil.runOnUiThread(new Runnable() {
			public void run() {
				HSPResult result = HSPResult.getResult("LOGINSERVICE", answer.code);
				if (loginType != null) {
					sExtraData = answer.extraData;
					if (result.isSuccess()) {
						HSPCore.getInstance().setLogin(answer.memberID, loginType);
					}
				}
				handler.onReceive(null, result, null);
			}
		});
	}
}
