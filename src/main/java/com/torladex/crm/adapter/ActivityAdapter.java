/*
 * Shows each Activity as a row with its topic, its account name and a "begin ~ end" range. Each
 * side of the range is cut to a date by day.
 */
package com.torladex.crm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobDate;

import com.torladex.crm.R;
import com.torladex.crm.entity.Activity;

import java.util.List;

/** 活动列表：主题、客户、开始至结束日期 */
public class ActivityAdapter extends RecordAdapter<Activity> {

	public ActivityAdapter(Context context, List<Activity> activities) {
		super(context, activities, R.layout.item_activity);
	}

	@Override
	protected void setTexts(View view, Activity activity) {
		((TextView) view.findViewById(R.id.tv_item_topic)).setText(activity.getTopic());
		((TextView) view.findViewById(R.id.tv_item_account)).setText(activity.getAccountName());
		((TextView) view.findViewById(R.id.tv_item_time)).setText(
				day(activity.getBeginTime()) + " ~ " + day(activity.getEndTime()));
	}

	/** 只取日期部分yyyy-MM-dd，没有日期时为空 */
	private String day(BmobDate date) {
		// Keeps the first ten characters of getDate, the yyyy-MM-dd part, so getDate must return
		// at least ten characters or substring throws. A null date gives an empty side, so a
		// missing end time shows as the begin date followed by " ~ ".
		return date == null ? "" : date.getDate().substring(0, 10);
	}
}
