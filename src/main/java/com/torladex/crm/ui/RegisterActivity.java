/*
 * Registration screen that collects account fields, checks them and creates a User on the Bmob
 * backend. onCreate looks up the EditTexts, builds one reusable AlertDialog and attaches
 * focus-loss checks that warn early about mismatched passwords, a malformed email or a malformed
 * company number. regist runs those checks again in a fixed order, together with network and
 * required-field checks. Only when every check passes does it send the User through signUp. The
 * activity finishes on success and stays open with a toast on failure.
 */
package com.torladex.crm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.torladex.crm.R;
import com.torladex.crm.entity.User;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.NetUtil;

/**
 * 注册页面
 */
public class RegisterActivity extends Activity {
	User user;
	private EditText username, realname, password, repeatPassword, email, address, phone, description, companyId;
	private TextView tvTitle;
	/**
	 * A single dialog is shared by every validation message, so each caller sets the message just
	 * before calling show.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// setViews must run before the listeners are attached, because setOnFocusChangeListener
		// dereferences the fields it fills, and setDialogs must also come first because those
		// listeners show this dialog.
		setViews();
		setDialogs();
		setOnFocusChangeListener();
	}

	/**
	 * 设置对话框
	 */
	private void setDialogs() {
		// The positive button has no listener, so pressing it only dismisses the dialog and leaves
		// the user on the form.
		dialog = new AlertDialog.Builder(this).setTitle("数据格式不正确！").setPositiveButton("确定", null).create();
	}

	/**
	 * 设置控件的焦点变换监听器
	 */
	private void setOnFocusChangeListener() {
		// 密码确认一致性监听
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check runs only when focus leaves and both password fields are non-empty, so
				// leaving the first field before typing the repeat never warns.
				if (!hasFocus) {
					if (!password.getText().toString().equals("")
							&& !repeatPassword.getText().toString().equals("")
							&& !password.getText().toString().equals(repeatPassword.getText().toString())) {
						dialog.setMessage("两次密码不一致，请重新输入！");
						dialog.show();
					}
				}

			}
		});
		// 密码确认一致性监听
		repeatPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This mirrors the check on the password field, so a mismatch is reported
				// whichever of the two fields is left last.
				if (!hasFocus) {
					if (!password.getText().toString().equals("")
							&& !repeatPassword.getText().toString().equals("")
							&& !password.getText().toString().equals(repeatPassword.getText().toString())) {
						dialog.setMessage("两次密码不一致，请重新输入！");
						dialog.show();
					}
				}

			}
		});
		// 邮箱格式监听
		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String str = email.getText().toString();
					String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
					if (!str.equals("") && !str.matches(regex)) {
						dialog.setMessage("邮箱格式不正确，请重新输入！");
						dialog.show();
					}
				}
			}
		});

		// 公司编号格式监听
		companyId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String str = companyId.getText().toString();
					// The value must be exactly ten letters, digits or underscores, so ABC1234567
					// matches and a nine-character value fails. An empty field is tolerated on
					// focus loss but rejected at submit.
					String regex = "\\w{10,10}";
					if (!str.equals("") && !str.matches(regex)){
						dialog.setMessage("编号为10位数字或字符，请检查！");
						dialog.show();
					}
				}
			}
		});
	}

	/**
	 * 控件初始化
	 */
	public void setViews() {
		username = (EditText) findViewById(R.id.et_username);
		realname = (EditText) findViewById(R.id.et_realname);
		password = (EditText) findViewById(R.id.et_password);
		repeatPassword = (EditText) findViewById(R.id.et_rpassword);
		email = (EditText) findViewById(R.id.et_email);
		address = (EditText) findViewById(R.id.et_address);
		phone = (EditText) findViewById(R.id.et_phone);
		description = (EditText) findViewById(R.id.et_description);
		companyId = (EditText) findViewById(R.id.et_companyid);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		FontUtils.setTypeface(this, tvTitle);
	}

	/**
	 * 按钮点击监听 注册按钮
	 */
	public void regist(View view) {
		// Only the register button id is handled, so any other view passed in does nothing.
		switch (view.getId()) {
			case R.id.btn_register:
				// 注册用户
				if (!NetUtil.isNetworkAvailable(this)) {
					Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show();
				} else if (username.getText().toString().equals("")) {
					dialog.setMessage("用户名不能为空！");
					dialog.show();
				} else if (username.getText().toString().toLowerCase().contains("admin")) {
					dialog.setMessage("禁止注册admin账号！");
					dialog.show();
				} else if (password.getText().toString().equals("")) {
					dialog.setMessage("密码不能为空！");
					dialog.show();
				} else if (repeatPassword.getText().toString().equals("")) {
					dialog.setMessage("密码不能为空！");
					dialog.show();
				} else if (!password.getText().toString().equals("")
						&& !repeatPassword.getText().toString().equals("")
						&& !password.getText().toString().equals(repeatPassword.getText().toString())) {
					dialog.setMessage("两次密码不一致，请重新输入！");
					dialog.show();
				} else {

					String str = email.getText().toString();
					String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
					if (!str.equals("") && !str.matches(regex)) {
						dialog.setMessage("邮箱格式不正确，请重新输入！");
						dialog.show();
					} else {
						String strCompanyId = companyId.getText().toString();
						String regexCompanyId = "\\w{10,10}";
						// Unlike the focus listener, submit requires the company number, so an
						// empty field fails here.
						if (strCompanyId.equals("") || !strCompanyId.matches(regexCompanyId)) {
							dialog.setMessage("编号为10位数字或字符，请检查！");
							dialog.show();
						} else {
							// The User is built only after every check has passed, and each field
							// is copied as typed without trimming.
							User user = new User();
							user.setUsername(username.getText().toString());
							user.setPassword(password.getText().toString());
							user.setEmail(email.getText().toString());
							user.setCompanyId(companyId.getText().toString());
							user.setAddress(address.getText().toString());
							user.setPhone(phone.getText().toString());
							user.setDescription(description.getText().toString());
							user.setRealname(realname.getText().toString());
							// 将user保存到服务器
							user.signUp(RegisterActivity.this, new SaveListener() {
								@Override
								public void onSuccess() {
									// The weak-password notice does not block registration, so a
									// five-character password still succeeds and only adds this
									// extra toast.
									if (password.getText().toString().length() < 6) {
										Toast.makeText(RegisterActivity.this, "密码强度较弱，建议修改密码", Toast.LENGTH_SHORT).show();
									}
									Toast.makeText(RegisterActivity.this, "注册成功,可以尝试登录了", Toast.LENGTH_SHORT).show();
									finish();
								}

								@Override
								public void onFailure(int arg0, String arg1) {
									// arg1 is the failure message from the backend, which is
									// appended to the toast, and the form stays open so the user
									// can correct it and retry.
									Toast.makeText(RegisterActivity.this, "注册失败" + arg1, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
				break;
		}

	}


}
