/*
 * Dispatches messages by their what code: 11000 hands the Intent in obj back to the service, 11001
 * branches on that Intent's action, 11002 reacts to a network switch, and 11003 builds a d around
 * the service and calls c on it. The 11001 actions cover package added and removed, bind and
 * unbind, notification taps, install requests, the messaging screen and task execution. Every
 * branch reaches the service through SdkMainService.k(), and database work goes through service.z
 * with table names and keys built here. Each cursor opened here is closed in a finally block.
 */
package com.igexin.sdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.b.a.a.f.d_2;

/**
 * Keeps no state of its own; everything it needs comes from the message and the service singleton.
 */
final class s extends Handler {
    @Override
    public final void handleMessage(Message message) {
        // Read once up front, though the 11000 and 11002 branches call SdkMainService.k() again
        // instead of using this local.
        SdkMainService service = SdkMainService.k();
        // The cast runs before the what check, so obj must be an Intent or null for every code,
        // not just 11000 and 11001.
        Intent intent = (Intent) message.obj;
        if (message.what == 11000) {
            SdkMainService.k().a(intent, false);
        } else if (message.what == 11001) {
            String action = intent.getAction();
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                String dataString = intent.getDataString();
                // Package broadcasts carry data such as package:com.example.app, where indexOf
                // gives 7 and substring(8) gives com.example.app; data without a colon is ignored.
                int colonIndex = dataString.indexOf(":");
                if (colonIndex != -1) {
                    String packageName = dataString.substring(colonIndex + 1);
                    // set once a pending install record was found; the record is removed afterwards
                    boolean recordFound = false;
                    Cursor cursor = null;
                    try {
                        // The key value is APPINSTALL_ plus the package name, e.g.
                        // APPINSTALL_com.example.app, and only the first row of the cursor is
                        // read.
                        cursor = service.z.a("table_message2", new String[]{"key"},
                                new String[]{"APPINSTALL_" + packageName}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            recordFound = true;
                            // info holds JSON, and is_autostart counts as true only for the text
                            // true in any letter case; a missing field or bad JSON falls back to
                            // false.
                            String info = cursor.getString(cursor.getColumnIndex("info"));
                            boolean autoStart;
                            try {
                                autoStart = "true".equalsIgnoreCase(new JSONObject(info).getString("is_autostart"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                autoStart = false;
                            }
                            String appId = cursor.getString(cursor.getColumnIndex("appid"));
                            String messageId = cursor.getString(cursor.getColumnIndex("messageid"));
                            String taskId = cursor.getString(cursor.getColumnIndex("taskid"));
                            // The task info is built from the stored row and reported with 10080
                            // for every matched install, and again with 10090 only when autostart
                            // is on.
                            sdk.b.a.a.b.o taskInfo = new sdk.b.a.a.b.o();
                            taskInfo.a(appId);
                            taskInfo.f(sdk.b.a.a.c.d.m);
                            taskInfo.c(messageId);
                            taskInfo.d(taskId);
                            taskInfo.e("17258000");
                            SdkMainService.a(taskInfo, "10080");
                            // A failure in either launch path falls to the outer catch, and the
                            // record is still removed below because recordFound is already true.
                            if (autoStart) {
                                Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(packageName);
                                SdkMainService.a(taskInfo, "10090");
                                // When service.a(packageName) is true the app is launched by
                                // sending a PendingIntent, otherwise directly with startActivity.
                                if (service.a(packageName)) {
                                    PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, launchIntent, 134217728);
                                    try {
                                        pendingIntent.send();
                                    } catch (PendingIntent.CanceledException e) {
                                        // ignored
                                    }
                                } else {
                                    service.startActivity(launchIntent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // Runs after the cursor is closed and only when a row was read, so a later
                    // PACKAGE_ADDED for the same package does no work.
                    if (recordFound) {
                        service.z.a("table_message2", new String[]{"key"}, new String[]{"APPINSTALL_" + packageName});
                    }
                }
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                String dataString = intent.getDataString();
                int colonIndex = dataString.indexOf(":");
                if (colonIndex != -1) {
                    // The removed package name is mapped to an app id through access$000; a null
                    // or empty result skips access$100.
                    String appId = SdkMainService.access$000(dataString.substring(colonIndex + 1));
                    if (appId != null && !"".equals(appId)) {
                        SdkMainService.access$100(appId);
                    }
                }
            } else if ("com.gexin.action.bind".equals(action)) {
                // Bind and unbind run the same appid check on table_appinfo and differ only in the
                // call made when at least one row comes back: d for bind, access$100 for unbind.
                String appId = intent.getExtras().getString("appID");
                Cursor cursor = null;
                try {
                    cursor = service.z.a("table_appinfo", new String[]{"appid"}, new String[]{appId}, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        SdkMainService.d(appId);
                    }
                } catch (Exception e) {
                    // ignored
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if ("com.gexin.action.unbind".equals(action)) {
                String appId = intent.getExtras().getString("appID");
                Cursor cursor = null;
                try {
                    cursor = service.z.a("table_appinfo", new String[]{"appid"}, new String[]{appId}, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        SdkMainService.access$100(appId);
                    }
                } catch (Exception e) {
                    // ignored
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (service.getPackageName().equals(action)) {
                Bundle extras = intent.getExtras();
                String msgId = extras.getString("msgId");
                String groupId = extras.getString("groupId");
                int nextActionId = extras.getInt("nextActionId");
                int notifId = extras.getInt("notifID");
                String jsonObjStr = extras.getString("jsonobjstr");
                ((NotificationManager) service.getSystemService("notification")).cancel(notifId);
                try {
                    // An unsupported encoding inside service.a is swallowed, and the notification
                    // stays cancelled.
                    service.a(groupId, msgId, String.valueOf(nextActionId), jsonObjStr);
                } catch (UnsupportedEncodingException e) {
                    // ignored
                }
            } else if ("com.igexin.sdk.action.INSTALL".equals(action)) {
                Bundle extras = intent.getExtras();
                String appId = extras.getString("appId");
                // Requests are honoured only when appId equals sdk.b.a.a.c.d.l; any other value is
                // dropped without a report.
                if (sdk.b.a.a.c.d.l.equals(appId)) {
                    String appKey = extras.getString("appKey");
                    String messageId = extras.getString("messageId");
                    String taskId = extras.getString("taskId");
                    String msgAddress = extras.getString("msgAddress");
                    sdk.b.a.a.b.o taskInfo = new sdk.b.a.a.b.o();
                    taskInfo.a(appId);
                    taskInfo.f(appKey);
                    taskInfo.c(messageId);
                    taskInfo.d(taskId);
                    taskInfo.e(msgAddress);
                    SdkMainService.a(taskInfo, "10070");
                    // The uri extra is opened with the package-archive MIME type, which hands the
                    // file to the system installer screen.
                    Uri uri = Uri.parse(extras.getString("uri"));
                    Intent installIntent = new Intent("android.intent.action.VIEW");
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    installIntent.setFlags(268435456);
                    service.startActivity(installIntent);
                }
            } else if ("com.igexin.sdk.action.mmssms".equals(action)) {
                int notifId = intent.getExtras().getInt("notifID");
                ((NotificationManager) service.getSystemService("notification")).cancel(notifId);
                // The notification named by notifID is cancelled before the messaging screen opens
                // via the mms-sms directory type.
                Intent smsIntent = new Intent("android.intent.action.MAIN");
                smsIntent.setFlags(872415232);
                smsIntent.setType("vnd.android-dir/mms-sms");
                service.startActivity(smsIntent);
            } else if ("com.igexin.sdk.action.execute".equals(action)) {
                Bundle extras = intent.getExtras();
                String taskId = extras.getString("taskid");
                String messageId = extras.getString("messageid");
                String appId = extras.getString("appid");
                String pkgName = extras.getString("pkgname");
                String jsonObjStr = extras.getString("jsonobjstr");
                if (service != null) {
                    // The key EXEC_ plus taskid, e.g. EXEC_12345 for taskid 12345, allows one
                    // record per task; if the lookup returns any row, nothing is written or
                    // started.
                    String key = "EXEC_" + taskId;
                    ContentValues values = new ContentValues();
                    values.put("taskid", taskId);
                    values.put("appid", appId);
                    values.put("key", key);
                    Time time = new Time();
                    time.setToNow();
                    // format2445 begins with the year, month and day digits, so the first 8
                    // characters keep just the date in yyyyMMdd form.
                    values.put("createtime", time.format2445().substring(0, 8));

                    Cursor cursor = null;
                    try {
                        cursor = service.z.a("table_message2", new String[]{"key"}, new String[]{key}, null);
                        // each task is executed only once
                        if (cursor != null && cursor.getCount() == 0) {
                            // The row is written before the service is started, so a repeat of the
                            // same taskid is dropped even if the start never happens; the start
                            // needs pkgname to match this app and both ids to be present.
                            service.z.a("table_message2", values);
                            if (pkgName.equals(service.getPackageName()) && messageId != null && taskId != null) {
                                Intent serviceIntent = new Intent(service.getApplicationContext(), SdkMainService.class);
                                serviceIntent.putExtra("action", "com.igexin.sdk.action.execute");
                                serviceIntent.putExtra("taskid", taskId);
                                serviceIntent.putExtra("messageid", messageId);
                                serviceIntent.putExtra("jsonobjstr", jsonObjStr);
                                service.getApplicationContext().startService(serviceIntent);
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
        } else if (message.what == 11002) {
            // Network-switch handling needs sdk.c.a.b.d.c() to be non-null; after signalling
            // NETWORK_SWITCH it takes one of two paths chosen by sdk.b.a.a.c.h.L.
            if (sdk.c.a.b.d.c() != null) {
                sdk.b.a.a.f.d.a.a().a(sdk.b.a.a.f.d.c.NETWORK_SWITCH);
                if (!sdk.b.a.a.c.h.L) {
                    // Both paths check the same three values for null before touching the
                    // connection objects.
                    service.o().a_3 = 0L;
                    if (SdkMainService.k() != null && SdkMainService.k().b_3 != null && SdkMainService.b() != null) {
                        sdk.c.a.b.d.c().a(new d_2());
                        sdk.c.a.b.d.c().d();
                    }
                } else if (System.currentTimeMillis() - sdk.b.a.a.c.h.R > 5000L) {
                    sdk.b.a.a.c.h.R = System.currentTimeMillis();
                    if (SdkMainService.k() != null && SdkMainService.k().b_3 != null && SdkMainService.b() != null) {
                        // The request is tagged H- followed by sdk.b.a.a.c.h.g().
                        SdkMainService.k().o().a("H-" + sdk.b.a.a.c.h.g(), new sdk.a.a.a.a.a.c());
                    }
                }
            }
        } else if (message.what == 11003) {
            new d(service).c();
        }
    }
}
