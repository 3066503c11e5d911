/*
 * Collects feedback text and posts it with the user's token through the "AddFeedback" call,
 * closing the screen when the server answers 200. The click handler trims the input and rejects
 * empty text before starting SubmitTask, which shows the shared loading dialog for the duration of
 * the request.
 */
package com.belrimex.knifemarket.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
	EditText opinion;
	Button submit;
	/**
	 * feedback_content is set on the main thread before SubmitTask starts; token is filled in
	 * inside the background task.
	 */
	String token,feedback_content;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setView();
		setListener();
	}

	private void setView() {
		// Assigns the title bar fields inherited from BaseActivity directly, instead of using
		// helper methods.
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("意见反馈");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		
		opinion = (EditText)findViewById(R.id.opinion);
		submit = (Button)findViewById(R.id.submit);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
		submit.setOnClickListener(onClickListener);
		
	}
	

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			case R.id.submit:
				goTosubmit();
				break;

			default:
				break;
			}
		}
		// Trimming makes whitespace-only input count as empty.
		private void goTosubmit() {
			feedback_content =opinion.getText().toString().trim();
			if(feedback_content.equals("")){
				CustomToast.show("请输入反馈内容！");
			}else{
				new SubmitTask().execute();
			}
		}

	};
	
	class SubmitTask extends AsyncTask<Void, Void, DataResult> {
		@Override
		protected DataResult doInBackground(Void... arg0) {
			// The token is read at send time from the stored user info.
			token = LocalData.getInstance().getUserInfo().getUser_token();
			Type classtype = new TypeToken<DataResult>() {

			}.getType();
			String methodName = "AddFeedback";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			map.put("feedback_content", feedback_content);
			DataResult result = NetUtils.getData(methodName, classtype, map, true);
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
			// When this returns true, the method stops with no further action here; otherwise only
			// code 200 closes the screen, and any other code leaves it open without a message.
			if (CommonUtils.disposeSoapDataException(result)) {
				return;
			} else {
				if(result.getResCode().equals("200")){
					finish();
				}
				
			}

		}
	}
}
