/*
 * Shows the signed-in user's saved addresses in a swipe-menu list, where pulling down reloads,
 * swiping a row offers delete, and a button opens NewAddressActivity. AddControlTask posts the
 * user token to "GetUserAddrList" and stores the returned list in addressInfo. The first load
 * builds the adapter and swipe menu, and later loads only hand the adapter the new list. A swipe
 * delete records the row's id and position in fields, and then DeleteTask sends "DelAddr" and
 * removes that row locally. Leaving by the title bar or the back key returns RESULT_OK.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.kds.swipemenulistview.SwipeMenu;
import com.belrimex.kds.swipemenulistview.SwipeMenuCreator;
import com.belrimex.kds.swipemenulistview.SwipeMenuItem;
import com.belrimex.kds.swipemenulistview.SwipeMenuListView;
import com.belrimex.knifemarket.adapter.AddControlAdapter;
import com.belrimex.knifemarket.bean.AddressInfo;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.UserInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.LoadingDialog;
import com.belrimex.ui.RefreshLayout;
import com.belrimex.ui.delslide.ListViewonSingleTapUpListenner;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AddControlActivity extends BaseActivity implements ListViewonSingleTapUpListenner{
	/**
	 * 地址管理
	 */
	private TextView name,phone,address,mail;
	private TextView moren;
	/**
	 * pageTotal_b is never set from a response in this class, so it stays 1 and any load-more is
	 * refused at once.
	 */
	private int pageIndex_b = 1, pageTotal_b = 1,pageSize=10;
	/**
	 * Also used by onActivityResult to decide whether to reload the list.
	 */
	protected static final int RequestCode_AddAddr = 0;
	private AddControlAdapter addControlAdapter;
	ArrayList<AddressInfo> addressInfo;
	Button btn_add;
	SwipeMenuListView address_control;
	String addr_id;
	UserInfo userInfo;
	RefreshLayout refreshlayout_add;
	String nameidd = "";

	Boolean isChick = true;
	/**
	 * addrid and number are written by the swipe menu listener and read later by DeleteTask. token
	 * is overwritten by DeleteTask on each delete.
	 */
	String addrid,change,token;
	int number;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcontrol);
		addressInfo=new ArrayList<AddressInfo>();
		// initData must run before getData because AddControlTask reads userInfo. setView must run
		// before setListener, which attaches listeners to the views it finds.
		initData();
		setView();
		setListener();
		getData();
	}

	private void initData(){
		userInfo = LocalData.getInstance().getUserInfo();
		
	}
	private void getData() {
		change=getIntent().getStringExtra("change");
		addressInfo=new ArrayList<AddressInfo>();
		AddControlTask addControlTask = new AddControlTask();
		addControlTask.execute();
		
	}

	
	private void setView() {
		titlebar_name=(TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText("地址管理");
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_back=(Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		btn_add=(Button) findViewById(R.id.btn_add);
		moren=(TextView) findViewById(R.id.moren);
		address_control=(SwipeMenuListView) findViewById(R.id.addredd_control);
		refreshlayout_add = (RefreshLayout) findViewById(R.id.refreshlayout_add);
		refreshlayout_add.setEnabled(true);
		
		// Puts the list_footer layout under address_control as the load-more indicator.
		refreshlayout_add.setFooterView(AddControlActivity.this, address_control,
				R.layout.listview_footer);
		refreshlayout_add.setColorSchemeResources(R.color.red, R.color.black, R.color.red, R.color.orange);

	}

	
	private void setListener() {
		btn_add.setOnClickListener(onClickListener);
		titlebar_back.setOnClickListener(onClickListener);
		
		refreshlayout_add.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Nulling the adapter makes the next successful load build a new adapter and swipe
				// menu instead of calling onDateChange.
				addressInfo=new ArrayList<AddressInfo>();
				pageIndex_b = 1;
				pageTotal_b = 1;
				addControlAdapter = null;
				AddControlTask addControlTask = new AddControlTask();
				addControlTask.execute();
				// The spinner is stopped at once, and the task's loading dialog shows progress
				// instead.
				refreshlayout_add.setRefreshing(false);

			}
		});
		
		refreshlayout_add.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Trace with pageTotal_b at 1: pageIndex_b goes from 1 to 2, and 2 >= 1, so the
				// last-page toast shows and no task starts. The index is not reset until a
				// refresh.
				pageIndex_b++;
				if (pageIndex_b >= pageTotal_b) {
					refreshlayout_add.setLoading(false);
					CustomToast.show("已到最后页");
					return;
				}
				AddControlTask addControlTask=new AddControlTask();
				addControlTask.execute();

			}
		});
		
	}
	


	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				// Same result as the hardware back key in dispatchKeyEvent.
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.btn_add:
				// This case falls through to default, which only breaks.
				goToadd();
			default:
				break;
			}
		}
	};

	private void goToadd() {
	
		Intent intent=new Intent();
		intent.setClass(AddControlActivity.this, NewAddressActivity.class);
		// The result comes back through onActivityResult with this request code.
		startActivityForResult(intent, RequestCode_AddAddr);
	}
	/**
	 * Runs the same reset-and-reload steps as the pull-to-refresh listener.
	 */
	public void goToRefresh() {
		addressInfo=new ArrayList<AddressInfo>();
		pageIndex_b=1;
		pageTotal_b=1;
		addControlAdapter=null;
		AddControlTask addControlTask=new AddControlTask();
		addControlTask.execute();
		refreshlayout_add.setRefreshing(false);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reload only when NewAddressActivity (or ChangeAddressActivity, which the adapter starts
		// with the same code) reports RESULT_OK for this request code.
		if (resultCode == RESULT_OK && requestCode == RequestCode_AddAddr) {

			goToRefresh();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The first load creates and attaches the adapter and installs the swipe delete menu. Later
	 * loads hand the new list to the existing adapter.
	 */
	private void setAddressAdapt(){
		if (addControlAdapter==null) {
			setSwipeListView(addressInfo);
		}else {
			addControlAdapter.onDateChange(addressInfo);
		
		}
	}
	
	protected void setSwipeListView(final ArrayList<AddressInfo> addressList) {
		// The adapter gets the field addressInfo, and the delete listener uses the addressList
		// argument. At the call in setAddressAdapt both refer to the same list.
		addControlAdapter=new AddControlAdapter(AddControlActivity.this, addressInfo, R.layout.item_addcontrol);
		address_control.setAdapter(addControlAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleItem = new SwipeMenuItem(
						getApplicationContext());

				deleItem.setBackground(new ColorDrawable(Color.rgb(0xE7, 0x47,
						0x47)));
				// A width of 90 dp becomes 180 px on a density 2.0 screen.
				deleItem.setWidth(dp2px(90));
				deleItem.setTitle("删除");
				deleItem.setTitleColor(getResources().getColor(
						R.color.white));
				deleItem.setTitleSize(20);

				menu.addMenuItem(deleItem);
			}

		};

		address_control.setMenuCreator(creator);

		address_control.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, com.belrimex.kds.swipemenulistview.SwipeMenu menu, int index) {
				// The id and position go into fields before DeleteTask starts, because the task
				// has no parameters and reads them from there. Index 0 is the only menu item, the
				// delete one.
				addrid=addressList.get(position).getAddr_id();
				number = position;
				switch (index) {
				case 0:				
				new	DeleteTask().execute();
				break;
				}
				return false;
			}
		});
	
	}
	 private int dp2px(int dp) {
	        // Scales dp by the display density, for example 90 dp × 3.0 = 270 px.
	        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
	                getResources().getDisplayMetrics());
	    }
	 
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.main, menu);
			return true;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = true;
			int id = item.getItemId();
			if (id == R.id.action_left) {
				// Sets which way rows must be swiped to show the delete menu.
				address_control.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
			} else if (id == R.id.action_right) {
				address_control.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
			} else {
				result = super.onOptionsItemSelected(item);
			}
			return result;
		}

		@Override
		public void onSingleTapUp() {
		}
	
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {

			// Acts only on the first key-down of a back press, so a held key does not finish the
			// screen more than once. Returning true stops the default back handling.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				setResult(RESULT_OK);
				finish();
				return true;
			}

			return super.dispatchKeyEvent(event);

		}
		

		/**
		 * 获取地址列表
		 */
		class AddControlTask extends
				AsyncTask<Void, Void, DataResult<ArrayList<AddressInfo>>> {
			public AddControlTask() {

			}

			@Override
			protected DataResult<ArrayList<AddressInfo>> doInBackground(
					Void... arg0) {
				// This local token hides the token field. userInfo was set in initData.
				String	token = userInfo.getUser_token();
				Type classtype = new TypeToken<DataResult<ArrayList<AddressInfo>>>() {
				}.getType();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				DataResult<ArrayList<AddressInfo>> result = (DataResult<ArrayList<AddressInfo>>) NetUtils
						.getData("GetUserAddrList", classtype, map, true);	
				return result;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
		
				// The dialog is dismissed in onPostExecute whatever the result.
				getlDialog().show();
		
			}

			@Override
			protected void onPostExecute(
					DataResult<ArrayList<AddressInfo>> result) {
				super.onPostExecute(result);
				getlDialog().dismiss();
				// Both the refresh and load-more spinners are cleared before any result checks, so
				// a failed load does not leave them running.
				refreshlayout_add.setRefreshing(false);
				refreshlayout_add.setLoading(false);
				
				// A true return means CommonUtils has already handled the error, so the list is
				// left unchanged.
				if (CommonUtils.disposeSoapDataException(result)) {
					return;
				}
				if (result != null) {
					// Any code other than "200" is ignored without a message.
					if (result.getResCode().equals("200")) {
						addressInfo = result.getData();
						setAddressAdapt();
					}
				} 
			}
		}
		
		/** 删除地址 */
		private class DeleteTask extends AsyncTask<Void, Void, DataResult> {
			@Override
			protected DataResult doInBackground(Void... arg0) {
				Type classtype = new TypeToken<DataResult>() {
				}.getType();
				// The token is read fresh from LocalData, not from the userInfo field.
				token = LocalData.getInstance().getUserInfo().getUser_token();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("token", token);
				map.put("addr_id", addrid);
				DataResult dataResult = (DataResult) NetUtils
						.getData("DelAddr", classtype, map, true);
				return dataResult;
			}

			@Override
			protected void onPostExecute(DataResult result) {
				super.onPostExecute(result);
				getlDialog().dismiss();


				// Unlike AddControlTask, this ignores the helper's return value and goes on to its
				// own null check.
				CommonUtils.disposeSoapDataException(result);
				if (result != null) {
					if (result.getResCode().equals("200")) {
						// Removes by the position stored when the swipe menu was clicked.
						addressInfo.remove(number);
						if (addressInfo!=null) {
							// Replaces the adapter but keeps the menu creator and click listener
							// already set on address_control.
							addControlAdapter=new AddControlAdapter(AddControlActivity.this, addressInfo, R.layout.item_addcontrol);
							address_control.setAdapter(addControlAdapter);
							
						}
						
					}
				} 

			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Creates the dialog only when none exists, then reuses it, as getlDialog() does
				// in the other tasks.
				if (lDialog == null) {
					lDialog = new LoadingDialog(AddControlActivity.this, false);
				}
				lDialog.show();

			}
		}

}
