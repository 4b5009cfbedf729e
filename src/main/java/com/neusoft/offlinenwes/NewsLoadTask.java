/*
 * Runs one NewsRequest on a background thread and reports results to the request's Handler as
 * Messages whose Bundle carries a NewsResponse under the key "response". The request's
 * LoadStrategy decides whether the cache file, the network, or both are consulted, and in what
 * order; cache reads and network fetches go through NewsLoader's static methods. Depending on
 * strategy and data, one request can deliver zero, one or two messages, and when two are sent the
 * cache result always comes first. The task hands nothing back through AsyncTask's result path, so
 * callers must listen on the Handler.
 */
package com.neusoft.offlinenwes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * Created and queued by NewsLoader.execute, which may cancel it with cancel(true) when a newer
 * task for the same request replaces it or when the queue is trimmed.
 */
final class NewsLoadTask extends AsyncTask {

	// 任务所属的加载器
    final NewsLoader loader;

    /**
     * Stores the owning loader; doInBackground calls only NewsLoader's static methods, so this
     * field is not read here.
     */
    NewsLoadTask(NewsLoader loader) {
        this.loader = loader;
    }

    /**
     * Expects params to hold exactly one NewsRequest as element 0; NewsLoader.execute passes a
     * NewsRequest[] of length one, so the array cast below succeeds. Every branch stamps the
     * outgoing response with the request's needRoundNews value and the current time as fetchTime
     * just before sending it.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        NewsRequest sr = ((NewsRequest[]) params)[0];
        NewsResponse response;
        Message msg;
        Bundle bundle;
        // A null strategy would throw NullPointerException here; NewsRequest defaults it to
        // LOAD_CACHE_ELSE_NETWORK, so it is null only if setStrategy(null) was called.
        switch (sr.getStrategy()) {
            case LOAD_CACHE_ELSE_NETWORK: {
            	// 优先从缓存中获取数据，如果缓存中没有，再从网络上获取

            	// 首先从缓存中获取缓存的新闻信息
                NewsResponse resp = NewsLoader.loadBeanFromCache(sr);
                // Makes sure a response object exists to send, so the cache step always produces a
                // message when a Handler is set.
                if (null == resp) {
                	// 如果响应为空，则将响应码设为8001
                    resp = new NewsResponse(sr.getNewsId(), null, 8001);
                }
                // 用消息通知调用者
                msg = Message.obtain();
                bundle = new Bundle();
                // fetchTime records when this message is built, not when the data was cached; the
                // cache save time lives on the payload's timestamp instead.
                resp.setNeedRoundNews(sr.getNeedRoundNews());
                resp.setFetchTime(System.currentTimeMillis());
                // 把加载的数据封装到Bundle中，交给Message传递
                bundle.putSerializable("response", resp);
                msg.setData(bundle);
                // Logged at error level under the tag ChannelNewsView for every delivered
                // response, whatever its status.
                Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+resp.getNeedRoundNews());
                // Without a Handler the load still runs but nothing is delivered; Message.obtain
                // takes a message from the platform pool, and sendMessage queues it for the thread
                // that owns the Handler.
                if (null != sr.getHandler()) {
                    sr.getHandler().sendMessage(msg);
                }
                
                // A cache miss arrives as a response whose data is null (status 9001 from the
                // loader, or 8001 from the guard above), so the UI first receives that empty
                // result and then a second message with the network result.
                if (null == resp.getData()) {
                	// 如果从缓存中获取的数据为空，则从网络上请求新闻信息
                    // 获取新闻信息，并返回响应信息
                    response = NewsLoader.loadBeanFromNet(sr);
                    // A null network result is replaced with status 8001 so the second message is
                    // still sent.
                    if (response == null) {
                    	// 如果响应为空，则设置响应码为8001
                        response = new NewsResponse(sr.getNewsId(), null, 8001);
                    }
                    // 用消息通知调用者
                    msg = Message.obtain();
                    bundle = new Bundle();
                    response.setNeedRoundNews(sr.getNeedRoundNews());
                    response.setFetchTime(System.currentTimeMillis());
                    bundle.putSerializable("response", response);
                    msg.setData(bundle);
                    Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+response.getNeedRoundNews());
                    if (null != sr.getHandler()) {
                        sr.getHandler().sendMessage(msg);
                    }
                }
                break;
            }
            // Sends exactly one message; the network is never contacted, so a missing cache file
            // yields a single response with null data.
            case LOAD_CACHE_ONLY: {
            	// 只从缓存中获取新闻数据
            	
            	// 首先从缓存中获取缓存的新闻信息
                NewsResponse resp = NewsLoader.loadBeanFromCache(sr);
                if (null == resp) {
                	// 如果响应为空，则将响应码设为8001
                    resp = new NewsResponse(sr.getNewsId(), null, 8001);
                }
                // 用消息通知调用者
                msg = Message.obtain();
                bundle = new Bundle();
                resp.setNeedRoundNews(sr.getNeedRoundNews());
                resp.setFetchTime(System.currentTimeMillis());
                bundle.putSerializable("response", resp);
                msg.setData(bundle);
                Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+resp.getNeedRoundNews());
                if (null != sr.getHandler()) {
                    sr.getHandler().sendMessage(msg);
                }
                break;
            }
            // Skips the cache entirely and sends one message built from whatever loadBeanFromNet
            // returns; the network result is not written back to the cache here.
            case LOAD_NETWORK_ONLY: {
            	// 只从网络上获取新闻数据
            	
                // 获取新闻信息，并返回响应信息
                response = NewsLoader.loadBeanFromNet(sr);
                if (response == null) {
                	// 如果响应为空，则设置响应码为8001
                    response = new NewsResponse(sr.getNewsId(), null, 8001);
                }
                // 用消息通知调用者
                msg = Message.obtain();
                bundle = new Bundle();
                response.setNeedRoundNews(sr.getNeedRoundNews());
                response.setFetchTime(System.currentTimeMillis());
                bundle.putSerializable("response", response);
                msg.setData(bundle);
                Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+response.getNeedRoundNews());
                if (null != sr.getHandler()) {
                    sr.getHandler().sendMessage(msg);
                }
                break;
            }
            // Always sends two messages, the cached result (possibly empty) followed by the
            // network result, even when the cache already held data.
            case LOAD_CACHE_THEN_NETWORK: {
            	// 先从缓存中获取数据，再从网络上获取
            	
            	// 首先从缓存中获取缓存的新闻信息
                NewsResponse resp = NewsLoader.loadBeanFromCache(sr);
                if (null == resp) {
                	// 如果响应为空，则将响应码设为8001
                    resp = new NewsResponse(sr.getNewsId(), null, 8001);
                }
                // 用消息通知调用者
                msg = Message.obtain();
                bundle = new Bundle();
                resp.setNeedRoundNews(sr.getNeedRoundNews());
                resp.setFetchTime(System.currentTimeMillis());
                bundle.putSerializable("response", resp);
                msg.setData(bundle);
                Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+resp.getNeedRoundNews());
                if (null != sr.getHandler()) {
                    sr.getHandler().sendMessage(msg);
                }
                
                // 然后再从网络上获取最新信息
                // 获取新闻信息，并返回响应信息
                response = NewsLoader.loadBeanFromNet(sr);
                if (response == null) {
                	// 如果响应为空，则设置响应码为8001
                    response = new NewsResponse(sr.getNewsId(), null, 8001);
                }
                // 用消息通知调用者
                msg = Message.obtain();
                bundle = new Bundle();
                response.setNeedRoundNews(sr.getNeedRoundNews());
                response.setFetchTime(System.currentTimeMillis());
                bundle.putSerializable("response", response);
                msg.setData(bundle);
                Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+response.getNeedRoundNews());
                if (null != sr.getHandler()) {
                    sr.getHandler().sendMessage(msg);
                }
                break;
            }
            // Like LOAD_CACHE_THEN_NETWORK, but the network step is skipped while the cached
            // payload is younger than ten minutes.
            case LOAD_CACHE_THEN_NETWORK_DELAY: {
            	// 当缓存为空或缓存数据保存时间距今超过10分钟时,则去网络请求新的数据
            	
            	// 首先从缓存中获取缓存的新闻信息
                NewsResponse resp = NewsLoader.loadBeanFromCache(sr);
                if (null == resp) {
                	// 如果响应为空，则将响应码设为8001
                    resp = new NewsResponse(sr.getNewsId(), null, 8001);
                }
                // 用消息通知调用者
                msg = Message.obtain();
                bundle = new Bundle();
                resp.setNeedRoundNews(sr.getNeedRoundNews());
                resp.setFetchTime(System.currentTimeMillis());
                bundle.putSerializable("response", resp);
                msg.setData(bundle);
                Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+resp.getNeedRoundNews());
                if (null != sr.getHandler()) {
                    sr.getHandler().sendMessage(msg);
                }
                
                // Age is measured from the payload timestamp that NewsLoader.saveBean sets when
                // writing the file; when data is null the check short-circuits before
                // getTimestamp. Example: saved at 12:00:00 and now 12:10:01 gives 601000 ms, above
                // 600000, so the network is hit; at exactly 12:10:00 the difference equals 600000
                // and only the cache message is sent.
                if (null == resp.getData() || System.currentTimeMillis() - resp.getData().getTimestamp() > 10 * 60 * 1000) {
                	// 如果缓存中没有新闻信息或者当前时间与缓存保存时间相差超过10分钟(10*60*1000ms)
                	// 则从网络上获取最新信息
	                // 获取新闻信息，并返回响应信息
	                response = NewsLoader.loadBeanFromNet(sr);
	                if (response == null) {
	                	// 如果响应为空，则设置响应码为8001
	                    response = new NewsResponse(sr.getNewsId(), null, 8001);
	                }
	                // 用消息通知调用者
	                msg = Message.obtain();
	                bundle = new Bundle();
	                response.setNeedRoundNews(sr.getNeedRoundNews());
	                response.setFetchTime(System.currentTimeMillis());
	                bundle.putSerializable("response", response);
	                msg.setData(bundle);
	                Logger.error("ChannelNewsView","responseToUi\t " + sr.getNeedRoundNews() + "\t "+sr.toString()+" "+response.getNeedRoundNews());
	                if (null != sr.getHandler()) {
	                    sr.getHandler().sendMessage(msg);
	                }
                }
                break;
            }
            // No cache read at all, and if the last refresh was within ten minutes nothing is
            // sent, so the Handler gets no message for this request.
            case LOAD_NETWORK_ONLY_DELAY: {
            	// 只从网络上获取新闻信息
            	// 而且只有在当前时间与上一次刷新时间相差超过10分钟时才会再刷新
            	
            	if (System.currentTimeMillis() - sr.getLastRefreshTime() > 10 * 60 * 1000) {
                	// 如果当前时间与上次刷新时间相差超过10分钟
	                // 获取新闻信息，并返回响应信息
	                response = NewsLoader.loadBeanFromNet(sr);
	                if (response == null) {
	                	// 如果响应为空，则设置响应码为8001
	                    response = new NewsResponse(sr.getNewsId(), null, 8001);
	                }
	                // 用消息通知调用者
	                msg = Message.obtain();
	                bundle = new Bundle();
	                response.setNeedRoundNews(sr.getNeedRoundNews());
	                response.setFetchTime(System.currentTimeMillis());
	                bundle.putSerializable("response", response);
	                msg.setData(bundle);
	                Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+response.getNeedRoundNews());
	                if (null != sr.getHandler()) {
	                    sr.getHandler().sendMessage(msg);
	                }
            	}
                break;
            }
            // Every current LoadStrategy constant has its own case above, so no existing value
            // lands here; the branch repeats the LOAD_CACHE_ELSE_NETWORK flow.
            default: {
            	// 对于其他没有处理的请求类型，
            	// 相当于优先从缓存中获取数据，再从网络上获取数据的处理方式
            	
            	// 首先从缓存中获取缓存的新闻信息
                NewsResponse resp = NewsLoader.loadBeanFromCache(sr);
                if (resp == null) {
                	// 如果响应为空，则将响应码设为8001
                    resp = new NewsResponse(sr.getNewsId(), null, 8001);
                }
                // 用消息通知调用者
                msg = Message.obtain();
                bundle = new Bundle();
                resp.setNeedRoundNews(sr.getNeedRoundNews());
                resp.setFetchTime(System.currentTimeMillis());
                bundle.putSerializable("response", resp);
                msg.setData(bundle);
                Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+resp.getNeedRoundNews());
                if (null != sr.getHandler()) {
                    sr.getHandler().sendMessage(msg);
                }
                
                if (null == resp.getData()) {
                	// 如果从缓存中获取的数据为空，则从网络上请求新闻信息
                    // 获取新闻信息，并返回响应信息
                    response = NewsLoader.loadBeanFromNet(sr);
                    if (response == null) {
                    	// 如果响应为空，则设置响应码为8001
                        response = new NewsResponse(sr.getNewsId(), null, 8001);
                    }
                    // 用消息通知调用者
                    msg = Message.obtain();
                    bundle = new Bundle();
                    response.setNeedRoundNews(sr.getNeedRoundNews());
                    response.setFetchTime(System.currentTimeMillis());
                    bundle.putSerializable("response", response);
                    msg.setData(bundle);
                    Logger.error("ChannelNewsView","responseToUi\t " +sr.getNeedRoundNews()+"\t "+sr.toString()+" "+response.getNeedRoundNews());
                    if (null != sr.getHandler()) {
                        sr.getHandler().sendMessage(msg);
                    }
                }
            }
        }
        // Results travel only through the Handler messages sent above, so AsyncTask's
        // onPostExecute receives null.
        return null;
    }
}
