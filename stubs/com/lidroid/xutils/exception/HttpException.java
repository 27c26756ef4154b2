package com.lidroid.xutils.exception;

/**
 * 替身：xUtils 2 的 HttpException（下载失败的原因）。
 */
public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
