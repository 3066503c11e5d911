/*
 * Lists the user's own published sale offers and wires each row's copy, share, cancel and delete
 * buttons. convert fills a row from one MysaleListInfo: picture, brand, specification, price, tax
 * label, sold and stock counts, plus a state badge and a type badge. The copy buttons open
 * IssuesSpecialOfferActivity with the item. Share builds one popup on first use and reuses it; its
 * buttons read the id stored in shareGsaleId and pass it to goToShare. Cancel checks state, stock
 * and end time before starting CancelTeMaiTask, whose success updates MyFragment.mySaleList and
 * the row. Delete passes the row position and the adapter's type to the registered
 * OnDeleteListioner.
 */
package com.belrimex.knifemarket.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belrimex.base.DataResult;
import com.belrimex.knifemarket.app.IssuesSpecialOfferActivity;
import com.belrimex.knifemarket.bean.ApiConfig;
import com.belrimex.knifemarket.app.R;
import com.belrimex.knifemarket.bean.LocalData;
import com.belrimex.knifemarket.bean.MysaleListInfo;
import com.belrimex.knifemarket.fragment.MyFragment;
import com.belrimex.knifemarket.net.NetUtils;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.BaseConstants;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.delslide.OnDeleteListioner;
import com.belrimex.util.CommonUtils;
import com.belrimex.util.ImageUtils;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**封装了我发布的所有订单信息
 */

@SuppressLint("InflateParams")
public class MySaleDeleteOrderAdapter extends CommonAdapter<MysaleListInfo> {

	private int convertCount = 0;
	/**
	 * Cached launcher icon file; goToShare attaches it to a share only when ImageUtils reports
	 * that the file exists.
	 */
	String iconPath = BaseConstants.CACHE_SAVE_IMG_PATH + "ic_launcher.png";
	private Context context;
	MysaleListInfo saleListDetailsInfo = null;
	/**
	 * Built on the first showSharePopWin call and reused afterwards, so its button listeners must
	 * read shareGsaleId rather than an id captured when the popup was built.
	 */
	private PopupWindow pw_share;
	private TextView tv_qq, tv_wechat, tv_qzone, tv_pengyouquan, tv_message;
	private ImageView iv_popshare_out;
	// 当前要分享的产品编号
	private String shareGsaleId;
	Handler handler;
	/**
	 * Receives delete clicks from any row; when it is null, delete clicks do nothing.
	 */
	private OnDeleteListioner mOnDeleteListioner;
    /**
     * List type given to the constructor and forwarded to onDelete. convert declares a local
     * variable also named type, so the delete listener has to use
     * MySaleDeleteOrderAdapter.this.type to reach this field.
     */
    private int type;
    //分享类型
 	public static final int TYPE_QQ = 0;
 	/**
 	 * These codes are the type argument of goToShare, where each one selects a ShareSDK platform
 	 * name and the fields that are set.
 	 */
 	public static final int TYPE_WECHAT = 1;
 	public static final int TYPE_QZONE = 2;
 	public static final int TYPE_WECHATMOMENTS = 3;
 	public static final int TYPE_MESSAGE = 4;

	public MySaleDeleteOrderAdapter(Context context,
			ArrayList<MysaleListInfo> mDatas, int itemLayoutId,int type) {
		super(context, mDatas, itemLayoutId);
		this.context = context;
		this.type = type;
	}

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public void convert(ViewHolder helper, final MysaleListInfo item) {

		// Every getter trimmed in this method must return non-null, because trim on null throws.
		// An empty or blank picture URL shows the pic_djj placeholder instead of loading an image.
		if (item.getGsale_goodsurl1().trim().equals("")) {
			helper.setImageResource(R.id.iv_sale_pic, R.drawable.pic_djj);
		} else {
			ImageLoader.getInstance().displayImage(
					item.getGsale_goodsurl1().trim(),
					(ImageView) helper.getView(R.id.iv_sale_pic));
		}

		// Captured as final so the click listeners below can compare against the values from bind
		// time.
		final String gsale_id = item.getGsale_id().trim();
		final String orderType = item.getGsale_type().trim();
		final String orderState = item.getGsale_state().trim();

		String brand = item.getBrand_name().trim();
		String type = item.getGsale_specifications().trim();
		item.getGsale_num().trim();
		item.getGsale_freight().trim();
		String sui = item.getGsaleIspaytaxes().trim();
		String price = item.getGsale_goodsprice().trim();
		item.getGsale_addr().trim();
		item.getGsale_goodsurl1().trim();
		item.getGsale_goodsurl2().trim();
		item.getGsale_goodsurl3().trim();
		item.getGsale_starttime().trim();
		// Parsed on a cancel click with the pattern yyyy/MM/dd HH:mm:ss, so it must use that
		// pattern.
		final String endTime = item.getGsale_endtime().trim();

		helper.setText(R.id.tv_sale_brand, brand);
		helper.setText(R.id.tv_sale_type, type);

		helper.setText(R.id.tv_sale_price, "￥" + price);

		// Only the exact string "False" gives the untaxed label; "false", "" or any other value
		// shows the taxed label.
		if (sui.equals("False")) {
			helper.setText(R.id.tv_sale_sui, "(未税)");
		} else {
			helper.setText(R.id.tv_sale_sui, "(含税)");
		}

		// Alternates the left border by position: row 0 gets border_01, row 1 gets border_02, row
		// 2 gets border_01 again.
		if (helper.getPosition() % 2 == 0) {
			helper.setImageResource(R.id.iv_left, R.drawable.border_01);
		} else {
			helper.setImageResource(R.id.iv_left, R.drawable.border_02);
		}

		convertCount++;

		helper.setText(R.id.tv_sale_yishou,
				"已售：" + item.getGsale_salenum().trim());
		helper.setText(R.id.tv_sale_kucun,
				"库存：" + item.getGsale_stocknum().trim());

		// A non-numeric state throws NumberFormatException here. Going by the toasts below, 0 is
		// under review, 1 is review failed and 3 is cancelled. Values outside 0–3 leave the button
		// text and badge as the recycled row view last had them.
		switch (Integer.parseInt(orderState)) {
		case 0:
			((TextView) helper.getView(R.id.tv_sale_quxiao)).setText("取消");
			helper.setImageResource(R.id.iv_sale_shz, R.drawable.state_shz);
			break;
		case 1:
			((TextView) helper.getView(R.id.tv_sale_quxiao)).setText("取消");
			helper.setImageResource(R.id.iv_sale_shz, R.drawable.state_shsb);
			break;
		case 2:
			((TextView) helper.getView(R.id.tv_sale_quxiao)).setText("取消");
			helper.setImageResource(R.id.iv_sale_shz, R.drawable.state_shcg);
			break;
		case 3:
			((TextView) helper.getView(R.id.tv_sale_quxiao)).setText("已取消");
			helper.setImageResource(R.id.iv_sale_shz, R.drawable.state_qxcg);
			break;
		default:
			break;
		}

		// Type 0 and 1 pick different badges; any other value keeps the badge from the recycled
		// view.
		switch (Integer.valueOf(orderType)) {
		case 0:
			helper.setImageResource(R.id.iv_sale_shangou, R.drawable.tm_temai);
			break;
		case 1:
			helper.setImageResource(R.id.iv_sale_shangou, R.drawable.tm_sg);
			break;
		default:
			break;
		}

		// item复制按钮点击事件
		helper.getView(R.id.tv_sale_copy).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// The activity receives the whole item, the flag mine = "1" and the type
						// as an int, so the type must parse as an integer.
						Intent intent = new Intent(context,
								IssuesSpecialOfferActivity.class);

						intent.putExtra("MysaleListInfo", item);
						intent.putExtra("mine", "1");
						intent.putExtra("type",
								Integer.parseInt(item.getGsale_type().trim()));
						context.startActivity(intent);

					}
				});

		// item复制图片
		helper.getView(R.id.tv_sale_copypic).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Shows an explanation dialog first; only the confirm button starts the
						// same activity with the same extras as the copy button.
						final BAlertDialog bAlertDialog = new BAlertDialog(
								mContext);
						bAlertDialog
								.setTitle("提示")
								.setMessage("复制说明：点击该按钮可以创建同类品牌的产品信息。")
								.setPositiveButton("确认",
										new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												bAlertDialog.dismiss();

												Intent intent = new Intent(
														mContext,
														IssuesSpecialOfferActivity.class);

												intent.putExtra(
														"MysaleListInfo", item);
												intent.putExtra("mine", "1");
												intent.putExtra(
														"type",
														Integer.parseInt(item.getGsale_type().trim()));
												mContext.startActivity(intent);

											}
										}).onlyNegativeButton().show();
					}
				});

		// item分享点击事件
		helper.getView(R.id.tv_sale_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					// 分享点击事件
					public void onClick(View arg0) {

						// Sharing is refused for states "0" and "1". State "2", "3" and any other
						// value opens the share popup.
						if (orderState.equals("0")) {
							CustomToast.show("审核中的订单不能分享");
						} else if (orderState.equals("1")) {
							CustomToast.show("审核失败的订单不能分享");
						} else {
							showSharePopWin(gsale_id);

						}
					}
				});

		// 取消特卖或订货点击事件
		helper.getView(R.id.tv_sale_quxiao).setOnClickListener(
				new View.OnClickListener() {

					@SuppressLint("SimpleDateFormat")
					@Override
					public void onClick(View arg0) {

						// Must match the format of endTime. If parsing fails, the stack trace is
						// printed and the end-time check is skipped, so the cancel request still
						// goes out.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy/MM/dd HH:mm:ss");

						// Cancel rules in order: state "0" or "1" is refused. State "2" with stock
						// "0" and type "0" is refused. State "2" with type "1" and an end time
						// already past is refused. Every other combination, including state "3",
						// sends the cancel request.
						if (orderState.equals("0")) {
							CustomToast.show("不能取消");
						} else if (orderState.equals("1")) {
							CustomToast.show("不能取消");
						} else if (orderState.equals("2")
								&& item.getGsale_stocknum().trim().equals("0")
								&& orderType.equals("0")) {
							CustomToast.show("不能取消");
						} else {

							try {
								if (orderState.equals("2")
										&& sdf.parse(endTime).getTime() < System
												.currentTimeMillis()
										&& orderType.equals("1")) {
									CustomToast.show("不能取消");
									return;
								}

							} catch (ParseException e) {

								e.printStackTrace();
							}

							CancelTeMaiTask task = new CancelTeMaiTask();
							task.execute(new String[] {
									gsale_id, });

							// The handler is assigned after the task starts, but this onClick and
							// the task's onPostExecute both run on the main thread, so the
							// assignment finishes before the result can arrive. Each task keeps
							// its own handler, so a later cancel click does not replace the one
							// set by an earlier click.
							task.handler = new Handler() {
								@Override
								public void handleMessage(Message msg) {

									// Updates the shared list in MyFragment so that the next
									// convert of this item reads state "3". Every entry whose id
									// equals the trimmed gsale_id is changed.
									for (int i = 0; i < MyFragment.mySaleList
											.size(); i++) {

										if (MyFragment.mySaleList.get(i)
												.getGsale_id()
												.equals(gsale_id)) {

											MyFragment.mySaleList.get(i)
													.setGsale_state("3");
										}
									}
									((TextView) helper.getView(R.id.tv_sale_quxiao))
											.setText("已取消");
									helper.setImageResource(
											R.id.iv_sale_shz,
											R.drawable.state_qxcg);
								}
							};
						}
					}
				});
		// Position captured at bind time; onDelete receives this value even if the list changes
		// before the click.
		final int pos = helper.getPosition();
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(pos, MySaleDeleteOrderAdapter.this.type);
				}
			}
		};
		// The listener is found from the convert view, so the row layout must contain
		// delete_action.
		helper.getConvertView().findViewById(R.id.delete_action)
				.setOnClickListener(mOnClickListener);
	}

	/**
	 * 显示popupwindow
	 * 
	 * @param gsale_id
	 *            产品编号
	 */
	protected void showSharePopWin(final String gsale_id) {

		// Set before the popup is shown because the reused button listeners read this field; the
		// last row shared wins.
		shareGsaleId = gsale_id;
		ShareSDK.initSDK(context);
		// Inflates the layout and attaches listeners only once; later calls go straight to the
		// display settings below.
		if (pw_share == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popview_share, null);
			pw_share = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			tv_qq = (TextView) view.findViewById(R.id.tv_qq);
			tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
			tv_qzone = (TextView) view.findViewById(R.id.tv_qzone);
			tv_pengyouquan = (TextView) view.findViewById(R.id.tv_pengyouquan);
			tv_message = (TextView) view.findViewById(R.id.tv_message);
			iv_popshare_out = (ImageView) view
					.findViewById(R.id.iv_popshare_out);

			tv_qq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goToShare(TYPE_QQ,shareGsaleId);
				}
			});

			tv_wechat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goToShare(TYPE_WECHAT,shareGsaleId);
				}
			});

			tv_qzone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goToShare(TYPE_QZONE,shareGsaleId);
				}
			});

			tv_pengyouquan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goToShare(TYPE_WECHATMOMENTS,shareGsaleId);
				}
			});

			tv_message.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					goToShare(TYPE_MESSAGE,shareGsaleId);
				}
			});

			iv_popshare_out.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					pw_share.dismiss();
				}
			});

		}

		// Focusable and outside-touchable, with a background drawable set, so a touch outside the
		// popup dismisses it.
		pw_share.setTouchable(true);
		pw_share.setFocusable(true);

		// 设置点击PopWindow以外的地方，消失popWindow
		pw_share.setOutsideTouchable(true);

		// 设置PopWindow背景
		Drawable win_bg = context.getResources().getDrawable(R.drawable.qg_bj);
		pw_share.setBackgroundDrawable(win_bg);

		// Requires context to be an Activity whose layout contains frame_main; the popup is
		// anchored to the bottom of it.
		View view = ((Activity) context).findViewById(R.id.frame_main);
		pw_share.showAtLocation(view, Gravity.BOTTOM, 0, 0);

		// popwindow以外区域不点亮
		final Window wn = ((Activity) context).getWindow();
		final WindowManager.LayoutParams lp = wn.getAttributes();
		lp.alpha = 0.5f;
		wn.setAttributes(lp);

		pw_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				wn.setAttributes(lp);
			}
		});
	}

	/**
	 * 商品分享
	 *          分享类型 TYPE_QQ TYPE_WECHAT TYPE_QZONE TYPE_WECHATMOMENTS TYPE_MESSAGE
	 */
	protected void goToShare(int type,String gsale_id) {

		String text = "来自刀具集的分享";
		String subtitle = "让交易更贴心";
		String shareurl = ApiConfig.getShareUrl(gsale_id);

		// Limits the title to 139 characters when it reaches 140; the fixed text here is far
		// shorter and is unchanged.
		if (text.length() >= 140) {
			text = text.substring(0, 139);
		}
			
		// A type outside the five constants leaves platform as the empty string, and none of the
		// field blocks below apply.
		String platform = "";
		switch (type) {
		case TYPE_QQ:
			platform = QQ.NAME;
			break;
		case TYPE_WECHAT:
			platform = Wechat.NAME;
			break;
		case TYPE_QZONE:
			platform = QZone.NAME;
			break;
		case TYPE_WECHATMOMENTS:
			platform = WechatMoments.NAME;
			break;
		case TYPE_MESSAGE:
			platform = ShortMessage.NAME;
			break;
		}

		OnekeyShare oks = new OnekeyShare();
		// 指定分享出现在状态栏的的图标
		oks.setNotification(R.drawable.ic_launcher, platform + "分享");

		// WeChat and Moments get the icon, the title, the subtitle as text and the product link as
		// the URL.
		if (type == TYPE_WECHAT || type == TYPE_WECHATMOMENTS) {
			if (iconPath != null && ImageUtils.IsImageFileExist(iconPath)) {
				oks.setImagePath(iconPath);
			}
			oks.setTitle(text);
			oks.setText(subtitle);
			oks.setUrl(shareurl);
		}

		// QZone sends the link both as the title link and as the site URL, with a fixed site name.
		if (type == TYPE_QZONE) {
			if (iconPath != null && ImageUtils.IsImageFileExist(iconPath)) {
				oks.setImagePath(iconPath);
			}
			oks.setText(subtitle);
			oks.setTitle(text);
			oks.setTitleUrl(shareurl);
			oks.setSite("刀具集");
			oks.setSiteUrl(shareurl);
		}

		if (type == TYPE_QQ) {
			if (iconPath != null && ImageUtils.IsImageFileExist(iconPath)) {
				oks.setImagePath(iconPath);
			}
			oks.setText(subtitle);
			oks.setTitle(text);
			oks.setTitleUrl(shareurl);
		}

		// For SMS the product link itself becomes the message text, since a message carries no
		// separate link field.
		if (type == TYPE_MESSAGE) {
			if (iconPath != null && ImageUtils.IsImageFileExist(iconPath)) {
				oks.setImagePath(iconPath);
			}
			oks.setText(shareurl);
			oks.setTitle(text);
			oks.setTitleUrl(shareurl);
		}

		// 启动分享
		oks.setSilent(false);
		// platform is never null here; for an unknown type the empty name is passed through.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(context);
	}

	/**
	 * 取消特卖
	 */
	class CancelTeMaiTask extends AsyncTask<String, Void, DataResult> {
		/**
		 * Set by the cancel click right after execute; onPostExecute uses it to apply the
		 * cancelled state to the row.
		 */
		Handler handler;

		@Override
		protected DataResult doInBackground(String... params) {
			// Runs on a background thread; reads the token of the logged-in user from LocalData,
			// so user info must already be present.
			String token = LocalData.getInstance().getUserInfo().getUser_token();

			Type classtype = new TypeToken<DataResult>() {
			}.getType();
			// 连接参数Map
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("token", token);
			// gsale_id is added only when an argument was passed; the cancel click always passes
			// exactly one.
			if (params.length > 0) {
				map.put("gsale_id", params[0]);
			}
			// Calls the CancelGsale service with token and gsale_id; a null result is reported as
			// a network error in onPostExecute.
			DataResult result = (DataResult) NetUtils.getData("CancelGsale",
					classtype, map, true);

			return result;
		}

		@Override
		protected void onPostExecute(DataResult result) {
			super.onPostExecute(result);

			// Runs before the null check on every result, including null.
			CommonUtils.disposeSoapDataException(result);
			if (result == null) {
				CustomToast.show("网络异常，请查看网络配置！");
			} else {
				// Only code "200" counts as success. It sends message 3, but the handler set in
				// convert ignores the message code and always marks the item cancelled. Any other
				// code shows the server's message.
				if (result.getResCode().equals("200")) {
					handler.sendEmptyMessage(3);
				} else {
					CustomToast.show(result.getMsg());
				}
			}
		}

	}

}
