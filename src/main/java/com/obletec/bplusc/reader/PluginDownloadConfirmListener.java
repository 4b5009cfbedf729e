/*
 * Handles the confirm button of the plugin download dialog: it closes the dialog, checks storage
 * and network, then reports the plugin as installed, asks the app to install a file it already
 * has, or starts a download. Plugin data is rebuilt from PluginUtils into the owning dialog, whose
 * fields this listener and PluginDownloadHandler share. A download begins with a
 * PluginListPresenter request, and that request's result reaches the dialog's message handler,
 * which starts the file transfer.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.plugin.PluginInfo;
import com.obletec.bplusc.plugin.PluginStatus;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.R;

import java.util.Iterator;

final class PluginDownloadConfirmListener implements View.OnClickListener
{
    /**
     * Owning dialog whose activity, plugin id and handlers drive each step; this listener writes
     * pluginInfo, fileSuffix and downloadHandler back into it.
     */
    final PluginDownloadDialog owner;
    private final AlertDialog2 dialog;

    PluginDownloadConfirmListener(PluginDownloadDialog pluginDownloadDialog, AlertDialog2 dialog)
    {
        this.owner = pluginDownloadDialog;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        // Dismissed first, so every later path, including the early returns, leaves the dialog
        // closed.
        dialog.dismiss();
        // Without a mounted SD card nothing is installed or downloaded; a short toast (length 0 is
        // Toast.LENGTH_SHORT) explains why.
        if (!StorageUtil.isSdcardMounted())
        {
            Toast.makeText(owner.activity, R.string.plug_in_no_sdcard_alert, 0).show();
        }
        else
        {
            NetworkMonitor.getInstance(owner.activity);
            if (!NetworkMonitor.isNetworkConnected())
            {
                Toast.makeText(owner.activity, owner.getString(R.string.network_error_hint), 0).show();
            }
            else
            {
                // Plugin data is rebuilt on every click and stored on the owner, where
                // PluginDownloadHandler later reads its id, version and type.
                owner.pluginInfo = PluginUtils.createPluginInfoData(owner.activity, owner.pluginId);

                // A usable or in-use plugin stops here only if it passes one of the installed
                // tests below; otherwise it carries on.
                if(owner.pluginInfo.status == PluginStatus.CAN_USE || owner.pluginInfo.status == PluginStatus.USING)
                {
                    // Ids that do not start with "01" count as installed as soon as their status
                    // is usable or in use.
                    if (!owner.pluginInfo.pluginId.startsWith("01"))
                    {
                        Toast.makeText(owner.activity, R.string.plug_in_manage_status_installed, 0).show();
                        return;
                    }

                    // 对应应用已安装且版本号不低于3时视为已安装
                    Context context = owner.activity;
                    String packageName = owner.pluginInfo.packageName;
                    boolean installed = false;
                    // An empty package name or a null context leaves installed false, so the flow
                    // continues toward install or download.
                    if (!StringUtils.isEmpty(packageName) && context != null)
                    {
                        // Stays -1 when no installed package has that name, which fails the
                        // version test; a match with versionCode 2 also gives false, while 3 gives
                        // true.
                        int versionCode = -1;
                        Iterator<PackageInfo> iterator = context.getPackageManager().getInstalledPackages(0).iterator();
                        while (iterator.hasNext())
                        {
                            PackageInfo info = iterator.next();
                            if (info.packageName.equals(packageName))
                            {
                                versionCode = info.versionCode;
                                break;
                            }
                        }
                        installed = versionCode >= 3;
                    }
                    if (installed)
                    {
                        Toast.makeText(owner.activity, R.string.plug_in_manage_status_installed, 0).show();
                        return;
                    }
                }

                // A usable or in-use plugin that failed the installed test also arrives here and,
                // not being CAN_INSTALL, takes the download branch.
                if(owner.pluginInfo.status == PluginStatus.CAN_INSTALL)
                {
                    // For CAN_INSTALL the plugin's filePath goes to a broadcast receiver to be
                    // unpacked or installed, and nothing is downloaded.
                    switch(owner.pluginInfo.type)
                    {
                        // Zip and font plugins go to the unzip receiver with the source path,
                        // target directory and plugin id.
                        case ZIP_PLUG_IN:
                        case FONT:
                        {
                            // Receivers must register this exact action string. Addressed to this
                            // package, so current Android hands it to the manifest receiver.
                            Intent intent = new Intent("PLUGIN_UNZIP_ACTION_NEWSPAPER_ETcom.solritra.client").setPackage(owner.activity.getPackageName());
                            intent.putExtra("ZIP_PATH", owner.pluginInfo.filePath);
                            intent.putExtra("UNZIP_PATH", "/data/data/com.solritra.client/Plugins/");
                            intent.putExtra("PLUGIN_ID_TAG", owner.pluginInfo.pluginId);
                            owner.activity.sendBroadcast(intent);
                            break;
                        }

                        // Apk and skin plugins go to the install receiver with only the file path.
                        case APK_PLUG_IN:
                        case SKIN:
                        {
                            Intent intent = new Intent("PLUGIN_INSTALL_ACTION_NEWSPAPER_ETcom.solritra.client").setPackage(owner.activity.getPackageName());
                            intent.putExtra("APK_PATH", owner.pluginInfo.filePath);
                            owner.activity.sendBroadcast(intent);
                            break;
                        }

                        // Any other type sends no broadcast.
                        default:
                        {
                            break;
                        }
                    }
                }
                else
                {
                    // Only zip and apk types set a suffix and download handler; other types keep
                    // whatever values the owner already held.
                    switch(owner.pluginInfo.type)
                    {
                        case ZIP_PLUG_IN:
                        {
                            owner.fileSuffix = "zip";
                            owner.downloadHandler = PluginInfo.downloadHandler;
                            break;
                        }

                        case APK_PLUG_IN:
                        {
                            owner.fileSuffix = "apk";
                            owner.downloadHandler = PluginInfo.downloadHandler;
                            break;
                        }

                        default:
                        {
                            break;
                        }
                    }
                    // The presenter's result is posted to the owner's messageHandler, which checks
                    // free space and then starts the actual download.
                    Toast.makeText(owner.activity, R.string.plug_in_background_downloading_tip, 0).show();
                    new PluginListPresenter(owner.activity, owner.messageHandler, owner.pluginId, owner.pluginInfo.type).sendRequest();
                }
            }
        }
    }
}
