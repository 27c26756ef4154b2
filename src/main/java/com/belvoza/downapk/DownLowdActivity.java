/*
 * Shows a single update button. Tapping it opens a confirm dialog whose message comes from
 * LocalData, and confirming starts DownAPKService with LocalData's download URL before the screen
 * closes.
 */
package com.belvoza.downapk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.belvoza.application.LocalData;

public class DownLowdActivity extends Activity {
    private Button mButton;
  private AlertDialog.Builder mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mButton = new Button(this);
		mButton.setText("\u66f4\u65b0");
		setContentView(mButton);
		// The builder is kept, and show() builds a fresh dialog from it on each tap.
		mDialog = new AlertDialog.Builder(this);
		mDialog.setMessage(LocalData.getIntance().getSignal_language());
		mDialog.setPositiveButton("\u786e\u5b9a", dialogListener);
		mDialog.setNegativeButton("\u53d6\u6d88", dialogListener);
      mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               mDialog.show();
			}
		});
	}
/**
 * A field initializer, so it is already set when onCreate passes it to the dialog buttons, even
 * though it is declared below.
 */
DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
           Intent intent =new Intent(DownLowdActivity.this,DownAPKService.class);
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
           // The URL is read from LocalData when the button is tapped, so the value current at
           // that moment becomes the apk_url extra that DownAPKService reads.
           intent.putExtra("apk_url", LocalData.getIntance().getDownload_url());
           startService(intent);
           Toast.makeText(DownLowdActivity.this, "\u6b63\u5728\u540e\u53f0\u8fdb\u884c\u4e0b\u8f7d\uff0c\u7a0d\u540e\u4f1a\u81ea\u52a8\u5b89\u88c5", Toast.LENGTH_SHORT).show();
           finish();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			finish();
		}
	}
};

@Override
protected void onDestroy() {
	Intent intent = new Intent(DownLowdActivity.this,DownAPKService.class);
	stopService(intent);
	super.onDestroy();
}

}
