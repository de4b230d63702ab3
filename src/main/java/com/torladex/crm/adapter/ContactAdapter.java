/*
 * Shows each Contact as a row of item_contact with its name, the account name string and the
 * mobile phone. The binding is done through RecordAdapter.setTexts.
 */
package com.torladex.crm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torladex.crm.R;
import com.torladex.crm.entity.Contact;

import java.util.List;

/** 联系人列表：姓名、所属客户、手机 */
public class ContactAdapter extends RecordAdapter<Contact> {

	public ContactAdapter(Context context, List<Contact> contacts) {
		super(context, contacts, R.layout.item_contact);
	}

	@Override
	protected void setTexts(View view, Contact contact) {
		((TextView) view.findViewById(R.id.tv_item_name)).setText(contact.getName());
		((TextView) view.findViewById(R.id.tv_item_account)).setText(contact.getAccountName());
		((TextView) view.findViewById(R.id.tv_item_phone)).setText(contact.getMobilePhone());
	}
}
