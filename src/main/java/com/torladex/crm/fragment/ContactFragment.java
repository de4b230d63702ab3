/*
 * Lists Contact records from the server in a pull-to-refresh list, with a one-column search and
 * edit and delete actions per row. Each load goes through BmobHttputils.query with a limit of page
 * times crmApplication.content_page_size, ordered newest update first. The query is kept in
 * listQuery so that a pull from the bottom can rerun it with a larger limit. QueryContactCallback
 * replaces the whole contacts list and refreshes the adapter, so the list always matches the
 * latest response. onResume and a successful delete both go back to the plain unfiltered query.
 */
package com.torladex.crm.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torladex.crm.R;
import com.torladex.crm.adapter.ContactAdapter;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.ui.AddContactActivity;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.GloblConsts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ContactFragment extends Fragment implements GloblConsts,
		AdapterView.OnItemClickListener, DialogInterface.OnClickListener,View.OnClickListener {
	/**
	 * Ids of the two context menu entries, matched in onContextItemSelected.
	 */
	private static final int ITEM_EDIT = 1003, ITEM_DELETE = 1004;
	/**
	 * Reused for each launch of the edit screen.
	 */
	private Intent intent = null;
	private Context context;

	private PullToRefreshListView prlListView;
	private ListView lvContact;
	private Spinner spColumns, spSelect;
	private EditText etValue;
	private TextView tvTitle;
	private ImageView ibQuery;

	private ContactAdapter adapter;
	private List<Contact> contacts;
	private View view;
	private AlertDialog deleteDialog;
	/**
	 * Id of the contact awaiting delete confirmation. It is written when the delete entry is
	 * chosen and read by the dialog's delete button.
	 */
	private String objectId;
	
	/**
	 * Counts loaded pages from 1 and is never reset. With a page size of 20, the limits run 20,
	 * 40, 60.
	 */
	private int page=1;//当前页码
	/** The plain list's query or the last search; a pull-up reruns it one page larger. */
	private BmobQuery<Contact> listQuery;
	private ContactCallback callback=new ContactCallback();
	private QueryContactCallback queryCallback=new QueryContactCallback();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contact, null);
		setViews();
		ArrayAdapter<String> columnsAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				Contact.columns);
		ArrayAdapter<String> equalsAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				Contact.equals);
		spColumns.setAdapter(columnsAdapter);
		spSelect.setAdapter(equalsAdapter);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(lvContact);
		lvContact.setOnItemClickListener(this);
		ibQuery.setOnClickListener(this);
		// The positive button goes to onClick(DialogInterface, int); the negative button has no
		// listener and only dismisses the dialog.
		deleteDialog = new AlertDialog.Builder(getActivity()).setTitle("是否删除本条记录？")
				.setMessage("删除操作不可恢复，请慎重操作！！")
				.setPositiveButton("删除", this).setNegativeButton("取消", null)
				.create();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume, such as coming back from AddContactActivity, reloads the plain list and
		// overwrites any search held in listQuery.
		BmobQueryContact();
	}

	/**
	 * 从服务器获取联系人列表
	 */
	public void BmobQueryContact() {
		BmobQuery<Contact> queryContact = new BmobQuery<Contact>("Contact");
		queryContact.setLimit(page*crmApplication.content_page_size);
		queryContact.order("-updatedAt");
		// Asks for the linked account, limited to the bracketed fields, and createdBy to be
		// embedded in each returned row.
		queryContact
				.include("accountId[name|objectId],createdBy");
		listQuery = queryContact;
		BmobHttputils.query(context, queryContact, queryCallback, BmobHttputils.CONTACT);
	}

	private void setViews() {
		prlListView = (PullToRefreshListView) view.findViewById(R.id.lv_contact);
		lvContact=prlListView.getRefreshableView();
		spColumns = (Spinner) view.findViewById(R.id.sp_columns);
		spSelect = (Spinner) view.findViewById(R.id.sp_select);
		ibQuery = (ImageView) view.findViewById(R.id.ib_query);
		etValue = (EditText) view.findViewById(R.id.et_value);
		// Must run before any query, since context, contacts and adapter are set here.
		context = getActivity();
		contacts = new ArrayList<Contact>();
		adapter = new ContactAdapter(context, contacts);
		lvContact.setAdapter(adapter);
		//设置刷新的方式
		prlListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//监听刷新事件，加载下一页
		prlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-up refetches from the start with one more page in the limit, not just the
				// next slice. The callback replaces the list, so rows are not doubled.
				page++;
				listQuery.setLimit(page * crmApplication.content_page_size);
				BmobHttputils.query(context, listQuery, queryCallback, BmobHttputils.CONTACT);
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_query:
			AnimUtils.buttonPressdown(getActivity(), ibQuery);
			// The spinner position gives a label, and mapColumns turns that label into the stored
			// field name.
			String column = Contact.mapColumns.get(Contact.columns.get(spColumns
					.getSelectedItemPosition()));// 要查询的那一列值
			int equals = spSelect.getSelectedItemPosition();
			String value = etValue.getText().toString();
			Log.i("tedu", "contact查询条件：column=" + column + ",equals=" + equals
					+ ",value=" + value);
			BmobQuery<Contact> queryContact = new BmobQuery<Contact>(
					"Contact");
			// Uses the current page count, so a search made after pull-ups fetches that many pages
			// of matches.
			queryContact.setLimit(page*crmApplication.content_page_size);
			queryContact.order("-updatedAt");
			queryContact.include("accountId[name|objectId],createdBy");
			// The account column is matched by a sub-query for accounts whose name contains the
			// text, whatever operator is selected.
			if (column.equals("accountId")) {
				BmobQuery queryAccount = new BmobQuery(
						"Account");
				queryAccount.addWhereContains("name", value);
				queryContact.addWhereMatchesQuery("accountId", "Account",
						queryAccount);
			} else {
				// Index from the operator spinner; values beyond 3 leave the query unfiltered.
				switch (equals) {
				case 0:// 包含
					queryContact.addWhereContains(column, value);
					break;
				case 1:// 等于
					queryContact.addWhereEqualTo(column, BmobHttputils.typedValue(Contact.class, column, value));
					break;
				case 2:// 大于等于
					queryContact.addWhereGreaterThanOrEqualTo(column, BmobHttputils.typedValue(Contact.class, column, value));
					break;
				case 3:// 小于等于
					queryContact.addWhereLessThanOrEqualTo(column, BmobHttputils.typedValue(Contact.class, column, value));
					break;
				}
			}
			// Kept so that pulling up continues this search.
			listQuery = queryContact;
			BmobHttputils.query(context, queryContact, queryCallback,BmobHttputils.CONTACT);
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		// The row label in the menu. Position is one past the list index, the same as in
		// onItemClick and onContextItemSelected.
		String name = contacts.get(position - 1).getName();
		menu.add(0, ITEM_EDIT, 0, "编辑" + "\"" + name + "\"");
		menu.add(0, ITEM_DELETE, 0, "删除" + "\"" + name + "\"");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		// Looked up before the switch; only the edit case uses this object.
		Contact contact = contacts.get(position - 1);
		switch (item.getItemId()) {
		case ITEM_EDIT:
			// 调用编辑联系人的UI
			intent = new Intent(getActivity(), AddContactActivity.class);
			// Edit mode marker, plus the row's Contact under "EDIT_contact_info".
			intent.putExtra("state", "edit");
			intent.putExtra("EDIT_contact_info", contact);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.main_out,
					R.anim.detail_in);
			break;
		case ITEM_DELETE:
			objectId = contacts.get(position - 1).getObjectId();
			deleteDialog.show();
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the objectId is set, which is enough to name the record to delete.
		Contact contact = new Contact();
		contact.setObjectId(objectId);
		BmobHttputils.delete(context, contact, callback);
	}
	
	private class ContactCallback implements BmobHttputils.Callback {
		@Override
		public void onSuccess() {
			// A successful delete reloads the plain list, clearing any search.
			BmobQueryContact();
		}

		@Override
		public void onFailure() {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same one-off position offset as in the context menu methods.
		Contact contact=contacts.get(position-1);
		intent = new Intent(getActivity(), AddContactActivity.class);
		intent.putExtra("state", "edit");
		intent.putExtra("EDIT_contact_info", contact);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.main_out, R.anim.detail_in);
	}
	
	private class QueryContactCallback implements BmobHttputils.QueryCallback{
		@Override
		public void onSuccess(JSONArray ja) {
			try {
				// Logs the raw response under the "tedu" tag before parsing.
				Log.i("tedu", ja.toString());
				// Replaced wholesale, because the response contains all rows up to the limit.
				contacts.clear();
				contacts.addAll(BmobJSONParse.ParseContacts(ja));
				adapter.notifyDataSetChanged();
				prlListView.onRefreshComplete();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure() {
			// A failure still ends the refresh indicator, so another pull-up is possible.
			prlListView.onRefreshComplete();
		}
	}


}
