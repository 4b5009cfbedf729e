package com.obletec.bplusc.httpservice.network;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;

/**
 * A stateful wrapper around the Android connectivity tools.
 * 
 * This class *must* be initialized with a valid {@link Context} before
 * listeners will be notified of network state changes.
 */
public final class NetworkMonitor {
    /** The current connectivity state. */
    static ConnectionState connectionState;

    /** The current network type, only valid when connected. */
    private static NetworkType networkType;

    /** The latest active network info. */
    private static NetworkInfo activeNetworkInfo;

    /** The cause of the most recent connectivity change. */
    static String reason;

    /** The global connectivity manager. */
    private static ConnectivityManager connectivityManager;

    /**
     * The current Android context. Used to register and unregister the
     * {@link #receiver broadcast receiver}.
     */
    static Context appContext;

    /** Whether the broadcast receiver has already been registered. */
    static boolean registered = false;

    /**
     * The handlers to be notified whenever the connectivity changes, mapped
     * to the message code they receive.
     */
    static HashMap handlers;

    /**
     * The global Android receiver that notifies this class whenever the network
     * state changes.
     */
    private static NetworkChangeReceiver receiver;

    /** The lone instance of this class. */
    private static NetworkMonitor instance;

    /**
     * Constructor
     * 
     * @param context
     *            the context
     */
    private NetworkMonitor(Context context) {
        // Store the application Context
        if (context != null) {
            // Keeps the application context, so a short-lived caller context is not held.
            appContext = context.getApplicationContext();
        }

        // Begin monitoring connectivity changes
        registerReceiver();
    }

    /**
     * Gets the connectivity type of the current network state.
     * 
     * @return the network type
     */
    public static NetworkType getNetworkType() {
        // Null until updateNetworkState first runs. destroy does not reset it, so it keeps its
        // last value.
        return networkType;
    }

    /**
     * 初始化
     * 
     * @param context
     *            显示界面的context对象
     */
    public static synchronized void initialize(Context context) {
        // Both this and the private constructor register the receiver. The registered flag lets
        // only the first one do it. This path stores the application context of the one passed.
        if (!registered) {
            // Store the Context
            appContext = context.getApplicationContext();

            // Create the broadcast receiver and the Map of handlers
            receiver = new NetworkChangeReceiver();
            // The handler map is created only here. The constructor path leaves it null, so
            // registerHandler does nothing unless initialize ran.
            handlers = new HashMap();

            // Begin monitoring connectivity changes
            connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // State is read before the receiver is registered, so getNetworkType and
            // isNetworkConnected have values before the first broadcast.
            updateNetworkState(); // Set up the initial network state
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            appContext.registerReceiver(receiver, intentFilter);

            // Mark this NetworkMonitor as registered
            registered = true;
        }
    }

    /**
     * 注册Handler
     * 
     * @param handler
     *            用于展示错误信息的Handler对象
     */
    public static void registerHandler(Handler handler) {
        // Add the handler to the Map
        if (handlers != null) {
            // Every handler gets message code 0, used as the Message what by
            // NetworkChangeReceiver. Registering the same handler twice keeps one entry. Calls
            // before initialize or after destroy are dropped.
            handlers.put(handler, 0);
        }
    }

    /**
     * @return true if the state is {@link ConnectionState#CONNECTED}, false
     *         otherwise.
     */
    public static boolean isNetworkConnected() {
        if (connectionState == ConnectionState.CONNECTED) {
            Logger.error("NetState", "isNetWorkConnected: true");
        } else {
            Logger.error("NetState", "isNetWorkConnected: false");
        }

        // connectionState is null before the first update, which counts as not connected.
        return connectionState == ConnectionState.CONNECTED;
    }

    /**
     * 判断是否开启了飞行模式
     * 
     * @return 开启了返回true，没有开启返回false
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (context == null)
            return false;
        else {
            // A missing setting defaults to 0 and reads as off.
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * 获取NetworkMonitor的唯一实例
     * 
     * @return NetworkMonitor的唯一实例
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        } else {
            if (context != null) {
                appContext = context.getApplicationContext();
                // Does nothing while registered is true, so it only re-registers after destroy.
                instance.registerReceiver();
            }
        }
        return instance;
    }

    /** Stops monitoring connectivity changes. */
    public static synchronized void destroy() {
        // Do nothing if the receiver isn't registered
        if (registered) {
            // Unregister the broadcast receiver
            appContext.unregisterReceiver(receiver);

            // Reset the static state
            appContext = null;
            // networkType, connectionState and connectivityManager keep their last values after
            // destroy.
            activeNetworkInfo = null;
            reason = null;

            // Mark the this NetworkMonitor as unregistered
            registered = false;

            // Clear the receiver and handlers
            receiver = null;
            // Until initialize runs again, registerHandler is ignored and the receiver sends no
            // handler messages.
            handlers = null;
        }
    }

    /**
     * 获取当前网络接入点名称
     * 
     * @return 当前网络接入点名称
     */
    public static String getNetworkTypeName() {
        // Uses AppInfo's context, not appContext, so it works whether or not this class is
        // registered. Returns null with no context, no active network, or a mobile subtype not
        // listed below.
        String netTypeName = null;
        // 得到当前活动网络类型
        if (AppInfo.getContext() == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) AppInfo
                .getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo == null) {
            return null;
        }

        if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netTypeName = "WIFI";
        } else {
            int subType = activeNetInfo.getSubtype();
            switch (subType) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netTypeName = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                netTypeName = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netTypeName = "4G";
                break;
            default:
                break;
            }
        }

        return netTypeName;
    }

    /**
     * 获取APN的代理IP
     * 
     * @return APN的代理IP
     */
    private static String getApnProxy() {
        String ip = null;
        try {
            // Reads the proxy column of the preferred APN row. Any exception gives null.
            Cursor cr = appContext.getContentResolver().query(
                    Uri.parse("content://telephony/carriers/preferapn"), null,
                    null, null, null);

            if (cr != null) {
                // Uses the last row. With no rows, getString throws and the catch returns null.
                try {
                    cr.moveToLast();
                    ip = cr.getString(cr.getColumnIndex("proxy"));
                } finally {
                    cr.close();
                }
                Logger.error("PROXY IP", "IP = " + ip);
                return ip;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ip;
    }

    /**
     * 更新网络变化状态
     */
    public static void updateNetworkState() {
        // Needs connectivityManager, which only initialize or registerReceiver sets. Runs once at
        // registration and then on every CONNECTIVITY_ACTION broadcast.
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if ((activeNetworkInfo != null) && activeNetworkInfo.isConnected()) {
            connectionState = ConnectionState.CONNECTED;

            switch (activeNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile connection
                PhoneStateHelper pHelper = PhoneStateHelper
                        .getInstance(appContext);
                // Operator type 0 is unknown. Types 1, 2 and 3 come from the SIM operator codes
                // checked in PhoneStateHelper.getOperatorType.
                final int operatorType = pHelper.getOperatorType();
                final String APN_NAME = activeNetworkInfo.getExtraInfo();
                // Queried on every mobile update, even when the APN name alone decides the type.
                final String PROXY_IP_ADDRESS = getApnProxy();

                switch (operatorType) {

                case 0: // SIM not ready or operator not recognised
                    networkType = NetworkType.OTHER_NETWORKS;
                    break;

                case 1: // SIM operator 46000/46002/46007
                    if ("cmnet".equals(APN_NAME)) {
                        networkType = NetworkType.MOBILE_NET;
                    } else if ("cmwap".equals(APN_NAME)) {
                        networkType = NetworkType.MOBILE_WAP;
                    } else {
                        if ("10.0.0.172".equals(PROXY_IP_ADDRESS)) {
                            networkType = NetworkType.MOBILE_WAP;
                        } else {
                            networkType = NetworkType.MOBILE_NET;
                        }
                    }
                    break;

                case 2: // SIM operator 46001
                    if ("3gnet".equals(APN_NAME)) {
                        networkType = NetworkType.MOBILE_NET;
                    } else if ("3gwap".equals(APN_NAME)) {
                        networkType = NetworkType.MOBILE_WAP;
                    } else {
                        if ("10.0.0.172".equals(PROXY_IP_ADDRESS)) {
                            networkType = NetworkType.MOBILE_WAP;
                        } else {
                            networkType = NetworkType.MOBILE_NET;
                        }
                    }
                    break;

                case 3: // SIM operator 46003
                    if ("ctnet".equals(APN_NAME)) {
                        networkType = NetworkType.MOBILE_NET;
                    } else if ("ctwap".equals(APN_NAME)) {
                        networkType = NetworkType.MOBILE_WAP;
                        AppInfo.setProxyIp("10.0.0.200");
                    } else {
                        if ("10.0.0.200".equals(PROXY_IP_ADDRESS)) {
                            networkType = NetworkType.MOBILE_WAP;
                            AppInfo.setProxyIp("10.0.0.200");
                        } else {
                            networkType = NetworkType.MOBILE_NET;
                        }
                    }
                    break;

                // Any other operator type leaves networkType at its previous value.
                default:
                    break;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                // Wifi connection
                networkType = NetworkType.WIFI;
                break;
            default:
                // Non-mobile and non-wifi connection
                networkType = NetworkType.UNKNOWN;
                break;
            }
        } else {
            // No connection
            connectionState = ConnectionState.NOT_CONNECTED;
            networkType = NetworkType.UNKNOWN;
        }

        Logger.info("NetState", "Proxy Type：" + NetworkMonitor.getNetworkType());
    }

    /** Initializes the broadcast receiver and starts monitoring connectivity. */
    private synchronized void registerReceiver() {
        // Do nothing if the receiver is already registered
        if (!NetworkMonitor.registered) {
            // Create the broadcast receiver
            NetworkMonitor.receiver = new NetworkChangeReceiver();

            // Begin monitoring connectivity changes
            NetworkMonitor.connectivityManager = (ConnectivityManager) NetworkMonitor.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkMonitor.updateNetworkState(); // Set up the initial network
                                                 // state

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // If registration throws, the error is printed and registered stays false, so
            // later calls retry.
            try {
                NetworkMonitor.appContext.registerReceiver(
                        NetworkMonitor.receiver, intentFilter);

                // Mark this NetworkMonitor as registered
                NetworkMonitor.registered = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
