/*
 * Robolectric tests of the start screen: whether a launch goes on to MainActivity logged in or as
 * a guest, and whether a newer version brings up the update dialog. Each test prepares accounts on
 * the test server, sets the LocalData user to null so the next StartActivity behaves like a fresh
 * launch, then checks the resulting user or the next started activity.
 */
package com.belrimex.knifemarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

public class StartActivityTest extends AppTestBase {

	private static final String PHONE = "13800000001";

	@Test
	public void rememberedLoginIsRenewedAtStartWithPushIdAndGuestStartsAsGuest() {
		assertEquals(MainActivity.class.getName(), startToMain().getComponent().getClassName());
		assertFalse(LocalData.getInstance().getUserInfo().isLogin());

		logInRemembered();
		// The login call sends no push id, so the assertion below can only pass if StartActivity's
		// own renewal sends the registration id.
		call("Login", "name", PHONE, "password", "abc123"); // the server forgets the push id
		LocalData.getInstance().setUserInfo(null); // the app is started anew

		startToMain();
		UserInfo user = LocalData.getInstance().getUserInfo();
		assertTrue(user.isLogin());
		DataResult<UserInfo> onServer = call("GetUserInfo", "token", user.getUser_token());
		String pushId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
		// Without this check, an empty id on both sides would let the next assertion pass.
		assertNotEquals("", pushId);
		assertEquals(pushId, onServer.getData().getUser_pushid());

		server.rejectUser(PHONE, "资料不全"); // the remembered login is refused: a guest again
		LocalData.getInstance().setUserInfo(null);
		startToMain();
		assertFalse(LocalData.getInstance().getUserInfo().isLogin());
	}

	@Test
	public void rememberedLoginOutlivesAStartWithoutNetwork() {
		logInRemembered();
		server.stop();
		server = null;
		LocalData.getInstance().setUserInfo(null); // the app is started anew, offline
		startToMain();
		// With no server, the remembered login cannot be renewed, so this launch ends as a guest.
		assertFalse(LocalData.getInstance().getUserInfo().isLogin());

		startServer(); // the backend is back, with the same account
		// The restarted server needs the account again before the remembered phone and password
		// can log in.
		registerUser(PHONE, "abc123");
		startToMain();
		assertTrue(LocalData.getInstance().getUserInfo().isLogin());
	}

	@Test
	public void newerVersionOffersTheUpdate() {
		String apk = RuntimeEnvironment.getApplication().getString(R.string.base_url) + "/knifemarket.apk";
		server.setLatestVersion(2, apk);
		StartActivity start = open(StartActivity.class);
		// Passing null accepts any dialog that is showing.
		AlertDialog dialog = waitForDialog(null);
		assertEquals("版本更新", shadowOf(dialog).getMessage().toString());
		ok(dialog);
		// The positive button opens the download link with ACTION_VIEW.
		Intent browser = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(apk, browser.getDataString());

		server.setLatestVersion(2, ""); // no download link: on to MainActivity
		start = open(StartActivity.class);
		// Passing the earlier dialog makes the wait skip it, because the latest shadow dialog is
		// still that one until a new one appears.
		ok(waitForDialog(dialog));
		assertEquals("无更新下载链接！", toast());
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	/** A registered user logs in with 记住密码 ticked. */
	private void logInRemembered() {
		registerUser(PHONE, "abc123");
		LogActivity log = open(LogActivity.class);
		type(log, R.id.et_log_inputphone, PHONE);
		type(log, R.id.et_log_inputpassword, "abc123");
		((CheckBox) log.findViewById(R.id.cb_log_rememberpsw)).setChecked(true);
		click(log, R.id.btn_log);
		waitForStarted(log);
	}

	/**
	 * Returns the intent StartActivity starts next.
	 */
	private Intent startToMain() {
		return waitForStarted(open(StartActivity.class));
	}

	private void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the click's follow-up work run before the caller checks started activities or
		// toasts.
		idle();
	}

	/**
	 * Polls until the latest AlertDialog is a different one from old and is showing.
	 */
	private AlertDialog waitForDialog(final AlertDialog old) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d != old && d.isShowing();
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
