/*
 * Sends the modifyUserInfo request and posts the status code with the cached response document to
 * the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.StringUtils;

/**
 * @description 修改用户信息
 * 
 */
public final class ModifyUserInfoPresenter extends AbsPresenter{
		
	/**
	 * 修改用户信息初始化 构造函数
	 * @param context
	 * @param handler
	 */
	public ModifyUserInfoPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}
	
	@Override
	protected final String getRequestName() {
		return "modifyUserInfo";
	}
	
	@Override
	public final void onResult(final String statuscode, final Bundle bundle){
		Message message = new Message();
		// Unlike the Integer parsing in sibling presenters, this passes -1 as the second argument
		// to StringUtils.parseInt; what stays 0.
		message.arg1 = StringUtils.parseInt(statuscode, -1);
		message.obj = loadCachedDocument();
		handler.sendMessage(message);
	}
	
}
