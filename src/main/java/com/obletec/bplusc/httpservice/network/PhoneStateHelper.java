/*
 * Gathers SIM and telephony facts for the network and login code: the operator type from the SIM
 * operator code, SIM readiness, the phone number, and an MD5 hex digest of the subscriber ID.
 * saveImsiDigest stores that digest in preferences, and hasSimChanged compares a fresh digest with
 * the stored one to detect a different SIM. sendVerificationSms sends the digest plus a new random
 * token to the operator's SMS address, and SmsCallback records the outcome in sendSuccess.
 * getSToken turns an IMSI, a nonce and a counter into a token by passing MD5 bytes to ByteEncoder.
 */
package com.obletec.bplusc.httpservice.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obletec.bplusc.drm.ByteEncoder;
import com.obletec.bplusc.httpservice.util.AesCipher;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 手机状态辅助类
 * <p>
 * 获取运营商类型、IMSI、网络请求参数等
 */
public final class PhoneStateHelper {
    public static int simSlot = 0;
    /**
     * These are the destination numbers for sendVerificationSms, chosen by getOperatorType: 1 uses
     * mobileSmsAddress, 2 uses unicomSmsAddress and 3 uses telecomSmsAddress. They are public and
     * non-final, so other code can replace them.
     */
    public static String mobileSmsAddress = "10000001";
    public static String unicomSmsAddress = "100000000002";
    public static String telecomSmsAddress = "100000000000003";
    /** The SMS-token switches per operator, as getDescriptions last gave them. */
    public static int mobileSmsSwitch = 1;
    public static int unicomSmsSwitch = 1;
    public static int telecomSmsSwitch = 1;

    /**
     * context
     */
    private static Context appContext;

    /**
     * WiFi网络信息
     */
    private WifiManager wifiManager;

    /**
     * 连接管理器
     */
    @SuppressWarnings("unused")
    private ConnectivityManager connectivityManager;

    /**
     * 信号强度监听器
     */
    @SuppressWarnings("unused")
    private PhoneStateListener signalListener;

    /**
     * Singleton. The application context of the first context passed is kept, and later
     * getInstance contexts are ignored.
     * Static methods such as getPhoneNumber and getOperatorType use appContext, so they need
     * getInstance to have run first.
     */
    private static PhoneStateHelper instance = null;

    private String lastDigest = null;
    
    /**
     * Holds the result of the last computeImsiDigest call. It stays empty until one runs, which
     * the constructor does only when the SIM is ready, and it is set to empty whenever hashing
     * fails.
     */
    private String imsiDigest = "";

    /**
     * 获取PhoneState类唯一实例
     * 
     * @param context
     *            显示界面的上下文
     * @return 手机状态辅助类
     */
    public static PhoneStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneStateHelper(context);
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private PhoneStateHelper(Context context) {
        // 获取Context
        appContext = context.getApplicationContext();

        // 创建WiFi服务
        wifiManager = (WifiManager) appContext
                .getSystemService(Context.WIFI_SERVICE);

        // 创建连接管理器服务
        connectivityManager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 创建并开始监听信号强度
        signalListener = new SignalStrengthListener(this);

        // Register the listener with the telephony manager 取当前手机的状态
        TelephonyManager phoneMgr = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Signal-strength updates go to SignalStrengthListener, which uses them to set
        // ErrorMessages.weakSignal.
        phoneMgr.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
        if (PhoneStateHelper.isSimReady(appContext)) {
            computeImsiDigest();
        }
    }

    /**
     * 获取用户的号码
     * 
     * @return 用户的号码
     */
    public static String getPhoneNumber() {
        // Returns whatever getLine1Number reports, which the platform may give as null or empty.
        // Null comes back here directly only when the telephony service is missing.
        TelephonyManager telephonyManager = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        } else {
            return telephonyManager.getLine1Number();
        }
    }

    /**
     * 获取S-TOKEN
     * 
     * @return S-TOKEN
     */

    public static String getSToken(String imsi, int counter) {
        Logger.error("LoginModel", " PhoneState get Stoken");
        String nonce = ErrorMessages.getNonce();
        // The parts are joined as strings before hashing. For example, imsi "123", nonce "ab" and
        // counter 5 give the input "123ab5". The 16 MD5 bytes are then passed to ByteEncoder with
        // their length.
        byte[] encode = md5Bytes(imsi + nonce + counter);
        String lastSToken = ByteEncoder.encode(encode, encode.length);
        Logger.error("LoginModel", " PhoneState get Stoken + counter");
        return lastSToken;
    }

    /**
     * 存储IMSI
     * 
     * @param token
     *            imsi
     */
    public static void saveSimImsi(String token) {
        // 保存IMSI到preferences中
        ReaderPreferences.setToken(token);

        // 并将preferences提交到磁盘
        ReaderPreferences.commitPrefs();
    }

    /**
     * 计算运营商
     * 
     * @return 运营商类型，SIM卡未就绪或无法识别时返回0
     */
    public static int getOperatorType() {
        int operatorType = 0;
        TelephonyManager telephonyManager = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        final int sim_state = telephonyManager.getSimState();
        Logger.info("PHONE NUMBER", "" + telephonyManager.getLine1Number());

        Logger.error("PhoneState", "getSimState :" + sim_state);
        // Only SIM_STATE_READY can give a nonzero type; every other state, including the listed
        // ones, leaves 0. Within READY, the SIM operator string must equal one of the listed codes
        // exactly, or the result is 0 too. NetworkMonitor.updateNetworkState switches on these
        // values 1, 2 and 3.
        switch (sim_state) {
        case TelephonyManager.SIM_STATE_ABSENT:
            break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            break;
        case TelephonyManager.SIM_STATE_READY:

            // 使用SIM卡所属运行商的代码（可以使用这个判断不同运营商）
            String operator = telephonyManager.getSimOperator();
            if (operator != null) {
                Logger.error("cc", "isChinaMobileSIM operator:" + operator);
                if (operator.equals("46000") || operator.equals("46002")
                        || operator.equals("46007")) {
                    operatorType = 1;
                } else if (operator.equals("46001")) {
                    operatorType = 2;
                } else if (operator.equals("46003")) {
                    operatorType = 3;
                }
            }

            break;
        default:
            break;
        }

        return operatorType;
    }

    /**
     * 存储counter
     * 
     * @param number
     *            counter
     */
    public static void saveSimNumber(final String number) {
        // 保存counter到preferences中
        ReaderPreferences.setCounter(number);

        // 将counter提交到preferences文件中
        ReaderPreferences.commitPrefs();
    }

    /**
     * IS SIM卡正常
     * 
     * @param context
     *            上下文
     * @return IS SIM卡正常
     */
    public static boolean isSimReady(Context context) {

        boolean isReady = false;

        // Uses the same state switch as getOperatorType but reports only readiness. It takes its
        // own context, so unlike the other static helpers it does not depend on appContext.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return isReady;
        }

        final int sim_state = telephonyManager.getSimState();

        Logger.error("PhoneState", "getSimState :" + sim_state);

        switch (sim_state) {
        case TelephonyManager.SIM_STATE_ABSENT:
            break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            break;
        case TelephonyManager.SIM_STATE_READY:
            isReady = true;
            break;
        default:
            break;
        }

        return isReady;
    }

    /**
     * MD5 摘要
     * 
     * @param in
     *            in
     * @return out
     */
    private static byte[] md5Bytes(String in) {
        MessageDigest digest = null;

        byte[] out = null;
        // A null input gives null instead of a digest. String.getBytes uses the platform default
        // charset, so non-ASCII input is hashed in that encoding.
        if (in != null) {
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            digest.update(in.getBytes());
            out = digest.digest();
        }

        return out;
    }
    
    /**
     * 取得已经保存的sim卡的imsi
     * 
     * @return SIM卡在手机上存储的IMSI信息
     */
    public static String getStoredImsi() {
        // Returns the token exactly as saveSimImsi stored it, without decrypting; getDecryptedImsi
        // is the decrypting variant.
        String imsi = ReaderPreferences.getToken();
        return imsi;
    }
    
    /**
     * 取得解密后的sim卡的imsi
     * 
     * @return SIM卡IMSI解密后的信息
     */
    public static String getDecryptedImsi() {
        String imsi = ReaderPreferences.getToken();
        String decryptedImsi = "";
        // Both an empty stored token and any decryption failure give an empty string, so callers
        // cannot tell the two cases apart.
        if (!imsi.equals("")) {
            try {
                decryptedImsi = AesCipher.decrypt(imsi);
            } catch (Exception e) {
                decryptedImsi = "";
            }
        }
        return decryptedImsi;
    }

    /**
     * SIM卡运营商与当前网络运营商的国家码是否不一致
     * 
     * @return 不一致返回true，反之返回false
     */
    public static boolean isOperatorMismatch(){
        TelephonyManager tm = (TelephonyManager) appContext.
            getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();
        String netOperator = tm.getNetworkOperator();
        
        // 比较SIM卡与当前网络的国家码（前三位）
        if (simOperator != null && netOperator != null
        && simOperator.length() >= 3 && netOperator.length() >= 3
        && !(simOperator.substring(0, 3).equals(netOperator.substring(0, 3)))) {
            return true;
        }
        return false;
    }

    /**
     * 计算终端上当前IMSI的摘要
     *
     */
    private String computeImsiDigest() {
        String result = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            TelephonyManager tm =
                (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = null == tm ? "" : tm.getSubscriberId();
            Logger.error("PhoneState", "getIsim :" + (null == imsi ? "null" : "read"));

            md5.update(imsi.getBytes());
            byte[] array = md5.digest();
            StringBuffer sb = new StringBuffer("");
            // Hex-encodes the 16 MD5 bytes as 32 lowercase characters. Each signed byte is shifted
            // into 0..255 and padded to two digits, so byte -1 becomes 255 and prints "ff", and
            // byte 10 prints "0a". Any exception while reading or hashing leaves the result empty,
            // and imsiDigest is overwritten either way.
            for (int i = 0; i < array.length; i++) {
                int b = array[i];
                if (b < 0) {
                    b = b + 256;
                }
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            result = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        imsiDigest = result;
        return result;
    }
    
    /**
     * 判断sim卡是否已经发生变化
     * 
     * @return boolean 返回SIM卡是否已经发生变化
     */
    public final boolean hasSimChanged() {
        boolean flag = false;
        // The digest is recomputed on each call, which also refreshes imsiDigest. A change is
        // reported whenever it differs from the value saveImsiDigest last committed.
        String digest = computeImsiDigest();
        if (digest.equals(ReaderPreferences.getIsim())) {
            Logger.error("PhoneState", "the sim card has not change");
            flag = false;
        } else {
            Logger.error("PhoneState", "the sim card has changed");
            flag = true;
        }
        return flag;
    }

    /**
     * 存储sim卡的信息
     */
    public final void saveImsiDigest() {
        // The digest is stored only when the SIM is ready. Otherwise the previous digest stays in
        // place, and hasSimChanged keeps comparing against it.
        boolean sr = isSimReady(appContext);
        if (sr) {
            String digest = computeImsiDigest();
            ReaderPreferences.setIsim(digest);
            ReaderPreferences.commitPrefs();
        }
    }

    public final String getSendToken() {
        return sendToken;
    }

    /**
     * Holds the token from the last sendVerificationSms call: a UUID with its dashes removed,
     * which is 32 hex characters, placed after the IMSI digest in the SMS body.
     */
    private String sendToken;

    /**
     * 发送短信
     */

    public final void sendVerificationSms() {
        // 记录正在发送
        sending = true;

        // sending was set above and stays true until clearSending is called. Operator type 1 is
        // checked first; otherwise the type is read again to choose between 2 and 3, and any other
        // type leaves phoneNumber null.
        String phoneNumber = null;
        // 判断运营商
        if (getOperatorType() == 1) {
            phoneNumber = PhoneStateHelper.mobileSmsAddress;
        } else {// 联通 or 电信
            PhoneStateHelper msInstance =
                PhoneStateHelper.getInstance(appContext);

            int operatorType = msInstance.getOperatorType();
            if (operatorType == 2) {
                phoneNumber = PhoneStateHelper.unicomSmsAddress;
            } else if (operatorType == 3) {
                phoneNumber = PhoneStateHelper.telecomSmsAddress;
            }
        }

        Log.v("dxzl", "sendSms() " + phoneNumber);

        // 构造短信
        String imsiInfo = computeImsiDigest();
        UUID uuid = UUID.randomUUID();
        sendToken = uuid.toString().replaceAll("-", "");
        // The body is the 32-character IMSI digest followed by the 32-character token, 64
        // characters in total when hashing succeeds.
        String info = imsiInfo + sendToken;
        // Only an exception thrown here sets sendSuccess to false in this method. Otherwise the
        // flag is left for SmsCallback's methods to set.
        try {
            cn.emagsoftware.sms.a.a(appContext, phoneNumber, info, new SmsCallback(this,
                        appContext));
            Logger.error("CM_Wlan", "sendMessage phone number : " + phoneNumber);

        } catch (Exception e) {
            sendSuccess = false;
        }

        Logger.info("LoginModel", "send message ,info :" + computeImsiDigest() + sendToken);

        Logger.error("PhoneState", " send message info :" + computeImsiDigest() + sendToken);
    }
    
    public final void clearSending() {
        sending = false;
    }
    
    public final boolean isSending() {
        return sending;
    }
    
    private boolean sending = false;
    
    /**
     * This field is package-private so SmsCallback in the same package can write it.
     */
    boolean sendSuccess;

    /**
     * @return 当前IMSI的MD5摘要
     */
    public final String getImsiDigest() {
        // Recomputes the digest before returning, so the value reflects the current SIM rather
        // than the one seen at construction.
        computeImsiDigest();
        return imsiDigest;
    }
}
