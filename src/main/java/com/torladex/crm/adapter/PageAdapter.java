/*
 * Limits a RecordAdapter list to one page at a time for selection dialogs. pageSize is read from
 * crmApplication.dialog_page_size when the adapter is created, so a later settings change affects
 * only new adapters. getCount and getItem map the page-relative position onto the full list.
 * prePage, nextPage and setPageIndex move the page and call notifyDataSetChanged so the list
 * redraws.
 */
package com.torladex.crm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torladex.crm.R;
import com.torladex.crm.crmApplication;

import java.util.List;

/**
 * 选择对话框的分页适配器：每页显示dialog_page_size条，
 * 页内第position行是整个列表的第pageIndex * pageSize + position条
 */
public abstract class PageAdapter<T> extends RecordAdapter<T> {
	private int pageIndex = 0;
	private int pageSize = crmApplication.dialog_page_size;

	public PageAdapter(Context context, List<T> list) {
		super(context, list, R.layout.item_dialog);
	}

	@Override
	public int getCount() {
		// Rows on the current page. With 12 records and size 5, page 2 gives min(5, 12 - 10) = 2.
		// The max with 0 returns 0 for a page past the end.
		return Math.max(0, Math.min(pageSize, list.size() - pageIndex * pageSize));
	}

	@Override
	public T getItem(int position) {
		return list.get(pageIndex * pageSize + position);
	}

	/** 上一页，已是第一页时不动 */
	public void prePage() {
		if (pageIndex > 0) {
			pageIndex--;
			notifyDataSetChanged();
		}
	}

	/** 下一页，已是最后一页时不动 */
	public void nextPage() {
		// Moves only if the next page starts inside the list. With 10 records and size 5, page 1
		// checks 10 < 10 and stays.
		if ((pageIndex + 1) * pageSize < list.size()) {
			pageIndex++;
			notifyDataSetChanged();
		}
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Takes the index as given; callers must keep it between 0 and the last page, or getItem asks
	 * the list for a position outside it.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		notifyDataSetChanged();
	}

	@Override
	protected void setTexts(View view, T item) {
		((TextView) view.findViewById(R.id.tv_dialog_name)).setText(getName(item));
		((TextView) view.findViewById(R.id.tv_dialog_info)).setText(getInfo(item));
	}

	/** 行的第一行：名称 */
	protected abstract String getName(T item);

	/** 行的第二行：说明 */
	protected abstract String getInfo(T item);
}
