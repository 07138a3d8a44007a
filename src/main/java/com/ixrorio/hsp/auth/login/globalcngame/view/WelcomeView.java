/*
 * Shows the welcome screen that gates sign-in behind two consent checkboxes and offers Facebook or
 * guest login. The constructor inflates a portrait and a landscape layout, wires the same
 * listeners into both, sizes and themes them, then shows the one matching the current orientation.
 * The checkbox state lives in shared fields, so onRotate copies it into whichever layout becomes
 * visible. Both login paths check mIsProcessing and the consent flags under one lock before
 * starting. Only the login result handlers clear mIsProcessing, set the welcome-login flag and
 * close the views.
 */
package com.ixrorio.hsp.auth.login.globalcngame.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.HSPUiTheme;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;

public class WelcomeView extends ContentViewContainer {
	
	/**
	 * Log tag used by every message in this class.
	 */
	private static final String TAG = "WelcomeView";

	/**
	 * Reference size of the top background image in the portrait layout. Only the height-to-width
	 * ratio matters, since resizeHeightWithDeviceScrn scales the height to the screen width.
	 */
	private static final int WELCOMEVIEW_PORT_WIDTH_SIZE = 480;
	private static final int WELCOMEVIEW_PORT_HEIGHT_SIZE = 459;
	
	/**
	 * Reference size of the top background image in the landscape layout. It is used the same way
	 * as the portrait pair, but scaled against the long side of the screen.
	 */
	private static final int WELCOMEVIEW_LAND_WIDTH_SIZE = 800;
	private static final int WELCOMEVIEW_LAND_HEIGHT_SIZE = 252;
	
	/**
	 * Supplies optional theme overrides for the background images and their scale type, read once
	 * by applyUiTheme.
	 */
	private final GlobalWelcomeViewTheme mTheme;
	
	/**
	 * Both layouts stay alive for the life of the view, so setView can swap between them on
	 * rotation without inflating again.
	 */
	private final View mPortView;
	private final View mLandView;
	
	/**
	 * An empty array used only as a monitor. It guards mIsProcessing between click handlers and
	 * the asynchronous login callbacks.
	 */
	private final Object[] lock = new Object[0];
	
	/**
	 * Consent state shared by both layouts. The checkbox listeners in either layout write these
	 * fields, and checkAgreement and onRotate read them.
	 */
	private boolean mAgreementChecked = false;
	private boolean mPersonalChecked = false;
	/**
	 * True while a Facebook or guest login is in flight. Further login clicks are ignored until a
	 * result handler clears it.
	 */
	private boolean mIsProcessing = false;
	
	public WelcomeView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "WelcomeView");
		
		// Clears the welcome-login flag up front. Only a successful login in this view sets it
		// back to true.
		HSPLoginService.setWelcomeLogin(false);
		
		mTheme = new GlobalWelcomeViewTheme();
		mPortView = ResourceUtil.getLayout("hsp_auth_globalcngame_welcome_port");
		mLandView = ResourceUtil.getLayout("hsp_auth_globalcngame_welcome_land");
		
		initView(mPortView, false);
		initView(mLandView, true);
		
		applyUiTheme();
		
		// Picks the layout to display now. The same method runs again on every later orientation
		// change.
		onRotate(DeviceController.getOrientation());
	}
	
	/**
	 * Runs once for each layout, so each of the two views gets its own listeners, which all update
	 * the same shared fields.
	 */
	private void initAgreement(View view) {
		CheckBox agreeCheckBox = (CheckBox)view.findViewWithTag("hsp.auth.globalcngame.welcome.agreement.checkbox");
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mAgreementChecked = isChecked;
			}
		});
		
		TextView goCommonTermsTextView = (TextView)view.findViewWithTag("hsp.auth.globalcngame.welcome.agreement.textview");		
		goCommonTermsTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the terms screen with the same three navigation parameters that the
				// personal-info link uses below.
				HSPUiUri termsUrl = HSPUiFactory.getUiUri("supports.terms.ixrorio");
				termsUrl.setParameter("_gnbShow", "false");
				termsUrl.setParameter("_history", "false");
				termsUrl.setParameter("_closecurrentview", "true");
				HSPUiLauncher.getInstance().launch(termsUrl);
			}
		});
		
		CheckBox personalCheckBox = (CheckBox)view.findViewWithTag("hsp.auth.globalcngame.welcome.personal.checkbox");
		personalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mPersonalChecked = isChecked;
			}
		});
		
		TextView goPersonalTermsTextView = (TextView)view.findViewWithTag("hsp.auth.globalcngame.welcome.personal.textview");		
		goPersonalTermsTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the terms link, this opens a generic webview and passes the personal-info
				// collection URL in the weburl parameter.
				String url = LncInfoManager.getPersonalInfoCollectionUrl();
				HSPUiUri termsUrl = HSPUiFactory.getUiUri("webview");
				termsUrl.setParameter("weburl", url);	
				termsUrl.setParameter("_gnbShow", "false");
				termsUrl.setParameter("_history", "false");
				termsUrl.setParameter("_closecurrentview", "true");
				HSPUiLauncher.getInstance().launch(termsUrl);
			}
		});
	}
	
	private void initFacebookLogin(View view) {
		TextView facebookLogin = (TextView)view.findViewWithTag("hsp.auth.globalcngame.welcome.facebook.login");
		// Looks up the IdP record for the configured login IdP once, when the layout is wired. The
		// click handler and the session callback capture its id, secret and client id.
		final LncIdpInfo lncIdpInfo = LncInfoManager.getIdpInfo(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp());
		final String consumerkey = lncIdpInfo.getId();
		final String consumerSecret = lncIdpInfo.getSecret();
		final String channelId = lncIdpInfo.getClientId();
		
		facebookLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				synchronized (lock) {
					Log.d(TAG, "Facebook Login: " + mIsProcessing);
					
					// Ignore the click while another login is running. The agreement check comes
					// next, so no consent alert is shown during a login in progress.
					if(mIsProcessing) {
						return;
					}
					
					if(!checkAgreement()) {
						return;
					}
					
					// Set before the session opens, so a second tap is rejected while the Facebook
					// flow is on screen.
					mIsProcessing = true;
					Session.openActiveSession(ResourceUtil.getActivity(),
							true, consumerkey,
							new Session.StatusCallback() {
						@Override
						public void call(final Session session, SessionState state, Exception exception) {
							Log.d(TAG, "SessionState::" + state.toString());
							// The callback may fire for other session states. Only opened and
							// closed states act, and all others leave mIsProcessing true.
							if (session.isOpened() || session.isClosed()) {
								// An opened session goes on to log in; a closed one ends the attempt.
								synchronized (lock) {
									// An opened session keeps the flag set because facebookByOAuth
									// is about to start a server login, and that handler clears
									// it. A closed session clears it here so the buttons work
									// again.
									mIsProcessing = session.isOpened();
								}
								if (session.isOpened()) {
									// Builds the OAuth data from the IdP id and secret plus the
									// session token and expiry time in milliseconds. The two empty
									// strings fill arguments this flow does not use.
									OAuthData oAuthData = OAuthData.createGlobalGameGSquareOAuthData(consumerkey, consumerSecret, 
											session.getAccessToken(), "", 
											session.getExpirationDate().getTime(), "");
									Log.d(TAG, "@@@@ facebook consumerkey:" + consumerkey + " channelId:" + channelId);
									facebookByOAuth(oAuthData);
									
								} else if (exception != null) {
									Log.e(TAG, exception.toString());
									
									String exceptionMsg = exception.getMessage();
									// A failure whose message starts with this prefix gets no
									// alert. Any other exception shows the generic Facebook
									// failure dialog.
									if (!exceptionMsg.startsWith("Log in attempt")) {
										DialogManager.showAlertDialogWithOkButton(
												ResourceUtil.getString("hsp.auth.globalcngame.welcome.facebook.login.fail.alert.title"),
												ResourceUtil.getString("hsp.auth.globalcngame.welcome.facebook.login.fail.alert"), null);
									}
								}
							}
						}
					});
				}
			}
		});
	}
	
	private void initGuestLogin(View view) {
		TextView guestLogin = (TextView)view.findViewWithTag("hsp.auth.globalcngame.welcome.guest.play.button");
		guestLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				synchronized (lock) {
					Log.d(TAG, "Guest Login: " + mIsProcessing);
					
					// Unlike the Facebook path, this does not set mIsProcessing. The flag is only
					// set once the user confirms the dialog and guestLogin runs.
					if(mIsProcessing) {
						return;
					}
					
					if(!checkAgreement()) {
						return;
					}
					
					DialogManager.showAlertDialogWithOkCancelButton(
							ResourceUtil.getString("hsp.auth.globalcngame.welcome.guest.login.alert.title"),
							ResourceUtil.getString("hsp.auth.globalcngame.welcome.guest.login.alert"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									guestLogin();
								}
							},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
			}			
		});
	}
	
	/**
	 * Shows a non-cancelable progress dialog and marks a login as running. It then calls the guest
	 * login service and undoes both in its handler before looking at the result.
	 */
	private void guestLogin() {
		DialogManager.showProgressDialog(false);
		
		synchronized (lock) {
			mIsProcessing = true;
		}
		
		HSPLoginService.guestLogin(new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result, byte[] recData) {
				DialogManager.closeProgressDialog();
				
				synchronized (lock) {
					mIsProcessing = false;
				}
				
				// Code 0 means success. The welcome-login flag is set before closeAllView so that
				// code reacting to the closing views sees it.
				if(result.getCode() == 0) {
					HSPLoginService.setWelcomeLogin(true);
					closeAllView();
				} else {
					Log.e(TAG, "guestLogin failed: " + result.getCode());
					// These two result codes also close every view instead of showing an error.
					// Any other failure shows the error dialog and leaves the welcome screen open.
					if((result.getCode() == -2130706321) || (result.getCode() == 1310831)) {
						closeAllView();	
					} else {
						HSPResultUtil.showErrorAlertDialog(result);
					}
				}
			}
		});
	}
	
	/**
	 * Both layouts are sized against the screen when the view is built, not when they are later
	 * shown.
	 */
	private void initView(View view, boolean isLandScape) {
		if(isLandScape){
			resizeHeightWithDeviceScrn(view, isLandScape, WELCOMEVIEW_LAND_WIDTH_SIZE, WELCOMEVIEW_LAND_HEIGHT_SIZE);
		}else{
			resizeHeightWithDeviceScrn(view, isLandScape, WELCOMEVIEW_PORT_WIDTH_SIZE, WELCOMEVIEW_PORT_HEIGHT_SIZE);
		}
		
		initAgreement(view);
		
		initFacebookLogin(view);
		
		initGuestLogin(view);
	}
	
	/**
	 * Sets the height of the top background image so it keeps its reference aspect ratio across
	 * the screen. The ratio comes from imgHeight and imgWidth, and integer division truncates the
	 * result.
	 */
	private void resizeHeightWithDeviceScrn(View view, boolean isLandScape, int imgWidth, int imgHeight){
	
		final WindowManager window = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		final Display dis = window.getDefaultDisplay();
		final int deviceWidth;
		final int deviceHeight;
		
		// Converts the display size to portrait terms. deviceWidth becomes the portrait width and
		// deviceHeight the portrait height, whichever way the device is held.
		if(DeviceController.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
			deviceWidth = dis.getWidth();
			deviceHeight = dis.getHeight();
		}else{
			deviceWidth = dis.getHeight();
			deviceHeight = dis.getWidth();
		}
		
		final int resizeImgForScrn;
		
		if(isLandScape){
			// In landscape the portrait height is the on-screen width. For a 720x1280 screen,
			// 1280*252/800 gives 403.2, which truncates to 403 px.
			resizeImgForScrn = (deviceHeight * imgHeight)/imgWidth;
		}else{
			// For the same 720x1280 screen in portrait, 720*459/480 gives 688.5, which truncates
			// to 688 px.
			resizeImgForScrn = (deviceWidth * imgHeight)/imgWidth;
		}
		
		Log.d(TAG, "resizeImgForScrn : " + resizeImgForScrn + " : imgHeight : " + imgHeight + " : imgWidth : " + imgWidth);

		ImageView welcomeBgUp = (ImageView)view.findViewWithTag("hsp.auth.welcome.bg.up");
		ViewGroup.LayoutParams lp = welcomeBgUp.getLayoutParams();
		// Only the field in the existing LayoutParams object is changed, before the layout is ever
		// attached.
		lp.height = resizeImgForScrn;
	}
	
	@Override
	public void onRotate(int orientation) {
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setView(mPortView);

			CheckBox agreeCheckBox = (CheckBox)mPortView.findViewWithTag("hsp.auth.globalcngame.welcome.agreement.checkbox");
			// The hidden layout's checkboxes may be stale, so the shared consent flags are pushed
			// into the now-visible copies. This fires their listeners, which write back the same
			// values.
			agreeCheckBox.setChecked(mAgreementChecked);
		
			CheckBox personalCheckBox = (CheckBox)mPortView.findViewWithTag("hsp.auth.globalcngame.welcome.personal.checkbox");
			personalCheckBox.setChecked(mPersonalChecked);
		} else {
			setView(mLandView);
		
			CheckBox agreeCheckBox = (CheckBox)mLandView.findViewWithTag("hsp.auth.globalcngame.welcome.agreement.checkbox");
			agreeCheckBox.setChecked(mAgreementChecked);
		
			CheckBox personalCheckBox = (CheckBox)mLandView.findViewWithTag("hsp.auth.globalcngame.welcome.personal.checkbox");
			personalCheckBox.setChecked(mPersonalChecked);
		}
	}
	
	/**
	 * Sends the Facebook token to the login service under a progress dialog. Every outcome clears
	 * mIsProcessing, including the one left set by the session callback.
	 */
	private void facebookByOAuth(OAuthData auth) {
		DialogManager.showProgressDialog(false);
		
		HSPLoginService.loginByOAuth("facebook", auth, new HSPResHandler() {
			@Override
			public void onReceive(Object context, HSPResult result,
					byte[] recData) {
				DialogManager.closeProgressDialog();
				
				synchronized (lock) {
					mIsProcessing = false;
				}
				
				Log.d(TAG, "loginByOAuth result : " + result);
				Log.d(TAG, "HSPLoginService.getExtraData : " + HSPSilosService.getExtraData());
				if (result.isSuccess()) {
					HSPLoginService.setWelcomeLogin(true);
					closeAllView();
				} else {
					Log.e(TAG, result.toString());
					// The same two codes as in guestLogin close every view. Other failures show an
					// error whose button closes only this view, so guest login and Facebook differ
					// here.
					if ((result.getCode() == -2130706321)
							|| (result.getCode() == 1310831)) {
						closeAllView();							
					} else {
						HSPResultUtil
								.showErrorAlertDialog(
										result,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												closeView();
											}
										});
					}
				}
			}
		});
	}
	
	/**
	 * Shows at most one alert for whichever consent is missing: a combined message when both are
	 * unchecked, otherwise the message for the single missing one. It returns true only when both
	 * are checked.
	 */
	private boolean checkAgreement() {
		if(!mAgreementChecked && !mPersonalChecked) {
			DialogManager.showAlertDialogWithOkButton(
					ResourceUtil.getString("hsp.auth.globalcngame.welcome.agreement.alert.title"),
					ResourceUtil.getString("hsp.auth.globalcngame.welcome.agreement.personal.alert"),
					null);
		} else if(!mAgreementChecked) {
			DialogManager.showAlertDialogWithOkButton(
					ResourceUtil.getString("hsp.auth.globalcngame.welcome.agreement.alert.title"),
					ResourceUtil.getString("hsp.auth.globalcngame.welcome.agreement.alert"), null);
		} else if(!mPersonalChecked) {
			DialogManager.showAlertDialogWithOkButton(
					ResourceUtil.getString("hsp.auth.globalcngame.welcome.personal.alert.title"),
					ResourceUtil.getString("hsp.auth.globalcngame.welcome.personal.alert"), null);
		}
		
		return mAgreementChecked && mPersonalChecked;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to the active Facebook session so the login flow it started
		// can finish and reach the StatusCallback.
		Session.getActiveSession().onActivityResult(ResourceUtil.getActivity(), requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Log.d(TAG, "onPause => " + HSPInternalState.isLock());
		// Releases the global HSP lock if one is held when this view pauses.
		if (HSPInternalState.isLock()) {
			HSPInternalState.unlock();
		}
	}	
	
	/**
	 * Applies theme overrides to both layouts. Each image or scale type is replaced only when its
	 * theme key is set and resolves to a drawable or known scale type. Otherwise the layout's
	 * default stays.
	 */
	private void applyUiTheme() {
		ImageView welcomeBgUpPort = (ImageView)mPortView.findViewWithTag("hsp.auth.welcome.bg.up");
		LinearLayout welcomeBgDownPort = (LinearLayout)mPortView.findViewWithTag("hsp.auth.welcome.bg.down");
		
		String bgImageUpPort = mTheme.getBackgroundImageUpPort();
		if(bgImageUpPort != null) {
			Drawable d = ResourceUtil.getDrawable(bgImageUpPort);
			if(d != null) {
				welcomeBgUpPort.setImageDrawable(d);
			}
		}
		
		String bgImageDownPort = mTheme.getBackgroundImageDownPort();
		if(bgImageDownPort != null) {
			Drawable d = ResourceUtil.getDrawable(bgImageDownPort);
			if(d != null) {
				welcomeBgDownPort.setBackgroundDrawable(d);
			}
		}
		
		String bgImageScaleTypePort = mTheme.getBackgroundImageScaleTypePort();
		if(bgImageScaleTypePort != null) {
			ImageView.ScaleType scaleType = HSPUiTheme.getScaleType(bgImageScaleTypePort);
			if(scaleType != null) {
				welcomeBgUpPort.setScaleType(scaleType);
			}
		}
		
		ImageView welcomeBgUpLand = (ImageView)mLandView.findViewWithTag("hsp.auth.welcome.bg.up");
		LinearLayout welcomeBgDownLand = (LinearLayout)mLandView.findViewWithTag("hsp.auth.welcome.bg.down");
		
		String bgImageUpLand= mTheme.getBackgroundImageUpLand();
		if(bgImageUpLand != null) {
			Drawable d = ResourceUtil.getDrawable(bgImageUpLand);
			if(d != null) {
				welcomeBgUpLand.setImageDrawable(d);
			}
		}
		
		String bgImageDownLand = mTheme.getBackgroundImageDownLand();
		if(bgImageDownLand != null) {
			Drawable d = ResourceUtil.getDrawable(bgImageDownLand);
			if(d != null) {
				welcomeBgDownLand.setBackgroundDrawable(d);
			}
		}
		
		String bgImageScaleTypeLand = mTheme.getBackgroundImageScaleTypeLand();
		if(bgImageScaleTypeLand != null) {
			ImageView.ScaleType scaleType = HSPUiTheme.getScaleType(bgImageScaleTypeLand);
			if(scaleType != null) {
				welcomeBgUpLand.setScaleType(scaleType);
			}
		}
	}
	
	/**
	 * Reads the welcome-view keys from HSPUiTheme. Each getter returns the item for one key, and a
	 * null result means no override.
	 */
	private class GlobalWelcomeViewTheme {
		private final HSPUiTheme theme;
		
		GlobalWelcomeViewTheme() {
			theme = new HSPUiTheme();
		}
		
		String getBackgroundImageUpPort() {
			return theme.getUiThemeItem("GLOBALCNGAME_WELCOME_VIEW_BACKGROUND_IMAGE_UP_PORT");
		}
		
		String getBackgroundImageDownPort() {
			return theme.getUiThemeItem("GLOBALCNGAME_WELCOME_VIEW_BACKGROUND_IMAGE_DOWN_PORT");
		}
		
		String getBackgroundImageUpLand() {
			return theme.getUiThemeItem("GLOBALCNGAME_WELCOME_VIEW_BACKGROUND_IMAGE_UP_LAND");
		}
		
		String getBackgroundImageDownLand() {
			return theme.getUiThemeItem("GLOBALCNGAME_WELCOME_VIEW_BACKGROUND_IMAGE_DOWN_LAND");
		}
		
		String getBackgroundImageScaleTypePort() {
			return theme.getUiThemeItem("GLOBALCNGAME_WELCOME_VIEW_BACKGROUND_IMAGE_SCALE_TYPE_PORT");
		}
		
		String getBackgroundImageScaleTypeLand() {
			return theme.getUiThemeItem("GLOBALCNGAME_WELCOME_VIEW_BACKGROUND_IMAGE_SCALE_TYPE_LAND");
		}
	}
}
