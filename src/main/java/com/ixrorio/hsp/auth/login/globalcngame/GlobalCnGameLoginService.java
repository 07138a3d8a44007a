/*
 * Makes a Facebook-based login service the active login service and supplies its identity-provider
 * profile data. initialize registers the welcome and mapping screens and installs a new instance.
 * Both login overloads hand off to HSPSilosService. logout closes the Facebook active session.
 * getIdpData blocks the calling thread on a MutexLock while a UI-thread task reopens or reuses the
 * Facebook session and fetches the user's profile into a shared IdpData.
 */
package com.ixrorio.hsp.auth.login.globalcngame;

import android.app.Activity;
import android.content.Context;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.auth.login.globalcngame.view.MappingView;
import com.ixrorio.hsp.auth.login.globalcngame.view.WelcomeView;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

public final class GlobalCnGameLoginService extends LoginService {
	private static final String TAG = "GlobalGameLoginService";

	/**
	 * Registers the "auth.welcome" and "auth.mapping" URIs with the top bar and GNB hidden, then
	 * installs a new instance with setLoginService. MappingView.onResume later reads the installed
	 * service back through LoginService.getLoginService.
	 */
	public static void initialize(Context context) {
		HSPUiFactory.registerUiUri("auth.welcome", WelcomeView.class.getName(), "_topbarShow=false&_gnbShow=false");
		HSPUiFactory.registerUiUri("auth.mapping", MappingView.class.getName(), "_topbarShow=false&_gnbShow=false");
		setLoginService(new GlobalCnGameLoginService());
	}

	@Override
	public void appLogin(Activity act, HSPAuthType type, HSPResHandler loginHandler) {
		// Every call to this overload throws, so callers must use one of the login overloads
		// instead.
		throw new RuntimeException("Not Supported Method: appLogin");
	}

	@Override
	public HSPResult login(Activity act, boolean isSSO) {
		return HSPSilosService.silosLogin(act, isSSO);
	}

	@Override
	public HSPResult login(Activity act, String type, OAuthData oauthData) {
		return HSPSilosService.silosOAuthLogin(act, type, oauthData);
	}

	@Override
	public HSPResult logout() {
		Log.i(TAG, "logout called");
		//1. Facebook logout
		if (Session.getActiveSession() != null) {
			Log.d(TAG, "Session.getActiveSession():" + Session.getActiveSession().toString());

			// closeAndClearTokenInformation also drops the cached token, so a later
			// openActiveSessionFromCache in getIdpData cannot silently reopen this session.
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.getActiveSession().close();
		}
		//2. common logout
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}
	
	@Override
    public String getUserId() {
		return HSPCore.getInstance().getMemberID();
    }

	@Override
	public IdpData getIdpData() {
		Log.d(TAG, "getIdpData");
		// Starts with result code 0 and an empty map. It is returned unchanged for guest logins or
		// when no session can be opened.
		final IdpData idpData = new IdpData();
        idpData.setResultCode(0);

        // The calling thread waits in lock() below until the UI-thread task calls unlock(). Every
        // exit path of that task unlocks: a failed cache open, the request callback, an unopened
        // session and any exception.
        final MutexLock waitLock = MutexLock.createLock();
        if (HSPCore.getInstance().loginType() != HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST) {
			UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// 1. Try the active session first
						Session session = Session.getActiveSession();

						if (session == null || !session.isOpened()) {
							// The configured login IdP's id serves as the application key for
							// reopening the cached session.
							LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp());
							String consumerkey = lncIdpInfo.getId();
							// 2. open from Cache
							session = Session.openActiveSessionFromCache(ResourceUtil.getContext(), consumerkey);
							if (!session.isOpened()) {
								waitLock.unlock();
								return;
							}
							Log.d(TAG, "SessionState::" + session.getState().toString());
						}
						// make request to the /me API
						if (session.isOpened()) {
							Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
								// callback after Graph API response with user object
								@Override
								public void onCompleted(GraphUser user, Response response) {
									// When the /me request fails, user is null and the map stays
									// empty, but the lock is still released.
									if (user != null) {
										idpData.putIdpDataMap("user_id", user.getId());
										idpData.putIdpDataMap("nickname", user.getName());
										// The picture address is built from the user id with a
										// fixed width and height of 158.
										idpData.putIdpDataMap("profile_image_url", "http://graph.facebook.com/" + user.getId() + "/picture?width=158&height=158");
									}
									waitLock.unlock();
								}
							});
						}
						else {
							waitLock.unlock();
						}
					}
					catch (Exception e) {
						// The exception is swallowed but still unlocks, so the waiting caller
						// returns with whatever idpData holds.
						waitLock.unlock();
					}
		        }
			});
			// Blocks here until the UI-thread task or the Graph callback releases the lock.
			waitLock.lock();
        }
		return idpData;
	}
}
