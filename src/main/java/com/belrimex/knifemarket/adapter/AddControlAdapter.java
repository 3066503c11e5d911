/*
 * List adapter for the user's addresses. The constructor starts ChooseTask, which fetches the
 * default address; convert then marks the row whose street and phone match it. Taps on set-default
 * or delete record the row in selectPos and start SetTask or DeleteTask, and each task resets
 * selectPos when it ends. The edit icon opens ChangeAddressActivity for a result. The tasks and
 * click handlers share selectPos, defaultAddr/defaultPhone, token and list.
 */
package com.belrimex.knifemarket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.app.ChangeAddressActivity;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.AddressInfo;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.LoadingDialog;
import com.belrimex.ui.delslide.OnDeleteListioner;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AddControlAdapter extends CommonAdapter<AddressInfo> {
	ImageView xiugai;
	ImageView shanchu;
	String addr_id = "";
	int number;
	private Context context;
	AddressInfo addressInfo = null;
	boolean ischick = false;
	/**
	 * -1 means no row is pending. A tap that equals the pending row is ignored, so one row cannot
	 * start a second request before the first ends; taps on other rows still start tasks.
	 */
	private int selectPos = -1;
	/**
	 * Filled by ChooseTask or by a successful SetTask; each row is compared against these two
	 * values.
	 */
	private String defaultAddr = "";
	private String defaultPhone = "";
	private OnDeleteListioner mOnDeleteListioner;
	/**
	 * Holds the reference passed to the constructor; DeleteTask removes entries from it.
	 */
	ArrayList<AddressInfo> list = new ArrayList<>();
	private String token;
	protected LoadingDialog lDialog;

	public AddControlAdapter(Context context, ArrayList<AddressInfo> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
		this.list = mDatas;
		// Runs at once, so user info must already exist: doInBackground calls
		// getUserInfo().getUser_token() without a null check.
		new ChooseTask().execute();

	}

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public void convert(final ViewHolder helper, AddressInfo item) {

		// Only the street part is trimmed; province, city and area are joined as they are.
		helper.setText(
				R.id.address,
				item.getAddr_province() + item.getAddr_city()
						+ item.getAddr_area() + item.getAddr_addr().trim());
		helper.setText(R.id.phone, item.getAddr_phone().trim());
		helper.setText(R.id.name, item.getAddr_name().trim());
		helper.setText(R.id.mail, item.getAddr_zipcode().trim());
		helper.setImageResource(R.id.xiugai, R.drawable.gd_dzgl_bj);
		helper.setImageResource(R.id.shanchu, R.drawable.gd_dzgl_sc);
		helper.setText(R.id.moren, "设为默认地址");
		// highlight the entry matching the current default address
		if (defaultAddr.equals(item.getAddr_addr())
				&& defaultPhone.equals(item.getAddr_phone())) {
			helper.setImageResource(R.id.gou_sure, R.drawable.dd_sqtk_wyth);
			helper.setTextColor(R.id.moren, "#2089E4");
		} else {
			helper.setTextColor(R.id.moren, "#949494");
			helper.setImageResource(R.id.gou_sure, R.drawable.dd_sqtk_wytk);
		}
		helper.getView(R.id.gou_sure).setOnClickListener(
				new OnClickListener() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View arg0) {
						// The position is read when the tap happens, not when the row is bound,
						// because a recycled view may now show a different row.
						int pos = helper.getPosition();
						if (selectPos != pos) {
							selectPos = pos;
							addr_id = list.get(pos).getAddr_id();
							new SetTask().execute();
						}
					}
				});
		helper.getView(R.id.xiugai).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// All eight address fields go in as extras so the edit screen can fill its form.
				intent.setClass(context, ChangeAddressActivity.class);
				int pos = helper.getPosition();
				intent.putExtra("addr_id", list.get(pos).getAddr_id());
				intent.putExtra("addr_name", list.get(pos).getAddr_name());
				intent.putExtra("addr_phone", list.get(pos).getAddr_phone());
				intent.putExtra("addr_addr", list.get(pos).getAddr_addr());
				intent.putExtra("addr_zipcode", list.get(pos).getAddr_zipcode());
				intent.putExtra("addr_pr", list.get(pos).getAddr_province());
				intent.putExtra("addr_city", list.get(pos).getAddr_city());
				intent.putExtra("addr_area", list.get(pos).getAddr_area());
				// AddControlActivity reloads its list when request 0 (RequestCode_AddAddr) comes back OK.
				((Activity) context).startActivityForResult(intent, 0);
			}
		});
		helper.getView(R.id.shanchu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = helper.getPosition();
				// Shares selectPos with set-default, so the same row cannot be deleted and made
				// default at the same time.
				if (selectPos != pos) {
					selectPos = pos;
					addr_id = list.get(pos).getAddr_id();
					new DeleteTask().execute();
				}
			}
		});

	}

	/**
	 * Posts DefaultAddr with the token and the captured address id. On code 200 it copies that
	 * address's street and phone into the defaults and refreshes, which moves the check mark to
	 * that row.
	 */
	class SetTask extends AsyncTask<Void, Void, DataResult> {
		// The tapped address, kept so a tap on another row before this ends cannot change it.
		final AddressInfo item = list.get(selectPos);

		@Override
		protected DataResult doInBackground(Void... arg0) {

			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			// Read on the worker thread and kept in the shared token field.
			token = LocalData.getInstance().getUserInfo().getUser_token();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("addr_id", item.getAddr_id());
			DataResult dataResult = NetUtils.getData("DefaultAddr", classtype,
					map, true);
			return dataResult;
		}

		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				// Any code other than 200 shows no message here.
				if (result.getResCode().equals("200")) {
					defaultAddr = item.addr_addr;
					defaultPhone = item.addr_phone;
					notifyDataSetChanged();
					CustomToast.show("设置成功");
				}

			}
			// The row can be tapped again once this request has ended.
			selectPos = -1;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Posts DelAddr for the captured address, then on code 200 removes it and fetches the default
	 * again.
	 */
	private class DeleteTask extends AsyncTask<Void, Void, DataResult> {
		final AddressInfo item = list.get(selectPos);

		@Override
		protected DataResult doInBackground(Void... arg0) {

			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			token = LocalData.getInstance().getUserInfo().getUser_token();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("addr_id", item.getAddr_id());
			DataResult dataResult = NetUtils.getData("DelAddr", classtype, map,
					true);
			return dataResult;
		}

		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (result.getResCode().equals("200")) {
					// Removes by object, not by index, so it still removes the right entry if
					// positions have shifted since the tap.
					list.remove(item);
					notifyDataSetChanged();
					// The deleted address may have been the default, so the default is fetched
					// again.
					new ChooseTask().execute();
				}

			}
			selectPos = -1;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Posts GetDefaultAddr with the token only, and on code 200 stores the returned street and
	 * phone.
	 */
	class ChooseTask extends AsyncTask<Void, Void, DataResult<AddressInfo>> {

		@Override
		protected DataResult<AddressInfo> doInBackground(Void... arg0) {

			Type classtype = new TypeToken<DataResult<AddressInfo>>() {
			}.getType();
			token = LocalData.getInstance().getUserInfo().getUser_token();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			DataResult<AddressInfo> dataResult = NetUtils.getData(
					"GetDefaultAddr", classtype, map, true);
			return dataResult;
		}

		protected void onPostExecute(DataResult<com.belrimex.knifemarket.bean.AddressInfo> result) {
			super.onPostExecute(result);
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				if (result.getResCode().equals("200")) {
					// Assumes getData() is non-null whenever the code is 200.
					defaultAddr = result.getData().getAddr_addr();
					defaultPhone = result.getData().getAddr_phone();
					notifyDataSetChanged();
				}

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
