/*
 * Gives typed getters and setters over the one SharedPreferences that SharedPrefLoader opens, so
 * SharedPrefLoader.init must run before any call here. Each setter commits with apply, which
 * updates memory at once and writes to disk in the background. The key constants are
 * package-private so that Utils can batch its login and logout writes into one editor with the
 * same keys.
 */
package com.talnetor.androidutils.utils;

import android.content.SharedPreferences;

/**
 * The app's stored settings and the logged-in member. Utils.loginOkToSaveInfo writes authCode,
 * userId, pwd, mobileNo, countryId, cachedAvatarPath, nickName, sex, membeType and isLogin;
 * Utils.logoutToSaveInfo removes authCode, userId, pwd and membeType and sets isLogin false.
 */
public class PrefUtils {

    /**
     * Changing a key string orphans every value saved under the old one.
     */
    static final String AUTH_CODE = "authCode";
    static final String USER_ID = "userId";
    static final String IS_LOGIN = "isLogin";
    static final String PWD = "pwd";
    static final String MOBILE_NO = "mobileNo";
    static final String COUNTRY_ID = "countryId";
    static final String AVATAR_PATH = "cachedAvatarPath";
    static final String NICK_NAME = "nickName";
    static final String SEX = "sex";
    static final String MEMBER_TYPE = "membeType";
    static final String LANGUAGE = "language";
    static final String LATITUDE = "latitude";
    static final String LONGITUDE = "longitude";
    static final String CITY_NAME = "cityName";
    static final String MACHINE_NUMBER = "machineNumber";
    static final String FIRST_OPEN = "firstOppen";

    private static SharedPreferences prefs() {
        // Returns null until SharedPrefLoader.init has run, and every method below then throws.
        return SharedPrefLoader.getPrefs();
    }

    private static void putString(String key, String value) {
        // Makes one edit per call. Code that writes several keys uses a single editor instead, as
        // setLocationInfo does, so the values land together.
        prefs().edit().putString(key, value).apply();
    }

    /** "" when logged out. */
    public static String getAuthCode() {
        return prefs().getString(AUTH_CODE, "");
    }

    /** The member's accountNo; "" when logged out. */
    public static String getUserId() {
        return prefs().getString(USER_ID, "");
    }

    public static boolean getIsLogin() {
        return prefs().getBoolean(IS_LOGIN, false);
    }

    /** The chat password. */
    public static String getPwd() {
        // Defaults here and below are null, unlike the "" returned by getAuthCode and getUserId,
        // so callers must check for null.
        return prefs().getString(PWD, null);
    }

    /** The number of the last login; kept after logout for the re-login screen. */
    public static String getMobileNo() {
        return prefs().getString(MOBILE_NO, null);
    }

    public static String getCountryId() {
        return prefs().getString(COUNTRY_ID, null);
    }

    public static void setCountryId(String countryId) {
        putString(COUNTRY_ID, countryId);
    }

    public static String getCachedAvatarPath() {
        return prefs().getString(AVATAR_PATH, null);
    }

    public static void setCachedAvatarPath(String path) {
        putString(AVATAR_PATH, path);
    }

    public static String getNickName() {
        return prefs().getString(NICK_NAME, null);
    }

    public static void setNickName(String nickName) {
        putString(NICK_NAME, nickName);
    }

    public static String getSex() {
        return prefs().getString(SEX, null);
    }

    public static void setSex(String sex) {
        putString(SEX, sex);
    }

    /** 0 customer, 1 provider. */
    public static int getMemberType() {
        // Falls back to 0 when the key is absent, which logoutToSaveInfo causes by removing it, so
        // a logged-out user reads as a customer.
        return prefs().getInt(MEMBER_TYPE, 0);
    }

    public static void setMemberType(int memberType) {
        prefs().edit().putInt(MEMBER_TYPE, memberType).apply();
    }

    /** "auto", "zh" or "en". */
    public static String getLanguage() {
        return prefs().getString(LANGUAGE, "auto");
    }

    /** null until the first location fix. */
    public static String getLatitude() {
        return prefs().getString(LATITUDE, null);
    }

    public static String getLongitude() {
        return prefs().getString(LONGITUDE, null);
    }

    public static String getCityName() {
        return prefs().getString(CITY_NAME, null);
    }

    public static void setLocationInfo(String latitude, String longitude, String country, String cityName) {
        // Writes latitude, longitude and city through one editor and one apply, so a reader never
        // sees one coordinate from this call without the other.
        prefs().edit().putString(LATITUDE, latitude).putString(LONGITUDE, longitude)
                .putString(CITY_NAME, cityName).apply();
    }

    /** The device's own number, as Utils.getTel read it. */
    public static String getMachineNumber() {
        return prefs().getString(MACHINE_NUMBER, null);
    }

    /** true until the first-run guide has been seen. */
    public static boolean getFirstOpen() {
        // Defaults to true, so a fresh install or cleared app data shows the guide again.
        return prefs().getBoolean(FIRST_OPEN, true);
    }

    public static void setFirstOpen(boolean firstOpen) {
        prefs().edit().putBoolean(FIRST_OPEN, firstOpen).apply();
    }
}
