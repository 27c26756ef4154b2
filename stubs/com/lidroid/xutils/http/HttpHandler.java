package com.lidroid.xutils.http;

/**
 * 替身：xUtils 2 的 HttpHandler，一次下载的句柄。cancel() 后下载线程停下，
 * 并在主线程回调一次 onCancelled。
 */
public class HttpHandler<T> {
	private volatile boolean cancelled = false;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
