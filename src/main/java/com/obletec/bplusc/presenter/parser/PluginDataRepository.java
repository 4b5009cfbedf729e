package com.obletec.bplusc.presenter.parser;

import java.util.ArrayList;

import com.obletec.bplusc.plugin.PluginType;
import com.obletec.bplusc.plugin.model.PluginInfoData;

/**
 * Reads the cached getPluginList reply:
 * Response.GetPluginListRsp.PluginList.Plugin/{pluginId,name,type,version,size,url},
 * type "zip" or "apk", size in bytes.
 */
public class PluginDataRepository {

	/** The plugins in reply order; null when the file cannot be read or parsed. */
	public static ArrayList<PluginInfoData> load(String cachePath) {
		ResponseData data = DocumentParser.parseFile(cachePath);
		if (data == null) {
			return null;
		}
		ArrayList<PluginInfoData> list = new ArrayList<PluginInfoData>();
		ArrayList<MessageNode> plugins = data.getNodes("Response.GetPluginListRsp.PluginList.Plugin");
		if (plugins != null) {
			for (MessageNode plugin : plugins) {
				PluginInfoData item = new PluginInfoData();
				item.pluginId = ResponseParser.text(plugin, "pluginId");
				item.name = ResponseParser.text(plugin, "name");
				item.type = "apk".equals(ResponseParser.text(plugin, "type")) ? PluginType.APK_PLUG_IN : PluginType.ZIP_PLUG_IN;
				item.version = ResponseParser.text(plugin, "version");
				item.totalSize = ResponseParser.text(plugin, "size");
				item.downloadUrl = ResponseParser.text(plugin, "url");
				list.add(item);
			}
		}
		return list;
	}
}
