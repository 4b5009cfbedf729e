/*
 * Runs news loading in the background: one shared instance keeps a fixed pool of ten threads and a
 * bounded FIFO queue of recently started NewsLoadTask objects, cancelling the oldest so at most
 * four stay tracked after each submission. The static methods do the actual work for those tasks:
 * loadBeanFromCache deserialises a NewsPayload from one file per news id under CACHE_DIR,
 * loadBeanFromNet downloads the body with an HTTP GET and hands it to a parser chosen by NewsType,
 * and saveBean writes a payload back to that same file. Callers submit requests with execute and
 * can drop all tracked work with cancelAll.
 */
package com.neusoft.offlinenwes;

import android.os.Build;

import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步从网络或缓存获取新闻数据，并封装为NewsResponse
 *
 */
public final class NewsLoader {
    /**
     * Each cached item is the file CACHE_DIR + newsId; saveBean and loadBeanFromCache build the
     * path the same way so they find each other's files.
     */
    public static final String CACHE_DIR = StorageUtil.getStoragePath()
            + "com.solritra.client/offline/";
    
    private final String tag = "NewsModel";

    /**
     * Read by execute: after each new task is queued, all but the newest four are cancelled and
     * dropped.
     */
    private final int queueLimit = 4;  //队列长度；超出的旧任务会被取消

    /**
     * Used as both the thread count and the queue capacity; trimming after every add keeps the
     * queue at five entries or fewer, well under this capacity.
     */
    private final int poolSize = 10;  // 线程池大小

    private ExecutorService executor;  // 执行器

    private ArrayBlockingQueue taskQueue;  // 任务队列

    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static NewsLoader instance;

    private NewsLoader() {
    	// 构造方法，初始化线程池和任务队列的大小
        taskQueue = new ArrayBlockingQueue(poolSize);
        executor = Executors.newFixedThreadPool(poolSize);
    }

    public static NewsLoader getInstance() {
        if (null == instance) {
            instance = new NewsLoader();
        }
        return instance;
    }

    /**
     *
     * @param count 任务队列上限
     * 
     * 移除并取消超出上限的旧任务
     * 
     */
    private void trimQueue(int count) {
    	// Polls from the head, so the oldest tasks go first. Example: six queued tasks and count 4
    	// removes and cancels the two oldest; count 0 removes every task. A task that has already
    	// finished is still polled, and cancel then has no effect on it.
    	NewsLoadTask task;
    	int size = taskQueue.size();    //获取此队列中的元素个数
        // When size is below count nothing is removed; size is read once before the loop.
        if (size >= count) {
            for (int i = 0; i < size - count; i++) {
            	task = (NewsLoadTask) taskQueue.poll();
                if (task != null) {
                    if (!task.isCancelled()) {
                    	Logger.info("NewsTime","cancelAllWork \t ");
                        // Passing true lets AsyncTask interrupt the worker thread; messages the
                        // task has already sent are not withdrawn.
                        task.cancel(true);    //尝试取消任务执行
                    }
                    task = null;
                }
            }
        }
    }
    
    /**
     * Skips null or empty payloads and only logs the id, so an empty result never replaces a cache
     * file. The payload's timestamp is set to now before serialising, and that is the age
     * LOAD_CACHE_THEN_NETWORK_DELAY later checks; write failures are printed and not reported to
     * the caller.
     */
    public static void saveBean(String newsId, NewsPayload payload) {
        if (payload != null && payload.getSize() != 0) {
            File file = new File(CACHE_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = CACHE_DIR + newsId;
            ObjectOutputStream out = null;
            try {
            	File fileTemp = new File(path);
            	// The old file is removed first, so a write that fails leaves no earlier copy
            	// behind.
            	if(fileTemp.exists())
            	    fileTemp.delete();
                out = new ObjectOutputStream(new FileOutputStream(path));
                payload.setTimestamp(System.currentTimeMillis());//记录保存时间
                out.writeObject(payload);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
        	Logger.info("NewsTime","SaveNewsBean err \t" + newsId);
        }
    }
    
    /**
     * Never returns null: a missing file, a read or deserialisation failure, or an object that is
     * not a NewsPayload all yield a response with null data and status 9001, while a readable
     * payload gives status 0. Both outcomes are marked completed.
     */
    static NewsResponse loadBeanFromCache(NewsRequest request) {
    	Logger.info("NewsTime","loadBeanFromCache Start\t" + request.getNewsId() + "\t" + System.currentTimeMillis());
        NewsResponse sr;
        ObjectInputStream in = null;
        NewsPayload data = null;
        try {
            File file = new File(CACHE_DIR + request.getNewsId());
            if (file.exists()) {
                in = new ObjectInputStream(new FileInputStream(file));
                Object o = in.readObject();
                if (o instanceof NewsPayload) {
                	data = (NewsPayload) o;
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The 0 passed here is overwritten just below, once it is known whether data was found.
        sr = new NewsResponse(request.getNewsId(), data, 0);
        sr.markCompleted();
        if (data == null) {
            sr.setStatus(9001);
        } else {
            sr.setStatus(0);
        }
        Logger.info("NewsTime","loadBeanFromCache End\t" + request.getNewsId() + "\t" + System.currentTimeMillis());
        return sr;
    }

    /**
     * Returns status 8002 with null data when fetchStream gives no stream or reading the body
     * fails; otherwise the parser's own response is returned unchanged.
     */
    static NewsResponse loadBeanFromNet(NewsRequest request) {
    	Logger.info("NewsTime","loadBeanFromNet \t NewsID:" + request.getNewsId() + "\t" + System.currentTimeMillis());
        InputStream in = fetchStream(request);
        StringBuffer resultString = new StringBuffer();
        NewsResponse newsResponse;
        if (in != null) {
        	Logger.info("NewsTime","readStream Start \t NewsID:" + request.getNewsId() + "\t" + System.currentTimeMillis());
            //如果连接成功，流中读数据，保存为字符形式
            InputStreamReader ir = new InputStreamReader(in, Charset.forName("UTF-8"));
            // The body is read in 4096-char chunks and decoded as UTF-8 whatever charset the
            // server declares.
            char[] ch = new char[1024 * 4];
            try {
                int count = 0;
                while ((count = ir.read(ch)) != -1) {
                    resultString.append(new String(ch, 0, count));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Nulling the buffer marks the read as failed, so the parser is skipped below even
                // if some text had already arrived.
                resultString = null;
            } finally {
                try {
                    in.close();
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Logger.info("NewsTime","ReadStream End\t NewsID:" + request.getNewsId() + "\t" + System.currentTimeMillis());
            
            NewsParser parser = null;
            // Each NewsType gets its own parser, constructed with the request.
            switch (request.getNewsType()) {
            case CHANNEL_NEWS: {
            	// 频道新闻
                parser = new ChannelNewsParser(request);
                break;
            }
            case DOC_NEWS: {
            	// 文档新闻
                parser = new DocJsonParser(request);
                break;
            }
            case PIC_NEWS: {
            	// 图片新闻
                parser = new PicNewsParser(request);
                break;
            }
            }
            newsResponse = resultString == null ? new NewsResponse(request.getNewsId(), null, 8002)
                    : parser.parse(resultString.toString());
        } else {
        	// 如果第一步连接新闻服务器失败，则将响应码设为8002
            newsResponse = new NewsResponse(request.getNewsId(), null, 8002);
        }
        return newsResponse;
    }

    /**
     * Returns the body stream only for HTTP 200; any other code or an exception gives null, and
     * the connection is then disconnected in finally. On success the connection stays open so the
     * caller can read the stream.
     */
    private static InputStream fetchStream(NewsRequest request) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) url.openConnection();

            //建立连接
            conn.addRequestProperty("user-Agent", ErrorMessages.getUserAgent());
            // The need_round_news header is "1" only when the request's value is exactly 1; any
            // other number sends "0". Extra headers are added afterwards with addRequestProperty,
            // so a key already set adds a second value rather than replacing the first.
            conn.addRequestProperty("need_round_news", request.getNeedRoundNews() == 1 ? "1" : "0");
            if (request.getHeaders() != null) {
                Iterator iterator = request.getHeaders().keySet().iterator();
                Object key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    conn.addRequestProperty((String) key, request.getHeaders().get(key));
                }
            }
            conn.setConnectTimeout(1000 * 10);    //将连接超时时间设为10秒
            // The read timeout copies the connect timeout, so each is 10 seconds.
            conn.setReadTimeout(conn.getConnectTimeout());
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
            	// 连接成功
                inputStream = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream == null && conn != null) {
                conn.disconnect();
            }
        }
        return inputStream;
    }

    /**
     * 用异步线程任务来请求新闻数据，并设置最大任务队列长度
     * 如果请求的任务是重复的，则取消之前的同一任务，保存当前的任务
     * 
     * @param request
     */
    public final void execute(NewsRequest request) {
        // A request's tag holds a WeakReference to the task last started for it, so passing the
        // same NewsRequest object again cancels that earlier task if it is still reachable.
        // request must be non-null, since setTag below is called without a check.
        if (null != request && null != request.getTag()) {
            WeakReference ref = ((WeakReference) request.getTag());
            if (null != ref && null != ref.get()) {
            	Logger.info("NewsTime","cancelWork \t " + request.getNewsId());
                ((NewsLoadTask)((WeakReference) request.getTag()).get()).cancel(true);
            }
        }
        // The new task is tagged before it starts, then queued and trimmed, so only the older
        // entries beyond four are cancelled and this newest one survives.
        NewsLoadTask task = new NewsLoadTask(this);
        request.setTag(new WeakReference(task));
        taskQueue.add(task);
        trimQueue(queueLimit);
        // From API 11 the task runs on this loader's ten-thread pool, so several requests load in
        // parallel; below that AsyncTask.execute is used.
        if (Build.VERSION.SDK_INT >= 11) {
        	// 如果SDK版本大于等于android 3.0
            task.executeOnExecutor(executor, new NewsRequest[]{request});
        } else {
        	// SDK版本小于android 3.0
            task.execute(new NewsRequest[]{request});
        }
    }

    /**
     * Passing 0 to trimQueue polls and cancels every queued task, leaving the queue empty.
     */
    public final void cancelAll() {
        trimQueue(0);
    }

}
