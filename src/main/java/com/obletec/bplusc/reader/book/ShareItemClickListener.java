/*
 * Handles taps in the share dialog's grid by mapping the tapped position to its icon resource and
 * running that target. Each known target first checks connectivity through NetworkMonitor, and
 * shows a network_error_hint toast when offline. The SMS item and the last item pass their work to
 * the dialog's login callbacks, while the two wx items start WXEntryActivity directly. The dialog
 * is dismissed after each known item, whether or not the action started.
 */
package com.obletec.bplusc.reader.book;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginManager;
import com.solritra.client.R;
import com.solritra.client.wxapi.ShareTarget;
import com.solritra.client.wxapi.WXEntryActivity;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareListDialog dialog;
    
    ShareItemClickListener(ShareListDialog dialog) {
        this.dialog = dialog;
    }

    public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
	    	// Switching on the icon rather than the position ties behaviour to the order of
	    	// itemIcons in ShareListDialog; an icon with no case does nothing and leaves the
	    	// dialog open.
	    	switch(dialog.itemIcons[position]){
	    	case R.drawable.share_sms_click :{
				NetworkMonitor.getInstance(dialog.context);
				if (NetworkMonitor.isNetworkConnected())
				{
					// Hands RecommendOrSmsTask to LoginManager.requireLogin instead of acting
					// here.
					LoginManager.requireLogin(dialog.context, dialog.smsLoginCallback);
					
				} 
				else 
				{
					Toast.makeText(dialog.context, dialog.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		        }
				dialog.dismiss();
				break;
	    	}
	    	case R.drawable.share_wx_friend:{
	    		NetworkMonitor.getInstance(dialog.context);
	    		if (NetworkMonitor.isNetworkConnected())
				{
	    			Intent intent = new Intent(dialog.context,WXEntryActivity.class);
	    			// shareText must hold a 【 before a 】. E.g. "【Title】rest" gives the title
	    			// "Title" and the keywords "rest"; a missing marker makes substring throw.
	    			String shareTitle = dialog.shareText.substring(dialog.shareText.indexOf("【") + 1, dialog.shareText.indexOf("】"));
	    			String keyWords = dialog.shareText.substring(dialog.shareText.indexOf("】") + 1);
	    			intent.putExtra(WXEntryActivity.shareTitleKey, shareTitle);
	    			intent.putExtra(WXEntryActivity.contentIdKey, dialog.contentId);
	    			intent.putExtra(WXEntryActivity.bigLogoKey, dialog.shareTitle);
	    			// This case and the next differ only in the share type: SHARE_TO_FRIEND here,
	    			// SHARE_TO_CROWD there.
	    			intent.putExtra(WXEntryActivity.shareTypeKey, ShareTarget.SHARE_TO_FRIEND);
	    			intent.putExtra(WXEntryActivity.shareToWxKey, true);
	    			intent.putExtra(WXEntryActivity.shareKeyWordKey, keyWords);
	    			intent.putExtra(WXEntryActivity.shareUrlKey, dialog.shareImageUrl);
	    			dialog.context.startActivity(intent);
	    			
				} 
				else 
				{
					Toast.makeText(dialog.context, dialog.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		        }
				dialog.dismiss();
				break;
	    	}
	    	case R.drawable.share_wx_crowd:{
	    		NetworkMonitor.getInstance(dialog.context);
	    		if (NetworkMonitor.isNetworkConnected())
				{
	    			Intent intent = new Intent(dialog.context,WXEntryActivity.class);
	    			String shareTitle = dialog.shareText.substring(dialog.shareText.indexOf("【") + 1, dialog.shareText.indexOf("】"));
	    			String keyWords = dialog.shareText.substring(dialog.shareText.indexOf("】") + 1);
	    			intent.putExtra(WXEntryActivity.shareTitleKey, shareTitle);
	    			intent.putExtra(WXEntryActivity.contentIdKey, dialog.contentId);
	    			intent.putExtra(WXEntryActivity.bigLogoKey, dialog.shareTitle);
	    			intent.putExtra(WXEntryActivity.shareTypeKey, ShareTarget.SHARE_TO_CROWD);
	    			intent.putExtra(WXEntryActivity.shareToWxKey, true);
	    			intent.putExtra(WXEntryActivity.shareKeyWordKey, keyWords);
	    			intent.putExtra(WXEntryActivity.shareUrlKey, dialog.shareImageUrl);
	    			dialog.context.startActivity(intent);
				} 
				else 
				{
					Toast.makeText(dialog.context, dialog.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		        }
				dialog.dismiss();
				break;
	    	}
	    	case R.drawable.share_weibo_sina:{
	        	// Sets the dialog's shareType before the network check, so it changes even when
	        	// offline.
	        	dialog.shareType = "2";
	        	NetworkMonitor.getInstance(dialog.context);
	    		if (NetworkMonitor.isNetworkConnected())
				{
					// WebPageTask, which opens the dialog's webUrl, is handed to
					// LoginManager.requireLogin.
					LoginManager.requireLogin(dialog.context, dialog.webPageCallback);
				} 
				else 
				{
					Toast.makeText(dialog.context, dialog.context.getString(R.string.network_error_hint), Toast.LENGTH_LONG).show();
		        }
				dialog.dismiss();
				break;
	    	}
	    	}
	    	
		}

}
