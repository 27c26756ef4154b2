package com.lidroid.xutils.http;

/**
 * 替身：xUtils 2 的 ResponseInfo，result 是请求的结果（下载时为文件）。
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
