/*
 * Shows each SalesOrder as a row with its order id, topic, account name and total. A null
 * totalAmount leaves the total field empty instead of showing the label followed by "null".
 */
package com.torladex.crm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torladex.crm.R;
import com.torladex.crm.entity.SalesOrder;

import java.util.List;

/** 订单列表：订单编号、主题、客户、总金额 */
public class OrderAdapter extends RecordAdapter<SalesOrder> {

	public OrderAdapter(Context context, List<SalesOrder> orders) {
		super(context, orders, R.layout.item_order);
	}

	/**
	 * The total is prefixed with its label only when present, so an order with no total shows a
	 * blank field.
	 */
	@Override
	protected void setTexts(View view, SalesOrder order) {
		((TextView) view.findViewById(R.id.tv_item_orderid)).setText(order.getOrderId());
		((TextView) view.findViewById(R.id.tv_item_topic)).setText(order.getTopic());
		((TextView) view.findViewById(R.id.tv_item_account)).setText(order.getAccountName());
		((TextView) view.findViewById(R.id.tv_item_total)).setText(
				order.getTotalAmount() == null ? "" : "总金额：" + order.getTotalAmount());
	}
}
