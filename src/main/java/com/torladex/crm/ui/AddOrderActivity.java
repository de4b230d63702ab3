/*
 * Runs a form screen for creating or editing a sales order. When the intent's state is "edit", the
 * fields are filled from an order passed in the intent. On save, the fields are copied into the
 * shared order object, which BmobHttputils then updates or saves; OrderCallback closes the screen
 * on success. The account and product buttons open dialogs that run queries, QueryOrderCallback
 * builds paged adapters from the JSON result, and onItemClick copies the chosen entry into the
 * order. Focus listeners on price, amount and paid amount check the text and recompute the total
 * and unpaid amounts, and the static BmobHttputils.ENTITY decides which list both callbacks act
 * on.
 */
package com.torladex.crm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.torladex.crm.adapter.ProductDialogAdapter;
import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Product;
import com.torladex.crm.entity.SalesOrder;
import com.torladex.crm.entity.User;
import com.torladex.crm.utils.AnimUtils;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.GloblConsts;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Both dialog lists share the one onItemClick, which tells them apart by BmobHttputils.ENTITY
 * rather than by the parent view it receives.
 */
public class AddOrderActivity extends Activity implements GloblConsts,AdapterView.OnItemClickListener {

	private EditText orderDate;//订单日期
	private Spinner type;//订单类型
	private EditText orderId;//订单编号
	private EditText topic;//主题
	private EditText accountName;//客户名称
	private EditText paidAmount;//已付款
	private EditText uppaidAmount;//应付款
	private EditText description;//描述
	private EditText createdOn;//创建时间
	private EditText modifiedOn;//修改时间
	private EditText createdBy;//创建人
	private EditText productName;//产品名称
	private EditText price;//单价
	private EditText amount;//订购数量
	private EditText totalAmount;//总金额
	/**
	 * Read from the intent in onCreate, where a missing extra throws at state.equals; "edit" makes
	 * save update the loaded record, "open" makes it create a new one, and any other value makes
	 * save do nothing after its checks.
	 */
	private String state;
	private int id;
	private ArrayAdapter adapter;
	private ImageView ivAccount;//打开客户对话框按钮
	private TextView tvTitle;
	private View viewAccount;
	private EditText etDialogAccount;
	private AlertDialog accountDialog;
	private ImageView ivDialogAccount;
	private ListView lvAccounts;
	private ListView lvProducts;
	private ImageView ivOrderdate;
	private ImageView ivProduct;
	private View viewProduct;
	private EditText etDialogProduct;
	private AlertDialog productDialog;
	private ImageView ivDialogProduct;
	/**
	 * The one order this screen builds up: setContents reads from it, while submitOrder and
	 * onItemClick write into it, so edits pile up on the same object until it is sent.
	 */
	private SalesOrder order = new SalesOrder();
	private List<Account> accounts;
	private List<Product> products;
	/**
	 * A single callback instance serves delete, update and save.
	 */
	private OrderCallback callback = new OrderCallback();
	private QueryOrderCallback queryCallback = new QueryOrderCallback();
	private AccountDialogAdapter accountAdapter;
	private ProductDialogAdapter productAdapter;
	private AlertDialog alertDialog;
	/**
	 * Set by setContents and put back on the order just before an update.
	 */
	private String objectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order);
		// Must run before the adapter lines below, because the spinner field is only found here.
		setViews();
		adapter = new ArrayAdapter(this, 
				android.R.layout.simple_spinner_item, SalesOrder.types);
		type.setAdapter(adapter);
		

		state = getIntent().getStringExtra("state");

		// setContents runs after the spinner has its adapter, so setSelection can pick from the
		// type list.
		if (state.equals("edit")) {
			order = (SalesOrder) getIntent().getSerializableExtra("EDIT_salesorder_info");
			setContents();
		}else if(state.equals("open")){
			
		}
		lvAccounts.setOnItemClickListener(this);
		lvProducts.setOnItemClickListener(this);
		
		setOnFocusChangeListener();
		AlertDialog.Builder accountBuilder = new AlertDialog.Builder(this);
		AlertDialog.Builder productBuilder = new AlertDialog.Builder(this);
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		// The dialog views were inflated in setViews, so the dialogs can only be built after it;
		// the one alertDialog is shared by save and all three focus listeners.
		accountDialog = accountBuilder.setView(viewAccount).create();
		productDialog = productBuilder.setView(viewProduct).create();
		alertDialog=alertBuilder.setTitle("数据不符合规范").setMessage("只能输入数字").create();
		

	}

	private void setViews() {
		orderDate = (EditText) findViewById(R.id.et_orderdate);
		type = (Spinner) findViewById(R.id.sp_type);
		orderId = (EditText) findViewById(R.id.et_order_id);
		topic = (EditText) findViewById(R.id.et_topic);
		accountName = (EditText) findViewById(R.id.et_accountname);
		paidAmount = (EditText) findViewById(R.id.et_paid_amount);
		uppaidAmount = (EditText) findViewById(R.id.et_unpaid_amount);
		description = (EditText) findViewById(R.id.et_description);
		createdOn = (EditText) findViewById(R.id.et_createdon);
		modifiedOn = (EditText) findViewById(R.id.et_modifiedon);
		createdBy = (EditText) findViewById(R.id.et_createdby);
		productName = (EditText) findViewById(R.id.et_productname);
		price = (EditText) findViewById(R.id.et_price);
		amount = (EditText) findViewById(R.id.et_amount);
		totalAmount = (EditText) findViewById(R.id.et_total_amount);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivAccount= (ImageView) findViewById(R.id.ib_accountname);
		ivProduct = (ImageView) findViewById(R.id.ib_productname);
		ivOrderdate = (ImageView) findViewById(R.id.ib_orderdate);
		FontUtils.setTypeface(this, tvTitle);

		// Inflated with no parent; the view becomes the content of accountDialog in onCreate.
		viewAccount = LayoutInflater.from(this).inflate(R.layout.dialog_account, null);
		lvAccounts = (ListView) viewAccount.findViewById(R.id.lv_account_list);
		ivDialogAccount= (ImageView) viewAccount.findViewById(R.id.ib_dialog_account_query);
		
		viewProduct = LayoutInflater.from(this).inflate(R.layout.dialog_product, null);
		lvProducts = (ListView) viewProduct.findViewById(R.id.lv_product_list);
		etDialogAccount= (EditText) viewAccount.findViewById(R.id.et_dialog_account_query);
		etDialogProduct = (EditText) viewProduct.findViewById(R.id.et_dialog_product_query);
		ivDialogProduct = (ImageView) viewProduct.findViewById(R.id.ib_dialog_product_query);
	}

	/**
	 * Copies the order into the fields; numeric values are set only when non-null, because
	 * concatenating null would show the text "null".
	 */
	private void setContents() {
		objectId = order.getObjectId();
		adapter.notifyDataSetChanged();
		if (order.getType() != null) {
			adapter.notifyDataSetChanged();
			// The stored type is a spinner position, written by submitOrder from
			// getSelectedItemPosition.
			type.setSelection(order.getType());
		}
		orderId.setText(order.getOrderId());
		topic.setText(order.getTopic());
		accountName.setText(order.getAccountName());
		
		if(order.getOrderDate() != null ){
			// Keeps the first ten characters, the year-month-day part that matches the
			// "yyyy-MM-dd" pattern submitOrder parses back.
			orderDate.setText(order.getOrderDate().getDate().substring(0, 10));
		}
		
		if (order.getPaidAmount() != null) {
			paidAmount.setText(order.getPaidAmount()+ "");
		}
		if (order.getUppaidAmount() != null) {
			uppaidAmount.setText(order.getUppaidAmount()+ "");
		}

		description.setText(order.getDescription());
		createdOn.setText(order.getCreatedOn());
		modifiedOn.setText(order.getModifiedOn());
		createdBy.setText(order.getCreator());
		productName.setText(order.getProductName());
		if (order.getPrice() != null) {
			price.setText(order.getPrice() + "");
		}
		if (order.getAmount() != null) {
			amount.setText(order.getAmount() + "");
		}
		
		if (order.getTotalAmount() != null) {
			totalAmount.setText(order.getTotalAmount() + "");
		}

	}

	/**
	 * Handles taps on the form buttons and the buttons inside both dialogs by view id.
	 */
	public void doClick(View view) {

		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
			break;

		case R.id.btn_delete:
			// Sends the order as it stands; on success OrderCallback closes the screen.
			BmobHttputils.delete(this, order, callback);
			break;

		case R.id.btn_add:

			// submitOrder must run first, because the check below reads the order id from the
			// order, not from the field. A numeric field it cannot parse refuses the save.
			try {
				submitOrder();
			} catch (NumberFormatException e) {
				alertDialog.show();
				break;
			}
			// The order id is checked on the order after submitOrder, but the account name and
			// date are checked on their text fields.
			if (!TextUtils.isEmpty(order.getOrderId())
					&& !(accountName.getText().toString()).equals("")
					&& !(orderDate.getText().toString()).equals("")) {

				if (state.equals("edit")) {
					order.setObjectId(objectId);
					// The stored objectId makes the update target the record that was loaded in
					// setContents.
					BmobHttputils.update(this, order, callback);
				} else if(state.equals("open")){
					BmobHttputils.save(this, order, callback);
				}
			} else {
				Toast.makeText(this, "訂單號，客戶名稱，訂單日期坎不允許為空", 0)
						.show();
			}
			break;
		case R.id.ib_accountname:
			AnimUtils.buttonPressdown(this,ivAccount);
			accountDialog.show();
			BmobQuery queryAccount = new BmobQuery("Account");
			// Tag ACCOUNT routes the result to the account list in QueryOrderCallback and
			// onItemClick.
			BmobHttputils.query(this, queryAccount, queryCallback,BmobHttputils.ACCOUNT);
			break;
		case R.id.ib_orderdate://时间对话框开始
			
			AnimUtils.buttonPressdown(this, ivOrderdate);
			// The picker opens on today's date.
			Calendar calendar = Calendar.getInstance();
			Date date = new Date(System.currentTimeMillis());
			calendar.setTime(date);
			

			DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					
					int Y = view.getYear();

					String M;
					// DatePicker months count from zero, so one is added; month index 2 becomes
					// "03" and day 7 becomes "07", giving the yyyy-MM-dd text that submitOrder
					// parses.
					if(view.getMonth()+1<10){
						M="0" + String.valueOf(view.getMonth()+1);
					}else{
						M=String.valueOf(view.getMonth()+1);
					}
	
					String D;
					if(view.getDayOfMonth()<10){
						D="0" + String.valueOf(view.getDayOfMonth());
					}else{
						D=String.valueOf(view.getDayOfMonth());
					}
					
					orderDate.setText(Y+"-"+M+"-"+D);
					
				}

			};

			DatePickerDialog  dateDialog= new DatePickerDialog(this,
					DatePickerDialog.THEME_HOLO_DARK,dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dateDialog.setTitle("请选择订单时间:");
			// The dialog can only be closed through its own buttons.
			dateDialog.setCancelable(false);
			dateDialog.show();
			
			
			//时间对话框结束

			break;
		case R.id.ib_productname:
			AnimUtils.buttonPressdown(this, ivProduct);
			productDialog.show();
			BmobQuery queryProduct = new BmobQuery("Product");
			BmobHttputils.query(this, queryProduct, queryCallback,BmobHttputils.PRODUCT);
		
			break;
		case R.id.ib_dialog_account_query:
			AnimUtils.buttonPressdown(this, ivDialogAccount);
			BmobQuery searchAccount = new BmobQuery("Account");
			// This local shadows the accountName field; it holds the search text typed in the
			// dialog.
			String accountName = etDialogAccount.getText().toString();
			// Keeps only accounts whose name contains the typed text; the result replaces the list
			// through QueryOrderCallback.
			searchAccount.addWhereContains("name", accountName);
			BmobHttputils.query(this, searchAccount, queryCallback,BmobHttputils.ACCOUNT);
			
			break;
		case R.id.btn_account_prepage:
			// The adapter exists only after a query result has arrived; until then paging does
			// nothing.
			if (accountAdapter != null) {
				accountAdapter.prePage();
			}
			break;
		case R.id.btn_account_nextpage:
			if (accountAdapter != null) {
				accountAdapter.nextPage();
			}
			break;
		case R.id.ib_dialog_product_query:
			AnimUtils.buttonPressdown(this, ivDialogProduct);
			BmobQuery searchProduct = new BmobQuery("Product");
			String productName = etDialogProduct.getText().toString();
			searchProduct.addWhereContains("name", productName);
			BmobHttputils.query(this, searchProduct, queryCallback,BmobHttputils.PRODUCT);
			break;
		case R.id.btn_product_prepage:
			if (productAdapter != null) {
				productAdapter.prePage();
			}
			break;
		case R.id.btn_product_nextpage:
			if (productAdapter != null) {
				productAdapter.nextPage();
			}
			break;
		}
	}

	/**
	 * Finishes with the same transition as the back button; onFailure does nothing, so the form
	 * stays open with its input.
	 */
	private class OrderCallback implements BmobHttputils.Callback {

		@Override
		public void onSuccess() {
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}

		@Override
		public void onFailure() {
			
		}

	}

	/**
	 * Copies the fields into the order; an empty numeric field leaves the order's earlier value
	 * unchanged, and text that cannot be parsed throws NumberFormatException to doClick, so "2.5"
	 * in amount fails Integer.parseInt.
	 */
	public void submitOrder() {
		
		if (!amount.getText().toString().equals("")) {
			order.setAmount(Integer.parseInt(amount.getText().toString()));
		}
		// Assumes a user is logged in, since the company id is read from the same current user.
		order.setCreatedBy(BmobUser.getCurrentUser(this, User.class));
		order.setCompanyId(BmobUser.getCurrentUser(this, User.class)
				.getCompanyId());
		order.setDescription(description.getText().toString());
		
		if(!(orderDate.getText().toString()).equals("null")){
			
			Log.i("tedu",orderDate.getText().toString());
			order.setOrderDate(BmobDate.createBmobDate("yyyy-MM-dd", orderDate.getText().toString()));
		}
		
		order.setOrderId(orderId.getText().toString());

		if (!paidAmount.getText().toString().equals("")) {
			order.setPaidAmount(Double.parseDouble(paidAmount.getText().toString()));
		}
		if (!price.getText().toString().equals("")) {
			order.setPrice(Double.parseDouble(price.getText().toString()));
		}
		order.setTopic(topic.getText().toString());
		if (!totalAmount.getText().toString().equals("")) {
			order.setTotalAmount(Double.parseDouble(totalAmount.getText().toString()));
		}
		if (!uppaidAmount.getText().toString().equals("")) {
			order.setUppaidAmount(Double.parseDouble(uppaidAmount.getText().toString()));
		}
		// Saves the position, not the label, so the order's type stays tied to the order of
		// SalesOrder.types.
		order.setType(type.getSelectedItemPosition());
	}

	private class QueryOrderCallback implements BmobHttputils.QueryCallback{

		@Override
		public void onSuccess(JSONArray json) {
			try {
				// The static ENTITY holds the tag passed to the last query call. Here ACCOUNT
				// rebuilds the account list and PRODUCT the product list, and each result replaces
				// the list and its adapter.
				switch (BmobHttputils.ENTITY) {
				
				case BmobHttputils.ACCOUNT:
					// If parsing throws, the exception is printed and the earlier list and adapter
					// stay in place.
					accounts = BmobJSONParse.ParseAccounts(json);
					accountAdapter = new AccountDialogAdapter(AddOrderActivity.this,accounts);
					lvAccounts.setAdapter(accountAdapter);
					break;
				case BmobHttputils.PRODUCT:
					products = BmobJSONParse.ParseProduct(json);
					productAdapter = new ProductDialogAdapter(AddOrderActivity.this,products);
					lvProducts.setAdapter(productAdapter);
	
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

		/**
		 * A failed query leaves the dialog showing whatever list it had before.
		 */
		@Override
		public void onFailure() {
			
		}

		
		
	}

	/**
	 * The list shows one page, so position counts within that page; the full-list index is page
	 * index times page size plus position, so page 2, size 10, position 3 picks entry 23.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("tedu", "onItemClick1");
		switch(BmobHttputils.ENTITY){
		case BmobHttputils.ACCOUNT:
			Log.i("tedu", "onItemClick.rl_dialog_account");
			order.setAccountId(accounts.get(accountAdapter.getPageIndex()
					* accountAdapter.getPageSize() + position));
			accountName.setText(accounts.get(accountAdapter.getPageIndex()
					* accountAdapter.getPageSize() + position).getName());
			// Resetting to page 0 makes the adapter start from its first page again.
			accountAdapter.setPageIndex(0);
			accountDialog.dismiss();
			break;
		case BmobHttputils.PRODUCT:
			Log.i("tedu", "onItemClick.rl_dialog_product");
			order.setProductId(products.get(productAdapter.getPageIndex()
					* productAdapter.getPageSize() + position));
			productName.setText(products.get(productAdapter.getPageIndex()
					* productAdapter.getPageSize() + position).getName());
			productAdapter.setPageIndex(0);
			productDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Back closes the screen with the same transition as the back icon.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){                           
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}                                      
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * All three listeners act only when their field loses focus, and each shows the shared "only
	 * numbers" dialog on bad text.
	 */
	public void setOnFocusChangeListener() {
		price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String strPrice = price.getText().toString();
					// Accepts empty text, whole numbers and decimals such as ".5" or "12.50", but
					// not "1.".
					if(!strPrice.matches("[0-9]*[.]?[0-9]+|[0-9]*")){
						alertDialog.show();
					}else{
						//总金额等于量乘单价
						String strAmount = amount.getText().toString();
						// The total is recomputed only when price and a whole amount are both filled.
						// BigDecimal.valueOf(double) keeps the shortest decimal form, so 0.1 times
						// 3 gives 0.3, not 0.30000000000000004.
						if(!TextUtils.isEmpty(strPrice) && strAmount.matches("[0-9]+") ){
							// For example, price 12.5 with amount 4 gives 12.5 times 4, so the
							// total shows 50.0.
							BigDecimal bdPrice = BigDecimal.valueOf(Double.parseDouble(strPrice));
							BigDecimal bdAmount = BigDecimal.valueOf(Long.parseLong(strAmount));
							BigDecimal bdTotalAmount = bdPrice.multiply(bdAmount);
							totalAmount.setText(String.valueOf(bdTotalAmount));
						}
					}
				}
			}
		});
		
		
		amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String strAmount = amount.getText().toString();
					// The amount is a whole number of items.
					if(!strAmount.matches("[0-9]*")){
						alertDialog.show();
					}else{
						//总金额等于价格乘量
						String strPrice = price.getText().toString();
						// Here the price must be non-empty, since this pattern has no empty
						// alternative; the amount uses Integer.parseInt, so a digit string beyond
						// int range throws.
						if(strPrice.matches("[0-9]*[.]?[0-9]+") && !TextUtils.isEmpty(strAmount) ){
							BigDecimal bdPrice = BigDecimal.valueOf(Double.parseDouble(strPrice));
							BigDecimal bdAmount = BigDecimal.valueOf(Integer.parseInt(strAmount));
							BigDecimal bdTotalAmount = bdPrice.multiply(bdAmount);
							totalAmount.setText(String.valueOf(bdTotalAmount));
						}
					}
				}
			}
		});
		
		paidAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					String strPaidAmount = paidAmount.getText().toString();
					if(!strPaidAmount.matches("[0-9]*[.]?[0-9]+|[0-9]*")){
						alertDialog.show();
					}else{
						//未付款金额等于总金额减已付款
						String strTotalAmount = totalAmount.getText().toString();
						// Unpaid is recomputed only when paid amount loses focus, so a later
						// change to the total does not update it.
						if(!TextUtils.isEmpty(strTotalAmount) && !TextUtils.isEmpty(strPaidAmount) ){
							BigDecimal bdPaidAmount = BigDecimal.valueOf(Double.parseDouble(strPaidAmount));
							BigDecimal bdTotalAmount = BigDecimal.valueOf(Double.parseDouble(strTotalAmount));
							// For example, a total of 50.0 with 20 paid gives 30.0; a payment
							// above the total gives a negative amount.
							BigDecimal bdUppaidAmount = bdTotalAmount.subtract(bdPaidAmount);
							uppaidAmount.setText(String.valueOf(bdUppaidAmount));
						}
					}
				}
			}
		});
	}	
	
}
