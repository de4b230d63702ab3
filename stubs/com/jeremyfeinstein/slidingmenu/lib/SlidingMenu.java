// Stand-in for the SlidingMenu library: a plain stand-in written from the app's calls.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Holds the menu (behind) and the activity's content (above) in the activity's content frame.
// With the menu shown, the content slides right leaving behindOffset pixels of it visible.
// No drag gestures: the menu opens and closes by showMenu / showContent / toggle.
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout content;
	private View menu;
	private int behindOffset;
	private boolean menuShown;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// Only a left menu is used.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffset(int px) {
		behindOffset = px;
		slide();
	}

	// Inflated with this view's context (the activity), so the menu's android:onClick reaches the activity.
	public void setMenu(int layoutRes) {
		if (menu != null)
			removeView(menu);
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		slide();
	}

	// Moves what setContentView put in the content frame into this view, and puts this view there.
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		while (frame.getChildCount() > 0) {
			View v = frame.getChildAt(0);
			frame.removeViewAt(0);
			content.addView(v);
		}
		frame.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		menuShown = true;
		slide();
	}

	public void showContent() {
		menuShown = false;
		slide();
	}

	public void toggle() {
		if (menuShown)
			showContent();
		else
			showMenu();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		slide();
	}

	private void slide() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		content.setTranslationX(menuShown ? Math.max(0, width - behindOffset) : 0);
		if (menu != null) {
			menu.setVisibility(menuShown ? VISIBLE : GONE);
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
	}
}
