/*
 * Lists Account records fetched from Bmob in a pull-to-refresh list, most recently updated first,
 * and lets the user search them, filter by initial letter, edit a row or delete it. Every fetch
 * goes through BmobHttputils.query with the one shared QueryAccountCallback, which replaces the
 * whole accounts list that the adapter shows. Paging grows the result instead of moving an offset:
 * page only rises, and each pull-up reruns listQuery with a limit of page times the page size.
 * onResume reloads the plain list, and a successful delete reloads it again through
 * AccountCallback. A delete needs the context menu to set objectId before the confirmation dialog
 * calls back.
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
import com.torladex.crm.adapter.AccountAdapter;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.Account;
import com.torladex.crm.ui.AddAccountActivity;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.GloblConsts;
import com.torladex.crm.utils.LetterView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountFragment extends Fragment implements GloblConsts, AdapterView.OnItemClickListener, View.OnClickListener, DialogInterface.OnClickListener {
    private static final int ITEM_EDIT = 1001;   //自定义的菜单项序号
    private static final int ITEM_DELETE = 1002; //自定义的菜单项序号
    private View view;
    private PullToRefreshListView prlListView;
    private ListView lvAccount;
    private List<Account> accounts;
    private AccountAdapter adapter;
    private Context context;
    /**
     * Counts pulled pages starting at 1 and is never lowered, so every later list or search query
     * keeps the largest limit reached; with a page size of 10 and two pull-ups, page is 3 and
     * queries ask for 30 rows.
     */
    private int page =1;
    /** The plain list's query or the last search; a pull-up reruns it one page larger. */
    private BmobQuery<Account> listQuery;
    private AccountCallback callback;
    private Intent intent ;
    private LetterView letterView;
    /**
     * Set by the delete menu item just before the dialog is shown, and read when the user
     * confirms, so it names the row last chosen for deletion.
     */
    private String objectId ;   //当前操作的客户id
    /**查询客户信息*/
    private Spinner spColumns;
    private Spinner spSelect;
    private EditText etValue;
    private ImageView ibQuery;
    /**删除记录对话框*/
    private AlertDialog  deleteDialog;

    /**标题栏*/
    private TextView tvTitle;

    /**
     * Creating both callbacks here means they exist before any listener or onResume starts a query
     * that hands them to BmobHttputils.
     */
    public AccountFragment() {
        callback = new AccountCallback();
        queryCallback = new QueryAccountCallback();
    }

    /**
     * Description: 加载布局文件视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_account, null);
        setViews();
        // The first spinner shows Account.columns and the second Account.equals; onClick turns the
        // selected positions back into a field name and an operator index, so the order of these
        // lists matters.
        ArrayAdapter<String> columnsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Account.columns);
         ArrayAdapter<String> equalsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, Account.equals);
         spColumns.setAdapter(columnsAdapter);
         spSelect.setAdapter(equalsAdapter);
         registerForContextMenu(lvAccount); //注册上下文菜单
         lvAccount.setOnItemClickListener(this);
         ibQuery.setOnClickListener(this);
         // One dialog is built and reused for every delete; its positive button calls this
         // fragment's onClick(DialogInterface, int), while cancel only closes it.
         deleteDialog =  new AlertDialog.Builder(getActivity()).setTitle("是否删除本条记录？")
                .setMessage("删除操作不可恢复，请慎重操作！！")
                .setPositiveButton("删除", this).setNegativeButton("取消", null).create();
        return view;
    }

    /**
     * description:设置初始化界面
     */
    private void setViews() {
        prlListView = (PullToRefreshListView) view.findViewById(R.id.lv_account);
        lvAccount = prlListView.getRefreshableView();
        spColumns = (Spinner)view.findViewById(R.id.sp_columns);
        spSelect = (Spinner)view.findViewById(R.id.sp_select);
        etValue = (EditText)view.findViewById(R.id.et_value);
        ibQuery = (ImageView)view.findViewById(R.id.ib_query);
        letterView = (LetterView)view.findViewById(R.id.lv_account_letter);
        
        context = getActivity();
        // The adapter reads this list, and the callbacks change it in place and then notify the
        // adapter, so it must not be swapped for another list object.
        accounts = new ArrayList<Account>();
        adapter = new AccountAdapter(context, accounts);
        lvAccount.setAdapter(adapter);
        
        // 设置上拉加载更多监听器
        prlListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // With PULL_FROM_END only a pull up from the bottom fires this listener, which loads more
        // rows and stamps the label with the current date and time.
        prlListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        // Loading more reruns the same query with a larger limit instead of
                        // fetching the next page, so listQuery must already be set, which onResume
                        // does through BmobQueryAccount.
                        page++;
                        listQuery.setLimit(page * crmApplication.content_page_size);
                        BmobHttputils.query(context, listQuery, queryCallback, BmobHttputils.ACCOUNT);
                    }
                });
        letterView.setOntouch(new LetterView.onTouchLetterViewListener() {
            
            @Override
            public void onTouchLetter(String letter) {
                Log.i("tedu","AccountFragment.按下的字母是："+letter);
            // The letter filter runs its own query with no limit or order and leaves listQuery
            // unchanged, so a later pull-up reruns the earlier list or search rather than this
            // filter.
            BmobQuery<Account> query = new BmobQuery<Account>("Account");
            query.addWhereEqualTo("shortLetter", letter);
            BmobHttputils.query(getActivity(), query, queryCallback, BmobHttputils.ACCOUNT);
                
            }
            
            @Override
            public void onFinishTouch() {
                
            }
        });
    }

    /**
     * 查询结果回调接口
     */
    private class QueryAccountCallback implements BmobHttputils.QueryCallback{
            @Override
            public void onSuccess(JSONArray jsonArray) {
                try {
                    // Clearing before adding fits the growing-limit paging, since each result
                    // holds all rows up to the current limit, not just the newest page.
                    accounts.clear();
                    accounts.addAll(BmobJSONParse.ParseAccounts(jsonArray));
                    adapter.notifyDataSetChanged();
                    // Stops the pull-up spinner once the rows are shown; onFailure does the same
                    // so the spinner does not stay on after an error.
                    prlListView.onRefreshComplete();
                } catch (IOException e) {
                    e.printStackTrace();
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
     * Description: 重写onResume方法，重新刷新页面数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and again on returning from AddAccountActivity, so edits appear;
        // it also replaces any search held in listQuery with the plain list.
        BmobQueryAccount(); 
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_query:
                AnimUtils.buttonPressdown(getActivity(), ibQuery);
                // Turns the spinner position into a display name from Account.columns, then into
                // the field name through Account.mapColumns.
                String column = Account.mapColumns.get(Account.columns.get(spColumns.getSelectedItemPosition()));
                int equals = spSelect.getSelectedItemPosition();
                String value =  etValue.getText().toString();
                Log.i("tedu", "account查询条件：column="+column+",equals="+equals+",value="+value);
                BmobQuery<Account> query = new BmobQuery<Account>("Account");
                // The limit follows the current page, so a search after two pull-ups with a page
                // size of 10 asks for up to 30 matches.
                query.setLimit(crmApplication.content_page_size*page);
                query.include("contactId[name|objectId],createdBy");
                query.order("-updatedAt"); //按最近更新降序下来
                // The cases follow the order of Account.equals in the second spinner. For =, ≥ and
                // ≤ a column stored as a number gets the typed value as a number.
                switch (equals) {
                case 0://包含
                    query.addWhereContains(column, value);
                    break;
                case 1://等于
                    query.addWhereEqualTo(column, BmobHttputils.typedValue(Account.class, column, value));
                    break;
                case 2://≥
                    query.addWhereGreaterThanOrEqualTo(column, BmobHttputils.typedValue(Account.class, column, value));
                    break;
                case 3://≤
                    query.addWhereLessThanOrEqualTo(column, BmobHttputils.typedValue(Account.class, column, value));
                    break;
                // Any other operator position adds no condition, and the query then returns the
                // unfiltered list under the same limit and order.
                default:
                    break;
                }
                // Kept so that pull-ups go on loading more rows of this search.
                listQuery = query;
                BmobHttputils.query(context, query, queryCallback, BmobHttputils.ACCOUNT);
            break;
        default:
            break;
     }
    }
    
    
    /*由bmob默认查询所有的数据*/
    public void BmobQueryAccount(){
            BmobQuery<Account> query = new BmobQuery<Account>("Account");
            // Asks Bmob to fill in the linked contact's name and objectId and the createdBy
            // pointer in each returned record.
            query.include("contactId[name|objectId],createdBy");
            query.setLimit(crmApplication.content_page_size*page);
            query.order("-updatedAt"); //按最近更新降序下来
            listQuery = query;
            BmobHttputils.query(context, query, queryCallback, BmobHttputils.ACCOUNT);
    }
    
    
    /**
     * 创建上下文菜单
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // List positions run one ahead of indexes into accounts, so the row at position 1 is
        // accounts.get(0); onContextItemSelected and onItemClick use the same offset.
        String name = accounts.get(position-1).getName();
        menu.add(0, ITEM_EDIT, 0, "编辑\""+name+"\"");    //添加 编辑菜单项
        menu.add(0, ITEM_DELETE, 0, "删除\""+name+"\"");  //添加 删除菜单项
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    /**
     * 设置上下文菜单选中的处理
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int position = adapterInfo.position; // 得到当前选择条目的位置
        switch (item.getItemId()) {
            case ITEM_EDIT:
                intent = new Intent(getActivity(), AddAccountActivity.class);
                intent.putExtra("state", "edit"); //标识当前为编辑客户状态
                intent.putExtra("EDIT_account_info", accounts.get(position-1));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.main_out, R.anim.detail_in);
                break;
            case ITEM_DELETE: //删除
                // Only the id is kept, because the dialog callback builds a fresh Account from it
                // and delete needs no other field.
                objectId  = accounts.get(position-1).getObjectId();
                deleteDialog.show();
                break;
        }
        return super.onContextItemSelected(item);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(getActivity(), AddAccountActivity.class);
        intent.putExtra("state", "edit"); //标识当前为编辑客户状态
        // The whole Account travels in the intent, and state "edit" tells AddAccountActivity to
        // edit this record rather than create one.
        intent.putExtra("EDIT_account_info", accounts.get(position-1));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.main_out, R.anim.detail_in);

    }
    /**
     * Description: 删除记录成功后回调函数，查询最新列表，刷新界面
     */
    private class AccountCallback implements BmobHttputils.Callback {
            @Override
            public void onSuccess() {
                // Reloads the plain list after a delete, dropping any active search; onFailure
                // leaves the list as it was.
                BmobQueryAccount();
            }

            @Override
            public void onFailure() {
         }
    }

    /**
     * 确认删除客户信息
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Called only for the positive button, since the negative button has no listener.
        Account account = new Account();
        account.setObjectId(objectId);
        BmobHttputils.delete(context, account, callback);
    }
    
    private QueryAccountCallback queryCallback;
}
