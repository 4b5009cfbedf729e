/*
 * Fixed storage paths for plugin packages, fonts and text-to-speech data. All of them are computed
 * once, when the class is initialized, so a later change of storage location is not picked up. The
 * two voice file paths are built from ttsDir.
 */
package com.obletec.bplusc.plugin;

import android.os.Environment;

import com.obletec.bplusc.util.StorageUtil;

public final class PluginPaths
{
    // 插件包存放目录
    public static final String pluginDir = Environment.getExternalStorageDirectory().getPath()+"/com.solritra.client/Plugin/";
    
    // 字库存放目录
    public static final String fontDir = StorageUtil.sdcardPath + "com.solritra.client/Fonts/";
    
    public static final String ttsDir = StorageUtil.sdcardPath + "com.solritra.client/TTS/";
    
    public static final String maleVoicePath = ttsDir + "Male/Resource_xiaofeng.irf";
    
    public static final String femaleVoicePath = ttsDir + "Female/Resource_xiaoyan.irf";
}
