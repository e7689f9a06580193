/*
 * Holds four service endpoints that differ only in their funid value, each ending in rd= with no
 * value after it. It also builds the JSON bodies for marking a type. assembleMarkPhoneTypeJson
 * starts from assembleMarkTypeJson and adds the number, so both bodies share the markType and
 * markName keys.
 */
package com.jb.zerocontacts.intercept.net;

import org.json.JSONException;
import org.json.JSONObject;

public class InterceptNetUtil {
	public static String S_MARKTYPELIST_URL = "http://service.example/contacts/common?funid=1&rd=";
	public static String S_MARKTYPE_URL = "http://service.example/contacts/common?funid=2&rd=";
	public static String S_QUERY_MARKTYPE_URL = "http://service.example/contacts/common?funid=3&rd=";
	public static String S_CITIES_URL = "http://service.example/contacts/common?funid=5&rd=";

	/**
	 * A failed put is printed and the object is returned as filled so far.
	 */
	public static JSONObject assembleMarkTypeJson(int markType, String markName) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("markType", markType);
			jsonObject.put("markName", markName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public static JSONObject assembleMarkPhoneTypeJson(String phoneNumber,int markType, String markName) {
		JSONObject jsonObject = assembleMarkTypeJson(markType,markName);
		try {
			jsonObject.put("phoneNumber", phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
