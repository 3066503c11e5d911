/*
 * Settings screen that opens the password-change, feedback and about pages, clears the app's
 * caches, and toggles whether the user accepts push messages. The switch state lives in isChick,
 * which is set from the stored user info when the activity object is built, so setView can already
 * pick its icon. Each tap on the switch flips isChick and isallow together, then PushTask sends
 * isallow to the server. Only a 200 reply copies the value back into LocalData's user info.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.application.BaseApplication;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.BaseConstants;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.FileUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SetActivity extends BaseActivity {

	LinearLayout xgmm;
	LinearLayout qchc;
	LinearLayout fkyj;
	LinearLayout gywm;
	ImageView accept_push;
	BAlertDialog dialog;
	private final int CLOSE_ALERTDIALOG = 0;
	String token;
	String isallow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		setView();
		setListener();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("设置");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		xgmm = (LinearLayout) findViewById(R.id.xgmm);
		qchc = (LinearLayout) findViewById(R.id.qchc);
		fkyj = (LinearLayout) findViewById(R.id.fkyj);
		gywm = (LinearLayout) findViewById(R.id.gywm);
		accept_push = (ImageView) findViewById(R.id.accept_push);
		// Field initialisers run before onCreate, so isChick is already set here. When pushes are
		// allowed, the layout's own background is kept; otherwise sz_tsh is swapped in.
		if (!isChick)
			accept_push.setBackgroundResource(R.drawable.sz_tsh);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		xgmm.setOnClickListener(onClickListener);
		qchc.setOnClickListener(onClickListener);
		fkyj.setOnClickListener(onClickListener);
		gywm.setOnClickListener(onClickListener);
		accept_push.setOnClickListener(onClickListener);
	}

	private int isshow = 1;
	// The switch starts as the user's stored choice (user_isallowpush: 0-允许 1-不允许).
	Boolean isChick = !"1".equals(LocalData.getInstance().getUserInfo().getUser_isallowpush());

	/**
	 * One listener serves every clickable row. It also owns the Timer, so every delayed close task
	 * runs on that one timer thread.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		TimerTask task;
		Timer timer = new Timer();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.xgmm:
				goToChange();
				break;
			case R.id.qchc: {
				// Clears the ACache, deletes the directory at BaseConstants.CACHE_PATH, then both
				// image-loader caches, and only then confirms to the user. The dialog's single
				// button finishes this screen.
				BaseApplication.getInstance().getACache().clear();
				FileUtils.delFile(new File(BaseConstants.CACHE_PATH));
				imageLoader.clearDiskCache();
				imageLoader.clearMemoryCache();
				new BAlertDialog(SetActivity.this).setTitle("提示").setMessage("缓存已清除")
						.setNegativeButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								finish();
							}
						}).onlyNegativeButton().show();
				// The TimerTask runs on the Timer's thread, not the UI thread, so it does not
				// touch views. After 2000 ms it posts CLOSE_ALERTDIALOG to mHandler, which
				// dismisses dialog if that field is set.
				task = new TimerTask() {

					@Override
					public void run() {
						Message messageFinish = new Message();
						messageFinish.what = CLOSE_ALERTDIALOG;
						mHandler.sendMessage(messageFinish);
					}
				};
				timer.schedule(task, 2000);
			}

				break;

			case R.id.accept_push:
				// The switch is flipped locally before the request is sent. For example, a stored
				// "1" gives isChick false, so a tap shows sz_ts, sets isallow to "0" and isChick
				// to true, and PushTask then sends "0".
				if (!isChick) {
					accept_push.setBackgroundResource(R.drawable.sz_ts);
					isallow = "0";
					isChick = true;
				} else if (isChick) {
					accept_push.setBackgroundResource(R.drawable.sz_tsh);
					isallow = "1";
					isChick = false;
				}
				new PushTask().execute();
				break;
			case R.id.fkyj:
				goTofkyj();
				break;
			case R.id.gywm:
				goTogywm();
				break;
			default:
				break;
			}

		}

		private void goTogywm() {
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, AboutUsActivity.class);
			startActivity(intent);
		}

		private void goTofkyj() {
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, FeedBackActivity.class);
			startActivity(intent);
		}

		private void goToChange() {
			Intent intent = new Intent();
			intent.setClass(SetActivity.this, ChangePasswordActivity.class);
			startActivity(intent);
		}

	};

	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there, where dismissing a dialog is allowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_ALERTDIALOG:
				if (dialog != null)
					dialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * isallow is read when doInBackground runs, not when the task is created. A second tap before
	 * then changes what is sent.
	 */
	public class PushTask extends AsyncTask<Void, Void, DataResult> {

		@Override
		protected DataResult doInBackground(Void... params) {
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("isallow", isallow);
			DataResult result = (DataResult) NetUtils.getData("ACPush",
					classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);

			// A null result is shown as a network error. On 200 the new value is stored in the
			// in-memory user info, so isChick starts from it the next time this screen is built.
			// Other response codes show nothing.
			if (null == result) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (result.getResCode().equals("200")) {
					LocalData.getInstance().getUserInfo().setUser_isallowpush(isallow);
					CustomToast.show(SetActivity.this, result.getMsg());
				}
			}

		}
	}
}
