/*
 * Feeds Product records to the paged selection dialog. The first text is the product name and the
 * second is the model.
 */
package com.torladex.crm.adapter;

import android.content.Context;

import com.torladex.crm.entity.Product;

import java.util.List;

/** 选择产品对话框的适配器 */
public class ProductDialogAdapter extends PageAdapter<Product> {

	public ProductDialogAdapter(Context context, List<Product> products) {
		super(context, products);
	}

	@Override
	protected String getName(Product product) {
		return product.getName();
	}

	@Override
	protected String getInfo(Product product) {
		return product.getModel();
	}
}
