/*
 * Applies a font from the app's assets to text views, loading it once and then reusing the cached
 * static Typeface.
 */
package com.torladex.crm.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {
	
	public static Typeface tf = null;

	public static void setTypeface(Context context, TextView tv){
		
		if (tf == null) {
			tf = Typeface.createFromAsset(context.getAssets(), "fonts/STKAITI.TTF");
		}
		tv.setTypeface(tf);
	}

}
