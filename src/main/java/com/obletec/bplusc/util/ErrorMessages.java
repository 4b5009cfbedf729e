package com.obletec.bplusc.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solritra.client.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

/**
 * Client-wide values: result code texts, the session token, version and user agent, the server
 * host, the client secrets and the error page shown when a web page cannot be loaded.
 */
public final class ErrorMessages {
    /** Asset names of the error page, by day and by night. */
    public static final String ERROR_WEBPAGE_NOT_FOUND = "error.html";
    public static final String ERROR_WEBPAGE_NOT_FOUND_NIGHT = "error_night.html";

    /** Set by SignalStrengthListener while the signal is weak. */
    public static boolean weakSignal = false;

    /** Build tag; ReaderPreferences picks the stored-account seed by its markers. */
    public static String buildInfo = null;

    public static ServerEnvironment environment = ServerEnvironment.FORMAL;

    /** Result code to its text: a string resource id or a plain text. */
    private static final Object[][] CODE_TEXTS = {
            {"-1", "Network connection failed. Please try again later."},
            {"-2", "No network connection. Please check your network settings."},
            {"2005", "Your session has expired. Please log in again."},
            {"7071", "Your login is no longer valid. Please log in again."},
            {"9009", "Please log in first."},
            {"2010", R.string.wlan_error_message_2010_accountnumber_illegal},
            {"2023", R.string.server_response_2023},
            {"2049", R.string.server_response_2049},
            {"2051", R.string.server_response_2051},
            {"7072", R.string.wlan_error_message_7072_registered_already},
            {"7073", R.string.wlan_error_message_7073_registered_notyet},
            {"7075", R.string.wlan_error_message_7075_accountnumber_locked},
            {"7076", R.string.wlan_error_message_7076_password_verified_no_pass_reauthenticate},
            {"7110", R.string.server_response_7110},
            {"7119", R.string.server_response_7119},
            {"7120", R.string.server_response_7120},
            {"7121", R.string.server_response_7121},
            {"7155", R.string.server_response_7155},
            {"6201", R.string.server_response_6201},
    };

    private static Context appContext;
    private static String tokenId = "";
    private static String version;
    private static String subscriberId = "";
    private static String deviceId;

    public static void init(Context context) {
        appContext = context;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // MD5 hex of the IMSI, the form PhoneStateHelper saves as Isim, so LoginModel can compare
        // the two. No SIM or no permission gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(tm.getSubscriberId().getBytes());
            subscriberId = String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            subscriberId = "";
        }
    }

    /** The text for a result code, or null when the code has none. */
    public static String getErrorMessage(String code) {
        for (Object[] entry : CODE_TEXTS) {
            if (entry[0].equals(code)) {
                return entry[1] instanceof Integer ? appContext.getString((Integer) entry[1]) : (String) entry[1];
            }
        }
        return null;
    }

    public static void saveTokenId(String token) {
        tokenId = token;
    }

    /** The session token of the last authentication, "" before one. */
    public static String getTokenId() {
        return tokenId;
    }

    /** Headers that carry the session to plain page and image requests. */
    public static HashMap getAuthHeaders() {
        HashMap headers = new HashMap();
        if (!StringUtils.isEmpty(tokenId)) {
            headers.put("tokenid", tokenId);
        }
        return headers;
    }

    public static String getVersion() {
        return version;
    }

    public static String getUserAgent() {
        return "NewsReader/" + version + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static void loadBuildInfo() {
        buildInfo = version == null ? "" : version;
    }

    public static String getSubscriberId() {
        return subscriberId;
    }

    public static void setSubscriberId(String id) {
        subscriberId = id;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /** Host of the content and DRM server. */
    public static String getServerAddress() {
        return "wap.newsreader.example";
    }

    public static String getBaseUrl() {
        return "http://" + getServerAddress() + "/bbc/p/";
    }

    // The client secrets of the original are not known; these stand in for them.
    public static String getKeyHead() {
        return "KEY_HEAD_PLACEHOLDER";
    }

    public static String getKeyTail() {
        return "KEY_TAIL_PLACEHOLDER";
    }

    public static String getNonce() {
        return "NONCE_PLACEHOLDER";
    }

    public static String getPassword() {
        return "DRM_PASSWORD_PLACEHOLDER";
    }

    /**
     * Asset name of the error page for the current day or night mode, read from the preference
     * ReaderPreferences.getNightMode reads.
     */
    public static String getErrorCode() {
        String nightMode = appContext.getSharedPreferences("CMReader", Context.MODE_PRIVATE)
                .getString("night_mode", "false");
        return nightMode.equals("true") ? ERROR_WEBPAGE_NOT_FOUND_NIGHT : ERROR_WEBPAGE_NOT_FOUND;
    }

    /** The error page read from the assets, or "" when it cannot be read. */
    public static String getErrorPage(Context context, String name) {
        try {
            InputStream in = context.getAssets().open(name);
            try {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    /** Upper-case extension of a file path without the dot, e.g. "JS". */
    public static String getFileExtension(String path) {
        return path.substring(path.lastIndexOf('.') + 1).toUpperCase(Locale.US);
    }

    /**
     * Hands the APK to the platform's installer in a PackageInstaller session (an intent with a
     * file: URI is refused since Android 7); the installer's answer asking the user to confirm
     * starts its confirmation screen. False when the APK can't be read or handed over.
     */
    public static boolean installApk(Context context, String apkPath) {
        try {
            PackageInstaller installer = context.getPackageManager().getPackageInstaller();
            int id = installer.createSession(new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            PackageInstaller.Session session = installer.openSession(id);
            try (OutputStream out = session.openWrite("package.apk", 0, -1);
                 InputStream in = new FileInputStream(apkPath)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
                session.fsync(out);
            } catch (IOException e) {
                session.abandon();
                session.close();
                throw e;
            }
            String action = "INSTALL_STATUS_" + context.getPackageName() + id;
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent status) {
                    if (status.getIntExtra(PackageInstaller.EXTRA_STATUS, 1) == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        Intent confirm = (Intent) status.getParcelableExtra(Intent.EXTRA_INTENT);
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        c.startActivity(confirm);
                    } else {
                        c.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter(action));
            Intent status = new Intent(action).setPackage(context.getPackageName());
            session.commit(PendingIntent.getBroadcast(context, id, status, PendingIntent.FLAG_MUTABLE).getIntentSender());
            session.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
