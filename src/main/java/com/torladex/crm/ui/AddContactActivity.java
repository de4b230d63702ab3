/*
 * Shows a contact form that either starts blank or is filled from a Contact passed in the intent,
 * depending on the "state" extra. The add button copies the form into the shared contact and saves
 * or updates it through BmobHttputils, while the delete button removes it. ContactCallback closes
 * the screen when any of these calls succeeds. An account picker dialog runs Account queries, and
 * QueryAccountCallback turns the results into the shared accounts list and a paged adapter.
 * onItemClick then maps the tapped row back into that list to link the account to the contact.
 */
package com.torladex.crm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;

import com.torladex.crm.R;
import com.torladex.crm.adapter.AccountDialogAdapter;
import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.entity.User;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.GloblConsts;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddContactActivity extends Activity implements GloblConsts, AdapterView.OnItemClickListener {

	private TextView tvTitle;
	private Spinner gender, position;
	private EditText fax, createdBy, creadedOn, modifiedOn, address, hobby, description, mobilePhone, workPhone,
			homePhone, emailAddress, name, accountName, etDialogAccount;
	private ImageView ivCallphone, ivAccount, ivDialogAccount;
	private ArrayAdapter PositionAdapter, genderAdapter;
	private AlertDialog accountDialog;
	private String state;
	private Button btnPrePage, btnNextPage;
	private ListView lvAccounts;
	private AccountDialogAdapter accountAdapter;
	private List<Account> accounts;
	/**
	 * Starts as an empty Contact so a new entry has an object to fill, and is replaced by the
	 * intent's Contact in edit mode.
	 */
	private Contact contact = new Contact();
	private View viewAccount;
	private ContactCallback callback = new ContactCallback();
	private QueryAccountCallback queryCallback = new QueryAccountCallback();
	/**
	 * Captured in setContents and put back on the contact just before an update.
	 */
	private String objectId;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_contact);
		setViews();
		genderAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Contact.genders);
		PositionAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Contact.positions);

		gender.setAdapter(genderAdapter);
		position.setAdapter(PositionAdapter);
		// Only "edit" and "open" are acted on; any other value leaves the form blank, and the add
		// button then sends nothing.
		state = getIntent().getStringExtra("state");
		if (state.equals("edit")) {
			// Must be a serialized Contact stored under this extra key.
			contact = (Contact) getIntent().getSerializableExtra("EDIT_contact_info");
			setContents();
		} else if (state.equals("open")) {

		}
		lvAccounts.setOnItemClickListener(this);
		// The dialog is built once around the view inflated in setViews, so setViews must run
		// first; later queries only swap that list's adapter.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		accountDialog = builder.setView(viewAccount).create();
	}

	private void setViews() {
		gender = (Spinner) findViewById(R.id.sp_gender);
		name = (EditText) findViewById(R.id.et_name);
		accountName = (EditText) findViewById(R.id.et_accountname);
		address = (EditText) findViewById(R.id.et_address);
		fax = (EditText) findViewById(R.id.et_fax);
		mobilePhone = (EditText) findViewById(R.id.et_phone);
		workPhone = (EditText) findViewById(R.id.et_workphone);
		homePhone = (EditText) findViewById(R.id.et_homephone);
		createdBy = (EditText) findViewById(R.id.et_createdby);
		creadedOn = (EditText) findViewById(R.id.et_createdon);
		modifiedOn = (EditText) findViewById(R.id.et_modifiedon);
		hobby = (EditText) findViewById(R.id.et_hobby);
		description = (EditText) findViewById(R.id.et_description);
		position = (Spinner) findViewById(R.id.sp_position);
		emailAddress = (EditText) findViewById(R.id.et_email_address);
		ivCallphone = (ImageView) findViewById(R.id.iv_callphone);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivAccount = (ImageView) findViewById(R.id.ib_accountname);
		ivCallphone = (ImageView) findViewById(R.id.iv_callphone);
		FontUtils.setTypeface(this, tvTitle);
		// Inflated with no parent so it can be used as the dialog's content view; the list and
		// query controls below live inside it, not in the activity layout.
		viewAccount = LayoutInflater.from(this).inflate(R.layout.dialog_account, null);
		lvAccounts = (ListView) viewAccount.findViewById(R.id.lv_account_list);
		etDialogAccount = (EditText) viewAccount.findViewById(R.id.et_dialog_account_query);
		ivDialogAccount = (ImageView) viewAccount.findViewById(R.id.ib_dialog_account_query);
	}

	private void setContents() {
		objectId = contact.getObjectId();
		// The position is only applied when present, which avoids unboxing null; the stored value
		// is an index into Contact.positions, matching what submitContact writes.
		if (contact.getPosition() != null) {
			PositionAdapter.notifyDataSetChanged();
			position.setSelection(contact.getPosition());
		}
		name.setText(contact.getName());
		accountName.setText(contact.getAccountName());
		address.setText(contact.getAddress());
		fax.setText(contact.getFax());
		mobilePhone.setText(contact.getMobilePhone());
		workPhone.setText(contact.getWorkPhone());
		homePhone.setText(contact.getHomePhone());
		createdBy.setText(contact.getCreator());
		creadedOn.setText(contact.getCreadedOn());
		modifiedOn.setText(contact.getModifiedOn());
		hobby.setText(contact.getHobby());
		description.setText(contact.getDescription());
		emailAddress.setText(contact.getEmailAddress());
		if (contact.getGender() != null) {
			genderAdapter.notifyDataSetChanged();
			gender.setSelection(contact.getGender());
		}

	}

	/**
	 * Handles clicks for both the activity layout and the account dialog, switching on the clicked
	 * view's id.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
			break;
		case R.id.iv_callphone:
			AnimUtils.buttonPressdown(AddContactActivity.this, ivCallphone);
			String number = mobilePhone.getText().toString();
			// ACTION_CALL places the call directly with whatever text is in the mobile field,
			// without opening the dialer first.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			startActivity(intent);
			break;
		case R.id.btn_delete:
			BmobHttputils.delete(this, contact, callback);
			break;
		case R.id.btn_add:
			// 提交联系人
			submitContact();
			// submitContact runs first, so this check sees the values just taken from the form; if
			// the name or mobile phone is empty, a toast is shown and no network call is made.
			if (TextUtils.isEmpty(contact.getName()) || TextUtils.isEmpty(contact.getMobilePhone())) {
				Toast.makeText(this, "名稱和電話不允許為空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (state.equals("edit")) {
				// Reapplies the id of the record being edited so the update targets it rather than
				// creating a new one.
				contact.setObjectId(objectId);
				BmobHttputils.update(this, contact, callback);
			} else if (state.equals("open")) {
				BmobHttputils.save(this, contact, callback);
			}
			break;
		case R.id.ib_accountname:
			AnimUtils.buttonPressdown(AddContactActivity.this, ivAccount);
			// The dialog opens before any results arrive; the list fills when
			// QueryAccountCallback.onSuccess runs for this query, which fetches all Account rows.
			accountDialog.show();
			BmobQuery query = new BmobQuery("Account");
			BmobHttputils.query(this, query, queryCallback, BmobHttputils.ACCOUNT);
			break;
		case R.id.ib_dialog_account_query:
			AnimUtils.buttonPressdown(AddContactActivity.this, ivDialogAccount);
			BmobQuery queryAccount = new BmobQuery("Account");
			String accountName = etDialogAccount.getText().toString();
			// Narrows the query to accounts whose name contains the typed text.
			queryAccount.addWhereContains("name", accountName);
			BmobHttputils.query(this, queryAccount, queryCallback, BmobHttputils.ACCOUNT);
			break;
		case R.id.btn_account_prepage:
			// The adapter only exists after the first successful account query, so the paging
			// buttons do nothing before then.
			if (accountAdapter != null) {
				accountAdapter.prePage();
			}
			break;
		case R.id.btn_account_nextpage:
			if (accountAdapter != null) {
				accountAdapter.nextPage();
			}
			break;
		}
	}

	/**
	 * Gender and position are stored as spinner indices, and the creator and company id come from
	 * the logged-in user. The account is linked separately in onItemClick, and the
	 * created/modified fields are only displayed.
	 */
	public void submitContact() {
		contact.setAddress(address.getText().toString());
		contact.setCreatedBy(BmobUser.getCurrentUser(this, User.class));
		contact.setCompanyId(BmobUser.getCurrentUser(this, User.class).getCompanyId());
		contact.setDescription(description.getText().toString());
		contact.setEmailAddress(emailAddress.getText().toString());
		contact.setFax(fax.getText().toString());
		contact.setGender(gender.getSelectedItemPosition());
		contact.setHobby(hobby.getText().toString());
		contact.setHomePhone(homePhone.getText().toString());
		contact.setMobilePhone(mobilePhone.getText().toString());
		contact.setName(name.getText().toString());
		contact.setPosition(position.getSelectedItemPosition());
		contact.setWorkPhone(workPhone.getText().toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list shows one page, so the row is turned into an index in the full list: page index
		// 1, page size 10 and row 3 select accounts.get(13).
		contact.setAccountId(accounts.get(accountAdapter.getPageIndex() * accountAdapter.getPageSize() + position));
		accountName
				.setText(accounts.get(accountAdapter.getPageIndex() * accountAdapter.getPageSize() + position).getName());
		// Resets paging so the next time the dialog opens, it starts on the first page.
		accountAdapter.setPageIndex(0);
		accountDialog.dismiss();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Gives the back key the same finish transition as the back icon, then still passes the
		// key to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	private class QueryAccountCallback implements BmobHttputils.QueryCallback {

		@Override
		public void onSuccess(JSONArray resultArray) {
			try {
				// Each successful query replaces the account list and builds a fresh adapter,
				// which also drops the current page.
				accounts = BmobJSONParse.ParseAccounts(resultArray);
				accountAdapter = new AccountDialogAdapter(AddContactActivity.this, accounts);
				lvAccounts.setAdapter(accountAdapter);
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

	private class ContactCallback implements BmobHttputils.Callback {

		@Override
		public void onSuccess() {
			// Runs after a save, update or delete succeeds, closing the form with the same
			// transition as going back.
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}

		@Override
		public void onFailure() {
		}
	}

}
