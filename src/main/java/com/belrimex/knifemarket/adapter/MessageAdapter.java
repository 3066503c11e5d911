/*
 * Binds each message row's content and creation time, and writes the same caption passed to the
 * constructor into every row.
 */
package com.belrimex.knifemarket.adapter;

import android.content.Context;

import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.MessageInfo;

import java.util.ArrayList;

public class MessageAdapter extends CommonAdapter<MessageInfo> {

	private Context context;
	private String titalString;

	public MessageAdapter(Context context, ArrayList<MessageInfo> mDatas,
			int itemLayoutId, String tital) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
		this.titalString = tital;

	}

	@Override
	public void convert(ViewHolder helper, MessageInfo item) {

		helper.setText(R.id.message, item.getNotice_content());
		helper.setText(R.id.time, item.getNotice_createtime());
		helper.setText(R.id.qiugoumessage, titalString);

	}

}
