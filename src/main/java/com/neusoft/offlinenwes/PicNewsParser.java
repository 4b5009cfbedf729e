/*
 * Turns a JSON response into a NewsResponse that carries a PicNewsData. The object stored under
 * the request's news id supplies the source, title and reply count as attributes, and its "img"
 * array becomes the per-image list. It returns null for null or empty input, a missing request or
 * news id, or a missing news-id key. Malformed JSON gives a response with error 8001 and the
 * payload field as it was before this call.
 */
package com.neusoft.offlinenwes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PicNewsParser extends AbstractParser {

    private final String TAG = "PicNewsParser";
    public PicNewsParser(NewsRequest request) {
        super(request);
    }

    @Override
    public NewsResponse parse(String result) {
        NewsResponse newsResponse = null;
        int error = 0;
        if (result != null && !"".equals(result) && request != null
                && request.getNewsId()!=null) {
            try {
                JSONObject outputBase = new JSONObject(result);
                // The payload is replaced before the lookup, so the early return below leaves an
                // empty PicNewsData in the field.
                payload = new PicNewsData();
                JSONObject body = outputBase.optJSONObject(request.getNewsId());
                if (body == null ) {
                    return newsResponse;
                }
                HashMap maps = new HashMap();
                maps.put("source", body.optString("source"));
                maps.put("title", body.optString("title"));
                maps.put("replyCount", body.optString("replyCount"));
                JSONArray imgArray = body.optJSONArray("img");
                ArrayList extra = new ArrayList();
                if (imgArray!=null && imgArray.length()>0) {
                    for (int i = 0; i < imgArray.length(); i++) {
                        JSONObject img = imgArray.optJSONObject(i);
                        // Entries that are not objects are skipped, so an index in extra can
                        // differ from the position in the JSON array.
                        if (img != null) {
                            HashMap imgmap = new HashMap();
                            imgmap.put("order",img.optString("order"));
                            imgmap.put("src",img.optString("src"));
                            imgmap.put("description",img.optString("description"));
                            // optString returns "" for a missing key, so src is always present in
                            // the map, possibly as "". Putting it again only repeats the value
                            // already stored.
                            String src = img.optString("src");
                            if (src != null && src.length() > 0) {
                                imgmap.put("src", src);
                            }
                            extra.add(imgmap);
                        }
                    }
                }
                ((PicNewsData)payload).setAttribute(maps);
                ((PicNewsData)payload).setExtra(extra);
            } catch (JSONException e) {
            	e.printStackTrace();
				// Only the JSONObject constructor can throw here, and when it does the error code
				// is set and a response is still built below.
				error = 8001;
			}
            newsResponse = new NewsResponse(request.getNewsId(), payload, error);
        }
        return newsResponse;
    }
}
