/*
 * Shows the account page for a visitor who is not logged in. onCreateView inflates
 * fragment_more_nolog, setView looks up the title and buttons, and setListener attaches one shared
 * click listener. That listener opens the login or register screen. Login is started with
 * startActivity, so no result comes back to this fragment.
 */
package com.belrimex.knifemarket.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.knifemarket.app.LogActivity;
import com.belrimex.knifemarket.app.MainActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.app.RegisterActivity;

@SuppressLint("ValidFragment")
public class MoreNologFragment extends BaseFragment {

	ImageView qiye_info, zhuying_brand, my_fund;
	Button btn_login, btn_register;
	MainActivity mMain = null;
	
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// With a null root, the root element's layout params from XML are ignored.
			// A retained instance gets a new host activity after a configuration change.
			mMain = (MainActivity) getActivity();
			View view = inflater.inflate(R.layout.fragment_more_nolog, null);
			setView(view);
			setListener();
			return view;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Retained across configuration changes, so onCreate is not called again; onCreateView
			// takes the new host into mMain.
			setRetainInstance(true);
			mMain = (MainActivity) getActivity();
		}
		
		/**
		 * Must run before setListener, which dereferences the fields filled here; titlebar_name is
		 * inherited from BaseFragment.
		 */
		private void setView(View view) {
			titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
			titlebar_name.setText("刀具集");
			titlebar_name.setVisibility(TextView.VISIBLE);
			btn_login = (Button) view.findViewById(R.id.btn_login);
			btn_register = (Button) view.findViewById(R.id.btn_register);
			qiye_info = (ImageView) view.findViewById(R.id.qiye_info);
			zhuying_brand = (ImageView) view.findViewById(R.id.zhuying_brand);
			my_fund = (ImageView) view.findViewById(R.id.my_fund);
		}

		/**
		 * The three image buttons get the same listener as the two text buttons.
		 */
		private void setListener() {
			btn_login.setOnClickListener(onClickListener);
			btn_register.setOnClickListener(onClickListener);
			qiye_info.setOnClickListener(onClickListener);
			zhuying_brand.setOnClickListener(onClickListener);
			my_fund.setOnClickListener(onClickListener);
		}

		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dispatches by view id; only btn_login and btn_register have cases here.
				switch (v.getId()) {
				case R.id.btn_login:
					goTOlogin();
					break;
				case R.id.btn_register:
					goToregister();
					break;
				}
			}

			private void goToregister() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), RegisterActivity.class);
				startActivity(intent);
			}

			// Unlike MoreFragment.goToLogin, this starts the login screen without a request code,
			// so no onActivityResult follows.
			private void goTOlogin() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LogActivity.class);
				startActivity(intent);
			}

		};

	
}
