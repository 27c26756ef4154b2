package com.belvoza.tool;

import android.app.Activity;

/**
 * 大部分界面的基类（各界面自己向SysApplication登记）
 */
public class MyBaseActivity extends Activity {
}
