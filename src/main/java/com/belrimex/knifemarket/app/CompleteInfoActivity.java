package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.net.Constant;
import com.belrimex.knifemarket.net.HttpUtils;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 完善信息: the company details of a new account (after registration, or when Login answers
 * 404/405), sent with UpdUserinfo for review. Extra "user_id" is the account.
 */
public class CompleteInfoActivity extends BaseActivity {
	private static final int REQUESTCODE_BRAND = 0;
	/** Gallery picks: 营业执照, 税务登记证, 组织机构代码证 */
	private static final int REQUESTCODE_YYZZ = 1;
	private static final int REQUESTCODE_SWDJZ = 2;
	private static final int REQUESTCODE_ZZJGDMZ = 3;

	EditText et_completeinfo_realname, et_completeinfo_companyname,
			et_completeinfo_companyphone, et_completeinfo_companyaddr,
			et_completeinfo_fax, et_completeinfo_bankno, et_completeinfo_bankname;
	TextView tv_completeinfo_brand;
	LinearLayout layout_completeinfo_brand;
	ImageView iv_completeinfo_yyzz, iv_completeinfo_swdjz, iv_completeinfo_zzjgdmz;
	Button btn_completeinfo_querybank, btn_completeinfo_submit;

	String user_id;
	String realname, companyname, companyphone, companyaddr, fax, bankno, bankname;
	String brandIds = "", brandnames = "";
	/** Uploaded picture URLs (lookPath), "" until uploaded */
	String yyzzurl = "", swdjzurl = "", zzjgdmzurl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_completeinfo);
		user_id = getIntent().getStringExtra("user_id");
		setView();
		setListener();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("完善信息");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		et_completeinfo_realname = (EditText) findViewById(R.id.et_completeinfo_realname);
		et_completeinfo_companyname = (EditText) findViewById(R.id.et_completeinfo_companyname);
		et_completeinfo_companyphone = (EditText) findViewById(R.id.et_completeinfo_companyphone);
		et_completeinfo_companyaddr = (EditText) findViewById(R.id.et_completeinfo_companyaddr);
		et_completeinfo_fax = (EditText) findViewById(R.id.et_completeinfo_fax);
		et_completeinfo_bankno = (EditText) findViewById(R.id.et_completeinfo_bankno);
		et_completeinfo_bankname = (EditText) findViewById(R.id.et_completeinfo_bankname);
		btn_completeinfo_querybank = (Button) findViewById(R.id.btn_completeinfo_querybank);
		layout_completeinfo_brand = (LinearLayout) findViewById(R.id.layout_completeinfo_brand);
		tv_completeinfo_brand = (TextView) findViewById(R.id.tv_completeinfo_brand);
		iv_completeinfo_yyzz = (ImageView) findViewById(R.id.iv_completeinfo_yyzz);
		iv_completeinfo_swdjz = (ImageView) findViewById(R.id.iv_completeinfo_swdjz);
		iv_completeinfo_zzjgdmz = (ImageView) findViewById(R.id.iv_completeinfo_zzjgdmz);
		btn_completeinfo_submit = (Button) findViewById(R.id.btn_completeinfo_submit);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		btn_completeinfo_querybank.setOnClickListener(onClickListener);
		layout_completeinfo_brand.setOnClickListener(onClickListener);
		iv_completeinfo_yyzz.setOnClickListener(onClickListener);
		iv_completeinfo_swdjz.setOnClickListener(onClickListener);
		iv_completeinfo_zzjgdmz.setOnClickListener(onClickListener);
		btn_completeinfo_submit.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_completeinfo_querybank:
				goToQueryBank();
				break;
			case R.id.layout_completeinfo_brand:
				goToSelectBrand();
				break;
			case R.id.iv_completeinfo_yyzz:
				goToChoosePhoto(REQUESTCODE_YYZZ);
				break;
			case R.id.iv_completeinfo_swdjz:
				goToChoosePhoto(REQUESTCODE_SWDJZ);
				break;
			case R.id.iv_completeinfo_zzjgdmz:
				goToChoosePhoto(REQUESTCODE_ZZJGDMZ);
				break;
			case R.id.btn_completeinfo_submit:
				goToSubmit();
				break;

			default:
				break;
			}
		}
	};

	/** 根据银行卡号识别开户银行 */
	private void goToQueryBank() {
		String cardno = et_completeinfo_bankno.getText().toString().trim();
		if (cardno.equals("")) {
			CustomToast.show("请输入银行账号");
			return;
		}
		new CardTask().execute(cardno);
	}

	/** 主营品牌, several may be picked; the current picks are preselected */
	private void goToSelectBrand() {
		Intent intent = new Intent(this, SelectBrandActivity.class);
		intent.putExtra("name", "register");
		intent.putExtra("brandIds", brandIds);
		intent.putExtra("brandname", brandnames);
		startActivityForResult(intent, REQUESTCODE_BRAND);
	}

	/** 跳转到相册选择照片 */
	private void goToChoosePhoto(int requestCode) {
		Intent i = new Intent(Intent.ACTION_PICK, null);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(i, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;

		switch (requestCode) {
		case REQUESTCODE_BRAND:
			brandIds = data.getStringExtra("brandIds");
			brandnames = data.getStringExtra("brandname");
			tv_completeinfo_brand.setText(brandnames);
			break;
		case REQUESTCODE_YYZZ:
		case REQUESTCODE_SWDJZ:
		case REQUESTCODE_ZZJGDMZ:
			Uri selectedImage = data.getData();
			String picPathString = ImageUtils.getAbsoluteImagePath(this, selectedImage);
			if (picPathString == null || picPathString.equals("")) {
				CustomToast.show("获取图片失败！");
			} else {
				new UploadImageTask(requestCode).execute(picPathString);
			}
			break;

		default:
			break;
		}
	}

	/** Checks run in order; the first failing one shows its message. */
	private void goToSubmit() {
		realname = et_completeinfo_realname.getText().toString().trim();
		companyname = et_completeinfo_companyname.getText().toString().trim();
		companyphone = et_completeinfo_companyphone.getText().toString().trim();
		companyaddr = et_completeinfo_companyaddr.getText().toString().trim();
		fax = et_completeinfo_fax.getText().toString().trim();
		bankno = et_completeinfo_bankno.getText().toString().trim();
		bankname = et_completeinfo_bankname.getText().toString().trim();
		if (realname.equals("")) {
			CustomToast.show("请输入真实姓名");
		} else if (companyname.equals("")) {
			CustomToast.show("请输入公司名称");
		} else if (companyphone.equals("")) {
			CustomToast.show("请输入公司电话");
		} else if (companyaddr.equals("")) {
			CustomToast.show("请输入公司地址");
		} else if (bankno.equals("")) {
			CustomToast.show("请输入银行账号");
		} else if (bankname.equals("")) {
			CustomToast.show("请输入开户银行");
		} else if (brandIds == null || brandIds.equals("")) {
			CustomToast.show("请选择主营品牌");
		} else if (yyzzurl.equals("")) {
			CustomToast.show("请上传营业执照");
		} else {
			new UpdUserinfoTask().execute();
		}
	}

	/** 银行卡查询: the reply's data.bankname fills 开户银行 */
	class CardTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... cardno) {
			String json = HttpUtils.getCardInfo(cardno[0]);
			try {
				JsonObject data = new JsonParser().parse(json).getAsJsonObject()
						.getAsJsonObject("data");
				return data.get("bankname").getAsString();
			} catch (Exception e) {
				return "";
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getlDialog().show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			if (result.equals("")) {
				CustomToast.show("未识别出开户银行，请手动输入");
			} else {
				et_completeinfo_bankname.setText(result);
			}
		}
	}

	/** 上传照片 */
	class UploadImageTask extends AsyncTask<String, Void, DataResult> {
		/** Which picture: one of the REQUESTCODE_ photo codes */
		int which;
		String imgPath = "";

		UploadImageTask(int which) {
			this.which = which;
		}

		@Override
		protected DataResult doInBackground(String... path) {
			imgPath = path[0];
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pictype", "1");
			File file = null;
			try {
				file = FileUtils.compressImg(new File(imgPath), 100 * 1024);
			} catch (IOException e) {
				e.printStackTrace();
			}
			map.put("base64string", ImageUtils.bitmapToBase64(ImageUtils
					.getBitmapByPath(file.getAbsolutePath())));
			DataResult result = NetUtils.getData(Constant.UploadImage, classtype, map, true);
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
			if (CommonUtils.disposeSoapDataException(result)) {
				return;
			}
			if (!result.getResCode().equals("200")) {
				CustomToast.show(result.getMsg());
				return;
			}
			ImageView iv;
			if (which == REQUESTCODE_YYZZ) {
				yyzzurl = result.getLookPath();
				iv = iv_completeinfo_yyzz;
			} else if (which == REQUESTCODE_SWDJZ) {
				swdjzurl = result.getLookPath();
				iv = iv_completeinfo_swdjz;
			} else {
				zzjgdmzurl = result.getLookPath();
				iv = iv_completeinfo_zzjgdmz;
			}
			imageLoader.displayImage("file://" + imgPath, iv);
		}
	}

	/** 提交完善信息 */
	class UpdUserinfoTask extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected DataResult doInBackground(Void... arg0) {
			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id", user_id);
			map.put("user_truename", realname);
			map.put("user_companyname", companyname);
			map.put("user_epphone", companyphone);
			map.put("user_companyaddr", companyaddr);
			map.put("user_epfax", fax);
			map.put("account_cardno", bankno);
			map.put("account_cardtype", bankname);
			map.put("ids", brandIds);
			map.put("user_yyzzurl", yyzzurl);
			map.put("user_swdjzurl", swdjzurl);
			map.put("user_zzjgdmzurl", zzjgdmzurl);
			DataResult result = NetUtils.getData(Constant.UpdUserinfo, classtype, map, true);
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
			if (CommonUtils.disposeSoapDataException(result)) {
				return;
			}
			CustomToast.show(result.getMsg());
			if (result.getResCode().equals("200")) {
				finish();
			}
		}
	}
}
