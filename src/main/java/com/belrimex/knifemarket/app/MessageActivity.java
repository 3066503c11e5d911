/*
 * Shows a paged list of notices whose kind comes from the "n" intent extra: "1", "2" or "3" each
 * picks one of three AsyncTask classes that differ mainly in the remote method name passed to
 * NetUtils.getData. onCreate reads the user token and the extras, setView wires the row click
 * handler and starts the first page load, and setListener adds pull-to-refresh and load-more. Each
 * task fetches one page off the main thread; its onPostExecute then stops the refresh indicators
 * and either builds MessageAdapter from the first non-empty page or notifies it for later pages.
 * The paging counters, messageInfos and messageAdapter are shared by every task and listener.
 */
package com.belrimex.knifemarket.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.adapter.MessageAdapter;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MessageInfo;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.RefreshLayout;
import com.belrimex.util.CommonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/** 消息 */
public class MessageActivity extends BaseActivity {

	/**
	 * Null until the first non-empty page arrives; onRefresh sets it back to null so that the next
	 * result rebuilds the adapter instead of notifying it.
	 */
	private MessageAdapter messageAdapter;
	ListView list_qiugou;

	/** 数据列表刷新控制 */
	private int pageSize = 10;

	/**
	 * 1-based page number sent as pageindex; onLoad increments it before each load-more request
	 * and onRefresh resets it to 1.
	 */
	private int pageIndex_b = 1;
	private int pageTotal_b = 1;

	/**
	 * Id of the last tapped row, passed on as "notice_type_id" or "orderId" depending on
	 * noticeType.
	 */
	String notice_type_id;

	RefreshLayout refreshlayout_m;

	/**
	 * Row data that the click handler indexes by list position; replaced by a new list on refresh
	 * and by the first page's list when the adapter is built.
	 */
	ArrayList<MessageInfo> messageInfos;

	String token;
	String pageindex;
	String pagesize;
	private String tital;
	/** 通知类型 1：求购通知、2：停卖通知、3：系统通知 */
	private String noticeType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiugoumessage);
		// getUserInfo() is dereferenced directly, so a user record must already be stored in
		// LocalData before this screen opens.
		token = LocalData.getInstance().getUserInfo().getUser_token();

		tital = getIntent().getStringExtra("title");
		// noticeType is the receiver of equals(...) in several places, so the "n" extra must be
		// present; a value other than "1", "2" or "3" loads nothing.
		noticeType = getIntent().getStringExtra("n");
		// setView must run before setListener, because setListener uses titlebar_back and
		// refreshlayout_m, which setView looks up.
		setView();
		setListener();
		// Created after setView starts the first task, which still works because onPostExecute
		// runs later on the main thread, after onCreate returns.
		messageInfos = new ArrayList<MessageInfo>();
	}

	private void setView() {
		titlebar_back = (Button) findViewById(R.id.titlebar_back);
		titlebar_back.setVisibility(View.VISIBLE);
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText(tital);
		titlebar_name.setVisibility(View.VISIBLE);

		list_qiugou = (ListView) findViewById(R.id.list_qiugou);
		list_qiugou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows of type "3" open no detail screen, since neither branch below matches that
				// type.
				notice_type_id = messageInfos.get(position).getNotice_type_id();
				if (noticeType.equals("1")) {// 求购
					Intent intent = new Intent();
					intent.setClass(MessageActivity.this,
							NeedDetailsActivity.class);
					intent.putExtra("notice_type_id", notice_type_id);
					System.out.print("notice_type_id---------" + notice_type_id);
					startActivity(intent);
				}
				if (noticeType.equals("2")) {// 停卖
					Intent intent = new Intent();
					intent.setClass(MessageActivity.this,
							SaledetailesActivity.class);
					intent.putExtra("orderId", notice_type_id);
					System.out.print("notice_type_id---------" + notice_type_id);
					startActivity(intent);
				}

			}

		});

		// The first load asks for page 1 with size 10; setting up refreshlayout_m afterwards is
		// fine because the result arrives asynchronously.
		if (noticeType.equals("1")) {
			new QgtzTask(pageIndex_b, pageSize).execute();
		} else if (noticeType.equals("2")) {
			new TmtzTask(pageIndex_b, pageSize).execute();
		} else if (noticeType.equals("3")) {
			new XttzTask(pageIndex_b, pageSize).execute();
		}

		refreshlayout_m = (RefreshLayout) findViewById(R.id.refreshlayout_m);
		refreshlayout_m.setFooterView(MessageActivity.this, list_qiugou,
				R.layout.listview_footer);
		refreshlayout_m.setColorSchemeResources(R.color.red, R.color.black,
				R.color.red, R.color.orange);

	}

	/** 设置监听器 */
	private void setListener() {
		titlebar_back.setOnClickListener(onClickListener);

		refreshlayout_m
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Drops the collected rows and the adapter so that the page-1 reply is
						// handled as a fresh first page.
						messageInfos = new ArrayList<MessageInfo>();
						pageIndex_b = 1;
						pageTotal_b = 1;
						messageAdapter = null;
						if (noticeType.equals("1")) {
							new QgtzTask(pageIndex_b, pageSize).execute();
						} else if (noticeType.equals("2")) {
							new TmtzTask(pageIndex_b, pageSize).execute();
						} else if (noticeType.equals("3")) {
							new XttzTask(pageIndex_b, pageSize).execute();
						}
					}
				});

		// 设置刷新更多监听器
		refreshlayout_m.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// The page advances before the request, e.g. from 1 to 2; running past the end
				// returns an empty page, which shows the last-page toast.
				pageIndex_b++;
				if (noticeType.equals("1")) {
					new QgtzTask(pageIndex_b, pageSize).execute();
				} else if (noticeType.equals("2")) {
					new TmtzTask(pageIndex_b, pageSize).execute();
				} else if (noticeType.equals("3")) {
					new XttzTask(pageIndex_b, pageSize).execute();
				}
			}
		});
	}

	/**
	 * Only the back button is routed to this handler, and it closes the screen.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 求购通知
	 * */
	public class QgtzTask extends
			AsyncTask<Void, Void, DataResult<ArrayList<MessageInfo>>> {

		/**
		 * Page values are copied when the task is built, so later changes to pageIndex_b do not
		 * affect a task that has already started.
		 */
		private int pageIndex;
		private int pageSize;

		public QgtzTask() {
			super();

		}

		public QgtzTask(int pageIndex, int pageSize) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected DataResult<ArrayList<MessageInfo>> doInBackground(
				Void... params) {

			// The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
			// nested list of MessageInfo.
			Type classtype = new TypeToken<DataResult<ArrayList<MessageInfo>>>() {
			}.getType();

			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("token", token);
			arguments.put("pageindex", pageIndex + "");
			arguments.put("pagesize", pageSize + "");

			// Runs on the worker thread; the raw DataResult cast is unchecked and relies on
			// classtype matching the declared result type.
			DataResult<ArrayList<MessageInfo>> result = (DataResult) NetUtils.getData(
					"GetGbuyNotice", classtype, arguments, true);

			return result;
		}

		@Override
		protected void onPostExecute(DataResult<ArrayList<MessageInfo>> result) {
			super.onPostExecute(result);
			// The dialog and both indicators are cleared before any check, so they stop even when
			// the request failed.
			getlDialog().dismiss();
			refreshlayout_m.setRefreshing(false);
			refreshlayout_m.setLoading(false);

			// When disposeSoapDataException returns true, the rest of the handling is skipped.
			if (!CommonUtils.disposeSoapDataException(result)) {
				// Only a "200" code with non-null data is treated as success.
				if (result.getResCode().equals("200")
						&& result.getData() != null) {

					// An empty page means paging has passed the end; otherwise the page total is
					// the ceiling of the total count over the page size, e.g. 23 items with size
					// 10 gives (23 + 9) / 10 = 3.
					if (result.getData().size() == 0) {
						CustomToast.show("已到最后页！");
						refreshlayout_m.setLoading(false);
					} else {
						// 总页数
						pageTotal_b = (result.getTotleCountInt() + pageSize - 1)
								/ pageSize;
						refreshlayout_m.setRefreshing(false);
						refreshlayout_m.setLoading(false);

						for (int i = 0; i < result.getData().size(); i++) {
							// For pages after the first, messageInfos is the same list the adapter
							// was built with, so notifyDataSetChanged below shows the appended
							// rows.
							messageInfos.add(result.getData().get(i));
						}

						// The adapter is built from the first non-empty page after creation or
						// refresh, later pages notify it. Only that page's items are marked read here.
						if (messageAdapter == null) {
							// From here on, messageInfos and the adapter share one list, which
							// later pages extend.
							messageInfos = result.getData();
							for (int j = 0; j < messageInfos.size(); j++) {
								messageInfos.get(j).setNotice_isread(true);
							}

							messageAdapter = new MessageAdapter(
									MessageActivity.this, result.getData(),
									R.layout.item_qiugou, tital);

							list_qiugou.setAdapter(messageAdapter);
						} else {
							messageAdapter.notifyDataSetChanged();
						}

					}

				} else {
					// Shown for a non-200 code, or for a 200 reply whose data is null.
					CustomToast.show(result.getMsg());
				}
			}

		}

	}

	/**
	 * 停卖通知
	 * */
	public class TmtzTask extends
			AsyncTask<Void, Void, DataResult<ArrayList<MessageInfo>>> {

		private int pageIndex;
		private int pageSize;

		public TmtzTask() {
			super();

		}

		public TmtzTask(int pageIndex, int pageSize) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected DataResult<ArrayList<MessageInfo>> doInBackground(
				Void... params) {

			Type classtype = new TypeToken<DataResult<ArrayList<MessageInfo>>>() {
			}.getType();

			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("token", token);
			arguments.put("pageindex", pageIndex + "");
			arguments.put("pagesize", pageSize + "");

			// Same flow as QgtzTask apart from the remote method name; a reply that is not a
			// success shows no message here.
			DataResult<ArrayList<MessageInfo>> result = (DataResult) NetUtils.getData(
					"GetGsaleNotice", classtype, arguments, true);

			return result;
		}

		@Override
		protected void onPostExecute(DataResult<ArrayList<MessageInfo>> result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			refreshlayout_m.setRefreshing(false);
			refreshlayout_m.setLoading(false);

			if (!CommonUtils.disposeSoapDataException(result)) {
				if (result.getResCode().equals("200")
						&& result.getData() != null) {

					if (result.getData().size() == 0) {
						CustomToast.show("已到最后页！");
						refreshlayout_m.setLoading(false);
					} else {
						// 总页数
						pageTotal_b = (result.getTotleCountInt() + pageSize - 1)
								/ pageSize;
						refreshlayout_m.setRefreshing(false);
						refreshlayout_m.setLoading(false);

						for (int i = 0; i < result.getData().size(); i++) {
							messageInfos.add(result.getData().get(i));
						}

						if (messageAdapter == null) {
							messageInfos = result.getData();
							for (int j = 0; j < messageInfos.size(); j++) {
								messageInfos.get(j).setNotice_isread(true);
							}
							messageAdapter = new MessageAdapter(
									MessageActivity.this, result.getData(),
									R.layout.item_qiugou, tital);
							list_qiugou.setAdapter(messageAdapter);
						} else {
							messageAdapter.notifyDataSetChanged();
						}

					}

				}
			}
		}
	}

	// 系统通知
	public class XttzTask extends
			AsyncTask<Void, Void, DataResult<ArrayList<MessageInfo>>> {

		private int pageIndex;
		private int pageSize;

		public XttzTask() {
			super();

		}

		public XttzTask(int pageIndex, int pageSize) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected DataResult<ArrayList<MessageInfo>> doInBackground(
				Void... params) {

			Type classtype = new TypeToken<DataResult<ArrayList<MessageInfo>>>() {
			}.getType();

			HashMap<String, String> arguments = new HashMap<String, String>();
			arguments.put("token", token);
			arguments.put("pageindex", pageIndex + "");
			arguments.put("pagesize", pageSize + "");

			// Same flow as QgtzTask apart from the remote method name; a reply that is not a
			// success shows no message here.
			DataResult<ArrayList<MessageInfo>> result = (DataResult) NetUtils.getData(
					"GetSystemNotice", classtype, arguments, true);

			return result;
		}

		@Override
		protected void onPostExecute(DataResult<ArrayList<MessageInfo>> result) {
			super.onPostExecute(result);
			getlDialog().dismiss();
			refreshlayout_m.setRefreshing(false);
			refreshlayout_m.setLoading(false);

			if (!CommonUtils.disposeSoapDataException(result)) {
				if (result.getResCode().equals("200")
						&& result.getData() != null) {

					if (result.getData().size() == 0) {
						CustomToast.show("已到最后页！");
						refreshlayout_m.setLoading(false);
					} else {
						// 总页数
						pageTotal_b = (result.getTotleCountInt() + pageSize - 1)
								/ pageSize;
						refreshlayout_m.setRefreshing(false);
						refreshlayout_m.setLoading(false);

						for (int i = 0; i < result.getData().size(); i++) {
							messageInfos.add(result.getData().get(i));
						}

						if (messageAdapter == null) {
							messageInfos = result.getData();
							for (int j = 0; j < messageInfos.size(); j++) {
								messageInfos.get(j).setNotice_isread(true);
							}

							messageAdapter = new MessageAdapter(
									MessageActivity.this, result.getData(),
									R.layout.item_qiugou, tital);

							list_qiugou.setAdapter(messageAdapter);
						} else {
							messageAdapter.notifyDataSetChanged();
						}

					}

				}
			}
		}
	}
}
