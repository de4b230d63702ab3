/*
 * Shows a product form that either creates a new product or edits an existing one, chosen by the
 * "state" extra of the starting intent. onCreate looks up the views and fills the type spinner
 * from Product.types; in edit mode it also loads the passed product into the fields through
 * setContents. On the add button, doClick copies the fields back into that same product via submit
 * and then saves or updates it through BmobHttputils. The delete button removes it instead, and
 * ProductCallback closes the screen once any of these requests reports success.
 */
package com.torladex.crm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobUser;

import com.torladex.crm.R;
import com.torladex.crm.entity.Product;
import com.torladex.crm.entity.User;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.GloblConsts;

public class AddProductActivity extends Activity implements GloblConsts {

	@Bind(R.id.et_description)
	EditText description;
	@Bind(R.id.et_createdby)
	EditText createdBy;
	private TextView tvTitle;

	@Bind(R.id.et_price)
	EditText price;

	@Bind(R.id.sp_type)
	Spinner type;
	private ArrayAdapter adapter;

	@Bind(R.id.et_objectid)
	EditText objectId;
	@Bind(R.id.et_createdon)
	EditText createdOn;

	@Bind(R.id.btn_add)
	Button btnADD;
	@Bind(R.id.btn_delete)
	Button btnDelete;

	@Bind(R.id.et_model)
	EditText model;
	@Bind(R.id.et_productname)
	EditText productName;
	@Bind(R.id.et_unit)
	EditText unit;
	@Bind(R.id.et_modifiedon)
	EditText modifiedOn;

	/**
	 * Starts as an empty product for "open" and is replaced by the intent's product for "edit";
	 * submit writes into whichever object is held here.
	 */
	private Product product = new Product();

	private ProductCallback callback = new ProductCallback();

	/**
	 * Holds "open" or "edit", and doClick uses it to choose between save and update.
	 */
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_product);
		setViews();

		// The adapter must be on the spinner before setContents runs, because that method selects
		// the product's type by its position in Product.types.
		adapter = new ArrayAdapter<String>(AddProductActivity.this, android.R.layout.simple_spinner_item,
				Product.types);
		type.setAdapter(adapter);

		Intent intent = getIntent();

		if (intent.getStringExtra("state").equals("open")) {
			this.state = "open";
		} else if (intent.getStringExtra("state").equals("edit")) {
			this.state = "edit";
			product = (Product) intent.getSerializableExtra("EDIT_product_info");
			setContents();
		}

		ButterKnife.bind(this);
	}

	public void setViews() {
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnADD = (Button) findViewById(R.id.btn_add);

		objectId = (EditText) findViewById(R.id.et_objectid);
		productName = (EditText) findViewById(R.id.et_productname);
		unit = (EditText) findViewById(R.id.et_unit);
		price = (EditText) findViewById(R.id.et_price);
		model = (EditText) findViewById(R.id.et_model);
		type = (Spinner) findViewById(R.id.sp_type);

		description = (EditText) findViewById(R.id.et_description);
		createdBy = (EditText) findViewById(R.id.et_createdby);
		createdOn = (EditText) findViewById(R.id.et_createdon);
		modifiedOn = (EditText) findViewById(R.id.et_modifiedon);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		FontUtils.setTypeface(this, tvTitle);
	}

	public void setContents() {
		objectId.setText(product.getObjectId());

		productName.setText(product.getName());
		unit.setText(product.getUnit());

		// Price and type are only shown when set. The price uses Double's default text, so 12.5
		// shows as "12.5" and 12 shows as "12.0".
		if (product.getPrice() != null) {
			price.setText(product.getPrice() + "");
		}

		model.setText(product.getModel());
		if (product.getType() != null) {
			adapter.notifyDataSetChanged();
			type.setSelection(product.getType());
		}

		description.setText(product.getDescription());

		createdBy.setText(product.getCreator());
		createdOn.setText(product.getCreatedOn());
		modifiedOn.setText(product.getModifiedOn());
	}

	public void doClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
			break;

		case R.id.btn_delete:
			BmobHttputils.delete(this, product, callback);
			break;

		case R.id.btn_add:
			// Copies the form into product before the name check, so product changes even when the
			// save is refused. A price that is not a number refuses the save.
			try {
				submit();
			} catch (NumberFormatException e) {
				Toast.makeText(this, "價格只能是數字", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(product.getName())) {
				Toast.makeText(this, "產品名稱不能為空", Toast.LENGTH_SHORT).show();
			} else {
				if (state.equals("open")) {
					BmobHttputils.save(this, product, callback);
				} else if (state.equals("edit")) {
					BmobHttputils.update(this, product, callback);
				}
			}
			break;

		default:
			break;
		}

	}

	public void submit() {
		// 產品名稱
		product.setName(productName.getText().toString());
		// 描述
		product.setDescription(description.getText().toString());
		// 價格
		if (!(price.getText().toString()).equals("")) {
			product.setPrice(Double.parseDouble(price.getText().toString()));
		}
		// 單位
		product.setUnit(unit.getText().toString());
		// 型號
		product.setModel(model.getText().toString());

		// 產品分類
		if (type.getSelectedItemPosition() != 0) {
			product.setType(type.getSelectedItemPosition());
		}

		// Both lines read the signed-in user, so a user must be logged in when submit runs.
		product.setCreatedBy(BmobUser.getCurrentUser(this, User.class));
		product.setCompanyId(BmobUser.getCurrentUser(this, User.class).getCompanyId());

	}

	public class ProductCallback implements BmobHttputils.Callback {
		@Override
		public void onSuccess() {
			// Runs after a save, update or delete succeeds and closes the form with the same
			// transition as the back button; onFailure leaves the form open and shows nothing.
			Log.i("tedu", "操作成功");
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}

		@Override
		public void onFailure() {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the custom transition and still passes the event on to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.main_in, R.anim.detail_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
