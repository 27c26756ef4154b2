/*
 * Runs once when the process starts: onCreate stores static references to itself, initialises the
 * DemoHXSDKHelper, and then sets up the global ImageLoader configuration. The user name, password
 * and logout methods all delegate to that helper, so they work on the helper's state rather than
 * on fields of this class. Beside that it keeps process-wide caches in static fields: a nickname
 * map, a head map, a list of consult maps, and a received-message count. Each getter creates an
 * empty container on first use, and each setter clears the existing container and copies the
 * argument into it, so references handed out earlier see the new contents. getInstance and
 * applicationContext stay null until onCreate has run.
 */
package com.belvoza.application;

import android.app.Application;
import android.content.Context;

import com.easemob.EMCallBack;
import com.belvoza.huanxin.DemoHXSDKHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局变量
 */
public class LYApplication extends Application {
	
	/**
	 * Assigned in onCreate, so it is null for code that runs before the application object is
	 * created.
	 */
	public static Context applicationContext;
	private static LYApplication instance;

	private static HashMap<String, String> nickname = null;  //存储环信用户id键值对
	private static HashMap<String, String> head_huanxin = null; 
	private static ArrayList<HashMap<String, String>> consult = null;  // 存储咨询内容的map 
	
	// login user name
	public final String PREF_USERNAME = "username";

	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";
	/**
	 * Built when the class loads; onCreate later calls onInit on it, before the ImageLoader is
	 * configured.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
		instance = this;
		hxSDKHelper.onInit(applicationContext);

		// 初始化ImageLoader
		initImageLoader(this.getApplicationContext());
	}

	public static LYApplication getInstance() {
		return instance;
	}

	/**
	 * 获取当前登陆用户名
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 * 
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 * 
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 */
	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM,emCallBack);
	}
	
	/**
	 * Images go to a disk cache in the "mBeixun/Cache" directory. Memory caching is limited to 2 *
	 * 1024 * 1024 = 2,097,152 bytes, with three loader threads at priority NORM_PRIORITY - 2 = 3.
	 * Downloads use a 5,000 ms connect timeout and a 30,000 ms read timeout. The configuration
	 * then becomes the global one for the ImageLoader singleton.
	 */
	public static void initImageLoader(Context context) {
		// 缓存文件的目录
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "mBeixun/Cache");
		
		// 构造 ImageLoader 配置信息
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 内存缓存文件的最大长宽
				.memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// 缓存策略
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// 内存缓存的最大值
				.memoryCacheSize(2 * 1024 * 1024)
				// 磁盘缓存的最大值
				.diskCacheSize(100 * 1024 * 1024)
				// 设置缓存文件的个数
				.diskCacheFileCount(100)
				// 设置缓存的目录
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// 超时时间
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.build();
		// 全局初始化此配置
		ImageLoader.getInstance().init(config);
		
	}

	/**
	 * 获取用户环信id对应的昵称
	 */
	public HashMap<String, String> getNickname() {
		// Lazily creates an empty map, so callers never get null and can write into the returned
		// map directly.
		if(nickname==null)
		      nickname=new HashMap<String,String>();
		return nickname;
	}

	/**
	 * 设置用户昵称
	 */
	public void setNickname(HashMap<String, String> nickname) {
		// The container is created if needed and then refilled in place; a null argument makes
		// putAll throw after the map has already been cleared.
		if(LYApplication.nickname==null)
			LYApplication.nickname=new HashMap<String, String>();
		// this.nickname names the static field, not the parameter, because a field qualified this
		// way is not shadowed by the parameter of the same name.
		this.nickname.clear();
		this.nickname.putAll(nickname);
		
	}
	/**
	 * 获取用户环信id对应的头像
	 */
	public HashMap<String, String> getHead_huanxin() {
		if(head_huanxin==null)
	      head_huanxin=new HashMap<String,String>();
		return head_huanxin;
	}

	/**
	 * 设置用户头像
	 */
	public void setHead_huanxin(HashMap<String, String> head_huanxin) {
		// Same clear-and-copy refill as setNickname, applied to the static head map.
		if(LYApplication.head_huanxin==null)
			LYApplication.head_huanxin=new HashMap<String, String>();
		this.head_huanxin.clear();
		this.head_huanxin.putAll(head_huanxin);
		
	}
	
	
	
	
	/**
	 * 获取当前用户聊天过的咨询内容
	 */
	public ArrayList<HashMap<String,String>> getConsult() {
		// Lazily creates an empty list, so callers never receive null.
		if(consult==null)
			consult=new ArrayList<HashMap<String,String>>();
			return consult;
	}

	/**
	 * 设置当前用户聊天的咨询内容
	 */
	public void setConsult(ArrayList<HashMap<String, String>> consult) {
		// Refills the shared list in place, so earlier references returned by getConsult see the
		// new entries.
		if(LYApplication.consult==null)
			LYApplication.consult=new ArrayList<HashMap<String, String>>();
		this.consult.clear();
		this.consult.addAll(consult);
		
	}
	//记录接受信息计数
	private static int messageCount=0;
	public int getMessageCount() {
		return messageCount;
	}
	/**
	 * Negative values are ignored: setMessageCount(-1) leaves the count unchanged, while 0 resets
	 * it.
	 */
	public void setMessageCount(int messageCount) {
		if(messageCount>=0)
			LYApplication.messageCount = messageCount;
	}

	
	
}
