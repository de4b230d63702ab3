/*
 * Robolectric tests of the activity records screen using RecordsBase's helpers. One test needs a
 * topic, picks an account, a contact and two dates, then edits and deletes the record; the other
 * stores sixteen activities and checks paging and searches by contact name, account name and
 * topic.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Activity;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.ui.AddActivityActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest extends RecordsBase {

	@Test
	public void addWithPickersAndDatesEditAndDelete() {
		for (int i = 1; i <= 7; i++) {
			// Each contact 联系人i belongs to account 客户i, so both pickers have seven records to
			// offer.
			contact("联系人" + i, "1380000000" + i, account("客户" + i, "0101000" + i));
		}
		open(R.id.tv_activity, R.id.lv_activity);
		AddActivityActivity add = add(AddActivityActivity.class);
		click(add, R.id.btn_add);
		// An empty topic is refused with a toast, and the form stays open.
		assertEquals("主題不允許為空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		type(add, R.id.et_topic, "拜访");
		pickPagedThenSearch(add, R.id.ib_accountname, "account", R.id.et_accountname, "客户3");
		pickPagedThenSearch(add, R.id.ib_contactname, "contact", R.id.et_contactname, "联系人4");
		pickDate(add, R.id.ib_begintime, 2024, 3, 7);
		pickDate(add, R.id.ib_endtime, 2024, 3, 9);
		close(add, R.id.btn_add);
		assertEquals(asList("拜访"), rows(R.id.tv_item_topic));
		assertEquals(asList("客户3"), rows(R.id.tv_item_account));
		// The row joins the picked begin and end dates as yyyy-MM-dd with " ~ " between them.
		assertEquals(asList("2024-03-07 ~ 2024-03-09"), rows(R.id.tv_item_time));

		// the edit updates the same record
		AddActivityActivity edit = edit(0, AddActivityActivity.class);
		assertEquals("联系人4", text(edit, R.id.et_contactname));
		type(edit, R.id.et_topic, "回访");
		close(edit, R.id.btn_add);
		assertEquals(asList("回访"), rows(R.id.tv_item_topic));
		// Delete is a button on the form itself, with no more button to open first.
		close(edit(0, AddActivityActivity.class), R.id.btn_delete);
		assertEquals(Collections.emptyList(), rows(R.id.tv_item_topic));
	}

	@Test
	public void listPagesAndSearchesByContactAccountAndTopic() {
		Account first = account("客户甲", "1");
		Account other = account("客户乙", "2");
		Contact wang = contact("王五", "13800000001", first);
		Contact zhao = contact("赵六", "13800000002", other);
		for (int i = 1; i <= 16; i++) {
			Activity activity = new Activity();
			activity.setTopic(String.format("T%02d", i));
			// Only T01 belongs to 客户甲 and only T16 to contact 王五; all the others go to 客户乙 and 赵六.
			activity.setAccountId(i == 1 ? first : other);
			activity.setContactId(i == 16 ? wang : zhao);
			activity.setCompanyId(COMPANY);
			store(activity);
		}
		open(R.id.tv_activity, R.id.lv_activity);
		assertEquals(15, rows(R.id.tv_item_topic).size());
		// T16 was stored last and leads; the list is newest first, fifteen rows to a page.
		assertEquals("T16", rows(R.id.tv_item_topic).get(0));
		pullUp();
		assertEquals(16, rows(R.id.tv_item_topic).size());
		assertEquals("T01", rows(R.id.tv_item_topic).get(15));

		// A contact name containing 王 matches only T16, and paging on keeps that filter.
		search("联系人名称", "包含", "王");
		assertEquals(asList("T16"), rows(R.id.tv_item_topic));
		pullUp();
		assertEquals(asList("T16"), rows(R.id.tv_item_topic));
		search("客户名称", "包含", "甲");
		assertEquals(asList("T01"), rows(R.id.tv_item_topic));
		// The topics containing 6 are T06 and T16, listed newest first.
		search("主题", "包含", "6");
		assertEquals(asList("T16", "T06"), rows(R.id.tv_item_topic));
		search("主题", "等于", "T05");
		assertEquals(asList("T05"), rows(R.id.tv_item_topic));
		// "大于" T15 keeps T15 itself and "小于" T02 keeps T02, so both bounds are included.
		search("主题", "大于", "T15");
		assertEquals(asList("T16", "T15"), rows(R.id.tv_item_topic));
		search("主题", "小于", "T02");
		assertEquals(asList("T02", "T01"), rows(R.id.tv_item_topic));

		// Row 0 is T02 from the last search; the reload shows the fifteen others.
		delete(0);
		assertEquals(15, rows(R.id.tv_item_topic).size());
		assertFalse(rows(R.id.tv_item_topic).contains("T02"));
	}
}
