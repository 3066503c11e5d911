/*
 * Base screen that every activity extends. In onCreate it registers the activity with
 * BaseApplication and registers two broadcast receivers, and in onDestroy it unregisters them. It
 * passes pause and resume to JPush and offers title-bar helpers, a login check and dialogs that
 * are created on first use. Broadcasts on the JPush action reach subclasses through
 * onJpushReceive.
 */
package com.belrimex.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.application.BaseApplication;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {

	/**
	 * Created on the first getlDialog call and reused after that.
	 */
	protected LoadingDialog lDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected TextView titlebar_name;
	protected Button titlebar_back;
	protected Button titlebar_right;
	protected Button titlebar_left;
	protected LinearLayout titlebar;

	protected BAlertDialog bAlertDialog;

	/**
	 * Subclasses must assign this before calling super.onCreate, because onCreate reads the field
	 * to register it for broadcast_action; onDestroy unregisters it only when it is non-null.
	 */
	protected BroadcastReceiver mListenerID;

	/**
	 * Looks up the title view on every call, so the content view must be set first or findViewById
	 * returns null.
	 */
	protected void setName(String name) {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText(name);
		titlebar_name.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the back button and makes it finish the activity through backClickListener.
	 */
	protected void setBack() {
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_back.setOnClickListener(backClickListener);

	}

	protected OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(getString(R.string.broadcast_action));
		// This registers whatever mListenerID holds at this moment; a value assigned after
		// super.onCreate is never registered.
		registerReceiver(mListenerID, filter);

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(getString(R.string.broadcast_action_jpushmsg));
		// CATEGORY_DEFAULT is added, so the JPush broadcast must carry that category to match this
		// filter.
		filter1.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(mJPushRecevier, filter1);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// JPush is told about each pause here and about each resume in onResume.
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

	}

	@Override
	protected void onDestroy() {

		// unregisterReceiver throws if a receiver was never registered; the empty catch lets
		// super.onDestroy still run.
		try {
			if (mListenerID != null)
				unregisterReceiver(mListenerID);
			if (mJPushRecevier != null)
				unregisterReceiver(mJPushRecevier);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public LoadingDialog getlDialog() {
		if (lDialog == null) {
			lDialog = new LoadingDialog(this);
		}
		return lDialog;
	}

	/**
	 * Returns true only when user info exists and reports isLogin; in any other case it shows a
	 * toast and returns false.
	 */
	protected boolean checkLogin() {
		boolean isLogin = false;
		if (LocalData.getInstance().getUserInfo() != null
				&& LocalData.getInstance().getUserInfo().isLogin()) {
			isLogin = true;
		}
		if (!isLogin) {
			CustomToast.show("请先登录！");
		}
		return isLogin;
	}

	/**
	 * @param listener
	 *            可自定义点击事件，为null时为关闭当前activity
	 */
	protected void setBack(OnClickListener listener) {

		// Cast to TextView so the same id that setBack() treats as a Button also works here,
		// because Button extends TextView.
		TextView back = (TextView) findViewById(R.id.titlebar_back);
		back.setVisibility(View.VISIBLE);
		if (listener != null) {
			back.setOnClickListener(listener);
		} else {
			back.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

	}

	/**
	 * @param listener
	 *            可自定义点击事件，为null时为关闭当前activity
	 */
	protected void setRight(OnClickListener listener) {

		// A null listener makes this button finish the activity, like setBack.
		TextView right = (TextView) findViewById(R.id.titlebar_right);
		right.setVisibility(View.VISIBLE);
		if (listener != null) {
			right.setOnClickListener(listener);
		} else {
			right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

	}

	/**
	 * Does nothing by default; subclasses override it to handle the JPush broadcast.
	 */
	protected void onJpushReceive(Context context, Intent intent) {
	}

	/**
	 * Built when the object is constructed, so it is already non-null when onCreate registers it.
	 */
	private BroadcastReceiver mJPushRecevier = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.onJpushReceive(context, intent);
		}
	};

	/**
	 * The context is used only on the first call; later calls return the cached dialog whatever
	 * context they pass.
	 */
	public BAlertDialog getBAlertDialog(Context context) {
		if(bAlertDialog == null){
			bAlertDialog = new BAlertDialog(context);
		}
		return bAlertDialog;
	}

	/**
	 * Setting null makes the next getBAlertDialog call build a new dialog.
	 */
	public void setBAlertDialog(BAlertDialog bAlertDialog) {
		this.bAlertDialog = bAlertDialog;
	}


}
