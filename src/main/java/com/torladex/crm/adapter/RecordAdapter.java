/*
 * Base list adapter that binds a List of records to rows inflated from one layout id chosen by the
 * subclass. getView reuses a recycled row when one is offered and always calls setTexts, so a
 * subclass only fills its text fields. The list is kept by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.torladex.crm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的公共部分：一条记录一行，行布局由子类给出并由子类填写
 */
public abstract class RecordAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	private int layout;

	public RecordAdapter(Context context, List<T> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing parent with false takes layout params from the parent without attaching the row;
		// the list view adds it itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		setTexts(convertView, getItem(position));
		return convertView;
	}

	/** 把记录的主要字段填进行视图 */
	protected abstract void setTexts(View view, T item);
}
