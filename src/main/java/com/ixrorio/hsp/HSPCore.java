package com.ixrorio.hsp;

import android.app.Activity;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.view.HSPWebView;

/**
 * The SDK's state: the game's Activity and the member that is logged in.
 */
public final class HSPCore {
	public enum HSPLoginType {
		HSP_LOGIN_TYPE_GUEST, HSP_LOGIN_TYPE_IDP
	}

	private static final HSPCore sInstance = new HSPCore();

	private volatile Activity mGameActivity;
	private volatile String mMemberID;
	private volatile HSPLoginType mLoginType;

	/**
	 * The game hands its Activity in once; the SDK's own views are registered here.
	 */
	public static void initialize(Activity gameActivity) {
		sInstance.mGameActivity = gameActivity;
		HSPUiFactory.registerUiUri("webview", HSPWebView.class.getName(), "");
		HSPUiFactory.registerUiUri("supports.terms.ixrorio", HSPWebView.class.getName(), "weburl=" + LncInfoManager.getTermsUrl());
	}

	public static HSPCore getInstance() {
		return sInstance;
	}

	public String getMemberID() {
		return mMemberID;
	}

	public HSPLoginType loginType() {
		return mLoginType;
	}

	public Activity getGameActivity() {
		return mGameActivity;
	}

	public void setLogin(String memberID, HSPLoginType loginType) {
		mMemberID = memberID;
		mLoginType = loginType;
	}
}
