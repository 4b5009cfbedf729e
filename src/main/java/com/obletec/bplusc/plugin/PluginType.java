package com.obletec.bplusc.plugin;

/**
 * a plug-in type like skin font zip,etc.
 *
 */
public enum PluginType
{
    /**
     * DEFAULT is first, so its ordinal is 0.
     */
    DEFAULT,
    
    // ZIP类型插件
    ZIP_PLUG_IN,
    
    // APK插件
    APK_PLUG_IN,
    
    // 皮肤插件
    SKIN,
    
    // 字库插件
    FONT
    
}
