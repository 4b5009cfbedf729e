/*
 * Base for presenters that send one named request through a bound NativeService and hand the
 * answer to a Handler. sendRequestWithBundle builds a NativeRequest by reflection from
 * getRequestName. It then executes the request, or queues it with its callback in the static
 * pending lists while no service is bound; NativeServiceConnection replays that queue once bound.
 * Each presenter's AbsPresenterCallBack routes the reply to onResult, where subclasses often read
 * the cached XML through loadCachedDocument. The service reference and the queue are static, so
 * all presenters share one binding.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.presenter.parser.DocumentParser;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.httpservice.aidl.ICallBack;
import com.solritra.client.httpservice.aidl.NativeService;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 抽象presenter类
 */
public abstract class AbsPresenter {
	protected Context context;
	private static Context appContext;
	/** 消息处理器 */
	protected Handler handler;
	
	/**
	 * Random id of the latest send; stays 0 until the first send with a non-empty request name.
	 */
	private int requestId;
	/** 回调接口 */
	protected ICallBack callBack;
	/** Request对象 */
	protected NativeRequest request;
	/**
	 * Shared by all presenters and set or cleared by NativeServiceConnection; non-null means
	 * requests go straight to the service.
	 */
	protected static NativeService nativeService;
	/** 服务未绑定时排队等待发送的请求及其回调 */
	static List pendingRequests = new ArrayList();
	/**
	 * Kept parallel to pendingRequests: the callback at index i belongs to the request at index i,
	 * because both are appended together.
	 */
	static List pendingCallBacks = new ArrayList();
	private static ServiceConnection serviceConnection = new NativeServiceConnection();
    
	/**
	 * 抽象初始化
	 * @param context     context
	 * @param handler     handler
	 */
	public AbsPresenter(final Context context, final Handler handler) {
		this.context = context;
		this.handler = handler;
		// Each presenter gets its own callback bound to itself, so replies reach this instance's
		// onResult.
		this.callBack = new AbsPresenterCallBack(this);
	}
	
	/**
	 * 绑定原生服务（尚未绑定时）
	 * @param ctx     ctx
	 */
	public static final void bindNativeService(Context ctx){
    	// Binding starts only while no service is held. Queued requests stay queued until the
    	// connection callback replays them.
    	if(nativeService == null){
    		// setClass makes the intent explicit for MainService, and BIND_AUTO_CREATE creates the
    		// service if it is not running.
    		ctx.bindService(new Intent("com.solritra.client.httpservice.aidl.NativeService").setClass(ctx, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    		appContext = ctx;
        }
    }
	
	/**
	 * 带bundle的http请求
	 * @param requestParams    request params 参数
	 */
	public final int sendRequestWithBundle(final Bundle requestParams) {
    	// With no request name nothing is built or sent, and the previous id (0 if none) is
    	// returned.
    	if(StringUtils.isEmpty(getRequestName())){
    		return requestId;
    	}
    	// Gives a value in 0..999999; ids are not checked against earlier ones.
    	requestId = (int) (Math.random()  * 1000000);
    	// For example, the name addUserNotes gives the package plus ".addUserNotes"; that class
    	// needs a public no-argument constructor for newInstance.
    	String requestClsName = AppInfo.getRequestPackage() + "." + getRequestName();
		NativeRequest newRequest = null;
		try {
			newRequest = (NativeRequest) Class.forName(requestClsName)
					.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// The hook sees the caller's bundle before setRequestParams receives it, so subclasses can
    	// adjust parameters here.
    	onBeforeRequest(requestParams);
		request = newRequest;
		request.setmReq_Id(requestId);
		request.setRequestParams(requestParams);
		// Runs after the id and params are set, so an override sees the full request before it is
		// sent or queued.
		prepareRequest();
		// When the service is unbound, the request and its callback are queued and the id is still
		// returned at once.
		if(nativeService != null){
			nativeService.execute(request, callBack);
		}else{
			Logger.error("AbsPresenter", "NativeService not bind!");
			pendingRequests.add(request);
			pendingCallBacks.add(callBack);
		}
		return requestId;
	}
	
	/**
	 * 准备http请求 
	 */
	protected void prepareRequest(){
	}
	
	/**
	 * 请求返回结果处理
	 * @param statuscode    状态码
	 * @param bundle        返回值
	 */
	public abstract void onResult(String statuscode, final Bundle bundle);
	
	/**
	 * 得到请求名，以区别具体实现类
	 */
	protected abstract String getRequestName();
	
	public void onBeforeRequest(final Bundle bundle) {
	}
	
	public final int sendRequest() {
		return sendRequestWithBundle(new Bundle());
	}
	
	/**
	 * 重新发送请求
	 */
	public final void resendRequest() {
		// Reuses the last request, its id and its callback; unlike a new send, this does nothing
		// rather than queue when the service is unbound.
		if(nativeService != null && this.request != null)
			nativeService.execute(this.request, this.callBack);
	}
	
	/**
	 * 获得缓存路径
	 */
	protected final String getCachePath() {
		if(request == null) return null;
		// Example: request class addUserNotes with custom suffix 7 gives addUserNotes_7.xml in
		// this directory; an empty suffix gives addUserNotes.xml.
		StringBuilder sb = new StringBuilder("/data/data/com.solritra.client/cache/");
		sb.append(request.getClass().getSimpleName());
		if(!StringUtils.isEmpty(request.getCustomSuffix())){
			sb.append("_").append(request.getCustomSuffix());
		}
		sb.append(".xml");
		return sb.toString();
	}
	
	/**
	 * 载入缓存文档
	 */
	protected final ResponseData loadCachedDocument() {
		ResponseData doc = null;
		if(null != request){
			String filename = getCachePath();
			FileInputStream is = null;
			try {
				// A missing file or a parse failure is logged and leaves doc null, so callers get
				// null.
				try {
					is = new FileInputStream(new File(filename));
					DocumentParser handler = new DocumentParser();
					doc = handler.parse(is, filename);
				} catch (Exception e) {
					Logger.error("AbsPresenter", "get doc from filename error : " + e.toString());
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}
		return doc;
	}
}
