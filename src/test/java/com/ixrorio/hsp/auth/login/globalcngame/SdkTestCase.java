/*
 * Base for Robolectric tests. Before each test it builds a plain game Activity, initializes
 * HSPCore and the login service with it, and clears the login state; after each test it destroys
 * any SDK Activity that was opened. Its helpers run blocking SDK calls on daemon threads and spin
 * the main looper until they finish, because the SDK posts its answers there. Other helpers open
 * the SDK Activity that the game started, tap tagged views, read alert dialogs and feed back
 * Facebook's login result.
 */
package com.ixrorio.hsp.auth.login.globalcngame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.Session;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.ui.HSPUiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Starts the SDK as a game does and drives its Activity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	protected Activity game;
	protected ActivityController<HSPUiActivity> sdk;

	@Before
	public void startGame() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		HSPCore.initialize(game);
		GlobalCnGameLoginService.initialize(game);
		// Logging out and then clearing HSPCore's member starts each test with nobody logged in,
		// whatever earlier tests did.
		LoginService.getLoginService().logout();
		HSPCore.getInstance().setLogin(null, null);
	}

	@After
	public void closeSdk() {
		if (sdk != null) {
			sdk.destroy();
		}
	}

	/** Runs the call off the UI thread, as a game calls the login service. */
	protected static <T> FutureTask<T> inBackground(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		Thread thread = new Thread(task);
		// A daemon thread, so a call that stays blocked, such as a login whose views never close,
		// does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	protected static FutureTask<HSPResult> login(final boolean isSSO) {
		return inBackground(new Callable<HSPResult>() {
			public HSPResult call() {
				// The Activity argument is null.
				return LoginService.getLoginService().login(null, isSSO);
			}
		});
	}

	/** Idles the UI thread until the background call has returned. */
	protected static <T> T await(FutureTask<T> task) throws Exception {
		// Up to 1000 rounds of idling and 5 ms sleeps, about 5 s in all; after that, get waits
		// without a limit.
		for (int i = 0; i < 1000 && !task.isDone(); i++) {
			idle();
			Thread.sleep(5);
		}
		return task.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the SDK's Activity that the game's Activity started. */
	protected HSPUiActivity openSdk() throws Exception {
		Intent intent = null;
		// Polls the game's started intents in the same way, because launch posts its startActivity
		// to the main looper and the background login must reach that call first.
		for (int i = 0; i < 1000 && intent == null; i++) {
			idle();
			intent = shadowOf(game).getNextStartedActivity();
			Thread.sleep(5);
		}
		sdk = Robolectric.buildActivity(HSPUiActivity.class, intent).setup();
		return sdk.get();
	}

	protected View find(String tag) {
		// Views are found by their tag under the Activity's content root.
		return sdk.get().findViewById(android.R.id.content).findViewWithTag(tag);
	}

	protected void tap(String tag) {
		find(tag).performClick();
		idle();
	}

	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static int dialogsShown() {
		return ShadowAlertDialog.getShownDialogs().size();
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	protected static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Answers Facebook's login activity with the user's result. */
	protected void answerFacebook(int resultCode, Intent data) {
		// The SDK Activity's next activity started for a result must be Facebook's login action;
		// the given result is then delivered to it.
		Intent login = shadowOf(sdk.get()).getNextStartedActivityForResult().intent;
		assertEquals(Session.LOGIN_ACTION, login.getAction());
		shadowOf(sdk.get()).receiveResult(login, resultCode, data);
		idle();
	}

	protected static Intent facebookUser(String token, String userId, String name) {
		return new Intent().putExtra("access_token", token).putExtra("expires", 4102444800000L).putExtra("user_id", userId).putExtra("name", name);
	}

}
