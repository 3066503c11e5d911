package com.belrimex.knifemarket.app;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {
	TextView tv_aboutus_name, tv_aboutus_version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		setView();
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("关于我们");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_back.setOnClickListener(backClickListener);
		tv_aboutus_name = (TextView) findViewById(R.id.tv_aboutus_name);
		tv_aboutus_version = (TextView) findViewById(R.id.tv_aboutus_version);

		PackageManager pm = getPackageManager();
		tv_aboutus_name.setText(getApplicationInfo().loadLabel(pm));
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			tv_aboutus_version.setText("版本号：" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
