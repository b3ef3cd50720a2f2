/*
 * Draws twenty index letters in equal rows down the view and turns the vertical position of a
 * touch into a row index. It highlights that row and reports the index, not the letter, to the
 * listener only when the index changes. The highlight clears when the gesture ends.
 */
package com.bravirel.maifangzhushou.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter bar beside the city list: the index letters of CityActivity from top to bottom. Touching
 * or dragging over it reports the letter under the finger whenever it changes.
 */
public class CityView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(int s);
	}

	private String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "J", "K",
			"L", "M", "N", "Q", "S", "T", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	/**
	 * -1 means no row is touched; onDraw highlights the row whose index equals this value.
	 */
	private int touchedIndex = -1;
	private Paint paint = new Paint();

	public CityView(Context context) {
		super(context);
	}

	public CityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal row. For example, a view 400 pixels tall gives 20-pixel rows,
		// a text size of 16 unless the width is smaller, and a baseline of 16 for row 0.
		float rowHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == touchedIndex ? Color.rgb(26, 173, 242) : Color.DKGRAY);
			float x = (getWidth() - paint.measureText(letters[i])) / 2;
			canvas.drawText(letters[i], x, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Truncates y taken as a fraction of the height. For example, y 290 of 400 gives 14.5, so
		// row 14, which is "S".
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != touchedIndex && index >= 0 && index < letters.length) {
				touchedIndex = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(index);
				}
				invalidate();
			}
			break;
		default:
			// UP, CANCEL and any other action end the touch and clear the highlight.
			touchedIndex = -1;
			invalidate();
			break;
		}
		// Returning true for every event keeps the MOVE and UP events of the same gesture coming
		// to this view.
		return true;
	}
}
