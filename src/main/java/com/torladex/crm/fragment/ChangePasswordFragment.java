/*
 * Lets the signed-in user change their password. The form shows the current username, checks the
 * new and confirmation fields locally, and sends the old and new passwords to
 * BmobUser.updateCurrentUserPassword. One reused alert dialog reports local input errors by
 * swapping its message.
 */
package com.torladex.crm.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.UpdateListener;

import com.torladex.crm.R;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.User;
import com.torladex.crm.ui.Contents;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener{
	EditText username,oldPassword,newPassword,repassword;
	Button btnSubmit;
	private AlertDialog dialog;
	View view;
	/**
	 * Read when the fragment object is created, using the application context, so it reflects
	 * whoever is logged in at that moment. setViews uses it to fill the username.
	 */
	User user = BmobUser.getCurrentUser(crmApplication.context, User.class);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_changepassword,null);
		setViews();
		setDialogs();
		return view;
	}
	
	
	private void setViews() {
		username=(EditText)view.findViewById(R.id.et_username);
		username.setText(user.getUsername());
		oldPassword=(EditText)view.findViewById(R.id.et_old_password);
		newPassword=(EditText)view.findViewById(R.id.et_password);
		repassword=(EditText)view.findViewById(R.id.et_repassword);
		btnSubmit=(Button)view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

	}

	private void setDialogs() {
		// Created once with a fixed title; onClick sets a message before each show.
		dialog = new AlertDialog.Builder(getActivity())
		.setTitle("数据格式不正确！")
		.setPositiveButton("确定", null).create();

	}


	@Override
	public void onClick(View v) {
		// Checks run in order: empty new password, empty confirmation, then mismatch. The server
		// is called only when all three pass. The old password is not checked here and is left to
		// the server.
		if(newPassword.getText().toString().equals("")){//新密码未填写
			dialog.setMessage("密码不能为空！");
			dialog.show();
		}else if(repassword.getText().toString().equals("")){//确认密码未填写
			dialog.setMessage("密码不能为空！");
			dialog.show();
		
		}else if(!newPassword.getText().toString().equals("") && !repassword.getText().toString().equals("")){
			if(!newPassword.getText().toString().equals(repassword.getText().toString())){
				dialog.setMessage("两次密码不一致，请重新输入！");
				dialog.show();
			}else{//修改密码
				// The username field is not part of the request; only the old and new passwords
				// are sent.
				BmobUser.updateCurrentUserPassword(getActivity(), oldPassword.getText().toString(), newPassword.getText().toString(), new UpdateListener() {
					
					@Override
					public void onSuccess() {
						// Casts the host to Contents, so the success path needs this fragment to
						// sit in that screen.
						Toast.makeText(getActivity(), "修改成功，可以使用新密码登录啦", Toast.LENGTH_SHORT).show();
						((Contents)getActivity()).showMenu();
					}
					
					@Override
					public void onFailure(int code, String msg) {
						// The failure code and message are not shown; the user sees only a generic
						// toast.
						Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		
	}
}
