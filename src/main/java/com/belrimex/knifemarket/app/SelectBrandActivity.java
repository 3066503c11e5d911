/*
 * Lets the user pick brands from a server-loaded list and hands the choice back to the calling
 * screen. The caller's current selection (brandIds, brandname) and a name value arrive as intent
 * extras; the names and name go into BrandAdapter, which tracks the checked brands and builds the
 * returned id and name strings. A letter sidebar jumps the list through the adapter's alphabet
 * index. Confirm returns the strings with RESULT_OK, while cancel finishes without setting a
 * result, so the caller sees RESULT_CANCELED.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.BrandAdapter;
import com.belrimex.knifemarket.bean.BrandInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.ForumToast;
import com.belrimex.ui.LetterBar;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectBrandActivity extends BaseActivity {
    String PageIndex;
    String PageSize, Brands, token;
    BrandAdapter brandAdapter;
    /**
     * Replaced in initData by the name extra; getStringExtra gives null when the caller did not
     * pass one.
     */
    String name = "buy";
    String brandIds = "";
    String brandnameString = "";
    private ListView sel_brand;
    private LetterBar sidebar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbrand);
        initData();
        setView();
        setListener();
        new GetList().execute();
    }

    private void initData() {
        token = PreferencesUtils.getStringPreferences("AccountManager_NAME",
                "Token", "");
        // The name value and the preselected brand names go to BrandAdapter, which receives them
        // when the list arrives.
        name = getIntent().getStringExtra("name");
        brandIds = getIntent().getStringExtra("brandIds");
        brandnameString = getIntent().getStringExtra("brandname");

    }

    private void setView() {

        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setText("品牌选择");
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_left = (Button) findViewById(R.id.titlebar_left);
        titlebar_left.setText("取消");
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right = (Button) findViewById(R.id.titlebar_right);
        titlebar_right.setText("确定");
        titlebar_right.setVisibility(View.VISIBLE);
        sel_brand = (ListView) findViewById(R.id.sel_brand);
        sidebar = (LetterBar) findViewById(R.id.sidebar);
    }

    private void setListener() {

        titlebar_left.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
        sidebar.setOnTouchingLetterChangedListener(new LetterBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // A jump needs a loaded adapter and an index entry for the touched letter; before
                // the list loads, or for a letter with no brands, a not-found toast shows instead.
                if (brandAdapter != null && brandAdapter.getAlphaIndexer().get(s) != null) {
                    int position = brandAdapter.getAlphaIndexer().get(s);
                    sel_brand.setSelection(position);
                } else {
                    ForumToast.show("未发现！");
                }
            }
        });

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_left:
                    finish();
                    break;
                case R.id.titlebar_right:
                    Intent intent = new Intent();
                    // If the list never loaded, because the request failed or came back empty, the
                    // caller's own ids and names are returned unchanged.
                    if (brandAdapter != null) {
                        brandIds = brandAdapter.getSelectBrandIds();
                        brandnameString = brandAdapter.getSelectBrandnames();
                    }
                    intent.putExtra("brandIds", brandIds);
                    intent.putExtra("brandname", brandnameString);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    public class GetList extends
            AsyncTask<Void, Void, DataResult<ArrayList<BrandInfo>>> {

        @Override
        protected DataResult<ArrayList<BrandInfo>> doInBackground(
                Void... arg0) {
            Type classtype = new TypeToken<DataResult<ArrayList<BrandInfo>>>() {
            }.getType();
            // The brand list request is sent with an empty parameter map.
            HashMap<String, String> map = new HashMap<String, String>();
            DataResult result = (DataResult<ArrayList<BrandInfo>>) NetUtils
                    .getData("GetBrandList", classtype, map, true);
            return result;
        }

        @Override
        protected void onPostExecute(DataResult<ArrayList<BrandInfo>> result) {
            super.onPostExecute(result);
            // The dialog is dismissed first so it closes on every outcome, including errors and
            // empty data.
            getlDialog().dismiss();
            // When the helper returns true the response is not used further, so no adapter is
            // built.
            if (CommonUtils.disposeSoapDataException(result)) {
                return;
            }
            if (result.getResCode().equals("200")
                    && result.getData() != null) {
                // An empty list shows the no-data hint and builds no adapter, so letter jumps
                // report not found and confirm returns the incoming values.
                if (result.getData().size() == 0) {
                    CustomToast.show(getString(R.string.hint_NoData));
                } else {
                    result.getMsg();
                    brandAdapter = new BrandAdapter(SelectBrandActivity.this,
                            result.getData(), brandnameString, name);
                    sel_brand.setAdapter(brandAdapter);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

    }
}
