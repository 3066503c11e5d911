package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.Bundle;

/**
 * 修改收货地址. Opened from an AddControlAdapter row with the address in the extras addr_id,
 * addr_name, addr_phone, addr_addr, addr_zipcode, addr_pr (province), addr_city and addr_area;
 * shows them in the new-address form for editing and sends UpdateAddr.
 */
public class ChangeAddressActivity extends NewAddressActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titlebar_name.setText("修改地址");
		Intent intent = getIntent();
		addr_id = intent.getStringExtra("addr_id");
		et_newaddress_name.setText(intent.getStringExtra("addr_name"));
		et_newaddress_phone.setText(intent.getStringExtra("addr_phone"));
		et_newaddress_province.setText(intent.getStringExtra("addr_pr"));
		et_newaddress_city.setText(intent.getStringExtra("addr_city"));
		et_newaddress_area.setText(intent.getStringExtra("addr_area"));
		et_newaddress_addr.setText(intent.getStringExtra("addr_addr"));
		et_newaddress_zipcode.setText(intent.getStringExtra("addr_zipcode"));
	}
}
