/*
 * Loads the press-down animation resource and attaches it to the given view as visual feedback for
 * a button press.
 */
package com.torladex.crm.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torladex.crm.R;

public class AnimUtils {
	
	public static void buttonPressdown(Context context,View view){
		
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.button_pressdown);
		
		view.setAnimation(anim);
	}	
}
