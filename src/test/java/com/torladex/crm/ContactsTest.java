/*
 * Robolectric tests of the contact list screen using RecordsBase's helpers. One test refuses a
 * contact without a phone, picks its account, then edits, dials and deletes it; the other stores
 * sixteen contacts and checks paging and searches by account name, name and mobile.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.torladex.crm.entity.Account;
import com.torladex.crm.ui.AddContactActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends RecordsBase {

	@Test
	public void addWithAccountEditAndDelete() {
		for (int i = 1; i <= 7; i++) {
			account("客户" + i, "0101000" + i);
		}
		open(R.id.tv_contact, R.id.lv_contact);
		AddContactActivity add = add(AddContactActivity.class);
		type(add, R.id.et_name, "张三");
		click(add, R.id.btn_add);
		// A name without a phone is refused with a toast, and the form stays open.
		assertEquals("名稱和電話不允許為空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		type(add, R.id.et_phone, "13800000001");
		pageBeforeAnswer(add, R.id.ib_accountname, "account");
		pickPagedThenSearch(add, R.id.ib_accountname, "account", R.id.et_accountname, "客户3");
		close(add, R.id.btn_add);
		assertEquals(asList("张三"), rows(R.id.tv_item_name));
		assertEquals(asList("客户3"), rows(R.id.tv_item_account));

		AddContactActivity edit = edit(0, AddContactActivity.class);
		assertEquals("客户3", text(edit, R.id.et_accountname));
		type(edit, R.id.et_phone, "13900000002");
		click(edit, R.id.iv_callphone);
		// The dial intent carries the phone as typed, before the save.
		assertEquals("tel:13900000002", shadowOf(edit).getNextStartedActivity().getDataString());
		close(edit, R.id.btn_add);
		assertEquals(asList("13900000002"), rows(R.id.tv_item_phone));
		close(edit(0, AddContactActivity.class), R.id.btn_delete);
		assertEquals(Collections.emptyList(), rows(R.id.tv_item_name));
	}

	@Test
	public void listPagesAndSearchesByAccountAndColumns() {
		Account first = account("客户甲", "1");
		Account other = account("客户乙", "2");
		for (int i = 1; i <= 16; i++) {
			// C01 to C16 get mobiles 13801 to 13816, and only C01 belongs to 客户甲.
			contact(String.format("C%02d", i), String.valueOf(13800 + i), i == 1 ? first : other);
		}
		open(R.id.tv_contact, R.id.lv_contact);
		assertEquals(15, rows(R.id.tv_item_name).size());
		// Newest first: C16 leads, and the first page holds fifteen rows.
		assertEquals("C16", rows(R.id.tv_item_name).get(0));
		pullUp();
		assertEquals(16, rows(R.id.tv_item_name).size());
		assertEquals("C01", rows(R.id.tv_item_name).get(15));

		search("客户名称", "包含", "甲");
		assertEquals(asList("C01"), rows(R.id.tv_item_name));
		pullUp();
		// Paging on keeps the account filter, so the list still shows only C01.
		assertEquals(asList("C01"), rows(R.id.tv_item_name));
		search("姓名", "包含", "6");
		assertEquals(asList("C16", "C06"), rows(R.id.tv_item_name));
		search("手机", "等于", "13805");
		assertEquals(asList("C05"), rows(R.id.tv_item_name));
		// "大于" 13815 returns C15 too and "小于" 13802 keeps C02, so the bound is included.
		search("手机", "大于", "13815");
		assertEquals(asList("C16", "C15"), rows(R.id.tv_item_name));
		search("手机", "小于", "13802");
		assertEquals(asList("C02", "C01"), rows(R.id.tv_item_name));

		// Row 0 is C02 from the last search; deleting it leaves fifteen rows.
		delete(0);
		assertEquals(15, rows(R.id.tv_item_name).size());
		assertFalse(rows(R.id.tv_item_name).contains("C02"));
	}
}
