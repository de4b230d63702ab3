/*
 * Exercises the order list through RecordsBase. An order is added with account and product
 * pickers, a date picker and computed totals, then edited and deleted. Stored orders are then
 * paged and searched. Records are stored before open, because open signs in and loads the list.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.dialogShown;
import static com.torladex.crm.AppDriver.type;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.SalesOrder;
import com.torladex.crm.ui.AddOrderActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends RecordsBase {

	@Test
	public void addWithPickersDateAndTotalsEditAndDelete() {
		// Seven accounts and products give pickers a full page of five plus a second page of two,
		// as pickPagedThenSearch expects.
		for (int i = 1; i <= 7; i++) {
			account("客户" + i, "0101000" + i);
			product("产品" + i, "M" + i, 100 * i);
		}
		open(R.id.tv_order, R.id.lv_order);
		AddOrderActivity add = add(AddOrderActivity.class);
		type(add, R.id.et_order_id, "D001");
		// Saving with only the order id shows a toast and keeps the screen open.
		click(add, R.id.btn_add);
		assertEquals("訂單號，客戶名稱，訂單日期坎不允許為空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		pickPagedThenSearch(add, R.id.ib_accountname, "account", R.id.et_accountname, "客户3");
		pickPagedThenSearch(add, R.id.ib_productname, "product", R.id.et_productname, "产品5");
		// pickDate takes a 1-based month and subtracts one for the dialog, so 5 shows as 05.
		pickDate(add, R.id.ib_orderdate, 2024, 5, 1);
		assertEquals("2024-05-01", text(add, R.id.et_orderdate));
		enter(add, R.id.et_price, "12.5");
		enter(add, R.id.et_amount, "4个");
		// A non-numeric amount is refused with an alert dialog, not a toast.
		assertEquals("只能输入数字", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// a part of an item is refused, and so is a save while it stands
		enter(add, R.id.et_amount, "1.5");
		assertEquals("只能输入数字", dialogShown());
		// Leaving the price field again keeps the refused amount, so the save below must still
		// show the dialog.
		enter(add, R.id.et_price, "12.5");
		click(add, R.id.btn_add);
		assertEquals("只能输入数字", dialogShown());
		assertFalse(add.isFinishing());
		enter(add, R.id.et_amount, "4");
		// The total is price times amount: 12.5 × 4 = 50.0.
		assertEquals("50.0", text(add, R.id.et_total_amount));
		enter(add, R.id.et_paid_amount, "20");
		// The unpaid amount is the total minus the paid amount: 50.0 − 20 = 30.0.
		assertEquals("30.0", text(add, R.id.et_unpaid_amount));
		close(add, R.id.btn_add);
		assertEquals(asList("D001"), rows(R.id.tv_item_orderid));
		assertEquals(asList("客户3"), rows(R.id.tv_item_account));
		assertEquals(asList("总金额：50.0"), rows(R.id.tv_item_total));

		// The edit screen reloads the saved order, so the picked product and the unpaid amount
		// come back.
		AddOrderActivity edit = edit(0, AddOrderActivity.class);
		assertEquals("产品5", text(edit, R.id.et_productname));
		assertEquals("30.0", text(edit, R.id.et_unpaid_amount));
		enter(edit, R.id.et_paid_amount, "50");
		// Paying 50 of 50.0 leaves 0.0 unpaid.
		assertEquals("0.0", text(edit, R.id.et_unpaid_amount));
		type(edit, R.id.et_topic, "加急");
		close(edit, R.id.btn_add);
		assertEquals(asList("加急"), rows(R.id.tv_item_topic));
		close(edit(0, AddOrderActivity.class), R.id.btn_delete);
		assertEquals(Collections.emptyList(), rows(R.id.tv_item_orderid));
	}

	@Test
	public void listPagesAndSearchesByAccountAndColumns() {
		Account first = account("客户甲", "1");
		Account other = account("客户乙", "2");
		// Sixteen orders: D01 belongs to the first account and the other fifteen to the second;
		// each amount equals its number.
		for (int i = 1; i <= 16; i++) {
			SalesOrder order = new SalesOrder();
			order.setOrderId(String.format("D%02d", i));
			order.setAmount(i);
			order.setAccountId(i == 1 ? first : other);
			order.setCompanyId(COMPANY);
			store(order);
		}
		open(R.id.tv_order, R.id.lv_order);
		// A page holds 15 rows, newest first, so D16 heads it.
		assertEquals(15, rows(R.id.tv_item_orderid).size());
		assertEquals("D16", rows(R.id.tv_item_orderid).get(0));
		// Pulling up loads the next page, adding D01 as the sixteenth row.
		pullUp();
		assertEquals(16, rows(R.id.tv_item_orderid).size());
		assertEquals("D01", rows(R.id.tv_item_orderid).get(15));

		search("客户名称", "包含", "甲");
		assertEquals(asList("D01"), rows(R.id.tv_item_orderid));
		pullUp();
		// While a search is active, pulling up still shows only its matches.
		assertEquals(asList("D01"), rows(R.id.tv_item_orderid));
		search("订单编号", "包含", "6");
		assertEquals(asList("D16", "D06"), rows(R.id.tv_item_orderid));
		search("订单编号", "等于", "D05");
		assertEquals(asList("D05"), rows(R.id.tv_item_orderid));
		search("订购数量", "大于", "15");
		// These assertions expect the bound itself to match: 15 and 16 for a bound of 15, and 1
		// and 2 for a bound of 2.
		assertEquals(asList("D16", "D15"), rows(R.id.tv_item_orderid));
		search("订购数量", "小于", "2");
		assertEquals(asList("D02", "D01"), rows(R.id.tv_item_orderid));

		// Deleting the top row of the last search, D02, leaves fifteen rows without it.
		delete(0);
		assertEquals(15, rows(R.id.tv_item_orderid).size());
		assertFalse(rows(R.id.tv_item_orderid).contains("D02"));
	}
}
