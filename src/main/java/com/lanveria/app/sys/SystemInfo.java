/*
 * Collects device, SIM, network, package and channel details, either as one JSON string built by
 * LocalInfo or as entries written into the TerminalInfoTable dictionary through AppActivity's dict
 * setters. Channel data comes from the "channel_data" shared preferences when all three values are
 * there, and otherwise from the CHANNEL manifest meta-data, which is parsed and cached back into
 * those preferences. The APK's MD5 is recomputed only when no hash is stored or the stored version
 * name or code differs from the current one. getApkMd5, onGetMachineId, setVersion and
 * updateVersion use Game.mActivity, Game's version fields or AppActivity.mActivity rather than an
 * argument, so those must be set before they are called.
 */
package com.lanveria.app.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanveria.app.debug.Log;
import com.lanveria.enginedlqp.main.Game;
import com.lanveria.made.APNUtil;
import com.lanveria.made.AppActivity;
import com.lanveria.util.JsonUtil;
import com.lanveria.util.MD5Util;
import com.lanveria.util.NetworkUtil;
import com.lanveria.util.SimUtil;
import com.lanveria.util.ToolKit;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; the two instance methods use only statics from Game and AppActivity, so
 * any instance can call them.
 */
public class SystemInfo
{
	// 版本名
	public static String versionName = "";
	/**
	 * Tag used when a package lookup for the version name or code fails.
	 */
	public static String LOG_TAG = "SystemInfo";
	// 版本号
	public static int versionCode = 0;
	/**
	 * Name of the shared dictionary that every dict read and write in this class uses; the
	 * DICT_KEY constants below name its entries.
	 */
	private static final String DICT_NAME = "TerminalInfoTable";
	private static final String DICT_KEY_NETWORK_TYPE = "network_type";
	private static final String DICT_KEY_PHONE_MODEL = "phone_model";
	private static final String DICT_KEY_DEVICE_ID = "device_id";
	private static final String DICT_KEY_SDK_VERSION = "sdk_version";
	private static final String DICT_KEY_APP_VERSION_NAME = "app_version_name";
	private static final String DICT_KEY_APP_VERSION_CODE = "app_version_code";
	private static final String DICT_KEY_MANUFACTURER = "manufacturer";
	private static final String DICT_KEY_APK_MD5 = "apk_md5";
	private static final String DICT_KEY_MAC = "mac";
	/**
	 * Stored as an int, 1 when both network checks pass and 0 otherwise.
	 */
	private static final String DICT_KEY_NETWORK_AVALIBLE = "network_avalible";

	/**
	 * 获取手机终端信息
	 * 
	 * @param context
	 */
	public static String LocalInfo(Activity context)
	{
		// Stays "" if a JSONException is thrown, because ret is only assigned after every put
		// succeeds.
		String ret = ""; // 返回信息

		JSONObject Json = null;
		try
		{
			String model = Build.MODEL;
			String version = getVersionName(context);
			String uuid = ToolKit.getUUID(context);
			String deviceId = SystemInfo.onGetDeviceId(context);
			String machineId = SystemInfo.onGetMachineId(context);
			String android_id = SystemInfo.getAndroidId(context);
			String phoneNumber = SimUtil.getPhoneNumbers();
			int cardType = SimUtil.getSimType();
			String imsi = SimUtil.getImsi();
			String imei = SimUtil.getImei();
			String iccid = SimUtil.getIccid();
			int networkType = NetworkUtil.getNetworkType(context);
			String sysVersion = Build.VERSION.RELEASE;
			int sdkVersion = Build.VERSION.SDK_INT;
			int versioncode = getVersionCode(context);

			// The array holds appid, channel_id and channel_key in that order, by position and not
			// by key name.
			String[] channelData = getChannelData(context.getApplicationContext());
			if (null == channelData)
			{
				channelData = new String[]{"", "", ""};
			}
			// CHANNEL may hold fewer than three entries; the slots it lacks are read as empty.
			channelData = Arrays.copyOf(channelData, Math.max(3, channelData.length));

			String appid = channelData[0];
			String channel_id = channelData[1];
			String channel_key = channelData[2];

			// With no telephony device id, the MAC read by onGetMachineId stands in, so deviceId
			// is empty only when both are missing.
			if (TextUtils.isEmpty(deviceId))
			{
				deviceId = (machineId == null) ? "" : machineId;
			}

			// Each string is mapped from null to "", so every key is always present; the card
			// type, network type, SDK level and version code go in as JSON numbers.
			Json = new JSONObject();
			Json.put("phoneModel", model == null ? "" : model);
			Json.put("versionName", version == null ? "" : version);
			Json.put("uuid", uuid == null ? "" : uuid);
			Json.put("deviceId", deviceId);
			Json.put("machineId", machineId == null ? "" : machineId);
			Json.put("androidid", android_id == null ? "" : android_id);
			Json.put("phoneNum", phoneNumber == null ? "" : phoneNumber);
			Json.put("phoneCardType", cardType);
			Json.put("imsi", imsi == null ? "" : imsi);
			Json.put("imei", imei == null ? "" : imei);
			Json.put("iccid", iccid == null ? "" : iccid);
			Json.put("networkType", networkType);
			Json.put("releaseVersion", sysVersion == null ? "" : sysVersion);
			Json.put("sdkVersion", sdkVersion);
			Json.put("versionCode", versioncode);
			Json.put("appid", appid == null ? "" : appid);
			Json.put("channel_id", channel_id == null ? "" : channel_id);
			Json.put("channel_key", channel_key == null ? "" : channel_key);
			ret = Json.toString();
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		return ret;

	}

	/**
	 * 获取Android ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context)
	{
		// Can come back null; LocalInfo turns that into "".
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取apk文件的Md5，版本变化或尚无记录时重新计算并保存在配置文件中
	 */
	public static void getApkMd5()
	{
		// Reads the hash and the version it was computed for, all from the same dictionary the
		// method writes back to.
		String oldApkMd5 = AppActivity.dict_get_string(
				SystemInfo.DICT_NAME, DICT_KEY_APK_MD5);
		String oldAppVersionName = AppActivity.dict_get_string(
				DICT_NAME, DICT_KEY_APP_VERSION_NAME);
		int oldAppVersionCode = AppActivity.dict_get_int(
				DICT_NAME, DICT_KEY_APP_VERSION_CODE, 0);
		String curVersionName = getVersionName(Game.mActivity);
		int curVersionCode = getVersionCode(Game.mActivity);

		Log.i("getApkMd5", "curVersionName = " + curVersionName
				+ " curVersionCode =  " + curVersionCode
				+ " md5 = " + oldApkMd5);
		String curApkMd5 = "";
		// Example: stored "1.2" / 12 with current "1.3" / 13 fails the match, so the APK is hashed
		// again; an empty or missing stored hash forces the same.
		if (oldApkMd5 == null || "".equals(oldApkMd5)
				|| !curVersionName.equals(oldAppVersionName)
				|| curVersionCode != oldAppVersionCode)
		{
			// Path of the APK file the running app was installed from.
			String apkPath = Game.mActivity.getApplicationContext()
					.getPackageResourcePath();
			File file = new File(apkPath);
			try
			{
				curApkMd5 = MD5Util.getFileMD5String(file);// 获取运行apk的Md5
			}
			catch (Exception e)
			{
				// curApkMd5 stays "" and is saved as such, so the next call sees an empty hash and
				// tries again.
				Log.i("apkMd5Debug", "getApkMd5 exception !!!");
			}
			// Version name and code are saved with the hash so the next call can tell whether the
			// hash still matches this build.
			AppActivity.dict_set_string(DICT_NAME, DICT_KEY_APP_VERSION_NAME, curVersionName);
			AppActivity.dict_set_int(DICT_NAME, DICT_KEY_APP_VERSION_CODE, curVersionCode);
			AppActivity.dict_set_string(DICT_NAME, DICT_KEY_APK_MD5, curApkMd5);
		}
	}

	public static String[] getChannelData(Context context)
	{
		String[] channelData = null;
		// Preferences win only when all three values are non-empty; otherwise the manifest is
		// parsed again.
		SharedPreferences channelSp = context.getSharedPreferences("channel_data", Context.MODE_PRIVATE);
		String appId = channelSp.getString("appid", null);
		String channelId = channelSp.getString("channel_id", null);
		String channelKey = channelSp.getString("channel_key", null);
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(channelKey))
		{
			try
			{
				String pkgName = context.getPackageName();
				PackageManager mPackageManager = context.getPackageManager();
				ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
				if (null != mApplicationInfo.metaData)
				{
					// CHANNEL 形如 key=value;key=value;...
					String channelEntry = mApplicationInfo.metaData.getString("CHANNEL");
					if (!TextUtils.isEmpty(channelEntry))
					{
						SharedPreferences.Editor mEditor = channelSp.edit();
						// Clears all old keys so only the pairs parsed from the current CHANNEL
						// entry remain.
						mEditor.clear();
						// Each element is replaced by its value in place, so results follow the
						// order of the pairs: "appid=100;channel_id=7;channel_key=abc" gives
						// {"100","7","abc"}.
						channelData = channelEntry.split(";");
						for (int i = 0; i < channelData.length; i++)
						{
							// The appended '=' and the -1 limit guarantee at least two parts:
							// "foo" becomes "foo=" giving {"foo",""}, and "a=b=c" keeps only "b"
							// as the value.
							String[] keyValue = (channelData[i] + "=").split("=", -1);
							// Only pairs with a non-empty key and value are saved, but the array
							// slot takes the value either way; an entry without '=' or with nothing
							// after it gives an empty value.
							if (!TextUtils.isEmpty(keyValue[0]) && !TextUtils.isEmpty(keyValue[1]))
							{
								mEditor.putString(keyValue[0], keyValue[1]);
							}
							channelData[i] = keyValue[1];
						}
						// commit writes synchronously; the first branch finds these values next
						// time only if the manifest keys are named appid, channel_id and
						// channel_key.
						mEditor.commit();
					}
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			// Reached when there is no meta-data, CHANNEL is empty, or the package lookup failed.
			if (null == channelData)
			{
				channelData = new String[]{"", "", ""};
			}
		}
		else
		{
			// Cached values are returned in the same appid, channel_id, channel_key order the
			// parser produces.
			channelData = new String[]{appId, channelId, channelKey};
		}
		return channelData;
	}

	/**
	 * 获取本地的Mac地址
	 * 
	 * @return
	 */
	public static String getLocalMacAddress(Activity activity)
	{
		String macAddress = "";
		// Returns "" whenever the Wi-Fi service, its connection info or the address is
		// unavailable.
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null)
		{
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null)
			{
				macAddress = wifiInfo.getMacAddress();
				if (macAddress != null)
				{
					return macAddress;
				}
			}
		}
		return "";
	}
	
	/**
	 * 获取本地的Mac地址,并将其设置在配置文件中，Lua可接此值
	 * 
	 */
	public static void getLocalMacAddressForLua(Activity activity)
	{
		String macAddress = getLocalMacAddress(activity);
		// Stores whatever getLocalMacAddress returns, "" included, under the mac key.
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_MAC,macAddress);
	}

	/**
	 * 判断网络连通性，并将其设置在配置文件中，
	 */
	public static void isNetWorkAvalible(Activity activity)
	{
		boolean activeNetworkAvailable = APNUtil.isActiveNetworkAvailable(activity);
		boolean networkAvailable =APNUtil.isNetworkAvailable(activity);
		// Both APNUtil checks must be true for the stored flag to be 1.
		boolean netAvalible = activeNetworkAvailable&&networkAvailable;
		int tag = netAvalible?1:0;
		AppActivity.dict_set_int(DICT_NAME, DICT_KEY_NETWORK_AVALIBLE,tag);
	}

	/**
	 * 获取网络类型，并将其设置在配置文件中
	 */
	public static void getNetWorkTypeForLua(Activity activity)
	{
		int netType = NetworkUtil.getNetworkType(activity);
		// Stored as a decimal string here, while LocalInfo puts the same value in as a number.
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_NETWORK_TYPE,netType+"");
	}

	/**
	 * 取得软件版本号
	 * 
	 * @return
	 */
	public static int getVersionCode(Activity activity)
	{
		PackageManager pm = activity.getPackageManager();
		// Returned as -1 when the package cannot be found.
		int code = -1;
		try
		{
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
			code = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.i(LOG_TAG, "localInfo:" + e.toString());
		}
		return code;
	}

	/**
	 * 取得软件版本名
	 * 
	 * @return
	 */
	public static String getVersionName(Activity activity)
	{
		PackageManager pm = activity.getPackageManager();
		// Returned as "" when the package cannot be found.
		String aVersionName = "";
		try
		{
			PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
			aVersionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.i(LOG_TAG, "localInfo:" + e.toString());
		}
		return aVersionName;
	}
	
	/**
	 * 获取并设置机器信息在配置文件 TerminalInfoTable 中，Lua可直接获取：<br>
	 * 手机型号 phone_model<br>
	 * 手机终端唯一标识码 device_id<br>
	 * sdk版本 sdk_version<br>
	 * app版本名 app_version_name<br>
	 * app版本码 app_version_code<br>
	 * 制造商 manufacturer<br>
	 */
	public static void initLocalInfoForLua(Activity activity)
	{
		 // 手机终端型号
		String deviceName = Build.MODEL;
		// Each value below is written under its own key in TerminalInfoTable, one dict call per
		// value.
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_PHONE_MODEL, deviceName);
		
		// 手机终端唯一标识码
		String deviceId = onGetDeviceId(activity);
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_DEVICE_ID, deviceId);
		
		 // sdk的版本
		String sdkVersion = Build.VERSION.SDK;
		// Build.VERSION.SDK is the API level as a string, for example "19".
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_SDK_VERSION, sdkVersion);
		
		 // 应用的versionName和version
        String appName =getVersionName(activity);
        AppActivity.dict_set_string(DICT_NAME, DICT_KEY_APP_VERSION_NAME, appName);
        // The version code is saved as a string here, while getApkMd5 reads and writes the same
        // key as an int.
        String appCode = getVersionCode(activity)+"";
        AppActivity.dict_set_string(DICT_NAME, DICT_KEY_APP_VERSION_CODE, appCode);
		 // 手机制造商
		String manufacturer = Build.MANUFACTURER;
		AppActivity.dict_set_string(DICT_NAME, DICT_KEY_MANUFACTURER, manufacturer);
	}
	
	/**
	 * 获取设备号
	 * 
	 * @param activity
	 * @return
	 */
	public static String onGetDeviceId(Activity activity)
	{
		String deviceId = "";
		// A null service gives "", and a null id from the service is also turned into "".
		TelephonyManager tm = (TelephonyManager) activity.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null)
		{
			deviceId = tm.getDeviceId();
			if (deviceId == null)
			{
				deviceId = "";
			}
		}

		return deviceId;
	}

	public static String onGetDeviceId(Activity activity, boolean b)
	{
		// Wraps the id in a single-key map and returns it as JSON text through JsonUtil; the
		// boolean only selects this overload.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("deviceId", onGetDeviceId(activity));
		return new JsonUtil(map).toString();
	}

	public static String onGetMachineId(Activity activity)
	{
		// Reads Wi-Fi info through Game.mActivity's application, not through the activity passed
		// in.
		String machineId = "";
		WifiManager wifi = (WifiManager) Game.mActivity.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null)
		{
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null)
			{
				machineId = info.getMacAddress();
			}
		}

		return machineId;
	}

	public static String onGetMachineId(Activity activity, boolean b)
	{
		// Same single-key JSON wrapping as the device id overload, with the key machineId.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("machineId", onGetMachineId(activity));
		return new JsonUtil(map).toString();
	}

	public void setVersion()
	{
		// Copies Game's version code and name into the "Version_sync" dictionary, the code as a
		// decimal string.
		AppActivity.dict_set_string("Version_sync", "versionCode",
				Game.versionCode + "");
		AppActivity.dict_set_string("Version_sync", "versionName",
				Game.versionName);
	}

	public void updateVersion(String url)
	{
		// Hands the URL to whatever app handles ACTION_VIEW, usually a browser or store page.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// Needed so the intent can start in its own task, apart from the activity that is about to
		// finish.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppActivity.mActivity.startActivity(intent);
		// Finishes the app's activity right after launching the update page, so the user is left
		// on that page.
		AppActivity.mActivity.finish();
	}
}
