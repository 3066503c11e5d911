/*
 * Lets the user pick one of two publish types and opens IssuesSpecialOfferActivity with that
 * choice in the "type" extra. If that screen returns RESULT_OK, this one passes RESULT_OK to its
 * own caller and finishes.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;

public class ChooseIssTypeActivity extends BaseActivity {
	protected static final int RequestCode_PublicSale = 0;
	private TextView tv_isstype_tm;
	private TextView tv_isstype_sg;
	
	public static final int TM=0;
	public static final int SG=1;
	
	/**
	 * Starts as TM; a click on any view other than the two type views would reuse the last chosen
	 * value.
	 */
	private int type = TM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_isstype);
		setView();
		setListener();
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ChooseIssTypeActivity.this, IssuesSpecialOfferActivity.class);
			switch (v.getId()) {
			case R.id.tv_isstype_tm:
				type=TM;
				break;
			case R.id.tv_isstype_sg:
				type=SG;
				break;
			default:
				break;
			}
			intent.putExtra("type", type);
			startActivityForResult(intent, RequestCode_PublicSale);
		}
	};
	
	private void setListener() {
		tv_isstype_tm.setOnClickListener(onClickListener);
		tv_isstype_sg.setOnClickListener(onClickListener);
	}

	private void setView() {
		setName("选择发布类型");
		setBack();
		tv_isstype_tm = (TextView) findViewById(R.id.tv_isstype_tm);
		tv_isstype_sg = (TextView) findViewById(R.id.tv_isstype_sg);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A result code other than RESULT_OK, such as a cancel, leaves this screen open so the
		// user can choose again.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode_PublicSale:
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
		}

	}
}
