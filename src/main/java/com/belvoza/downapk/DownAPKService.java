/*
 * Downloads one APK in the background and hands it to the system installer. onCreate picks and
 * creates the download folder, and each onStartCommand passes the "apk_url" extra to DownFile. The
 * xUtils callbacks then drive a single notification from start, through progress, to completion.
 * The static mDownLoadHelper is the shared guard: while it is non-null, new start requests are
 * ignored, and onSuccess and onFailure reset it so a later request can download again.
 */
package com.belvoza.downapk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belvoza.http.Port;
import com.belvoza.yybx.R;

import java.io.File;
import java.text.DecimalFormat;

public class DownAPKService extends Service {
	/**
	 * Every notify and cancel uses this one ID, so each update replaces the same notification
	 * instead of stacking new ones.
	 */
	private final int NotificationID = 0x10000;
	private String APK_url = "", APK_dir = "";
	/**
	 * Static so the guard outlives a single service instance; it is non-null only between DownFile
	 * starting a download and onSuccess or onFailure clearing it.
	 */
	private static HttpHandler<File> mDownLoadHelper = null;
	private NotificationManager mNotificationManager = null;
	/**
	 * Created in onStart and reused by the later callbacks, which change only the parts that
	 * differ before posting again.
	 */
	private NotificationCompat.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initAPKDir();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system can restart the service with a null intent, and then there is no URL to
		// fetch.
		if (intent != null) {
			APK_url = intent.getStringExtra("apk_url");
			// Every download targets the fixed name yybx inside APK_dir, so all requests aim at
			// the same path.
			DownFile(APK_url, APK_dir + File.separator + "yybx");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Runs once from onCreate, so APK_dir is set before any onStartCommand builds a target path
	 * from it. External storage is used when mounted, otherwise the app's private files folder,
	 * with the same subfolder in both.
	 */
	private void initAPKDir() {
		if (!isHasSdcard()) {
			APK_dir = getApplicationContext().getFilesDir().getAbsolutePath()
					+ "/mBeixun/download/";
		} else {
			APK_dir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/mBeixun/download/";
		}
		File destDir = new File(APK_dir);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
	}

	private boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		// "mounted" is the value of Environment.MEDIA_MOUNTED and the only state treated as
		// usable; read-only or removed storage falls back to internal storage.
		if (status.equals("mounted")) {
			return true;
		} else {
			return false;
		}
	}

	private void DownFile(String file_url, String target_name) {
		// A request that arrives while a download is running is dropped without any message, and
		// its URL is not kept.
		if (mDownLoadHelper == null) {
			HttpUtils httpUtils = new HttpUtils();
			mDownLoadHelper = httpUtils.download(file_url, target_name, true,
					true, new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							builder = new NotificationCompat.Builder(
									getApplicationContext());
							// 设置小图标
							builder.setSmallIcon(R.drawable.icon_beixun);
							// 设置状态栏提示文字
							builder.setTicker("\u6b63\u5728\u4e0b\u8f7d\u65b0\u7248\u672c");
							// 设置通知标题和内容
							builder.setContentTitle(getApplicationName());
							builder.setContentText("\u6b63\u5728\u4e0b\u8f7d,\u8bf7\u7a0d\u540e...");
							builder.setNumber(0);
							// 点击过后自动清除该消息提示
							builder.setAutoCancel(true);
							mNotificationManager.notify(NotificationID,
									builder.build());
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							int x = Long.valueOf(current).intValue();
							int totalS = Long.valueOf(total).intValue();
							// false keeps the bar determinate, filled to current out of total; the
							// percentage text from getPercent goes in the info slot.
							builder.setProgress(totalS, x, false);
							builder.setContentInfo(getPercent(x, totalS));
							mNotificationManager.notify(NotificationID,
									builder.build());
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							mDownLoadHelper = null;
							// Install intent: a VIEW action on the file URI with the APK MIME
							// type. NEW_TASK is required to start an activity from a service
							// context.
							Intent intent = new Intent("android.intent.action.VIEW");
							Uri uri = Uri.fromFile(new File(responseInfo.result.getPath()));
							intent.setDataAndType(uri,"application/vnd.android.package-archive");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							PendingIntent mPendingIntent = PendingIntent.getActivity( DownAPKService.this, 0, intent, 0);
							builder.setContentText("\u4e0b\u8f7d\u5b8c\u6210,\u8bf7\u70b9\u51fb\u5b89\u88c5");
							builder.setContentIntent(mPendingIntent);
					        mNotificationManager.notify(NotificationID, builder.build()); 
					        Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
					        vibrator.vibrate(1000);
					     
					        // stopSelf only asks for the stop, and the service is torn down later,
					        // so the startActivity below still runs.
					        stopSelf();
					     // 执行动作	
					        startActivity(intent);
					        // The notification is removed right after the installer is launched,
					        // so the tap-to-install intent set above only matters in between.
					        mNotificationManager.cancel( NotificationID);						
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							mDownLoadHelper = null;
							// With no network the failure is reported by a toast. Otherwise a file
							// left at the fixed external path by an earlier download is installed
							// instead.
							boolean connect = Port.isConnect(DownAPKService.this);//可以检测网络
							if (!connect) {
								Toast.makeText(getApplicationContext(), "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
							}else{
								File file = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/mBeixun/download/yybx");
								if (file.exists()) {
									//直接安装
									Intent intent = new Intent("android.intent.action.VIEW");
									Uri uri = Uri.fromFile(file);
									intent.setDataAndType(uri,"application/vnd.android.package-archive");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									PendingIntent mPendingIntent = PendingIntent.getActivity( DownAPKService.this, 0, intent, 0);
									builder.setContentText("\u6b63\u5728\u5b89\u88c5\uff0c\u8bf7\u7a0d\u540e...");
									builder.setContentIntent(mPendingIntent);
							        mNotificationManager.notify(NotificationID, builder.build()); 
							        Vibrator vibrator=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
							        vibrator.vibrate(1000);
							        stopSelf();
							     // 执行动作	
							        startActivity(intent);
							        mNotificationManager.cancel( NotificationID);						
								}else {
									Toast.makeText(getApplicationContext(), "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01", Toast.LENGTH_SHORT).show();
								}
								// Runs after either branch, so the notification is gone whether or
								// not an old file was found.
								mNotificationManager.cancel(NotificationID);
							}
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							mDownLoadHelper.cancel();
						}
					});
		}
	}

	/**
	 * Divides in double, so the fraction survives: 512 of 2048 gives 0.25, which the 0.00% pattern
	 * multiplies by 100 and prints as 25.00%; 1 of 3 prints as 33.33%.
	 */
	private String getPercent(int x, int total) {
		String result = "";// 接受百分比的值
		double x_double = x * 1.0;
		double tempresult = x_double / total;
		// 百分比格式，后面不足2位的用0补齐 0.00%
		DecimalFormat df1 = new DecimalFormat("0.00%");
		result = df1.format(tempresult);
		return result;
	}

	/**
	 * 方法描述：getApplicationName方法, 获取应用程序名称
	 */
	private String getApplicationName() {
		// Reads the label the package manager reports for this app; onStart uses it as the
		// notification title.
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
	}
}
