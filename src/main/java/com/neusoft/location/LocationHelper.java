/*
 * Wraps a single locator behind one process-wide instance: getInstance stores the latest Context
 * and builds the helper on first use, and the lifecycle methods forward to the locator.
 * startLocating stores the caller's Handler and runs LocationTask on a new thread. That task
 * writes its result into fields here and posts to resultHandler, which runs on the main looper and
 * forwards the city to callback.
 */
package com.neusoft.location;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;

import java.util.Calendar;

public final class LocationHelper {
	
	private String tag = "Location";
	// 定位对象
	com.cmcc.api.fpp.d.a locator = null;
	// 设置启动定位参数的对象
	private com.cmcc.api.fpp.c.b clientOption = null;
	// 记录定位结果的对象
	com.cmcc.api.fpp.c.a locationResult = null;
	// 用于接收异步处理结果的handler
	LocationResultHandler resultHandler = null;
	// 记录定位花费时间，单位为毫秒
	long timeOffset = 0;
	// 测试起始时间
	Calendar startTime = null;
	// 测试结束时间
	Calendar endTime = null;
	// 对话框构建器
	AlertDialog.Builder dialogBuilder = null;
	// 传给定位参数的开关
	boolean enabled = false;
	private WebView webView;

	private static LocationHelper instance;

	static Context context;

	Handler callback;

	/**
	 * The Context is replaced on every call, but the constructor runs only once, so the locator,
	 * dialog builder and WebView keep the Context from the first call.
	 */
	public static LocationHelper getInstance(Context context){
		LocationHelper.context = context;
		if (instance == null){
			instance = new LocationHelper();
		}
		return instance;
	}

	private LocationHelper() {
        // 创建定位对象实例
		locator = new com.cmcc.api.fpp.d.a(context);
        // 创建定位参数对象实例
		clientOption = new com.cmcc.api.fpp.c.b();
        // 创建用于处理定位结果的LocationResultHandler对象实例
		resultHandler = new LocationResultHandler(this,
				context.getApplicationContext().getMainLooper());
        // 创建对话框构建器实例
		dialogBuilder = new AlertDialog.Builder(context);
        // 创建WebView对象实例
		webView = new WebView(context);
		// enabled is still false here, so the option is attached to the locator with that switch
		// off.
		clientOption.a(enabled);
		locator.a(clientOption);
		Log.i("onCreate", "onCreate");
	}

	public void onPause() {
        // 定位功能关闭
		if (locator!=null) {
			locator.b();
		}
		Log.i("onPause", "onPause:");
	}

	public void onResume() {
        // 定位功能开启
		if (locator!=null) {
			locator.c();
		}
		Log.i("onResume", "onResume:");
	}

	public void onDestroy() {
        // 注销定位功能
		if (locator!=null) {
			locator.a();
		}
		Log.i("onDestroy", "onDestroy:");
	}

	/**
	 * Each call replaces the stored callback and starts another thread; any result is delivered to
	 * whichever Handler is stored when it arrives.
	 */
	public void  startLocating(Handler callback) {
        // 定义参数初始化
		this.callback = callback;
        clientOption.b("2");
        clientOption.a("YOUR_APP_ID");
		locator.a(clientOption);
        // 执行异步定位操作，定位结果会返回LocationResultHandler里面
		Thread locatThread = new Thread(new LocationTask(this));
        locatThread.start();
	}
}
