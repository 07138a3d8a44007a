/*
 * Drives the welcome view that a login started with login(false) shows. The tests cover its
 * orientation-dependent background, the two agreement checkboxes that gate both login buttons, the
 * terms links, guest play with its confirmation alert, Facebook login through Session, and back.
 * Tests tap views found by resource name and answer alerts and the Facebook activity. They then
 * await the login's FutureTask and check its success or code, the current member and the login
 * type.
 */
package com.ixrorio.hsp.auth.login.globalcngame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.facebook.Session;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.auth.login.globalcngame.SdkTestCase;
import com.ixrorio.hsp.server.LoginServer;
import com.ixrorio.hsp.ui.ResourceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

public class WelcomeViewTest extends SdkTestCase {
	private static final String AGREEMENT = "hsp.auth.globalcngame.welcome.agreement.checkbox";
	private static final String PERSONAL = "hsp.auth.globalcngame.welcome.personal.checkbox";
	private static final String GUEST = "hsp.auth.globalcngame.welcome.guest.play.button";
	private static final String FACEBOOK = "hsp.auth.globalcngame.welcome.facebook.login";

	/**
	 * Checks the upper image by its scale type and by the drawable it was created from, resolved
	 * by name in the game's package; the lower image only needs some background.
	 */
	private void assertBackground(String drawable, ImageView.ScaleType scaleType) {
		ImageView up = (ImageView) find("hsp.auth.welcome.bg.up");
		assertEquals(scaleType, up.getScaleType());
		assertEquals(game.getResources().getIdentifier(drawable, "drawable", game.getPackageName()), shadowOf(up.getDrawable()).getCreatedFromResId());
		assertNotNull(find("hsp.auth.welcome.bg.down").getBackground());
	}

	private void assertAlert(String message) {
		assertEquals(ResourceUtil.getString(message), message(alert()));
	}

	@Test
	public void opensByOrientationAndKeepsTheTicksOnRotation() throws Exception {
		login(false);
		openSdk();
		assertBackground("hsp_welcome_bg_up_port", ImageView.ScaleType.FIT_XY);
		tap(AGREEMENT);
		tap(PERSONAL);

		// After the switch to landscape qualifiers and the configuration change, the upper image
		// must move from the portrait FIT_XY drawable to the landscape CENTER_CROP one while both
		// ticks survive.
		RuntimeEnvironment.setQualifiers("+land");
		sdk.configurationChange(new Configuration(game.getResources().getConfiguration()));
		assertBackground("hsp_welcome_bg_up_land", ImageView.ScaleType.CENTER_CROP);
		assertTrue(((CheckBox) find(AGREEMENT)).isChecked());
		assertTrue(((CheckBox) find(PERSONAL)).isChecked());
	}

	@Test
	public void loginNeedsBothAgreements() throws Exception {
		login(false);
		openSdk();
		// Each missing tick gets its own alert. With none ticked, the guest button gives the
		// combined alert. With only the agreement ticked, Facebook gives the personal alert. The
		// next AGREEMENT tap unticks it, and with only personal ticked the guest button gives the
		// agreement alert.
		tap(GUEST);
		assertAlert("hsp.auth.globalcngame.welcome.agreement.personal.alert");
		tap(AGREEMENT);
		tap(FACEBOOK);
		assertAlert("hsp.auth.globalcngame.welcome.personal.alert");
		tap(AGREEMENT);
		tap(PERSONAL);
		tap(GUEST);
		assertAlert("hsp.auth.globalcngame.welcome.agreement.alert");
		assertEquals(3, dialogsShown());
		assertNotEquals(Session.LOGIN_ACTION, shadowOf(sdk.get()).peekNextStartedActivityForResult().intent.getAction());
		assertNull(HSPCore.getInstance().getMemberID());
	}

	@Test
	public void termsTextsOpenTheirPagesInsteadOfTheWelcomeView() throws Exception {
		// Each pair is a textview's resource name and the URL its page must load.
		String[][] links = { { "hsp.auth.globalcngame.welcome.agreement.textview", "http://localhost/terms" },
				{ "hsp.auth.globalcngame.welcome.personal.textview", "http://localhost/personal-info-collection" } };
		for (String[] link : links) {
			FutureTask<HSPResult> result = login(false);
			openSdk();
			tap(link[0]);
			// The guest button is gone, so the page took the welcome view's place; its WebView is
			// the first child of the content view's first child.
			assertNull(find(GUEST));
			ViewGroup content = sdk.get().findViewById(android.R.id.content);
			WebView page = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
			assertEquals(link[1], shadowOf(page).getLastLoadedUrl());
			sdk.get().onBackPressed();
			assertFalse(await(result).isSuccess());
		}
	}

	/** The README's example: a game's guest login. */
	@Test
	public void guestPlayLogsInAfterConfirmation() throws Exception {
		FutureTask<HSPResult> result = login(false);
		openSdk();
		tap(AGREEMENT);
		tap(PERSONAL);
		tap(GUEST);
		// Declining the confirmation only closes the alert and keeps the welcome view; the second
		// tap asks again, and accepting logs a guest in.
		press(alert(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(alert().isShowing());
		assertNotNull(find(GUEST));

		tap(GUEST);
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		HSPResult login = await(result);
		System.out.println("login result: " + login + ", member id: " + LoginService.getLoginService().getUserId());
		assertTrue(login.isSuccess());
		assertNotNull(HSPCore.getInstance().getMemberID());
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST, HSPCore.getInstance().loginType());
		assertTrue(sdk.get().isFinishing());
	}

	@Test
	public void facebookLoginCancelledFailedThenDone() throws Exception {
		FutureTask<HSPResult> result = login(false);
		openSdk();
		tap(AGREEMENT);
		tap(PERSONAL);
		tap(FACEBOOK);
		// A plain cancel shows no dialog and leaves the welcome view for another try; a cancel
		// with an error shows the failure alert; the third, successful answer completes the login
		// as an IdP member.
		answerFacebook(Activity.RESULT_CANCELED, null);
		assertEquals(0, dialogsShown());
		assertNotNull(find(GUEST));

		tap(FACEBOOK);
		answerFacebook(Activity.RESULT_CANCELED, new Intent().putExtra("error", "network unreachable"));
		assertAlert("hsp.auth.globalcngame.welcome.facebook.login.fail.alert");

		tap(FACEBOOK);
		answerFacebook(Activity.RESULT_OK, facebookUser("welcome-token", "42", "Ann"));
		assertTrue(await(result).isSuccess());
		// loginByOAuth returns the member already stored for this token rather than creating one,
		// so it names the member the view logged in.
		assertEquals(LoginServer.loginByOAuth("facebook", "welcome-token").memberID, HSPCore.getInstance().getMemberID());
		assertEquals(HSPCore.HSPLoginType.HSP_LOGIN_TYPE_IDP, HSPCore.getInstance().loginType());
	}

	@Test
	public void backClosesTheWelcomeViewAndLoginFails() throws Exception {
		FutureTask<HSPResult> result = login(false);
		openSdk();
		sdk.get().onBackPressed();
		assertEquals(16389, await(result).getCode());
		assertTrue(sdk.get().isFinishing());
	}
}
