/*
 * Turns JSON response strings from the server into values the app's screens act on. Each method
 * parses its string with org.json and reads returnCode as text. Status methods map that code to a
 * small Integer. List methods return entities that each carry their own return code. Single-item
 * methods return one entity, or null. loginJson and updateheadimgJson also write into the
 * LocalData singleton, while getfriendlistJson and getStatuslistJson replace maps and lists held
 * by the LYApplication singleton. Every method catches JSONException itself, prints it and maps it
 * to a failure value instead of throwing.
 */
package com.belvoza.Json;

import android.util.Log;

import com.belvoza.application.LYApplication;
import com.belvoza.application.LocalData;
import com.belvoza.entity.AdsEntity;
import com.belvoza.entity.CommentEntity;
import com.belvoza.entity.HotEntity;
import com.belvoza.entity.InvitationEntity;
import com.belvoza.entity.MessageEntity;
import com.belvoza.entity.TopInformationEntity;
import com.belvoza.entity.TopicEntity;
import com.belvoza.tool.ImageDownload;
import com.belvoza.tool.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state apart from the singleton reference. Each parse method works only on its argument
 * and on the LocalData or LYApplication state it writes, so one instance serves all callers.
 */
public class ParserBX {

	/**
	 * Filled by getInstance on first use and never reset.
	 */
	private static ParserBX parserBX = null;

	/**
	 * Success here is 600, not 200. 600 gives 1, 400 gives 2 and 602 gives 3. A 500, any other
	 * code or an unparseable body gives 0, so a 200 reply reads as failure.
	 */
	public Integer SMSJson(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// optString returns an empty string for a missing key, so a body without returnCode
			// matches none of the branches below and reaches the final return 0; every method here
			// reads the code the same way.
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("600")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("400")) {
				return 2;
			} else if (returnCode.equals("602")) {
				return 3;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	/**
	 * Same shape as SMSJson, but success is 200. 400 gives 2, 602 gives 3 and everything else
	 * gives 0; for example {"returnCode":"602"} returns 3.
	 */
	public Integer RegisterJson(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("400")) {
				return 2;
			} else if (returnCode.equals("602")) {
				return 3;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	/**
	 * On a 200 reply, copies the session and the users object into the LocalData singleton and
	 * returns 1. 604 gives 2, 602 gives 3 and anything else gives 0. The logged-in profile is read
	 * from LocalData afterwards, not from the return value.
	 */
	public Integer loginJson(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				JSONObject json = jsonObject.optJSONObject("users");
				// The session id is stored before users is checked. A 200 reply without users
				// still overwrites the stored session id, even though the method then returns 0.
				LocalData.getIntance().setSessionId(jsonObject.optString("sessionId"));
				if (json != null) {
					LocalData.getIntance().setMobile(json.optString("MOBILE_NO"));
					// IMUSERNAME is written here and again as the account a few lines below, so
					// both fields are filled from the same key.
					LocalData.getIntance().setHuanxinact(json.optString("IMUSERNAME"));
					LocalData.getIntance().setHuanxinpwd(json.optString("IMPASSWORD"));
					LocalData.getIntance().setSmallhead(json.optString("TEXT_2"));
					LocalData.getIntance().setBighead(json.optString("TEXT_1"));
					LocalData.getIntance().setName(json.optString("NICKNAME"));
					LocalData.getIntance().setAccount(json.optString("IMUSERNAME"));
					LocalData.getIntance().setUser_id(json.optString("USERS_ID"));
					LocalData.getIntance().setProductVersion(json.optString("APP_VERSION"));
					LocalData.getIntance().setDownload_url(json.optString("VERSION_URL"));
					// optString does not parse nested values, so if APP_DISCOVER_JSON_ARR holds an
					// array it is stored as its JSON text.
					LocalData.getIntance().setSignal_language(json.optString("APP_DISCOVER_JSON_ARR"));
					return 1;
				}else {
					return 0;
				}
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("604")) {
				return 2;
			} else if (returnCode.equals("602")) {
				return 3;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;

	}

	/**
	 * Each entity carries a returncode string. A 200 reply with a pd array yields one entity per
	 * object element, each marked "1". A 500 or 401 reply yields a single marker entity marked "0"
	 * or "2", so the first element's returncode tells content from error.
	 */
	public ArrayList<TopInformationEntity> topIformationJson(String response){
		ArrayList<TopInformationEntity> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				TopInformationEntity tf = new TopInformationEntity();
				tf.setReturncode("0");
				list.add(tf);
			} else if (returnCode.equals("200")) {
				JSONArray jsarray = jsonObject.optJSONArray("pd");
				// A 200 reply without a pd array skips the early return and ends with an empty
				// list. That is the same result as an unknown code or a parse failure, so an empty
				// list carries no marker.
				if(jsarray != null){
					for(int i=0;i<jsarray.length();i++){
						JSONObject json = jsarray.optJSONObject(i);
						// Elements that are not JSON objects are skipped, so the list can be
						// shorter than pd; a pd of [ {..}, 5, {..} ] gives two entities.
						if(json != null){
							TopInformationEntity tf = new TopInformationEntity();
							tf.setReturncode("1");
							tf.setContent(json.optString("CONTENT_TEXT"));
							tf.setTitle(json.optString("STATUS_TITLE_TEXT"));
							tf.setTime(json.optString("CREATEDATE"));
							tf.setPV(json.optString("STATUS_VIEWD_COUNT"));
							tf.setID(json.optString("STATUS_ID"));
							tf.setPictrue(json.optString("STATUS_IMAGE_URL"));
							// STARR_COUNT fills the comment field here and in the other content
							// parsers below.
							tf.setComment(json.optString("STARR_COUNT"));
							list.add(tf);
						}
					}
					return list;
				}
			} else if (returnCode.equals("401")) {
				TopInformationEntity tf = new TopInformationEntity();
				tf.setReturncode("2");
				list.add(tf);
			} else if (returnCode.equals("500")) {
				TopInformationEntity tf = new TopInformationEntity();
				tf.setReturncode("0");
				list.add(tf);
			}
		} catch (JSONException e) {
			// No marker entity is added on a parse failure, so the caller receives an empty list.
			e.printStackTrace();
		}
		return list;
	}
	
	//{ returnCode：200/201/500/605 }
	public Integer resetPasswordJson(String response) {
		// 200 gives 1, 201 gives 2 and 605 gives 3. A 500, an unknown code or a body that fails to
		// parse gives 0.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("201")) {
				return 2;
			} else if (returnCode.equals("605")) {
				return 3;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	//{ returnCode：200/500, profileResult：{ nickname：昵称, mobile_no：手机号码, account：账号, head：头像URL } }
	public HashMap<String, String> getProfileJson(String response) {
		// Unlike the Integer methods, the raw returnCode string is returned under the key
		// returnCode, so callers compare against the server's own codes such as "200".
		HashMap<String, String> map = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			// Stored before the profile is read, and the catch block stores "500". The map
			// therefore always holds returnCode, and a missing code is stored as an empty string.
			map.put("returnCode", returnCode);
			// The four profile fields are copied whenever profileResult is an object, whatever the
			// returnCode. When it is absent, the map holds only returnCode and a lookup of
			// nickname returns null.
			JSONObject json = jsonObject.optJSONObject("profileResult");
			if (json != null) {
				String nickname = json.optString("nickname");
				String account = json.optString("account");
				String mobile_no = json.optString("mobile_no");
				String head = json.optString("head");
				map.put("nickname", nickname);
				map.put("account", account);
				map.put("mobile_no", mobile_no);
				map.put("head", head);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that fails to parse is reported as "500", the same as a server error.
			map.put("returnCode", "500");
		}
		return map;
	}
	
	//{ returnCode：200/500/401 }
	public Integer updateNicknameJson(String response) {
		// 200 gives 1 and 401 gives 2. Everything else, including 500 and a body that fails to
		// parse, gives 0.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("401")) {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	//{ returnCode：200/500/401 }
	public Integer feedbackJson(String response) {
		// Same mapping as updateNicknameJson: 200 to 1, 401 to 2, anything else to 0.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("401")) {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	//{ returnCode：200/500/401, settingResult：{ sound_status, receive_new_info, vibrate_status } }
	public HashMap<String, Integer> getSettingsJson(String response) {
		// The code entry is 1 for success, 2 for 401 and 0 otherwise. The three setting entries
		// are present only when code is 1.
		HashMap<String, Integer> map = new HashMap<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				map.put("code", 0);
				return map;
			} else if (returnCode.equals("200")) {
				map.put("code", 1);
				// A 200 reply without settingResult overwrites the 1 set above with 0, so the map
				// never pairs code 1 with missing settings.
				JSONObject json = jsonObject.optJSONObject("settingResult");
				if (json != null) {
					// optInt returns 0 for a missing or non-numeric value and converts numeric
					// strings. An absent sound_status reads as 0, while {"sound_status":"1"} gives
					// 1.
					map.put("sound_status", json.optInt("sound_status"));
					map.put("receive_new_info", json.optInt("receive_new_info"));
					map.put("vibrate_status", json.optInt("vibrate_status"));
					return map;
				}else {
					map.put("code", 0);
					return map;
				}
			} else if (returnCode.equals("500")) {
				map.put("code", 0);
				return map;
			} else if (returnCode.equals("401")) {
				map.put("code", 2);
				return map;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map.put("code", 0);
			return map;
		}
		map.put("code", 0);
		return map;
	}
	
	//{ returnCode：200/500/401 }
	public Integer settingsJson(String response) {
		// Result of saving settings: 200 gives 1, 401 gives 2 and everything else gives 0.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("401")) {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	//{ returnCode：200/500/401/201/701 }
	public Integer changePasswordJson(String response) {
		// Adds two codes to the usual mapping: 201 gives 3 and 701 gives 4. 200 gives 1, 401 gives
		// 2, and a 500, another code or a bad body gives 0.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("401")) {
				return 2;
			}else if (returnCode.equals("201")) {
				return 3;
			}else if (returnCode.equals("701")) {
				return 4;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	//{ returnCode：200/500 }
	public Integer getfriendlistJson(String response) {
		// On a 200 reply, rebuilds the nickname and head-image lookups on LYApplication from the
		// data array and returns 1. The result does not show whether data was present.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				JSONArray arr = jsonObject.optJSONArray("data");
				if (arr != null) {
					// Both maps are keyed by USERNAME, and when two entries share a username the
					// later one wins. An entry enters each map only when Util.isNull passes for
					// both the username and that value, so a friend with a nickname but no image
					// appears only in nicknames.
					HashMap<String, String> nicknames = new HashMap<>();
					HashMap<String, String> heads = new HashMap<>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject json = arr.optJSONObject(i);
						if (json != null) {
							String user = json.optString("USERNAME");
							String nickname = json.optString("NICKNAME");
							String head = json.optString("HEADIMG");
							if (!Util.isNull(user)&&!Util.isNull(nickname)) {
								nicknames.put(user, nickname);
							}
							if (!Util.isNull(user)&&!Util.isNull(head)) {
								Log.i("123", head);
								heads.put(user, head);
							}
						}
					}
					// The application maps are replaced only when the new map is non-empty. An
					// empty or missing data array leaves the previous lookups in place.
					if (nicknames.size()>0) {
						LYApplication.getInstance().setNickname(nicknames);
					}
					if (heads.size()>0) {
						LYApplication.getInstance().setHead_huanxin(heads);
					}
				}
				// Also reached when data is missing, so every 200 reply maps to 1.
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	/**
	 * Parses one status item from the pd object. returncode "1" marks content, "2" a 401, and "0"
	 * a 500 or a 200 without pd. An unknown code or a parse failure leaves tf null, so callers
	 * must check for null.
	 */
	public TopInformationEntity getstatusoneJson(String response){
		TopInformationEntity tf = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				tf = new TopInformationEntity();
				tf.setReturncode("0");
			} else if (returnCode.equals("200")) {
				JSONObject json = jsonObject.optJSONObject("pd");
				tf = new TopInformationEntity();
				if(json != null){
					tf.setReturncode("1");
					tf.setContent(json.optString("CONTENT_TEXT"));
					tf.setTitle(json.optString("STATUS_TITLE_TEXT"));
					tf.setPV(json.optString("STATUS_VIEWD_COUNT"));
					tf.setTime(json.optString("CREATEDATE"));
					tf.setPictrue(json.optString("STATUS_IMAGE_URL"));
					// ifstarred is stored as the raw string the server sends.
					tf.setIstaarred(json.optString("ifstarred"));
					tf.setThreadid(json.optString("STATUS_ID"));
					tf.setComment(json.optString("STARR_COUNT"));
					// When CREATEDATE parses as a long, it is replaced by the text
					// ImageDownload.GetStringFromLong builds from that number. An empty CREATEDATE
					// makes parseLong throw, so the time stays empty.
					if(tf.getTime() != null)
					{
						Long datatime = 0L;
						try
						{
							datatime = Long.parseLong(tf.getTime());
							tf.setTime(ImageDownload.GetStringFromLong(datatime));
						}
						catch(NumberFormatException ex)
						{
							// keep the raw time when it is not a number
						}
						
					}
				}else {
					tf.setReturncode("0");
				}
			} else if (returnCode.equals("401")) {
				tf = new TopInformationEntity();
				tf.setReturncode("2");
			} else if (returnCode.equals("500")) {
				tf = new TopInformationEntity();
				tf.setReturncode("0");
			}
		} catch (JSONException e) {
			// tf stays null here, so a body that fails to parse and an unknown returnCode look the
			// same to the caller.
			e.printStackTrace();
		}
		return tf;
	}
	
	/**
	 * Builds the topic list with the same marker scheme as topIformationJson. Each object in pd
	 * becomes an entity marked "1"; a 500 or 401 gives one entity marked "0" or "2".
	 */
	public ArrayList<TopicEntity> gettopicsJson(String response){
		ArrayList<TopicEntity> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				TopicEntity tf = new TopicEntity();
				tf.setReturnCode("0");
				list.add(tf);
			} else if (returnCode.equals("200")) {
				JSONArray jsarray = jsonObject.optJSONArray("pd");
				if(jsarray != null){
					for(int i=0;i<jsarray.length();i++){
						JSONObject json = jsarray.optJSONObject(i);
						if(json != null){
							TopicEntity tf = new TopicEntity();
							tf.setReturnCode("1");
							tf.setId(json.optString("TOPICS_ID"));
							tf.setPV(json.optString("VIEWD_COUNT"));
							tf.setTitle(json.optString("TITLE"));
							tf.setContent(json.optString("BRIEF"));
							tf.setPictue(json.optString("IMAGE_URL"));
							// STARR_COUNT fills comment and STARR_COUNTS fills attention_number;
							// the two keys differ only by the final S.
							tf.setComment(json.optString("STARR_COUNT"));
							tf.setAttention_number(json.optString("STARR_COUNTS"));
							list.add(tf);
						}
					}
					return list;
				}
			} else if (returnCode.equals("401")) {
				TopicEntity tf = new TopicEntity();
				tf.setReturnCode("2");
				list.add(tf);
			} else if (returnCode.equals("500")) {
				TopicEntity tf = new TopicEntity();
				tf.setReturnCode("0");
				list.add(tf);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Single-topic counterpart of gettopicsJson. It also reads CREATEDATE and ifstarred, but
	 * unlike getstatusoneJson it keeps the time as the raw string. Returns null for an unknown
	 * code or a parse failure.
	 */
	public TopicEntity gettopicsoneJson(String response){
		TopicEntity tf = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				tf = new TopicEntity();
				tf.setReturnCode("0");
			} else if (returnCode.equals("200")) {
				JSONObject json = jsonObject.optJSONObject("pd");
				tf = new TopicEntity();
				if(json != null){
					tf.setReturnCode("1");
					tf.setContent(json.optString("BRIEF"));
					tf.setTitle(json.optString("TITLE"));
					tf.setPV(json.optString("VIEWD_COUNT"));
					tf.setTime(json.optString("CREATEDATE"));
					tf.setIsstarred(json.optString("ifstarred"));
					tf.setId(json.optString("TOPICS_ID"));
					tf.setPictue(json.optString("IMAGE_URL"));
					tf.setComment(json.optString("STARR_COUNT"));
					tf.setAttention_number(json.optString("STARR_COUNTS"));
				}else {
					tf.setReturnCode("0");
				}
			} else if (returnCode.equals("401")) {
				tf = new TopicEntity();
				tf.setReturnCode("2");
			} else if (returnCode.equals("500")) {
				tf = new TopicEntity();
				tf.setReturnCode("0");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tf;
	}
	
	/**
	 * Result of starring a topic: 200 to 1, 401 to 2, everything else to 0.
	 */
	public Integer starredtopicsJson(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("401")) {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	/**
	 * On a 200 reply, stores the new small and big image paths in LocalData before returning 1, so
	 * LocalData already holds them when the caller sees 1. 401 gives 2 and anything else gives 0.
	 */
	public Integer updateheadimgJson(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				// Both paths are written even when absent from the reply; optString then stores
				// empty strings.
				LocalData.getIntance().setSmallhead(jsonObject.optString("smallPath"));
				LocalData.getIntance().setBighead(jsonObject.optString("bigPath"));
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("401")) {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	// 广告JSON
	public ArrayList<AdsEntity> getAdsJson(String response) {
		// Reads adsResult rather than pd. Each object element becomes an entity marked "1" with
		// its image and link URLs; 401 and 500 give one marker entity marked "2" or "0".
		ArrayList<AdsEntity> list = new ArrayList<AdsEntity>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				AdsEntity ae = new AdsEntity();
				ae.setRturncode("0");
				list.add(ae);
			} else if (returnCode.equals("200")) {
				JSONArray jsarray = jsonObject.optJSONArray("adsResult");
				if (jsarray != null) {
					for (int i = 0; i < jsarray.length(); i++) {
						JSONObject json = jsarray.optJSONObject(i);
						if (json != null) {
							AdsEntity ae = new AdsEntity();
							ae.setRturncode("1");
							ae.setImage_url(json.optString("ad_image_url"));
							ae.setLink_url(json.optString("ad_link_url"));
							list.add(ae);
						}
					}
					return list;
				}
			} else if (returnCode.equals("401")) {
				AdsEntity ae = new AdsEntity();
				ae.setRturncode("2");
				list.add(ae);
			} else if (returnCode.equals("500")) {
				AdsEntity ae = new AdsEntity();
				ae.setRturncode("0");
				list.add(ae);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Parses the mixed feed in pd into HotEntity items, each marked "1". Each item carries
	 * STATUS_BRIEF_TYPE and STATUS_TYPE plus an optional list of small head image URLs. 401 and
	 * 500 give a single marker entity.
	 */
	public ArrayList<HotEntity> getalltoJson(String response){
		ArrayList<HotEntity> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				HotEntity ht =new HotEntity();
				ht.setRetruncode("0");
				list.add(ht);
			} else if (returnCode.equals("200")) {
				JSONArray jsarray = jsonObject.optJSONArray("pd");
				if(jsarray != null){
					for(int i=0;i<jsarray.length();i++){
						JSONObject json = jsarray.optJSONObject(i);
						if(json != null){
							HotEntity ht = new HotEntity();
							ht.setRetruncode("1");
							ht.setId(json.optString("STATUS_ID"));
							ht.setPv(json.optString("STATUS_VIEWD_COUNT"));
							ht.setTitle(json.optString("STATUS_TITLE_TEXT"));
							ht.setContent(json.optString("CONTENT_TEXT"));
							ht.setTime(json.optString("CREATEDATE"));
							ht.setState(json.optString("STATUS_BRIEF_TYPE"));
							// headurl is read before the other fields but only used below. Each
							// object element's smallurl becomes one entry of the head list; other elements are skipped.
							JSONArray headurl = json.optJSONArray("headurl");
							ht.setPicture(json.optString("STATUS_IMAGE_URL"));
							ht.setComment(json.optString("STARR_COUNT"));
							ht.setType(json.optString("STATUS_TYPE"));
							if(!Util.isNull(headurl))
							{
								ArrayList<String> headlist = new ArrayList<String>();
								for(int j = 0;j<headurl.length();j++)
								{
									JSONObject head = headurl.optJSONObject(j);
									if(head != null){
										headlist.add(head.optString("smallurl"));
									}
								}
								// setHeadlist is called only when at least one object element was
								// found. An empty headurl, or one holding only non-objects, leaves
								// it uncalled.
								if(headlist!=null&&headlist.size()>0)
								{
									ht.setHeadlist(headlist);
								}
							}
							list.add(ht);
						}
					}
					return list;
				}
			} else if (returnCode.equals("401")) {
				HotEntity ht =new HotEntity();
				ht.setRetruncode("2");
				list.add(ht);
			} else if (returnCode.equals("500")) {
				HotEntity ht =new HotEntity();
				ht.setRetruncode("0");
				list.add(ht);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Parses a thread list from pd into InvitationEntity items marked "1", with the poster's
	 * NICKNAME as name and TEXT_2 as head. 401 and 500 give one marker entity.
	 */
	public ArrayList<InvitationEntity> getThreadlistJson(String response){
		ArrayList<InvitationEntity> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				InvitationEntity ie = new InvitationEntity();
				ie.setReturncode("0");
				list.add(ie);
			} else if (returnCode.equals("200")) {
				JSONArray jsarray = jsonObject.optJSONArray("pd");
				if(jsarray != null)
				{
					for(int i=0;i<jsarray.length();i++){
						JSONObject json = jsarray.optJSONObject(i);
						if(json != null){
							InvitationEntity ie = new InvitationEntity();
							ie.setReturncode("1");
							ie.setId(json.optString("TOPIC_ID"));
							ie.setPv(json.optString("VIEWD_COUNT"));
							ie.setContent(json.optString("CONTENT_TEXT"));
							ie.setTime(json.optString("CREATEDATE"));
							ie.setHead(json.optString("TEXT_2"));
							ie.setPicture(json.optString("IMAGE_URL"));
							ie.setId(json.optString("THREAD_ID"));
							ie.setComment(json.optString("STARR_COUNT"));
							ie.setName(json.optString("NICKNAME"));
							list.add(ie);
						}
					}
					return list;
				}
			} else if (returnCode.equals("401")) {
				InvitationEntity ie = new InvitationEntity();
				ie.setReturncode("2");
				list.add(ie);
			} else if (returnCode.equals("500")) {
				InvitationEntity ie = new InvitationEntity();
				ie.setReturncode("0");
				list.add(ie);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Result of posting a thread: 200 to 1, 401 to 2, anything else to 0.
	 */
	public Integer appThreadsaveJson(String response){
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				return 0;
			} else if (returnCode.equals("200")) {
				return 1;
			} else if (returnCode.equals("500")) {
				return 0;
			} else if (returnCode.equals("401")) {
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
	
	//{ returnCode：200, pd：[ { STATUNAME：查询的QUERY 条件, STATUTYPE：查询的QUERY 编码 } ] }
	public Integer getStatuslistJson(String response) {
		// Ignores returnCode and reads pd directly, storing name and state pairs on LYApplication.
		// The return value is 0 on every path, so the outcome shows only through LYApplication.
		ArrayList<HashMap<String, String>> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONArray arr = jsonObject.optJSONArray("pd");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.optJSONObject(i);
					if (json != null) {
						HashMap<String, String> map = new HashMap<>();
						map.put("name", json.optString("STATUNAME"));
						map.put("state", json.optString("STATUTYPE"));
						list.add(map);
					}
				}
				// Stored only when at least one object element was read, so an empty or missing pd
				// keeps the previous list.
				if (list!=null&&list.size()>0) {
					LYApplication.getInstance().setConsult(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Each object in pd becomes a CommentEntity marked "1", with author NICKNAME, TEXT_2 head,
	 * USERGUID and COMMENTS_ID. 401 and 500 give one marker entity.
	 */
	public ArrayList<CommentEntity> getStatusbacklistJson(String response) {
		ArrayList<CommentEntity> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				CommentEntity ce = new CommentEntity();
				ce.setReturncode("0");
				list.add(ce);
			} else if (returnCode.equals("200")) {
				JSONArray jsarray = jsonObject.optJSONArray("pd");
				if(jsarray != null)
				{
					for(int i=0;i<jsarray.length();i++){
						JSONObject json = jsarray.optJSONObject(i);
						if(json != null){
							CommentEntity ce = new CommentEntity();
							ce.setReturncode("1");
							ce.setName(json.optString("NICKNAME"));
							ce.setHead(json.optString("TEXT_2"));
							ce.setContent(json.optString("CONTENT_TEXT"));
							ce.setTime(json.optString("CREATEDATE"));
							ce.setUser_id(json.optString("USERGUID"));
							ce.setCommentId(json.optString("COMMENTS_ID"));
							list.add(ce);
						}
					}
					return list;
				}
			} else if (returnCode.equals("401")) {
				CommentEntity ce = new CommentEntity();
				ce.setReturncode("2");
				list.add(ce);
			} else if (returnCode.equals("500")) {
				CommentEntity ce = new CommentEntity();
				ce.setReturncode("0");
				list.add(ce);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads the same keys with the same marker scheme as getStatusbacklistJson, so both comment
	 * lists produce entities of one shape.
	 */
	public ArrayList<CommentEntity> getThreadbacklistJson(String response){
		ArrayList<CommentEntity> list = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				CommentEntity ce = new CommentEntity();
				ce.setReturncode("0");
				list.add(ce);
			} else if (returnCode.equals("200")) {
				JSONArray jsarray = jsonObject.optJSONArray("pd");
				if(jsarray != null)
				{
					for(int i=0;i<jsarray.length();i++){
						JSONObject json = jsarray.optJSONObject(i);
						if(json != null){
							CommentEntity ce = new CommentEntity();
							ce.setReturncode("1");
							ce.setName(json.optString("NICKNAME"));
							ce.setHead(json.optString("TEXT_2"));
							ce.setContent(json.optString("CONTENT_TEXT"));
							ce.setTime(json.optString("CREATEDATE"));
							ce.setUser_id(json.optString("USERGUID"));
							ce.setCommentId(json.optString("COMMENTS_ID"));
							list.add(ce);
						}
					}
					return list;
				}
			} else if (returnCode.equals("401")) {
				CommentEntity ce = new CommentEntity();
				ce.setReturncode("2");
				list.add(ce);
			} else if (returnCode.equals("500")) {
				CommentEntity ce = new CommentEntity();
				ce.setReturncode("0");
				list.add(ce);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Single-thread counterpart of getstatusoneJson with different keys: title holds NICKNAME, ID
	 * holds the poster's USERGUID and threadid holds THREAD_ID. Returns null for an unknown code
	 * or a parse failure.
	 */
	public TopInformationEntity getthreadsoneJson(String response){
		TopInformationEntity tf = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				tf = new TopInformationEntity();
				tf.setReturncode("0");
			} else if (returnCode.equals("200")) {
				JSONObject json = jsonObject.optJSONObject("pd");
				tf = new TopInformationEntity();
				if(json != null){
					tf.setReturncode("1");
					tf.setContent(json.optString("CONTENT_TEXT"));
					tf.setTitle(json.optString("NICKNAME"));
					tf.setPV(json.optString("VIEWD_COUNT"));
					tf.setTime(json.optString("CREATEDATE"));
					tf.setHead(json.optString("TEXT_2"));
					tf.setPictrue(json.optString("IMAGE_URL"));
					tf.setID(json.optString("USERGUID"));
					tf.setThreadid(json.optString("THREAD_ID"));
					tf.setComment(json.optString("STARR_COUNT"));
					// Same time conversion as getstatusoneJson: a numeric CREATEDATE is formatted
					// by ImageDownload.GetStringFromLong, and anything else stays raw.
					if(tf.getTime() != null)
					{
						Long datatime = 0L;
						try
						{
							datatime =  Long.parseLong(tf.getTime());
							tf.setTime(ImageDownload.GetStringFromLong(datatime));
						}
						catch(NumberFormatException ex)
						{
							// keep the raw time when it is not a number
						}
						
					}
					
				}else {
					tf.setReturncode("0");
				}
			} else if (returnCode.equals("401")) {
				tf = new TopInformationEntity();
				tf.setReturncode("2");
			} else if (returnCode.equals("500")) {
				tf = new TopInformationEntity();
				tf.setReturncode("0");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tf;
	}
	
	// 消息JSON
	public ArrayList<MessageEntity> getMessagesJson(String response) {
		// Reads messagesResult with lowercase keys, unlike the uppercase pd-based parsers. Each
		// object becomes a MessageEntity marked "1"; 401 or 500 give one marker entity.
		ArrayList<MessageEntity> list = new ArrayList<MessageEntity>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			String returnCode = jsonObject.optString("returnCode");
			if (returnCode == null) {
				MessageEntity me = new MessageEntity();
				me.setReturncode("0");
				list.add(me);
			} else if (returnCode.equals("200")) {
				JSONArray jsarray = jsonObject.optJSONArray("messagesResult");
				if (jsarray != null) {
					for (int i = 0; i < jsarray.length(); i++) {
						JSONObject json = jsarray.optJSONObject(i);
						if (json != null) {
							MessageEntity me = new MessageEntity();
							me.setReturncode("1");
							me.setTitle(json.optString("title"));
							me.setName(json.optString("nickname"));
							me.setTime(json.optString("createdate"));
							me.setContent(json.optString("content"));
							me.setType(json.optString("type"));
							me.setId(json.optString("id"));
							me.setThread_id(json.optString("thread_id"));
							me.setThread_title(json.optString("threadtitle"));
							list.add(me);
						}
					}
					// An empty messagesResult returns an empty list with no marker, as does a 200
					// reply that lacks the array.
					return list;
				}
			} else if (returnCode.equals("401")) {
				MessageEntity me = new MessageEntity();
				me.setReturncode("2");
				list.add(me);
			} else if (returnCode.equals("500")) {
				MessageEntity me = new MessageEntity();
				me.setReturncode("0");
				list.add(me);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards; the null check
	 * has no locking around it.
	 */
	public static ParserBX getInstance() {
		if (parserBX == null) {
			parserBX = new ParserBX();
		}
		return parserBX;
	}
}
