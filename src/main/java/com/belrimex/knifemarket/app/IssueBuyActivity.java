/*
 * Builds a form for publishing a new purchase request or, when the launching intent carries a
 * "you" extra, editing an existing one. In edit mode the form is filled from a serialized
 * MyBuyOrderDetailsInfo. Brand comes back from SelectBrandActivity, the two deadlines come from a
 * shared date picker, and shipping and tax come from drop-down popups. A single click listener
 * validates the form and then starts either Post (AddGbuy) or UpdateGbuyTask (UpdateGbuy). Both
 * tasks read the widgets, build a string map and call NetUtils.getData.
 */
package com.belrimex.knifemarket.app;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.IssueBuyInfo;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MyBuyOrderDetailsInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Holds the form state in fields shared by the UI callbacks and the two background tasks, so the
 * widgets must be bound in setView before anything else reads them.
 */
public class IssueBuyActivity extends BaseActivity {
	Button verify_issue;
	private LinearLayout pic_right_pp;
	private TextView putin_pinpai;
	private ImageView line_min;
	private TextView yf_min;
	private EditText edit_guige, edit_sl, edit_pcmin, edit_huoyuan;
	private TextView edit_bjsj, edit_jqsj;
	private ImageView pic_right;
	private PopupWindow pop_selectway;
	private PopupWindow popuwindow;
	private TextView tv_issspecoff_shui;
	private PopupWindow popShui;
	private int REQUESTCODE_BRAND = 13;
	/**
	 * Id of the managed date dialog; showDialog with this id reaches onCreateDialog the first time
	 * and onPrepareDialog on every showing.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_DATAPICK = 0;
	private static final int Time_SELECT = 10;
	/**
	 * mYear, mMonth and mDay hold the date the picker opens on and the last date picked; mMonth is
	 * 0-based as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Selects which field a picked date is written to: 1 is the quote deadline, 2 is the delivery
	 * deadline, and 0, the start value, writes to neither.
	 */
	private int timetag = 0;
	String editpcmin = "";
	String edithuoyuan = "";
	String editpcmax;
	String baoyou;
	IssueBuyInfo issuebuyinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_issuebuy);
		// 获取当前的年月日
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
		// setView must run first, because setData and the listener setup use the widget fields it
		// assigns.
		setView();
		setData();
		initClick();

		setListener();
		// Runs while timetag is still 0, so updateDateDisplay changes no text and any dates
		// prefilled by setData stay as they are.
		setDateTime();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		putin_pinpai = (TextView) findViewById(R.id.putin_pinpai);
		pic_right_pp = (LinearLayout) findViewById(R.id.pic_right_pp);
		edit_guige = (EditText) findViewById(R.id.edit_guige);
		edit_sl = (EditText) findViewById(R.id.edit_sl);
		edit_bjsj = (TextView) findViewById(R.id.edit_bjsj);
		edit_jqsj = (TextView) findViewById(R.id.edit_jqsj);
		yf_min = (TextView) findViewById(R.id.yf_min);
		edit_pcmin = (EditText) findViewById(R.id.edit_pcmin);
		edit_huoyuan = (EditText) findViewById(R.id.edit_huoyuan);
		verify_issue = (Button) findViewById(R.id.verify_issue);
		line_min = (ImageView) findViewById(R.id.line_min);
		tv_issspecoff_shui = (TextView) findViewById(R.id.tv_issspecoff_shui);
	}

	/**
	 * Values copied from the order being edited; gbuy_id is the only one read later, by
	 * UpdateGbuyTask, to name the record to update.
	 */
	String bjjz, jqjz, psfs, sui, pricestart, addr, type, brand, num, gbuy_id;
	MyBuyOrderDetailsInfo info;

	@SuppressLint("SimpleDateFormat")
	private void setData() {
		// The same "you" check is repeated in goToverify, so it decides both the prefill and which
		// task submits the form.
		if (getIntent().getStringExtra("you") != null) {
			titlebar_name.setText("修改求购");
			info = (MyBuyOrderDetailsInfo) getIntent().getSerializableExtra(
					"buyOrderDetailsInfo");
			gbuy_id = info.getGbuy_id().trim();
			brand = info.getBrand_name().trim();
			type = info.getGbuy_specifications().trim();
			num = info.getGbuy_num().trim();
			bjjz = info.getGbuy_quoteendtime().trim();
			jqjz = info.getGbuy_deliverytime().trim();
			psfs = info.getGbuy_freightstart().trim();
			sui = info.getGbuy_ispaytaxes().trim();
			pricestart = info.getGbuy_pricestart().trim();
			addr = info.getGbuy_addr().trim();
			// The stored deadlines look like yyyy/MM/dd HH:mm:ss and are cut down to yyyy-MM-dd,
			// the same shape updateDateDisplay writes and java.sql.Date.valueOf in goToverify can
			// read.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			// Each parse gets its own ParsePosition because parsing moves its index past the
			// consumed text, so a shared one would start the second parse at the wrong offset.
			ParsePosition pos = new ParsePosition(0);
			ParsePosition pos1 = new ParsePosition(0);
			java.util.Date jqjz1 = formatter.parse(jqjz, pos);
			java.util.Date bjjz1 = formatter.parse(bjjz, pos1);
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			String jqjz2 = formatter1.format(jqjz1);
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			String bjjz2 = formatter2.format(bjjz1);

			putin_pinpai.setText(brand);
			edit_guige.setText(type);
			edit_sl.setText(num);
			edit_bjsj.setText(bjjz2);
			edit_jqsj.setText(jqjz2);
			yf_min.setText(psfs);
			edit_pcmin.setText(pricestart);
			edit_huoyuan.setText(addr);
			// Only the exact strings "False" and "True" set the tax label; any other value leaves
			// the label's text unchanged.
			if (sui.equals("False")) {
				tv_issspecoff_shui.setText("未税");
			} else if (sui.equals("True")) {
				tv_issspecoff_shui.setText("含税");
			}
		} else {
			titlebar_name.setText("发布求购");
		}
		// Keeps the minimum price to at most two decimal places as the user types.
		edit_pcmin.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 最多保留两位小数
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				// A dot at index 0 fails this check, so text such as ".123" is not trimmed.
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						// Removes the third decimal character. For "12.345", posDot is 2 and 6 - 2
						// - 1 = 3, so delete(5, 6) leaves "12.34". Each edit calls the watcher
						// again, so a longer pasted tail is removed one character per call until
						// two decimals remain.
						s.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
	}

	private void setListener() {
		verify_issue.setOnClickListener(onClickListener);
		titlebar_back.setOnClickListener(onClickListener);
		pic_right_pp.setOnClickListener(onClickListener);
		tv_issspecoff_shui.setOnClickListener(onClickListener);
		line_min.setOnClickListener(onClickListener);
		yf_min.setOnClickListener(onClickListener);
	}

	/**
	 * Shared by the main controls and by the items in both popups, so picking a popup item comes
	 * back through this switch by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Sends the current selection to the brand picker so it can show it; the result
			// arrives in onActivityResult under REQUESTCODE_BRAND.
			case R.id.pic_right_pp:
				Intent intent = new Intent();
				intent.setClass(IssueBuyActivity.this, SelectBrandActivity.class);
				intent.putExtra("name", "buy");
				intent.putExtra("brandIds", selectbrandIds);
				intent.putExtra("brandname", selectbrandname);
				startActivityForResult(intent, REQUESTCODE_BRAND);
				break;
			case R.id.verify_issue:
				goToverify();
				break;
			case R.id.tv_issspecoff_shui:
				showPopShui();
				break;
			case R.id.line_min:
				showPopselect();
				break;
			case R.id.yf_min:
				showPopselect();
				break;
			case R.id.titlebar_back:
				finish();
				break;

			// The popup items write a fixed label, switch the text to black and close their popup.
			case R.id.tv_baoyou:
				yf_min.setText("包邮");
				yf_min.setTextColor(Color.BLACK);
				pop_selectway.dismiss();
				break;
			case R.id.tv_bubaoyou:
				yf_min.setText("不包邮");
				yf_min.setTextColor(Color.BLACK);
				pop_selectway.dismiss();
				break;
			case R.id.tv_shui_not:
				tv_issspecoff_shui.setText("未税");
				tv_issspecoff_shui.setTextColor(Color.BLACK);
				popShui.dismiss();
				break;
			case R.id.tv_shui_yes:
				tv_issspecoff_shui.setText("含税");
				tv_issspecoff_shui.setTextColor(Color.BLACK);
				popShui.dismiss();
				break;

			default:
				break;
			}
		}

		private void showPopselect() {
			View view = LayoutInflater.from(IssueBuyActivity.this).inflate(
					R.layout.pop_selectway, null);
			TextView tv_baoyou = (TextView) view.findViewById(R.id.tv_baoyou);
			TextView tv_bubaoyou = (TextView) view
					.findViewById(R.id.tv_bubaoyou);
			// The popup is built only on the first call and sized to the width of its anchor. It
			// is not modal, but it takes focus and closes on an outside touch.
			if (pop_selectway == null) {
				pop_selectway = new PopupWindow(view, yf_min.getWidth(),
						LayoutParams.WRAP_CONTENT, false);
				pop_selectway.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kb));
				pop_selectway.setOutsideTouchable(true);
				pop_selectway.setFocusable(true);

			}
			// Drops the popup 2 pixels below the shipping field.
			pop_selectway.showAsDropDown(yf_min, 0, 2);
			tv_bubaoyou.setOnClickListener(onClickListener);
			tv_baoyou.setOnClickListener(onClickListener);
		}

		private void showPopShui() {
			View view = LayoutInflater.from(IssueBuyActivity.this).inflate(
					R.layout.pop_shui, null);
			TextView tv_shui_not = (TextView) view
					.findViewById(R.id.tv_shui_not);
			TextView tv_shui_yes = (TextView) view
					.findViewById(R.id.tv_shui_yes);
			// Built once in the same way as the shipping popup and anchored under the tax label.
			if (popShui == null) {
				popShui = new PopupWindow(view, tv_issspecoff_shui.getWidth(),
						LayoutParams.WRAP_CONTENT, false);
				popShui.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kb));
				popShui.setOutsideTouchable(true);
				popShui.setFocusable(true);
			}
			popShui.showAsDropDown(tv_issspecoff_shui, 0, 2);
			tv_shui_not.setOnClickListener(onClickListener);
			tv_shui_not.setTextColor(Color.BLACK);
			tv_shui_yes.setOnClickListener(onClickListener);
			tv_shui_yes.setTextColor(Color.BLACK);
		}

		// 校验并提交
		private void goToverify() {
			// Checks the fields in order and shows a toast only for the first one that fails, so
			// only one message appears per tap.
			if (putin_pinpai.getText().toString().trim().equals("")) {
				CustomToast.show("请选择品牌");
			} else if (edit_guige.getText().toString().trim().equals("")) {
				CustomToast.show("请输入规格");
			} else if (edit_sl.getText().toString().trim().equals("")) {
				CustomToast.show("请输入数量");
			} else if (edit_bjsj.getText().toString().trim().equals("")) {
				CustomToast.show("请输入报价时间");
			} else if (edit_jqsj.getText().toString().trim().equals("")) {
				CustomToast.show("请输入交期时间");
			} else if (Date.valueOf(edit_bjsj.getText().toString().trim())
					.after(Date.valueOf(edit_jqsj.getText().toString().trim()))) {
				// Date.valueOf needs the yyyy-MM-dd text written by the picker or setData. Equal
				// dates pass; only a quote date strictly after the delivery date is rejected.
				CustomToast.show("交期时间不能早于报价时间");
			} else if (yf_min.getText().toString().trim().equals("")) {
				CustomToast.show("请选择配送方式");
			} else {
				// With a "you" extra the form updates the existing record; otherwise it publishes
				// a new one.
				if (getIntent().getStringExtra("you") != null) {
					new UpdateGbuyTask().execute();
				} else {
					new Post().execute();
				}
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// REQUESTCODE_BRAND (13) is the request code used for the brand picker started from pic_right_pp.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_BRAND) {
			// Kept so the next launch of the brand picker receives this selection again.
			selectbrandIds = data.getStringExtra("brandIds");
			selectbrandname = data.getStringExtra("brandname");
			putin_pinpai.setText(selectbrandname);
		}
	}

	/**
	 * Both start empty, so the first brand picker launch gets empty selection extras.
	 */
	private String selectbrandIds = "", selectbrandname = "";
	/**
	 * Snapshot of the form text, written by whichever task runs, just before the request map is
	 * built.
	 */
	String putinpinpai, editguige, editsl, editbjsj, editjqsj, yfmin;

	// 提交订单
	public class Post extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog shown here is dismissed in onPostExecute.
			getlDialog().show();
		}

		@Override
		protected DataResult doInBackground(Void... params) {
			putinpinpai = putin_pinpai.getText().toString().trim();
			editguige = edit_guige.getText().toString().trim();
			editsl = edit_sl.getText().toString().trim();
			editbjsj = edit_bjsj.getText().toString().trim();
			editjqsj = edit_jqsj.getText().toString().trim();
			yfmin = yf_min.getText().toString().trim();
			// An empty minimum price is sent as "0"; the maximum price is always sent empty.
			if (edit_pcmin.getText().toString().trim().equals("")) {
				editpcmin = "0";
			} else {
				editpcmin = edit_pcmin.getText().toString().trim();
			}
			editpcmax = "";
			edithuoyuan = edit_huoyuan.getText().toString().trim();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", LocalData.getInstance().getUserInfo()
					.getUser_token());
			map.put("brandname", putinpinpai);
			map.put("gbuy_specifications", editguige);
			map.put("gbuy_num", editsl);
			// Both deadlines get " 23:59:59" appended, so each one covers the whole chosen day.
			map.put("gbuy_quoteendtime", editbjsj + " 23:59:59");
			map.put("gbuy_deliverytime", editjqsj + " 23:59:59");
			map.put("freightstart", yfmin);
			map.put("gbuy_pricestart", editpcmin);
			map.put("gbuy_priceend", editpcmax);
			map.put("gbuy_addr", edithuoyuan);
			// Only the exact label "未税" sends "0"; any other text, including the label's initial
			// text, sends "1".
			map.put("gbuy_ispaytaxes",
					tv_issspecoff_shui.getText().toString().equals("未税") ? "0"
							: "1");
			// "AddGbuy" names the remote method; a null result is treated below as a network
			// failure.
			DataResult dataResult = (DataResult) NetUtils.getData("AddGbuy",
					classtype, map, true);
			return dataResult;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				String resCode = result.getResCode();
				String msg = result.getMsg();
				// Only resCode "200" counts as success. The form is cleared and a dialog is shown;
				// its confirm button returns RESULT_OK to the caller and closes the screen.
				if (resCode.equals("200")) {
					putin_pinpai.setText("");
					edit_guige.setText("");
					edit_sl.setText("");
					edit_bjsj.setText("");
					edit_jqsj.setText("");
					yf_min.setText("");
					edit_pcmin.setText("");
					edit_huoyuan.setText("");
					new BAlertDialog(IssueBuyActivity.this).setTitle("提示")
							.setMessage("发布成功！")
							.setPositiveButton("确认", new View.OnClickListener() {
								public void onClick(View v) {
									setResult(RESULT_OK);
									finish();
								}
							}).onlyNegativeButton().show();
				} else {
					CustomToast.show(msg);
				}
			}
		}
	}

	// initClick方法中做的 一些事件的定义， 时间选择弹出框
	private void initClick() {
		edit_bjsj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Marks the quote deadline as the target before opening the shared picker.
				timetag = 1;
				showDialog(DATE_DIALOG_ID);
			}
		});
		edit_jqsj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Marks the delivery deadline as the target for the same picker.
				timetag = 2;
				showDialog(DATE_DIALOG_ID);
			}
		});

		verify_issue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String time1 = edit_bjsj.getText().toString().intern();
				String time2 = edit_jqsj.getText().toString().intern();
				Intent intent = new Intent();
				intent.setClass(IssueBuyActivity.this, null);
				intent.putExtra("first", time1);
				intent.putExtra("second", time2);
				finish();
			}
		});

	}

	// 显示日期
	private void setDateTime() {

		// Resets the picker's starting date to today.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the pick so onPrepareDialog reopens on it, then writes it to the field chosen
			// by timetag.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	// 更新日期
	private void updateDateDisplay() {
		// Formats as yyyy-MM-dd with zero padding. Month index 2 and day 5 give "-03-05", because
		// the 0-based month is raised by one before padding.
		if (timetag == 1) {
			edit_bjsj.setText(new StringBuilder().append(mYear).append("-")
					.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));
		} else if (timetag == 2) {

			edit_jqsj.setText(new StringBuilder().append(mYear).append("-")
					.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1))
					.append("-").append((mDay < 10) ? "0" + mDay : mDay));
		}

	}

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

	/**
	 * Creates the date dialog once, the first time the managed dialog id is shown; later showings
	 * reuse it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Runs before every showing of the reused dialog and moves it to mYear, mMonth and mDay, so
	 * each picker opens on the current date state instead of the date it was created with.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Sends the same fields as Post plus gbuy_id to "UpdateGbuy". It shows no loading dialog, and
	 * it does not clear the form on success.
	 */
	class UpdateGbuyTask extends AsyncTask<Void, Void, DataResult> {

		@Override
		protected DataResult doInBackground(Void... params) {
			putinpinpai = putin_pinpai.getText().toString().trim();
			editguige = edit_guige.getText().toString().trim();
			editsl = edit_sl.getText().toString().trim();
			editbjsj = edit_bjsj.getText().toString().trim();
			editjqsj = edit_jqsj.getText().toString().trim();
			yfmin = yf_min.getText().toString().trim();
			editpcmax = "";
			edithuoyuan = edit_huoyuan.getText().toString().trim();
			// The same empty-to-"0" rule as Post, so an edited request without a minimum price is
			// saved with "0".
			if (edit_pcmin.getText().toString().trim().equals("")) {
				editpcmin = "0";
			} else {
				editpcmin = edit_pcmin.getText().toString().trim();
			}
			String token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			// gbuy_id comes from setData, which assigns it only when the "you" extra was present.
			map.put("gbuy_id", gbuy_id);
			map.put("brandname", putinpinpai);
			map.put("gbuy_specifications", editguige);
			map.put("gbuy_num", editsl);
			map.put("gbuy_quoteendtime", editbjsj + " 23:59:59");
			map.put("gbuy_deliverytime", editjqsj + " 23:59:59");
			map.put("freightstart", yfmin);
			map.put("gbuy_pricestart", editpcmin);
			map.put("gbuy_priceend", editpcmax);
			map.put("gbuy_addr", edithuoyuan);
			map.put("gbuy_ispaytaxes",
					tv_issspecoff_shui.getText().toString().equals("未税") ? "0"
							: "1");
			DataResult result = (DataResult) NetUtils.getData("UpdateGbuy",
					classtype, map, true);
			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			// Runs before the null check, matching Post, so a null result reaches
			// disposeSoapDataException before the network toast is shown.
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				// On "200" the dialog's button returns RESULT_OK and closes the screen; any other
				// code shows the server message as a toast.
				if (result.getResCode().equals("200")) {
					new BAlertDialog(IssueBuyActivity.this).setTitle("提示")
							.setMessage("修改求购成功！")
							.setNegativeButton("确认", new View.OnClickListener() {
								public void onClick(View v) {
									setResult(RESULT_OK);
									finish();
								}
							}).onlyNegativeButton().show();
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}
	}

}
