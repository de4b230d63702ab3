/*
 * Robolectric tests of geocoding new accounts' addresses and of the account map built from the
 * results. Each test starts signed in, adds accounts through the real add-account screen with
 * addAccount, and reads them back with accounts(), which runs the app's own query and parser. Map
 * tests set or leave unset the device's last known GPS location, open the map from the menu, and
 * check the toast, the dots placed as the map's children and the info view a tap adds.
 */
package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.follow;
import static com.torladex.crm.AppDriver.idle;
import static com.torladex.crm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;

import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.ui.AddAccountActivity;
import com.torladex.crm.ui.Contents;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses geocoded into lat/lng (LocationReceiver) and the account map drawn from them. */
@RunWith(RobolectricTestRunner.class)
public class AccountMapTest {
	private static final String NO_FIX = "无法定位，稍后重试";
	private Contents contents;

	@Before
	public void signIn() {
		contents = AppDriver.signedIn();
	}

	@Test
	public void newAccountAddressIsGeocoded() {
		// Of these four addresses, Beijing and Hangzhou must get coordinates, while the Lhasa
		// street address and the one-character "京" must not.
		addAccount("北京客户", "010-12345678", "北京市朝阳区建国路1号", false);
		addAccount("拉萨客户", "0891-1234567", "拉萨市城关区北京中路2号", false);
		addAccount("杭州客户", "0571-1234567", "浙江省杭州市滨江区江南大道3号", false);
		addAccount("一字地址", "010-7654321", "京", false);
		Map<String, Account> accounts = accounts();
		// The casts make these Object comparisons, so Double.equals needs the exact stored value.
		assertEquals((Double) 30.274, accounts.get("杭州客户").getLat());
		assertEquals((Double) 120.155, accounts.get("杭州客户").getLng());
		assertEquals((Double) 39.915, accounts.get("北京客户").getLat());
		assertEquals((Double) 116.404, accounts.get("北京客户").getLng());
		// The Lhasa address holds "北京" inside a street name, yet its account stays without
		// coordinates.
		assertNull(accounts.get("拉萨客户").getLat());
		assertNull(accounts.get("拉萨客户").getLng());
		assertNull(accounts.get("一字地址").getLat());
	}

	@Test
	public void mapCentresOnDeviceAndShowsTappedAccount() {
		Contact contact = new Contact();
		contact.setName("张经理");
		contact.setMobilePhone("13800138000");
		contact.setCompanyId(crmApplication.companyId);
		// Saved straight to the back end before any account exists, so it is the first row of the
		// contact picker that addAccount(..., true) clicks.
		BmobHttputils.save(contents, contact, null);
		addAccount("上海客户", "021-55556666", "上海市浦东新区世纪大道1号", true);
		addAccount("北京客户", "010-12345678", "北京市朝阳区建国路1号", false);
		addAccount("拉萨客户", "0891-1234567", "拉萨市城关区北京中路2号", false);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.230);
		here.setLongitude(121.474);
		// Sets the device's last known GPS location to these Shanghai coordinates, giving the map
		// a fix.
		shadowOf((LocationManager) contents.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ViewGroup map = openMap();
		assertNotEquals(NO_FIX, ShadowToast.getTextOfLatestToast());
		// One dot per account with coordinates, in the order the accounts were added; the Lhasa
		// account gets none.
		assertEquals(2, map.getChildCount());
		View dot = map.getChildAt(0);
		assertEquals("上海客户", dot.getContentDescription());
		assertEquals("北京客户", map.getChildAt(1).getContentDescription());
		// the device stands in Shanghai, so the Shanghai account sits in the map's centre
		assertEquals(map.getWidth() / 2, (dot.getLeft() + dot.getRight()) / 2);
		assertEquals(map.getHeight() / 2, (dot.getTop() + dot.getBottom()) / 2);

		dot.performClick();
		// Tapping a dot adds its info view as the map's third child, showing the account, its main
		// contact and its phone.
		View info = map.getChildAt(2);
		assertEquals("上海客户", text(info, R.id.baidumap_account));
		assertEquals("张经理", text(info, R.id.baidumap_contact));
		assertEquals("021-55556666", text(info, R.id.baidumap_phone));
	}

	@Test
	public void mapWithoutDeviceLocationSaysSo() {
		openMap();
		// No last known location was set, so the map reports that it cannot locate.
		assertEquals(NO_FIX, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mapLeftBeforeItsFixSaysNothing() {
		// each tap's screen shows at once; the device's fix comes later
		contents.findViewById(R.id.tv_account_map).performClick();
		contents.getSupportFragmentManager().executePendingTransactions();
		contents.findViewById(R.id.tv_account).performClick();
		contents.getSupportFragmentManager().executePendingTransactions();
		// Idling runs the queued work only after the account list has replaced the map, and no
		// toast of any kind may follow.
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Menu add button -> add-account screen; contact = pick the first one in its dialog. */
	private void addAccount(String name, String phone, String address, boolean contact) {
		click(contents, R.id.tv_add);
		AddAccountActivity add = follow(contents, AddAccountActivity.class);
		type(add, R.id.et_name, name);
		type(add, R.id.et_phone, phone);
		type(add, R.id.et_address, address);
		if (contact) {
			click(add, R.id.ib_contactname);
			// The contact picker is a dialog; clicking position 0 picks its first contact.
			ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_contact_list);
			list.performItemClick(null, 0, 0);
		}
		click(add, R.id.tv_add);
	}

	private ViewGroup openMap() {
		click(contents, R.id.tv_account_map);
		return (ViewGroup) contents.findViewById(R.id.bmapView);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The company's accounts by name, as the app's query and parser read them. */
	private Map<String, Account> accounts() {
		final Map<String, Account> accounts = new HashMap<String, Account>();
		BmobHttputils.query(contents, new BmobQuery("Account"), new BmobHttputils.QueryCallback() {
			@Override
			public void onSuccess(JSONArray array) {
				try {
					for (Account account : BmobJSONParse.ParseAccounts(array)) {
						accounts.put(account.getName(), account);
					}
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}

			// A failed query leaves the map empty, so later lookups by name return null.
			@Override
			public void onFailure() {
			}
		}, BmobHttputils.ACCOUNT);
		// The query's callback runs on the main looper, so idling here fills accounts before it is
		// returned.
		idle();
		return accounts;
	}
}
