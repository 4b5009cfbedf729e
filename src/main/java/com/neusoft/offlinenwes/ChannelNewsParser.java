/*
 * Turns a channel JSON response into a ChannelNewsBean. The top-level object holds, under the
 * request's news id, an array of block objects. Each block with a numeric "type" becomes a
 * NewsBlock whose info map keeps the block-level strings and whose items list keeps one string map
 * per object in its "extra" array. The result comes back in a NewsResponse with error code 0, or
 * 8001 when a JSONException is caught. The inherited payload field gets a fresh bean only after
 * the text parses as JSON.
 */
package com.neusoft.offlinenwes;

import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelNewsParser extends AbstractParser {
    private final String tag = "ChannelNewsParser";

    public ChannelNewsParser(NewsRequest request) {
        super(request);
    }

    @Override
    public final NewsResponse parse(String jsonString) {
        // Returns null, with no response object at all, for null or empty input or when the
        // request or its news id is missing.
        NewsResponse response = null;
        if (jsonString == null || "".equals(jsonString)) {
            return response;
        }
        if (request == null || request.getNewsId() == null) {
            return response;
        }

        Logger.info("NewsTime", "NewsParser Start\t " + "NewsID:" + request.getNewsId()
                + request.getUrl() + "\t" + System.currentTimeMillis());

        int errorCode = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Assigned before the array lookup, so when the array is missing the method returns
            // null even though payload already holds an empty bean.
            payload = new ChannelNewsBean();

            // optJSONArray gives null both when the key is absent and when its value is not an
            // array.
            JSONArray subArray = jsonObject.optJSONArray(this.request.getNewsId());

            if (subArray == null) {
                return response;
            }

            for (int i = 0; i < subArray.length(); i++) {
                JSONObject current = subArray.optJSONObject(i);
                if (null != current) {
                    // optString yields "" for a missing key, so parseInt fails and the block is
                    // skipped. "3" or a numeric 3 gives type 3, while "abc" or a missing type
                    // skips the block.
                    String strType = current.optString("type");
                    int type = 0;
                    try {
                        type = Integer.parseInt(strType);
                    }
                    catch (Exception e) {
                        System.out.println(e.getMessage());
                        continue;
                    }

                    NewsBlock oneBlock = new NewsBlock();
                    // Everything is stored as a string. NewsBlock.hasMore later reads "has_more"
                    // through Boolean.parseBoolean.
                    HashMap info = new HashMap();

                    // Keeps the original text; the parsed int is applied only through setType
                    // inside the item loop.
                    info.put("type", strType);
                    info.put("mcp", current.optString("mcp"));
                    info.put("modify", current.optString("modify"));
                    info.put("cursor", current.optString("cursor"));
                    info.put("has_more", current.optString("has_more"));
                    JSONArray jsonArray = current.optJSONArray("extra");
                    // setType, setInfo and setItems run only inside the item loop. A block with no
                    // object in "extra" is still added, but it keeps type 0 and null info and
                    // items.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList itemItems = new ArrayList();
                        for (int j = 0; j < jsonArray.length(); j++) {

                            // Entries of "extra" that are not objects are skipped.
                            JSONObject jsonItem = jsonArray.optJSONObject(j);
                            if (jsonItem != null) {
                                HashMap extra = new HashMap();

                                extra.put("newsid", jsonItem.optString("newsid"));
                                // Title, subtitle and headline pass through
                                // PicNewsHelper.toTypographicQuotes before they are stored.
                                extra.put("title", PicNewsHelper.toTypographicQuotes(jsonItem
                                        .optString("title")));
                                extra.put("subtitle", PicNewsHelper.toTypographicQuotes(jsonItem
                                        .optString("subtitle")));
                                extra.put("headline", PicNewsHelper.toTypographicQuotes(jsonItem
                                        .optString("headline")));
                                extra.put("source", jsonItem.optString("source"));
                                extra.put("reporter", jsonItem.optString("reporter"));
                                extra.put("publish_time", jsonItem.optString("publish_time"));
                                // Kept as a string; NewsBlock.getFirstDisplayTime parses it on
                                // each call.
                                extra.put("display_time", jsonItem.optString("display_time"));
                                extra.put("tip", jsonItem.optString("tip"));
                                extra.put("comment_count", jsonItem.optString("comment_count"));
                                extra.put("imgsrc", jsonItem.optString("imgsrc"));
                                extra.put("detail_url", jsonItem.optString("detail_url"));
                                extra.put("toutiao_url", jsonItem.optString("toutiao_url"));
                                extra.put("toutiao_wap_url", jsonItem.optString("toutiao_wap_url"));
                                extra.put("toutiao_app_url", jsonItem.optString("toutiao_app_url"));
                                extra.put("subtitle", PicNewsHelper.toTypographicQuotes(jsonItem
                                        .optString("subtitle")));
                                extra.put("source_url", jsonItem.optString("source_url"));
                                extra.put("share_url", jsonItem.optString("share_url"));
                                extra.put("comment_url", jsonItem.optString("comment_url"));
                                extra.put("comment_list_url", jsonItem.optString("comment_list_url"));
                                extra.put("target", jsonItem.optString("target"));
                                String strImgSrc = jsonItem.optString("imgsrc");
                                if (null != strImgSrc && strImgSrc.length() > 0) {
                                    extra.put("imgsrc", strImgSrc);
                                }

                                Logger.info("NewsTime", "Parsing..." + request.getNewsId() + "\t"
                                        + (String) extra.get("title") + "\t"
                                        + System.currentTimeMillis());

                                // The same info map and items list are set again on each item. The
                                // final state is the block's type, its info and every object entry
                                // of "extra".
                                itemItems.add(extra);
                                oneBlock.setType(type);
                                oneBlock.setInfo(info);
                                oneBlock.setItems(itemItems);
                            }
                        }
                    }
                    ((ChannelNewsBean) payload).addBlock(oneBlock);
                }
            }
        }
        catch (JSONException jsonEx) {
            // Only the JSONObject constructor is likely to throw here. In that case payload is not
            // reassigned in this call, so the response carries whatever the field held before
            // (null on a new parser).
            jsonEx.printStackTrace();
            errorCode = 8001;
        }

        if (payload != null) {
            Logger.info("NewsTime", "NewsParser End "

            + ((ChannelNewsBean) payload).getSize() + "\t" + "\t"
                    + System.currentTimeMillis());
        }
        else {
            Logger.info("NewsTime", "NewsParser End \t " + "NewsID:" + request.getNewsId()
                    + "\t" + System.currentTimeMillis());
        }
        // Built even on error, using the request's news id as the response id.
        return new NewsResponse(request.getNewsId(), payload, errorCode);
    }
}
