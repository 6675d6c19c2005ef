/*
 * Stores the login session, dealer state, location and one-time flags as typed key–value pairs in
 * a single private SharedPreferences file. Each getter supplies its own default for a key that was
 * never written, and each setter writes through apply(). A value written under one key must always
 * be read back with the same type. Reading it with another type makes SharedPreferences throw
 * ClassCastException.
 */
package com.pridatia.dealer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridatia.dealer.App;

/**
 * The app's stored session and settings, one SharedPreferences file in the application context.
 */
public class SPUtil {
    /**
     * Changing this file name, or any key string below, makes the values saved under the old name
     * unreachable, and the getters fall back to their defaults.
     */
    private static final String NAME = "dealer";

    /**
     * Looks up the preferences on every call. Android keeps one instance per file name in the
     * process, so every getter and setter shares the same in-memory map.
     */
    private static SharedPreferences sp() {
        return App.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getAccessToken() {
        // Each string getter returns "" for a key never stored, so a stored empty string and a
        // missing value read the same.
        return sp().getString("AccessToken", "");
    }

    public static void putAccessToken(String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after a put already sees the new value.
        sp().edit().putString("AccessToken", value).apply();
    }

    public static String getRefreshToken() {
        return sp().getString("RefreshToken", "");
    }

    public static void putRefreshToken(String value) {
        sp().edit().putString("RefreshToken", value).apply();
    }

    public static String getOpenId() {
        return sp().getString("OpenId", "");
    }

    public static void putOpenId(String value) {
        sp().edit().putString("OpenId", value).apply();
    }

    public static String getUnionId() {
        return sp().getString("UnionId", "");
    }

    public static void putUnionId(String value) {
        sp().edit().putString("UnionId", value).apply();
    }

    public static boolean getAutoStatus() {
        return sp().getBoolean("AutoStatus", false);
    }

    public static void putAutoStatus(boolean value) {
        sp().edit().putBoolean("AutoStatus", value).apply();
    }

    public static boolean getWxAutoLogin() {
        return sp().getBoolean("WxAutoLogin", false);
    }

    public static void putWxAutoLogin(boolean value) {
        sp().edit().putBoolean("WxAutoLogin", value).apply();
    }

    public static boolean getWithSign() {
        return sp().getBoolean("WithSign", false);
    }

    public static void putWithSign(boolean value) {
        sp().edit().putBoolean("WithSign", value).apply();
    }

    public static String getSign() {
        return sp().getString("Sign", "");
    }

    public static void putSign(String value) {
        sp().edit().putString("Sign", value).apply();
    }

    public static String getToken() {
        return sp().getString("Token", "");
    }

    public static void putToken(String value) {
        sp().edit().putString("Token", value).apply();
    }

    public static String getTokenData() {
        return sp().getString("TokenData", "");
    }

    public static void putTokenData(String value) {
        sp().edit().putString("TokenData", value).apply();
    }

    public static int getMemberId() {
        // 0 is returned when no member id was ever stored.
        return sp().getInt("MemberId", 0);
    }

    public static void putMemberId(int value) {
        sp().edit().putInt("MemberId", value).apply();
    }

    public static String getPhone() {
        return sp().getString("Phone", "");
    }

    public static void putPhone(String value) {
        sp().edit().putString("Phone", value).apply();
    }

    public static String getPwd() {
        return sp().getString("Pwd", "");
    }

    public static void putPwd(String value) {
        sp().edit().putString("Pwd", value).apply();
    }

    public static String getDes3Pwd() {
        return sp().getString("Des3Pwd", "");
    }

    public static void putDes3Pwd(String value) {
        sp().edit().putString("Des3Pwd", value).apply();
    }

    public static int getSetPayPassword() {
        return sp().getInt("SetPayPassword", 0);
    }

    public static void putSetPayPassword(int value) {
        sp().edit().putInt("SetPayPassword", value).apply();
    }

    public static String getDealerId() {
        return sp().getString("DealerId", "");
    }

    public static void putDealerId(String value) {
        sp().edit().putString("DealerId", value).apply();
    }

    public static int getDealerStatus() {
        // -1 marks a status that was never stored, apart from any status value the server sends.
        return sp().getInt("DealerStatus", -1);
    }

    public static void putDealerStatus(int value) {
        sp().edit().putInt("DealerStatus", value).apply();
    }

    public static int getDealerAuditStatus() {
        // Also -1 when never stored.
        return sp().getInt("DealerAuditStatus", -1);
    }

    public static void putDealerAuditStatus(int value) {
        sp().edit().putInt("DealerAuditStatus", value).apply();
    }

    public static String getDealerName() {
        return sp().getString("DealerName", "");
    }

    public static void putDealerName(String value) {
        sp().edit().putString("DealerName", value).apply();
    }

    public static String getFailMsg() {
        return sp().getString("FailMsg", "");
    }

    public static void putFailMsg(String value) {
        sp().edit().putString("FailMsg", value).apply();
    }

    public static String getLat() {
        return sp().getString("Lat", "");
    }

    public static void putLat(String value) {
        sp().edit().putString("Lat", value).apply();
    }

    public static String getLon() {
        return sp().getString("Lon", "");
    }

    public static void putLon(String value) {
        sp().edit().putString("Lon", value).apply();
    }

    public static boolean getIsGuideShow() {
        // The guide and first-visit flags default to true, so they read true on a fresh install
        // until the matching put writes false.
        return sp().getBoolean("IsGuideShow", true);
    }

    public static void putIsGuideShow(boolean value) {
        sp().edit().putBoolean("IsGuideShow", value).apply();
    }

    public static boolean getIsFirstInShopPage() {
        return sp().getBoolean("IsFirstInShopPage", true);
    }

    public static void putIsFirstInShopPage(boolean value) {
        sp().edit().putBoolean("IsFirstInShopPage", value).apply();
    }

    public static boolean getIsFirstInOrderPage() {
        return sp().getBoolean("IsFirstInOrderPage", true);
    }

    public static void putIsFirstInOrderPage(boolean value) {
        sp().edit().putBoolean("IsFirstInOrderPage", value).apply();
    }

    public static boolean getIsFirstInMinePage() {
        return sp().getBoolean("IsFirstInMinePage", true);
    }

    public static void putIsFirstInMinePage(boolean value) {
        sp().edit().putBoolean("IsFirstInMinePage", value).apply();
    }

    /** Push on or off is kept per member; on until the member turns it off. */
    public static boolean getSwitchOnOff(int memberId) {
        // The key carries the member id: member 42 reads "SwitchOnOff42". Each member keeps a
        // separate setting, and member id 0, which getMemberId returns before any login, has one
        // too.
        return sp().getBoolean("SwitchOnOff" + memberId, true);
    }

    public static void putSwitchOnOff(int memberId, boolean value) {
        // Must build the same key as the getter, or the saved switch is never read back.
        sp().edit().putBoolean("SwitchOnOff" + memberId, value).apply();
    }
}
