/*
 * Keeps small app settings and the user's profile in SharedPreferences, with each group in its own
 * named file opened in mode 0 (MODE_PRIVATE) and written with commit(), which blocks until saved.
 * Getters return a fixed default when a key was never written. Login state is derived from the
 * stored username, and setLogout blanks the fields so the getters read as logged out. getToken
 * reads the JSON saved by setAccessToken, not the value saved by setToken.
 */
package english.education.learning_level_3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Session {

	public static void setToken(Context context, String data) {
		// The commit() result is ignored, so a failed write is not reported to the caller.
		SharedPreferences pre = context.getSharedPreferences("TOKEN", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("access_token", data);
		edit.commit();
	}

	public static void setDayGo(Context context, String data) {
		SharedPreferences pre = context.getSharedPreferences("TAU", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("day", data);
		edit.commit();
	}

	public static String getDayGo(Context context) {
		SharedPreferences pre = context.getSharedPreferences("TAU", 0);
		// Returns "" until setDayGo has been called.
		String day = pre.getString("day", "");
		return day;
	}

	/**
	 * The arguments come in a different order than in setUpdateUser (email before phone here), so
	 * check the positions when calling. masothue is stored under the key "mst".
	 */
	public static void setLogin(Context context, String username, String email,
			String phone, String cmnd, String full_name,
			String masothue, String company) {
		SharedPreferences pre = context.getSharedPreferences("USER", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("username", username);
		edit.putString("phone", phone);
		edit.putString("email", email);
		edit.putString("company", company);
		edit.putString("mst", masothue);
		edit.putString("fullname", full_name);
		edit.putString("cmnd", cmnd);
		edit.commit();
	}

	/**
	 * username is not written, so isLogin stays true after a profile update.
	 */
	public static void setUpdateUser(Context context, String phone, String cmnd, String email, String fullname, String masothue, String company) {
		SharedPreferences pre = context.getSharedPreferences("USER", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("phone", phone);
		edit.putString("email", email);
		edit.putString("company", company);
		edit.putString("mst", masothue);
		edit.putString("fullname", fullname);
		edit.putString("cmnd", cmnd);
		edit.commit();
	}

	/**
	 * Writes "" rather than removing the keys; getLogin then returns the same values as for a user
	 * who never logged in.
	 */
	public static void setLogout(Context context) {
		SharedPreferences pre = context.getSharedPreferences("USER", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("username", "");
		edit.putString("phone", "");
		edit.putString("email", "");
		edit.putString("company", "");
		edit.putString("mst", "");
		edit.putString("fullname", "");
		edit.putString("cmnd", "");
		edit.commit();
	}

	/**
	 * Every key is always put in the map, with "" when unset, so get("username") in isLogin never
	 * returns null.
	 */
	public static HashMap<String, String> getLogin(Context context) {
		SharedPreferences pre = context.getSharedPreferences("USER", 0);
		String username = pre.getString("username", "");
		String phone = pre.getString("phone", "");
		String email = pre.getString("email", "");
		String company = pre.getString("company", "");
		String mst = pre.getString("mst", "");
		String full_name = pre.getString("fullname", "");
		String cmnd = pre.getString("cmnd", "");
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("username", username);
		hashmap.put("phone", phone);
		hashmap.put("email", email);
		hashmap.put("company",company);
		hashmap.put("mst", mst);
		hashmap.put("fullname", full_name);
		hashmap.put("cmnd", cmnd);
		return hashmap;
	}

	public static boolean isLogin(Context context) {
		boolean status = false;
		// For example, after setLogout the username is "", so the result is false.
		if (!getLogin(context).get("username").equals("")) {
			status = true;
		}
		return status;
	}

	public static void setRedirectLogin(Context context, String data) {
		SharedPreferences pre = context.getSharedPreferences("REDIRECT", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("activity", data);
		edit.commit();
	}

	public static String getRedirectLogin(Context context) {
		SharedPreferences pre = context.getSharedPreferences("REDIRECT", 0);
		String activity = pre.getString("activity", "");
		return activity;
	}

	public static void setPTTT(Context context, boolean data) {
		SharedPreferences pre = context.getSharedPreferences("PTTT", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean("tructuyen", data);
		edit.commit();
	}

	public static boolean getPTTT(Context context) {
		SharedPreferences pre = context.getSharedPreferences("PTTT", 0);
		// Defaults to false when the flag was never stored.
		boolean activity = pre.getBoolean("tructuyen", false);
		return activity;
	}


	public static void setAccessToken(Context context, String data) {
		SharedPreferences pre = context.getSharedPreferences("ACCESS_TOKEN", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("data", data);
		edit.commit();
	}

	public static String getAccessToken(Context context) {
		SharedPreferences pre = context.getSharedPreferences("ACCESS_TOKEN", 0);
		String activity = pre.getString("data", "");
		return activity;
	}

	/**
	 * Parses the stored string as JSON and reads its access_token field; a stored
	 * {"access_token":"abc"} gives "abc". If nothing is stored, the text is not valid JSON or the
	 * field is missing, the JSONException is caught and "" is returned.
	 */
	public static String getToken(Context context) {
		String access_token = "";
		String data = getAccessToken(context);
		try {
			JSONObject object = new JSONObject(data);
			access_token = object.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return access_token;
	}

	public static void setLangSwitch(Context context, String data) {
		SharedPreferences pre = context.getSharedPreferences("LANG_SWITCH", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putString("lang", data);
		edit.commit();
	}

	public static String getLangSwitch(Context context) {
		SharedPreferences pre = context.getSharedPreferences("LANG_SWITCH", 0);
		// When nothing has been saved, the language is "english-english".
		String activity = pre.getString("lang", "english-english");
		return activity;
	}

	public static void setNotificationsSwitch(Context context, boolean data) {
		SharedPreferences pre = context.getSharedPreferences("NOTIFICATIONS_SWITCH", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean("switch", data);
		edit.commit();
	}

	public static boolean getNotificationsSwitch(Context context) {
		SharedPreferences pre = context.getSharedPreferences("NOTIFICATIONS_SWITCH", 0);
		// Notifications count as on until they are explicitly switched off.
		boolean lang = pre.getBoolean("switch", true);
		return lang;
	}

	public static void setDoneCopyDb(Context context, boolean value){
		SharedPreferences pre = context.getSharedPreferences("DB", 0);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean("status", value);
		edit.commit();
	}

	public static boolean getDoneCopyDb(Context context) {
		SharedPreferences pre = context.getSharedPreferences("DB", 0);
		// This stays false until setDoneCopyDb(true) has been stored.
		boolean status = pre.getBoolean("status", false);
		return status;
	}
}
