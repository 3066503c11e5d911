/*
 * Holds the dot count and the current index, set from outside. setTotalPage changes the needed
 * width, so it asks for a new layout as well as a redraw, while setCurrentPage only changes a
 * colour and just redraws. onMeasure and onDraw share dotsWidth(), so the row is centred inside
 * the padding; an index outside 0 to totalPage - 1 leaves every dot grey.
 */
package com.belrimex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the picture gallery: one per picture, the current one highlighted.
 */
public class PageIndicatorView extends View {

	private static final int COLOR_CURRENT = 0xFF2089E4;
	private static final int COLOR_OTHER = 0xFFCCCCCC;

	private int totalPage;
	private int currentPage;
	private Paint paint;
	private float radius;
	private float spacing;

	public PageIndicatorView(Context context) {
		super(context);
		init();
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Dot radius 3 dp; spacing is the gap between the edges of neighbouring dots.
		radius = 3 * density;
		spacing = 8 * density;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Number of dots (pictures).
	 */
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		requestLayout();
		invalidate();
	}

	/**
	 * The dot to highlight, 0-based.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	private float dotsWidth() {
		if (totalPage <= 0) {
			return 0;
		}
		// Example at density 1 with 4 dots: 4 * 6 + 3 * 8 = 48 px.
		return totalPage * 2 * radius + (totalPage - 1) * spacing;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) Math.ceil(dotsWidth()) + getPaddingLeft()
				+ getPaddingRight();
		int height = (int) Math.ceil(2 * radius) + getPaddingTop()
				+ getPaddingBottom();
		// resolveSize uses the wanted size unless the parent fixes the size or caps it lower.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Centre of the first dot: the left edge of the centred row plus one radius; e.g. inner
		// width 100 and row 48 gives 26 + 3 = 29 px after the left padding.
		float x = getPaddingLeft() + (innerWidth - dotsWidth()) / 2 + radius;
		float y = getPaddingTop() + innerHeight / 2f;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? COLOR_CURRENT : COLOR_OTHER);
			canvas.drawCircle(x, y, radius, paint);
			// Steps one diameter plus one gap to the next dot's centre.
			x += 2 * radius + spacing;
		}
	}
}
