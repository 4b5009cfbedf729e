package com.obletec.bplusc.gexin;

/**
 * 个推请求结果回调
 */
public interface PushCallback {

	/**
	 * @param returnCode
	 *            返回码，0为成功，7071为会话失效
	 * @param type
	 *            请求类型，100为保存token，101为发送消息
	 */
	void onResult(int returnCode, int type);
}
