package com.ixrorio.hsp.auth.login.globalcngame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.globalcngame.SdkTestCase;
import com.ixrorio.hsp.ui.HSPUiActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

public class WelcomeViewTest extends SdkTestCase {
	private static final String AGREEMENT = "hsp.auth.globalcngame.welcome.agreement.checkbox";
	private static final String PERSONAL = "hsp.auth.globalcngame.welcome.personal.checkbox";
	private static final String GUEST = "hsp.auth.globalcngame.welcome.guest.play.button";
	private static final String FACEBOOK = "hsp.auth.globalcngame.welcome.facebook.login";

	private int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private int drawableId(String name) {
		return game.getResources().getIdentifier(name, "drawable", game.getPackageName());
	}

	@Test
	public void opensWithTheLayoutAndThemeOfTheOrientation() throws Exception {
		login(false);
		openSdk();
		ImageView up = (ImageView) find("hsp.auth.welcome.bg.up");
		assertEquals(ImageView.ScaleType.FIT_XY, up.getScaleType());
		assertEquals(drawableId("hsp_welcome_bg_up_port"), drawableOf(up));
		assertNotNull(find("hsp.auth.welcome.bg.down").getBackground());

		RuntimeEnvironment.setQualifiers("+land");
		sdk.configurationChange(new Configuration(game.getResources().getConfiguration()));
		up = (ImageView) find("hsp.auth.welcome.bg.up");
		assertEquals(ImageView.ScaleType.CENTER_CROP, up.getScaleType());
		assertEquals(drawableId("hsp_welcome_bg_up_land"), drawableOf(up));
	}
}
