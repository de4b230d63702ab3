package com.torladex.crm;

import static com.torladex.crm.AppDriver.click;
import static com.torladex.crm.AppDriver.follow;
import static com.torladex.crm.AppDriver.idle;
import static com.torladex.crm.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.entity.Product;
import com.torladex.crm.ui.Contents;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.PinYinUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The signed-in main screen showing one record list, and the user's steps on it and its screens. */
abstract class RecordsBase {
	static final String COMPANY = "C000000001";
	Contents contents;
	private int listId;
	private Dialog picker;
	private String kind;

	/** Signs in from the launcher and opens a list from the menu (the account list shows at start). */
	void open(int menuItem, int listId) {
		contents = AppDriver.signedIn();
		this.listId = listId;
		if (menuItem != R.id.tv_account) {
			click(contents, menuItem);
		}
	}

	/** A record of the user's company, stored as the app stores it. */
	static <T extends BmobObject> T store(T record) {
		BmobHttputils.save(RuntimeEnvironment.getApplication(), record, null);
		idle();
		return record;
	}

	static Account account(String name, String phone) {
		Account account = new Account();
		account.setName(name);
		account.setPhone(phone);
		account.setShortLetter(PinYinUtils.getSortLetter(name));
		account.setCompanyId(COMPANY);
		return store(account);
	}

	static Contact contact(String name, String mobile, Account account) {
		Contact contact = new Contact();
		contact.setName(name);
		contact.setMobilePhone(mobile);
		contact.setAccountId(account);
		contact.setCompanyId(COMPANY);
		return store(contact);
	}

	static Product product(String name, String model, double price) {
		Product product = new Product();
		product.setName(name);
		product.setModel(model);
		product.setPrice(price);
		product.setCompanyId(COMPANY);
		return store(product);
	}

	Fragment fragment() {
		return contents.getSupportFragmentManager().findFragmentById(R.id.fl_contents);
	}

	PullToRefreshListView pull() {
		return (PullToRefreshListView) contents.findViewById(listId);
	}

	/** The text of view id in each row the list shows. */
	List<String> rows(int id) {
		return texts(pull().getRefreshableView(), id);
	}

	static List<String> texts(ListView list, int id) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the title bar's add button. */
	<T extends Activity> T add(Class<T> screen) {
		click(contents, R.id.tv_add);
		return follow(contents, screen);
	}

	/** Taps row index (the list's rows sit one position after its header). */
	<T extends Activity> T edit(int index, Class<T> screen) {
		pull().getRefreshableView().performItemClick(null, index + 1, index + 1);
		return follow(contents, screen);
	}

	/** Taps the screen's save or delete button; the screen closes and the list shows again. */
	void close(Activity screen, int button) {
		click(screen, button);
		assertTrue("the screen did not close", screen.isFinishing());
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		instrumentation.callActivityOnPause(contents);
		instrumentation.callActivityOnResume(contents);
		idle();
	}

	/** Long-presses row index, picks the context menu's delete item and confirms. */
	void delete(int index) {
		ContextMenuBuilder menu = new ContextMenuBuilder(contents);
		AdapterContextMenuInfo info = new AdapterContextMenuInfo(null, index + 1, index + 1);
		menu.setCurrentMenuInfo(info);
		fragment().onCreateContextMenu(menu, pull().getRefreshableView(), info);
		fragment().onContextItemSelected(menu.getItem(1));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Pulls the list up: the list's refresh listener runs. */
	@SuppressWarnings("unchecked")
	void pullUp() {
		try {
			Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			listener.setAccessible(true);
			((OnRefreshListener<ListView>) listener.get(pull())).onRefresh(pull());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	/** Searches the list: column and operator by their labels. */
	void search(String column, String operator, String value) {
		choose(R.id.sp_columns, column);
		choose(R.id.sp_select, operator);
		type(contents, R.id.et_value, value);
		click(contents, R.id.ib_query);
	}

	private void choose(int spinnerId, String label) {
		Spinner spinner = (Spinner) contents.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (label.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
	}

	/**
	 * In the picker of kind opened by button (7 records to choose from): a page of dialog_page_size
	 * rows, the next page's second row is picked into field; then its search finds one record.
	 */
	void pickPagedThenSearch(Activity screen, int button, String kind, int field, String name) {
		assertEquals(crmApplication.dialog_page_size, openPicker(screen, button, kind).size());
		List<String> page2 = nextPage();
		assertEquals(2, page2.size());
		pick(1);
		assertEquals(page2.get(1), text(screen, field));
		openPicker(screen, button, kind);
		assertEquals(Arrays.asList(name), pickerSearch(name));
		pick(0);
		assertEquals(name, text(screen, field));
	}

	/** Opens the picker dialog of kind (account, contact, product) and returns the names it shows. */
	List<String> openPicker(Activity screen, int button, String kind) {
		click(screen, button);
		picker = ShadowDialog.getLatestDialog();
		this.kind = kind;
		return pickerRows();
	}

	/** Opens the picker and taps its page buttons before its query answers: they do nothing. */
	void pageBeforeAnswer(Activity screen, int button, String kind) {
		screen.findViewById(button).performClick();
		picker = ShadowDialog.getLatestDialog();
		this.kind = kind;
		picker.findViewById(id("btn_" + kind + "_prepage")).performClick();
		picker.findViewById(id("btn_" + kind + "_nextpage")).performClick();
		idle();
		picker.dismiss();
	}

	List<String> nextPage() {
		tap("btn_" + kind + "_nextpage");
		return pickerRows();
	}

	List<String> pickerSearch(String name) {
		((TextView) picker.findViewById(id("et_dialog_" + kind + "_query"))).setText(name);
		tap("ib_dialog_" + kind + "_query");
		return pickerRows();
	}

	/** Taps row position of the page shown; the dialog closes. */
	void pick(int position) {
		ListView list = (ListView) picker.findViewById(id("lv_" + kind + "_list"));
		list.performItemClick(null, position, position);
		idle();
		assertFalse(picker.isShowing());
	}

	private List<String> pickerRows() {
		return texts((ListView) picker.findViewById(id("lv_" + kind + "_list")), R.id.tv_dialog_name);
	}

	private void tap(String name) {
		picker.findViewById(id(name)).performClick();
		idle();
	}

	private int id(String name) {
		return contents.getResources().getIdentifier(name, "id", contents.getPackageName());
	}

	/** Types into a field and leaves it. */
	static void enter(Activity screen, int id, String text) {
		View field = screen.findViewById(id);
		field.requestFocus();
		type(screen, id, text);
		field.clearFocus();
	}

	/** Picks year-month-day in the date picker opened by button. */
	static void pickDate(Activity screen, int button, int year, int month, int day) {
		click(screen, button);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
