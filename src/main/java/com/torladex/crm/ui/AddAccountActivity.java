/*
 * Shows a customer account form that both creates a new account (intent extra "state" is "open")
 * and views or edits an existing one passed in as a serializable extra ("state" is "edit"). All
 * buttons route through doClick. Saving copies the form into the shared account field with
 * submitAccount, checks that name and phone are filled, then saves or updates through
 * BmobHttputils. AccountCallback then finishes the screen, broadcasting a LOCATION intent if the
 * address changed. A contact-picker dialog queries Contact records, fills a paged
 * ContactDialogAdapter, and maps the tapped row back into the full contacts list.
 */
package com.torladex.crm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;

import com.torladex.crm.R;
import com.torladex.crm.adapter.ContactDialogAdapter;
import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.entity.User;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.GloblConsts;
import com.torladex.crm.utils.PinYinUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 新建客户页面，和客户详细界面共用
 *
 */
public class AddAccountActivity extends Activity implements GloblConsts,
		AdapterView.OnItemClickListener {
	/**
	 * Form fields, filled from the account by setContents in edit mode and read back into it by
	 * submitAccount.
	 */
	private EditText name, contactName, address, phone, emailAddress,
			createdOn, createdBy, fax, postelCode, description, modifiedOn,
			province, city;
	private TextView tvTitle;
	private View viewContact;
	private EditText etDialogContact;
	private ImageView ivContact, ivCallphone, ivDialogContact, ivProvince,
			ivCity;
	private Intent intent;
	private Spinner industry, type;
	/**
	 * Raw adapters over Account.industrys and Account.types; the selected spinner position is what
	 * gets stored as the account's industry or type.
	 */
	private ArrayAdapter adapterIndustry, adapterType;
	private LinearLayout llMore;
	/**
	 * Kept from the edited account so it can be set back on the account before an update.
	 */
	private String objectId;
	/**
	 * The one account object shared by the form, the save, update and delete calls, and
	 * AccountCallback's broadcast check.
	 */
	private Account account = new Account();
	private Integer id;
	/** 判断要进入的页面状态 */
	private String state;
	/**
	 * Replaced by each successful contact query; onItemClick indexes into it with page arithmetic.
	 */
	private List<Contact> contacts;
	private ContactDialogAdapter contactAdapter;
	private ListView lvContacts;
	/**
	 * Built once in onCreate around viewContact; shown by the contact button and dismissed after a
	 * contact is picked.
	 */
	private AlertDialog contactDialog;

	private AccountCallback callback = new AccountCallback();
	/** 联系查询回调 */
	private QueryContactCallback queryCallback = new QueryContactCallback();
	/** 保存原来的地址，为了判断地址是否改变 */
	private String oldAddress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_account);
		// Must run before the adapters are attached, because it is what looks up the spinners and
		// list view.
		setViews();
		// 设置性质和类型的选择下拉框
		// 判断当前页面的状态
		adapterIndustry = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, Account.industrys);
		adapterType = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, Account.types);
		industry.setAdapter(adapterIndustry);
		type.setAdapter(adapterType);
		intent = getIntent();
		state = intent.getStringExtra("state");
		// The "state" extra is required here. "open" leaves a blank form; "edit" loads an account.
		if (state.equals("open")) {
			
		} else if (state.equals("edit")) {
			// Replaces the default empty Account, so a later update or delete acts on the
			// passed-in record.
			account = (Account) getIntent().getSerializableExtra(
					"EDIT_account_info");
			setContents();
		}
		// 监听列表项
		lvContacts.setOnItemClickListener(this);
		// 初始化等窗
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog wraps viewContact, so the contact list and the query field and button live
		// inside the dialog, not the activity layout.
		contactDialog = builder.setView(viewContact).create();
	}

	private void setViews() {
		industry = (Spinner) findViewById(R.id.sp_industry);
		type = (Spinner) findViewById(R.id.sp_type);
		name = (EditText) findViewById(R.id.et_name);
		contactName = (EditText) findViewById(R.id.et_contactname);
		address = (EditText) findViewById(R.id.et_address);
		emailAddress = (EditText) findViewById(R.id.et_email_address);
		createdOn = (EditText) findViewById(R.id.et_createdon);
		createdBy = (EditText) findViewById(R.id.et_createdby);
		fax = (EditText) findViewById(R.id.et_fax);
		postelCode = (EditText) findViewById(R.id.et_postelcode);
		description = (EditText) findViewById(R.id.et_description);
		modifiedOn = (EditText) findViewById(R.id.et_modifiedon);
		province = (EditText) findViewById(R.id.et_privince);
		phone = (EditText) findViewById(R.id.et_phone);
		city = (EditText) findViewById(R.id.et_city);
		// 设置标题
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivContact = (ImageView) findViewById(R.id.ib_contactname);
		ivCallphone = (ImageView) findViewById(R.id.iv_callphone);
		llMore = (LinearLayout) findViewById(R.id.ll_more);
		ivProvince = (ImageView) findViewById(R.id.ib_province);
		ivCity = (ImageView) findViewById(R.id.ib_city);
		FontUtils.setTypeface(this, tvTitle);
		// Inflated with no parent. Its child views are looked up on viewContact rather than
		// through the activity's findViewById.
		viewContact = LayoutInflater.from(this).inflate(R.layout.dialog_contact,
				null);
		lvContacts = (ListView) viewContact.findViewById(R.id.lv_contact_list);
		etDialogContact = (EditText) viewContact
				.findViewById(R.id.et_dialog_contact_query);
		ivDialogContact = (ImageView) viewContact
				.findViewById(R.id.ib_dialog_contact_query);

	}

	/**
	 * 设置客户内容
	 */
	private void setContents() {
		objectId = account.getObjectId();
		name.setText(account.getName());
		address.setText(account.getAddress());
		// Recorded so AccountCallback can tell whether the user changed the address.
		oldAddress = account.getAddress();
		emailAddress.setText(account.getEmailAddress());
		createdOn.setText(account.getCreatedOn());
		createdBy.setText(account.getCreator());
		fax.setText(account.getFax());
		postelCode.setText(account.getPostelCode());
		description.setText(account.getDescription());
		modifiedOn.setText(account.getModifiedOn());
		province.setText(account.getProvince());
		phone.setText(account.getPhone());
		city.setText(account.getCity());
		// Industry and type are stored as Integer positions. When null, no selection is made and
		// the spinner keeps its default first item.
		if (account.getIndustry() != null) {
			adapterIndustry.notifyDataSetChanged();
			industry.setSelection(account.getIndustry());
		}
		if (account.getType() != null) {
			adapterType.notifyDataSetChanged();
			type.setSelection(account.getType());
		}
		contactName.setText(account.getContactName());
	}

	/** 点击事件处理 */
	public void doClick(View view) {
		// Each case matches the id of the clicked view. Ids not listed fall to default and do
		// nothing.
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
			break;
		case R.id.tv_more:
			// Uses INVISIBLE rather than GONE, so the hidden panel still takes up its layout
			// space.
			if (llMore.getVisibility() == View.VISIBLE) {
				llMore.setVisibility(View.INVISIBLE);
			} else {
				llMore.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ib_contactname:
			// 显示对话框
			AnimUtils.buttonPressdown(this, ivContact);
			// The dialog is shown before the query runs. The list fills in when queryCallback
			// receives results.
			contactDialog.show();
			// 设置列表
			BmobQuery query = new BmobQuery(
					"Contact");
			// Pulls in the linked account's name and objectId along with each contact.
			query.include("AccountId[name|objectId]");
			BmobHttputils.query(this, query, queryCallback,
					BmobHttputils.CONTACT);
			break;
		case R.id.iv_callphone:
			AnimUtils.buttonPressdown(this, ivCallphone);
			// The phone text is used raw. For example, "12345" becomes "tel:12345", and
			// ACTION_CALL dials it directly rather than opening the dialer.
			String number=phone.getText().toString();
			//调用系统拨打程序
			Intent intent=new Intent("android.intent.action.CALL",
					Uri.parse("tel:"+number));
			startActivity(intent);
			break;
		case R.id.ib_province:
			AnimUtils.buttonPressdown(this, ivProvince);
			break;
		case R.id.ib_city:
			AnimUtils.buttonPressdown(this, ivCity);
			break;
		case R.id.tv_add:
			// 设置更多隐藏
			llMore.setVisibility(View.INVISIBLE);
			// Runs first so the empty checks below test the values just read from the form.
			submitAccount();
			if ((!TextUtils.isEmpty(account.getName()))
					&& (!TextUtils.isEmpty(account.getPhone()))) {
				if (state.equals("open")) {
					BmobHttputils.save(this, account, callback);
				} else if (state.equals("edit")) {
					// Restores the objectId captured in setContents so the update targets the
					// existing record.
					account.setObjectId(objectId);
					BmobHttputils.update(this, account, callback);
				}
			} else {
				Toast.makeText(this, "名稱和電話不允許為空", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.tv_delete:
			// Deletes the current account. Success goes through the same AccountCallback, so the
			// screen then finishes.
			BmobHttputils.delete(this, account, callback);
			// 隱藏更多
			llMore.setVisibility(View.INVISIBLE);
			break;
		case R.id.tv_newcontact:
		case R.id.tv_newactivity:
		case R.id.tv_neworder:
		case R.id.tv_accountpicture:
		case R.id.tv_accountmap:
			//沒做暫時這樣處理
			// 隱藏更多
			llMore.setVisibility(View.INVISIBLE);
			break;
		case R.id.ib_dialog_contact_query:
			// 点击查询按钮查询联系人
			BmobQuery queryContact = new BmobQuery(
					"Contact");
			AnimUtils.buttonPressdown(this,ivDialogContact);
			String contactName = etDialogContact.getText().toString();
			// Filters contacts whose name contains the typed text.
			queryContact.addWhereContains("name", contactName);
			BmobHttputils.query(this, queryContact, queryCallback,
					BmobHttputils.CONTACT);
			break;
		case R.id.btn_contact_prepage:
			// The adapter is null until the first contact query succeeds, so paging does nothing
			// before then.
			if (contactAdapter != null) {
				contactAdapter.prePage();
			}
			break;
		case R.id.btn_contact_nextpage:
			if (contactAdapter != null) {
				contactAdapter.nextPage();
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Shared by save, update and delete. Only success has any effect: failure leaves the screen
	 * open.
	 */
	private class AccountCallback implements BmobHttputils.Callback {

		@Override
		public void onSuccess() {
			// Broadcasts only when the address is non-empty and differs from oldAddress. For
			// example, old "A" and new "B" sends objectId plus "B", while an unchanged "A" sends
			// nothing.
			if (!TextUtils.isEmpty(account.getAddress())
					&& (!account.getAddress().equals(oldAddress))) {
				// 发送广播
				Log.i("tedu", "发送广播");
				Intent intent = new Intent();
				intent.setAction("LOCATION");
				intent.putExtra("objectId", account.getObjectId());
				intent.putExtra("address", account.getAddress());
				sendBroadcast(intent);
			}
			
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}

		@Override
		public void onFailure() {

		}

	}

	private class QueryContactCallback implements BmobHttputils.QueryCallback {

		@Override
		public void onSuccess(JSONArray jArray) {
			try {
				Log.i("tedu",jArray.toString());
				// Each result builds a fresh adapter, so paging starts over. On a parse exception
				// the stack trace is printed and the list keeps its previous adapter.
				contacts = BmobJSONParse.ParseContacts(jArray);
				// 放置adapter进lvContacts
				contactAdapter = new ContactDialogAdapter(AddAccountActivity.this,
						contacts);
				lvContacts.setAdapter(contactAdapter);
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFailure() {
			
			
		}

	}

	/**
	 * Copies the form into the shared account. Contact fields are not touched here: the contact is
	 * set only in onItemClick.
	 */
	public void submitAccount() {
		// 地址
		account.setAddress(address.getText().toString());
		account.setCity(city.getText().toString());
		// Links the account to the logged-in user and to that user's company.
		account.setCreatedBy(BmobUser.getCurrentUser(this, User.class));
		account.setCompanyId(BmobUser.getCurrentUser(this, User.class)
				.getCompanyId());
		account.setDescription(description.getText().toString());
		account.setEmailAddress(emailAddress.getText().toString());
		account.setFax(fax.getText().toString());
		account.setIndustry(industry.getSelectedItemPosition());
		account.setName(name.getText().toString());
		// Derives the sort letter from the name text via PinYinUtils.
		account.setShortLetter(PinYinUtils.getSortLetter(name.getText()
				.toString()));
		account.setPhone(phone.getText().toString());
		account.setPostelCode(postelCode.getText().toString());
		account.setProvince(province.getText().toString());
		account.setType(type.getSelectedItemPosition());

	}

	/**
	 * The position is the row within the current page, so the absolute index is pageIndex ×
	 * pageSize + position. For example, page 2 with size 10 and row 3 gives contacts index 23.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// 获取选择的联系人并设置上account,同时改名
		account.setContactId(contacts.get(contactAdapter.getPageIndex()
				* contactAdapter.getPageSize() + position));
		contactName.setText(contacts.get(contactAdapter.getPageIndex()
				* contactAdapter.getPageSize() + position).getName());
		// 关闭对话框
		contactAdapter.setPageIndex(0);
		contactDialog.dismiss();
	}

	/**点击返回键返回*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key finishes with the same transition as the back button, then still passes
			// the event to the default handling.
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
