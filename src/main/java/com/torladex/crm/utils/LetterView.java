/*
 * Draws A to Z as a vertical bar of equal-height cells and reports touches to a listener.
 * onTouchEvent turns the touch's y into a cell, keeps it in touched and redraws, so onDraw paints
 * that letter red and the rest dark grey; lifting or cancelling resets touched to -1. The listener
 * must be set with setOntouch before any touch reaches the view, since both callbacks go to it
 * directly.
 */
package com.torladex.crm.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的A-Z字母条，按下或滑过某个字母时回调onTouchLetter，抬起时回调onFinishTouch
 */
public class LetterView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按住的字母序号，-1表示没有 */
	private int touched = -1;
	private onTouchLetterViewListener listener;

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOntouch(onTouchLetterViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(Math.min(cell, getWidth()) * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touched ? Color.RED : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a 520 px bar, y = 30 gives 30 × 26 / 520 = 1.5, truncated to index 1, which is "B".
		int index = (int) (event.getY() * LETTERS.length / getHeight());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// 滑动时只在换到另一个字母时回调
			if (index >= 0 && index < LETTERS.length && index != touched) {
				touched = index;
				invalidate();
				listener.onTouchLetter(LETTERS[index]);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing touched lets a new press on the same letter fire onTouchLetter again.
			touched = -1;
			invalidate();
			listener.onFinishTouch();
			break;
		}
		return true;
	}

	public interface onTouchLetterViewListener {
		void onTouchLetter(String letter);

		void onFinishTouch();
	}
}
