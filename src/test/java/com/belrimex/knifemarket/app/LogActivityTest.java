/*
 * Runs LogActivity against the test backend through its input fields and login button. A
 * registered phone and password start MainActivity and leave LocalData logged in with that phone.
 * Empty or short input and a wrong password only raise toasts and start no screen. With the server
 * stopped, the screen shows the network error, and HttpUtils still returns a fail envelope that
 * parses.
 */
package com.belrimex.knifemarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.net.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.apache.http.NameValuePair;

import org.junit.Test;

import java.util.ArrayList;

public class LogActivityTest extends AppTestBase {

	@Test
	public void registeredUserLogsInByPhone() {
		registerUser("13800000001", "abc123");
		LogActivity log = open(LogActivity.class);
		type(log, R.id.et_log_inputphone, "13800000001");
		type(log, R.id.et_log_inputpassword, "abc123");
		click(log, R.id.btn_log);
		Intent next = waitForStarted(log);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(LocalData.getInstance().getUserInfo().isLogin());
		assertEquals("13800000001", LocalData.getInstance().getUserInfo().getUser_phone());
	}

	@Test
	public void loginChecksInputsAndShowsServerMessage() {
		registerUser("13800000001", "abc123");
		LogActivity log = open(LogActivity.class);
		click(log, R.id.btn_log);
		// Empty input is caught on the click itself, so the toast is read at once rather than
		// waited for.
		assertEquals("请输入用户名", toast());
		// Seven digits fail the phone-or-email format check before any request is made.
		type(log, R.id.et_log_inputphone, "1380000");
		click(log, R.id.btn_log);
		assertEquals("请输入正确的手机号或邮箱", toast());
		type(log, R.id.et_log_inputphone, "13800000001");
		type(log, R.id.et_log_inputpassword, "wrong1");
		click(log, R.id.btn_log);
		// A wrong password passes the local checks, so its message arrives later with the server's
		// reply and must be waited for.
		waitForToast("密码错误");
		assertFalse(LocalData.getInstance().getUserInfo().isLogin());
		assertNull(shadowOf(log).getNextStartedActivity());
	}

	@Test
	public void unreachableBackendShowsNetworkError() {
		// With the server stopped, the login request fails at the connection.
		server.stop();
		server = null;
		LogActivity log = open(LogActivity.class);
		type(log, R.id.et_log_inputphone, "13800000001");
		type(log, R.id.et_log_inputpassword, "abc123");
		click(log, R.id.btn_log);
		waitForToast("网络异常，请查看网络配置！");
		assertFalse(LocalData.getInstance().getUserInfo().isLogin());
		// What the app's HTTP layer answers then: a fail envelope that still parses.
		JsonObject reply = new Gson().fromJson(HttpUtils.getPostResult(ApiConfig.getMethodUrl("Login"),
				new ArrayList<NameValuePair>()), JsonObject.class);
		assertEquals(HttpUtils.HTTP_RESULT_FAIL, reply.get("result").getAsInt());
		// Only the prefix is fixed; the rest of the message is not checked.
		assertTrue(reply.get("message").getAsString().startsWith("IO异常！"));
	}
}
