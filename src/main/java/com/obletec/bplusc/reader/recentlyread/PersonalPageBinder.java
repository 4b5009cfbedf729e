/*
 * Starts the unbind request from a plain Context. startBind checks connectivity and then sends an
 * UnbindPayMsisdnPresenter request with resultHandler, a BindResultHandler that reads context back
 * from this object.
 */
package com.obletec.bplusc.reader.recentlyread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.presenter.UnbindPayMsisdnPresenter;
import com.solritra.client.R;

public final class PersonalPageBinder
{   
    /** 网络访问结果处理handler */
    Handler resultHandler = new BindResultHandler(this);
    
    Context context;
    
    public PersonalPageBinder(Context context)
    {
        this.context = context;
    }
    
    public final void startBind()
    {
        // 没有网则提示
        if ( !NetworkMonitor.isNetworkConnected() )
        {
            // When offline, only this toast appears; no request is sent and BindResultHandler
            // sends no broadcast.
            Toast.makeText(context, R.string.network_error_hint,
                    Toast.LENGTH_SHORT).show();
        }
        else
        {
            UnbindPayMsisdnPresenter presenter = new UnbindPayMsisdnPresenter(context, resultHandler);
            presenter.sendRequestWithBundle((Bundle) null);
        }
    }
    
}
