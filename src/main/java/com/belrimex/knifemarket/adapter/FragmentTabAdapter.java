package com.belrimex.knifemarket.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tabs: the i-th RadioButton of the group shows fragments.get(i) in the container. Only the
 * current tab's fragment is attached (so only it is resumed); the others stay in the
 * FragmentManager, detached, each under the tag of its button's text (the 求购 tab is found by
 * MainActivity.onActivityResult under "求购").
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private FragmentActivity fragmentActivity;
	private List<Fragment> fragments;
	private int fragmentContentId;
	private List<RadioButton> buttons = new ArrayList<RadioButton>();
	private int currentTab = -1;

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
			int initialTab) {
		this.fragmentActivity = fragmentActivity;
		this.fragments = fragments;
		this.fragmentContentId = fragmentContentId;
		for (int i = 0; i < rgs.getChildCount(); i++) {
			View child = rgs.getChildAt(i);
			if (child instanceof RadioButton) {
				buttons.add((RadioButton) child);
			}
		}
		rgs.setOnCheckedChangeListener(this);
		showTab(initialTab);
		// Checking the button after the tab is shown fires onCheckedChanged with nothing to do.
		buttons.get(initialTab).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getId() == checkedId) {
				showTab(i);
				return;
			}
		}
	}

	/**
	 * Index into the fragment list of the tab shown now.
	 */
	public int getCurrentTab() {
		return currentTab;
	}

	private void showTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		if (currentTab >= 0) {
			ft.detach(fragments.get(currentTab));
		}
		Fragment fragment = fragments.get(index);
		if (fragment.isDetached()) {
			ft.attach(fragment);
		} else if (!fragment.isAdded()) {
			ft.add(fragmentContentId, fragment, getTag(index));
		}
		currentTab = index;
		ft.commitNow();
	}

	private String getTag(int index) {
		return buttons.get(index).getText().toString();
	}
}
