/*
 * Service that, when crmApplication.phone_listener is set at creation, watches call state and
 * shows a system alert dialog naming the CRM contact or account whose number matches a ringing
 * call. On ringing, the number, with any leading +86 removed, is kept in comingNumber. A Bmob
 * query then fetches Contact records for numbers starting with 1 and Account records otherwise.
 * QueryPhoneCallback matches the results and posts the first match to handler, whose PhoneCallback
 * builds and shows the dialog; idle and off-hook states post CLOSE_DIALOG to dismiss both dialogs.
 */
package com.torladex.crm.server;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.bmob.v3.BmobQuery;

import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.Account;
import com.torladex.crm.entity.Contact;
import com.torladex.crm.utils.BmobHttputils;
import com.torladex.crm.utils.BmobJSONParse;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class TelephonyServer extends Service {
	private TelephonyManager manager;
	private AlertDialog.Builder ContactBuilder;
	private AlertDialog.Builder AccountBuilder;
	private String comingNumber;
	/**
	 * The Handler is created while the service is constructed on the main thread, so PhoneCallback
	 * and the dialogs run there.
	 */
	private Handler handler = new Handler(new PhoneCallback());
	private AlertDialog accountDialog;
	public static int ENTITY = 7000;
	public static final int QUERY_ACCOUNT = 7001;
	public static final int QUERY_CONTACT = 7002;
	public static final int CLOSE_DIALOG = 7003;
	private AlertDialog contactDialog;
	private PhoneState state = new PhoneState();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The flag is read once, so changing it later takes effect only when the service is
		// created again.
		if(crmApplication.phone_listener){
			// 添加一个电话状态的监听器
			manager.listen(state, PhoneStateListener.LISTEN_CALL_STATE);
		}
		AccountBuilder = new AlertDialog.Builder(this);
		ContactBuilder = new AlertDialog.Builder(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消电话状态的监听器
		manager.listen(state, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	// 重写电话状态的监听类
	class PhoneState extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// 空闲状态
			case TelephonyManager.CALL_STATE_IDLE:
				handler.sendEmptyMessage(CLOSE_DIALOG);
				break;
			// 振铃状态
			case TelephonyManager.CALL_STATE_RINGING:
				// 隐藏号码没有可查的号码
				if (TextUtils.isEmpty(incomingNumber)) {
					break;
				}
				// For example, "+8613xxxxxxxxx" becomes "13xxxxxxxxx", so it can be compared with
				// stored mobile numbers.
				if (incomingNumber.startsWith("+86")) {
					comingNumber = incomingNumber.substring(3);
				}else{
					comingNumber = incomingNumber;
				}
				// 以1开头，说明是手机号，去查询联系人
				if(comingNumber.startsWith("1")){
					BmobQuery query = new BmobQuery("Contact");
					BmobHttputils.query(getApplicationContext(), query, new QueryPhoneCallback(), BmobHttputils.CONTACT);
				}else{
				// 否则是座机，去查询客户
					BmobQuery query = new BmobQuery("Account");
					BmobHttputils.query(getApplicationContext(), query, new QueryPhoneCallback(), BmobHttputils.ACCOUNT);
				}
				break;
			// 通话状态
			case TelephonyManager.CALL_STATE_OFFHOOK:
				handler.sendEmptyMessage(CLOSE_DIALOG);
				break;
			}
		}
	}
	private class QueryPhoneCallback implements BmobHttputils.QueryCallback {
		@Override
		public void onSuccess(JSONArray array) {
			Message msg;
			try {
				// The branch is chosen by the static BmobHttputils.ENTITY value.
				switch (BmobHttputils.ENTITY) {
				case BmobHttputils.ACCOUNT:
					List<Account> accounts = BmobJSONParse.ParseAccounts(array);
					for(Account account:accounts){
						// Keeps only the digits of the stored phone, so "010-1234 5678" becomes
						// "01012345678".
						String regex = "[0-9]";
						Pattern p = Pattern.compile(regex);
						Matcher m = p.matcher(account.getPhone());
						String phone = "";
						while(m.find()){
							phone += m.group();
						}
						Log.i("tedu", "crm系统记录号码格式化后："+phone);
						// 以0开头的固定电话，判断是否包含来电号码
						if(!TextUtils.isEmpty(phone) && phone.startsWith("0")){
							// A landline matches when its digits contain the incoming number,
							// whether the caller sends it with the area code, "01012345678", or
							// without it, "12345678".
							if(phone.contains(comingNumber)){
								Log.i("tedu", "来电号码："+comingNumber+",系统记录联系人手机号码:"+account.getPhone().trim());
								msg = Message.obtain();
								msg.what = QUERY_ACCOUNT;
								msg.obj = account;
								handler.sendMessage(msg);
								// The break leaves the for loop, so only the first matching
								// account is shown.
								break;
							}
							//如果没有判断好，可用前8位进行判断
						}else if(!TextUtils.isEmpty(phone) && phone.length()>=8 && comingNumber.contains(phone.subSequence(0, 8))){
								Log.i("tedu", "来电号码："+comingNumber+",系统记录联系人手机号码:"+account.getPhone().trim());
								msg = Message.obtain();
								msg.what = QUERY_ACCOUNT;
								msg.obj = account;
								handler.sendMessage(msg);
								break;
						}
					}
					break;
				case BmobHttputils.CONTACT:
					List<Contact> contacts = BmobJSONParse.ParseContacts(array);
					for(Contact contact:contacts){
						// A stored +86 prefix is stripped before the exact comparison with
						// comingNumber.
						String str = contact.getMobilePhone().trim();
						if(str.startsWith("+86")){
							contact.setMobilePhone(str.substring(3).trim());
						}
						if(!TextUtils.isEmpty(contact.getMobilePhone().trim()) && comingNumber.equals(contact.getMobilePhone().trim())){
							Log.i("tedu", "来电号码："+comingNumber+",系统记录客户座机号码:"+contact.getMobilePhone().trim());
							msg = Message.obtain();
							msg.what = QUERY_CONTACT;
							msg.obj = contact;
							handler.sendMessage(msg);
							break;
						}
					}
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure() {
		}
	}

	private class PhoneCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			Log.i("tedu", "PhoneCallback :" +msg.what);
			switch (msg.what) {
			case QUERY_ACCOUNT:
				Log.i("tedu", "PhoneCallback.QUERY_ACCOUNT.what:" +msg.what);
				Account account = (Account) msg.obj;
				String mAccount = account.getName() + "\n" + account.getPhone();
				// The same builder is reused for each call, and the new dialog replaces the field,
				// so closeDialog dismisses only the latest one.
				accountDialog = AccountBuilder.setTitle("来电客户").setMessage(
						mAccount).create();
				// 窗口权限
				accountDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				accountDialog.show();
				break;
			case QUERY_CONTACT:
				Log.i("tedu", "PhoneCallback.QUERY_CONTACT.what:" +msg.what);
				Contact contact = (Contact) msg.obj;
				String mContact = contact.getName() + "\n" + contact.getMobilePhone();
				contactDialog = ContactBuilder.setTitle("来电联系人").setMessage(mContact).create();
				// 窗口权限
				contactDialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				contactDialog.show();
				break;
			case CLOSE_DIALOG:
				closeDialog();
				break;
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}
	}

	// 关闭窗口
	private void closeDialog() {
		// The null checks cover idle or off-hook states that arrive before any dialog has been
		// created.
		if (accountDialog != null) {
			accountDialog.dismiss();
		}
		if(contactDialog != null){
			contactDialog.dismiss();
		}
	}
}
