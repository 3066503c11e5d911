/*
 * Splash screen that, once per launch, tries a silent login with the last saved credentials and
 * checks the server for a newer APK. It then either offers the update or opens MainActivity.
 * onCreate starts a Timer that posts to handler every 500 ms after a 100 ms delay; only the first
 * message starts StartRequestTask. The task returns whether an update exists. onPostExecute then
 * shows the update dialog through showDialog/onCreateDialog, or calls gotoActivity, which keeps
 * the splash visible for at least two seconds.
 */
package com.belrimex.knifemarket.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UpdateInfo;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.HttpUtils;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.JsonMethed;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.JsonUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StartActivity extends BaseActivity {

	/* 正在启动,提示过程开关 */
	boolean isStart = true;
	boolean isLogin = true; // 是否登录状态成功
	private final int DIALOG_NONETWORK = 0;
	private final int DIALOG_VERSIONUPDATE = 1;
	ImageView item_img;
	long stime;
	long etime;
	int ret = 1;
	UpdateInfo updateInfo;
	float versionCode = 1.00f;
	String apkUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		item_img = (ImageView) findViewById(R.id.item_img);
		// stime marks the start of the two-second minimum that goToMainActivity measures against.
		stime = System.currentTimeMillis();

		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 100, 500);

	}

	/**
	 * Sleeps for whatever remains of 2000 ms since onCreate. For example, 700 ms elapsed gives a
	 * 1300 ms sleep; at 2000 ms or more it starts at once. Its callers are onPostExecute and
	 * dialog clicks, so the sleep runs on the main thread.
	 */
	public void goToMainActivity() {
		etime = System.currentTimeMillis();
		long time = etime - stime;
		if (time < 2000) {
			try {
				Thread.sleep(2000 - time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
	}

	protected void goToLogActivity() {
		Intent intent = new Intent();
		intent.setClass(this, LogActivity.class);
		startActivity(intent);
	}

	private final Timer timer = new Timer();
	private TimerTask task;
	Handler handler = new Handler() {

		public void handleMessage(Message message) {
			// Ticks keep arriving every 500 ms, but isStart lets only the first one start the
			// task. All ticks are handled on the main thread, so the flag is only touched there.
			if (isStart) {
				isStart = false;
				new StartRequestTask().execute();
			}
			super.handleMessage(message);
		}

	};

	public void gotoActivity() {
		goToMainActivity();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The update dialog has one OK button, handled by gotoUpdateListener. Both buttons of the
		// network dialog go to networkListener, which opens the wireless settings either way.
		switch (id) {
		case DIALOG_NONETWORK:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.hint_Msg)
					.setMessage(R.string.msg_isSetNetwork)
					.setPositiveButton(R.string.ok, networkListener)
					.setNegativeButton(R.string.cancel, networkListener)
					.create();
			break;
		case DIALOG_VERSIONUPDATE:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.hint_Msg).setMessage("版本更新")
					.setPositiveButton(R.string.ok, gotoUpdateListener).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	DialogInterface.OnClickListener networkListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			startActivity(new Intent(android.provider.Settings.
					 ACTION_WIRELESS_SETTINGS));
		}
	};

	DialogInterface.OnClickListener gotoMainListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			gotoActivity();
		}
	};

	DialogInterface.OnClickListener gotoUpdateListener = new DialogInterface.OnClickListener() {
		// 跳转到系统浏览器（设置apk路径），下载安装.
		public void onClick(DialogInterface dialog, int whichButton) {
			// Without a download link the app moves on to MainActivity. With one, ACTION_VIEW
			// hands the URL to another app and this screen is left open.
			if (apkUrl == null || apkUrl.equals("")) {
				CustomToast.show("无更新下载链接！");
				gotoActivity();
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(apkUrl));
				startActivity(intent);
			}
		}
	};

	public class StartRequestTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPostExecute(Boolean result) {
			CommonUtils.disposeSoapDataException(result);
			
			// doInBackground always returns a primitive boolean, so this Boolean is never null.
			if(result){
				showDialog(DIALOG_VERSIONUPDATE);
			}else{
				gotoActivity();
			}
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean isUpdate = false;
			// LastLogin is cleared before the login attempt. It is written back only on a 200
			// reply or when no reply arrives. A non-200 reply or unparsable saved JSON leaves it
			// empty for the next start.
			String lastlogininfo = PreferencesUtils.getStringPreferences(
					"AccountManager_NAME", "LastLogin", "");
			PreferencesUtils.setStringPreferences("AccountManager_NAME",
					"LastLogin", "");
			if (lastlogininfo != null && !lastlogininfo.equals("")) {
				JsonObject jsonObject = JsonMethed
						.getJsonObject(JsonMethed.getJsonElement(lastlogininfo));
				if (jsonObject != null) {
					UserInfo userInfo = new Gson().fromJson(lastlogininfo,
							UserInfo.class);
					// Both phone and password must be present. The push id saved under
					// CONTACTS_NAME is sent with them, and user_pushappkey is always "1".
					if (userInfo.getUser_phone() != null
							&& userInfo.getUser_pwd() != null) {
						String pushId = PreferencesUtils.getStringPreferences(
								CommonUtils.CONTACTS_NAME, "PushId", "");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("name", userInfo.getUser_phone());
						map.put("password", userInfo.getUser_pwd());
						map.put("user_pushid", pushId);
						map.put("user_pushappkey", "1");
						Type classtype = new TypeToken<DataResult<UserInfo>>() {
						}.getType();
						DataResult<UserInfo> result = (DataResult<UserInfo>) NetUtils
								.getData("Login", classtype, map, true);
						// The server's user object is completed with the locally known phone,
						// password and push id and marked logged in. It is then stored in
						// LocalData and, as JSON, back into LastLogin, and isCanAutoLogin is set
						// to "1".
						if (result != null && result.getResCode().equals("200")) {
							isLogin = true;
							UserInfo uInfo = result.getData();
							uInfo.setLogin(true);
							uInfo.setUser_phone(userInfo.getUser_phone());
							uInfo.setUser_pwd(userInfo.getUser_pwd());
							uInfo.setUser_pushid(pushId);
							LocalData.getInstance().setUserInfo(uInfo);
							PreferencesUtils.setStringPreferences(
									"AccountManager_NAME", "LastLogin",
									new Gson().toJson(uInfo));
							PreferencesUtils.setStringPreferences(
									"isCanAutoLogin", "isCanAutoLogin", "1");
							LocalData.getInstance().setUserInfo(uInfo);
						} else if (result == null) {
							// Not reached (no network): the stored login stays for the next start.
							PreferencesUtils.setStringPreferences("AccountManager_NAME",
									"LastLogin", lastlogininfo);
						}
					}
				}
			}
			// Reads the whole update document as UTF-8, parses it into UpdateInfo and compares its
			// last version code with the installed versionCode. For example, 5 against 4 sets
			// isUpdate and keeps apkUrl. Any exception, including a network failure, leaves
			// isUpdate false.
			try {
				InputStream is = HttpUtils.readXMLDataFromInternet(ApiConfig
						.updateUrl());
				BufferedReader in = new BufferedReader(new InputStreamReader(
						is, "UTF-8"));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				in.close();
				JsonObject jsonObject_update = JsonUtils.getJsonObject(JsonUtils
						.getJsonElement(buffer.toString()));
				updateInfo = UpdateInfo.getFromJsonObject(jsonObject_update);
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				if(updateInfo != null && updateInfo.getLastVerCode()>pi.versionCode){
					isUpdate = true;
					apkUrl = updateInfo.getApkUrl();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isUpdate;
		}
	}
}
