/*
 * Handles two broadcasts: one passes an APK path on for installation, the other unpacks a plugin
 * zip into a target directory. Unpacking streams each entry to disk, skipping entries whose
 * resolved path leaves the target, then deletes the zip and broadcasts completion with the plugin
 * id whether or not extraction succeeded.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 插件安装广播接受器
 */
public class PluginInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        
        String action = intent.getAction();
        // Both actions are matched ignoring case.
        String pluginInstallAction = "PLUGIN_INSTALL_ACTION_NEWSPAPER_ETcom.solritra.client";
        String pluginUnZipAction = "PLUGIN_UNZIP_ACTION_NEWSPAPER_ETcom.solritra.client";
        
        if (action.equalsIgnoreCase(pluginInstallAction)) {
            ErrorMessages.installApk(context, intent.getStringExtra("APK_PATH"));
        } else if (action.equalsIgnoreCase(pluginUnZipAction)) {
            String zipFilePath = intent.getStringExtra("ZIP_PATH");
            String outPath = intent.getStringExtra("UNZIP_PATH");
            
            ZipInputStream zipinputstream = null;
            FileOutputStream fileOutputStream = null;
            ZipEntry zipentry;
            String filename = null;
            
            try
            {
                zipinputstream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFilePath)));
                // Entry paths are built by appending the entry name to outPath, so outPath must
                // end with a separator; appending x and taking the parent then yields the
                // directory itself, e.g. .../Plugins/ gives .../Plugins.
                String basePath = new File(outPath + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
                while ((zipentry = zipinputstream.getNextEntry()) != null) {
                    // zipentry.getName()形如abc/abc.gif
                    String entryPath = outPath + zipentry.getName();
                    File file = new File(entryPath);
                    // Entries that resolve outside the target, such as a name starting with ../,
                    // are skipped rather than written.
                    if (!isInsideDirectory(basePath, file)) {
                        zipinputstream.closeEntry();
                        continue;
                    }
                    // Remembers the entry being written so a failed extraction can delete its
                    // partial file.
                    filename = entryPath;
                    
                    if (zipentry.isDirectory()) {// 如果是目录，建立目录
                        file.mkdirs();
                        zipinputstream.closeEntry();
                        continue;
                    } else { // 非目录
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            // Parent directories are created first, since a file entry can come
                            // without a directory entry before it.
                            parent.mkdirs();
                        }
                        fileOutputStream = new FileOutputStream(file);
                    }
                    
                    int readByteLenth = 0;
                    byte readChar[] = new byte[4096];
                    // Copies the entry in 4096-byte chunks until read reports the end of the
                    // entry.
                    while ((readByteLenth = zipinputstream.read(readChar)) > 0) {
                        fileOutputStream.write(readChar, 0, readByteLenth);
                    }
                    fileOutputStream.close();
                    fileOutputStream = null;
                    zipinputstream.closeEntry();
                }
                
                Toast.makeText(context, R.string.plug_in_manage_status_install_success, Toast.LENGTH_SHORT).show();
                
                
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, R.string.plug_in_manage_status_install_failed, Toast.LENGTH_SHORT).show();
                // Only the entry in progress is removed; files already extracted stay in place.
                if (filename != null) {
                    //此处获知文件正在解压,却遭遇异常,说明文件未解压完全,进行残缺文件删除
                    File broken = new File(filename);
                    if (broken.exists()) {
                        broken.delete();
                    }
                }
            } finally {
                try {
                    if (zipinputstream != null) {
                        zipinputstream.close();
                    }
                    
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    //不论读取文件是否成功，读取完成后都删除
                    File fileToDelete = new File(zipFilePath);
                    fileToDelete.delete();
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            
            String pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
            // Runs after both success and failure, removing the AppInfo entry and announcing
            // completion with the plugin id.
            AppInfo.deletePlugin(pluginId);
            Intent pluginIntent = new Intent("PLUGIN_UNZIP_COMPLETED_NEWSPAPER_ETcom.solritra.client");
            pluginIntent.putExtra("PLUGIN_ID_TAG", pluginId);
            context.sendBroadcast(pluginIntent);
        }
    }
    
    /**
     * Compares canonical paths and adds a separator to the base, so for base /a/Plugins a file
     * /a/Plugins2/x is rejected while /a/Plugins/x passes.
     */
    private static boolean isInsideDirectory(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }
}
