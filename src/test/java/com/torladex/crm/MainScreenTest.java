/*
 * Drives the signed-in main screen through its side menu. Each menu entry swaps the fragment in
 * the content area and sets the title. It then either opens that entry's add screen or leaves the
 * add button invisible. The arrays line up by index, and a helper reads each view by id.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torladex.crm.fragment.AccountFragment;
import com.torladex.crm.fragment.AccountMapFragment;
import com.torladex.crm.fragment.ActivityFragment;
import com.torladex.crm.fragment.ChangePasswordFragment;
import com.torladex.crm.fragment.ChangeUserinfoFragment;
import com.torladex.crm.fragment.ContactFragment;
import com.torladex.crm.fragment.ProductFragment;
import com.torladex.crm.fragment.SalesOrderFragment;
import com.torladex.crm.ui.AddAccountActivity;
import com.torladex.crm.ui.AddActivityActivity;
import com.torladex.crm.ui.AddContactActivity;
import com.torladex.crm.ui.AddOrderActivity;
import com.torladex.crm.ui.AddProductActivity;
import com.torladex.crm.ui.Contents;
import com.torladex.crm.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * ITEMS, TITLES, FRAGMENTS and ADD_SCREENS are parallel: index i names a menu entry, its
	 * title, its fragment class and, for i below five, its add screen. Adding an entry means
	 * extending all of them in step.
	 */
	private static final int[] ITEMS = {R.id.tv_account, R.id.tv_contact, R.id.tv_activity, R.id.tv_order,
			R.id.tv_product, R.id.tv_edit_info, R.id.tv_editpassword, R.id.tv_account_map};
	private static final String[] TITLES = {"客户列表", "联系人列表", "活动列表", "订单列表", "产品列表", "修改个人信息",
			"修改密码", "客户地图"};
	private static final Class<?>[] FRAGMENTS = {AccountFragment.class, ContactFragment.class,
			ActivityFragment.class, SalesOrderFragment.class, ProductFragment.class, ChangeUserinfoFragment.class,
			ChangePasswordFragment.class, AccountMapFragment.class};
	private static final Class<?>[] ADD_SCREENS = {AddAccountActivity.class, AddContactActivity.class,
			AddActivityActivity.class, AddOrderActivity.class, AddProductActivity.class};

	@Test
	public void menuItemsSwapListsAndAddOpensTheirScreens() {
		Contents contents = AppDriver.signedIn();
		// The menu starts open, with the account list behind it.
		assertTrue(menuShown(contents));
		assertEquals("真名sales", text(contents, R.id.tv_realname));
		assertEquals("客户列表", text(contents, R.id.tv_title));
		// tapping the list already shown keeps it
		click(contents, R.id.tv_account);
		assertTrue(listShown(contents));
		// Back reopens the menu, so the walk below starts from it.
		click(contents, R.id.iv_back);
		// the account list shows first, so the walk starts at contacts and ends at accounts
		for (int k = 1; k <= ITEMS.length; k++) {
			// k runs 1 to 8 and i = k % 8 gives 1, 2, …, 7, 0, so k = 8 returns to the account
			// entry last.
			int i = k % ITEMS.length;
			click(contents, ITEMS[i]);
			assertFalse(menuShown(contents));
			assertEquals(TITLES[i], text(contents, R.id.tv_title));
			assertEquals(FRAGMENTS[i],
					contents.getSupportFragmentManager().findFragmentById(R.id.fl_contents).getClass());
			View add = contents.findViewById(R.id.tv_add);
			// Only entries 0 to 4 have add screens; for i = 5, 6, 7 the add button must be
			// invisible rather than gone.
			if (i < ADD_SCREENS.length) {
				click(contents, R.id.tv_add);
				// getNextStartedActivity removes the intent it returns, so each pass sees only its
				// own add screen's intent.
				Intent intent = shadowOf(contents).getNextStartedActivity();
				assertEquals(ADD_SCREENS[i].getName(), intent.getComponent().getClassName());
				assertEquals("open", intent.getStringExtra("state"));
			} else {
				assertEquals(View.INVISIBLE, add.getVisibility());
			}
			click(contents, R.id.iv_back);
			assertTrue(menuShown(contents));
		}
		// A second back closes the menu, leaving the account list chosen on the last pass.
		click(contents, R.id.iv_back);
		assertFalse(menuShown(contents));
		click(contents, R.id.iv_set);
		AppDriver.follow(contents, SettingActivity.class);
	}

	private static boolean menuShown(Contents contents) {
		// The menu counts as shown when its account entry is visible; isShown also checks every
		// ancestor.
		return contents.findViewById(R.id.tv_account).isShown();
	}

	private static boolean listShown(Contents contents) {
		ViewGroup area = (ViewGroup) contents.findViewById(R.id.fl_contents);
		// The list counts as shown when the content area holds exactly one visible child.
		return area.getChildCount() == 1 && area.getChildAt(0).isShown();
	}

	private static String text(Contents contents, int id) {
		return ((TextView) contents.findViewById(id)).getText().toString();
	}
}
