/*
 * Feeds Contact records to the paged selection dialog. The first text is the contact name and the
 * second is the mobile phone.
 */
package com.torladex.crm.adapter;

import android.content.Context;

import com.torladex.crm.entity.Contact;

import java.util.List;

/** 选择联系人对话框的适配器 */
public class ContactDialogAdapter extends PageAdapter<Contact> {

	public ContactDialogAdapter(Context context, List<Contact> contacts) {
		super(context, contacts);
	}

	@Override
	protected String getName(Contact contact) {
		return contact.getName();
	}

	@Override
	protected String getInfo(Contact contact) {
		return contact.getMobilePhone();
	}
}
