package com.obletec.bplusc.httpservice.util;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 
 * <p>
 * Title: JsonUtils
 * </p>
 * <p>
 * Description: Json类
 * </p>
 * 
 */
public final class JsonUtils
{
    /**
     * Map2Json
     * 
     * @param params
     *            参数列表
     * @return json字符串
     */
    public static String toJson(Map params)
    {
        Gson gson = new Gson();
        return gson.toJson(params);
    }
}
