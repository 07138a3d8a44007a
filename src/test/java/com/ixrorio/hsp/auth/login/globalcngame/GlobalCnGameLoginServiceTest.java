/*
 * Tests the installed login service end to end through SdkTestCase: the views it registers, an
 * OAuth login that needs no view, an SSO login that keeps the logged-in member, and the Facebook
 * profile that getIdpData returns until a guest login or a logout. Blocking service calls run on
 * background threads while the test idles the main looper, so that answers posted there can
 * arrive.
 */
package com.ixrorio.hsp.auth.login.globalcngame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.Session;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.auth.login.globalcngame.view.MappingView;
import com.ixrorio.hsp.server.LoginServer;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiUri;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.FutureTask;

public class GlobalCnGameLoginServiceTest extends SdkTestCase {
	private final LoginService mService = LoginService.getLoginService();

	private Map<String, String> idpData() throws Exception {
		// getIdpData blocks, so it runs off the main thread, and its result code must be 0 before
		// the map is used.
		LoginService.IdpData data = await(inBackground(() -> mService.getIdpData()));
		assertEquals(0, data.getResultCode());
		return data.getIdpDataMap();
	}

	@Test
	public void initializeRegistersBothViewsAndInstallsItself() {
		HSPUiUri mapping = HSPUiFactory.getUiUri("auth.mapping");
		assertEquals(MappingView.class.getName(), mapping.getClassName());
		assertEquals("false", mapping.getParameter("_topbarShow"));
		assertEquals("false", HSPUiFactory.getUiUri("auth.welcome").getParameter("_gnbShow"));
		assertTrue(mService instanceof GlobalCnGameLoginService);
	}

	@Test
	public void oauthLoginNeedsNoViewAndSsoLoginKeepsTheMember() throws Exception {
		OAuthData oauth = OAuthData.createGlobalGameGSquareOAuthData("", "", "service-token", "", 0, "");
		assertTrue(await(inBackground(() -> mService.login(game, "facebook", oauth))).isSuccess());
		// Asking the login server again with the same token gives the member id that getUserId is
		// expected to return.
		String member = LoginServer.loginByOAuth("facebook", "service-token").memberID;
		assertEquals(member, mService.getUserId());

		// With a member already set, the SSO login must succeed without starting the SDK's
		// Activity, which the last assert checks.
		assertTrue(await(login(true)).isSuccess());
		assertEquals(member, mService.getUserId());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void idpDataHoldsTheFacebookUserUntilLogout() throws Exception {
		FutureTask<HSPResult> login = login(false);
		openSdk();
		// Both consent checkboxes are tapped before the Facebook button.
		tap("hsp.auth.globalcngame.welcome.agreement.checkbox");
		tap("hsp.auth.globalcngame.welcome.personal.checkbox");
		tap("hsp.auth.globalcngame.welcome.facebook.login");
		answerFacebook(Activity.RESULT_OK, facebookUser("idp-token", "42", "Ann"));
		await(login);
		Map<String, String> data = idpData();
		assertEquals("42", data.get("user_id"));
		assertEquals("Ann", data.get("nickname"));
		// The image URL is built from user id "42" with a width and height of 158.
		assertEquals("http://graph.facebook.com/42/picture?width=158&height=158", data.get("profile_image_url"));

		// A guest login replaces the IdP member, and the profile must then be empty; idle lets the
		// posted answer run first.
		HSPLoginService.guestLogin((userdata, result, recData) -> { });
		idle();
		assertTrue(idpData().isEmpty());

		OAuthData oauth = OAuthData.createGlobalGameGSquareOAuthData("", "", "idp-token", "", 0, "");
		await(inBackground(() -> mService.login(game, "facebook", oauth)));
		// Logout must also close the active Facebook session and leave the profile empty.
		assertTrue(mService.logout().isSuccess());
		assertTrue(Session.getActiveSession().isClosed());
		assertTrue(idpData().isEmpty());
	}

	@Test(expected = RuntimeException.class)
	public void appLoginIsNotSupported() {
		// Expected to throw a RuntimeException.
		mService.appLogin(game, LoginService.HSPAuthType.HSP_AUTH_TYPE_GUEST, null);
	}
}
