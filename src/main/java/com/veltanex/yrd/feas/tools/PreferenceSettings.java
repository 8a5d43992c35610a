/*
 * Wraps one app-private SharedPreferences file in typed static getters and setters keyed by
 * SettingsField. Every method first swaps a null context for the application context, opens the
 * same file, and uses the enum constant's name as the key; setters write synchronously with
 * commit. Lists are stored as a single comma-joined string and split back on read, and clearAll
 * wipes the file but then writes the agreement flag again.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.veltanex.yrd.feas.SpuuPriApplication;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceSettings {

	/**
	 * 0 is Context.MODE_PRIVATE, so only this app can read the file.
	 */
	private static final int FILE_MODE = 0;
	private static final String PREFERENCE_NAME = "preference.xml";

	/**
	 * Keys are taken from name(), so renaming or removing a constant leaves its stored value
	 * unreachable, while reordering constants has no effect.
	 */
	public enum SettingsField {
        UUID,
		// ========== 监听器消息 ========================
		FROM_TAKL_RECEIVER_TO_ORDERLIST,
		FROM_TAKL_RECEIVER_TO_TASK_LIST,
		FROM_HOMEPAGE_DXD,

		FIRST_LOGIN,
		SERVER_CODE,
		USER_LINE_NUM,
		USER_PSWD,
		LOGIN_ABOUT,
		USER_ID,
		LOGIN_YD_STATUS,
		LOGIN_YD_LINE,
		LOGIN_YYS,
		IMEI,

		SELECTED_P,
		ALL_PRO_LIST, // 产品档案列表
		AGREEMENT_AGGRED, // 客户登陆后是否签署协议
		TEMP_CART_LIST,

		SHOP_SATUS_LIST,// 带有状态的产品列表

		// ========== 个人信息缓存 ============
		USER_NAME, NAME, SALT, MOBILE, PASSWORD, ZZSEX, ZKTID, ZZSTAF, ID, ZZPZCODE, IS_UPDATE_ZKTID, ZZPERNO, TOKEN, SALES_LINE,     // 业务线
        ROLELIST_STR,
        API_URL, // 后台地址
		ALL_ADDR,//所有门店地址列表

		PROFIT_RATIO   //业务线利润率
	}

	/**
	 * 
	 * @Description: 获得int类型的保存内容
	 * @param context
	 * @param settingsField
	 * @param defValue
	 * @return: int
	 */
	public static int getSettingInt(Context context, SettingsField settingsField, int defValue) {
		// A null context falls back to the application context, the same rule every method here
		// follows.
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		// A key must be read with the getter of the type it was written with; SharedPreferences
		// throws ClassCastException on a mismatch, e.g. getSettingInt on a key saved by
		// setSettingString.
		return sharedPreferences.getInt(settingsField.name(), defValue);
	}

	/**
	 * 
	 * @Description: 保存int类型的内容
	 * @param context
	 * @param settingsField
	 * @param value
	 * @return: void
	 */
	public static void setSettingInt(Context context, SettingsField settingsField, int value) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		Editor editor = sharedPreferences.edit();
		editor.putInt(settingsField.name(), value);
		// commit writes to disk before returning, so the value is stored once this method ends;
		// its boolean result is ignored.
		editor.commit();
	}

	/**
	 * @Description: 提取String 类型内容
	 * @param context
	 * @param settingsField
	 * @param defValue
	 * @return: String
	 */
	public static String getSettingString(Context context, SettingsField settingsField, String defValue) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		return sharedPreferences.getString(settingsField.name(), defValue);
	}

	/**
	 * 
	 * @Description: 保存String类型的内容
	 * @param context
	 * @param settingsField
	 * @param value
	 * @return: void
	 */
	public static void setSettingString(Context context, SettingsField settingsField, String value) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		Editor editor = sharedPreferences.edit();
		// Passing null as value is equivalent to removing the key.
		editor.putString(settingsField.name(), value);
		editor.commit();
	}

	/**
	 * 
	 * @Description: 提取Long类型的内容
	 * @param context
	 * @param settingsField
	 * @param defValue
	 * @return: long
	 */
	public static long getSettingLong(Context context, SettingsField settingsField, long defValue) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		return sharedPreferences.getLong(settingsField.name(), defValue);
	}

	/**
	 * 
	 * @Description: 保存Long 类型
	 * @param context
	 * @param settingsField
	 * @param value
	 * @return: void
	 */
	public static void setSettingLong(Context context, SettingsField settingsField, long value) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		Editor editor = sharedPreferences.edit();
		editor.putLong(settingsField.name(), value);
		editor.commit();
	}

	/**
	 * 
	 * @Description: 提取boolean类型数据
	 * @param context
	 * @param settingsField
	 * @param defValue
	 * @return: boolean
	 */
	public static boolean getSettingBoolean(Context context, SettingsField settingsField, boolean defValue) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		return sharedPreferences.getBoolean(settingsField.name(), defValue);
	}

	/**
	 * 
	 * @Description: 保存boolean 类型
	 * @param context
	 * @param settingsField
	 * @param value
	 * @return: void
	 */
	public static void setSettingBoolean(Context context, SettingsField settingsField, boolean value) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(settingsField.name(), value);
		editor.commit();
	}

	/**
	 * 保存数组 int类型
	 * 
	 * @param context
	 * @param settingsField
	 * @param intArray
	 */
	public static void setArrayInt(Context context, SettingsField settingsField, List<Integer> intArray) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		// A null or empty list returns without writing, so any previously stored list stays in
		// place rather than being cleared.
		if (intArray == null || intArray.size() == 0) {
			return;
		}
		StringBuilder sBuilder = new StringBuilder();
		for (Integer temp : intArray) {
			// Each element is followed by a comma, so [1, 2, 3] is saved as "1,2,3," with a
			// trailing comma.
			sBuilder.append(temp).append(",");
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		Editor editor = sharedPreferences.edit();
		editor.putString(settingsField.name(), sBuilder.toString());
		editor.commit();
	}

	/**
	 * 提取数组 int类型
	 * 
	 * @param context
	 * @param settingsField
	 * @param defValue
	 * @return
	 */
	public static List<Integer> getArrayInt(Context context, SettingsField settingsField, String defValue) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		// A fresh list is returned on every call, empty when nothing is stored and defValue is
		// null.
		List<Integer> list = new ArrayList<Integer>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		// defValue must itself be null or a comma list of ints, since it goes through the same
		// parsing as a stored value.
		String value = sharedPreferences.getString(settingsField.name(), defValue);
		if (value != null) {
			// split drops trailing empty strings, so "1,2,3," parses back to [1, 2, 3]; an element
			// that is not an integer, such as the empty middle one in "1,,2,", makes parseInt
			// throw NumberFormatException.
			String[] valueStrArray = value.split(",");
			for (int i = 0; i < valueStrArray.length; i++) {
				list.add(Integer.parseInt(valueStrArray[i]));
			}
		}
		return list;
	}

	/**
	 * array - string
	 * 
	 * @param context
	 * @param settingsField
	 * @param stringArray
	 */
	public static void setArrayString(Context context, SettingsField settingsField, List<String> stringArray) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		if (stringArray == null || stringArray.size() == 0) {
			return;
		}
		StringBuilder sBuilder = new StringBuilder();
		// Elements must not contain commas, since the stored form has no escaping and they would
		// be split apart on read.
		for (String temp : stringArray) {
			sBuilder.append(temp).append(",");
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		Editor editor = sharedPreferences.edit();
		editor.putString(settingsField.name(), sBuilder.toString());
		editor.commit();
	}

	public static List<String> getArrayString(Context context, SettingsField settingsField, String defValue) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}

		List<String> list = new ArrayList<String>();
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		String value = sharedPreferences.getString(settingsField.name(), defValue);
		if (value != null) {
			// Trailing empty elements are lost on read: ["a", "", ""] is saved as "a,,," and comes
			// back as ["a"], while ["a", "", "b"] survives intact.
			String[] valueStrArray = value.split(",");
			for (int i = 0; i < valueStrArray.length; i++) {
				list.add(valueStrArray[i]);
			}
		}
		return list;
	}

	/**
	 * 删除指定项
	 * 
	 * @param context
	 * @param field
	 */
	public static void remove(Context context, SettingsField field) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		Editor editor = sharedPreferences.edit();
		// Removing a key makes the next get return the caller's default.
		editor.remove(field.name());
		editor.commit();
	}

	/**
	 * 清空所有记录
	 * 
	 * @param context
	 */
	public static void clearAll(Context context) {
		if (context == null) {
			context = SpuuPriApplication.getContext();
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, FILE_MODE);
		Editor editor = sharedPreferences.edit();
		// Clearing and the agreement write below are two separate commits, so a reader in between
		// sees the flag absent and gets its default.
		editor.clear();
		editor.commit();
		// 清空后重新设置协议已签署标记
		PreferenceSettings.setSettingBoolean(context,
				PreferenceSettings.SettingsField.AGREEMENT_AGGRED, true);
	}

}
