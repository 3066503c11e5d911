package com.belrimex.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.belrimex.application.BaseApplication;

/**
 * Base of the hand-written list adapters (AskToBuyAdapter, BrandAdapter, OtherOfferOrderAdapter).
 * Subclasses keep their own rows and inflate them from _context.
 */
public abstract class BaseAppAdapter extends BaseAdapter {

	/**
	 * Starts as the application, so an adapter that never assigns it (AskToBuyAdapter) can still
	 * inflate its rows. Subclasses that have a screen's context assign that instead.
	 */
	protected Context _context;

	public BaseAppAdapter() {
		_context = BaseApplication.getInstance();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
