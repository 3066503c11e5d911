/*
 * Builds toasts from a custom layout instead of the default toast view, centred vertically, with a
 * red title strip when isWarn is true. The short overloads use the application context from
 * BaseApplication and LENGTH_SHORT, and show() builds and displays the toast in one call. makeText
 * returns a plain Toast, not a BToast.
 */
package com.belrimex.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrimex.application.BaseApplication;
import com.belrimex.knifemarket.app.R;

/**
 * 自定义的BToast
 */
public class BToast extends Toast
{
	public BToast(Context context)
	{
		super(context);
	}

    /**
     * 创建BToast
     * @param context 上下文
     * @param text 消息文本
     * @param duration 显示时间
     * @param isWarn 是否是警告 true 则会变为红色
     */
	public static Toast makeText(Context context, CharSequence text,int duration,boolean isWarn)
	{
		Toast result = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//inflate 布局文件
		View v = inflate.inflate(R.layout.btoast, null);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(text);
        // When isWarn is false, the title keeps the background given in the layout.
        if(isWarn){
            title.setBackgroundResource(R.drawable.dialog_top_red);
        }

		result.setView(v);
		// Zero offsets keep the toast at the vertical centre.
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);
        return result;
	}

    /**
     * 创建BToast
     * @param text 消息文本
     * @param isWarn 是否是警告 true 则会变为红色
     */
	public static Toast makeText(CharSequence text,boolean isWarn){
		return makeText(BaseApplication.getInstance().getApplicationContext(),text,Toast.LENGTH_SHORT,isWarn);
	}
	
	public static void show(CharSequence text,boolean isWarn) {
		makeText(text, isWarn).show();
	}
	public static void show(CharSequence text) {
		makeText(text, false).show();
	}
	
}
