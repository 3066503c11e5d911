/*
 * Shows the details of one of the user's sale listings, loaded by the listing id taken from the
 * intent. onCreate binds the views, reads the id and starts GetSaleDetailsTask; its onPostExecute
 * stores the reply in saleListDetailsInfo and calls setSaleOrderDetailsData on the UI thread. That
 * method fills in the text fields, shows the review state in the right title button and builds an
 * image gallery whose selection drives the page indicator. The back button is the only action on
 * this screen.
 */
package com.belrimex.knifemarket.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.CommonAdapter;
import com.belrimex.knifemarket.adapter.ViewHolder;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MysaleListInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomGallery;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.PageIndicatorView;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 销售详情
 */
public class MySaleOrderDetailsActivity extends BaseActivity {
	TextView tv_saledeltails_brand, tv_saledetails_type, tv_saledel_price,
			tv_saledel_sui, tv_saledetails_addr, tv_saledetails_kucun,
			tv_saledetails_starttime, tv_saledetails_endtime,
			tv_saledetails_ljgm,tv_saledetails_reason;
	CustomGallery gallery_saledetails;
	LinearLayout layout_saledetails_shaogoutime;
	PageIndicatorView view_piv;
	String pic1, pic2, pic3;
	/**
	 * These are filled only by setSaleOrderDetailsData, from the latest successful reply.
	 */
	String ordertype, brand, price, num, producttype, addr, startshangou,
			endshangou, sui, titlerightstate,wrongreason;// 详情字段
	ArrayList<String> list;
	String orderId, token;
	int type;

	MysaleListInfo saleListDetailsInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysaleorderdetails);
		setView();
		getData();
		setListener();
		new GetSaleDetailsTask().execute();
	}

	/**
	 * Runs only after a "200" reply, and every value here is trimmed, so each field read must be
	 * present in the reply.
	 */
	private void setSaleOrderDetailsData() {
		titlerightstate = saleListDetailsInfo.getGsale_state().trim();
		pic1 = saleListDetailsInfo.getGsale_goodsurl1().trim();
		pic2 = saleListDetailsInfo.getGsale_goodsurl2().trim();
		pic3 = saleListDetailsInfo.getGsale_goodsurl3().trim();
		// The gallery list keeps only the non-empty picture urls, in their original order; for
		// example pic1 "x.jpg", pic2 "" and pic3 "z.jpg" give [x.jpg, z.jpg], so the indicator
		// later gets two pages.
		list = new ArrayList<String>();
		if(pic1!=null&&!pic1.equals("")){
			list.add(pic1);
		}
		if(pic2!=null&&!pic2.equals("")){
			list.add(pic2);
		}
		if(pic3!=null&&!pic3.equals("")){
			list.add(pic3);
		}
		ordertype=saleListDetailsInfo.getGsale_type().trim();
		brand = saleListDetailsInfo.getBrand_name().trim();
		producttype = saleListDetailsInfo.getGsale_specifications().trim();
		price = saleListDetailsInfo.getGsale_goodsprice().trim();
		num = saleListDetailsInfo.getGsale_stocknum().trim();
		addr = saleListDetailsInfo.getGsale_addr().trim();
		startshangou = saleListDetailsInfo.getGsale_starttime().trim();
		endshangou = saleListDetailsInfo.getGsale_endtime().trim();
		sui = saleListDetailsInfo.getGsaleIspaytaxes().trim();
		wrongreason = saleListDetailsInfo.getGsale_refusereason().trim();

		tv_saledeltails_brand.setText(brand);
		tv_saledetails_type.setText(producttype);
		tv_saledel_price.setText("￥" + price);
		tv_saledetails_kucun.setText("库存：" + num);
		tv_saledetails_starttime.setText("闪购时间（起始）：" + startshangou);
		tv_saledetails_endtime.setText("闪购时间（截止）：" + endshangou);
		tv_saledetails_addr.setText("货源：" + addr);

		// Only the exact text "False" selects the untaxed label, and any other value, such as
		// "false", shows the tax-included one.
		if (sui.equals("False")) {
			tv_saledel_sui.setText("(未税)");
		} else {
			tv_saledel_sui.setText("(含税)");
		}
		
		// Type "0" hides the flash-sale time row and "1" shows it; any other value leaves the row
		// as the layout defines it.
		if(ordertype.equals("0")){//特卖
			layout_saledetails_shaogoutime.setVisibility(View.GONE);
		}else if(ordertype.equals("1")){
			layout_saledetails_shaogoutime.setVisibility(View.VISIBLE);
		}
		// 审核状态（0:审核中；1：审核失败；2：审核成功）
		switch (Integer.parseInt(titlerightstate)) {
		// The state must be numeric text, because Integer.parseInt throws on anything else; a
		// number outside 0 to 2 leaves the right title button's text unchanged, and only state 1
		// reveals the refusal-reason row.
		case 0:
			titlebar_right.setText("审核中");
			break;
		case 1:
			titlebar_right.setText("审核失败");
			tv_saledetails_reason.setVisibility(View.VISIBLE);
			tv_saledetails_reason.setText("审核失败原因："+wrongreason);
			break;
		case 2:
			titlebar_right.setText("审核成功");
			break;
		default:
			break;
		}
	
		// 轮播图
		gallery_saledetails
				.setAdapter(new CommonAdapter<String>(MySaleOrderDetailsActivity.this,
						list, R.layout.item_mysaledetail_pic) {

					@Override
					public void convert(ViewHolder helper, String item) {
						// Each slide shows the picture at its url, or a placeholder drawable when
						// the url is empty, plus a corner badge chosen by the listing type, so all
						// slides carry the same badge.
						if(item.equals("")||item==null){
							helper.setImageResource(R.id.iv_mysaledetails_pic, R.drawable.pic_djj);
						}else{
							imageLoader.displayImage(item, (ImageView) helper.getView(R.id.iv_mysaledetails_pic));
						}
						if (ordertype.equals("0")) {
							helper.setImageResource(R.id.iv_mysaledetails_tmstate, R.drawable.tm_temai);
						}else {
							helper.setImageResource(R.id.iv_mysaledetails_tmstate, R.drawable.tm_sg);
						}
						
						
					}
				});
		// The indicator gets one page per kept url and starts on the first page; with no pictures
		// its total is zero.
		view_piv.setTotalPage(list.size());
		view_piv.setCurrentPage(0);
	}

	private void getData() {
		orderId = getIntent().getStringExtra("orderId");
	}

	private void setView() {
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("产品详情");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_right = (Button) findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.VISIBLE);

		tv_saledeltails_brand = (TextView) findViewById(R.id.tv_saledeltails_brand);
		tv_saledetails_type = (TextView) findViewById(R.id.tv_saledetails_type);
		tv_saledel_price = (TextView) findViewById(R.id.tv_saledel_price);
		tv_saledel_sui = (TextView) findViewById(R.id.tv_saledel_sui);
		tv_saledetails_addr = (TextView) findViewById(R.id.tv_saledetails_addr);
		tv_saledetails_kucun = (TextView) findViewById(R.id.tv_saledetails_kucun);
		tv_saledetails_starttime = (TextView) findViewById(R.id.tv_saledetails_starttime);
		tv_saledetails_endtime = (TextView) findViewById(R.id.tv_saledetails_endtime);
		tv_saledetails_ljgm = (TextView) findViewById(R.id.tv_saledetails_ljgm);
		layout_saledetails_shaogoutime=(LinearLayout) findViewById(R.id.layout_saledetails_shaogoutime);
		
		tv_saledetails_reason=(TextView)findViewById(R.id.tv_saledetails_reason);
		
		gallery_saledetails = (CustomGallery) findViewById(R.id.gallery_saledetails);
		view_piv = (PageIndicatorView) findViewById(R.id.view_piv);

		// Clicking an item requests focus on the clicked view, and selecting an item, by swiping
		// or clicking, moves the indicator to the same position.
		gallery_saledetails.setFocusable(true);
		gallery_saledetails.setFocusableInTouchMode(true);
		gallery_saledetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				view.requestFocus();
			}
		});
	
		gallery_saledetails.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				view_piv.setCurrentPage(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	// 获取销售详细信息
	class GetSaleDetailsTask extends
			AsyncTask<Void, Void, DataResult<MysaleListInfo>> {
		@Override
		protected DataResult<MysaleListInfo> doInBackground(Void... params) {
			// Runs on a background thread: the user's token and orderId, sent under the key
			// gsale_id, form the GetGsaleDetail request, and the TypeToken gives NetUtils the full
			// generic reply type.
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult<MysaleListInfo>>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("gsale_id", orderId);
			DataResult<MysaleListInfo> dataResult = (DataResult<MysaleListInfo>) NetUtils
					.getData("GetGsaleDetail", classtype, map, true);
			return dataResult;
		}

		@Override
		protected void onPostExecute(DataResult<MysaleListInfo> dataResult) {
			super.onPostExecute(dataResult);
			CommonUtils.disposeSoapDataException(dataResult);
			// A null result shows the network-error toast, code "200" stores and renders the
			// listing, and any other code shows the server's message and leaves the views empty.
			if (dataResult == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else if (dataResult.getResCode().equals("200")) {
				saleListDetailsInfo = dataResult.getData();
				setSaleOrderDetailsData();
			}else{
				CustomToast.show(MySaleOrderDetailsActivity.this,dataResult.getMsg());
			}

		}
	}

}
