/*
 * Hosts five tab fragments that a FragmentTabAdapter switches through the radio group. The
 * "balancepay" extra chooses the starting tab. Activity results go to the fragment whose tag is
 * held in text, and push broadcasts go to the current tab and to the order list. A second back
 * press within two seconds exits the app and clears the saved login when the auto-login flag is
 * "0". In onCreate, setView must come before getData, which checks rb_sale, and getData must come
 * before the adapter is built, because the adapter takes position.
 */
package com.belrimex.knifemarket.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.application.BaseApplication;
import com.belrimex.knifemarket.adapter.FragmentTabAdapter;
import com.belrimex.knifemarket.fragment.AskToBuyFragment;
import com.belrimex.knifemarket.fragment.BaseFragment;
import com.belrimex.knifemarket.fragment.MoreFragment;
import com.belrimex.knifemarket.fragment.MyFragment;
import com.belrimex.knifemarket.fragment.OrderListFragment;
import com.belrimex.knifemarket.fragment.SaleFragment;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description： 主页面
 */
public class MainActivity extends FragmentActivity {
    /**
     * Static, so each new instance's setView replaces the references that other code sees.
     */
    public static RadioButton rb_buy,rb_sale,rb_orderlist,rb_my,rb_more;
    RadioGroup rg;

    /**
     * Looked up in onActivityResult; because it is public and static, the value it holds at that
     * moment decides which fragment gets the result.
     */
    public static String text="求购";
    /**
     * The order matters: the push receiver assumes index 3 is OrderListFragment.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    FragmentTabAdapter tabAdapter;
    /**
     * Starting tab index: 0 by default, and 1 when "balancepay" is "1".
     */
    int position=0;
    /**
     * count and clickTime together track the two-press back exit in confirmFinish.
     */
    private int count = 1;// 两次退出控制
    private long clickTime = 0; // 两次退出控制
    String balancepay="",num="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.frame_main);
		// Registers with the application object, whose exit() is called on the exit paths below.
		BaseApplication.getInstance().addActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //隐藏软件盘

	    setView();
        getData();
		initJPushBroadCast();
        fragments.add(new AskToBuyFragment());
        fragments.add(new SaleFragment());
        fragments.add(new MyFragment());
        fragments.add(new OrderListFragment());
        fragments.add(new MoreFragment());
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.content_main,rg,position);
    }

    private void getData() {
      balancepay=getIntent().getStringExtra("balancepay");
      // getStringExtra returns null when the extra is absent, hence the null check; only the exact
      // value "1" switches the tab.
      if(balancepay!=null&&balancepay.equals("1")){
         position=1;
         rb_sale.setChecked(true);
      }
    }

    private void setView() {
    	rg=(RadioGroup) findViewById(R.id.rg);
        rb_buy=(RadioButton) findViewById(R.id.rb_buy);
        rb_sale=(RadioButton) findViewById(R.id.rb_sale);
        rb_my=(RadioButton) findViewById(R.id.rb_my);
        rb_orderlist=(RadioButton) findViewById(R.id.rb_orderlist);
        rb_more=(RadioButton) findViewById(R.id.rb_more);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null when no fragment carries that tag, and then the result is dropped.
        Fragment fr = getSupportFragmentManager().findFragmentByTag(text);
        if (fr != null) {
            fr.onActivityResult(requestCode, resultCode, data);
        }
    }
    //    ==============================退出应用===========================================
    private static final int DIALOG_EXIT = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // The push library's resume and pause calls are paired with the activity lifecycle.
        JPushInterface.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_EXIT:
                // Only DIALOG_EXIT builds a confirm-exit dialog; any other id falls through to
                // super.
                return new AlertDialog.Builder(this).setTitle(
                        R.string.hint_Msg).setMessage(R.string.isExitAPP).setPositiveButton(
                        R.string.ok, exitListener).setNegativeButton(
                        R.string.cancel, null).create();
        }
        return super.onCreateDialog(id);
    }


    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            BaseApplication.getInstance().exit();
        }
    };


    // =====================================================
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts only to the first ACTION_DOWN of a back press, so holding the key does not fire
        // again. Returning true consumes the event, so the default back handling never finishes
        // this activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            confirmFinish();
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Example: the first press at t shows a toast, sets count to 2 and records t. A second press
     * at t+1500 ms exits. A second press at t+2500 ms instead resets count to 1 and updates
     * clickTime without a toast, so a third press shows the toast again.
     */
    public void confirmFinish() {
        if (count == 2) {
            if ((System.currentTimeMillis() - clickTime) > 2000) {
                count = 1;
            } else {
                BaseApplication.getInstance().exit();
                // The default "" means a missing flag never clears the saved login; only the
                // explicit "0" does.
                if(PreferencesUtils.getStringPreferences("isCanAutoLogin", "isCanAutoLogin", "").equals("0")){
                    PreferencesUtils.setStringPreferences("AccountManager_NAME", "LastLogin", "");
                }
                super.finish();
            }
            clickTime = System.currentTimeMillis();
        } else {
            CustomToast.show("再按一次退出系统");
            count++;
            clickTime = System.currentTimeMillis();
        }
    }


    protected BAlertDialog bAlertDialog;

    /**
     * Created lazily once; cx is used only on the first call, and later calls return the same
     * dialog.
     */
    public BAlertDialog getBAlertDialog(Context cx){
        if(bAlertDialog==null){
            bAlertDialog=new BAlertDialog(cx);
        }
        return bAlertDialog;
    }

	private void initJPushBroadCast() {
		IntentFilter filter = new IntentFilter();
		// The action comes from a string resource, so senders must broadcast that exact action
		// with the default category.
		filter.addAction(getString(R.string.broadcast_action_jpushmsg));
		filter.addCategory(Intent.CATEGORY_DEFAULT);//category为默认值
		registerReceiver(mJPushRecevier, filter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Any error from unregistering is ignored.
		try {
			if (mJPushRecevier != null) {
				unregisterReceiver(mJPushRecevier);
			}
		}catch (Exception e){}

	}

	private BroadcastReceiver mJPushRecevier = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts that arrive before the adapter is built are ignored.
			if (tabAdapter != null) {
				String cmd = intent.getStringExtra("cmd");
			   String data = intent.getStringExtra("data");

				// The cast requires every fragment in the list to extend BaseFragment.
				BaseFragment bf = (BaseFragment) fragments.get(tabAdapter.getCurrentTab());

				if (bf != null) {
					bf.onJPushReceive(context, intent);
				}
				// The order list gets every push as well, but not twice when it is already the
				// current tab.
				if(tabAdapter.getCurrentTab()!=3){
					BaseFragment orderlistFragment = (BaseFragment) fragments.get(3);
					orderlistFragment.onJPushReceive(context, intent);
				}
			}
		}
	};

}
