/*
 * Checks three helpers directly, without walking the screens. It covers AccountDialogAdapter's
 * page arithmetic over a list it shares with the caller, and PinYinUtils' sort letters. It also
 * covers how BmobJSONParse reads orders from JSON.
 */
package com.torladex.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torladex.crm.adapter.AccountDialogAdapter;
import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.SalesOrder;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.PinYinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest {

	@Test
	public void pickerPagesStayWithinTheList() {
		List<Account> accounts = new ArrayList<Account>();
		for (int i = 0; i < 12; i++) {
			accounts.add(new Account());
		}
		// The adapter is handed the list itself, so the removals below change what its pages
		// cover.
		AccountDialogAdapter adapter = new AccountDialogAdapter(RuntimeEnvironment.getApplication(), accounts);
		// Going back from page 0 stays at 0; page 0 of twelve items shows five.
		adapter.prePage();
		assertEquals(0, adapter.getPageIndex());
		assertEquals(5, adapter.getCount());
		adapter.nextPage();
		adapter.nextPage();
		adapter.nextPage();
		// Twelve items in pages of five make pages 0, 1 and 2; a third nextPage stays at 2, which
		// holds items 10 and 11.
		assertEquals(2, adapter.getPageIndex());
		assertEquals(2, adapter.getCount());
		assertSame(accounts.get(11), adapter.getItem(1));
		accounts.remove(11);
		accounts.remove(10);
		// After two removals ten items remain, which is exactly pages 0 and 1.
		adapter.setPageIndex(1);
		adapter.nextPage(); // two full pages: no empty third one
		assertEquals(1, adapter.getPageIndex());
		// Item 4 of page 1 is list index 5 + 4 = 9.
		assertSame(accounts.get(9), adapter.getItem(4));
	}

	@Test
	public void sortLetterOfChineseLatinAndOtherNames() {
		// Chinese names give the first letter of their pinyin and Latin names their upper-cased
		// first letter; digits and the empty string give "#".
		assertEquals("B", PinYinUtils.getSortLetter("北京银行"));
		assertEquals("A", PinYinUtils.getSortLetter("acme"));
		assertEquals("#", PinYinUtils.getSortLetter("3M"));
		assertEquals("#", PinYinUtils.getSortLetter(""));
	}

	@Test
	public void parserReadsPresentKeysAndPointersOnly() throws Exception {
		// The first order has nested pointer objects and a date; the second has only an objectId.
		List<SalesOrder> orders = BmobJSONParse.ParseOrders(new JSONArray("[{\"objectId\":\"o1\",\"amount\":3,"
				+ "\"accountId\":{\"objectId\":\"a1\",\"name\":\"北京银行\"},\"productId\":{\"objectId\":\"p1\"},"
				+ "\"orderDate\":{\"iso\":\"2024-05-01 08:00:00\"}},{\"objectId\":\"o2\"}]"));
		SalesOrder order = orders.get(0);
		assertEquals("北京银行", order.getAccountName());
		assertEquals("a1", order.getAccountId().getObjectId());
		assertEquals("p1", order.getProductId().getObjectId());
		// The product pointer has no name key, so productName stays null.
		assertNull(order.getProductName());
		// The stored time of day is dropped: 08:00:00 becomes 00:00:00.
		assertEquals("2024-05-01 00:00:00", order.getOrderDate().getDate());
		assertEquals(Integer.valueOf(3), order.getAmount());
		SalesOrder bare = orders.get(1);
		assertEquals("o2", bare.getObjectId());
		assertNull(bare.getAccountId());
		assertNull(bare.getAccountName());
		assertNull(bare.getAmount());
		assertNull(bare.getOrderDate());
	}
}
