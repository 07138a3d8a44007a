/*
 * Tests the mapping view, which ties a Facebook account to a logged-in guest, against the
 * in-memory LoginServer and the Facebook Session. Each test opens the view through openMapping,
 * which also stores the guest's member ID in mGuest. It then answers the Facebook login activity
 * and checks whether the activity finishes, which alert shows, which member is current and the
 * result code of any pending login.
 */
package com.ixrorio.hsp.auth.login.globalcngame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.Session;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.auth.login.globalcngame.SdkTestCase;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.server.LoginServer;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;

import org.junit.Test;

import java.util.concurrent.FutureTask;

public class MappingViewTest extends SdkTestCase {
	private String mGuest;

	/** Logs a guest in and opens the mapping view, in place of a running login's welcome view when inLogin. */
	private void openMapping(boolean inLogin) throws Exception {
		HSPLoginService.guestLogin((userdata, result, recData) -> { });
		idle();
		mGuest = HSPCore.getInstance().getMemberID();
		HSPUiUri uri = HSPUiFactory.getUiUri("auth.mapping");
		// The order differs by case: with inLogin the activity opens before the launch, and
		// _closecurrentview makes the new view take the current one's place; otherwise the launch
		// comes first and openSdk() follows.
		if (inLogin) {
			openSdk();
			uri.setParameter("_closecurrentview", "true");
		}
		HSPUiLauncher.getInstance().launch(uri);
		if (!inLogin) {
			openSdk();
		}
		idle();
	}

	/**
	 * Logs in with the token alone, all other OAuth fields empty or zero, off the main thread, and
	 * returns the member the token resolved to; a result equal to mGuest means the mapping
	 * attached the token to the guest.
	 */
	private String facebookLogin(String token) throws Exception {
		OAuthData oauth = OAuthData.createGlobalGameGSquareOAuthData("", "", token, "", 0, "");
		await(inBackground(() -> LoginService.getLoginService().login(game, "facebook", oauth)));
		return HSPCore.getInstance().getMemberID();
	}

	@Test
	public void mapsTheFacebookAccountThenMapsAnOpenSessionDirectly() throws Exception {
		openMapping(false);
		answerFacebook(Activity.RESULT_OK, facebookUser("mapping-token", "7", "Bo"));
		assertTrue(sdk.get().isFinishing());
		assertEquals(mGuest, facebookLogin("mapping-token"));

		// The first mapping left an opened session cached, so this time the view must finish
		// without starting the Facebook login activity.
		openMapping(false);
		assertNotEquals(Session.LOGIN_ACTION, shadowOf(sdk.get()).peekNextStartedActivityForResult().intent.getAction());
		assertTrue(sdk.get().isFinishing());
	}

	@Test
	public void anAccountOfAnotherMemberCanBeLoggedInInstead() throws Exception {
		// Giving the token a member first means the mapping meets a token that already belongs to
		// someone other than the guest.
		String owner = LoginServer.loginByOAuth("facebook", "taken-token").memberID;
		openMapping(false);
		answerFacebook(Activity.RESULT_OK, facebookUser("taken-token", "8", "Cy"));
		assertEquals(ResourceUtil.getString("hsp.auth.globalcngame.welcome.mapping.login.alert"), message(alert()));
		press(alert(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(owner, HSPCore.getInstance().getMemberID());
		assertTrue(HSPLoginService.isWelcomeLogin());
		assertTrue(sdk.get().isFinishing());
	}

	@Test
	public void decliningTheOtherAccountClosesWithTheMappingResult() throws Exception {
		LoginServer.loginByOAuth("facebook", "declined-token");
		// Round 0 declines with the negative button and round 1 cancels the dialog; both must end
		// the pending login with ALREADY_MAPPED and leave the guest logged in.
		for (int declined = 0; declined < 2; declined++) {
			LoginService.getLoginService().logout();
			FutureTask<HSPResult> login = login(false);
			openMapping(true);
			answerFacebook(Activity.RESULT_OK, facebookUser("declined-token", "9", "Di"));
			AlertDialog dialog = alert();
			if (declined == 0) {
				press(dialog, DialogInterface.BUTTON_NEGATIVE);
			} else {
				dialog.cancel();
				idle();
			}
			assertEquals(LoginServer.ALREADY_MAPPED, await(login).getCode());
			assertEquals(mGuest, HSPCore.getInstance().getMemberID());
		}
	}

	@Test
	public void facebookCancelClosesQuietlyAndAFailureAlerts() throws Exception {
		openMapping(false);
		answerFacebook(Activity.RESULT_CANCELED, null);
		assertTrue(sdk.get().isFinishing());
		assertEquals(0, dialogsShown());

		FutureTask<HSPResult> login = login(false);
		openMapping(true);
		// The error extra turns the same cancel result into a login failure, which shows the
		// failure alert and ends the pending login with code 16385.
		answerFacebook(Activity.RESULT_CANCELED, new Intent().putExtra("error", "network unreachable"));
		assertEquals(ResourceUtil.getString("hsp.auth.globalcngame.welcome.facebook.login.fail.alert"), message(alert()));
		assertEquals(16385, await(login).getCode());
	}

	@Test
	public void holdsTheInternalLockWhileResumed() throws Exception {
		openMapping(false);
		assertTrue(HSPInternalState.isLock());
		// Pausing releases the lock and resuming takes it again; once the Facebook cancel closes
		// the view, the lock stays released.
		sdk.pause();
		assertFalse(HSPInternalState.isLock());
		sdk.resume();
		assertTrue(HSPInternalState.isLock());
		answerFacebook(Activity.RESULT_CANCELED, null);
		assertFalse(HSPInternalState.isLock());
	}
}
