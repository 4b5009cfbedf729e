/*
 * Static helpers for plugins: building PluginInfoData by reflection from an id, checking fixed
 * file paths for installed plugins, prompting to uninstall a package, and deleting a file or
 * folder tree.
 */
package com.obletec.bplusc.plugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.plugin.model.AbsPluginBuilder;
import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.io.File;

/**
 * 插件管理工具类
 */
public final class PluginUtils {
		
	/** 根据插件ＩＤ创建插件信息数据 */
	public static PluginInfoData createPluginInfoData(Context context, String pluginId) {
		PluginInfoData pluginInfoData = null;
		// For example, pluginId "0401" loads the class named Plugin0401 in the model package; it
		// must extend AbsPluginBuilder and have an accessible no-arg constructor.
		String className = "com.obletec.bplusc.plugin.model.Plugin" + pluginId;
		try {
			Class<?> builderClass = Class.forName(className);
			AbsPluginBuilder builder = (AbsPluginBuilder) builderClass.newInstance();
			pluginInfoData = builder.build(context);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Null when the class is missing or cannot be created; a class that is not an
		// AbsPluginBuilder throws ClassCastException to the caller instead.
		return pluginInfoData;
	}
	
	/** 检测视频播放器插件是否已安装 */
	public static boolean isVideoPluginInstalled() {
		return new File("/data/data/com.solritra.client/Plugins/video/libPEHttpBase.so").exists();
	}
	
	/** 卸载pkg */
	public static void uninstallPackage(Context con, String pkgName){
		Uri packageuri = Uri.parse("package:" + pkgName);
		Intent uninstall_intent = new Intent(Intent.ACTION_DELETE, packageuri);
		// ACTION_DELETE with a package: URI opens the system uninstall screen, so the outcome is
		// not known when this returns.
		con.startActivity(uninstall_intent);
	}
	
	/** 删除指定路径文件或文件夹 */
	public static void deletePath(String filePath) {
		if (filePath != null) {
			deleteRecursively(new File(filePath));
		}
	}

	/** 递归删除文件夹 */
	private static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				for (File f : file.listFiles()) {
					// Children go first because File.delete only removes an empty directory.
					deleteRecursively(f);
				}
			}
			file.delete();
		}
	}
	
	/**
	 * 是否存在插件
	 */
	public static boolean hasAnyPlugin() {
		return isPrimaryPluginPresent() || isSecondaryPluginPresent();
	}
	/**
	 * 是否存在优先选择的插件
	 */
	public static boolean isPrimaryPluginPresent() {
		String path = PluginPaths.maleVoicePath;
		return new File(path).exists();
	}
	/**
	 * 是否存在次要选择的插件
	 */
	public static boolean isSecondaryPluginPresent() {
		String path = PluginPaths.femaleVoicePath;
		return new File(path).exists();
	}
	
}
