/*
 * Shows each Account as one row of item_account with its name, phone and contact name.
 * RecordAdapter reuses rows and calls setTexts for every position.
 */
package com.torladex.crm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torladex.crm.R;
import com.torladex.crm.entity.Account;

import java.util.List;

/** 客户列表：名称、电话、联系人 */
public class AccountAdapter extends RecordAdapter<Account> {

	public AccountAdapter(Context context, List<Account> accounts) {
		super(context, accounts, R.layout.item_account);
	}

	@Override
	protected void setTexts(View view, Account account) {
		((TextView) view.findViewById(R.id.tv_item_name)).setText(account.getName());
		((TextView) view.findViewById(R.id.tv_item_phone)).setText(account.getPhone());
		((TextView) view.findViewById(R.id.tv_item_contact)).setText(account.getContactName());
	}
}
