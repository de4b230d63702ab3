/*
 * Shows each Product as a row with its name, its model and a price labelled 单价. A null price
 * leaves the price field empty.
 */
package com.torladex.crm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torladex.crm.R;
import com.torladex.crm.entity.Product;

import java.util.List;

/** 产品列表：名称、型号、价格 */
public class ProductAdapter extends RecordAdapter<Product> {

	public ProductAdapter(Context context, List<Product> products) {
		super(context, products, R.layout.item_product);
	}

	@Override
	protected void setTexts(View view, Product product) {
		((TextView) view.findViewById(R.id.tv_item_name)).setText(product.getName());
		((TextView) view.findViewById(R.id.tv_item_model)).setText(product.getModel());
		((TextView) view.findViewById(R.id.tv_item_price)).setText(
				product.getPrice() == null ? "" : "单价：" + product.getPrice());
	}
}
