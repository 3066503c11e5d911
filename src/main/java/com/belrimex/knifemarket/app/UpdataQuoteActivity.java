/*
 * Edits a quote the user already made. setData reads the MyOfferOrderDetailsInfo passed as
 * "offerDetailsData" and the "quoteId" string from the Intent. It shows the request's fixed
 * details as labelled text and pre-fills the editable price, delivery date, freight and
 * source-area fields from the existing quote. The delivery date is picked through a managed
 * DatePickerDialog whose state lives in mYear, mMonth and mDay. The update button validates the
 * four fields and runs ReiseOfferTask, which sends them to the "UpdateQuote" call and, on a "200"
 * result, sets Constant.isrefush and closes the screen.
 */
package com.belrimex.knifemarket.app;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyOfferOrderDetailsInfo;
import com.belrimex.knifemarket.net.Constant;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.HashMap;

public class UpdataQuoteActivity extends BaseActivity{
	TextView tv_xiugai_brand,tv_xiugai_specifications,tv_xiugai_jqtime,tv_xiugai_offertime,tv_xiugai_num,tv_xiugai_sendtype,tv_xiugai_ispaytaxe,
	tv_xiugai_addr,tv_xiugai_startprice,tv_xiugai_endprice,tv_xiugai_time;
	EditText et_xiugai_baojia,et_xiugai_yunfei,et_xiugai_addr;
	Button btn_updatequote;
	
	String brand,type,num,baojia,jiaoqi,sendtype,issui,startprice,endprice,addr,quoteId;
	String offerprice, offerjq, offertype, offeraddr;
	/**
	 * These hold the values read back from the form on submit; ReiseOfferTask sends these, not the
	 * offer* values loaded from the Intent.
	 */
	String offerprice1, offerjq1, offertype1, offeraddr1;	
	
	private static final int Time_SELECT = 10;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	/**
	 * This is the date picker state; mMonth is zero-based like Calendar.MONTH, so the display adds
	 * one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	String token;
	String gbuyId,orderId;
	
	
	MyOfferOrderDetailsInfo offerDetailsData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatequote);	
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// The picker is seeded with today so the first dialog opens on the current date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		// setView must come before setData because setData writes into the views it looks up, and
		// initClick also needs tv_xiugai_time bound.
		setView();
		setData();
		setListener();	
		
		initClick();
	}
	
	
	private void setData(){
		// The extra must be present, since every getter below is dereferenced and trimmed without
		// a null check.
		offerDetailsData=(MyOfferOrderDetailsInfo)getIntent().getSerializableExtra("offerDetailsData");
		quoteId=getIntent().getStringExtra("quoteId");
		
		brand=offerDetailsData.getBrand_name().trim();
		type=offerDetailsData.getGbuy_specifications().trim();
		num=offerDetailsData.getGbuy_num().trim();
		baojia=offerDetailsData.getGbuy_quoteendtime().trim();
		jiaoqi=offerDetailsData.getGbuy_deliverytime().trim();
		sendtype=offerDetailsData.getGbuy_freightstart().trim();
		issui=offerDetailsData.getGbuy_ispaytaxes().trim();
		startprice=offerDetailsData.getGbuy_pricestart().trim();
		endprice=offerDetailsData.getGbuy_priceend().trim();
		addr=offerDetailsData.getGbuy_addr().trim();
		
		offerprice=offerDetailsData.getMyquote().getQuote_price();
		offerjq=offerDetailsData.getMyquote().getQuote_deliverytime();
		offertype=offerDetailsData.getMyquote().getQuote_freight();
		offeraddr=offerDetailsData.getMyquote().getQuote_addr();
		
		offerprice=offerDetailsData.getMyquote().getQuote_price().trim();
		offerjq=offerDetailsData.getMyquote().getQuote_deliverytime().trim();
		offertype=offerDetailsData.getMyquote().getQuote_freight().trim();
		offeraddr=offerDetailsData.getMyquote().getQuote_addr().trim();
		
		tv_xiugai_brand.setText("品牌："+brand);
		tv_xiugai_specifications.setText("规格："+type);
		tv_xiugai_num.setText("数量："+num);
		tv_xiugai_offertime.setText("报价截止："+baojia);
		tv_xiugai_jqtime.setText("交期截止:"+jiaoqi);
		tv_xiugai_sendtype.setText("配送方式："+sendtype);
		tv_xiugai_startprice.setText(" ￥"+startprice);
		tv_xiugai_endprice.setText(" ~ ￥"+endprice);
		tv_xiugai_addr.setText("货源地区："+addr);
		// The tax label compares against the exact string "False": "False" gives "(未税)：", and any
		// other value, including "false", gives "(含税)：".
		tv_xiugai_ispaytaxe.setText(issui.equals("False")?"(未税)：":"(含税)：");
		
		et_xiugai_baojia.setText(offerprice);
		// The existing delivery date goes straight into the text view and is not parsed into the
		// picker state, so the dialog still opens on today until a date is chosen.
		tv_xiugai_time.setText(offerjq);
		et_xiugai_yunfei.setText(offertype);
		et_xiugai_addr.setText(offeraddr);
		
	}
	
	private void setView(){
		titlebar_name=(TextView)findViewById(R.id.titlebar_name);
		titlebar_name.setText("修改报价");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back=(Button)findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		
		tv_xiugai_brand=(TextView)findViewById(R.id.tv_xiugai_brand);
		tv_xiugai_specifications=(TextView)findViewById(R.id.tv_xiugai_specifications);
		tv_xiugai_num=(TextView)findViewById(R.id.tv_xiugai_num);
		tv_xiugai_offertime=(TextView)findViewById(R.id.tv_xiugai_offertime);
		tv_xiugai_jqtime=(TextView)findViewById(R.id.tv_xiugai_jqtime);
		tv_xiugai_sendtype=(TextView)findViewById(R.id.tv_xiugai_sendtype);
		tv_xiugai_ispaytaxe=(TextView)findViewById(R.id.tv_xiugai_ispaytaxe);
		tv_xiugai_startprice=(TextView)findViewById(R.id.tv_xiugai_startprice);
		tv_xiugai_endprice=(TextView)findViewById(R.id.tv_xiugai_endprice);

		tv_xiugai_addr=(TextView)findViewById(R.id.tv_xiugai_addr);
		
		et_xiugai_baojia=(EditText)findViewById(R.id.et_xiugai_baojia);
		et_xiugai_yunfei=(EditText)findViewById(R.id.et_xiugai_yunfei);
		et_xiugai_addr=(EditText)findViewById(R.id.et_xiugai_addr);
		tv_xiugai_time=(TextView)findViewById(R.id.tv_xiugai_time);
		
		btn_updatequote=(Button)findViewById(R.id.btn_updatequote);
	
		
	}
	
	private void setListener(){
		titlebar_back.setOnClickListener(backClickListener);
		btn_updatequote.setOnClickListener(onClickListener);
	}
	
	OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_updatequote://修改报价
				goToUpdataQuote();
				break;

			default:
				break;
			}
			
		}
	};
	
	private void goToUpdataQuote(){
		// The four fields are read trimmed, then checked in order: price, delivery date, freight,
		// source area. Only the first empty one is reported, and the task starts only when all
		// four have text.
		offerprice1=et_xiugai_baojia.getText().toString().trim();
		offerjq1=tv_xiugai_time.getText().toString().trim();
		offertype1=et_xiugai_yunfei.getText().toString().trim();
		offeraddr1=et_xiugai_addr.getText().toString().trim();
		
		//字段是否为空的判断
        if (offerprice1.equals("")) {
        	CustomToast.show(this, "单价不能为空");        	
        } else if (offerjq1.length()==0) {
        	CustomToast.show(this, "交期时间不能为空");
        } else if (offertype1.equals("")) {
        	CustomToast.show(this, "运费不能为空");
        } else if (offeraddr1.equals("")) {
        	CustomToast.show(this, "货源地不能为空");
        }else{
        	new ReiseOfferTask().execute();
        }
		
	}

	private void initClick() {		
		tv_xiugai_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// showDialog goes through onCreateDialog on first use and through
					// onPrepareDialog before every showing.
					showDialog(DATE_DIALOG_ID);
			}
		});
	}
  
   /**
    * Stores the chosen date and writes it into tv_xiugai_time, which goToUpdataQuote later reads
    * as the delivery time.
    */
   private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}		
   };
   
	/**
	 * Resets the picker state to today and refreshes the shown date.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}
   
	private void updateDateDisplay() {
		// Formats the date as year-month-day with month and day zero-padded to two digits; for
		// example, month index 2 and day 7 append "-03-07" after the year.
		tv_xiugai_time.setText(new StringBuilder().append(mYear).append("-")
				.append( ((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1) ).append("-")
				.append((mDay < 10) ? ("0" + mDay) : (mDay)));
	}
	
   /**
    * A message whose what is SHOW_DATAPICK opens the same date dialog as tapping the date field.
    */
   Handler dateHandler = new Handler() {
		@Override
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
		case DATE_DIALOG_ID:
			// The dialog is built once for this id, with starting values taken from the current
			// picker state.
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		default:
			break;
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// This runs before each showing, so a reopened dialog shows the last chosen date instead
		// of the one it was built with.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}	
	
	class ReiseOfferTask extends AsyncTask<Void,Void,DataResult>{

		@Override
		protected DataResult doInBackground(Void... arg0) {			
			
			// The token is read at request time from the locally stored user info, and the map
			// keys are the parameter names sent to UpdateQuote.
			token=LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("quote_id", quoteId);
			map.put("quote_price", offerprice1);
			map.put("quote_deliverytime", offerjq1);
			map.put("quote_freight", offertype1);
			map.put("quote_addr", offeraddr1);		
			
			DataResult result = (DataResult) NetUtils.getData(
					"UpdateQuote", classtype, map,false);						
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {		
			super.onPostExecute(result);					
			CommonUtils.disposeSoapDataException(result);
			// A null result is reported as a network problem.
			if (result == null) {					
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (result.getResCode().equals("200")) { 
					CustomToast.show(UpdataQuoteActivity.this, "修改报价成功");
					// On success the shared Constant.isrefush flag is raised before the activity
					// finishes.
					Constant.isrefush=true;
					finish();
				} else {						
					
					// Any other code shows the server's message and leaves the form open with the
					// entered values.
					CustomToast.show(UpdataQuoteActivity.this, result.getMsg());
				}
			}
			
		}
		
		
	}
}
