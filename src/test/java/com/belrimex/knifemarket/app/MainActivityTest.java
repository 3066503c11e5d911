/*
 * Checks MainActivity's tab bar, its back-to-exit rule and how push broadcasts reach the order
 * tab. showEachTab clicks the five static radio buttons in order. After settle lets each tab's
 * background requests finish, it checks that the matching fragment from main.fragments is shown,
 * resumed and tagged with the button's text, and that the previous one is detached. The walk runs
 * once as a guest and once after login, and the two runs differ only in whether 更多 shows its login
 * part. PushedOrderList replaces the order fragment so delivered broadcasts can be counted.
 */
package com.belrimex.knifemarket.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.belrimex.knifemarket.fragment.AskToBuyFragment;
import com.belrimex.knifemarket.fragment.MoreFragment;
import com.belrimex.knifemarket.fragment.MyFragment;
import com.belrimex.knifemarket.fragment.OrderListFragment;
import com.belrimex.knifemarket.fragment.SaleFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

public class MainActivityTest extends AppTestBase {

	/** The 订单 tab, keeping the pushes it is given. */
	public static class PushedOrderList extends OrderListFragment {
		/**
		 * Every push handed to this tab, in arrival order.
		 */
		final List<Intent> pushes = new ArrayList<Intent>();

		@Override
		public void onJPushReceive(Context context, Intent intent) {
			// Records the push instead of handling it, so the test sees only that it was
			// delivered.
			pushes.add(intent);
		}
	}

	@Test
	public void tabsSwitchForGuestAndUser() {
		// As a guest, the 更多 tab shows its login/register part.
		showEachTab(View.VISIBLE);
		login("13800000001");
		showEachTab(View.GONE);
	}

	/** Shows 求购 first, then checks every other button; guestViews: how 更多 shows its login/register part. */
	private void showEachTab(int guestViews) {
		MainActivity main = open(MainActivity.class);
		// The static buttons are read after open. Their order must match main.fragments, as the
		// index assertion below requires.
		RadioButton[] buttons = { MainActivity.rb_buy, MainActivity.rb_sale, MainActivity.rb_my, MainActivity.rb_orderlist,
				MainActivity.rb_more };
		Class<?>[] tabs = { AskToBuyFragment.class, SaleFragment.class, MyFragment.class, OrderListFragment.class,
				MoreFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			buttons[i].performClick();
			// Each tab may start server calls, so settle waits until a tab's reply has been
			// processed before the tab is checked.
			settle();
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
			assertTrue(tabs[i].isInstance(shown));
			assertTrue(shown.isResumed());
			assertEquals(buttons[i].getText(), shown.getTag());
			assertEquals(i, main.fragments.indexOf(shown));
			if (i > 0) {
				// The tab left behind is detached, not removed, so it stays in main.fragments.
				assertTrue(main.fragments.get(i - 1).isDetached());
			}
		}
		// Index 4 is the 更多 fragment.
		assertEquals(guestViews, main.fragments.get(4).getView().findViewById(R.id.nologin_more).getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		// Opened first so the test can see that exiting finishes other screens too.
		LogActivity other = open(LogActivity.class);
		MainActivity main = open(MainActivity.class);
		back(main);
		// The first press only warns.
		assertEquals("再按一次退出系统", toast());
		assertFalse(main.isFinishing());
		// Backdating clickTime by more than two seconds makes the next press count as a first
		// press again, so it only warns.
		ReflectionHelpers.setField(main, "clickTime", System.currentTimeMillis() - 2500); // 2.5 s pass
		back(main);
		assertFalse(main.isFinishing());
		// These presses follow within two seconds of the one before, which exits: both main and
		// the earlier LogActivity are finishing.
		back(main);
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void pushReachesTheCurrentTab() {
		MainActivity main = open(MainActivity.class);
		PushedOrderList orders = new PushedOrderList();
		// Swapped in before the tab is selected, so the recording fragment is the one shown.
		main.fragments.set(3, orders);
		MainActivity.rb_orderlist.performClick();
		Intent push = new Intent(main.getString(R.string.broadcast_action_jpushmsg));
		push.putExtra("cmd", "order").putExtra("data", "1");
		main.sendBroadcast(push);
		// Runs the main looper so the broadcast is delivered.
		idle();
		assertEquals(1, orders.pushes.size());
		assertEquals("order", orders.pushes.get(0).getStringExtra("cmd"));
		// On another tab the push still reaches the order list.
		MainActivity.rb_more.performClick();
		main.sendBroadcast(push);
		idle();
		assertEquals(2, orders.pushes.size());
	}

	private static void back(MainActivity main) {
		// Only ACTION_DOWN is sent, and each call counts as one back press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Lets the tab's server calls answer (a reply a tab can't take fails here). */
	private void settle() {
		// The AsyncTask pool is a ThreadPoolExecutor, which exposes its active count and its
		// queue.
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Each poll runs pending main-thread work and gives background tasks 50 ms. It
				// then requires no running or queued tasks and an idle main looper.
				idle();
				Thread.sleep(50);
				return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}
}
