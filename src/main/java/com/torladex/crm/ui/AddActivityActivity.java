/*
 * Form screen that creates or edits a CRM activity record through Bmob. The launching intent's
 * "state" extra picks the mode: "edit" fills the form from a serialized activity and later updates
 * it, and "open" starts blank and saves a new record. Account and contact are picked from two
 * dialogs whose lists are filled by Bmob queries. QueryActivityCallback rebuilds a list and its
 * adapter from each JSON result, and onItemClick copies the picked row into the form; both branch
 * on the entity code held in BmobHttputils.ENTITY. On submit the fields are copied into the
 * entity, the topic is required, and ActivityCallback closes the screen once a save, update or
 * delete succeeds.
 */
package com.torladex.crm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobDate;

import com.torladex.crm.R;
import com.torladex.crm.adapter.AccountDialogAdapter;
import com.torladex.crm.adapter.ContactDialogAdapter;
import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.entity.User;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.GloblConsts;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AddActivityActivity extends Activity implements GloblConsts,
		AdapterView.OnItemClickListener {

	private int id;
	/**
	 * Object id of the record being edited, kept by setContents so the update in doClick targets
	 * the same row; stays null in open mode.
	 */
	private String objectId;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Mode from the intent, "edit" or "open"; for any other value the add branch in doClick sends
	 * nothing.
	 */
	private String state;
	private Spinner type;
	private EditText topic;
	private EditText accountName;
	private EditText contactName;
	private EditText createdOn;
	private EditText createdBy;
	private EditText modifiedOn;
	private EditText beginTime;
	private EditText endTime;
	private EditText description;
	private EditText isFinish;

	private ImageView ivAccount;
	private ImageView ivContact;
	private ImageView ivBeginTime;
	private ImageView ivEndTime;

	private TextView tvTitle;
	private View viewAccount;
	private View viewContact;
	private ListView lvAccounts;
	private ListView lvContacts;
	private EditText etDialogAccount;
	private EditText etDialogContact;

	private ImageView ivDialogAccount;
	private ImageView ivDialogContact;

	/**
	 * Record being built: replaced by the intent's copy in edit mode, otherwise a fresh entity
	 * that submitActivity fills.
	 */
	private com.torladex.crm.entity.Activity activity = new com.torladex.crm.entity.Activity();
	/**
	 * Set only by onItemClick; if the user never picks a row, null is what submitActivity stores
	 * (likewise for contact).
	 */
	private Account account = null;
	private Contact contact = null;

	private List<Account> accounts;
	private AccountDialogAdapter accountAdapter;
	private List<Contact> contacts;
	private ContactDialogAdapter contactAdapter;
	private AlertDialog accountDialog;
	private AlertDialog contactDialog;
	private ArrayAdapter adapter;

	private ActivityCallback callback = new ActivityCallback();
	private QueryActivityCallback queryCallback = new QueryActivityCallback();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_activity);
		// Order matters: setAdapter uses the dialog ListViews that setViews finds, and the spinner
		// adapter must exist before setContents, which notifies it.
		setViews();
		setAdapter();
		adapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, com.torladex.crm.entity.Activity.types);
		type.setAdapter(adapter);
		// The "state" extra is required, since equals is called on it directly and a missing extra
		// throws here.
		state = getIntent().getStringExtra("state");
		if (state.equals("edit")) {
			activity = (com.torladex.crm.entity.Activity) getIntent().getSerializableExtra(
					"EDIT_activity_info");
			setContents();
		} else if (state.equals("open")) {

		}
		// Both dialog lists share this activity as their listener; onItemClick tells them apart by
		// the entity code, not by parent.
		lvAccounts.setOnItemClickListener(this);
		lvContacts.setOnItemClickListener(this);

		// The dialogs are built once around the inflated views and reused; showAccountList and
		// showContactList only show them and run a fresh query.
		AlertDialog.Builder accountBuilder = new AlertDialog.Builder(this);
		accountDialog = accountBuilder.setView(viewAccount).create();
		AlertDialog.Builder contactBuilder = new AlertDialog.Builder(this);
		contactDialog = contactBuilder.setView(viewContact).create();

	}

	private void setViews() {
		type = (Spinner) findViewById(R.id.sp_type);
		topic = (EditText) findViewById(R.id.et_topic);
		accountName = (EditText) findViewById(R.id.et_accountname);
		contactName = (EditText) findViewById(R.id.et_contactname);
		createdOn = (EditText) findViewById(R.id.et_createdon);
		createdBy = (EditText) findViewById(R.id.et_createdby);
		modifiedOn = (EditText) findViewById(R.id.et_modifiedon);
		beginTime = (EditText) findViewById(R.id.et_begintime);
		endTime = (EditText) findViewById(R.id.et_endtime);
		description = (EditText) findViewById(R.id.et_description);
		isFinish = (EditText) findViewById(R.id.et_isfinish);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivAccount = (ImageView) findViewById(R.id.ib_accountname);
		ivContact = (ImageView) findViewById(R.id.ib_contactname);
		ivBeginTime = (ImageView) findViewById(R.id.ib_begintime);
		ivEndTime = (ImageView) findViewById(R.id.ib_endtime);

		FontUtils.setTypeface(this, tvTitle);

		viewAccount = LayoutInflater.from(this).inflate(R.layout.dialog_account,
				null);
		viewContact = LayoutInflater.from(this).inflate(
				R.layout.dialog_contact, null);

		lvAccounts = (ListView) viewAccount.findViewById(R.id.lv_account_list);
		lvContacts = (ListView) viewContact.findViewById(R.id.lv_contact_list);
		etDialogAccount = (EditText) viewAccount
				.findViewById(R.id.et_dialog_account_query);
		etDialogContact = (EditText) viewContact
				.findViewById(R.id.et_dialog_contact_query);
		ivDialogAccount = (ImageView) viewAccount
				.findViewById(R.id.ib_dialog_account_query);
		ivDialogContact = (ImageView) viewContact
				.findViewById(R.id.ib_dialog_contact_query);
	}

	/**
	 * Gives both dialog lists adapters over empty lists so they work before the first query
	 * result; QueryActivityCallback later replaces each list and adapter together.
	 */
	public void setAdapter() {
		accounts = new ArrayList<Account>();
		accountAdapter = new AccountDialogAdapter(this, accounts);
		lvAccounts.setAdapter(accountAdapter);
		contacts = new ArrayList<Contact>();
		contactAdapter = new ContactDialogAdapter(this, contacts);
		lvContacts.setAdapter(contactAdapter);
	}

	/**
	 * 编辑状态下，设置EditText里要显示的数据
	 */
	private void setContents() {
		objectId = activity.getObjectId();
		if(activity.getBeginTime()!=null){
			// Keeps the first ten characters, the length of a yyyy-MM-dd date, matching the
			// pattern submitActivity parses; a string shorter than ten characters would throw.
			beginTime.setText(activity.getBeginTime().getDate().substring(0,10));
		}
		if(activity.getEndTime()!=null){
			endTime.setText(activity.getEndTime().getDate().substring(0,10));
		}
		accountName.setText(activity.getAccountName());
		contactName.setText(activity.getContactName());
		adapter.notifyDataSetChanged();
		if(activity.getType()!=null){
			adapter.notifyDataSetChanged();
			// The stored type is the spinner position saved by submitActivity, so it is used
			// directly as the index into Activity.types.
			type.setSelection(activity.getType());
		}
		
		topic.setText(activity.getTopic());
		createdOn.setText(activity.getCreatedOn());
		createdBy.setText(activity.getCreator());
		modifiedOn.setText(activity.getModifiedOn());
		description.setText(activity.getDescription());
		isFinish.setText(activity.getIsFinish());
	}

	/**
	 * Copies the form into the entity without any checks; doClick tests the topic afterwards.
	 * Creator and company come from the currently logged-in Bmob user.
	 */
	public void submitActivity() {
		activity.setContactId(contact);
		activity.setCreatedBy(BmobUser.getCurrentUser(this, User.class));
		activity.setCompanyId(
				BmobUser.getCurrentUser(this, User.class).getCompanyId());

		activity.setDescription(description.getText().toString());
		// Parsed with the yyyy-MM-dd pattern; the text comes either from setContents, which writes
		// the date alone, or from a picker, which writes the date followed by a time.
		activity.setBeginTime(BmobDate.createBmobDate("yyyy-MM-dd", beginTime
				.getText().toString()));
		activity.setEndTime(BmobDate.createBmobDate("yyyy-MM-dd", endTime
				.getText().toString()));
		activity.setIsFinish(isFinish.getText().toString());
		activity.setTopic(topic.getText().toString());
		// Stores the position rather than the label, which setContents later passes back to
		// setSelection.
		activity.setType(type.getSelectedItemPosition());
		activity.setAccountId(account);

	}

	/**
	 * Click handler for the screen and dialog views, dispatched by view id. The HH:mm:ss time is
	 * taken once per click, so a picked date is paired with the time the picker was opened, not
	 * the time it was confirmed.
	 */
	public void doClick(View view) {
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(System.currentTimeMillis());
		calendar.setTime(date);
		SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");
		final String time=format.format(date);
		
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
			break;
		case R.id.ib_contactname:
			AnimUtils.buttonPressdown(this, ivContact);
			showContactList();
			break;
		case R.id.btn_delete:
			BmobHttputils.delete(this, activity, callback);
			break;
		case R.id.btn_add:
			// Fields are copied before the check so it reads the current text; an empty topic
			// shows a toast and stops before any request is sent.
			submitActivity();
			if (TextUtils.isEmpty(activity.getTopic())) {
				Toast.makeText(this, "主題不允許為空", Toast.LENGTH_SHORT).show();
				break;
			}
			if (state.equals("open")) {
				BmobHttputils.save(this, activity, callback);
			} else if (state.equals("edit")) {
				// Restores the id captured in setContents so the update addresses the record that
				// was passed in.
				activity.setObjectId(objectId);
				BmobHttputils.update(this, activity, callback);
			}
			break;
		case R.id.ib_accountname:
			AnimUtils.buttonPressdown(this, ivAccount);
			showAccountList();
			break;
		case R.id.ib_begintime:
			AnimUtils.buttonPressdown(this, ivBeginTime);
			DatePickerDialog.OnDateSetListener beginDateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					year = view.getYear();
					String month;
					String day;
					// getMonth is zero-based, hence the +1. Month and day are then zero-padded:
					// month index 2 becomes 3 and then "03", day 5 becomes "05", giving the year,
					// "-03-05", a space and the click time.
					monthOfYear = view.getMonth() + 1;
					if (monthOfYear < 10) {
						month = "0" + String.valueOf(monthOfYear);
					} else {
						month = String.valueOf(monthOfYear);
					}

					dayOfMonth = view.getDayOfMonth();
					if (dayOfMonth < 10) {
						day = "0" + String.valueOf(dayOfMonth);
					} else {
						day = String.valueOf(dayOfMonth);
					}
					beginTime.setText(new StringBuilder().append(year)
							.append("-").append(month).append("-").append(day).append(" ")
							.append(time).toString());

				}
			};
			// Opens on today's date; setCancelable(false) keeps the back key and outside touches
			// from dismissing it.
			DatePickerDialog beginDialog = new DatePickerDialog(this,
					DatePickerDialog.THEME_HOLO_DARK, beginDateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			beginDialog.setTitle("请选择开始时间:");
			beginDialog.setCancelable(false);
			beginDialog.show();
			break;

		case R.id.ib_endtime:
			AnimUtils.buttonPressdown(this, ivEndTime);
			DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Same formatting as the begin picker, written to the end-time field.
					year = view.getYear();
					String month;
					String day;
					monthOfYear = view.getMonth() + 1;
					if (monthOfYear < 10) {
						month = "0" + String.valueOf(monthOfYear);
					} else {
						month = String.valueOf(monthOfYear);
					}
					dayOfMonth = view.getDayOfMonth();
					if (dayOfMonth < 10) {
						day = "0" + String.valueOf(dayOfMonth);
					} else {
						day = String.valueOf(dayOfMonth);
					}
					endTime.setText(new StringBuilder().append(year).append("-")
							.append(month).append("-").append(day).append(" ")
							.append(time).toString());
				}
			};
			DatePickerDialog endDialog = new DatePickerDialog(this,
					DatePickerDialog.THEME_HOLO_DARK, endDateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			endDialog.setTitle("请选择结束时间:");
			endDialog.setCancelable(false);
			endDialog.show();
			break;
		case R.id.ib_dialog_account_query:
			AnimUtils.buttonPressdown(this, ivDialogAccount);
			BmobQuery queryAccount = new BmobQuery("Account");
			String accountName = etDialogAccount.getText().toString();
			// Narrows the list to names containing the typed text. The code ACCOUNT marks the result
			// as accounts for both callbacks.
			queryAccount.addWhereContains("name", accountName);
			BmobHttputils.query(this, queryAccount, queryCallback,
					BmobHttputils.ACCOUNT);
			break;
		case R.id.btn_account_prepage:
			// Paging moves only within the list already loaded; the null check skips clicks made
			// before an adapter exists.
			if (accountAdapter != null) {
				accountAdapter.prePage();
			}
			break;
		case R.id.btn_account_nextpage:
			if (accountAdapter != null) {
				accountAdapter.nextPage();
			}
			break;
		case R.id.ib_dialog_contact_query:
			AnimUtils.buttonPressdown(this, ivDialogContact);
			BmobQuery queryContact = new BmobQuery("Contact");
			String contactName = etDialogContact.getText().toString();
			queryContact.addWhereContains("name", contactName);
			// The code CONTACT marks the result as contacts for both callbacks.
			BmobHttputils.query(this, queryContact, queryCallback,
					BmobHttputils.CONTACT);
			break;
		case R.id.btn_contact_prepage:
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
	 * Shows the dialog at once and queries every Account with no filter; the list fills when
	 * QueryActivityCallback receives the result.
	 */
	public void showAccountList() {
		accountDialog.show();
		BmobQuery query = new BmobQuery("Account");
		BmobHttputils.query(this, query, queryCallback, BmobHttputils.ACCOUNT);
	}

	/**
	 * Same flow for contacts: the dialog opens first and the unfiltered Contact query fills it
	 * later.
	 */
	public void showContactList() {
		contactDialog.show();
		BmobQuery query = new BmobQuery("Contact");
		BmobHttputils.query(this, query, queryCallback, BmobHttputils.CONTACT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		// Reads the same entity code as QueryActivityCallback, so a row is treated as an account
		// or a contact according to the latest query.
		switch (BmobHttputils.ENTITY) {
		case BmobHttputils.ACCOUNT:
			accountDialog.cancel();
			// position counts from the top of the shown page; adding pageIndex * pageSize gives
			// the index in the full list, e.g. page 2 of size 10, row 3 gives 23.
			account = accounts.get(accountAdapter.getPageIndex()
					* accountAdapter.getPageSize() + position);
			accountName.setText(account.getName());
			// Resets paging so the next time the dialog opens it starts at the first page.
			accountAdapter.setPageIndex(0);
			break;
		case BmobHttputils.CONTACT:
			contactDialog.cancel();
			contact = contacts.get(contactAdapter.getPageIndex()
					* contactAdapter.getPageSize() + position);
			contactName.setText(contact.getName());
			contactAdapter.setPageIndex(0);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves with the same transition as the back button; the event is still
		// passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shared by save, update and delete: success closes the screen, and failure leaves it open
	 * with the form unchanged.
	 */
	private class ActivityCallback implements BmobHttputils.Callback {

		@Override
		public void onSuccess() {
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}

		@Override
		public void onFailure() {
		}
	}

	private class QueryActivityCallback implements BmobHttputils.QueryCallback {

		@Override
		public void onSuccess(JSONArray array) {
			try {
				switch (BmobHttputils.ENTITY) {
				case BmobHttputils.ACCOUNT:
					// Clears the search text after each result, so a filtered query's text does
					// not stay in the field.
					etDialogAccount.setText("");
					// List and adapter are replaced together so onItemClick's index into accounts
					// matches the rows the adapter pages through.
					accounts = BmobJSONParse.ParseAccounts(array);
					accountAdapter = new AccountDialogAdapter(
							AddActivityActivity.this, accounts);
					lvAccounts.setAdapter(accountAdapter);
					break;
				case BmobHttputils.CONTACT:
					etDialogContact.setText("");
					contacts = BmobJSONParse.ParseContacts(array);
					contactAdapter = new ContactDialogAdapter(
							AddActivityActivity.this, contacts);
					lvContacts.setAdapter(contactAdapter);
					break;
				default:
					break;
				}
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
}
