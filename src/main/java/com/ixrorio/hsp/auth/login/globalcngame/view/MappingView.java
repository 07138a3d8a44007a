/*
 * Runs the screen behind the "auth.mapping" URI, which links a Facebook account to the current
 * member. Construction clears the welcome flag, switches the game window to fullscreen, shows a
 * translucent loading layout and starts the Facebook login immediately. Once a session is open,
 * its token is wrapped in OAuthData and sent to HSPLoginService.mapByOAuth. Two specific failure
 * codes let the user log in with that Facebook account through loginByOAuth instead. Login
 * failures are reported through HSPSilosService.setLoginResult. The lifecycle hooks hold
 * HSPInternalState locked while the view is resumed and release it on pause or close.
 * onActivityResult forwards results to the Facebook session so its login can complete.
 */
package com.ixrorio.hsp.auth.login.globalcngame.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.facebook.Session;
import com.facebook.SessionState;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;

public class MappingView extends ContentViewContainer {
	private static final String TAG = "MappingView";
	
	public MappingView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "MappingView");
		// The welcome flag is set back to true only after a successful loginByOAuth in
		// facebookByOAuth.
		HSPLoginService.setWelcomeLogin(false);

		//Hide Status bar
		HSPCore.getInstance().getGameActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//Set Layout for loading
		setView(ResourceUtil.getLayout("hsp_facebook_mapping_translucent"));
		// The login starts inside the constructor, so creating the view is enough to begin the
		// flow.
		facebookLogin();
	}

	private void facebookLogin() {
		// The key, secret and client id all come from the configured login IdP. channelId is used
		// only in log output.
		LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp());
		final String consumerkey = lncIdpInfo.getId();
		final String consumerSecret = lncIdpInfo.getSecret();
		final String channelId = lncIdpInfo.getClientId();
		Log.d(TAG, "Facebook Login: ");
		//Reuse the active session if it is already open
		final Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// The OAuth data takes the token and the expiration in epoch milliseconds, with empty
			// strings for the two other fields.
			OAuthData oauthData = OAuthData.createGlobalGameGSquareOAuthData(consumerkey, consumerSecret, session.getAccessToken(), "", session.getExpirationDate().getTime(), "");
			Log.d(TAG, "@@@@ facebook consumerkey:" + consumerkey + " channelId:"+ channelId);
			mapByOAuth(oauthData);
		}
		else {
			 // With allowLoginUI true, the SDK may show its login UI. Its result comes back
			 // through onActivityResult. The callback can fire for intermediate states, and only
			 // opened or closed sessions are acted on.
			 Session.openActiveSession(ResourceUtil.getActivity(), true, consumerkey, new Session.StatusCallback() {
				// callback when session changes state
				@Override
				public void call(final Session session, SessionState state, Exception exception) {
					Log.d(TAG, "SessionState::" + state.toString());
					if (session.isOpened() || session.isClosed()) {
						if (session.isOpened()) {
							OAuthData oauthData = OAuthData.createGlobalGameGSquareOAuthData(consumerkey, consumerSecret, session.getAccessToken(), "", session.getExpirationDate().getTime(), "");
							Log.d(TAG, "@@@@ facebook consumerkey:" + consumerkey + " channelId:"+ channelId);
							mapByOAuth(oauthData);
						}
						else if (exception != null) {
							Log.e(TAG, exception.toString());
							// A message starting with "Log in attempt" only closes the view. No
							// alert is shown and no login result is set.
							if (exception.getMessage().startsWith("Log in attempt")) {
								MappingView.this.closeView();
							}
							else {
								// For any other exception, the view shows a failure alert, closes
								// and reports code 16385 as the login result.
								DialogManager.showAlertDialogWithOkButton(
									ResourceUtil.getString("hsp.auth.globalcngame.welcome.facebook.login.fail.alert.title"),
									ResourceUtil.getString("hsp.auth.globalcngame.welcome.facebook.login.fail.alert"),
									null);
								MappingView.this.closeView();
								HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385);
								HSPSilosService.setLoginResult(result);
							}
						}
						else {
							// A session that closed without an exception reports code 16389.
							MappingView.this.closeView();
							HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389);
							HSPSilosService.setLoginResult(result);
						}
					}
				}
			});
		}
	}

	private void mapByOAuth(final OAuthData oauth) {
		HSPLoginService.mapByOAuth("facebook", oauth, new HSPResHandler() {
			@Override
			public void onReceive(Object userdata, final HSPResult result,byte[] recData) {
						Log.d(TAG, "mapByOAuth result : " + result);
						Log.d(TAG, "HSPLoginService.getExtraData : " + HSPSilosService.getExtraData());
						if(result.isSuccess()) {
							MappingView.this.closeView();
						}
						else {
							Log.d(TAG, result.toString()); 
							// These two codes prompt the user. The positive button retries as a
							// login with the same token. The negative button or a cancel closes
							// the view and reports this mapping result.
							if(result.getCode() == -2130706323 || result.getCode() == 1310829) {
								DialogManager.showAlertDialogWithOkCancelButton(
									ResourceUtil.getString("hsp.auth.globalcngame.welcome.mapping.login.alert.title"),
									ResourceUtil.getString("hsp.auth.globalcngame.welcome.mapping.login.alert"),
									ResourceUtil.getString("hsp.common.alert.positive.button"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											facebookByOAuth(oauth);
										}
									},
									ResourceUtil.getString("hsp.common.alert.negative.button"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											MappingView.this.closeView();
											HSPSilosService.setLoginResult(result);
										}
									},
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											MappingView.this.closeView();
											HSPSilosService.setLoginResult(result);
										}
									}
									, null
								);
							}
							else {
								// Other errors show the generic error alert. The view closes on
								// OK, and no login result is set.
								HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										MappingView.this.closeView();
									}
								});
							}
						}
			}
		});
	}
	
	private void facebookByOAuth(final OAuthData oauth) {
		// The progress dialog stays up until the response arrives and is closed first thing in the
		// callback.
		DialogManager.showProgressDialog(false);
		HSPLoginService.loginByOAuth("facebook", oauth, new HSPResHandler() {
			@Override
			public void onReceive(Object userdata, final HSPResult result,byte[] recData) {
						DialogManager.closeProgressDialog();
						Log.d(TAG, "loginByOAuth result : " + result);
						Log.d(TAG, "HSPLoginService.getExtraData : " + HSPSilosService.getExtraData());
						if(result.isSuccess()) {
							HSPLoginService.setWelcomeLogin(true);
							// On success, the view closes every view rather than only itself,
							// after marking this as a welcome login.
							MappingView.this.closeAllView();
						}
						else {
							Log.e(TAG, result.toString());
							// These two failure codes also close all views without an alert.
							if(result.getCode() == -2130706321) {
								MappingView.this.closeAllView();
							}
							else if(result.getCode() == 1310831) {
								MappingView.this.closeAllView();
							}
							else {
								HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										MappingView.this.closeView();
									}
								});
							}
						}
			}			
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is required for the session opened in facebookLogin to finish and invoke its
		// StatusCallback.
		Session.getActiveSession().onActivityResult(ResourceUtil.getActivity(), requestCode, resultCode, data);
		
        Log.d(TAG, "onActivityResult requestCode => " + requestCode + " resultCode => " + resultCode + " data : " + data);
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();
        Log.d(TAG, "onCreate => " + HSPInternalState.isLock());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
        Log.d(TAG, "onPause => " + HSPInternalState.isLock());
        // onPause releases the internal lock and onResume takes it again. The isLock checks make
        // repeated calls harmless.
        if(HSPInternalState.isLock()) {
        	HSPInternalState.unlock();
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        Log.d(TAG, "onResume => " + HSPInternalState.isLock());
        // If a login is still in progress when the view resumes, the progress dialog is shown
        // again.
        if (LoginService.getLoginService().isLoginProcessing()) {
        	DialogManager.showProgressDialog(false);
        }

        if(!HSPInternalState.isLock()) {
        	HSPInternalState.lock();
        }
	}
	@Override
	protected void onClose() {
		super.onClose();
        Log.d(TAG, "onClose => " + HSPInternalState.isLock());
        // Closing the view releases the internal lock taken in onResume.
        if(HSPInternalState.isLock()) {
        	HSPInternalState.unlock();
        }
	}
}
