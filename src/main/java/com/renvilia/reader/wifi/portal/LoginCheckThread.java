/*
 * Runs a one-shot portal login check on a background thread and reports the outcome to a Handler
 * as a single Message. Its what is the ordinal of CMCC_CONNECT_TO_NET, and its arg1 is 0, -1 or
 * -2. It requests a fixed probe host through the probe shared in PortalLoginChecker. A 302 whose
 * redirect location contains the marker string gives -1, with that location placed in obj. A page
 * from the expected host that contains the marker text gives 0. Any other result, or a maxAttempts
 * that is not positive, leaves -2.
 */
package com.renvilia.reader.wifi.portal;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;
import com.renvilia.reader.wifi.connecter.CmccConnectAction;

final class LoginCheckThread extends Thread
{
    private final Handler handler;
    
    LoginCheckThread(Handler handler)
    {
        super();
        this.handler = handler;
    }
    
    @Override
    public final void run()
    {
        Message message = new Message();
        message.what = CmccConnectAction.CMCC_CONNECT_TO_NET.ordinal();
        // Starts as -2 so that every path below that matches nothing, including a failed
        // openConnection, reports -2.
        int flag = -2;
        
        if (PortalLoginChecker.maxAttempts > 0)
        {
            boolean isOpenConnection = PortalLoginChecker.probe.openConnection("http://www.baidu.com");
            if (isOpenConnection)
            {
                if (PortalLoginChecker.probe.getResponseCode() == 302
                        && PortalLoginChecker.probe.getRedirectLocation().indexOf("CMCC") >= 0)
                {
                    flag = -1;
                }
                else
                {
                    String html = PortalLoginChecker.probe.getContent();
                    String host = PortalLoginChecker.probe.getHost();
                    // The host check rejects a marker page that came from a host other than the
                    // one requested.
                    if (html != null && host != null
                            && "www.baidu.com".equalsIgnoreCase(host)
                            && html.indexOf("030173") >= 0)
                    {
                        Logger.error("AnthenPortal", "Already loginned!~");
                        flag = 0;
                    }
                }
            }
        }
        
        if (0 == flag)
        {
            Logger.error("checkCmccLogin", "doCmccConnToInternet cmcc connect");
            message.arg1 = 0;
        }
        else if (-1 == flag)
        {
            Logger.error("checkCmccLogin", "doCmccConnToInternet cmcc not connect");
            message.arg1 = -1;
            // The receiver gets the redirect URL in obj only in this -1 case.
            message.obj = PortalLoginChecker.probe.getRedirectLocation();
        }
        else if (-2 == flag)
        {
            message.arg1 = -2;
        }
        
        // The message is sent from this worker thread, and the Handler delivers it on its own
        // looper thread.
        handler.sendMessage(message);
    }
}
