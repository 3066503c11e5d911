/*
 * Base for the app's fragments, holding the title-bar views that subclasses bind and the loading
 * and alert dialogs they create lazily, while checkLogin gates actions that need a signed-in user
 * and offers the login screen otherwise.
 */
package com.belrimex.knifemarket.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.knifemarket.app.LogActivity;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.LoadingDialog;

public class BaseFragment extends Fragment {

	protected boolean isinit = false;// 是否初始化
	protected TextView titlebar_name;//标题
	protected Button titlebar_right;//右标
	protected Button titlebar_left;//左标
	protected LinearLayout titlebar;//标题栏
	protected Button titlebar_back;
	protected LoadingDialog lDialog;

	protected BAlertDialog bAlertDialog;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * Creates the loading dialog on the first call with the current activity and returns that same
	 * instance afterwards.
	 */
	public LoadingDialog getlDialog() {
		if (lDialog == null)
			lDialog = new LoadingDialog(getActivity());
		return lDialog;
	}

	private boolean instanceStateSaved;

	/**
	 * Returns true only when user info exists and reports logged in; otherwise it shows a prompt
	 * and returns false at once, without waiting for the user's choice.
	 */
	protected boolean checkLogin() {
		boolean isLogin = false;
		if (LocalData.getInstance().getUserInfo() != null
				&& LocalData.getInstance().getUserInfo().isLogin())
			isLogin = true;
		if (!isLogin) {
			// This local dialog shadows the bAlertDialog field, so a prompt here never replaces
			// the cached one.
			final BAlertDialog bAlertDialog = new BAlertDialog(getActivity());

			bAlertDialog.setTitle("提示")
					.setMessage("您还未登录,请先登录！")
					.setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirming dismisses the prompt and opens the login screen.
							bAlertDialog.dismiss();
							Intent intent = new Intent(getActivity(),
									LogActivity.class);
							startActivity(intent);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bAlertDialog.dismiss();

						}
					}).show();
		}
		return isLogin;
	}

	/**
	 * Does nothing here; a subclass may override it.
	 */
	public void onJPushReceive(Context context, Intent intent) {
	}

	/**
	 * The context is used only when no dialog is cached; later calls return the cached dialog
	 * whatever context they pass.
	 */
	public BAlertDialog getBAlertDialog(Context context) {
		if (bAlertDialog == null)
			bAlertDialog = new BAlertDialog(context);
		return bAlertDialog;
	}

	public void setBAlertDialog(BAlertDialog bAlertDialog) {
		this.bAlertDialog = bAlertDialog;
	}

}
