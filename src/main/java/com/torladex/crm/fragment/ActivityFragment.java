/*
 * Shows the server's Activity records in a pull-to-refresh list, lets the user filter them by one
 * column, and offers edit and delete actions per row. Every load builds a BmobQuery whose limit is
 * page times crmApplication.content_page_size, keeps it in listQuery, and sends it through
 * BmobHttputils.query. QueryActivityCallback then replaces the whole backing list and redraws the
 * adapter. onResume loads the plain list, a pull from the bottom raises page and reruns listQuery,
 * and the query button puts a filtered query in its place. Deleting goes from the context menu to
 * a confirmation dialog to BmobHttputils.delete, whose success starts a fresh plain load.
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
import com.torladex.crm.adapter.ActivityAdapter;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.Activity;
import com.torladex.crm.ui.AddActivityActivity;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.GloblConsts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ActivityFragment extends Fragment implements
		AdapterView.OnItemClickListener,GloblConsts,
		DialogInterface.OnClickListener,View.OnClickListener {
	/**
	 * Ids of the two row context menu entries; onContextItemSelected switches on them.
	 */
	private static final int ITEM_EDIT = 2001, ITEM_DELETE = 2002;
	private Context context;
	private Intent intent = null;

	private PullToRefreshListView prlListView;
	private ListView lvActivity;
	private Spinner spColumns, spSelect;
	private EditText etValue;
	private TextView tvTitle;
	private ImageView ibQuery;

	private ActivityAdapter adapter;
	private List<Activity> activities;
	private View view;
	private AlertDialog deleteDialog;
	/**
	 * Id of the row picked for deletion. It is set in onContextItemSelected before the dialog is
	 * shown and read when the dialog's delete button is pressed.
	 */
	private String objectId;
	/**
	 * Number of pages loaded, starting at 1 and never reset. Each request asks for
	 * page*content_page_size rows from the top, so with a page size of 10 successive pull-ups ask
	 * for 10, 20 and then 30 rows.
	 */
	private int page = 1;// 当前页码
	/** The plain list's query or the last search; a pull-up reruns it one page larger. */
	private BmobQuery<Activity> listQuery;
	/**
	 * Each callback is a single instance that every request of this fragment reuses.
	 */
	private ActivityCallback callback=new ActivityCallback();
	private QueryActivityCallback queryCallback=new QueryActivityCallback();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_activity, null);
		setViews();
		ArrayAdapter<String> columnsAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item, Activity.columns);
		ArrayAdapter<String> equalsAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.simple_spinner_item,Activity.equals);
		spColumns.setAdapter(columnsAdapter);
		spSelect.setAdapter(equalsAdapter);
		lvActivity.setOnItemClickListener(this);
		// Long-pressing a row opens the menu that onCreateContextMenu builds.
		registerForContextMenu(lvActivity);
		ibQuery.setOnClickListener(this);
		// Built once per view. Its delete button calls back into onClick(DialogInterface, int);
		// cancel has no listener and only closes the dialog.
		deleteDialog = new AlertDialog.Builder(getActivity()).setTitle("是否删除本条记录？")
				.setMessage("删除操作不可恢复，请慎重操作！！")
				.setPositiveButton("删除", this).setNegativeButton("取消", null)
				.create();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the edit screen, so edits show up. It
		// also replaces listQuery, so any active search filter is dropped.
		BmobQueryActivities();
	}

	private void setViews() {
		prlListView = (PullToRefreshListView) view.findViewById(R.id.lv_activity);
		lvActivity=prlListView.getRefreshableView();
		spColumns = (Spinner) view.findViewById(R.id.sp_columns);
		spSelect = (Spinner) view.findViewById(R.id.sp_select);
		ibQuery = (ImageView) view.findViewById(R.id.ib_query);
		etValue = (EditText) view.findViewById(R.id.et_value);
		// context, the list and the adapter are created here, so setViews must run before any
		// query is sent.
		context = getActivity();
		activities = new ArrayList<Activity>();
		adapter = new ActivityAdapter(context, activities);
		lvActivity.setAdapter(adapter);
		//设置刷新的方式
		prlListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		//监听刷新事件，加载下一页
		prlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Raises the limit instead of asking for an offset. The next response then holds
				// all rows so far, and the callback's clear-and-refill keeps them from being
				// doubled.
				page++;
				listQuery.setLimit(page * crmApplication.content_page_size);
				BmobHttputils.query(context, listQuery, queryCallback, BmobHttputils.ACTIVITY);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_query:
			AnimUtils.buttonPressdown(getActivity(), ibQuery);
			// Turns the label shown in the spinner into the field name used in the query.
			String column = Activity.mapColumns.get(Activity.columns.get(spColumns
					.getSelectedItemPosition()));// 要查询的那一列值
			int equals = spSelect.getSelectedItemPosition();
			String value = etValue.getText().toString();
			Log.i("tedu", "activity查询条件：column=" + column + ",equals=" + equals
					+ ",value=" + value);
			BmobQuery<Activity> queryActivity = new BmobQuery<Activity>(
					"Activity");
			// A search keeps the current page count, so after two pull-ups it asks for three pages
			// of matches at once.
			queryActivity.setLimit(page*crmApplication.content_page_size);
			queryActivity.include("accountId[name|objectId].contactId[name|objectId],createdBy");
			queryActivity.order("-updatedAt");
			// Account and contact are matched by a sub-query for related records whose name
			// contains the text. The operator spinner is ignored for these two columns.
			if(column.equals("accountId")){
				BmobQuery queryAccount=new BmobQuery("Account");
				queryAccount.addWhereContains("name", value);
				queryActivity.addWhereMatchesQuery("accountId", "Account", queryAccount);
			}else if(column.equals("contactId")){
				BmobQuery queryContact=new BmobQuery("Contact");
				queryContact.addWhereContains("name", value);
				queryActivity.addWhereMatchesQuery("contactId", "Contact", queryContact);
			}else{
				// Operator index from the spinner. An index outside 0 to 3 adds no condition, and
				// the search then returns the unfiltered list.
				switch (equals) {
				case 0:// 包含
					queryActivity.addWhereContains(column, value);
					break;
				case 1:// 等于
					// For equality and range tests, the text goes through BmobHttputils.typedValue
					// with the entity class and column instead of being passed as the raw string.
					queryActivity.addWhereEqualTo(column, BmobHttputils.typedValue(Activity.class, column, value));
					break;
				case 2:// 大于等于
					queryActivity.addWhereGreaterThanOrEqualTo(column, BmobHttputils.typedValue(Activity.class, column, value));
					break;
				case 3:// 小于等于
					queryActivity.addWhereLessThanOrEqualTo(column, BmobHttputils.typedValue(Activity.class, column, value));
					break;
				}
			}
			// Stored so that later pull-ups keep paging within this search.
			listQuery = queryActivity;
			BmobHttputils.query(context, queryActivity, queryCallback, BmobHttputils.ACTIVITY);
			break;
		}
	}

	/**
	 * 从服务器获取活动列表信息
	 */
	public void BmobQueryActivities() {
		BmobQuery<Activity> bmobActivity = new BmobQuery<Activity>("Activity");
		bmobActivity.setLimit(page*crmApplication.content_page_size);
		bmobActivity.order("-updatedAt");
		bmobActivity.include("accountId[name|objectId].contactId[name|objectId],createdBy");
		listQuery = bmobActivity;
		BmobHttputils.query(context, bmobActivity, queryCallback,BmobHttputils.ACTIVITY);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list view's position is treated as one past the index in activities, hence
		// position-1. Both context menu methods use the same offset.
		Activity activity = activities.get(position-1);
		//进入修改活动条目Activity,传递活动对象过去
		Intent intent=new Intent(getActivity(),
				AddActivityActivity.class);
		intent.putExtra("state", "edit");
		// Edit mode is signalled by state "edit", with the row's object under
		// "EDIT_activity_info".
		intent.putExtra("EDIT_activity_info", activity);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.main_out, R.anim.detail_in); 
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
		String topic=activities.get(info.position-1).getTopic();
		menu.add(0, ITEM_EDIT, 0, "编辑 \""+topic+"\"");
		menu.add(0, ITEM_DELETE, 0, "删除 \""+topic+"\"");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ContextMenu.ContextMenuInfo menuInfo=item.getMenuInfo();
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
		int position=info.position;
		switch(item.getItemId()){
			case ITEM_EDIT:
				Activity activity=activities.get(position-1);
				 //进入修改活动条目Activity,传递活动对象过去
				Intent intent=new Intent(getActivity(),
						AddActivityActivity.class);
				intent.putExtra("state", "edit");
				intent.putExtra("EDIT_activity_info", activity);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.main_out, R.anim.detail_in); 
				break;
			case ITEM_DELETE:
				 // Only the id is kept; the dialog callback rebuilds a bare Activity from it.
				 objectId=activities.get(position-1).getObjectId();
				 deleteDialog.show();
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An entity that holds only the objectId is enough to name the record to delete.
		Activity activity=new Activity();
		activity.setObjectId(objectId);
		BmobHttputils.delete(context, activity,callback);
	}
	
	private class ActivityCallback implements BmobHttputils.Callback {
		@Override
		public void onSuccess() {
			// Reloads with the plain query after a delete, so any search filter is cleared.
			BmobQueryActivities();
		}

		@Override
		public void onFailure() {
		}
	}
	
	private class QueryActivityCallback implements BmobHttputils.QueryCallback{

		@Override
		public void onSuccess(JSONArray ja) {
			try {
				// Clears and refills instead of appending, because each response already holds
				// every row up to the current limit.
				activities.clear();
				activities.addAll(BmobJSONParse.ParseActivities(ja));
				adapter.notifyDataSetChanged();
				// Stops the pull-up indicator once the new rows are shown.
				prlListView.onRefreshComplete();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure() {
			// A failed request also ends the refresh indicator, so the list can be pulled again.
			prlListView.onRefreshComplete();
		}
		
	}

}
