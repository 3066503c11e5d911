/*
 * Form that records an order as shipped. The user picks a logistics company from a drop-down list
 * loaded from the bundled company.xml asset, types a tracking number and an optional note, and
 * submits. setData reads the order id from the starting intent and loads the company list. Picking
 * an entry in the popup fills the company field and stores its code in gswlm. OrderDeliveryTask
 * sends everything with the user's token and, on a 200 reply, opens SaleOderAllActivity and closes
 * this form.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.CommonAdapter;
import com.belrimex.knifemarket.adapter.ViewHolder;
import com.belrimex.knifemarket.bean.CompanyInfo;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.XmlPullParse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SubmitDeliveryInformationActivity extends BaseActivity {

	TextView tv_fahuo_selectcompany;
	EditText et_fahuo_wldh;
	EditText et_fahuo_shuoming;
	Button btn_submit;
	/**
	 * Holds the company list from company.xml. If reading or parsing throws, it keeps this empty
	 * initial list.
	 */
	ArrayList<CompanyInfo> result = new ArrayList<CompanyInfo>();
	PopupWindow pop;
	ListView lv_combobox;
	String orderId;
	String token;
	String company;
	String wlnum;
	String shuoming;
	String gswlm;
	ArrayList<CompanyInfo> list;

	CommonAdapter<CompanyInfo> commonAdapt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitdeliveryinformation);
		setView();
		setData();
		setListener();
	}

	private void setData() {
		orderId = getIntent().getStringExtra("orderId");

		try {
			result = XmlPullParse.parseXML(getResources().getAssets()
					.open("company.xml"), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("提交发货信息");
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		tv_fahuo_selectcompany = (TextView) findViewById(R.id.tv_fahuo_selectcompany);
		et_fahuo_wldh = (EditText) findViewById(R.id.et_fahuo_wldh);
		et_fahuo_shuoming = (EditText) findViewById(R.id.et_fahuo_shuoming);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		tv_fahuo_selectcompany.setOnClickListener(onClickListener);
		btn_submit.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 选择物流公司
			case R.id.tv_fahuo_selectcompany:
				goToSelectCompany();
				break;

			// 提交发货信息
			case R.id.btn_submit: {
				// Only the company text and tracking number are required; the note may be empty.
				// The trimmed values are kept in fields because the background task reads them
				// later.
				company = tv_fahuo_selectcompany.getText().toString().trim();
				wlnum = et_fahuo_wldh.getText().toString().trim();
				shuoming = et_fahuo_shuoming.getText().toString().trim();
				if (company.equals("")) {
					CustomToast.show("请先选择物流公司");
				} else if (wlnum.equals("")) {
					CustomToast.show("请先填写物流单号");
				} else {
					// 填写信息提交后
					new OrderDeliveryTask().execute();
				}
			}
				break;

			}
		}
	};
	/*
	 *	提交发货信息
	 */
	class OrderDeliveryTask extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected DataResult doInBackground(Void... params) {
			// Runs off the main thread. gswlm is the code of the company last picked in the popup,
			// and it stays null until a pick is made.
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() { }.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("orderid", orderId);
			map.put("order_logisticscompany", company);
			map.put("order_logisticsbarcode", wlnum);
			map.put("order_logisticscompanycode", gswlm);
			map.put("order_logisticscontent", shuoming);
			DataResult result = (DataResult) NetUtils.getData("OrderDelivery",
					classtype, map, false);
			return result;
		}
		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (null == result) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				// On 200 the sales order list opens with yifahuo "3", and this form finishes so
				// Back does not return to it. Any other code shows the server's message and keeps
				// the form filled in for another try.
				if (result.getResCode().equals("200")) {
					CustomToast.show(SubmitDeliveryInformationActivity.this, "提交发货信息成功");
					Intent intent = new Intent(
							SubmitDeliveryInformationActivity.this,
							SaleOderAllActivity.class);
					intent.putExtra("yifahuo", "3");
					startActivity(intent);
					finish();
				} else {
					CustomToast.show(SubmitDeliveryInformationActivity.this,
							result.getMsg());
				}
			}
		}
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The chosen row closes the popup and sets both the visible company name and the
			// company code from the same list entry.
			if (pop.isShowing()) {
				pop.dismiss();
			}
			tv_fahuo_selectcompany.setText(list.get(position).getCompanyName()
					.trim());
			gswlm = list.get(position).getCompanyCode().trim();
		}
	};

	/*	
	 *	初始化 popupwindow
	 */
	private void goToSelectCompany() {
		// A new popup is built on every tap, as wide as the company field and shown just below it.
		// Being focusable and outside-touchable with a background drawable lets a tap outside
		// close it. The list is filled after showing, through showList.
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popview_combobox, null);
		pop = new PopupWindow(contentView, tv_fahuo_selectcompany.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
		lv_combobox = (ListView) contentView.findViewById(R.id.lv_combobox);
		lv_combobox.setOnItemClickListener(onItemClickListener);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.kb));
		pop.showAsDropDown(tv_fahuo_selectcompany);
		showList(result);
	}

	public void showList(ArrayList<CompanyInfo> result) {
		// list keeps the entries being shown so onItemClickListener can map a clicked position
		// back to its CompanyInfo. Each row displays only the company name.
		list = result;
		list.get(0).getCompanyName();
		commonAdapt = new CommonAdapter<CompanyInfo>(this, list,
				R.layout.item_combobox) {
			@Override
			public void convert(ViewHolder helper, CompanyInfo item) {
				helper.setText(R.id.tv_comboboxitem, item.getCompanyName());
			}
		};
		lv_combobox.setAdapter(commonAdapt);
	}
}
