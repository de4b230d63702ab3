/*
 * Signs a user in against the Bmob user table and opens Contents on success. onCreate binds the
 * views and opens the preferences file named by crmApplication.properties. If
 * crmApplication.longin_auto is set and the stored name and password are both non-empty, it fills
 * the fields and calls login at once. The button path goes through the same login method. login
 * stops with a toast when NetUtil reports no network or a field is empty; otherwise it calls
 * User.login. Only onSuccess writes the name and password back, so a failed attempt leaves the
 * stored pair unchanged.
 */
package com.torladex.crm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.torladex.crm.entity.User;
import com.torladex.crm.ui.Contents;
import com.torladex.crm.ui.RegisterActivity;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.NetUtil;

/**
 * 登录页面。登录成功后保存用户名和密码，下次启动时若开启了自动登录则直接登录。
 */
public class MainActivity extends Activity {
	private EditText username, password;
	private TextView tvTitle;
	/**
	 * Set in onCreate before any login call; the onSuccess callback writes through it.
	 */
	private SharedPreferences save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run before the auto-login block, because it sets the username and password fields
		// that login reads.
		setViews();
		save = getSharedPreferences(crmApplication.properties, Context.MODE_APPEND);
		// 自动登录：有保存的用户名和密码时直接登录
		String name = save.getString("username", "");
		String pwd = save.getString("password", "");
		if (crmApplication.longin_auto && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
			username.setText(name);
			password.setText(pwd);
			login();
		}
	}

	/**
	 * 控件初始化
	 */
	public void setViews() {
		username = (EditText) findViewById(R.id.et_username);
		password = (EditText) findViewById(R.id.et_password);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		FontUtils.setTypeface(this, tvTitle);
	}

	/**
	 * Dispatches by view id; any id other than the login button and the register text does
	 * nothing.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.tv_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
		}
	}

	/**
	 * 登录，成功后保存用户名和密码并进入主界面
	 */
	private void login() {
		final String name = username.getText().toString();
		final String pwd = password.getText().toString();
		if (!NetUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show();
		} else if (name.equals("") || pwd.equals("")) {
			Toast.makeText(this, "用户名和密码不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			User user = new User();
			user.setUsername(name);
			user.setPassword(pwd);
			user.login(this, new SaveListener() {
				@Override
				public void onSuccess() {
					SharedPreferences.Editor editor = save.edit();
					editor.putString("username", name);
					editor.putString("password", pwd);
					// commit writes synchronously, so both values are stored before finish closes
					// this screen.
					editor.commit();
					startActivity(new Intent(MainActivity.this, Contents.class));
					finish();
				}

				@Override
				public void onFailure(int code, String msg) {
					Toast.makeText(MainActivity.this, "登录失败" + msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
