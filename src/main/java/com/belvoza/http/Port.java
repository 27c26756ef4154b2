/*
 * Wraps each backend call the app makes as a POST of form fields, sent through one shared
 * asynchronous HTTP client. Every request method first checks connectivity. When offline it shows
 * a toast and returns. Otherwise it builds a RequestParams from its arguments, sets a ten-second
 * timeout on the shared client and posts to a base path plus an endpoint name. No method returns a
 * value or reads the response, so results reach the caller only through the
 * AsyncHttpResponseHandler it passes in. After sign-in, nearly every call sends the session id
 * under the key sessionId.
 */
package com.belvoza.http;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.belvoza.tool.ImageDownload;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Holds no per-request state: the URL bases are fixed when the object is built and only read
 * afterwards, so the single instance from getInstance can serve every screen.
 */
public class Port {

	/**
	 * Shared by every request method and created on first use by getHttpClientinstance. Each
	 * request sets the timeout on this same object, so a different value set by one call would
	 * apply to every later request.
	 */
	private static AsyncHttpClient CLIENT = null;
	/**
	 * Cached instance handed out by getInstance; it stays null until that method is first called.
	 */
	private static Port port = null;
	// Server address; the system property yybx.host points the app at another server
	public static final String HOST = System.getProperty("yybx.host", "http://203.0.113.10");

	/**
	 * Base address of the user API
	 */
	public final String HTTP_HOME = HOST + "/beizixun/appusers/";

	/**
	 * Parent of HTTP_HOME. Status, topic, friend-list and comment endpoints sit under it in
	 * folders such as appstatus/ or apptopics/, while account endpoints are appended straight to
	 * HTTP_HOME. Both bases end in a slash, so endpoint names are added without a leading one.
	 */
	public final String HTTP_HOME3 = HOST + "/beizixun/";

	// Image base path
	public final String PICTURE_HOME = HOST + "/yybx-imgs/";

	// Share page
	public final String SHARK_URL = "http://www.app-vendor.example/mobile/share.html";

	// Home page
	public final String LY_HOME = "http://www.app-vendor.example";

	// User agreement page
	public final String LY_AGREEMENT_URL = "http://www.app-vendor.example/mobile/protocol.html";

	/**
	 * Returns false exactly when ImageDownload.isNetConnected reports no connection for this
	 * context, and true otherwise. Every request method calls it first, so it alone decides
	 * whether a request is sent.
	 */
	public static Boolean isConnect(Context context) {
		if (!ImageDownload.isNetConnected(context)) {
			return false;
		}
		return true;
	}

	/**
	 * Request a verification code
	 *
	 * @param context
	 * @param mobile
	 * @param attr
	 * @param responseHandler
	 */
	public void messageAuthenticationCode(Context context, String mobile,
			String attr, AsyncHttpResponseHandler responseHandler) {
		// Offline branch: the toast is the only feedback, and responseHandler never gets a
		// callback. A caller that shows a progress indicator must clear it some other way.
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Sent as mobile_no and attr. attr goes to the server unchanged, so its allowed values
			// are whatever the server accepts.
			RequestParams params = new RequestParams();
			params.put("mobile_no", mobile);
			params.put("attr", attr);
			AsyncHttpClient client = Port.getHttpClientinstance();
			// 10 * 1000 is in milliseconds: a request with no answer within ten seconds ends in
			// the handler's failure callback rather than hanging.
			client.setTimeout(10 * 1000);
			// Resolves to HOST followed by /beizixun/appusers/comebackSendCodeServlet.
			client.post(HTTP_HOME
					+ "comebackSendCodeServlet", params, responseHandler);
		}
	}

	/**
	 * Register
	 *
	 * @param context
	 * @param mobile
	 *            mobile number
	 * @param password
	 *            password
	 * @param code
	 *            verification code
	 */
	public void register(Context context, String mobile, String password,
			String code, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// mobile_no is the same key messageAuthenticationCode sends, and the verification code
			// travels under code, as it does in updatephone.
			RequestParams params = new RequestParams();
			params.put("mobile_no", mobile);
			params.put("password", password);
			params.put("code", code);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			// Posted under HTTP_HOME, the account base, with the endpoint name appended exactly as
			// written.
			client.post(HTTP_HOME + "regsiter", params,
					responseHandler);
		}
	}

	/**
	 * Login
	 *
	 * @param context
	 * @param account
	 *            account name
	 * @param password
	 *            password
	 */
	public void login(Context context, String account, String password,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Login identifies the user under the key account, not mobile_no as registration and
			// password reset do.
			RequestParams params = new RequestParams();
			params.put("account", account);
			params.put("password", password);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			// The only endpoint here with a .do suffix, giving HOST + /beizixun/appusers/login.do.
			client.post(HTTP_HOME + "login.do", params,
					responseHandler);
		}
	}

	/**
	 * Reset the password after receiving the verification code
	 *
	 * @param context
	 * @param mobile_no
	 * @param captcha_code
	 * @param new_password
	 * @param responseHandler
	 */
	public void resetPassword(Context context, String mobile_no,
			String captcha_code, String new_password,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// The verification code is sent as captcha_code here, but as code in register and
			// updatephone. The server keys are not uniform, so each must be copied exactly.
			RequestParams params = new RequestParams();
			params.put("mobile_no", mobile_no);
			params.put("captcha_code", captcha_code);
			params.put("new_password", new_password);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "resetPassword",
					params, responseHandler);
		}
	}

	/**
	 * Get statuses of a type
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param status_type
	 *            status type
	 * @param page
	 *            page number
	 * @param responseHandler
	 */
	public void topInformation(Context context, String sessionId,
			String status_type, String page,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// status_type and page are strings passed through unchanged, so the caller picks the
			// page numbering and type values; nothing here checks them.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("status_type", status_type);
			params.put("page", page);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			// Full path is HOST + /beizixun/appstatus/getstatus.
			client.post(HTTP_HOME3 + "appstatus/getstatus", params,
					responseHandler);
		}
	}

	/**
	 * Get the user profile
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param responseHandler
	 */
	public void getProfile(Context context, String sessionId,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Only sessionId is sent. getSettings, getAds and getStatuslist post this same single
			// field to their own endpoints.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "getProfile", params,
					responseHandler);
		}
	}

	/**
	 * Change the own nickname
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param nickname
	 *            nickname
	 * @param responseHandler
	 */
	public void updateNickname(Context context, String sessionId,
			String nickname, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// nickname is posted as given, so any length or character limits must be enforced
			// before this call.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("nickname", nickname);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "updateNickname",
					params, responseHandler);
		}
	}

	/**
	 * Send feedback
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param content
	 *            feedback text
	 * @param responseHandler
	 */
	public void feedback(Context context, String sessionId, String content,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// content is sent as one field with no trimming or size check; an empty string still
			// produces a request.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("content", content);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "feedback", params,
					responseHandler);
		}
	}

	/**
	 * Get settings
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param responseHandler
	 */
	public void getSettings(Context context, String sessionId,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Reads settings from getSettings, while changes go through settings, which posts to
			// updateSettings.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "getSettings",
					params, responseHandler);
		}
	}

	/**
	 * Update settings
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param sound_status
	 *            sound notification
	 * @param receive_new_info
	 *            receive new interactions
	 * @param vibrate_status
	 *            vibrate notification
	 * @param responseHandler
	 */
	public void settings(Context context, String sessionId,
			String sound_status, String receive_new_info,
			String vibrate_status, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// The receive_new_info argument goes out under the key receive_status. sound_status
			// and vibrate_status keep their own names, so renaming a parameter must keep this
			// mapping.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("sound_status", sound_status);
			params.put("receive_status", receive_new_info);
			params.put("vibrate_status", vibrate_status);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			// Writes go to updateSettings, the endpoint paired with the getSettings read.
			client.post(HTTP_HOME + "updateSettings",
					params, responseHandler);
		}
	}

	/**
	 * Change password
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param old_password
	 *            old password
	 * @param new_password
	 *            new password
	 * @param responseHandler
	 */
	public void changePassword(Context context, String sessionId,
			String old_password, String new_password,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Both passwords are sent as given; nothing here compares them or checks that they
			// differ.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("old_password", old_password);
			params.put("new_password", new_password);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "changePassword",
					params, responseHandler);
		}
	}

	/**
	 * Get the friend list
	 *
	 * @param context
	 * @param users
	 *            user ids
	 * @param sessionId
	 *            session id
	 * @param responseHandler
	 */
	public void getfriendlist(Context context, String users, String sessionId,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// users is a single string, so a caller with several ids must already have joined them
			// into the form the server reads.
			RequestParams params = new RequestParams();
			params.put("users", users);
			params.put("sessionId", sessionId);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			// Resolves to HOST + /beizixun/appuserim/getfriendlist, the only call using the
			// appuserim folder.
			client.post(HTTP_HOME3 + "appuserim/getfriendlist",
					params, responseHandler);
		}
	}

	/**
	 * Get a single status
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param status_id
	 *            status id
	 * @param responseHandler
	 */
	public void getstatusone(Context context, String sessionId,
			String status_id, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// status_id picks one status. The same key is used by the comment-list, comment, star
			// and unstar calls on statuses.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("status_id", status_id);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appstatus/getstatusone",
					params, responseHandler);
		}
	}

	/**
	 * Get the topic list
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param page
	 *            page number
	 * @param responseHandler
	 */
	public void gettopics(Context context, String sessionId, String page,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Pages through topics with page as a string. getTopicsStarred uses the same two
			// fields on a different endpoint.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("page", page);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/gettopics",
					params, responseHandler);
		}
	}

	/**
	 * Update the avatar
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param file
	 *            image file
	 * @param responseHandler
	 */
	public void updateheadimg(Context context, String sessionId, File file,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// The avatar travels as a multipart file part named img, next to sessionId.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			try {
				// Adding a File to RequestParams can throw FileNotFoundException here, before any
				// network activity.
				params.put("img", file);
			} catch (FileNotFoundException e) {
				// The toast is shown, but execution then falls through to the post below. The
				// request still goes out, carrying only sessionId.
				Toast.makeText(context, "\u4e0a\u4f20\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			// Uploaded under HTTP_HOME, while thread images in appThreadsaveimg go under
			// HTTP_HOME3.
			client.post(HTTP_HOME + "updateheadimg", params,
					responseHandler);
		}
	}

	/**
	 * Get topic details
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param topics_id
	 *            topic id
	 * @param responseHandler
	 */
	public void gettopicsone(Context context, String sessionId,
			String topics_id, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// topics_id, with an s, is the topic key for this call, starredtopics,
			// deleteTopicsStarred and appThreadsave. getThreadlist sends topic_id instead.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("topics_id", topics_id);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/gettopicsone",
					params, responseHandler);
		}
	}

	/**
	 * Star a topic
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param topics_id
	 *            topic id
	 * @param responseHandler
	 */
	public void starredtopics(Context context, String sessionId,
			String topics_id, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Stars the topic named by topics_id. Removal is a separate call, deleteTopicsStarred,
			// rather than a toggle of this one.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("topics_id", topics_id);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/starredtopics",
					params, responseHandler);
		}
	}

	/**
	 * Get ads
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param responseHandler
	 */
	public void getAds(Context context, String sessionId,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Posted under HTTP_HOME rather than HTTP_HOME3, with only sessionId.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "getAds", params,
					responseHandler);
		}
	}

	/**
	 * Own statuses
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param page
	 *            page number
	 * @param responseHandler
	 */
	public void getallto(Context context, String sessionId, String page,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Pages through statuses at appstatus/getallto, using the same sessionId and page pair
			// as the other paged calls.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("page", page);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appstatus/getallto", params,
					responseHandler);
		}
	}

	/**
	 * Thread list of a topic
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param topic_id
	 *            topic id
	 * @param page
	 *            page number
	 * @param responseHandler
	 */
	public void getThreadlist(Context context, String sessionId,
			String topic_id, String page, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Sends the topic as topic_id, singular. Other topic calls use topics_id, and the two
			// keys are not interchangeable.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("topic_id", topic_id);
			params.put("page", page);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/getThreadlist",
					params, responseHandler);
		}
	}

	/**
	 * Upload an image for a new thread
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param img
	 *            image file path
	 * @param responseHandler
	 */
	public void appThreadsaveimg(Context context, String sessionId,
			String img, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			// img is a filesystem path, and new File does not check that it exists; a missing file
			// surfaces only when it is added below.
			File file = new File(img);
			try {
				params.put("img", file);
			} catch (FileNotFoundException e) {
				// This failure is only printed: no toast is shown, and the post still goes out
				// without the img part.
				e.printStackTrace();
			}
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3
					+ "apptopics/appThreadsaveimg", params, responseHandler);
		}
	}

	/**
	 * Create a thread
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param topic_id
	 *            topic id
	 * @param conment
	 *            content
	 * @param imgurl
	 *            image url
	 * @param responseHandler
	 */
	public void appThreadsave(Context context, String sessionId,
			String topic_id, String conment, String imgurl,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// The topic_id argument is sent under topics_id, and the text under conment, the key
			// appStatussave and appThreadback also use.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("topics_id", topic_id);
			params.put("conment", conment);
			// No File is attached here. Any image reaches the server only as the imgurl string,
			// and this method never calls appThreadsaveimg itself.
			params.put("imgurl", imgurl);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/appThreadsave",
					params, responseHandler);
		}
	}

	/**
	 * Get the status list
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param responseHandler
	 */
	public void getStatuslist(Context context, String sessionId,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Takes no page argument, unlike getstatus and getallto, so the request always carries
			// only sessionId.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appstatus/getStatuslist", params,
					responseHandler);
		}
	}

	/**
	 * Comment list of a status
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param status_id
	 *            status id
	 * @param page
	 *            page number
	 * @param responseHandler
	 */
	public void getStatusbacklist(Context context, String sessionId,
			String status_id, String page, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Comment pages for one status, keyed by status_id and page, from
			// appstatus/getStatusbacklist.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("status_id", status_id);
			params.put("page", page);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appstatus/getStatusbacklist",
					params, responseHandler);
		}
	}

	/**
	 * Comment on a status
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param status_id
	 *            status id
	 * @param conment
	 *            comment text
	 * @param responseHandler
	 */
	public void appStatussave(Context context, String sessionId,
			String status_id, String conment,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Text goes under conment, as in appThreadback, so a comment and a thread reply differ
			// only in the id key and endpoint.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("status_id", status_id);
			params.put("conment", conment);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appstatus/appStatussave",
					params, responseHandler);
		}
	}

	/**
	 * Delete a comment
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param commentId
	 *            comment id
	 * @param responseHandler
	 */
	public void deleteComment(Context context, String sessionId,
			String commentId, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Uses the camel-case key commentId, under appcomments/, the only call here to that
			// folder.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("commentId", commentId);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appcomments/deleteComment",
					params, responseHandler);
		}
	}

	/**
	 * Get a single thread
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param threadid
	 *            thread id
	 * @param responseHandler
	 */
	public void getthreadsone(Context context, String sessionId,
			String threadid, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// threadid, without an underscore, is also used by deletethread and report.
			// getThreadbacklist and appThreadback send thread_id.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("threadid", threadid);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/getthreadsone",
					params, responseHandler);
		}
	}

	/**
	 * Reply list of a thread
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param thread_id
	 *            thread id
	 * @param page
	 *            page number
	 * @param responseHandler
	 */
	public void getThreadbacklist(Context context, String sessionId,
			String thread_id, String page, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Reply pages for one thread, keyed by thread_id and page, from
			// apptopics/getThreadbacklist.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("thread_id", thread_id);
			params.put("page", page);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/getThreadbacklist",
					params, responseHandler);
		}
	}

	/**
	 * Reply to a thread
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param thread_id
	 *            thread id
	 * @param conment
	 *            reply text
	 * @param responseHandler
	 */
	public void appThreadback(Context context, String sessionId,
			String thread_id, String conment,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Posts a reply to apptopics/appThreadback with thread_id and the reply text as
			// conment.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("thread_id", thread_id);
			params.put("conment", conment);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/appThreadback",
					params, responseHandler);
		}
	}

	/**
	 * Fetches messages of one messageType from HTTP_HOME + getMessages. timestamp is passed as a
	 * string in whatever form the caller supplies.
	 */
	public void getMessages(Context context, String sessionId,
			String messageType, String timestamp,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("messageType", messageType);
			params.put("timestamp", timestamp);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "getMessages", params,
					responseHandler);
		}

	}

	/**
	 * Deletes the message named by messageId. It also sends messageType, the same key getMessages
	 * uses.
	 */
	public void deleteMessage(Context context, String sessionId,
			String messageId, String messageType,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("messageId", messageId);
			params.put("messageType", messageType);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "deleteMessage",
					params, responseHandler);
		}
	}

	/**
	 * Sends only sessionId and messageType to deleteAllMessage. With no messageId, the request
	 * names no single message.
	 */
	public void deleteAllMessage(Context context, String sessionId,
			String messageType, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("messageType", messageType);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "deleteAllMessage",
					params, responseHandler);
		}

	}

	/**
	 * Delete a thread
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param threadid
	 *            thread id
	 * @param responseHandler
	 */
	public void deletethread(Context context, String sessionId,
			String threadid, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Sends the thread under threadid to apptopics/deletethread; report uses the same key
			// under HTTP_HOME.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("threadid", threadid);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/deletethread",
					params, responseHandler);
		}

	}

	/**
	 * Star a status
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param status_id
	 *            status id
	 * @param responseHandler
	 */
	public void starredstatus(Context context, String sessionId,
			String status_id, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Stars a status by status_id; deleteStatusStarred sends the same key to undo it.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("status_id", status_id);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appstatus/starredstatus",
					params, responseHandler);
		}
	}

	/**
	 * Starred topics
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param page
	 *            page number
	 * @param responseHandler
	 */
	public void getTopicsStarred(Context context, String sessionId,
			String page, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Paged list at apptopics/getTopicsStarred, using the same sessionId and page fields
			// as gettopics.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("page", page);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/getTopicsStarred",
					params, responseHandler);
		}
	}

	/**
	 * Remove a starred topic
	 *
	 * @param context
	 * @param sessionId
	 * @param topics_id
	 * @param responseHandler
	 */
	public void deleteTopicsStarred(Context context, String sessionId,
			String topics_id, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Posts topics_id to apptopics/deleteTopicsStarred, matching the key starredtopics
			// used.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("topics_id", topics_id);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "apptopics/deleteTopicsStarred",
					params, responseHandler);
		}
	}

	/**
	 * Starred statuses
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param page
	 *            page number
	 * @param responseHandler
	 */
	public void getStatusStarred(Context context, String sessionId,
			String page, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Paged list at appstatus/getStatusStarred; page is passed through unchanged.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("page", page);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appstatus/getStatusStarred",
					params, responseHandler);
		}
	}

	/**
	 * Remove a starred status
	 *
	 * @param context
	 * @param sessionId
	 * @param status_id
	 * @param responseHandler
	 */
	public void deleteStatusStarred(Context context, String sessionId,
			String status_id, AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Posts status_id to appstatus/deleteStatusStarred, matching the key starredstatus
			// used.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("status_id", status_id);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME3 + "appstatus/deleteStatusStarred",
					params, responseHandler);
		}
	}

	/**
	 * Change the mobile number
	 *
	 * @param context
	 * @param sessionId
	 *            session id
	 * @param newmobile
	 *            new mobile number
	 * @param oldmobile
	 *            old mobile number
	 * @param code
	 *            verification code
	 * @param responseHandler
	 */
	public void updatephone(Context context, String sessionId,
			String newmobile, String oldmobile, String code,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Sends the new and old numbers together with code, the same verification-code key
			// register uses, to HTTP_HOME + updatephone.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("newmobile", newmobile);
			params.put("oldmobile", oldmobile);
			params.put("code", code);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "updatephone",
					params, responseHandler);
		}
	}

	/**
	 * Report a thread
	 *
	 * @param context
	 * @param sessionId
	 * @param threadid
	 * @param responseHandler
	 */
	public void report(Context context, String sessionId, String threadid,
			AsyncHttpResponseHandler responseHandler) {
		if (!isConnect(context)) {
			Toast.makeText(context, "\u6ca1\u6709\u7f51\u7edc\uff01", 400)
					.show();
		} else {
			// Reports a thread by threadid under HTTP_HOME + report, while deletethread posts the
			// same key under HTTP_HOME3.
			RequestParams params = new RequestParams();
			params.put("sessionId", sessionId);
			params.put("threadid", threadid);
			AsyncHttpClient client = Port.getHttpClientinstance();
			client.setTimeout(10 * 1000);
			client.post(HTTP_HOME + "report", params,
					responseHandler);
		}
	}

	/**
	 * Returns the one shared client. No request method builds its own, so settings applied to it,
	 * such as the timeout, carry over to every later request.
	 */
	public static AsyncHttpClient getHttpClientinstance() {

		// Built lazily on the first call; each later call returns the same object.
		if (CLIENT == null) {
			CLIENT = new AsyncHttpClient();
		}
		return CLIENT;
	}

	/**
	 * Returns the cached Port, building it on the first call. The public constructor is still
	 * usable, so a new Port() elsewhere is a separate object that still shares CLIENT.
	 */
	public static Port getInstance() {
		if (port == null) {
			port = new Port();
		}
		return port;
	}

}
