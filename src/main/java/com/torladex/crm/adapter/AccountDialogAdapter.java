/*
 * Feeds Account records to the paged selection dialog. PageAdapter puts getName, the account name,
 * in the first text and getInfo, the phone, in the second.
 */
package com.torladex.crm.adapter;

import android.content.Context;

import com.torladex.crm.entity.Account;

import java.util.List;

/** 选择客户对话框的适配器 */
public class AccountDialogAdapter extends PageAdapter<Account> {

	public AccountDialogAdapter(Context context, List<Account> accounts) {
		super(context, accounts);
	}

	@Override
	protected String getName(Account account) {
		return account.getName();
	}

	@Override
	protected String getInfo(Account account) {
		return account.getPhone();
	}
}
