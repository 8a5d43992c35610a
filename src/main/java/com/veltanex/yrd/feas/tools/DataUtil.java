/*
 * Stores any object as a JSON string in a preference field and reads it back into a given class
 * with Gson; both directions go through PreferenceSettings using the same field.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

public class DataUtil {

	public static <T> void saveAsJson(Context context, PreferenceSettings.SettingsField field, T obj) {
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		PreferenceSettings.setSettingString(context, field, json);
	}

	public static <T> T readAsObj(Context context, PreferenceSettings.SettingsField field, Class<T> classOfT) {
		String json = PreferenceSettings.getSettingString(context, field, "");
		// Null or empty stored text yields null rather than an object; malformed JSON makes Gson
		// throw.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, classOfT);
	}
}
