/*
 * Splits the padded height into one equal band per entry of LETTERS and draws each label centred
 * in its band. Touch handling maps the finger's Y back to a band through the same letterHeight(),
 * so what is drawn and what is hit stay lined up. The field choose is shared by both sides:
 * entering a new band sets it, notifies the listener and repaints that label highlighted, and
 * lifting or cancelling resets it so no label stays highlighted.
 */
package com.belrimex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A–Z side index of the brand picker. Touching or sliding over it reports the letter under the
 * finger ("#" at the bottom stands for names that start with no letter A–Z).
 */
public class LetterBar extends View {

	/**
	 * Order matters: entry i is drawn in band i and reported for touches there, and each added
	 * entry makes every band shorter.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#" };

	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_CHOSEN = 0xFF2089E4;

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted band; -1 while the bar is not touched.
	 */
	private int choose = -1;
	private Paint paint;

	public LetterBar(Context context) {
		super(context);
		init();
	}

	public LetterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, getResources()
						.getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * Example: height 540 with no padding gives 27 bands of 20 px.
	 */
	private float letterHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom())
				/ (float) LETTERS.length;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = letterHeight();
		float x = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		Paint.FontMetrics metrics = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? COLOR_CHOSEN : COLOR_NORMAL);
			paint.setFakeBoldText(i == choose);
			float centerY = getPaddingTop() + singleHeight * i + singleHeight / 2;
			// Ascent is negative, so subtracting half of ascent plus descent puts the glyph's
			// vertical middle on centerY rather than its baseline.
			canvas.drawText(LETTERS[i], x, centerY
					- (metrics.ascent + metrics.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Math.floor rather than an int cast, so a Y just above the top padding gives -1
			// instead of 0; e.g. y 65, top padding 5, bands of 20 px gives floor(3.0) = 3, "D".
			int index = (int) Math.floor((event.getY() - getPaddingTop())
					/ letterHeight());
			// Sliding past either end keeps the last letter.
			if (index >= 0 && index < LETTERS.length && index != choose) {
				choose = index;
				// Reached only when the band changes, so sliding within one band does not repeat
				// the callback.
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener
							.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		}
		// True for every action, which keeps the MOVE and UP events of a gesture coming to this
		// view after its DOWN.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
