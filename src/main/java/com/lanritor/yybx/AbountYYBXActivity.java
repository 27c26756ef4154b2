/*
 * Shows the app's About screen with the installed version name and, when there is a session,
 * whether the server reports a newer build. initView wires everything up. It reads the installed
 * versionCode through getVersionCode and compares it with LocalData's product version. That
 * decides whether the update marker is shown and whether tapping the check-version row opens the
 * update dialog. Confirming that dialog hands the download URL to DownAPKService. The phone row
 * opens the dialer with the number shown on screen.
 */
package com.lanritor.yybx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvoza.application.LocalData;
import com.belvoza.downapk.DownAPKService;
import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

public class AbountYYBXActivity extends MyBaseActivity  {
	private TextView tv;
	private ImageView img;
	private ImageView back;
	private TextView phone;
	private RelativeLayout checkver_rl;
	private TextView versions_tv;
	private AlertDialog.Builder updateDialog;
	/**
	 * Installed versionCode, set only when a session exists. With no session it stays 0, so the
	 * check-version click treats any product version above 0 as newer.
	 */
	private int version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.about_yybx_activity);
		initView();
	}
	void initView()
	{
		checkver_rl = (RelativeLayout)findViewById(R.id.checkver_rl);
		tv = (TextView) findViewById(R.id.tv);
		img = (ImageView)findViewById(R.id.img);
		back = (ImageView)findViewById(R.id.back);
		phone = (TextView)findViewById(R.id.phone);
		img.setVisibility(View.GONE);
		versions_tv = (TextView)findViewById(R.id.versions_tv);
		// The dialog builder is configured once here and reused on every check-version click. It
		// is not cancelable, so only its two buttons close it.
		updateDialog = new AlertDialog.Builder(this);
		updateDialog.setTitle("更新提示");
		updateDialog.setMessage(LocalData.getIntance().getSignal_language());
		updateDialog.setPositiveButton("确定", updateDialogListener);
		updateDialog.setNegativeButton("取消", updateDialogListener);
		updateDialog.setCancelable(false);
		// The version comparison runs only for a non-empty session id. Otherwise the default
		// "latest version" text and the hidden image from the layout stay as they are.
		if(!LocalData.getIntance().getSessionId().equals("")){
			version = getVersionCode(this);
			String name = "";
			try {
				name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			tv.setText("当前已经是最新版本!");
			versions_tv.setText("优优贝讯"+name);
			// The product version string must parse as an integer, or Integer.valueOf throws.
			// Example: installed versionCode 5 and product version "6" gives 6 > 5, so the update
			// image and the "new version" text are shown.
			Integer productVersion = Integer.valueOf(LocalData.getIntance().getProductVersion());
			if(productVersion>version)
			{
				if(Integer.valueOf(LocalData.getIntance().getProductVersion())>version)
				{
					img.setVisibility(View.VISIBLE);
					tv.setText("有新版本");
					}
				}
			}
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbountYYBXActivity.this.finish();
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 ClickEffectUtil   clickEffectUtil=  ClickEffectUtil.getClickEffectUtil();
				   if(!clickEffectUtil.isFastDoubleClick()) {
				// The dial intent only pre-fills the number taken from the phone TextView. The
				// user still has to place the call.
				Intent myIntentDial = new Intent("android.intent.action.DIAL",Uri.parse("tel:"+phone.getText().toString()));
				myIntentDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AbountYYBXActivity.this.startActivity(myIntentDial);
			   }
			}
		});
		checkver_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The product version is re-read on each click rather than cached, so the dialog
				// reflects LocalData's current value. The fast-double-click guard stops the dialog
				// from being shown twice.
				Integer productVersion =Integer.valueOf(LocalData.getIntance().getProductVersion());
				if(productVersion>version)
				{
					 ClickEffectUtil   clickEffectUtil=  ClickEffectUtil.getClickEffectUtil();
					   if(!clickEffectUtil.isFastDoubleClick()) {
					updateDialog.show();
					}
				}
			}
		});
	}

	/**
	 * Returns the versionCode from this package's PackageInfo. If the package cannot be found, it
	 * falls back to 0 after printing the stack trace.
	 */
	static int getVersionCode(Context context)
	{
		int versionCode = 0;
		try {
			versionCode	= context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		return versionCode;
	}
	DialogInterface.OnClickListener updateDialogListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
		
			// The positive button starts DownAPKService with the download URL under the "apk_url"
			// extra and shows a toast. The negative button only closes the dialog.
			if(which == DialogInterface.BUTTON_POSITIVE){ 
				   Intent intent1 = new Intent(AbountYYBXActivity.this,DownAPKService.class); 
			 	   intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			 	   intent1.putExtra("apk_url", LocalData.getIntance().getDownload_url());
			 	   AbountYYBXActivity.this.startService(intent1);
			 	  Toast.makeText(AbountYYBXActivity.this, "正在后台进行下载，稍后会自动安装", Toast.LENGTH_SHORT).show();
			 	   dialog.dismiss();  
				   dialog.cancel();  
				   
			}else if(which == DialogInterface.BUTTON_NEGATIVE){ 
				   dialog.dismiss();  
				   dialog.cancel();  
			}
		}
	}; 
}
