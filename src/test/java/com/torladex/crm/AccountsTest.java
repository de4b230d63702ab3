/*
 * Robolectric tests of the account list screen using RecordsBase's helpers. One test goes from a
 * refused empty phone through picking a main contact to editing, dialling and deleting; the other
 * stores sixteen accounts and checks paging, column searches and the letter bar filter.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.idle;
import static com.torladex.crm.AppDriver.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.torladex.crm.entity.Account;
import com.torladex.crm.ui.AddAccountActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends RecordsBase {

	@Test
	public void addWithMainContactEditAndDelete() {
		for (int i = 1; i <= 7; i++) {
			contact("联系人" + i, "1380000000" + i, null);
		}
		open(R.id.tv_account, R.id.lv_account);
		AddAccountActivity add = add(AddAccountActivity.class);
		type(add, R.id.et_name, "北京银行");
		click(add, R.id.tv_add);
		assertEquals("名稱和電話不允許為空", ShadowToast.getTextOfLatestToast());
		// A name without a phone is refused with a toast, and the form stays open.
		assertFalse(add.isFinishing());
		type(add, R.id.et_phone, "01066668888");
		pageBeforeAnswer(add, R.id.ib_contactname, "contact");
		pickPagedThenSearch(add, R.id.ib_contactname, "contact", R.id.et_contactname, "联系人3");
		close(add, R.id.tv_add);
		assertEquals(asList("北京银行"), rows(R.id.tv_item_name));
		assertEquals(asList("联系人3"), rows(R.id.tv_item_contact));

		AddAccountActivity edit = edit(0, AddAccountActivity.class);
		assertEquals("联系人3", text(edit, R.id.et_contactname));
		type(edit, R.id.et_phone, "01066669999");
		click(edit, R.id.iv_callphone);
		// The dial intent carries the phone as typed, before it is saved.
		assertEquals("tel:01066669999", shadowOf(edit).getNextStartedActivity().getDataString());
		close(edit, R.id.tv_add);
		assertEquals(asList("01066669999"), rows(R.id.tv_item_phone));
		edit = edit(0, AddAccountActivity.class);
		click(edit, R.id.tv_more);
		close(edit, R.id.tv_delete);
		assertEquals(Collections.emptyList(), rows(R.id.tv_item_name));
	}

	@Test
	public void listPagesSearchesAndFiltersByLetter() {
		for (int i = 1; i <= 15; i++) {
			// "A%02d" gives names A01 to A15, with phones 1001 to 1015.
			account(String.format("A%02d", i), String.valueOf(1000 + i));
		}
		Account bank = new Account();
		bank.setName("北京银行");
		bank.setPhone("0101");
		// Stored directly with short letter B and industry 3, so the letter bar and the industry
		// search can find it.
		bank.setShortLetter("B");
		bank.setIndustry(3);
		bank.setCompanyId(COMPANY);
		store(bank);
		open(R.id.tv_account, R.id.lv_account);
		assertEquals(15, rows(R.id.tv_item_name).size());
		// Newest first: the bank, stored last, leads and A15 follows; fifteen rows make a page.
		assertEquals(asList("北京银行", "A15"), rows(R.id.tv_item_name).subList(0, 2));
		pullUp();
		assertEquals(16, rows(R.id.tv_item_name).size());
		// Pulling up loads the next page, appending the oldest account, A01, as row 16.
		assertEquals("A01", rows(R.id.tv_item_name).get(15));

		search("公司名称", "包含", "6");
		assertEquals(asList("A06"), rows(R.id.tv_item_name));
		// Paging on keeps the search filter in place.
		pullUp();
		assertEquals(asList("A06"), rows(R.id.tv_item_name));
		search("行业", "等于", "3");
		assertEquals(asList("北京银行"), rows(R.id.tv_item_name));
		search("公司电话", "等于", "1011");
		assertEquals(asList("A11"), rows(R.id.tv_item_name));
		// "大于" 1014 returns A14 as well as A15, so the bound itself is included; "小于" 1001
		// likewise keeps A01.
		search("公司电话", "大于", "1014");
		assertEquals(asList("A15", "A14"), rows(R.id.tv_item_name));
		search("公司电话", "小于", "1001");
		assertEquals(asList("北京银行", "A01"), rows(R.id.tv_item_name));

		View letters = contents.findViewById(R.id.lv_account_letter);
		float y = letters.getHeight() * 1.5f / 26; // the bar's second letter, B
		// A single ACTION_DOWN in the B cell makes the letter bar report B, filtering the list
		// down to the bank.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		idle();
		assertEquals(asList("北京银行"), rows(R.id.tv_item_name));

		// Deleting the bank reloads the list with fifteen rows.
		delete(0);
		assertEquals(15, rows(R.id.tv_item_name).size());
		assertFalse(rows(R.id.tv_item_name).contains("北京银行"));
	}
}
