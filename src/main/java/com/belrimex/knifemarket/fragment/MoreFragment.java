/*
 * Drives the account tab. It switches between logged-out and logged-in panels and routes taps to
 * other screens or to a phone call. onCreate caches the token, name and phone from LocalData.
 * onCreateView then inflates the layout: setView looks up the widgets, setUserView picks the
 * panels and setListener attaches one shared listener, so setView has to run first.
 * GetNoticeNumberTask fetches unread notice counts, and setDotsView turns them into the red dot. A
 * login comes back through onActivityResult, which refreshes the cached values and the panels.
 * Logout swaps the panels at once and then sends LoginOutTask.
 */
package com.belrimex.knifemarket.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.app.AboutUsActivity;
import com.belrimex.knifemarket.app.AddControlActivity;
import com.belrimex.knifemarket.app.BaseInformationActivity;
import com.belrimex.knifemarket.app.CompanyInfoActivity;
import com.belrimex.knifemarket.app.FeedBackActivity;
import com.belrimex.knifemarket.app.LogActivity;
import com.belrimex.knifemarket.app.MainActivity;
import com.belrimex.knifemarket.app.MainBrandsActivity;
import com.belrimex.knifemarket.app.MyFundActivity;
import com.belrimex.knifemarket.app.MyMessageActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.app.RegisterActivity;
import com.belrimex.knifemarket.app.SetActivity;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.NoticeInfo;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Retained with setRetainInstance, so token, user_truename and user_phone survive configuration
 * changes while onCreateView rebuilds the widgets.
 */
@SuppressLint("ValidFragment")
@SuppressWarnings("deprecation")
public class MoreFragment extends BaseFragment {

	public Context _context;
	private View view = null;
	ImageView pic_dot_red;
	/**
	 * nologin_more with no_login_more, and login_more with login_more_main, are shown as
	 * alternating pairs: setUserView shows the login pair, goToout shows the nologin pair.
	 */
	LinearLayout shezhi, out_login, kfdh2, kfdh, my_address, myinfo,my_info_nolog,nologin_more, login_more, no_login_more,gywm,login_more_main;
	ImageView qiye_info, zhuying_brand, my_fund, change_info;
	TextView name, phone,text_phone,phone_kfdh;
	Button btn_login, btn_register;
	/**
	 * Passed to startActivityForResult in goToLogin and matched again in onActivityResult.
	 */
	private static final int RequestCode_Login = 0;
	
	String notice_isread;
	String pageindex;
	String pagesize;
	UserInfo userInfo;
	String text = "网页";
	String url = "";
	private String user_truename;
	private String user_phone;
	/**
	 * Sent as the only parameter of both server requests.
	 */
	private String token;
	private WebView webview;
	
	private String num1 ="";
	private String num2 = "";
	private String num3 = "";
	private String i1 = "";
	private String i2 = "";
	String i3="";
	/**
	 * Starts a notice-count request as soon as the fragment is constructed, before onCreate has
	 * read token.
	 */
	public MoreFragment() {
		new GetNoticeNumberTask().execute();
	}

	/**
	 * Only sets text and url; unlike the no-arg constructor, it starts no notice request.
	 */
	public MoreFragment(String text, String url) {
		super();
		this.text = text;
		this.url = url;
	}

	MainActivity mMain = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);

		// 读取上次登录的帐号
		PreferencesUtils.getStringPreferences("AccountManager_NAME",
				"LastLogin", "");
		// These values are read here and again after a login handled in onActivityResult, so
		// setUserView and both tasks use the user logged in then.
		token = LocalData.getInstance().getUserInfo().getUser_token();
		user_truename = LocalData.getInstance().getUserInfo().getUser_truename();
		user_phone = LocalData.getInstance().getUserInfo().getUser_phone();
		// mMain is assigned only inside this branch, so it stays null when checkLogin() returns
		// false.
		if (checkLogin()) {
		
		new GetNoticeNumberTask().execute();
		mMain = (MainActivity) getActivity();
	}
	}
	
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// With a null root, the layout params of the XML root are not applied.
			View view = inflater.inflate(R.layout.fragment_more, null);
			setView(view);
			setUserView();
			setListener();
			return view;
		}
		
		
		/**
		 * Every widget field used by setUserView, setListener and the click handlers is filled
		 * here, so this must run before them.
		 */
		private void setView(View view) {
			nologin_more = (LinearLayout) view.findViewById(R.id.nologin_more);
			login_more = (LinearLayout) view.findViewById(R.id.login_more);
			no_login_more = (LinearLayout) view.findViewById(R.id.no_login_more);
			login_more_main = (LinearLayout) view.findViewById(R.id.login_more_main);
			// titlebar_name is not declared in this class and comes from BaseFragment.
			titlebar_name = (TextView) view.findViewById(R.id.titlebar_name);
			titlebar_name.setText("刀具集");
			titlebar_name.setVisibility(TextView.VISIBLE);
			// 登陆
			btn_login = (Button) view.findViewById(R.id.btn_login);
			// 注册
			btn_register = (Button) view.findViewById(R.id.btn_register);
			// 基本信息
			change_info = (ImageView) view.findViewById(R.id.change_info);
			// 企业信息
			qiye_info = (ImageView) view.findViewById(R.id.qiye_info);
			// 主营品牌
			zhuying_brand = (ImageView) view.findViewById(R.id.zhuying_brand);
			// 我的资金
			my_fund = (ImageView) view.findViewById(R.id.my_fund);
			// 意见反馈
			my_info_nolog = (LinearLayout) view.findViewById(R.id.my_info_nolog);
			
			//关于我们
			gywm = (LinearLayout) view.findViewById(R.id.gywm);
			// 客服电话
			kfdh = (LinearLayout) view.findViewById(R.id.kfdh);
			// kfdh dials the number shown in text_phone, kfdh2 the one shown in phone_kfdh.
			kfdh2 = (LinearLayout) view.findViewById(R.id.kfdh2);
			// 收货地址
			my_address = (LinearLayout) view.findViewById(R.id.my_address);
			// 设置
			shezhi = (LinearLayout) view.findViewById(R.id.shezhi);
			// 登出
			out_login = (LinearLayout) view.findViewById(R.id.out_login);

			// 我的消息
			myinfo = (LinearLayout) view.findViewById(R.id.myinfo);

			name = (TextView) view.findViewById(R.id.name);
			phone = (TextView) view.findViewById(R.id.phone);
			text_phone = (TextView) view.findViewById(R.id.text_phone);
			phone_kfdh = (TextView) view.findViewById(R.id.phone_kfdh);
			pic_dot_red = (ImageView) view.findViewById(R.id.pic_dot_red);
		}
		
		/**
		 * When isLogin() is false nothing changes, so the panels keep the visibility from the
		 * layout or from an earlier goToout.
		 */
		private void setUserView() {
			if (LocalData.getInstance().getUserInfo().isLogin()) {
				nologin_more.setVisibility(View.GONE);
				login_more.setVisibility(View.VISIBLE);
				name.setText(user_truename);
				phone.setText(user_phone);
				
				no_login_more.setVisibility(View.GONE);
				login_more_main.setVisibility(View.VISIBLE);
			}
		}
		
		private void setListener() {
			btn_login.setOnClickListener(onClickListener);
			btn_register.setOnClickListener(onClickListener);
			qiye_info.setOnClickListener(onClickListener);
			zhuying_brand.setOnClickListener(onClickListener);
			my_fund.setOnClickListener(onClickListener);
			myinfo.setOnClickListener(onClickListener);
			my_address.setOnClickListener(onClickListener);
			shezhi.setOnClickListener(onClickListener);
			kfdh.setOnClickListener(onClickListener);
			kfdh2.setOnClickListener(onClickListener);
			out_login.setOnClickListener(onClickListener);
			change_info.setOnClickListener(onClickListener);
			my_info_nolog.setOnClickListener(onClickListener);
			gywm.setOnClickListener(onClickListener);
		}

		/**
		 * One listener serves all fourteen widgets wired in setListener and picks the action by
		 * view id.
		 */
		private View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.gywm:
					goTogywm();
					break;
				case R.id.btn_login:
					goToLogin();
					break;
				case R.id.btn_register:
					goToregister();
					break;
				case R.id.change_info:
					goTochange();
					break;
				case R.id.qiye_info:
					goToqiye();
					break;
				case R.id.zhuying_brand:
					goTobrand();
					break;
				case R.id.my_fund:
					goTofund();
					break;
				case R.id.my_info_nolog:
					goTomy_info();
					break;
				case R.id.kfdh:
					goTokfdh();
					break;
				case R.id.myinfo:
					goTomyinfo();
					break;
				case R.id.my_address:
					goToaddress();
					break;
				case R.id.shezhi:
					goToset();
					break;
				case R.id.kfdh2:
					goTokfdh2();
					break;
				case R.id.out_login:
					goToout();
					break;

				}

			}

			private void goTokfdh2() {
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission; the
				// number is whatever the TextView shows at tap time.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_kfdh.getText()));
				getActivity().startActivity(intent);
			}

			private void goTokfdh() {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + text_phone.getText()));
				getActivity().startActivity(intent);
			}

			private void goTogywm() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AboutUsActivity.class);
				startActivity(intent);
			}

			private void goTomy_info() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FeedBackActivity.class);
				startActivity(intent);
			}

			private void goTochange() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BaseInformationActivity.class);
				startActivity(intent);
			}

			private void goToset() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SetActivity.class);
				startActivity(intent);
			}

			private void goToaddress() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AddControlActivity.class);
				startActivity(intent);
			}

			private void goTomyinfo() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyMessageActivity.class);

				// The dot is hidden before the messages screen opens; onResume reruns the notice
				// query on return and can show it again.
				pic_dot_red.setVisibility(View.GONE);
				startActivity(intent);
			}

			private void goTofund() {
				// Fund, brand and company screens open only when checkLogin() returns true; the
				// other destinations have no such gate.
				if(checkLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity(), MyFundActivity.class);
				startActivity(intent);
				}
			}

			private void goTobrand() {
				if(checkLogin()){
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainBrandsActivity.class);
				startActivity(intent);
				}
			}

			private void goToqiye() {
				if(checkLogin()){
					Intent intent = new Intent();
					intent.setClass(getActivity(), CompanyInfoActivity.class);
					startActivity(intent);
				}
			}

			private void goToregister() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), RegisterActivity.class);
				startActivity(intent);

			}

			private void goToLogin() {
				Intent intent = new Intent();
				intent.setClass(getActivity(), LogActivity.class);
				// The result returns to onActivityResult with request code 0.
				startActivityForResult(intent, RequestCode_Login);
			}

		};
			
			/**
			 * 登出
			 */
			private void goToout() {
				
				HashMap<String, String> map = new HashMap<String, String>();
				// This is the token cached in onCreate or after a login, not a fresh read from LocalData.
				map.put("token", token);

				// The panels switch to logged-out before the server answers, so after a failed
				// request the page looks logged out while LocalData still holds the user.
				no_login_more.setVisibility(View.VISIBLE);
				login_more_main.setVisibility(View.GONE);
				nologin_more.setVisibility(View.VISIBLE);
				login_more.setVisibility(View.GONE);
				new LoginOutTask().execute(map);
			}
				
				// 请求客户登出
					class LoginOutTask extends AsyncTask<HashMap<String, String>, Void, DataResult> {

						@Override
						protected DataResult doInBackground(HashMap<String, String>... params) {
							Type classtype = new TypeToken<DataResult>() {
							}.getType();
							// Calls the LoginOut service with the map built in goToout, whose
							// single entry is the token.
							DataResult data = (DataResult) NetUtils.getData("LoginOut", classtype, params[0],
									true);
							return data;
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected void onPostExecute(DataResult result) {
							super.onPostExecute(result);
							// Returns before result is read when disposeSoapDataException returns
							// true.
							if (CommonUtils.disposeSoapDataException(result))
								return;
							try {
								// On "200" the login screen is opened first, then the user in
								// LocalData and the LastLogin preference are cleared; an exception
								// anywhere in this block, such as from a null getActivity() after
								// detach, is caught silently and skips the remaining steps.
								if (result.getResCode().equals("200")) {
									result.getMsg();
									Intent intent = new Intent();
									intent.setClass(getActivity(), LogActivity.class);
									getActivity().startActivity(intent);

									LocalData.getInstance().setUserInfo(null);
									PreferencesUtils.setStringPreferences("AccountManager_NAME", "LastLogin", "");
							
								} else {
									// Any other code only shows the server message; the panels
									// stay in their logged-out state.
									CustomToast.show(result.getMsg());
								}
							} catch (Exception ex) {
							}
						}
					}
		
			

		@Override
		public void onResume() {
			super.onResume();
			 // Together with the constructor and onCreate calls, a fresh display can start more
			 // than one notice request.
			 new GetNoticeNumberTask().execute();

		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Handles only a successful return from the login screen started by goToLogin; a
			// cancelled login leaves the cached values and panels as they were.
			if (resultCode == Activity.RESULT_OK && requestCode == RequestCode_Login) {
				if (data != null) {
					// The user is read from LocalData, not from data, so the login screen must
					// have stored it there before returning.
					userInfo = LocalData.getInstance().getUserInfo();
					// name, phone and token are those of the user just logged in.
					token = userInfo.getUser_token();
					user_truename = userInfo.getUser_truename();
					user_phone = userInfo.getUser_phone();
					setUserView(); 

				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}	
		/**
		 * Called only from GetNoticeNumberTask with the data of a "200" reply; pic_dot_red must
		 * already be set by setView.
		 */
		public void setDotsView(NoticeInfo data) {
			
			Log.d("setDotsView", "data.getNotice_qg()-->" + data.getNotice_qg());
			Log.d("setDotsView", "data.getNotice_tm()-->" + data.getNotice_tm());
			Log.d("setDotsView", "data.getNotice_xt()-->" + data.getNotice_xt());
			
			
			// Hidden when qg is null or empty, or when qg is "0" and tm and xt are each null,
			// empty or "0". Example: qg "0", tm "3" shows the dot; qg "", tm "5" hides it; qg "2"
			// shows it.
			if(data.getNotice_qg() == null || data.getNotice_qg().equals("")
					|| (data.getNotice_qg().equals("0") 
							&& (data.getNotice_tm() == null || data.getNotice_tm().equals("") || data.getNotice_tm().equals("0")) 
								&& (data.getNotice_xt()== null || data.getNotice_xt().equals("") || data.getNotice_xt().equals("0")))){
				pic_dot_red.setVisibility(View.GONE);
			}else{
				pic_dot_red.setVisibility(View.VISIBLE);
			}
					
			System.out.print("data.getNotice_qg()----" + data.getNotice_qg());
		}
		
		/**
		 * Runs the GetNoticeNumber request off the main thread; onPostExecute then runs on the
		 * main thread, where touching the dot view is allowed.
		 */
		public class GetNoticeNumberTask extends AsyncTask<Void, Void, DataResult<NoticeInfo>> {
			@Override
			protected DataResult<NoticeInfo> doInBackground(Void... arg0) {
				Type classtype = new TypeToken<DataResult<NoticeInfo>>() {
				}.getType();
				HashMap<String, String> map = new HashMap<String, String>();
				// token is read when the worker thread runs, so it is the value cached at that
				// moment, not at construction.
				map.put("token", token);
				DataResult<NoticeInfo> data = (DataResult<NoticeInfo>) NetUtils.getData("GetNoticeNumber", classtype, map,
						true);
				return data;
			}

			@Override
			protected void onPostExecute(DataResult<NoticeInfo> result) {
				super.onPostExecute(result);
				if (CommonUtils.disposeSoapDataException(result))
					return;
				// Any other result code leaves the dot as it was.
				if (result.getResCode().equals("200")){
					setDotsView(result.getData());
				}
			}
		}
		
}
