/*
 * Lets the user pick a logistics company and a shipping option for a return, then checks the
 * entered tracking number. onCreate binds the views, loads the company list from the bundled
 * company.xml asset into result, and wires the clicks. Tapping the company field builds a dropdown
 * popup whose ListView showList fills from result; picking a row writes the company name into the
 * field and its code into gswlm. Tapping the shipping field opens a second popup whose two options
 * write their label back and close it.
 */
package com.belrimex.knifemarket.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.knifemarket.adapter.CommonAdapter;
import com.belrimex.knifemarket.adapter.ViewHolder;
import com.belrimex.knifemarket.bean.CompanyInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.XmlPullParse;

import java.io.IOException;
import java.util.ArrayList;

public class SubmitReturnInformationActivity extends BaseActivity{
	TextView tv_subreturninfo_selectcompany,tv_subreturninfo_kdfs;
	EditText et_subreturninfo_wldh;
	Button btn_subreturninfo_submit;
	
	/**
	 * gswlm holds the code of the company last picked in the dropdown and stays null until a row
	 * is tapped.
	 */
	String company,shuoming,wlnum,gswlm;
	
	ArrayList<CompanyInfo> list;
    CommonAdapter<CompanyInfo> commonAdapt;
    /**
     * Starts as an empty list, so it is still non-null if parsing in setData throws before the
     * assignment happens.
     */
    ArrayList<CompanyInfo> result = new ArrayList<CompanyInfo>();
	
	ListView lv_combobox;
    PopupWindow pop;
    PopupWindow popDispatching;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submitreturninformation);		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setView();
		setData();
		setListener();
	}
	
	/**
	 * Parses company.xml from the app assets as UTF-8 into result; any exception is printed and
	 * swallowed, leaving result unchanged.
	 */
	private void setData(){
		try {		
				result = XmlPullParse.parseXML(getResources().getAssets().open("company.xml"), "UTF-8");
				
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setView(){
		titlebar_name=(TextView)findViewById(R.id.titlebar_name);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("提交退货信息");
		titlebar_back=(Button)findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		
		tv_subreturninfo_selectcompany=(TextView)findViewById(R.id.tv_subreturninfo_selectcompany);
		tv_subreturninfo_kdfs=(TextView)findViewById(R.id.tv_subreturninfo_kdfs);
		et_subreturninfo_wldh=(EditText)findViewById(R.id.et_subreturninfo_wldh);
        btn_subreturninfo_submit=(Button)findViewById(R.id.btn_subreturninfo_submit);
        
	}
	
	private void setListener(){
		titlebar_back.setOnClickListener(backClickListener);
		tv_subreturninfo_selectcompany.setOnClickListener(onClickListener);
		tv_subreturninfo_kdfs.setOnClickListener(onClickListener);
		btn_subreturninfo_submit.setOnClickListener(onClickListener);
	}
	
	private void goToSubmit(){
		// Fields are checked in order and only the first empty one is reported: with no company
		// chosen, the tracking-number message is not shown even if that field is also blank.
		if(tv_subreturninfo_selectcompany.getText().toString().trim().equals("")){
			CustomToast.show("请选择选择物流公司");
		}else if(et_subreturninfo_wldh.getText().toString().trim().equals("")){
			CustomToast.show("请输入物流单号");
		}
		
	}
	
	private void goToSelectCompany(){			
		// A fresh popup and ListView are built on every tap, so lv_combobox and pop always refer
		// to the latest dropdown.
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popview_combobox, null);									
		// The popup takes its width from the company field so the dropdown lines up beneath it,
		// while its height wraps the list.
		pop=new PopupWindow(contentView, tv_subreturninfo_selectcompany.getWidth(), LayoutParams.WRAP_CONTENT); 
		lv_combobox=(ListView)contentView.findViewById(R.id.lv_combobox);
		lv_combobox.setOnItemClickListener(onItemClickListener);
		
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // A background drawable is paired with setOutsideTouchable so that a touch outside the
        // popup closes it.
        pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.kb));
        pop.showAsDropDown(tv_subreturninfo_selectcompany);
        // showList has to run after lv_combobox is found above, because it sets the adapter on
        // that view.
        showList(result);
		
	}
	
	/**
	 * 快递方式选择
	 */
	private void showPopDispatching() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_selectway, null);
		TextView tv_baoyou = (TextView) view.findViewById(R.id.tv_baoyou);
		TextView tv_bubaoyou = (TextView) view.findViewById(R.id.tv_bubaoyou);
		popDispatching = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popDispatching.setBackgroundDrawable(getResources().getDrawable(R.drawable.kb));
		popDispatching.setOutsideTouchable(true);
		popDispatching.setFocusable(true);
		popDispatching.showAsDropDown(tv_subreturninfo_kdfs, 0, 0);
		// Both options go through the shared onClickListener, which tells them apart by view id,
		// sets the label and dismisses popDispatching.
		tv_baoyou.setOnClickListener(onClickListener);
		tv_bubaoyou.setOnClickListener(onClickListener);
	}
	
	public void showList(ArrayList<CompanyInfo> result){
		// list is the same list the adapter shows, so onItemClickListener can map a row position
		// back to its CompanyInfo.
		list = result;
		list.get(0).getCompanyName();
		// The anonymous adapter fills each row's tv_comboboxitem with the company name.
		commonAdapt=new CommonAdapter<CompanyInfo>(SubmitReturnInformationActivity.this, list,R.layout.item_combobox){
			 @Override
	            public void convert(ViewHolder helper, CompanyInfo item) {					
		           helper.setText(R.id.tv_comboboxitem, item.getCompanyName());					
	            }					
		};
		 
			lv_combobox.setAdapter(commonAdapt);
	}
	
	OnClickListener onClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves the company field, the shipping field, the submit button and the
			// two popup options; any other id falls through to default and does nothing.
			switch (v.getId()) {
			case R.id.tv_subreturninfo_selectcompany:
				goToSelectCompany();
				break;
			case R.id.btn_subreturninfo_submit:
				goToSubmit();
				break;
			case R.id.tv_subreturninfo_kdfs:
				showPopDispatching();
				break;
			case R.id.tv_baoyou:
				tv_subreturninfo_kdfs.setText("包邮");
				popDispatching.dismiss();
				break;
			case R.id.tv_bubaoyou:
				tv_subreturninfo_kdfs.setText("不包邮");
				popDispatching.dismiss();
				break;
			default:
				break;
			}
			
		}
	};
	
	
	OnItemClickListener onItemClickListener=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Closes the dropdown first, then copies the tapped row's trimmed name to the field
			// and its trimmed code to gswlm.
			if (pop.isShowing()) {
				pop.dismiss();
			}
			// position indexes list, which is the adapter's backing list.
			tv_subreturninfo_selectcompany.setText(list.get(position).getCompanyName().trim()); 
			gswlm=list.get(position).getCompanyCode().trim();
			
		}
	};
	
}
