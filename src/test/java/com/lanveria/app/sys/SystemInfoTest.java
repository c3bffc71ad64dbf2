/*
 * Tests under Robolectric what SystemInfo reports about the device and the app. It covers the
 * LocalInfo JSON, ids read from telephony, network state stored in TerminalInfoTable, the cached
 * APK MD5, channel data from preferences and the CHANNEL meta-data, and the update intent. Each
 * test works on a Game activity set up in start(). Device facts are changed through shadows before
 * SystemInfo is called, and results are read back with AppActivity's dict_get_* calls or
 * SharedPreferences.
 */
package com.lanveria.app.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.lanveria.enginedlqp.main.Game;
import com.lanveria.made.AppActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoTest {

    private Game game;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so what Game writes while
        // starting, such as apk_md5, is in place before each test.
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    @Test
    public void localInfoGivesTheDeviceFactsAsJson() throws Exception {
        JSONObject info = new JSONObject(SystemInfo.LocalInfo(game));
        // Pins the key count, so adding or dropping a field in LocalInfo fails here even when
        // every value checked below is still right.
        assertEquals(18, info.length());
        assertEquals("1.0.0", info.getString("versionName"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("10086", info.getString("appid"));
        assertEquals("20001", info.getString("channel_id"));
        assertEquals("lanveria_egame", info.getString("channel_key"));
        assertEquals("the MAC stands in for the missing device id", "02:00:00:00:00:00", info.getString("deviceId"));
        // A second call must give the same uuid, so the value is kept between calls, not drawn
        // anew.
        assertEquals(info.getString("uuid"), new JSONObject(SystemInfo.LocalInfo(game)).getString("uuid"));
        assertEquals(0, info.getInt("phoneCardType"));
        // Robolectric's default active network is a connected mobile one, so this is the unchanged
        // case.
        assertEquals(ConnectivityManager.TYPE_MOBILE, info.getInt("networkType"));
    }

    @Test
    public void simCardAndDeviceIdComeFromTheTelephonyManager() throws Exception {
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // The result below shows these values, so deviceId and card type are read on each call,
        // not kept from setup.
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setSimOperator("46003");
        JSONObject info = new JSONObject(SystemInfo.LocalInfo(game));
        assertEquals("861234567890123", info.getString("deviceId"));
        assertEquals(3, info.getInt("phoneCardType"));
        // With true, each getter wraps its one value in a one-key JSON object; the machine id
        // stays the MAC even now that a device id exists.
        assertEquals("{\"deviceId\":\"861234567890123\"}", SystemInfo.onGetDeviceId(game, true));
        assertEquals("{\"machineId\":\"02:00:00:00:00:00\"}", SystemInfo.onGetMachineId(game, true));
    }

    @Test
    public void noNetworkIsStoredForLua() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SystemInfo.isNetWorkAvalible(game);
        SystemInfo.getNetWorkTypeForLua(game);
        // The default -5 is not the expected 0, so a pass proves 0 was written, not that the key
        // is absent.
        assertEquals(0, AppActivity.dict_get_int("TerminalInfoTable", "network_avalible", -5));
        assertEquals("-1", AppActivity.dict_get_string("TerminalInfoTable", "network_type"));
    }

    @Test
    public void apkMd5IsKeptUntilTheVersionChanges() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get(game.getPackageResourcePath()));
        // HexFormat.of() gives lowercase hex with no separators, so the stored hash must be 32
        // lowercase characters for the 16-byte digest.
        String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(apk));
        assertEquals(md5, AppActivity.dict_get_string("TerminalInfoTable", "apk_md5"));

        AppActivity.dict_set_string("TerminalInfoTable", "apk_md5", "kept");
        // app_version_name still matches the running app, so the stored value is not rewritten.
        SystemInfo.getApkMd5();
        assertEquals("kept", AppActivity.dict_get_string("TerminalInfoTable", "apk_md5"));

        AppActivity.dict_set_string("TerminalInfoTable", "app_version_name", "0.9.0");
        // An older stored version name makes getApkMd5 hash the APK again and store both the fresh
        // hash and the current version name.
        SystemInfo.getApkMd5();
        assertEquals(md5, AppActivity.dict_get_string("TerminalInfoTable", "apk_md5"));
        assertEquals("1.0.0", AppActivity.dict_get_string("TerminalInfoTable", "app_version_name"));
    }

    @Test
    public void channelDataIsCachedAndReadAgainWhenAValueIsMissing() {
        game.getSharedPreferences("channel_data", 0).edit()
                .putString("appid", "1").putString("channel_id", "2").putString("channel_key", "3").commit();
        assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(SystemInfo.getChannelData(game)));
        game.getSharedPreferences("channel_data", 0).edit().putString("channel_key", "").commit();
        // One blank value makes all three be read again, giving the same defaults LocalInfo
        // reports, and the fresh values are written back.
        assertEquals(Arrays.asList("10086", "20001", "lanveria_egame"), Arrays.asList(SystemInfo.getChannelData(game)));
        assertEquals("lanveria_egame", game.getSharedPreferences("channel_data", 0).getString("channel_key", null));
    }

    @Test
    public void channelEntriesThatAreBlankOrTooFewReadAsEmpty() throws Exception {
        // The package info returned is the live one, so editing its metaData changes what the app
        // reads without reinstalling.
        Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData;
        meta.putString("CHANNEL", "appid=7;channel_id=");
        JSONObject info = new JSONObject(SystemInfo.LocalInfo(game));
        assertEquals("7", info.getString("appid"));
        assertEquals("", info.getString("channel_id"));
        assertEquals("", info.getString("channel_key"));
        meta.putString("CHANNEL", "appid=7;channel_id;channel_key=ab");
        // An entry with no '=' reads as empty while the later channel_key=ab is still parsed, so
        // one malformed entry does not shift the others.
        assertEquals(Arrays.asList("7", "", "ab"), Arrays.asList(SystemInfo.getChannelData(game)));
    }

    @Test
    public void updateVersionOpensTheAddressAndClosesTheGame() {
        // The SystemInfo is built without a context, yet the intent is recorded on game, so
        // updateVersion acts on the activity set up in start().
        new SystemInfo().updateVersion("https://example.com/game.apk");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/game.apk"), intent.getData());
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(game.isFinishing());
    }
}
