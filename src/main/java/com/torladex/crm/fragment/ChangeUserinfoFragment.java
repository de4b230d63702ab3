/*
 * Lets the signed-in user edit realname, email, address, phone and description. setViews reads the
 * current user from Bmob, fills the five fields from it and binds the submit button to onClick.
 * onClick builds a new User holding only those five values and updates the record with the current
 * user's objectId. On success it calls showUserInfo on the hosting Contents activity.
 */
package com.torladex.crm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.listener.UpdateListener;

import com.torladex.crm.R;
import com.torladex.crm.entity.User;
import com.torladex.crm.ui.Contents;

/**
 * 修改个人信息：显示当前用户的资料，提交后更新到服务器
 */
public class ChangeUserinfoFragment extends Fragment implements View.OnClickListener{
	EditText realname,email,address,phone,description;
	Button btnSubmit;
	View view;
	User currentUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with a null parent, so the layout root gets no parent layout params. view must
		// be set before setViews, which looks up children in it.
		view=inflater.inflate(R.layout.fragment_changeuserinfo,null);
		setViews();
		return view;
	}

	private void setViews() {
		// Requires a signed-in user; a null result would throw at the first getter below.
		currentUser = User.getCurrentUser(getActivity(), User.class);
		realname=(EditText)view.findViewById(R.id.et_realname);
		email=(EditText)view.findViewById(R.id.et_email);
		address=(EditText)view.findViewById(R.id.et_address);
		phone=(EditText)view.findViewById(R.id.et_phone);
		description=(EditText)view.findViewById(R.id.et_description);
		realname.setText(currentUser.getRealname());
		email.setText(currentUser.getEmail());
		address.setText(currentUser.getAddress());
		phone.setText(currentUser.getPhone());
		description.setText(currentUser.getDescription());
		btnSubmit=(Button)view.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Values are read from the fields at click time and sent as typed, empty text included,
		// with no checks first.
		User newUser = new User();
		newUser.setRealname(realname.getText().toString());
		newUser.setEmail(email.getText().toString());
		newUser.setAddress(address.getText().toString());
		newUser.setPhone(phone.getText().toString());
		newUser.setDescription(description.getText().toString());
		// currentUser from setViews supplies the objectId, so this updates that user's record; the
		// currentUser object itself is not changed here.
		newUser.update(getActivity(), currentUser.getObjectId(), new UpdateListener() {

			// The cast below requires the fragment to be hosted by Contents; under another
			// activity it throws ClassCastException.
			@Override
			public void onSuccess() {
				Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
				//刷新菜单中的姓名
				((Contents)getActivity()).showUserInfo();
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
