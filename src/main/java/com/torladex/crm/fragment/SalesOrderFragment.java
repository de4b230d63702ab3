/*
 * Shows SalesOrder records from the Bmob backend, newest updated first, in a pull-up list and lets
 * the user search, edit or delete them. BmobQuerySalesOrder, the query button and each pull-up all
 * send a query through BmobHttputils.query to QueryOrderCallback, which replaces the contents of
 * the orders list behind OrderAdapter. listQuery holds the last query that was sent, and page sets
 * its row limit as page times crmApplication.content_page_size, rising by one with each pull-up. A
 * search on the customer or contact column filters by the name of the linked Account or Contact
 * record through a subquery. Deleting stores objectId from the context menu, shows the confirm
 * dialog, and reloads the list once the delete succeeds.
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
import com.torladex.crm.adapter.OrderAdapter;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.SalesOrder;
import com.torladex.crm.ui.AddOrderActivity;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.GloblConsts;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/*
销售订单界面
 */
public class SalesOrderFragment extends Fragment implements GloblConsts, DialogInterface.OnClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    //列表
    private ListView lvOrder;
    /**
     * The same list instance that OrderAdapter was built on; QueryOrderCallback refills it in
     * place.
     */
    private List<SalesOrder> orders;
    private OrderAdapter adapter;
    private Intent intent = null;
    private Context context;
    /**
     * Only increases, on each pull-up, so every later query also asks for the larger number of
     * rows.
     */
    private int page = 1;
    /** The plain list's query or the last search; a pull-up reruns it one page larger. */
    private BmobQuery<SalesOrder> listQuery;

    //条件查询相关控件
    private Spinner spColumns,spSelect;
    private EditText etValue;
    private ImageView ibQuery;

    //布局界面设置
    private TextView tvTitle;
    private View view;
    private PullToRefreshListView prlListView;
    /**
     * A single instance of each callback is reused for every delete and every query.
     */
    private OrderCallback callback = new OrderCallback();
    private QueryOrderCallback queryCallback = new QueryOrderCallback();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order,null);
        // Must come before the lines below, which use the spinners, lvOrder and ibQuery that
        // setViews looks up.
        setViews();
        ArrayAdapter<String> columnsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SalesOrder.columns);
        ArrayAdapter<String> equalsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SalesOrder.equals);
        spColumns.setAdapter(columnsAdapter);
        spSelect.setAdapter(equalsAdapter);
        lvOrder.setOnItemClickListener(this);
        registerForContextMenu(lvOrder);
        ibQuery.setOnClickListener(this);
        // Created once per view; the delete button routes to onClick(DialogInterface, int), and
        // the cancel button just closes the dialog.
        deleteDialog = new AlertDialog.Builder(getActivity()).setTitle("是否删除本条记录？").setMessage("删除操作不可恢复，请慎重操作！！").setPositiveButton("删除",this).setNegativeButton("取消", null).create();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the unfiltered list whenever the fragment resumes, including after returning
        // from AddOrderActivity.
        BmobQuerySalesOrder();
    }

    private void setViews() {
        //列表
        prlListView = (PullToRefreshListView) view.findViewById(R.id.lv_order);
        lvOrder = prlListView.getRefreshableView();
        //查询控件
        spColumns = (Spinner) view.findViewById(R.id.sp_columns);
        spSelect = (Spinner) view.findViewById(R.id.sp_select);
        ibQuery = (ImageView) view.findViewById(R.id.ib_query);
        etValue = (EditText) view.findViewById(R.id.et_value);

        // Both the order adapter and the refresh listener's date label read this context.
        context = getActivity();
        orders = new ArrayList<SalesOrder>();
        adapter = new OrderAdapter(context, orders);
        lvOrder.setAdapter(adapter);

        //设置上拉刷新
        prlListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        prlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                page++;//上拉一次多显示一页数据
                // For example, on page 2 with a page size of 20 the stored query is rerun asking
                // for 40 rows. It could be a search or the plain list, whichever ran last.
                listQuery.setLimit(page * crmApplication.content_page_size);
                BmobHttputils.query(context, listQuery, queryCallback, BmobHttputils.SALESORDER);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_query:
                AnimUtils.buttonPressdown(getActivity(),ibQuery);
                // Turns the chosen display column into the field name through
                // SalesOrder.mapColumns, which the branches below compare against.
                String column = SalesOrder.mapColumns.get(SalesOrder.columns.get(spColumns.getSelectedItemPosition()));
                int equals = spSelect.getSelectedItemPosition();
                String value = etValue.getText().toString();
                Log.i("tedu","order查询条件：column="+column+",equals="+equals+",value="+value);

                BmobQuery<SalesOrder> query = new BmobQuery("SalesOrder");
                query.setLimit(page * crmApplication.content_page_size);
                // Sorts by updatedAt descending, the same order as the plain load.
                query.order("-updatedAt");
                query.include("accountId[name|objectId],productId[name|objectId],createdBy");
                // For accountId and contactId the operator spinner is ignored, and the match is
                // always a name-contains test on the linked record.
                if(column.equals("accountId")){//级联查询，查询客户名称
                    //先查询Account表，得到符合条件的数据集合
                    BmobQuery sub_query = new BmobQuery("Account");
                    sub_query.addWhereContains("name",value);
                    //再以accountId列作为限制条件，匹配名称包含输入值的客户
                    query.addWhereMatchesQuery("accountId","Account",sub_query);
                } else if(column.equals("contactId")){
                    BmobQuery sub_query = new BmobQuery("Contact");
                    sub_query.addWhereContains("name",value);
                    // The same name-contains subquery as for accounts, applied through contactId
                    // against the Contact table.
                    query.addWhereMatchesQuery("contactId","Contact",sub_query);
                } else {
                    // Operator position 0 means contains, 1 equal, 2 greater-or-equal, 3
                    // less-or-equal. Any other position adds no condition. Only a pull-up keeps the
                    // filter; the next resume or post-delete reload runs the unfiltered query.
                    switch (equals){
                        case 0:
                            query.addWhereContains(column,value);
                            break;

                        case 1:
                            query.addWhereEqualTo(column, BmobHttputils.typedValue(SalesOrder.class, column, value));
                            break;

                        case 2:
                            query.addWhereGreaterThanOrEqualTo(column, BmobHttputils.typedValue(SalesOrder.class, column, value));
                            break;

                        case 3:
                            query.addWhereLessThanOrEqualTo(column, BmobHttputils.typedValue(SalesOrder.class, column, value));
                            break;

                    }
                }
                // Saves the search so that a pull-up enlarges this filtered query instead of the
                // plain one.
                listQuery = query;
                BmobHttputils.query(context,query,queryCallback,BmobHttputils.SALESORDER);
                break;
        }
    }

    private class QueryOrderCallback implements BmobHttputils.QueryCallback{
        @Override
        public void onSuccess(JSONArray array) {
            try {
                // Clears and refills the shared list, so each result replaces the rows rather than
                // adding to them. If ParseOrders throws any of the three checked exceptions, the
                // exception is only printed and the list keeps whatever it held after the clear.
                orders.clear();
                orders.addAll(BmobJSONParse.ParseOrders(array));
                adapter.notifyDataSetChanged();
                prlListView.onRefreshComplete();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            // Stops the pull-up indicator even when the query fails.
            prlListView.onRefreshComplete();
        }
    }

    /**
     * Rebuilds the plain query with the current page limit and makes it the current listQuery.
     * Both onResume and a successful delete call this, which replaces any active search.
     */
    public void BmobQuerySalesOrder() {
        BmobQuery<SalesOrder> query = new BmobQuery<SalesOrder>("SalesOrder");
        query.setLimit(page * crmApplication.content_page_size);
        query.include("accountId[name|objectId].contactId[name|objectId],productId[name|objectId],createdBy");
        query.order("-updatedAt");
        listQuery = query;
        BmobHttputils.query(context,query,queryCallback,BmobHttputils.SALESORDER);
    }

    /**
     * Ids that tell onContextItemSelected which of the two menu entries was picked.
     */
    private static final int ITEM_EDIT = 2003;
    private static final int ITEM_DELETE = 2004;
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info  = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int itemId = info.position;
        // The list position is one row ahead of the orders list, so subtracting one finds the
        // pressed order, whose topic labels both entries.
        String title = orders.get(itemId - 1).getTopic();
        menu.add(0,ITEM_EDIT,0,"编辑 \"" + title + "\"");
        menu.add(0,ITEM_DELETE,0,"删除 \"" + title + "\"");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo= item.getMenuInfo();
        AdapterView.AdapterContextMenuInfo info  = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        switch (item.getItemId()){
            case ITEM_EDIT:
                Intent intent = new Intent(getActivity(),AddOrderActivity.class);
                intent.putExtra("state", "edit");
                intent.putExtra("EDIT_salesorder_info",orders.get(position-1));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.main_out, R.anim.detail_in);
                break;
            case ITEM_DELETE:
                // Stores the order's id for the dialog callback, which does not receive the row,
                // then asks the user to confirm.
                objectId = orders.get(position-1).getObjectId();
                deleteDialog.show();
                break;
        }
        return super.onContextItemSelected(item);
    }

    private String objectId;
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        SalesOrder order = new SalesOrder();
        order.setObjectId(objectId);
        BmobHttputils.delete(context,order,callback);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),AddOrderActivity.class);
        intent.putExtra("state", "edit");
        //int必须-1才能找到这个Item
        intent.putExtra("EDIT_salesorder_info",orders.get(position-1));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.main_out,R.anim.detail_in);
    }

    private AlertDialog deleteDialog;
    private class OrderCallback implements BmobHttputils.Callback{
        @Override
        public void onSuccess() {
            // Reloads the plain list so that the deleted order disappears.
            BmobQuerySalesOrder();
        }

        @Override
        public void onFailure() {

        }
    }
}
