/*
 * Main screen after login, with a left sliding menu whose items swap list and settings fragments
 * into one content frame and record the choice in position. The add button reads position to open
 * the matching add screen. The header shows the current user's name and avatar. The avatar is read
 * first from a cache file named UserPhoto, otherwise loaded from its URL, and the cached copy is
 * refreshed whenever a new photo is uploaded. Each resume starts or stops two background services
 * to match application-wide flags.
 */
package com.torladex.crm.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UpdateListener;

import com.bmob.BmobProFile;
import com.bmob.btp.callback.UploadListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torladex.crm.R;
import com.torladex.crm.crmApplication;
import com.torladex.crm.entity.User;
import com.torladex.crm.fragment.AccountFragment;
import com.torladex.crm.fragment.AccountMapFragment;
import com.torladex.crm.fragment.ActivityFragment;
import com.torladex.crm.fragment.ChangePasswordFragment;
import com.torladex.crm.fragment.ChangeUserinfoFragment;
import com.torladex.crm.fragment.ContactFragment;
import com.torladex.crm.fragment.ProductFragment;
import com.torladex.crm.fragment.SalesOrderFragment;
import com.torladex.crm.utils.FontUtils;
import com.torladex.crm.utils.GloblConsts;
import com.torladex.crm.utils.ServiceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Contents extends FragmentActivity implements GloblConsts{
	/**
	 * All fragments are built once in setViews and reused, so each menu switch replaces the frame
	 * with the same instance rather than a new one.
	 */
	private ChangeUserinfoFragment fragUserinfo;
	private ProductFragment fragProduct;
	private ChangePasswordFragment fragPassword;
	private SalesOrderFragment fragSalesOrder;
	private ActivityFragment fragActivity;
	private ContactFragment fragContact;
	private TextView tvTitle;
	private Intent intent;
	private CircleImageView civPhoto;
	private TextView tvName;
	private ImageView ivBack;
	private TextView tvSet;
	private ImageView ivSet;

	private TextView tvAdd;
	/**
	 * Index of the screen now shown: 0 to 4 are the lists that have an add screen, 5 to 7 are the
	 * info, password and map screens; doClick writes it and addRecord reads it.
	 */
	private Integer position = 0;
	private AccountFragment fragAccount;
	private AccountMapFragment fragAccountMap;

	private SlidingMenu menu;
	/**
	 * Path of the image chosen for the avatar, read both when the upload starts and again inside
	 * the upload success callback to redraw the photo.
	 */
	private String filePath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contents);
		//设置滑出菜单
		menu = new SlidingMenu(Contents.this);
		menu.setMode(SlidingMenu.LEFT);// 设置menu菜单在左边
		// Leaves a 200 pixel strip of the content visible while the menu is open.
		menu.setBehindOffset(200);
		menu.setMenu(R.layout.slidingmenu_left);
		menu.attachToActivity(Contents.this, SlidingMenu.SLIDING_CONTENT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		// The menu is opened here unconditionally; the show_slidingmenu check below decides the
		// state the user finally sees.
		menu.showMenu();
		// Must run before the transaction below, because fragAccount and the header views are null
		// until setViews assigns them.
		setViews();
		position = 0;
		// Starts on the customer list so the screen agrees with position 0 and the add button
		// opens the add-customer screen.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragAccount).commit();
		tvTitle.setText("客户列表");
		FontUtils.setTypeface(this, tvTitle);
		if(crmApplication.show_slidingmenu){//设置是否第一时间显示菜单
			menu.showMenu();
		}else{
			menu.showContent();
		}
		showUserInfo();
		//保存公司id
		crmApplication.companyId = BmobUser.getCurrentUser(this,User.class).getCompanyId();
		crmApplication.activitys.add(this);
		
		// Greys the settings label while the gear icon is pressed and restores it on release;
		// returning false leaves the event unconsumed, so the icon's own handling still runs.
		ivSet.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					tvSet.setTextColor(Color.parseColor("#cccccc"));
					break;
				case MotionEvent.ACTION_UP:
					tvSet.setTextColor(Color.parseColor("#333333"));
					break;
				}
				return false;
			}
		});
	}
	
	/**
	 * Fills the header from the current user, skipping the name when it is empty; a cached avatar
	 * file wins over the network, and only when no cache exists is the URL both displayed and
	 * downloaded to fill the cache for the next call.
	 */
	public void showUserInfo(){
		User user = User.getCurrentUser(this, User.class);
		if(!TextUtils.isEmpty(user.getRealname())){
			tvName.setText(user.getRealname());
			FontUtils.setTypeface(this, tvName);
		}
		File file = new File(crmApplication.context.getCacheDir(),
				"UserPhoto");
		if(file.exists()){
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			civPhoto.setImageBitmap(bitmap);
		}else{
			//判断此人是否有头像，若有，则网络加载到UI，并保存此头像在本地
			if(!TextUtils.isEmpty(user.getUrl())){
				ImageLoader.getInstance().displayImage(user.getUrl(), civPhoto);
				//新建子线程下载头像并保存到本地
				new Thread(){
					@Override
					public void run() {
						saveImageToLocal();
					}
				}.start();
			}
		}
	}
	
	/**
	 * Fetches the avatar URL, decodes the stream into a bitmap and hands it to savePhotoToLocal;
	 * exceptions are only printed, so the cache stays empty and the next showUserInfo retries from
	 * the network.
	 */
	public void saveImageToLocal(){
		URL url;
		try{
			User user = User.getCurrentUser(this, User.class);
			url  = new URL(user.getUrl());
			if(url.openConnection()!=null){
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				Bitmap bitmap = 	BitmapFactory.decodeStream(bis);
				bis.close();
				savePhotoToLocal(bitmap);
			}
			
		}catch(MalformedURLException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public void setViews() {
		fragAccount = new AccountFragment();
		fragActivity = new ActivityFragment();
		fragContact = new ContactFragment();
		fragSalesOrder = new SalesOrderFragment();
		fragProduct = new ProductFragment();
		fragUserinfo = new ChangeUserinfoFragment();
		fragPassword = new ChangePasswordFragment();
		fragAccountMap = new AccountMapFragment();
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvAdd = (TextView) findViewById(R.id.tv_add);
		civPhoto = (CircleImageView) findViewById(R.id.civ_user_image_photo);
		tvName = (TextView) findViewById(R.id.tv_realname);
		tvSet = (TextView) findViewById(R.id.tv_set);
		ivSet = (ImageView) findViewById(R.id.iv_set);
	}
	@Override
	protected void onResume() {
		super.onResume();
		telephonyInListener();
		versionUpdateListener();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The break key moves the whole task to the background; the event still goes to the
		// superclass afterwards.
		if(keyCode == KeyEvent.KEYCODE_BREAK){
			moveTaskToBack(true);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches on the clicked view's id; each menu entry sets position, swaps the fragment, sets
	 * the title, shows the add button only for the five list screens and toggles the menu closed.
	 * For example tapping tv_order sets position 3, so a later tap on tv_add opens
	 * AddOrderActivity.
	 */
	public void doClick(View view){
		switch(view.getId()){
		case R.id.tv_account:
			position = 0;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragAccount).commit();
			tvTitle.setText("客户列表");
			tvAdd.setVisibility(View.VISIBLE);
			menu.toggle();
			break;
		case R.id.tv_contact:
			position = 1;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragContact).commit();
			tvTitle.setText("联系人列表");
			tvAdd.setVisibility(View.VISIBLE);
			menu.toggle();
			break;
		case R.id.tv_activity:
			position = 2;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragActivity).commit();
			tvTitle.setText("活动列表");
			tvAdd.setVisibility(View.VISIBLE);
			menu.toggle();
			break;
		case R.id.tv_order:
			position = 3;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragSalesOrder).commit();
			tvTitle.setText("订单列表");
			tvAdd.setVisibility(View.VISIBLE);
			menu.toggle();
			break;
		case R.id.tv_product:
			position = 4;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragProduct).commit();
			tvTitle.setText("产品列表");
			tvAdd.setVisibility(View.VISIBLE);
			menu.toggle();
			break;
		case R.id.tv_edit_info:
			position = 5;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragUserinfo).commit();
			tvTitle.setText("修改个人信息");
			tvAdd.setVisibility(View.INVISIBLE);
			menu.toggle();
			break;
		case R.id.tv_editpassword:
			position = 6;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragPassword).commit();
			tvTitle.setText("修改密码");
			tvAdd.setVisibility(View.INVISIBLE);
			menu.toggle();
			break;
		case R.id.tv_account_map:
			position = 7;
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_contents, fragAccountMap).commit();
			tvTitle.setText("客户地图");
			tvAdd.setVisibility(View.INVISIBLE);
			menu.toggle();
			break;
		case R.id.iv_back:
			menu.toggle();
			break;
		case R.id.tv_add:
			addRecord();
			break;
		case R.id.civ_user_image_photo:
			choosePhoto();
			break;
		case R.id.iv_set:
			Intent intent = new Intent(this,SettingActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/***   添加记录  ***/
	public void addRecord(){
		switch(position){
		case 0:
			intent = new Intent(Contents.this,AddAccountActivity.class);
			intent.putExtra("state", "open");
			break;
		case 1:
			intent = new Intent(Contents.this,AddContactActivity.class);
			intent.putExtra("state", "open");
			break;
		case 2:
			intent = new Intent(Contents.this,AddActivityActivity.class);
			intent.putExtra("state", "open");
			break;
		case 3:
			intent = new Intent(Contents.this,AddOrderActivity.class);
			intent.putExtra("state", "open");
			break;
		case 4:
			intent = new Intent(Contents.this,AddProductActivity.class);
			intent.putExtra("state", "open");
			break;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.main_out, R.anim.detail_in);
	}
	//拍照图片的本地路径
	String localPhotoPath;
	/**
	 * Request code that lets onActivityResult recognise the result of the avatar chooser.
	 */
	public static final int CHOOSE_A_PHOTO = 8001;
	/**
	 * 选择头像
	 */
	public void choosePhoto() {
		//选择本地图片
		Intent choosePhotoInNativeIntent = new Intent(Intent.ACTION_PICK);
		// The gallery pick is the chooser's main target and the camera is added through
		// EXTRA_INITIAL_INTENTS, so both appear in one dialog.
		choosePhotoInNativeIntent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		//选择拍照
		Intent chooseTakePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes its picture to a timestamped PNG path in the public pictures
		// directory; the path is kept in localPhotoPath because a capture with EXTRA_OUTPUT can
		// return without a data intent.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),System.currentTimeMillis()+""+".png");
		localPhotoPath = file.getAbsolutePath();
		Uri uri = Uri.fromFile(file);
		chooseTakePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		
		Intent intentChooser = Intent.createChooser(
				choosePhotoInNativeIntent,
				"请选择头像");
		intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				new Intent[] { chooseTakePhotoIntent });
		startActivityForResult(intentChooser, CHOOSE_A_PHOTO);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null data intent is taken as a gallery pick and its content URI is resolved to a
		// file path through the DATA column; a null intent is taken as a camera capture and reuses
		// localPhotoPath.
		if(resultCode == RESULT_OK){
			if(requestCode == CHOOSE_A_PHOTO){
				if(data!=null){
				Uri pickData = data.getData();

				ContentResolver contentResolver = getContentResolver();
				// 获取图片路径
				Cursor cursor = contentResolver.query(pickData,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				// If the query yields no cursor, filePath keeps whatever value it held before.
				if (cursor != null) {
					cursor.moveToFirst();
					filePath = cursor.getString(0);
					cursor.close();
				}
				}else{
					//拍照回来的file
					filePath = localPhotoPath;
				}
				//执行上传操作
				final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				// The bitmap is decoded before the upload starts and made final so the success
				// callback can cache it. On success the photo is shown, the cache file is
				// overwritten, and a User carrying only the new URL updates the current user's
				// record by object id.
				BmobProFile.getInstance(Contents.this).upload(filePath, new UploadListener() {
					
					@Override
					public void onSuccess(String fileName, String url, BmobFile file) {
						Toast.makeText(Contents.this, "上传成功", Toast.LENGTH_SHORT).show();
						//设置圆形图片
						civPhoto.setImageBitmap(BitmapFactory.decodeFile(Contents.this.filePath));
						//保存至本地，并通知数据库修改头像地址
						savePhotoToLocal(bitmap);
						User newUser = new User();
						newUser.setUrl(file.getUrl());
						User currentUser = User.getCurrentUser(Contents.this, User.class);
						newUser.update(Contents.this, currentUser.getObjectId(), new UpdateListener() {
							
							@Override
							public void onSuccess() {	
							}
							
							@Override
							public void onFailure(int code, String msg) {
							}
						});
					}
					
					@Override
					public void onProgress(int progress) {
						//暂不处理
					}
					
					@Override
					public void onError(int statusCode, String errorMsg) {
						// Upload errors are only logged; the displayed avatar and the cache file
						// stay as they were.
						Log.i("tedu","错误代码"+errorMsg);
					}
				});
			}
		}
	}
	/**
	 * 保存头像至本地
	 * @param bitmap
	 */
	public void savePhotoToLocal(Bitmap bitmap){
		// Always overwrites the single cache file that showUserInfo reads first, writing JPEG at
		// quality 100 even though the name has no extension.
		try{
			File f = new File(crmApplication.context.getCacheDir(),
					"UserPhoto");
			if(!f.exists()){
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			Log.i("tedu", "图片目录"+f.getAbsolutePath());
			Log.i("tedu", "本地保存图片成功");
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * 启动监听电话服务
	 */
	public void telephonyInListener(){
		// Keeps the phone listener service in step with the phone_listener flag: started when the
		// flag is on and it is not running, stopped when the flag is off and it is running,
		// otherwise left alone.
		Log.i("tedu", "服务名称："+crmApplication.phoneListenerService.getClass().toString());
		if(crmApplication.phone_listener
				&& !ServiceUtils.isServiceWork(this,
						"com.torladex.crm.server.TelephonyServer")){
			Log.i("tedu", "正在尝试启动电话监听服务");
		startService(crmApplication.phoneListenerService);
		}
		if(!crmApplication.phone_listener
				&& ServiceUtils.isServiceWork(this,
						"com.torladex.crm.server.TelephonyServer")){
			stopService(crmApplication.phoneListenerService);
			Log.i("tedu", "已经启动电话监听服务了，不需要重复启动");
		}
	}
	/**
	 * 启动版本更新服务
	 */
	public void versionUpdateListener(){
		// Same reconciliation as telephonyInListener, driven by version_update_notify and the
		// version update service.
		Log.i("tedu", "服务名称："+crmApplication.versionUpdateServer.getClass().toString());
		if(crmApplication.version_update_notify
				&& !ServiceUtils.isServiceWork(this,
						"com.torladex.crm.server.VersionUpdateServer")){
			Log.i("tedu", "正在尝试启动版本更新服务");
		startService(crmApplication.versionUpdateServer);
		}
		if(!crmApplication.version_update_notify
				&& ServiceUtils.isServiceWork(this,
						"com.torladex.crm.server.VersionUpdateServer")){
			stopService(crmApplication.versionUpdateServer);
			Log.i("tedu", "已经启动版本更新服务了，不需要重复启动");
		}
	}
	
	/**
	 * 显示侧滑菜单
	 */
	public void showMenu(){
		// Public so other code holding this activity can open the sliding menu.
		menu.showMenu();
	}
}
