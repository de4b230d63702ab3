/*
 * Shows the Product records from the Bmob backend in a pull-up list and lets the user search, edit
 * or delete them. Every load goes through BmobHttputils.query with queryCallback, which swaps the
 * parsed rows into the shared products list behind the adapter. The plain list, a spinner-built
 * search and each pull-up share listQuery and page: page grows by one per pull-up, and the row
 * limit is page times crmApplication.content_page_size. Deleting takes a context-menu pick that
 * stores objectId, then the dialog's positive button, whose success callback reloads the plain
 * list.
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

import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torladex.crm.R;
import com.torladex.crm.adapter.ProductAdapter;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.Product;
import com.torladex.crm.ui.AddProductActivity;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.GloblConsts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 产品界面
 */
public class ProductFragment extends Fragment implements AdapterView.OnItemClickListener, GloblConsts, DialogInterface.OnClickListener, View.OnClickListener {

    //列表
    private ListView lvProduct;
    /**
     * Filled in place by ProductQueryCallback, so the adapter, which is built on this same list
     * instance, sees each reload after notifyDataSetChanged.
     */
    private List<Product> products;
    private ProductAdapter adapter;


    /**
     * Assigned from getActivity() inside setViews, so it is null until setViews has run.
     */
    private Context context;
    //上拉刷新、下拉加载
    private PullToRefreshListView prlListView;
    /**
     * Starts at 1 and is only ever increased (by pull-ups), so later reloads and searches keep
     * asking for the larger limit.
     */
    private int page = 1;
    /** The plain list's query or the last search; a pull-up reruns it one page larger. */
    private BmobQuery<Product> listQuery;
    /**
     * One instance of each callback serves every delete and every query, so each result lands in
     * the same list and refresh view.
     */
    private ProductDeleteCallback callback = new ProductDeleteCallback();
    private ProductQueryCallback queryCallback = new ProductQueryCallback();

    //布局界面设置
    private TextView tvTitle;
    private Spinner spColumns,spSelect;
    private ImageView ibQuery;
    private EditText etValue;
    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product,null);
        ButterKnife.bind(this,view);
        // Must run before the spinner adapters below, because it assigns context, the spinners and
        // lvProduct that those lines use.
        setViews();
        // The column spinner lists Product.columns, so a selected position indexes straight back
        // into that list in onClick.
        ArrayAdapter<String> columnsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Product.columns);
        ArrayAdapter<String> equalsAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Product.equals);
        spColumns.setAdapter(columnsAdapter);
        spSelect.setAdapter(equalsAdapter);
        lvProduct.setOnItemClickListener(this);
        // Long-pressing a row now opens the menu built in onCreateContextMenu.
        registerForContextMenu(lvProduct);
        ibQuery.setOnClickListener(this);
        // Built once per view; the delete button calls this fragment's onClick(DialogInterface,
        // int), while the cancel button has no listener and only closes the dialog.
        deleteDialog = new AlertDialog.Builder(getActivity()).setTitle("是否删除本条记录？").setMessage("删除操作不可恢复，请慎重操作！！").setPositiveButton("删除", this).setNegativeButton("取消", null).create();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the unfiltered list every time the fragment comes back to the front, such as
        // after returning from AddProductActivity.
        BmobQueryProduct();
    }

    public void setViews() {
        //初始化列表控件
        prlListView = (PullToRefreshListView) view.findViewById(R.id.lv_product);
        lvProduct = prlListView.getRefreshableView();
        //初始化其它控件
        spColumns = (Spinner) view.findViewById(R.id.sp_columns);
        spSelect = (Spinner) view.findViewById(R.id.sp_select);
        etValue = (EditText) view.findViewById(R.id.et_value);
        ibQuery = (ImageView) view.findViewById(R.id.ib_query);

        context = getActivity();
        products = new ArrayList<Product>();
        adapter = new ProductAdapter(context, products);
        lvProduct.setAdapter(adapter);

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
                // Reruns whichever query is stored in listQuery with a bigger limit, for example
                // page 3 with a page size of 10 asks for 30 rows. listQuery is set by
                // BmobQueryProduct in onResume, which runs before the user can pull.
                listQuery.setLimit(page * crmApplication.content_page_size);
                BmobHttputils.query(context, listQuery, queryCallback, BmobHttputils.PRODUCT);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_query:
                AnimUtils.buttonPressdown(getActivity(),ibQuery);
                // Maps the displayed column name at the chosen position to the field name used in
                // the query, through Product.mapColumn.
                String column = Product.mapColumn.get(Product.columns.get(spColumns.getSelectedItemPosition()));
                int equals = spSelect.getSelectedItemPosition();
                String value = etValue.getText().toString();
                Log.i("tedu","account查询条件：column="+column+",equals="+equals+",value="+value);
                BmobQuery<Product> query = new BmobQuery("Product");
                // Uses the current page, so a search started after two pull-ups already asks for
                // three pages of rows.
                query.setLimit(page * crmApplication.content_page_size);
                query.include("createdBy");
                // Operator position 0 means contains, 1 equal, 2 greater-or-equal, 3
                // less-or-equal. Any other position adds no condition. Only a pull-up keeps the
                // filter; the next resume or post-delete reload runs the unfiltered query.
                switch (equals){
                    case 0:
                        query.addWhereContains(column,value);
                        break;

                    case 1:
                        query.addWhereEqualTo(column, BmobHttputils.typedValue(Product.class, column, value));
                        break;

                    case 2:
                        query.addWhereGreaterThanOrEqualTo(column, BmobHttputils.typedValue(Product.class, column, value));
                        break;

                    case 3:
                        query.addWhereLessThanOrEqualTo(column, BmobHttputils.typedValue(Product.class, column, value));
                        break;

                }
                // Keeps the search so that pull-ups grow this filtered query rather than the plain
                // one.
                listQuery = query;
                BmobHttputils.query(context,query,queryCallback,BmobHttputils.PRODUCT);
                break;
        }
    }

    /**
     * Shared by the plain load, searches and pull-ups; each result replaces the whole list rather
     * than appending to it.
     */
    public class ProductQueryCallback implements BmobHttputils.QueryCallback{
        @Override
        public void onSuccess(JSONArray array) {
            try {
                // Clears and refills the existing list instead of assigning a new one, because the
                // adapter holds this instance. If parsing throws, the JSONException is only
                // printed.
                products.clear();
                products.addAll(BmobJSONParse.ParseProduct(array));
                adapter.notifyDataSetChanged();
                // Ends the pull-up indicator; onFailure does the same, so a failed load does not
                // leave it spinning.
                prlListView.onRefreshComplete();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            prlListView.onRefreshComplete();
        }
    }

    /**
     * Builds the unfiltered query, stores it as listQuery and runs it. onResume and a successful
     * delete both call this, so either one drops any active search.
     */
    public void BmobQueryProduct() {
        BmobQuery<Product> query = new BmobQuery("Product");
        query.setLimit(page * crmApplication.content_page_size);
        query.include("createdBy");
        listQuery = query;
        BmobHttputils.query(context,query,queryCallback,BmobHttputils.PRODUCT);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),AddProductActivity.class);
        intent.putExtra("state", "edit");
        // The list reports positions one ahead of the products list, so position 1 opens
        // products.get(0).
        intent.putExtra("EDIT_product_info",products.get(position-1));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.main_out,R.anim.detail_in);
    }

    /**
     * Menu ids that onContextItemSelected switches on to tell edit from delete.
     */
    private static final int ITEM_EDIT = 5001;
    private static final int ITEM_DELETE = 5002;
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info  = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int itemId = info.position;
        // Uses the same one-row offset as onItemClick to find the pressed product, and puts its
        // name in both menu titles.
        String title = products.get(itemId - 1).getName();
        menu.add(0,ITEM_EDIT,0,"编辑 \"" + title + "\"");
        menu.add(0,ITEM_DELETE,0,"删除 \"" + title + "\"");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        switch (item.getItemId()){
            case ITEM_EDIT:
                Product product = products.get(position-1);
                Intent intent = new Intent(getActivity(),AddProductActivity.class);
                intent.putExtra("state", "edit");
                intent.putExtra("EDIT_product_info",product);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.main_out,R.anim.detail_in);
                break;

            case ITEM_DELETE:
                // Remembers the product to delete because the dialog callback gets only the dialog
                // and button, not the row.
                objectId = products.get(position - 1).getObjectId();
                deleteDialog.show();
                break;

        }
        return super.onContextItemSelected(item);
    }

    private AlertDialog deleteDialog;
    private String objectId;
    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        Product product = new Product();
        product.setObjectId(objectId);
        BmobHttputils.delete(getActivity(),product,callback);
    }

    public class ProductDeleteCallback implements BmobHttputils.Callback{
        @Override
        public void onSuccess() {
            // Reloads after the delete so that the removed row leaves the list.
            BmobQueryProduct();
        }

        @Override
        public void onFailure() {

        }
    }
}
