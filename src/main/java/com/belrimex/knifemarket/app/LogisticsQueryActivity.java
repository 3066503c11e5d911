/*
 * Shows a logistics tracking screen with a title bar, three text fields and a list, and wires only
 * the back button. KuaiDiTask runs on a background thread: it builds a query URL for a fixed
 * carrier and tracking number, fetches it, and strips a callback wrapper from the body. It then
 * joins two fields of the body's "result" object with a comma.
 */
package com.belrimex.knifemarket.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.knifemarket.adapter.LogisticsQueryAdapter;
import com.belrimex.knifemarket.net.HttpUtils;
import com.belrimex.util.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * @description： 物流查询页面
 */
public class LogisticsQueryActivity extends BaseActivity {
	ListView listView;
	LogisticsQueryAdapter logisticsQueryAdapter;
	 /**
	  * Looked up in setView.
	  */
	 TextView tv_company,tv_orderId,tv_status;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logisticsquery);
		setView();
		setListener();
	}

	private void setView() {
		titlebar_name=(TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("物流跟踪");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back=(Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		tv_company=(TextView) findViewById(R.id.tv_company);
		tv_orderId=(TextView) findViewById(R.id.tv_orderId);
		tv_status=(TextView) findViewById(R.id.tv_status);
		
		listView=(ListView) findViewById(R.id.listView);
	}

	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);
	}

	// ====================================================================
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			}
		}
	};
	

	class KuaiDiTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }

        @Override
        protected String doInBackground(Void... param) {
        	// Stays empty when the fetch returns null, parsing throws, or either JSON object is
        	// missing, so the task returns "" rather than null.
        	String address = "";  
    		String key="YOUR_KUAIDI100_KEY";
    		String com1="shentong";
    		String nu="220420931048";
    		// Built from the key, the carrier code and the tracking number, plus fixed show, muti
    		// and order parameters.
    		String kuaidiPath="http://api.kuaidi100.com/api?id="+key+"&com="+com1+"&nu="+nu+"&show=0&muti=1&order=desc";
    		
    		String result = HttpUtils.getJsonString(kuaidiPath, true);  
    		if (result != null) {  
                // When the wrapper prefix is present, everything up to and including it is cut
                // off, and then every ")}" in the rest is removed.
                if (result.contains("renderReverse&&renderReverse(")) {  
                    result = result.substring(result  
                            .indexOf("renderReverse&&renderReverse(")  
                            + "renderReverse&&renderReverse(".length())  
                            .replace(")}", "");  
                }  
            }  
            // Both catch blocks only print the stack trace, so a parse failure leaves address
            // empty.
            try {  
                JsonObject jsonObject = JsonUtils  
                        .getJsonObject(JsonUtils.getJsonElement(result));  
                if (jsonObject != null) {  
                    JsonObject json_data = JsonUtils.getJsonObject(jsonObject  
                            .get("result"));  
                    if (json_data != null) {  
                        // The result has the form "formatted_address,sematic_description", with
                        // the keys spelled exactly as in the code.
                        address = JsonUtils.getJsonString(json_data  
                                .get("formatted_address"))  
                                + ","  
                                + JsonUtils.getJsonString(json_data  
                                         .get("sematic_description"));  
                    }  
                }  
            } catch (JsonParseException e) {  
                e.printStackTrace();  
            } catch(Exception e){  
           	 e.printStackTrace();  
           }  
			return address;  
        }
    }  
}
