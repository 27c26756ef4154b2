package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 替身：xUtils 2 的 HttpUtils，只有下载。用 HttpURLConnection 在后台线程把 url 下载到 target，
 * 开始、进度、成功、失败、取消都回到主线程报告。autoResume、autoRename 不实现：总是从头下载到 target。
 */
public class HttpUtils {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler<File> download(final String url, final String target,
			boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			public void run() {
				File file = new File(target);
				HttpException error = null;
				try {
					File parent = file.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						int code = conn.getResponseCode();
						if (code >= 300) {
							throw new HttpException(code + " " + conn.getResponseMessage());
						}
						long total = conn.getContentLength();
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buf = new byte[8192];
							long current = 0, last = 0;
							int n;
							while (!handler.isCancelled() && (n = in.read(buf)) != -1) {
								out.write(buf, 0, n);
								current += n;
								// 进度最多每200毫秒报告一次，下完时必报
								long now = System.currentTimeMillis();
								if (now - last >= 200 || current == total) {
									last = now;
									postLoading(handler, callBack, total, current);
								}
							}
						} finally {
							out.close();
							in.close();
						}
					} finally {
						conn.disconnect();
					}
				} catch (HttpException e) {
					error = e;
				} catch (IOException e) {
					error = new HttpException(e);
				}
				postResult(handler, callBack, file, error);
			}
		}).start();
		return handler;
	}

	private void postLoading(final HttpHandler<File> handler,
			final RequestCallBack<File> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onLoading(total, current, false);
				}
			}
		});
	}

	// 结束时只报告一次：已取消则 onCancelled，否则失败或成功
	private void postResult(final HttpHandler<File> handler,
			final RequestCallBack<File> callBack, final File file, final HttpException error) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (handler.isCancelled()) {
					callBack.onCancelled();
				} else if (error != null) {
					callBack.onFailure(error, error.getMessage());
				} else {
					callBack.onSuccess(new ResponseInfo<File>(file));
				}
			}
		});
	}
}
