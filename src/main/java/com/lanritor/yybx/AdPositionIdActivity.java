/*
 * A splash screen that loads the welcome layout and, after a one-second delay, opens GuideActivity
 * and finishes itself. It makes sure the shared ImageLoader is initialised before use. While it is
 * showing, the back key uses a two-press exit: the first press arms the isExit flag and the second
 * press within two seconds exits the whole app.
 */
package com.lanritor.yybx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvoza.tool.SysApplication;
import com.belvoza.tool.Util;
import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdPositionIdActivity extends Activity {
private ImageLoader imageLoader;
private DisplayImageOptions options;
private ImageView img;
private boolean autoLogin = false;
public static Context context;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if(!ImageLoader.getInstance().isInited())
	 {
		Util.initImageLoader(this);
	 }
	imageLoader = ImageLoader.getInstance();
	options = Util.initDisplayOptions();
	setContentView(R.layout.welcome_activity);
	img = (ImageView)findViewById(R.id.img);
	SysApplication.getInstance().addActivity(this);
	
	Toast.makeText(this, "广告页", 400).show();
	// Finishing right after starting GuideActivity keeps this screen off the back stack.
	new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(AdPositionIdActivity.this,GuideActivity.class));
			finish();
		}
	},1000);
}
@Override
public Resources getResources() {
    Resources res = super.getResources();    
    Configuration config=new Configuration();    
    config.setToDefaults();    
    res.updateConfiguration(config,res.getDisplayMetrics() );
    return res;
}
private boolean isExit = false;
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	 switch(keyCode)
       {
       case KeyEvent.KEYCODE_BACK: 
            // Returning false after exit() means the back key never reaches super, so one press
            // alone does not close the activity.
            exit();
            break;
       default:
            return super.onKeyDown(keyCode, event);
       }
    return false;                       
}
private void exit(){      
    // First press: set the flag, show the hint and schedule exitHandler to clear the flag after
    // 2000 ms. A second press before then calls SysApplication's exit.
    if(!isExit){
        isExit = true; 
        Toast.makeText(this, R.string.back_agin_exit, Toast.LENGTH_SHORT).show();
        exitHandler.sendEmptyMessageDelayed(0, 2000);
        }
    else{ 
         SysApplication.getInstance().exit();
         System.gc();            
    }
}
/**
 * Its only job is to re-arm the two-press exit by resetting isExit when the delayed message
 * arrives.
 */
Handler exitHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		isExit =false;
	};
};
}
