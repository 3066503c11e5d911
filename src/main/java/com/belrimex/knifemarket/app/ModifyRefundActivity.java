/*
 * Collects a change to a refund (refund type, reason, amount and explanation) and checks the
 * inputs when the user submits. setView finds the widgets and limits the amount field to two
 * decimal places. setListener routes both type rows and the submit button to one shared click
 * handler, which stores the chosen type in cbway and keeps the two checkboxes mutually exclusive.
 * goToSubmit checks the inputs in order and reports the first problem as a toast.
 */
package com.belrimex.knifemarket.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.ui.CustomToast;

/**
 * 修改退款
 */
public class ModifyRefundActivity extends BaseActivity {

	Button btn_modifyrefund_submit; // 提交修改退款
	CheckBox cb_modifyrefund_wyth, cb_modifyrefund_wytk;
	EditText et_modifyrefund_reason, et_modifyrefund_money, et_modifyrefund_explain; // 原因、金额、说明
	ImageView iv_modifyrefund_add;
	TextView tv_modifyrefund_moneymax; // 可修改金额最大值

	LinearLayout layout_modifyrefund_wytk, layout_modifyrefund_wyth;

	/**
	 * Ids of the checkboxes in the exclusive group; check() unticks every id here except the
	 * chosen one.
	 */
	private int[] checkbox = { R.id.cb_modifyrefund_wytk,
			R.id.cb_modifyrefund_wyth };

	/**
	 * -1 means no type has been chosen yet; goToSubmit rejects any negative value.
	 */
	int cbway = -1; // 退款方式 1：我要退款、2：我要退货

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modifyrefund);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setView();
		setListener();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("修改退款");

		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);

		cb_modifyrefund_wytk = (CheckBox) findViewById(R.id.cb_modifyrefund_wytk);
		cb_modifyrefund_wyth = (CheckBox) findViewById(R.id.cb_modifyrefund_wyth);
		layout_modifyrefund_wytk = (LinearLayout) findViewById(R.id.layout_modifyrefund_wytk);
		layout_modifyrefund_wyth = (LinearLayout) findViewById(R.id.layout_modifyrefund_wyth);

		et_modifyrefund_reason = (EditText) findViewById(R.id.et_modifyrefund_reason);
		et_modifyrefund_money = (EditText) findViewById(R.id.et_modifyrefund_money);

		// 金额最多保留两位小数
		et_modifyrefund_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String temp = editable.toString();
				// posDot <= 0 skips text with no dot and text that starts with one.
				int posDot = temp.indexOf(".");
				if (posDot <= 0)
					return;
				// For "12.345" the dot is at index 2 and three digits follow it, so delete(5, 6)
				// removes the last digit and leaves "12.34".
				if (temp.length() - posDot - 1 > 2) {
					editable.delete(posDot + 3, posDot + 4);
				}
			}
		});
		et_modifyrefund_explain = (EditText) findViewById(R.id.et_modifyrefund_explain);

		tv_modifyrefund_moneymax = (TextView) findViewById(R.id.tv_modifyrefund_moneymax);
		iv_modifyrefund_add = (ImageView) findViewById(R.id.iv_modifyrefund_add);
		btn_modifyrefund_submit = (Button) findViewById(R.id.btn_modifyrefund_submit);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(backClickListener);
		layout_modifyrefund_wytk.setOnClickListener(onClickListener);
		layout_modifyrefund_wyth.setOnClickListener(onClickListener);
		iv_modifyrefund_add.setOnClickListener(onClickListener);
		btn_modifyrefund_submit.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The whole row is clickable; its checkbox is ticked through check() rather than by
			// its own tap.
			case R.id.layout_modifyrefund_wytk: // 我要退款
				cbway = 1;
				check(cb_modifyrefund_wytk);
				break;
			case R.id.layout_modifyrefund_wyth: // 我要退货
				cbway = 2;
				check(cb_modifyrefund_wyth);
				break;

			case R.id.btn_modifyrefund_submit: // 提交
				goToSubmit();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Ticks cb and unticks the other ids in checkbox, so at most one refund type stays ticked.
	 */
	private void check(CheckBox cb) {
		cb.setChecked(true);
		if (cb.isChecked()) {
			for (int index : checkbox) {
				if (index != cb.getId()) {
					((CheckBox) findViewById(index)).setChecked(false);
				}
			}
		} else {
			return;
		}
	}

	/**
	 * 提交
	 * */
	private void goToSubmit() {
		// Checks run in order and only the first failing one shows a toast; reason and amount are
		// trimmed before comparing, so input made only of spaces counts as empty.
		if (cbway < 0) {
			CustomToast.show("请选择退款类型");
		} else if (et_modifyrefund_reason.getText().toString().trim()
				.equals("")) {
			CustomToast.show("请输入退款原因");
		} else if (et_modifyrefund_money.getText().toString().trim().equals("")) {
			CustomToast.show("请输入退款金额");
		} else if (et_modifyrefund_money.getText().toString().trim().equals("")) {
			CustomToast.show("退款金额不能大于。。。");
		}

	}

}
