/*
 * Serves a remote binder interface that lets clients read cached XML responses as JSON, run a
 * named request and trigger auto-login. submitRequest builds a NativeRequest by reflection,
 * dispatches it with ServiceCallBack and keeps that request and the client callback in single
 * fields. When ServiceCallBack fires, buildParcel reads the cache file named after the kept
 * request and hands its JSON to the client. invokeRequest instead reads a cache file chosen by the
 * caller, after checking that it lies under the cache directory. login stores the client's login
 * callback before starting auto-login, whose results come back through LoginHandler.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.block.xml.XmlMapper;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.download.HttpDispatchQueue;
import com.obletec.bplusc.httpservice.util.JsonUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.httpservice.aidl.BlockParcel;
import com.solritra.client.httpservice.aidl.ICallBack;
import com.solritra.client.httpservice.aidl.IRemoteCallBack;
import com.solritra.client.httpservice.aidl.IRemoteLoginCallBack;
import com.solritra.client.httpservice.aidl.RemoteRequest;
import com.solritra.client.httpservice.aidl.RemoteService;
import com.solritra.client.httpservice.aidl.RemoteService$Stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

final class RemoteServiceImpl extends RemoteService$Stub {
    final MainService mainService;
    /**
     * LoginHandler calls the no-argument Handler constructor, so it runs on the Looper of the
     * thread that builds this object; it reads loginCallBack from here.
     */
    private Handler handler = new LoginHandler(this);
    NativeRequest nativeRequest;
    /**
     * Passed with each dispatch in submitRequest; its onComplete reads nativeRequest and
     * remoteCallBack from this object.
     */
    private ICallBack serviceCallBack = new ServiceCallBack(this);

    /**
     * Overwritten by each submitRequest that reaches dispatch, so a completion is delivered to
     * whichever callback was stored last.
     */
    IRemoteCallBack remoteCallBack;

    IRemoteLoginCallBack loginCallBack;

    private RemoteServiceImpl(MainService mainService) {
        super();
        this.mainService = mainService;
    }

    // Constructor reached from MainService
    RemoteServiceImpl(MainService mainService, byte unused) {
        this(mainService);
    }


    /**
     * Returns null until a request has been submitted. Otherwise the file name is a fixed cache
     * path, the request's simple class name, an optional underscore and custom suffix, and ".xml";
     * e.g. class FooRequest with suffix 12 gives FooRequest_12.xml. Any read, parse or conversion
     * error is logged and, like an empty map, leaves the JSON null, but a parcel carrying the
     * bundle is still returned.
     */
    protected final BlockParcel buildParcel(Bundle bundle) {

        BlockParcel blockParcel = null;
        if (this.nativeRequest == null)
            return blockParcel;

        {
            StringBuilder stringBuilder = new StringBuilder(
                    "/data/data/com.solritra.client/cache/").append(
                    this.nativeRequest.getClass().getSimpleName());
            if (!StringUtils
                    .isEmpty(this.nativeRequest.getCustomSuffix())) {
                stringBuilder.append("_").append(
                        this.nativeRequest.getCustomSuffix());
            }
            stringBuilder.append(".").append("xml");
            FileInputStream fileInputStream = null;
            String jsonString = null;
            try {
                fileInputStream = new FileInputStream(
                        new File(stringBuilder.toString()));
                SAXReader saxReader = new SAXReader();
                Document doc = saxReader
                        .read(fileInputStream);

                Map map = XmlMapper.toMap(doc);

                if (map != null && map.size() > 0) {
                    jsonString = JsonUtils.toJson(map);
                }
            } catch (Exception e) {
                Logger.error(
                        "MainService",
                        "get doc from filename error : "
                                + e.toString());
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            blockParcel = new BlockParcel(
                    jsonString);
            blockParcel.extras = bundle;

        }
        return blockParcel;
    }

    @Override
    public final String invokeRequest(
            String nativeRequestName, String phoneNumber) {

        {
            String getCacheDir = StorageUtil.getCacheDir();
            String cachedFilename = "";
            // An empty phoneNumber adds no suffix; e.g. name Abc with phone 123 gives cacheDir +
            // "Abc_123", and no extension is added. A null phoneNumber is not equal to "", so
            // StringBuilder appends it as "_null".
            if ("".equals(phoneNumber))
                cachedFilename = (new StringBuilder(String.valueOf(getCacheDir))).append(nativeRequestName).toString();
            else
                cachedFilename = (new StringBuilder(String.valueOf(getCacheDir))).append(nativeRequestName).append("_").append(phoneNumber).toString();
            Logger.info("ReaderUtil", (new StringBuilder("ReaderUtil cachedFilename=")).append(cachedFilename).toString());
            File cachedFile = new File(cachedFilename);
            try {
                // A name whose canonical path leaves the cache directory, or one that cannot be
                // canonicalised, yields null before any file is opened.
                if (!isInsideDir(getCacheDir, cachedFile)) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
            FileInputStream fileInputStream = null;
            String jsonString = null;
            try {
                fileInputStream = new FileInputStream(cachedFile);
                SAXReader saxReader = new SAXReader();
                Document doc = null;
                // A parse failure is only printed, so doc stays null and is still passed to
                // XmlMapper.toMap.
                try {
                    doc = saxReader.read(fileInputStream);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Map map = XmlMapper.toMap(doc);
                if (map != null && map.size() > 0) {
                    jsonString = JsonUtils.toJson(map);
                }
            } catch (FileNotFoundException fileNotFoundException) {
                return jsonString;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            return jsonString;
        }
    }


    /**
     * Both paths are canonicalised, so ".." segments and symbolic links are resolved before the
     * prefix test. The separator is appended so that a base of /x/cache does not accept
     * /x/cache2/f.
     */
    private static boolean isInsideDir(String baseDir, File file) throws IOException {
        String base = new File(String.valueOf(baseDir)).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    public final void submitRequest(
            RemoteRequest remoteRequest, IRemoteCallBack callBack) {
        // An empty request text does nothing, so the client's callback is never called.
        if (!StringUtils.isEmpty(remoteRequest.getText())) {
            String getDownloadAppInfo = AppInfo
                    .getRequestPackage();
            // The class name is the request package, a dot and the text; e.g. text BookRequest
            // gives package + ".BookRequest".
            StringBuilder stringBuilder = new StringBuilder(
                    String.valueOf(getDownloadAppInfo)).append(".").append(
                    remoteRequest.getText());
            Class class1 = null;
            NativeRequest nativeRequest1 = null;
            try
            {
                class1 = Class.forName(stringBuilder.toString());
                nativeRequest1 = (NativeRequest) class1.newInstance();
            } catch (Exception e) {
                // A missing class, a failed instantiation or a class that is not a NativeRequest
                // is printed, and the method returns without dispatching or touching the stored
                // request and callback.
                e.printStackTrace();
                return;
            }

            nativeRequest1.setRequestParams(remoteRequest.getExtras());
            HttpDispatchQueue.getInstance().dispatch(nativeRequest1,
                    serviceCallBack);
            // These are the fields onComplete later reads to name the cache file and to reach the
            // client.
            this.nativeRequest = nativeRequest1;
            this.remoteCallBack = callBack;
        }
    }

    @Override
    public final boolean isConnected() {
        boolean registerred = LoginModel.getInstance().isLoggedIn();
        Logger.info("MainService",
                (new StringBuilder("MainService registerred=")).append(
                        registerred).toString());
        return registerred;
    }

    @Override
    public final boolean login(IRemoteLoginCallBack callBack) {
        // Stored before autoLogin starts, so LoginHandler finds the callback when results arrive;
        // the return value is whatever autoLogin returns.
        this.loginCallBack = callBack;
        return LoginModel.getInstance().autoLogin(handler);
    }

}
