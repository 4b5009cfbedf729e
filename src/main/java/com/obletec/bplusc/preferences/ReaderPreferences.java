/*
 * Wraps one private SharedPreferences file named "CMReader" in static getters and setters for
 * reader, account, update, TTS and display settings. initPreferences must run first, since it
 * fills the shared prefs and editor fields that every other method dereferences. Getters read
 * prefs with a fixed default per key. Setters only stage values in the single shared editor, which
 * reach storage, and become visible to getters, once something commits. Account name and password
 * are kept encrypted through AesCipher, and load re-encrypts them when needsLoad is set before
 * initialization.
 */
package com.obletec.bplusc.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.httpservice.util.AesCipher;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

/**
 * Preference读写管理类
 */
public final class ReaderPreferences {
    /**
     * Null until initPreferences runs; every getter reads from it.
     */
    protected static SharedPreferences prefs;
    /**
     * One editor shared by all setters, so staged values pile up across calls. Any commit, from
     * commitPrefs or from a setter that commits, writes all of them together.
     */
    protected static SharedPreferences.Editor editor;
    /**
     * Default returned by isSettingMmsSwitch while the key has never been written.
     */
    private static boolean mmsSwitchDefault = true;
    private static String playStatusKey = "CURPlAYSTATUS";
    private static String backPosKey = "BACKPOS";
    private static String fontPosKey = "FONTPOS";
    private static String backAngleKey = "BACKANGLE";
    private static String fontAngleKey = "FONTANGLE";
    private static String fontColorKey = "FONTCOLOR";
    private static String backColorKey = "BACKCOLOR";
    /**
     * Set to true before calling initPreferences to make it run load; load resets it to false.
     */
    public static boolean needsLoad = false;

    /**
     * TTS语速
     */
    private static String ttsVoiceSpeedKey = "TTS_VOICE_SPEED";
    /**
     * TTS是否是在线播音
     */
    private static String ttsVoiceOnlineKey = "TTS_VOICE_ONLINE";
    /**
     * TTS播音类型
     */
    private static String ttsVoiceTypeKey = "TTS_VOICE_TYPE";
    /**
     * TTS设置界面初次进入
     */
    private static String ttsFirstReadKey = "TTS_FIRST_READ";

    /**
     * 标记登录用户绑定硕课
     */
    public static void markBindShuoke() {
        // Staged only; it is stored at the next commit on the shared editor.
        editor.putBoolean("is_bind_shuoke", true);
    }

    public static void setGexinCid(String gexin_cid) {
        editor.putString("gexin_cid", gexin_cid);
    }

    /**
     * 清除离线阅读自动登录
     */
    public static void clearOfflineReadLogin() {
        editor.putBoolean("offline_read_login", false);
    }

    public static void setLocationCityCode(String location_city_code) {
        editor.putString("location_city_code", location_city_code);
    }

    public static int getMyProgressId() {
        // Returns -99 while no id has been stored.
        return prefs.getInt("myprogressid", -99);
    }

    public static void setLocationCityName(String location_city_name) {
        editor.putString("location_city_name", location_city_name);
    }

    public static String getEptAccountNumber() {
        String returnValue = prefs.getString("eptAccountnumber", "");
        // The stored value is cipher text. An empty value is returned as is; anything else is
        // decrypted with the same fixed seed setEptAccountNumber encrypts with.
        if (returnValue != null && !"".equals(returnValue)) {
            returnValue = AesCipher.decryptWithSeed(returnValue, "ACCOUNT_CIPHER_KEY_PLACEHOLDER"
                    .getBytes());
        }
        return returnValue;
    }

    public static void setGuestId(String guest_id) {
        // 记录临时用户UDID
        editor.putString("guest_id", guest_id);
        // Commits at once, which also writes every value other setters have staged in the shared
        // editor.
        editor.commit();
    }

    public static String getEptPassword() {
        String returnValue = prefs.getString("eptPassword", "");
        if (returnValue != null && !"".equals(returnValue)) {
            // Same fixed seed as setEptPassword, so the text written there decrypts here.
            returnValue = AesCipher.decryptWithSeed(returnValue, "ACCOUNT_CIPHER_KEY_PLACEHOLDER"
                    .getBytes());
        }
        return returnValue;
    }

    public static void setLastSelectedCity(String lastSelectedCityName) {
        editor.putString("LAST_SELECTED_CITY", lastSelectedCityName);
        // Committed immediately, unlike most setters in this class.
        editor.commit();
    }

    /**
     * 清除登录用户bookmain
     */
    public static void clearBookMain() {
        editor.putBoolean("book_bookmain", false);
    }

    public static void setLastSelectedCityCode(String lastSelectedCityCode) {
        editor.putString("LAST_SELECTED_CITY_CODE", lastSelectedCityCode);
        editor.commit();
    }

    public static boolean isAsynchronousNotify() {
        return prefs.getBoolean("asynchronous_notify", false);
    }

    public static String getClientVersion() {
        // Returns null, not an empty string, while unset, so callers must handle null.
        return prefs.getString("client_version", null);
    }

    public static int getTypeVersionPosition() {
        return prefs.getInt("type_version_position", -1);
    }

    public static String getToken() {

        return prefs.getString("token", "");
    }

    public static String getIsim() {

        return prefs.getString("Isim", "");
    }

    public static boolean isBtocShortcut() {
        return prefs.getBoolean("btoc_shortcut", false);
    }

    /**
     * 标记已经创建快捷方式
     */
    public static void markBtocShortcut() {

        editor.putBoolean("btoc_shortcut", true);
    }

    // SETTING_SCREEN_OFF_TIMEOUT
    public static int getScreenOffTimeout() {
        // Falls back to 60000 while the key is absent.
        return prefs.getInt("screen_off_timeout", 60000);
    }

    public static int getMnpaperFontLevel() {
        return prefs.getInt("mnpaper_font_level", 3);
    }

    public static int getMnpaperReadmodeLevel() {
        return prefs.getInt("mnpaper_readmode_level", 1);
    }

    public static boolean isKindlyRemind() {
        return prefs.getBoolean("kindly_remind", false);
    }

    /**
     * 是否初次登陆
     */
    public static void clearFirstLogin() {
        editor.putBoolean("is_first_login", false);
    }

    public static boolean isOfflineDownloadSetting() {
        return prefs.getBoolean("offline_download_setting", true);
    }

    public static boolean isOfflineDownloadRemind() {
        return prefs.getBoolean("offline_download_remind", false);
    }

    public static boolean isListeningBookContinuePlay() {
        return prefs.getBoolean("Listening_BOOK_CONTINUE_PLAY", false);
    }

    public static String getLatestEnteredChannel() {
        return prefs.getString("latest_entered_channel", "");
    }

    public static boolean isWlanFirst() {
        return prefs.getBoolean("wlan_first", false);
    }

    /**
     * 报纸下载非WALN网络提醒设置
     */
    public static boolean isNewspaperDownloadNetworkNotPrompt() {
        return prefs.getBoolean("newspaper_download_network_not_prompt", false);
    }

    public static String getResidentMemoryTime() {
        // Kept as a String, with the text "0" as its default.
        return prefs.getString("resident_memory_time", "0");
    }

    public static boolean isMemoryAlwaysSetting() {
        // Defaults to true, so the setting counts as on until something stores false.
        return prefs.getBoolean("memory_always_setting", true);
    }

    public static SharedPreferences getPrefs() {
        // Exposes the backing preferences; null before initPreferences.
        return prefs;
    }

    /**
     * 设置字号
     */
    public static void setSettingFontsize(int settingFontsize) {
        editor.putInt("setting_fontsize", settingFontsize);
    }

    public static void initPreferences(Context c) {
        try {
            // MODE_PRIVATE limits the file to this application.
            prefs = c.getSharedPreferences("CMReader", Context.MODE_PRIVATE);
            editor = prefs.edit();
            // Checked only after editor exists, because load reads prefs and writes through
            // editor.
            if (needsLoad) {
                load(c);
            }
        } catch (Exception e) {
            Logger.error("ReaderPreferences", "Neu0001943 load(Activity a)="
                    + e);
        }
    }

    public static void setUserId(String userId) {
        editor.putString("user_id", userId);
    }

    /**
     * 设置WEBVIEW各页面缓存
     * 
     * @param url
     * @param isCache
     */
    public static void setWebviewCache(String url, boolean isCache) {
        // One entry per URL: the key is the prefix followed by the full URL, the same key
        // isWebviewCache reads.
        editor.putBoolean("WEBVIEW_CACHE_" + url, isCache);
    }

    public static void setOffline(boolean isOffline) {
        editor.putBoolean("is_offline", isOffline);
    }

    public static boolean isFirstInReader() {
        // Reads true until clearFirstInReader has staged false and it has been committed.
        return prefs.getBoolean("first_in_reader", true);
    }

    public static void clearFirstInReader() {
        editor.putBoolean("first_in_reader", false);
    }

    public static String getSkinMode() {
        return prefs.getString("skin_mode", "default");
    }

    public static boolean isSettingMmsSwitch() {
        // Falls back to mmsSwitchDefault, which is true.
        return prefs.getBoolean("setting_mms_switch", mmsSwitchDefault);
    }

    /**
     * 设置退出阅读器时内存清理
     */
    public static boolean isMemoryAlwaysSettingFlag() {
        // Reads the same key with the same default as isMemoryAlwaysSetting, so the two always
        // return the same value.
        return prefs.getBoolean("memory_always_setting", true);
    }

    public static boolean isSendSaveAoiTokenSuccessed() {
        return prefs.getBoolean("is_send_save_aoi_token_successed", false);
    }

    public static String getGexinCid() {
        return prefs.getString("gexin_cid", "");
    }

    public static String getLocationCityCode() {
        return prefs.getString("location_city_code", "");
    }

    public static String getLocationCityName() {
        return prefs.getString("location_city_name", "");
    }

    public static void clearTtsFirstRead() {
        // Writes the key isTtsFirstRead reads, which defaults to true while unset.
        editor.putBoolean(ttsFirstReadKey, false);
    }

    public static boolean isTtsFirstRead() {
        return prefs.getBoolean(ttsFirstReadKey, true);
    }

    public static int getTtsVoiceSpeed() {
        int speed = prefs.getInt(ttsVoiceSpeedKey, 55);
        // Values outside 10..90 read back as 55: a stored 95 returns 55, while a stored 40 returns
        // 40. The setter clamps instead, so this only affects values that did not pass through it.
        if (speed < 10 || speed > 90) {
            speed = 55;
        }
        return speed;
    }

    public static boolean isTtsVoiceOnline() {
        return prefs.getBoolean(ttsVoiceOnlineKey, false);
    }

    public static int getTtsVoiceType() {
        return prefs.getInt(ttsVoiceTypeKey, 0);
    }

    public static void resetSkinCount() {
        // Stages 1 and commits immediately, which also writes every other staged value.
        editor.putInt("skin_count", 1);
        editor.commit();
    }

    public static String getGuestId() {
        return prefs.getString("guest_id", "");
    }

    public static String getLastSelectedCity() {
        // Falls back to a fixed city name while nothing has been chosen.
        return prefs.getString("LAST_SELECTED_CITY", "本地");
    }

    public static String getLastSelectedCityCode() {
        return prefs.getString("LAST_SELECTED_CITY_CODE", "280001");
    }

    public static void setStatusBarHeight(int statusBarHeight) {
        editor.putInt("status_bar_height", statusBarHeight);
    }

    public static void setPresubCountValue(String presubCountValue) {
        editor.putString("presubCountValue", presubCountValue);
    }

    public static void setUpdateMust(boolean update_must) {
        editor.putBoolean("update_must", update_must);
    }

    public static boolean commitPrefs() {
        // Writes everything staged in the shared editor synchronously on the calling thread and
        // returns false if the write failed. Getters do not see staged values until this or
        // another commit succeeds.
        return editor.commit();
    }

    public static String getUserId() {
        // Returns null while no user id has been stored.
        return prefs.getString("user_id", null);
    }

    public static void setSystemScreenOffTimeout(int system_screen_off_timeout) {
        editor.putInt("system_screen_off_timeout", system_screen_off_timeout);
    }

    public static void setTimestamp(String timestamp) {
        editor.putString("timestamp", timestamp);
    }

    public static void setRememberPassword(boolean asynchronous_notify) {
        editor.putBoolean("remember_password", asynchronous_notify);
    }

    /**
     * 全量目录获取时间戳
     */
    public static String getTimestamp() {
        return prefs.getString("timestamp", "19700101000000");
    }

    public static void setSystemScreenBrightnessMode(
            int system_screen_brightness_mode) {
        editor.putInt("system_screen_brightness_mode",
                system_screen_brightness_mode);
    }

    public static void setPaperTimestamp(String paper_timestamp) {
        editor.putString("paper_timestamp", paper_timestamp);
    }

    public static void setAutoLogin(boolean auto_login) {
        editor.putBoolean("auto_login", auto_login);
    }

    public static void setSettingNight(int setting_night) {
        editor.putInt("Setting_night", setting_night);
    }

    public static void setUpdateVersion(String update_version) {
        editor.putString("update_version", update_version);
    }

    public static void setNotPrompt(boolean not_prompt) {
        editor.putBoolean("not_prompt", not_prompt);
    }

    public static boolean isOffline() {
        return prefs.getBoolean("is_offline", false);
    }

    public static String getUpdateVersion() {
        return prefs.getString("update_version", "");
    }

    public static void setMyProgressId(int myProgressId) {
        editor.putInt("myprogressid", myProgressId);
    }

    public static void setUpdateUrl(String update_url) {
        editor.putString("update_url", update_url);
    }

    public static void setBindSinaWibo(boolean isBindSinaWibo) {
        editor.putBoolean("is_bind_sina_wibo", isBindSinaWibo);
    }

    public static String getUpdateUrl() {
        // Returns null while unset, like getUpdateMessage and getClientVersion.
        return prefs.getString("update_url", null);
    }

    public static void setTypeVersionPosition(int type_version_position) {
        editor.putInt("type_version_position", type_version_position);
    }

    public static void setUpdateMessage(String update_message) {
        editor.putString("update_message", update_message);
    }

    public static void setBindTencentWibo(boolean isBindTencentWibo) {
        editor.putBoolean("is_bind_tencent_wibo", isBindTencentWibo);
    }

    public static String getUpdateMessage() {
        return prefs.getString("update_message", null);
    }

    public static void setMnpaperFontLevel(int font_level) {
        editor.putInt("mnpaper_font_level", font_level);
    }

    public static void setUpdateCounter(String update_counter) {
        editor.putString("update_counter", update_counter);
    }

    public static void setBindRenrenWibo(boolean isBindRenrenWibo) {
        editor.putBoolean("is_bind_renren_wibo", isBindRenrenWibo);
    }

    public static Boolean getUpdateMust() {
        // Autoboxes the primitive result, so it never returns null.
        return prefs.getBoolean("update_must", false);
    }

    public static void setMnpaperReadmodeLevel(int mode_level) {
        editor.putInt("mnpaper_readmode_level", mode_level);
    }

    public static void setNightMode(String night_mode) {
        editor.putString("night_mode", night_mode);
    }

    public static void setKindlyRemind(boolean kindly_remind) {
        editor.putBoolean("kindly_remind", kindly_remind);
    }

    public static String getUpdateCounter() {
        // Kept as a String, defaulting to the text "1".
        return prefs.getString("update_counter", "1");
    }

    public static void setTtsVoiceSpeed(int speed) {
        // Clamps to 10..90 before staging: 5 is stored as 10, 120 as 90, and 55 unchanged. This
        // keeps stored values inside the range getTtsVoiceSpeed accepts.
        if (speed < 10) {
            speed = 10;
        }
        if (speed > 90) {
            speed = 90;
        }
        editor.putInt(ttsVoiceSpeedKey, speed);
    }

    public static void setSettingStorePosition(String setting_store_position) {
        editor.putString("setting_store_position", setting_store_position);
    }

    public static void setOfflineDownloadRemind(boolean offline_download_remind) {
        editor.putBoolean("offline_download_remind", offline_download_remind);
    }

    /**
     * 获取字号
     */
    public static int getSettingFontsize() {
        return prefs.getInt("setting_fontsize", 0);
    }

    public static void setTtsVoiceType(int type) {
        editor.putInt(ttsVoiceTypeKey, type);
    }

    public static void setSettingReserverUpdate(String setting_reserver_update) {
        editor.putString("Setting_reserver_update", setting_reserver_update);
    }

    public static void setWlanFirst(boolean wlan_first) {
        editor.putBoolean("wlan_first", wlan_first);
    }

    public static int getStatusBarHeight() {
        // Falls back to 38 while no height has been stored.
        return prefs.getInt("status_bar_height", 38);
    }

    public static void setPrecedeUpdateVersion(String precede_updateVersion) {
        editor.putString("PRECEDE_UPDATE_VERSION", precede_updateVersion);
    }

    public static void setShowHintWindow(boolean showHintWindow) {
        editor.putBoolean("show_hint_window", !showHintWindow);
    }

    public static int getSystemScreenOffTimeout() {
        return prefs.getInt("system_screen_off_timeout", -1);
    }

    public static void setLocalPageid(String localPageid) {
        editor.putString("local_pageid", localPageid);
    }

    /**
     * 报纸下载非WALN网络提醒设置
     */
    public static void setNewspaperDownloadNetworkNotPrompt(
            boolean isNewspaperDownloadNetworkNotPrompt) {
        editor.putBoolean("newspaper_download_network_not_prompt",
                isNewspaperDownloadNetworkNotPrompt);
    }

    public static int getSystemScreenBrightnessMode() {
        return prefs.getInt("system_screen_brightness_mode", 0);
    }

    public static void setSystemScreenBrightness(int system_screen_brightness) {
        editor.putInt("system_screen_brightness", system_screen_brightness);
    }

    public static int getSystemScreenBrightness() {
        return prefs.getInt("system_screen_brightness", -1);
    }

    public static String getLastVersion() {
        return prefs.getString("last_version", "");
    }

    public static void setLastVersion(String last_version) {
        editor.putString("last_version", last_version);
    }

    public static String getPromptedImsi() {
        return prefs.getString("prompted_imsi", "");
    }

    public static void setPromptedImsi(String prompted_imsi) {
        editor.putString("prompted_imsi", prompted_imsi);
    }

    public static boolean isImsiPromptShown() {
        return prefs.getBoolean("imsi_prompt_shown", false);
    }

    public static void setImsiPromptShown(boolean imsi_prompt_shown) {
        editor.putBoolean("imsi_prompt_shown", imsi_prompt_shown);
    }

    public static boolean isReauthRequired() {
        return prefs.getBoolean("reauth_required", false);
    }

    public static void setLoggedOut(boolean logged_out) {
        editor.putBoolean("logged_out", logged_out);
    }

    public static void markLoggedIn() {
        // markLoggedIn and resetAccountState write the same key, true and false respectively, and
        // neither commits.
        editor.putBoolean("logged_in", true);
    }

    /**
     * 退出账号时清除登录状态
     */
    public static void resetAccountState() {
        editor.putBoolean("logged_in", false);
    }

    public static void setSelectedAccount(String selected_account) {
        editor.putString("selected_account", selected_account);
    }

    public static void setUserName(String user_name) {
        editor.putString("user_name", user_name);
    }

    public static void setLocalPagename(String localPagename) {
        editor.putString("local_pagename", localPagename);
    }

    public static void setSettingMmsSwitch(boolean setting_mms_switch) {
        editor.putBoolean("setting_mms_switch", setting_mms_switch);
    }

    public static int getSettingNight() {
        // Falls back to 120 while unset.
        return prefs.getInt("Setting_night", 120);
    }

    public static void setBindWeiboList(String bindWeiboList) {
        editor.putString("bind_weibo_list", bindWeiboList);
    }

    public static void setMemoryAlwaysSetting(boolean memory_always_setting) {
        editor.putBoolean("memory_always_setting", memory_always_setting);
    }

    public static String getNightMode() {
        // Kept as a String; the default is the text "false", not a boolean.
        return prefs.getString("night_mode", "false");
    }

    /**
     * 用户名加密
     * 
     * @param eptAccountnumber 用户名的明文
     */
    public static void setEptAccountNumber(String eptAccountnumber) {
        // Null and empty are both stored as an empty string, which getEptAccountNumber returns
        // without decrypting. Anything else is encrypted with the fixed seed before staging.
        // Nothing is committed here.
        if (eptAccountnumber != null && !"".equals(eptAccountnumber)) {
            String temp = AesCipher.encryptWithSeed(eptAccountnumber,
                    "ACCOUNT_CIPHER_KEY_PLACEHOLDER".getBytes());
            editor.putString("eptAccountnumber", temp);
        } else {
            editor.putString("eptAccountnumber", "");
        }
    }

    public static void setSendSaveAoiTokenSuccessed(
            boolean is_send_save_aoi_token_successed) {
        editor.putBoolean("is_send_save_aoi_token_successed",
                is_send_save_aoi_token_successed);
    }

    /**
     * 密码加密
     * 
     * @param eptPassword 密码的明文
     */
    public static void setEptPassword(String eptPassword) {
        if (eptPassword != null && !"".equals(eptPassword)) {
            // Same scheme and seed as setEptAccountNumber, so getEptPassword can decrypt what is
            // written.
            String temp = AesCipher.encryptWithSeed(eptPassword,
                    "ACCOUNT_CIPHER_KEY_PLACEHOLDER".getBytes());
            editor.putString("eptPassword", temp);
        } else {
            editor.putString("eptPassword", "");
        }
    }

    public static void setTtsVoiceOnline(boolean online) {
        editor.putBoolean(ttsVoiceOnlineKey, online);
    }

    public static boolean isSettingReaderMode() {
        return prefs.getBoolean("Setting_reader_mode", false);
    }

    /**
     * 记录搜索类型
     * 
     * @param type
     */
    public static void setSearchType(String type) {
        editor.putString("search_type", type);
    }

    public static boolean isSettingMnpaperReaderFirstIn() {
        // Reads true until clearSettingMnpaperReaderFirstIn has staged false and it has been
        // committed.
        return prefs.getBoolean("SETTING_MNPAPER_READER_FIRST_IN", true);
    }

    public static void clearSettingMnpaperReaderFirstIn() {
        editor.putBoolean("SETTING_MNPAPER_READER_FIRST_IN", false);
    }

    public static void setClientVersion(String client_version) {
        editor.putString("client_version", client_version);
    }

    public static boolean isRememberPassword() {
        return prefs.getBoolean("remember_password", false);
    }

    public static void setToken(String token) {
        editor.putString("token", token);
    }

    public static boolean isAutoLogin() {
        return prefs.getBoolean("auto_login", false);
    }

    public static void setCounter(String counter) {
        editor.putString("counter", counter);
    }

    public static String getSettingStorePosition() {
        return prefs.getString("setting_store_position", "");
    }

    public static void setIsim(String isim) {
        editor.putString("Isim", isim);
    }

    public static String getSettingReserverUpdate() {
        // Kept as a String, defaulting to the text "3".
        return prefs.getString("Setting_reserver_update", "3");
    }

    public static void setLoginImageId(String loginImageId) {
        editor.putString("LoginImageId", loginImageId);
    }

    public static String getPrecedeUpdateVersion() {
        return prefs.getString("PRECEDE_UPDATE_VERSION", "");
    }

    public static void setLatestEnteredChannel(String channel_kv) {
        editor.putString("latest_entered_channel", channel_kv);
    }

    public static boolean isNotPrompt() {
        return prefs.getBoolean("not_prompt", false);
    }

    public static void setResidentMemoryTime(String residentMemoryTime) {
        editor.putString("resident_memory_time", residentMemoryTime);
    }

    public static void clearBindKaixinWibo() {
        editor.putBoolean("is_bind_kaixin_wibo", false);
    }

    public static boolean isWebviewCache(String url) {
        // Defaults to false, so a URL never passed to setWebviewCache counts as not cached.
        return prefs.getBoolean("WEBVIEW_CACHE_" + url, false);
    }

    /**
     * 将按渠道种子加密保存的账号和密码解密后以当前密钥重新加密保存
     */
    private static void load(Context c) {
        // 用户名
        String eptAccountnumber = prefs.getString("eptAccountnumber", "");
        // Raw stored strings, read before any conversion; each missing key gives an empty string.
        String eptPasswordString = prefs.getString("eptPassword", "");

        // buildInfo is loaded on demand, because the seed choice below reads it.
        if (ErrorMessages.buildInfo == null) {
            ErrorMessages.loadBuildInfo();
        }

        String seed;
        // Markers are checked in this order and the first match wins: build info containing both
        // "_prein_" and "_360_" uses the first seed. Build info with no marker uses the default
        // seed.
        if (ErrorMessages.buildInfo.contains("_prein_")) {
            seed = "PREIN_SEED_PLACEHOLDER";
        } else if (ErrorMessages.buildInfo.contains("_ICS_")) {
            seed = "ICS_SEED_PLACEHOLDER";
        } else if (ErrorMessages.buildInfo.contains("_360_")) {
            seed = "360_SEED_PLACEHOLDER";
        } else {
            seed = "DEFAULT_SEED_PLACEHOLDER";
        }

        // Decrypts with the build's seed; the setters then re-encrypt with the fixed seed the
        // getters use.
        if (eptAccountnumber != null && eptPasswordString != null) {
            String temp1 = AesCipher.decryptWithSeed(eptAccountnumber,
                    seed.getBytes());
            String temp2 = AesCipher.decryptWithSeed(eptPasswordString,
                    seed.getBytes());
            setEptAccountNumber(temp1);
            setEptPassword(temp2);
            // Committed here so the re-encrypted values are stored and readable through prefs.
            // This also writes any other values staged earlier.
            editor.commit();
        }
        // Cleared even when nothing was converted, so initPreferences runs load at most once each
        // time the flag is set.
        needsLoad = false;
    }
}
