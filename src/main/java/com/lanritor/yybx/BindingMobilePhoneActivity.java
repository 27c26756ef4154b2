/*
 * Displays the bound mobile number passed in the "mobilephone" extra. The change button forwards
 * that displayed number, under the same key, to ChangMobilePhoneActivity. The back button simply
 * finishes.
 */
package com.lanritor.yybx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoza.tool.ClickEffectUtil;
import com.belvoza.tool.MyBaseActivity;
import com.belvoza.tool.SysApplication;
import com.belvoza.yybx.R;

public class BindingMobilePhoneActivity extends MyBaseActivity  {
	private TextView mobile;
	private ImageView back;
	private Button changemobilephone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_mobile_phone_activity);
		SysApplication.getInstance().addActivity(this);
		mobile = (TextView)findViewById(R.id.mobile);
		back = (ImageView)findViewById(R.id.back);
		changemobilephone = (Button)findViewById(R.id.changemobilephone);
		Intent i = this.getIntent();
		if(i!=null)
		{
			mobile.setText(i.getStringExtra("mobilephone"));
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindingMobilePhoneActivity.this.finish();
				
			}
		});
		changemobilephone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 ClickEffectUtil   clickEffectUtil=  ClickEffectUtil.getClickEffectUtil();
				   if(!clickEffectUtil.isFastDoubleClick()) {
				Intent intent = new Intent(BindingMobilePhoneActivity.this,ChangMobilePhoneActivity.class);
				// The number is read back from the TextView, so it is whatever was shown from the
				// incoming extra.
				intent.putExtra("mobilephone", mobile.getText().toString());
				startActivity(intent);
			}
		}
		});
	}
}
