/*
 * Shows one buy request and lets a logged-in user quote on it. onCreate first copies intent extras
 * into string fields and fills the views from them. It then seeds the delivery date with today,
 * reveals the quoting area when LocalData reports a login, and fetches fresh details with
 * GetGbuyDetail, whose result overwrites the same fields and views. Submitting checks unit price,
 * date and delivery method in that order, then posts them with AddQuote through the Need task; a
 * response code of "200" returns RESULT_OK to the caller and closes the screen. Returning from
 * LogActivity refreshes the token and the login-dependent views.
 */
package com.belrimex.knifemarket.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyOrderDetailsInfo;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;

/**
 * ClassName: NeedDetailsActivity
 * @Description: 需求详细
 */
public class NeedDetailsActivity extends BaseActivity{

	//参数常量定义
	private static final int Time_SELECT=10;

	//配送方式弹泡
	private PopupWindow pop_selectway;
	//获取控件
	TextView pp_name,//品牌名字
			 gg_name,//规格名字
			 lg,//刀具类型 
			 bj_time,//报价时间
			 jq_time,//交期时间
			 yf_min,//运费
			 dj_min,//价格区间最小
			 dj_max,//价格区间最大
			 hy,//货源地区
			 shui;//是否含税
	/**
	 * Holds the same value as gbuyid once setUserView has run, and is the only id GetGbuyDetail
	 * receives.
	 */
	String notice_type_id;//从上级接收过来的id	 
	/**
	 * The watcher added in setView limits price_danjia to two digits after the decimal point.
	 */
	EditText price_danjia,//单价
			 hydq_jt;//货源地区交由
	/**
	 * Starts with today's date from setDateTime and is rewritten by updateDateDisplay whenever a
	 * date is picked; tapping it opens the date dialog.
	 */
	TextView text_time;//交货时间
	/**
	 * Receives the label of whichever dropdown choice was tapped; its trimmed text is sent as
	 * quote_freight.
	 */
	TextView textway;//配送方式
	Button  submit;
	ImageView  xiala,//下拉 
			   line;
	/**
	 * setUserView shows need_log, danjia, wybj and line and hides need_nolog once the user is
	 * logged in.
	 */
	LinearLayout need_log,//登录
				 need_nolog,//未登录
				 danjia,//单价
				 wybj;//我有报价
	/**
	 * Tapping it starts LogActivity for a result that onActivityResult handles.
	 */
	TextView  no_log;
	//获得参数
	MyBuyOrderDetailsInfo buyOrderDetailsInfo;
	/**
	 * Read at start, replaced after a login, and read again inside GetMyBuyOrderDetailsTask before
	 * each detail request.
	 */
	private String token;//用户token
	/**
	 * The request fields are filled first from intent extras, then replaced by trimmed values from
	 * the server response; pricedanjia, texttime, textway1 and hydqjt are captured by goTosubmit
	 * and read by Need on its worker thread.
	 */
	private String brandname,//品牌名字
					gbuy_specifications,//规格
					gbuy_num,//刀具类型
					gbuy_quoteendtime,//报价时间
					gbuy_deliverytime,//交期时间
					gbuy_freightstart,//运费
					gbuy_ispaytaxes = "",//是否含税
					gbuy_pricestart,//价格区间最小
					gbuy_priceend,//价格区间最大
					gbuy_addr,//货源地区
					gbuyid,//需求id
					pricedanjia,//报价单价
					texttime,//交货时间
					textway1,//配送方式
					hydqjt;//货源地区交由
	
	/**
	 * Assigned only in onActivityResult after a successful login.
	 */
	UserInfo  userInfo;
	
	//请求码;
	private static final int RequestCode_Login=0;//登录
	
	/**
	 * One listener serves the title bar back button, the login link, the submit button, the
	 * dropdown arrow and both popup choices, dispatching on view id.
	 */
	OnClickListener  onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.no_log://跳转到登录页面
				goToLog();
				break;
			case R.id.submit://提交--报价
				goTosubmit();	
				break;
			// Both popup choices write a fixed label into textway and close the popup; these ids
			// get this listener only inside showPopselect, which has already created
			// pop_selectway.
			case R.id.tv_baoyou: //配送方式 --包邮
				textway.setText("包邮");
				pop_selectway.dismiss();
				break;
			case R.id.tv_bubaoyou: //配送方式--不包邮
				textway.setText("不包邮");
				pop_selectway.dismiss();
				break;
			case R.id.xiala: //配送方式
				showPopselect();
				
			default:
				break;
			}
		}

		/**
		 * 选择配送方式的弹框
		 */
		private void showPopselect() {
			// The PopupWindow is created only on the first call, with the width of textway so the
			// choices line up under it; later calls reuse that window.
			View view = LayoutInflater.from(NeedDetailsActivity.this).inflate(
					R.layout.pop_selectway, null);
			TextView tv_baoyou=(TextView) view.findViewById(R.id.tv_baoyou);
			TextView tv_bubaoyou=(TextView) view.findViewById(R.id.tv_bubaoyou);
			if (pop_selectway == null) {
				pop_selectway = new PopupWindow(view, textway.getWidth(),
						LayoutParams.WRAP_CONTENT, false);
				pop_selectway.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kb)); // 设置背景
				// Together with the background drawable, these let the popup close when the user
				// taps outside it.
				pop_selectway.setOutsideTouchable(true);
				pop_selectway.setFocusable(true);
			}
			// Shown 2 pixels below textway and aligned with its left edge.
			pop_selectway.showAsDropDown(textway, 0, 2);
			tv_bubaoyou.setOnClickListener(onClickListener);
			tv_baoyou.setOnClickListener(onClickListener);
		}
	
		/**
		 * 跳转到登录页面
		 */
		private void goToLog() {
			Intent  intent=new Intent();
			intent.setClass(NeedDetailsActivity.this, LogActivity.class);
			// RequestCode_Login tags the request so onActivityResult can recognise the login
			// result.
			startActivityForResult(intent, RequestCode_Login);
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needdetails);
		//设置日历
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); 
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		// initgetinfo must run before setView, because setView ends with initsetInfo, which copies
		// the extras into the views; setDateTime must follow setView since it writes to text_time.
		initgetinfo();
		setView(); //加载控件
		initClick();
		setDateTime(); //加载日期的dialog
		setUserView();
		// The request runs asynchronously, so the intent values stay on screen until its
		// onPostExecute replaces them.
		new GetMyBuyOrderDetailsTask().execute();
		titlebar_back.setOnClickListener(onClickListener);
		no_log.setOnClickListener(onClickListener);
		submit.setOnClickListener(onClickListener);
		xiala.setOnClickListener(onClickListener);
	}
	//获取用户信息
	 private void setUserView() {
		 //登陆了
		UserInfo userinfo = LocalData.getInstance().getUserInfo(); 
		// When nobody is logged in, nothing here changes visibility, so the layout's own defaults
		// decide what is shown.
		if (userinfo.isLogin()) {
			need_log.setVisibility(View.VISIBLE);
			danjia.setVisibility(View.VISIBLE);
			wybj.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			need_nolog.setVisibility(View.GONE);
		}
		// Read before GetMyBuyOrderDetailsTask starts, because that request sends it as "id".
		// The request list passes the id as gbuyid, a notice as notice_type_id: either names it.
		notice_type_id = getIntent().getStringExtra("notice_type_id");
		if (notice_type_id == null) notice_type_id = gbuyid; else gbuyid = notice_type_id;
	}
	/**
	 * 获取交易详情实体返回数据
	 * 
	 * @param buyOrderDetailsInfo
	 */
	public void setBuyOrderDetailsData(MyBuyOrderDetailsInfo buyOrderDetailsInfo) {
		// Each getter result is trimmed directly, so every one of these values must be non-null in
		// the response.
		brandname = buyOrderDetailsInfo.getBrand_name().trim();//品牌
		gbuy_specifications = buyOrderDetailsInfo.getGbuy_specifications().trim();//规格
		gbuy_num = buyOrderDetailsInfo.getGbuy_num().trim();//刀具类型
		gbuy_quoteendtime = buyOrderDetailsInfo.getGbuy_quoteendtime().trim();//报价时间
		gbuy_deliverytime = buyOrderDetailsInfo.getGbuy_deliverytime().trim();//交期时间
		gbuy_freightstart = buyOrderDetailsInfo.getGbuy_freightstart().trim();//运费
		gbuy_ispaytaxes = buyOrderDetailsInfo.getGbuy_ispaytaxes().trim();//是否含税
		gbuy_pricestart = buyOrderDetailsInfo.getGbuy_pricestart().trim();//价格区间
		gbuy_priceend = buyOrderDetailsInfo.getGbuy_priceend().trim();//价格区间
		gbuy_addr = buyOrderDetailsInfo.getGbuy_addr().trim();//货源地区
		
		 pp_name.setText(brandname);
		 gg_name.setText(gbuy_specifications);
		 lg.setText(gbuy_num);
		 bj_time.setText(gbuy_quoteendtime);
		 jq_time.setText(gbuy_deliverytime);
		 yf_min.setText(gbuy_freightstart);
		 dj_min.setText("￥" + gbuy_pricestart);
		 dj_max.setText("￥" + gbuy_priceend);
		 hy.setText(gbuy_addr);
		 
		 // Only the exact string "False" counts as untaxed and shows (未税); "True" or "false" both
		 // show (含税).
		 if (gbuy_ispaytaxes != null) {
			 shui.setText(gbuy_ispaytaxes.equals("False")?"(未税)":"(含税)");
		}
	}
	
	/**
	 * 获取意图数据
	 */
	private void initgetinfo() {
		// Any extra the caller did not pass leaves its field null.
		token = LocalData.getInstance().getUserInfo().getUser_token();//token
		brandname = getIntent().getStringExtra("brandname");//品牌
		gbuy_specifications = getIntent().getStringExtra("gbuy_specifications");//规格
		gbuy_num = getIntent().getStringExtra("gbuy_num");//刀具类型
		gbuy_quoteendtime = getIntent().getStringExtra("gbuy_quoteendtime");//报价时间
		gbuy_deliverytime= getIntent().getStringExtra("gbuy_deliverytime");//交期时间
		gbuy_freightstart= getIntent().getStringExtra("gbuy_freightstart");//运费
		gbuy_ispaytaxes= getIntent().getStringExtra("gbuy_ispaytaxes");//是否含税
		gbuy_pricestart = getIntent().getStringExtra("gbuy_pricestart");//价格区间
		gbuy_priceend = getIntent().getStringExtra("gbuy_priceend");//价格区间
		gbuy_addr = getIntent().getStringExtra("gbuy_addr");//货源地区
		gbuyid = getIntent().getStringExtra("gbuyid");//需求id
	}
	/**
	 * 加载控件
	 */
	private void setView() {
		// titlebar_name and titlebar_back are inherited fields and must be bound before onCreate
		// attaches the back listener.
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("需求详细");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		pp_name = (TextView) findViewById(R.id.pp_name);
		gg_name = (TextView) findViewById(R.id.gg_name);
		lg = (TextView) findViewById(R.id.lg);
		bj_time = (TextView) findViewById(R.id.bj_time);
		jq_time = (TextView) findViewById(R.id.jq_time);
		yf_min = (TextView) findViewById(R.id.yf_min);
		dj_min = (TextView) findViewById(R.id.dj_min);
		dj_max = (TextView) findViewById(R.id.dj_max);
		danjia = (LinearLayout) findViewById(R.id.danjia);
		wybj = (LinearLayout) findViewById(R.id.wybj);
		line = (ImageView) findViewById(R.id.line);
		hy = (TextView) findViewById(R.id.hy);
		shui = (TextView) findViewById(R.id.shui);
		text_time = (TextView) findViewById(R.id.text_time);
		price_danjia = (EditText) findViewById(R.id.price_danjia);
		hydq_jt = (EditText) findViewById(R.id.hydq_jt);
		need_log = (LinearLayout) findViewById(R.id.need_log);//登陆
		need_nolog = (LinearLayout) findViewById(R.id.need_nolog);//未登陆
		no_log  =(TextView) findViewById(R.id.no_log);//未登陆跳转
		textway = (TextView) findViewById(R.id.textway);
		xiala = (ImageView) findViewById(R.id.xiala);
		submit  =(Button) findViewById(R.id.submit);
		submit.setOnClickListener(onClickListener);
		// Runs last because it writes into views bound above.
		initsetInfo();
		
		/**
		 * 限制edittext输入框只能输入xxx.xx两位的小数
		 */
		price_danjia.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				// Trims the part after the dot to two digits. For "12.345", posDot is 2 and 6 - 2
				// - 1 = 3 digits follow, so index 5 is deleted, leaving "12.34". The deletion
				// fires this callback again, so a pasted "1.2345" loses one digit per pass until
				// two remain.
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				// No dot (indexOf gives -1) or a dot in first position (0) leaves the text as
				// typed.
				if (posDot <= 0)
					return;
				if ((temp.length() - posDot - 1)>2){
					edt.delete(posDot + 3, posDot+4);
				}
			}
		});
	}
	
	/**
	 * 设置控件的值
	 */
	private void initsetInfo() {
		 pp_name.setText(brandname);
		 gg_name.setText(gbuy_specifications);
		 lg.setText(gbuy_num);
		 bj_time.setText(gbuy_quoteendtime);
		 jq_time.setText(gbuy_deliverytime);
		 // When the caller passed no gbuy_ispaytaxes extra, freight, price range and source area
		 // keep their layout text until the detail request answers.
		 if (gbuy_ispaytaxes != null) {
			 shui.setText(gbuy_ispaytaxes.equals("False")?"(未税)":"(含税)");
			 yf_min.setText(gbuy_freightstart);
			 dj_min.setText("￥" + gbuy_pricestart);
			 dj_max.setText("￥" + gbuy_priceend);
			 hy.setText(gbuy_addr);
		}
	}
	/**
	 * 进行确认报价的的提交
	 */
	private void goTosubmit() {
		//获量出
		pricedanjia = price_danjia.getText().toString().trim();//报价单价
		texttime = text_time.getText().toString().trim();//交货时间
		textway1 = textway.getText().toString().trim();//配送方式
		hydqjt = hydq_jt.getText().toString().trim();//货源地区交由
		// Checks stop at the first failure with a toast; the source-area text is not checked and
		// is sent even when empty. texttime is normally already filled, since setDateTime writes
		// today's date at start.
		if (pricedanjia.equals("")) {//检测单价是否为空
			Toast.makeText(NeedDetailsActivity.this, "请输入单价", Toast.LENGTH_SHORT).show();
		} else if(texttime.length()==0){
			Toast.makeText(NeedDetailsActivity.this, "请输入时间", Toast.LENGTH_SHORT).show();
		} else if(textway1.equals("")){
			Toast.makeText(NeedDetailsActivity.this, "请选择配送方式", Toast.LENGTH_SHORT).show();
		}else {
			// Need.doInBackground reads the fields captured above, so they must be assigned before
			// execute.
			new Need().execute();
		}
		

	}

	/**
	 * 进行监听
	 */
	private void initClick() {
		text_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// showDialog keeps one managed dialog per id: onCreateDialog builds it the first
				// time and onPrepareDialog resets its date on every show.
				showDialog(DATE_DIALOG_ID);
			}
		});
		
	}
	//报价
		public class Need extends  AsyncTask<Void,Void,DataResult>{

			@Override
			protected void onPostExecute(DataResult result) {
				super.onPostExecute(result);
				getlDialog().dismiss();
				// The response is inspected only when disposeSoapDataException returns false; on
				// "200" the server message is shown, RESULT_OK is set and the screen closes,
				// otherwise the message is shown and the form stays open for another try.
				if (!CommonUtils.disposeSoapDataException(result)) {
					if (result.getResCode().equals("200")) {
						String msg=result.getMsg();
						CustomToast.show(msg);
						setResult(RESULT_OK);
						finish();
					}else {
						String msg=result.getMsg();
						CustomToast.show(msg);
					}
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The loading dialog from BaseActivity stays up until onPostExecute dismisses it.
				getlDialog().show();
			}

			@Override
			protected DataResult doInBackground(Void... arg0) {
				
				Type classtype = new TypeToken<DataResult>() {
				}.getType();

				// Apart from token and gbuyid, every value here was captured by goTosubmit.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token",token);//token
				map.put("gbuyid",gbuyid);//需求id
				map.put("quote_price",pricedanjia);//单价
				map.put("quote_deliverytime",texttime);//交货时间
				map.put("quote_freight",textway1);//配送方式
				map.put("quote_addr", hydqjt);//货源地区交由
				
				DataResult result = (DataResult) NetUtils.getData("AddQuote", classtype, map,
						true);
				
				return result;
			}
			
		}
	
	/**
	 * 选择日历 初始化后使用
	 */
		private static final int DATE_DIALOG_ID = 1;
		/**
		 * Message code that dateHandler turns into opening the date dialog.
		 */
		private static final int SHOW_DATAPICK = 0;
		/**
		 * The month is zero-based, as Calendar.MONTH returns it; updateDateDisplay adds one only
		 * for display.
		 */
		private int mYear;
		private int mMonth;
		private int mDay;

		
	    /**
	     * 日历控件事件
	     */
	    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
	        public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
	            mYear = year;
	            mMonth = monthOfYear;
	            mDay = dayOfMonth;
	            updateDateDisplay();
	        }
	    };

	    /**
	     * 更新日期显示
	     */
	    private void updateDateDisplay() {
	    	// Month and day are padded to two digits: mMonth 8 and mDay 7 are displayed as "09"
	    	// and "07".
	    	text_time.setText(
	                    new StringBuilder()
	                            .append(mYear).append("-")
	                            .append((mMonth + 1)<10?("0"+(mMonth + 1)):(mMonth + 1)).append("-")
	                            .append((mDay<10?("0"+mDay):mDay)));
	    }
	    /**
	     * 日历控件
	     */
	    private void setDateTime() {
	        // Writes today's date to text_time, so a quote has a delivery date even if the user
	        // never opens the picker.
	        final Calendar c = Calendar.getInstance();
	        mYear = c.get(Calendar.YEAR);
	        mMonth = c.get(Calendar.MONTH);
	        mDay = c.get(Calendar.DAY_OF_MONTH);
	        updateDateDisplay();
	    }
	    
	    
		Handler dateHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_DATAPICK:
					showDialog(DATE_DIALOG_ID);
					break;
				}
			}
		};

	    @Override
	    protected Dialog onCreateDialog(int id) {
	        switch (id) {
	        // The picker opens at the stored date; any other id returns null, so no dialog is
	        // built for it.
	        case DATE_DIALOG_ID:
	            return new DatePickerDialog(this,
	            		mDateSetListener,
	                            mYear, mMonth, mDay);
	        }
	        return null;
	    }
	    
	    @Override
	    protected void onPrepareDialog(int id, Dialog dialog) {
	        switch (id) {
	        // The managed dialog is kept between shows, so its date is resynchronised with the
	        // fields each time.
	        case DATE_DIALOG_ID:
	            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
	            break;
	        }
	    }
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Only a successful return from the login request with a result intent refreshes the
	    	// token and re-runs setUserView; the details are not requested again.
	    	if (resultCode==RESULT_OK&&requestCode==RequestCode_Login) {
	    		if (data != null) {
	    			userInfo = LocalData.getInstance().getUserInfo();
	    			token = userInfo.getUser_token();
	    			setUserView();
				}
			}
	    	// The superclass still receives every result, including the ones ignored above.
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    //设置获取数据
		class GetMyBuyOrderDetailsTask extends AsyncTask<Void, Void, DataResult<MyBuyOrderDetailsInfo>> {
			@Override
			protected DataResult<MyBuyOrderDetailsInfo> doInBackground(Void... arg0) {
				// The token is re-read on the worker thread, so a login finished in the meantime
				// is used.
				token = LocalData.getInstance().getUserInfo().getUser_token();
				Type classtype = new TypeToken<DataResult<MyBuyOrderDetailsInfo>>() {
				}.getType();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				// notice_type_id must already be set by setUserView when execute is called.
				map.put("id", notice_type_id);
				
				DataResult<MyBuyOrderDetailsInfo> result =(DataResult<MyBuyOrderDetailsInfo>) NetUtils.getData(
						"GetGbuyDetail", classtype, map, true);
				return result;
			}

			@Override
			protected void onPostExecute(DataResult<MyBuyOrderDetailsInfo> result) {
				super.onPostExecute(result);
				CommonUtils.disposeSoapDataException(result);
				// A null result shows a network error toast; any code other than "200" leaves the
				// intent values on screen without a message.
				if (result == null) {
					CustomToast.show("网络异常，请查看网络配置！");
				} else if (result.getResCode().equals("200")) {
					buyOrderDetailsInfo = result.getData();
					setBuyOrderDetailsData(buyOrderDetailsInfo);
				}
			}
		}
}
