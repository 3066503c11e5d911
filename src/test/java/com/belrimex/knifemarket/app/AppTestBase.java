package com.belrimex.knifemarket.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StubServer;

/** Starts the backend stand-in once, empties it and the app's stored state before each test, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StubServer server;

	/** The screens this test built, by activity: ended after it, so that their timers tick no more in later tests. */
	protected final Map<Activity, ActivityController<?>> screens = new LinkedHashMap<Activity, ActivityController<?>>();

	@Before
	public void startServer() {
		if (server == null) {
			server = StubServer.start(8081);
		}
		server.reset();
		LocalData.getInstance().setUserInfo(null);
	}

	@After
	public void endScreens() {
		List<ActivityController<?>> built = new ArrayList<ActivityController<?>>(screens.values());
		for (int i = built.size() - 1; i >= 0; i--) {
			built.get(i).close();
		}
	}

	/** Registers a user the way the app does (RegCode, RegPhone, UpdUserinfo) and returns its id. */
	protected String registerUser(String phone, String password) {
		call("RegCode", "phone", phone, "codetype", "10");
		DataResult<UserInfo> reg = call("RegPhone", "phone", phone, "password", password, "phonecode", server.lastCode(phone));
		String id = reg.getData().getUser_id();
		call("UpdUserinfo", "user_id", id, "user_truename", "张三", "user_companyname", "刀具公司" + phone);
		return id;
	}

	/** Registers and logs in a user, keeping it in LocalData as LogActivity does. */
	protected UserInfo login(String phone) {
		registerUser(phone, "abc123");
		DataResult<UserInfo> result = call("Login", "name", phone, "password", "abc123", "user_pushid", "", "user_pushappkey", "1");
		UserInfo user = result.getData();
		user.setLogin(true);
		LocalData.getInstance().setUserInfo(user);
		return user;
	}

	/** One backend call through the app's own NetUtils; params are name/value pairs. */
	protected static <T> DataResult<T> call(String method, String... params) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		Type type = new TypeToken<DataResult<UserInfo>>() {}.getType();
		DataResult<T> result = NetUtils.getData(method, type, map, true);
		if (result == null || !"200".equals(result.getResCode())) {
			throw new AssertionError(method + " failed: " + (result == null ? null : result.getMsg()));
		}
		return result;
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = keep(Robolectric.buildActivity(cls, intent)).setup().get();
		idle();
		return activity;
	}

	/** Keeps a screen's controller so that the screen is ended after the test. */
	protected <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
		screens.put(controller.get(), controller);
		return controller;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	protected void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Waits for a toast with this text, as BToast shows it. */
	protected void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	protected String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null || t.getView() == null) {
			return null;
		}
		return ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
	}

	protected Intent waitForStarted(final Activity from) {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
