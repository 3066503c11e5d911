/*
 * Shows one sale item's details. The id passed in the launching intent is sent to the
 * GetGsaleDetail service on a background task, and the returned record fills the brand, spec,
 * price, tax note, source, a picture gallery with page dots, and either the remaining stock or a
 * live countdown. The order in onCreate matters: views are looked up before listeners attach to
 * them, and orderId is read before the task that sends it starts. The countdown runs on a Timer
 * thread and hands each text to a main-thread Handler, and the buy button opens order submission
 * only once the record is loaded and in stock.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.CommonAdapter;
import com.belrimex.knifemarket.adapter.GalleryAdapter;
import com.belrimex.knifemarket.adapter.ViewHolder;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MysaleListInfo;
import com.belrimex.knifemarket.fragment.SaleFragment;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomGallery;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.PageIndicatorView;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SaledetailesActivity extends BaseActivity {

	String token;
	TextView tv_saledeltails_brand, tv_saledetails_type, tv_saledel_price,
			tv_saledel_sui, tv_saledetails_addr, tv_saledetails_sysj,
			tv_saledetails_sysl, tv_saledetails_ljgm;
	LinearLayout layout_saledetails_sysj, layout_saledetails_sysl;
	CustomGallery gallery_saledetails;
	private GalleryAdapter adapter;
	private ArrayList<String> list;
	PageIndicatorView view_piv;
	String ordertype, notice_type_id, pic1, pic2, pic3, brand, producttype,
			price, sui, addr, sytime,num;
	String startshangou;
	String endshangou,titlerightstate,orderId;
	Timer timer;
	MysaleListInfo mysaleListInfo;
	/**
	 * Loaded sale record; it stays null until a detail request returns code 200, and the buy
	 * handler tests for that before reading it.
	 */
	private MysaleListInfo info = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saledetails);
		notice_type_id = getIntent().getStringExtra("orderId");
		setView();
		getData();
		setListener();
		new GetSaleDetailsTask().execute();
	}

	/**
	 * Must run before GetSaleDetailsTask is executed, because doInBackground sends orderId as
	 * gsale_id.
	 */
	private void getData() {
		orderId = getIntent().getStringExtra("orderId");
		System.out.print("orderId----" + orderId);
	}

	/**
	 * Called only from onPostExecute after a 200 response, so info is set here; each field is
	 * trimmed before it is shown or compared.
	 */
	private void setData() {
		ordertype = info.getGsale_type().trim();
		brand = info.getBrand_name().trim();
		producttype = info.getGsale_specifications().trim();
		price = info.getGsale_goodsprice().trim();
		sui = info.getGsaleIspaytaxes().trim();
		addr = info.getGsale_addr().trim();
		sytime = getTimeDvalue(info.getGsale_endtime().trim());
		tv_saledeltails_brand.setText(brand);
		tv_saledetails_type.setText(producttype);
		tv_saledel_price.setText("￥" + price);
		tv_saledetails_addr.setText("货源：" + addr);
		// The tax flag is compared as exact text, so any value other than False or True leaves the
		// tax label as the layout set it.
		if (sui.equals("False")) {
			tv_saledel_sui.setText("(未税)");
		} else if (sui.equals("True")) {
			tv_saledel_sui.setText("(含税)");
		}
		pic1 = info.getGsale_goodsurl1().trim();
		pic2 = info.getGsale_goodsurl2().trim();
		pic3 = info.getGsale_goodsurl3().trim();
		// Only non-empty URLs enter the list, so the gallery and the indicator hold between zero
		// and three pages; with no pictures the indicator gets zero pages.
		list = new ArrayList<String>();
		if (pic1 != null && !pic1.equals("")) {
			list.add(pic1);
		}
		if (pic2 != null && !pic2.equals("")) {
			list.add(pic2);
		}
		if (pic3 != null && !pic3.equals("")) {
			list.add(pic3);
		}

			gallery_saledetails
					.setAdapter(new CommonAdapter<String>(
							SaledetailesActivity.this, list,
							R.layout.item_mysaledetail_pic) {

						@Override
						public void convert(ViewHolder helper, String item) {
							if (!item.equals("")&&item != null) {
								imageLoader.displayImage(item,
										((ImageView) helper
												.getView(R.id.iv_mysaledetails_pic)));
							} else {
								helper.setImageResource(R.id.iv_mysaledetails_pic,
										R.drawable.pic_djj );
							}
							// The badge uses the same rule as the stock/time rows below: type 0
							// gets one image and every other type gets the other.
							if (ordertype.equals("0")) {
								helper.setImageResource(
										R.id.iv_mysaledetails_tmstate,
										R.drawable.tm_temai);
							} else {
								helper.setImageResource(
										R.id.iv_mysaledetails_tmstate,
										R.drawable.tm_sg);
							}
						}

					});
	
		view_piv.setTotalPage(list.size());
		view_piv.setCurrentPage(0);
		// Type 0 shows the remaining stock and no countdown; any other type shows the time left
		// and starts the one-second timer.
		if (ordertype.equals("0")) {
			layout_saledetails_sysj.setVisibility(View.GONE);
			layout_saledetails_sysl.setVisibility(View.VISIBLE);
			tv_saledetails_sysl.setText("剩余数量：" + info.getGsale_stocknum());
		} else {
			layout_saledetails_sysj.setVisibility(View.VISIBLE);
			layout_saledetails_sysl.setVisibility(View.GONE);
			tv_saledetails_sysj.setText("剩余时间：" + sytime);
			updateTime(info.getGsale_endtime().trim());
		}
	}

	private void setView() {
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("产品详情");
		tv_saledeltails_brand = (TextView) findViewById(R.id.tv_saledeltails_brand);
		tv_saledetails_type = (TextView) findViewById(R.id.tv_saledetails_type);
		tv_saledel_price = (TextView) findViewById(R.id.tv_saledel_price);
		tv_saledel_sui = (TextView) findViewById(R.id.tv_saledel_sui);
		tv_saledetails_addr = (TextView) findViewById(R.id.tv_saledetails_addr);
		tv_saledetails_sysj = (TextView) findViewById(R.id.tv_saledetails_sysj);
		tv_saledetails_sysl = (TextView) findViewById(R.id.tv_saledetails_sysl);

		tv_saledetails_ljgm = (TextView) findViewById(R.id.tv_saledetails_ljgm);
		layout_saledetails_sysj = (LinearLayout) findViewById(R.id.layout_saledetails_sysj);
		layout_saledetails_sysl = (LinearLayout) findViewById(R.id.layout_saledetails_sysl);
		gallery_saledetails = (CustomGallery) findViewById(R.id.gallery_saledetails);
		view_piv = (PageIndicatorView) findViewById(R.id.view_piv);
		gallery_saledetails.setFocusable(true);
		gallery_saledetails.setFocusableInTouchMode(true);
		// A tap only moves focus to the tapped picture; the page dots follow selection through the
		// listener below.
		gallery_saledetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				view.requestFocus();
			}
		});
		gallery_saledetails
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Keeps the page indicator in step with the gallery position as the user
						// swipes.
						view_piv.setCurrentPage(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		tv_saledetails_ljgm.setOnClickListener(onClickListener);
	}

	/**
	 * 抢购
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//抢购
			case R.id.tv_saledetails_ljgm:
				// Nothing can be bought before the details have arrived.
				if (info == null) {
					break;
				}
				// Stock given as empty text or 0 counts as sold out; otherwise checkLogin from the
				// base class decides whether the order screen opens.
				if (info.getGsale_stocknum().equals("")||info.getGsale_stocknum().equals("0")) {
						CustomToast.show("商品已售罄！");
				
				} else {
					if (checkLogin()) {
						Intent intent = new Intent(SaledetailesActivity.this, OrderSubmitActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("orderType", "sale");
						// The whole record goes along as a Serializable with orderType sale, and
						// this screen finishes once the order screen is started.
						b.putSerializable("data", info);
						b.putSerializable("a", "1");
						b.putSerializable("orderId", orderId);
						intent.putExtras(b);
						startActivity(intent);
						finish();
					}
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 转时间
	 * 
	 * @param date
	 *            字符串时间
	 * @return
	 */
	public static String getTimeDvalue(String date) {
		Log.d("the time", date);
		// Expects end times like 2/5 text in yyyy/MM/dd HH:mm:ss form; text that fails to parse
		// falls through the catches and returns the empty string.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// 结束时间 减去 当前时间
		String time = "";
		try {

			java.util.Date parDate = format.parse(date);
			java.util.Date curDate = new java.util.Date();
			long diff = parDate.getTime() - curDate.getTime();

			// An end time already past returns the ended text at once instead of a countdown.
			if (diff < 0) {
				// 闪卖已结束
				time = "闪卖已经结束";
				return time;
			} else {
				// 拆分为天、时、分、秒
				long day = diff / (1000 * 60 * 60 * 24);
				long hour = (diff / (1000 * 60 * 60)) - (day * 24);
				long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
				long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
						- min * 60);
				// Zero units are left out, so 2 hours exactly reads 2小时 and a diff of exactly 0
				// gives the empty string.
				if (day != 0)
					time += day + "天";
				if (hour != 0)
					time += hour + "小时";
				if (min != 0)
					time += min + "分";
				if (sec != 0)
					time += sec + "秒";
				return time;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * Each second, starting at once, the task formats the time left with
	 * SaleFragment.getTimeDvalue rather than the method in this class. It stops its own timer when
	 * that text equals the ended message; onDestroy also cancels it.
	 */
	public void updateTime(final String time) {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				String diffTime = SaleFragment.getTimeDvalue(time);
				// 更新UI
				Bundle b = new Bundle();
				// The timer thread cannot touch views, so the text is passed in a message for the
				// handler to set on the main thread.
				Message msg = new Message();
				if (diffTime.equals("闪卖已经结束")) {
					timer.cancel();
					b.putString("time", diffTime);
					msg.setData(b);
					handler.sendMessage(msg);
					timer.cancel();
				} else {
					b.putString("time", diffTime);
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		};
		timer.schedule(task, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown ends with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update the time label.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			((TextView) findViewById(R.id.tv_saledetails_sysj)).setText("剩余时间："
					+ b.getString("time"));
		}

	};

	class GetSaleDetailsTask extends AsyncTask<Void, Void, DataResult<MysaleListInfo>> {

		@Override
		protected DataResult<MysaleListInfo> doInBackground(Void... arg0) {
			// The token is read from LocalData's user info at request time; the token field of
			// this class is not used here.
			String token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult<MysaleListInfo>>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("gsale_id", orderId);
			DataResult result = (DataResult<MysaleListInfo>) NetUtils.getData("GetGsaleDetail", classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult<MysaleListInfo> result) {
			super.onPostExecute(result);
			// Its return value is not checked here; the null test below decides between the
			// network-error toast and reading the response.
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				// Only code 200 loads the record and fills the screen; any other code shows the
				// server's message and leaves the screen empty.
				if (result.getResCode().equals("200")) {
					info = result.getData();
					setData();
				} else {
					CustomToast.show(SaledetailesActivity.this, result.getMsg());
				}
			}
		}
	}
}
