/*
 * Settings screen that shows and edits preferences kept in the SharedPreferences file named by
 * crmApplication.properties. Butter Knife fills the view fields and wires the three buttons.
 * onCreate attaches the change listeners before restoring saved values, so the restore step can
 * itself fire them. Every change updates a static field on crmApplication and commits the matching
 * preference at once. Two of the switches also start or stop a service, and quit and logout share
 * close(), which stops both services, finishes the tracked activities and clears the saved login.
 */
package com.torladex.crm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torladex.crm.MainActivity;
import com.torladex.crm.R;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.User;
import com.torladex.crm.server.TelephonyServer;
import com.torladex.crm.server.VersionUpdateServer;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.ServiceUtils;

public class SettingActivity extends Activity {
	@Bind(R.id.sp_dialog_size)
	Spinner spDialogSize;
	@Bind(R.id.switch_version_update_notify)
	Switch switchVersionUpdateNotify;
	@Bind(R.id.sp_content_size)
	Spinner spContentSize;
	@Bind(R.id.switch_phone_listener)
	Switch switchPhoneListener;
	@Bind(R.id.switch_login_auto)
	Switch switchLoginAuto;
	@Bind(R.id.switch_show_sliddingmenu)
	 Switch switchShowSliding;
	/**
	 * These are the spinner labels; the listener switches hard-code the same numbers by position,
	 * so changing an entry here also needs the matching case below.
	 */
	String[] dialogSize = {"5", "10", "15", "20", "30"};
	String[] contentSize = {"15", "20", "30", "50", "100"};
	ArrayAdapter<String> dialogAdapter;
	ArrayAdapter<String> contentAdapter;
	/**
	 * One editor is shared by all listeners, and every change is committed immediately rather than
	 * when the screen is left.
	 */
	SharedPreferences save;
	SharedPreferences.Editor editor;
	TextView tvTitle;
	Contents con;
	private AlertDialog infoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ButterKnife.bind(this);
		// Registering in the app-wide list lets close() finish this screen along with the others.
		crmApplication.activitys.add(this);
		dialogAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, dialogSize);
		contentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, contentSize);

		spContentSize.setAdapter(contentAdapter);
		spDialogSize.setAdapter(dialogAdapter);

		save = getSharedPreferences(crmApplication.properties, Context.MODE_APPEND);
		editor = save.edit();
		// The listeners are attached before readPreferences runs. A restored switch that differs
		// from its layout state therefore fires its listener, which rewrites the same value and
		// may start or stop a service.
		setViewsListener();

		readPreferences();

		tvTitle = (TextView) findViewById(R.id.tv_setting_title);
		FontUtils.setTypeface(this, tvTitle);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View infoLayout = getLayoutInflater().inflate(R.layout.dialog_version_info, null);
		// The dialog is built once here and only shown later by showVersionInfo; being cancelable,
		// it closes with the back key.
		infoDialog = builder.setView(infoLayout).setCancelable(true).create();
	}

	private void readPreferences() {
		// Every switch defaults to on when no value has been saved yet.
		switchShowSliding.setChecked(save.getBoolean("show_slidingmenu", true));
		switchLoginAuto.setChecked(save.getBoolean("longin_auto", true));
		switchPhoneListener.setChecked(save.getBoolean("phone_listener", true));
		switchVersionUpdateNotify.setChecked(save.getBoolean("version_update_notify", true));
		contentAdapter.notifyDataSetChanged();
		// Saved values are spinner positions, not sizes, so with nothing saved, position 0 selects
		// 15 for content and 5 for dialogs.
		spContentSize.setSelection(save.getInt(crmApplication.CONTENT_PAGE_SIZE, 0));
		dialogAdapter.notifyDataSetChanged();
		spDialogSize.setSelection(save.getInt(crmApplication.DIALOG_PAGE_SIZE, 0));

	}

	private void setViewsListener() {
		spContentSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position maps to the size listed in contentSize (position 3 sets 50), and
				// the position, not the size, is what gets saved.
				switch (position) {
					case 0:
						crmApplication.content_page_size = 15;
						break;
					case 1:
						crmApplication.content_page_size = 20;
						break;
					case 2:
						crmApplication.content_page_size = 30;
						break;
					case 3:
						crmApplication.content_page_size = 50;
						break;
					case 4:
						crmApplication.content_page_size = 100;
						break;
					default:
						break;
				}
				editor.putInt(crmApplication.CONTENT_PAGE_SIZE, position);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected the saved position falls back to 0, but the static size
				// keeps its last value.
				editor.putInt(crmApplication.CONTENT_PAGE_SIZE, 0);
				editor.commit();
			}
		});
		spDialogSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
					case 0:
						crmApplication.dialog_page_size = 5;
						break;
					case 1:
						crmApplication.dialog_page_size = 10;
						break;
					case 2:
						crmApplication.dialog_page_size = 15;
						break;
					case 3:
						crmApplication.dialog_page_size = 20;
						break;
					case 4:
						crmApplication.dialog_page_size = 30;
						break;
					default:
						break;
				}
				editor.putInt(crmApplication.DIALOG_PAGE_SIZE, position);
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				editor.putInt(crmApplication.DIALOG_PAGE_SIZE, 0);
				editor.commit();
			}
		});
		switchShowSliding.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				crmApplication.show_slidingmenu = isChecked;
				editor.putBoolean("show_slidingmenu", isChecked);
				editor.commit();
			}
		});
		switchLoginAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				crmApplication.longin_auto = isChecked;
				editor.putBoolean("longin_auto", isChecked);
				editor.commit();
			}
		});
		switchPhoneListener.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				crmApplication.phone_listener = isChecked;
				// The service is looked up by its fully qualified class name, so this string must
				// follow any rename of TelephonyServer. It is started or stopped only when its
				// running state disagrees with the switch.
				if (!isChecked && ServiceUtils.isServiceWork(SettingActivity.this, "com.torladex.crm.server.TelephonyServer")) {
					Intent intent = new Intent(SettingActivity.this, TelephonyServer.class);
					stopService(intent);
				} else if (isChecked && !ServiceUtils.isServiceWork(SettingActivity.this, "com.torladex.crm.server.TelephonyServer")) {
					Intent intent = new Intent(SettingActivity.this, TelephonyServer.class);
					startService(intent);
				}
				editor.putBoolean("phone_listener", isChecked);
				editor.commit();
			}
		});
		switchVersionUpdateNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				crmApplication.version_update_notify = isChecked;
				// This follows the same pattern as the phone switch, applied to the version update
				// service.
				if (!isChecked && ServiceUtils.isServiceWork(SettingActivity.this, "com.torladex.crm.server.VersionUpdateServer")) {
					Intent intent = new Intent(SettingActivity.this, VersionUpdateServer.class);
					stopService(intent);
				} else if (isChecked && !ServiceUtils.isServiceWork(SettingActivity.this, "com.torladex.crm.server.VersionUpdateServer")) {
					Intent intent = new Intent(SettingActivity.this, VersionUpdateServer.class);
					startService(intent);
				}
				editor.putBoolean("version_update_notify", isChecked);
				editor.commit();
			}
		});
	}

	public void close() {
		if (ServiceUtils.isServiceWork(this, "com.torladex.crm.server.VersionUpdateServer")) {
			Intent intent = new Intent(SettingActivity.this, VersionUpdateServer.class);
			stopService(intent);
		}
		if (ServiceUtils.isServiceWork(this, "com.torladex.crm.server.TelephonyServer")) {
			Intent intent = new Intent(SettingActivity.this, TelephonyServer.class);
			stopService(intent);
		}
		// This finishes every activity registered in crmApplication.activitys, including this one;
		// finish only schedules closing, so the lines below still run.
		for (int i = 0; i < crmApplication.activitys.size(); i++) {
			crmApplication.activitys.get(i).finish();
		}
		// The saved username and password keys are removed from the same preferences file before
		// the backend session is logged out.
		editor.remove("username");
		editor.remove("password");
		editor.commit();
		User.logOut(this);
	}

	@OnClick(R.id.btn_quit)
	public void quit(View view) {
		close();
	}

	@OnClick(R.id.btn_logout)
	public void logout(View view) {
		close();
		// MainActivity is started only after close() has finished the tracked activities, so it
		// opens as a fresh screen.
		Intent intent = new Intent(SettingActivity.this, MainActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_show_version_info)
	public void showVersionInfo(View view) {
		infoDialog.show();
	}
}
