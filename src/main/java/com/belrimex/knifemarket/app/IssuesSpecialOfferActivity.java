/*
 * Screen for publishing a sale item, either a special-price product or a flash-sale product
 * depending on the integer "type" extra; when a "mine" extra is present it is prefilled from a
 * passed MysaleListInfo. onCreate finds the views, prefills, attaches the one shared click
 * listener and seeds the date fields with today. Brand comes from SelectBrandActivity, delivery
 * and tax from drop-down popups, dates from a DatePickerDialog and photos from the gallery. Each
 * photo is compressed and uploaded at once, with its local path and server path kept at the same
 * index in two parallel lists. Submit runs validate() and then AddGsaleTask, which posts
 * everything to the endpoint chosen by type.
 */
package com.belrimex.knifemarket.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.CommonAdapter;
import com.belrimex.knifemarket.adapter.ViewHolder;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MysaleListInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 发布特卖产品
 */
public class IssuesSpecialOfferActivity extends BaseActivity {
	/**
	 * Id passed to showDialog; both date fields share this one dialog, and timetag decides which
	 * field the picked date goes to.
	 */
	private static final int DATE_DIALOG_ID = 1;

	private TextView tv_issspecoff_bund;// 品牌
	private TextView tv_issspecoff_dispatching;// 配送方式
	private TextView tv_issspecoff_shui;// 是否含税
	private EditText et_issspecoff_price;// 商品价格
	private TextView tv_issspecoff_begintime;// 特卖起始时间
	private TextView tv_issspecoff_endtime;// 特卖结束时间
	private EditText et_issspecoff_type;// 商品规格
	private EditText et_issspecoff_num;// 商品数量
	private EditText et_issspecoff_area;// 所在地区
	private ImageView iv_issspecoff_add;// 添加图片
	private GridView gv_issspecoff_pics;
	private Button btn_issuespec_submit;// 提交
	private CommonAdapter<String> commadapter;
	private PopupWindow popDispatching;
	private PopupWindow popShui;

	private final static int REQUESTCODE_BRAND = 0;

	/**
	 * Compared with ChooseIssTypeActivity.TM and SG; only SG shows the date row, checks dates and
	 * sends start and end times.
	 */
	private int type;// 0:特价产品 1：闪购产品

	private LinearLayout ll_shan_time;// 闪购显示，

	/**
	 * 0 until a date field is tapped, then 1 for the begin field or 2 for the end field;
	 * updateDateDisplay writes nothing while it is 0.
	 */
	private int timetag = 0;
	/**
	 * Server-format timestamps sent for flash sales, set by updateDateDisplay or copied unchanged
	 * from a prefilled item.
	 */
	String beginTime = "";
	String endTime = "";

	/**
	 * Handed back to SelectBrandActivity on each launch so it opens with the previous choice.
	 */
	private String selectbrandIds = "";
	private String selectbrandname = "";
	/**
	 * Photo thumbnails are cached in memory and on disk by the image loader.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/**
	 * Last picked date, with the month zero-based as Calendar uses it; it seeds the picker on
	 * every opening.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private static final int SHOW_DATAPICK = 0;
	private static final int Time_SELECT = 10;

	// 时间选择对话框监听
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		// Stores the pick and hands it to updateDateDisplay, which writes it to whichever field
		// timetag names.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	String orderType;
	String brand;
	String productType;
	String mun;
	String pstype;
	String sui;
	String price;
	String addr;
	String shangoutime1;
	String shangoutime2;

	/**
	 * Set only in prefill mode; its fields are trimmed and copied into the strings above.
	 */
	MysaleListInfo item;

	// 设置购买起始日期
	Handler dateHandler = new Handler() {
		// Any message posted here opens the shared date dialog.
		public void handleMessage(android.os.Message msg) {
			showDialog(DATE_DIALOG_ID);
		};
	};

	/**
	 * The order matters: setData fills views that setView has just found, and setDateTime runs
	 * last, so the picker starts on today even when the fields were prefilled.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issuespecialoffer);
		setView();
		setData();
		setLinstener();
		setDateTime();

	}

	/**
	 * Prefill runs only when a "mine" extra exists; photos are not copied, so picList stays empty
	 * and validate still asks for at least one new upload.
	 */
	private void setData() {
		if (getIntent().getStringExtra("mine") != null) {
			item = (MysaleListInfo) getIntent().getSerializableExtra(
					"MysaleListInfo");
			orderType = item.getGsale_type().trim();
			brand = item.getBrand_name().trim();
			productType = item.getGsale_specifications().trim();
			mun = item.getGsale_num().trim();
			pstype = item.getGsale_freight().trim();
			sui = item.getGsaleIspaytaxes().trim();
			price = item.getGsale_goodsprice().trim();
			addr = item.getGsale_addr().trim();
			shangoutime1 = item.getGsale_starttime().trim();
			shangoutime2 = item.getGsale_endtime().trim();
			
			tv_issspecoff_bund.setText(brand);
			et_issspecoff_type.setText(productType);
			et_issspecoff_num.setText(mun);
			tv_issspecoff_dispatching.setText(pstype);
			// Any tax value other than exactly "False" shows as tax included.
			if (sui.equals("False")) {
				tv_issspecoff_shui.setText("未税");
			} else {
				tv_issspecoff_shui.setText("含税");
			}
			
			et_issspecoff_price.setText(price);
			et_issspecoff_area.setText(addr);
			// The fields show yyyy-MM-dd as the date picker writes them; the server gets the times.
			tv_issspecoff_begintime.setText(shangoutime1.replace('/', '-').split(" ")[0]);
			tv_issspecoff_endtime.setText(shangoutime2.replace('/', '-').split(" ")[0]);
			// Keeping the server strings means an unchanged flash sale resends its original times
			// instead of picker-built ones.
			beginTime = shangoutime1;
			endTime = shangoutime2;
		}
	}

	private void setLinstener() {
		tv_issspecoff_bund.setOnClickListener(onClickListener);
		tv_issspecoff_dispatching.setOnClickListener(onClickListener);
		tv_issspecoff_begintime.setOnClickListener(onClickListener);
		tv_issspecoff_endtime.setOnClickListener(onClickListener);
		tv_issspecoff_shui.setOnClickListener(onClickListener);

		iv_issspecoff_add.setOnClickListener(onClickListener);
		btn_issuespec_submit.setOnClickListener(onClickListener);
	}

	private void setView() {
		// Without a "type" extra the screen acts as a special-price form.
		type = getIntent().getIntExtra("type", ChooseIssTypeActivity.TM);
		setBack();

		ll_shan_time = (LinearLayout) findViewById(R.id.ll_shan_time);
		if (type == ChooseIssTypeActivity.TM) {
			setName("发布特卖产品");
		} else if (type == ChooseIssTypeActivity.SG) {
			setName("发布闪购产品");
			ll_shan_time.setVisibility(View.VISIBLE);
		}

		tv_issspecoff_bund = (TextView) findViewById(R.id.tv_issspecoff_bund);
		tv_issspecoff_dispatching = (TextView) findViewById(R.id.tv_issspecoff_dispatching);
		tv_issspecoff_shui = (TextView) findViewById(R.id.tv_issspecoff_shui);
		et_issspecoff_price = (EditText) findViewById(R.id.et_issspecoff_price);
		tv_issspecoff_begintime = (TextView) findViewById(R.id.tv_issspecoff_begintime);
		tv_issspecoff_endtime = (TextView) findViewById(R.id.tv_issspecoff_endtime);
		et_issspecoff_type = (EditText) findViewById(R.id.et_issspecoff_type);
		et_issspecoff_num = (EditText) findViewById(R.id.et_issspecoff_num);
		et_issspecoff_area = (EditText) findViewById(R.id.et_issspecoff_area);
		iv_issspecoff_add = (ImageView) findViewById(R.id.iv_issspecoff_add);
		gv_issspecoff_pics = (GridView) findViewById(R.id.gv_issspecoff_pics);
		btn_issuespec_submit = (Button) findViewById(R.id.btn_issuespec_submit);

		// Limits the price to two decimal places by removing any extra digit as it is typed.
		et_issspecoff_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				// Text with no dot, or with the dot first such as ".5", is left as it is.
				if (posDot <= 0)
					return;
				// For "12.345", posDot is 2 and three digits follow, so delete(5, 6) drops the
				// last 5 and leaves "12.34"; that edit calls this watcher again, so a pasted
				// longer tail is cut one digit per pass until two remain.
				if (temp.length() - posDot - 1 > 2) {
					edt.delete(posDot + 3, posDot + 4);
				}
			}
		});
	}

	/**
	 * Local file paths of uploaded photos, shown in the grid and counted for the three-photo
	 * limit.
	 */
	private ArrayList<String> picList;
	/**
	 * Server paths returned by UploadImage, at the same index as their local path in picList;
	 * AddGsaleTask sends these.
	 */
	private ArrayList<String> picUrlList;

	/**
	 * Both getters create their list on first use so callers never get null.
	 */
	public ArrayList<String> getPicList() {
		if (picList == null) {
			picList = new ArrayList<String>();
		}
		return picList;
	}

	public ArrayList<String> getPicUrlList() {
		if (picUrlList == null) {
			picUrlList = new ArrayList<String>();
		}
		return picUrlList;
	}

	/**
	 * Checks run in order and stop at the first failure, showing its message and returning false;
	 * nothing is sent unless every check passes.
	 */
	private boolean validate() {
		if (tv_issspecoff_bund.getText().toString().trim().length() == 0) {
			CustomToast.show("请选择品牌");
			return false;
		}

		if (et_issspecoff_type.getText().toString().trim().length() == 0) {
			CustomToast.show("请输入规格");
			return false;
		}

		if (et_issspecoff_num.getText().toString().trim().length() == 0) {
			CustomToast.show("请输入数量");
			return false;
		}

		if (et_issspecoff_price.getText().toString().trim().length() == 0) {
			CustomToast.show("请输入单价");
			return false;
		}

		if (et_issspecoff_area.getText().toString().trim().length() == 0) {
			CustomToast.show("请输入地区");
			return false;
		}

		if (picList == null || picList.size() == 0) {
			CustomToast.show("请至少上传一张照片");
			return false;
		}

		// The user must be logged in because AddGsaleTask reads the token from this same user
		// info.
		if (LocalData.getInstance().getUserInfo() == null
				|| !LocalData.getInstance().getUserInfo().isLogin()) {
			CustomToast.show("请先登录");
			return false;
		} else if (type == ChooseIssTypeActivity.SG) {
			if (tv_issspecoff_begintime.getText().toString().trim()
					.equals("")) {
				CustomToast.show("请输入闪购起始时间");
				return false;
			} else if (tv_issspecoff_endtime.getText().toString().trim()
					.equals("")) {
				CustomToast.show("请输入闪购截止时间");
				return false;
			} else {
				// Date.valueOf parses the yyyy-MM-dd text both the picker and the prefill put in
				// the fields; a begin day equal to the end day passes, since after() is false for
				// equal dates.
				if (Date.valueOf(
						tv_issspecoff_begintime.getText().toString().trim())
						.after(Date.valueOf(tv_issspecoff_endtime.getText()
								.toString().trim()))) {
					CustomToast.show("闪购起始时间不能早于闪购截止时间");
					return false;
				}
			}

		}

		return true;
	}

	/**
	 * 跳转选择品牌
	 */
	protected void goToSelectBrand() {
		Intent intent = new Intent();
		intent.setClass(this, SelectBrandActivity.class);
		intent.putExtra("name", "sale");
		intent.putExtra("brandIds", selectbrandIds);
		intent.putExtra("brandname", selectbrandname);
		// The result comes back in onActivityResult under REQUESTCODE_BRAND with "brandIds" and
		// "brandname" extras.
		startActivityForResult(intent, REQUESTCODE_BRAND);
	}

	/**
	 * 配送方式选择
	 */
	private void showPopDispatching() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.pop_selectway, null);

		TextView tv_baoyou = (TextView) view.findViewById(R.id.tv_baoyou);
		TextView tv_bubaoyou = (TextView) view.findViewById(R.id.tv_bubaoyou);

		// The popup is built once and shown again on later taps, anchored just below the delivery
		// field.
		if (popDispatching == null) {

			popDispatching = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);

			popDispatching.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.kb)); // 设置背景图片

			popDispatching.setOutsideTouchable(true); // 设置点击窗口外边窗口消失
			popDispatching.setFocusable(true); // 设置
		}
		popDispatching.showAsDropDown(tv_issspecoff_dispatching, 0, 0);

		tv_baoyou.setOnClickListener(onClickListener);
		tv_bubaoyou.setOnClickListener(onClickListener);
	}

	/**
	 * 是否含税选择
	 */
	private void showPopShui() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_shui, null);

		TextView tv_shui_not = (TextView) view.findViewById(R.id.tv_shui_not);
		TextView tv_shui_yes = (TextView) view.findViewById(R.id.tv_shui_yes);

		if (popShui == null) {

			// The tax popup takes the tax field's width, read when the popup is first built, and
			// drops 2 pixels below it.
			popShui = new PopupWindow(view,
					tv_issspecoff_shui.getWidth(),
					LayoutParams.WRAP_CONTENT, false);

			popShui.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.kb)); // 设置背景图片

			popShui.setOutsideTouchable(true); // 设置点击窗口外边窗口消失
			popShui.setFocusable(true); // 设置
		}
		popShui.showAsDropDown(tv_issspecoff_shui, 0, 2);

		tv_shui_not.setOnClickListener(onClickListener);
		tv_shui_yes.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every clickable view on the screen and in both popups routes here by its id.
			switch (v.getId()) {
			case R.id.tv_issspecoff_bund:// 品牌
				goToSelectBrand();
				break;
			case R.id.tv_issspecoff_shui:// 是否含税
				showPopShui();
				break;
			case R.id.tv_issspecoff_dispatching:// 配送方式
				showPopDispatching();
				break;
			case R.id.tv_issspecoff_begintime:// 特卖起始时间
				// Marks the begin field as the target before opening the shared date dialog.
				timetag = 1;
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.tv_issspecoff_endtime:// 特卖结束时间
				timetag = 2;
				showDialog(DATE_DIALOG_ID);
				break;
			case R.id.iv_issspecoff_add:// 添加图片
				// Three photos at most, matching the goodsurl1 to goodsurl3 fields the submit task
				// sends.
				if (picList != null && picList.size() >= 3) {
					CustomToast.show("最多添加3张图片");
				} else {
					goToChoosePhoto();
				}
				break;

			case R.id.btn_issuespec_submit:// 提交
				// The form type travels to the task as its only parameter and chooses the
				// endpoint.
				if (validate()) {
					new AddGsaleTask().execute(type);
				}
				break;
			case R.id.tv_baoyou:// 包邮
				tv_issspecoff_dispatching.setText("包邮");
				popDispatching.dismiss();
				break;
			case R.id.tv_bubaoyou:// 不包邮
				tv_issspecoff_dispatching.setText("不包邮");
				popDispatching.dismiss();
				break;
			case R.id.tv_shui_not:// 未税
				tv_issspecoff_shui.setText("未税");
				popShui.dismiss();
				break;
			case R.id.tv_shui_yes:// 含税
				tv_issspecoff_shui.setText("含税");
				popShui.dismiss();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 设置日期
	 */
	private void setDateTime() {
		// Seeds the picker with today; timetag is still 0 here, so neither date field gets text.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		updateDateDisplay();
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// Month index 2 becomes "03" and day 5 becomes "05"; the field shows yyyy-MM-dd while the
		// server value uses yyyy/MM/dd HH:mm:ss.
		if (timetag == 1) {
			tv_issspecoff_begintime.setText(new StringBuilder().append(mYear)
					.append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));

			Calendar c = Calendar.getInstance();
			// The begin value is set to the start of the picked day.
			c.set(mYear, mMonth, mDay, 0, 0, 0);
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			 beginTime = sdformat.format(c.getTime());
		} else if (timetag == 2) {
			tv_issspecoff_endtime.setText(new StringBuilder().append(mYear)
					.append("-")
					.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));

			Calendar c = Calendar.getInstance();
			// The end value is set to the last second of the picked day, so a sale on a single day
			// covers that whole day.
			c.set(mYear, mMonth, mDay, 23, 59, 59);
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			 endTime = sdformat.format(c.getTime());
		}

	}

	/**
	 * 创建Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Created by showDialog only on its first call; later calls reuse this dialog and
		// onPrepareDialog.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	/**
	 * 对Dialog进行一些设置，这里用于数据更新
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		// Before each showing, the reused dialog is moved to the last picked date or to today.
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * 跳转到相册选择照片
	 */
	private void goToChoosePhoto() {
		// Request code 1 marks a gallery pick in onActivityResult, apart from REQUESTCODE_BRAND,
		// which is 0.
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled brand pick or photo pick leaves the form unchanged.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUESTCODE_BRAND:
			selectbrandIds = data.getStringExtra("brandIds");
			selectbrandname = data.getStringExtra("brandname");
			tv_issspecoff_bund.setText(selectbrandname);
			break;
		// The picked content Uri is turned into a file path, which UploadImageTask compresses and
		// uploads.
		case 1:
			try {
				if (data != null) {
					Uri selectedImage = data.getData();
					String picPathString = ImageUtils.getAbsoluteImagePath(this,
							selectedImage);
					// An empty or null path means the file could not be located, so nothing is
					// uploaded.
					if (picPathString == null || picPathString.equals("")) {
						CustomToast.show("获取图片失败！");
					} else {
						new UploadImageTask().execute(picPathString);
					}
				}
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// The adapter is built once around picList; later calls hand it the same list to refresh.
		if (commadapter == null) {
			commadapter = new CommonAdapter<String>(this, getPicList(),
					R.layout.item_iss_specoff) {

				@Override
				public void convert(final ViewHolder helper, String item) {
					// 填充图片
					ImageLoader.getInstance().displayImage(
							"file://" + item,
							(ImageView) helper.getView(R.id.iv_issspec_pic),
							options);
					ImageView iv_del = (ImageView) helper.getView(R.id.iv_issspec_del);
					iv_del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removing by row position keeps picList and picUrlList aligned,
							// because both were filled in the same order.
							int position = helper.getPosition();
							getPicList().remove(position);
							// 已上传地址与图片一一对应，一并移除
							if (position < getPicUrlList().size()) {
								getPicUrlList().remove(position);
							}
							// Setting the adapter again forces the grid to redraw without the
							// removed photo.
							gv_issspecoff_pics.setAdapter(commadapter);
						}
					});
				}
			};
		} else {
			commadapter.onDateChange(getPicList());
		}

		gv_issspecoff_pics.setAdapter(commadapter);
	}

	/** 发布特卖/闪购产品信息 */
	class AddGsaleTask extends AsyncTask<Integer, Void, DataResult> {

		@Override
		protected DataResult doInBackground(Integer... type) {

			// The task reads the views and the photo list from a background thread and sends them
			// as a string map.
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", LocalData.getInstance().getUserInfo()
					.getUser_token());
			map.put("brandname", tv_issspecoff_bund.getText().toString().trim());
			map.put("gsalespecifications", et_issspecoff_type.getText()
					.toString().trim());
			map.put("gsalenum", et_issspecoff_num.getText().toString().trim());
			map.put("gsalegoodsprice", et_issspecoff_price.getText().toString());
			map.put("gsalefreight", tv_issspecoff_dispatching.getText().toString());// 配送方式
			// 地区
			map.put("gsaleaddr", et_issspecoff_area.getText().toString().trim());
			// validate required a photo in picList, and a path enters picList only with its server
			// path, so index 0 exists; missing second and third photos go as empty strings, and
			// tax is "0" for 未税 and "1" otherwise.
			map.put("goodsurl1", picUrlList.get(0));
			map.put("goodsurl2",
					picUrlList.size() >= 2 ? picUrlList.get(1) : "");
			map.put("goodsurl3",
					picUrlList.size() >= 3 ? picUrlList.get(2) : "");
			
			// 是否含税
			map.put("gsale_ispaytaxes", tv_issspecoff_shui.getText()
					.toString().equals("未税") ? "0" : "1");
			
			String url;
			// Special-price posts go to AddGsaleT; flash-sale posts go to AddGsaleS and also carry
			// the two timestamps.
			if (type[0] == ChooseIssTypeActivity.TM) {// 特价产品
				url = "AddGsaleT";
			} else {// 闪购产品
				url = "AddGsaleS";

				map.put("gsalestarttime",beginTime);//闪购起始时间
				map.put("gsaleendtime", endTime);//闪购截至时间
				
			}

			// A null result means no response and is reported as a network error in onPostExecute.
			DataResult result = (DataResult) NetUtils.getData(url, classtype, map, true);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				// Only result code "200" counts as success; the screen then returns RESULT_OK and
				// closes, and any other code just shows the server message.
				if (result.getResCode().equals("200")) {
					CustomToast.show(result.getMsg());
					setResult(RESULT_OK);
					finish();

				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}
	};

	/** 上传照片 */
	class UploadImageTask extends AsyncTask<String, Void, DataResult> {
		String imgPath = "";

		@Override
		protected DataResult doInBackground(String... path) {

			// Kept in a field so onPostExecute can add the local path once the upload succeeds.
			imgPath = path[0];
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("pictype", "3");

			File file = null;
			try {
				// The image is compressed with a size argument of 100 * 1024, that is 102400,
				// before base64 encoding.
				file = FileUtils.compressImg(new File(imgPath), 100 * 1024);
			} catch (IOException e) {
				e.printStackTrace();
				// Not a picture that can be read: nothing is uploaded, and onPostExecute says so.
				imgPath = null;
				return null;
			}

			map.put("base64string",
					ImageUtils.bitmapToBase64(ImageUtils.getBitmapByPath(file
							.getAbsolutePath())));

			DataResult result = (DataResult) NetUtils.getData("UploadImage", classtype, map, true);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			if (imgPath == null) {
				CustomToast.show("获取图片失败！");
				return;
			}
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				// The local path is added and shown before its server path is added, and both are
				// added only on code "200", so the two lists keep the same length and order.
				if (result.getResCode().equals("200")) {
					getPicList().add(imgPath);
					setAdapter();
					getPicUrlList().add(result.getLookPath());
				}
			}
		}
	}
}
