package com.igexin.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the push SDK's service (com.igexin.sdk.SdkMainService). Work arrives as intents
 * (extra "what" picks the handler message, 11000 by default: an incoming message whose "payload"
 * bytes go to the app) and is done by the SDK's handler com.igexin.sdk.s. Payloads and the
 * client id reach the app as the broadcast "com.igexin.sdk.action.<package>" with extra
 * "action" 10001 (+ "payload") or 10002 (+ "clientid"). There is no push server: messages come
 * only through startService, and the push connection never opens.
 */
public class SdkMainService extends Service {

	private static SdkMainService instance;

	/** The SDK's own tables: table_appinfo (registered apps), table_message2 (tasks). */
	public Store z;

	/** The open push connection; none without a push server. */
	public Object b_3;

	private final Connection connection = new Connection();

	private Handler handler;

	public static SdkMainService k() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		z = new Store(this);
		handler = new s();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			handler.obtainMessage(intent.getIntExtra("what", 11000), intent).sendToTarget();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		instance = null;
		z.close();
		super.onDestroy();
	}

	/** Delivers an incoming message's payload to the app while push is on for it. */
	public final void a(Intent intent, boolean quiet) {
		byte[] payload = intent.getByteArrayExtra("payload");
		if (payload != null && !quiet && getSharedPreferences("igexin", 0).getBoolean("bound_" + getPackageName(), true)) {
			sendBroadcast(appIntent(10001).putExtra("payload", payload));
		}
	}

	/** Runs a notification's next action: its message goes to the app as a payload. */
	public final void a(String groupId, String msgId, String nextActionId, String json) throws UnsupportedEncodingException {
		a(new Intent().putExtra("payload", json.getBytes("UTF-8")), false);
	}

	/** Whether the package has a running process. */
	public final boolean a(String packageName) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (manager.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
				if (packageName.equals(process.processName)) {
					return true;
				}
			}
		}
		return false;
	}

	final Intent appIntent(int action) {
		return new Intent("com.igexin.sdk.action." + getPackageName()).setPackage(getPackageName()).putExtra("action", action);
	}

	public final Connection o() {
		return connection;
	}

	/** The client id, once registered. */
	public static String b() {
		return sdk.b.a.a.c.h.g();
	}

	/** Reports a task's action code; the push server that would take it is absent, so it is logged. */
	public static void a(sdk.b.a.a.b.o task, String actionCode) {
		Log.i("SdkMainService", "task " + task.taskId + " action " + actionCode);
	}

	/** The app id registered for a package, or null. */
	public static String access$000(String packageName) {
		Cursor cursor = instance.z.a("table_appinfo", new String[] {"pkgname"}, new String[] {packageName}, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("appid")) : null;
		} finally {
			cursor.close();
		}
	}

	/** Unbinds an app: its payloads are no longer delivered. */
	public static void access$100(String appId) {
		instance.getSharedPreferences("igexin", 0).edit().putBoolean("bound_" + appId, false).commit();
	}

	/** Binds an app: its payloads are delivered. */
	public static void d(String appId) {
		instance.getSharedPreferences("igexin", 0).edit().putBoolean("bound_" + appId, true).commit();
	}

	/** The push connection's state. */
	public static final class Connection {
		/** When the connection last opened. */
		public long a_3;

		/** Sends a command over the connection; without one, it is dropped. */
		public final void a(String command, sdk.a.a.a.a.a.c callback) {
			Log.i("SdkMainService", "no push connection for " + command);
		}
	}

	/** The SDK's database. */
	public static final class Store extends SQLiteOpenHelper {
		Store(Context context) {
			super(context, "igexin.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE table_appinfo (appid TEXT, pkgname TEXT)");
			db.execSQL("CREATE TABLE table_message2 (key TEXT, info TEXT, appid TEXT, messageid TEXT, taskid TEXT, createtime TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/** Rows whose columns equal the values. */
		public final Cursor a(String table, String[] columns, String[] values, String orderBy) {
			return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
		}

		/** Deletes the rows whose columns equal the values. */
		public final void a(String table, String[] columns, String[] values) {
			getWritableDatabase().delete(table, where(columns), values);
		}

		public final void a(String table, ContentValues values) {
			getWritableDatabase().insert(table, null, values);
		}

		private static String where(String[] columns) {
			StringBuilder where = new StringBuilder();
			for (String column : columns) {
				where.append(where.length() == 0 ? "" : " AND ").append(column).append("=?");
			}
			return where.toString();
		}
	}
}
