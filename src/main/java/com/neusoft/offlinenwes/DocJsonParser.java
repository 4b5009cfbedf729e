/*
 * Parses an article detail JSON into a DetailPageBean and splits its body into image and text
 * sections. parse reads the object stored under the request's news id. It copies the scalar fields
 * and the image and video arrays into string maps, then calls buildSections. buildSections finds
 * each image's ref inside the body and fills the gaps between them with sections made by
 * buildTextSection. Both helpers read the payload field, so they work only after parse has set the
 * body and images. The response always uses id "0" and error code 0.
 */
package com.neusoft.offlinenwes;

import com.obletec.bplusc.reader.paper.BaseBlock;
import com.obletec.bplusc.reader.paper.BlockType;
import com.obletec.bplusc.reader.paper.ImgBlock;
import com.obletec.bplusc.reader.paper.TextBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DocJsonParser extends AbstractParser {
    private final String TAG = "DocJsonParser";
    /**
     * 字段
     */
    private final String BODY_KEY = "body";
    private final String TEMPLATE_KEY = "template";
    private final String TITLE_KEY = "title";
    private final String PTIME_KEY = "ptime";
    private final String PICNEWS_KEY = "picnews";
    private final String SOURCE_KEY = "source";

    public DocJsonParser(NewsRequest request) {
        super(request);
    }

    /**
     * Cuts body[start, end) into paragraphs. offset stores start and length stores end, the end
     * index rather than a count, just as ImgBlock's length holds offset plus ref length. For
     * example, start 17 and end 30 give offset 17 and length 30.
     */
    private TextBlock buildTextSection(int start, int end) {

        String subText = ((DetailPageBean) payload).getBody().substring(start, end);
        TextBlock t = new TextBlock();
        t.setOrderNum(1);
        t.setBodyTag(BlockType.paragraph);
        // String.split takes a regex; here it splits on every run of exactly two spaces, and
        // trailing empty pieces are dropped.
        String paragraphs[] = subText.split("  ");
        t.setParagraphs(paragraphs);
        t.offset = start;
        t.length = end;
        return t;
    }

    private ArrayList buildSections() {
        int position = 0;
        // A TreeSet orders its elements by their compareTo and drops any element that compares
        // equal to one already present.
        TreeSet topSet = new TreeSet();

        for (int i = 0; i < ((DetailPageBean) payload).getImages().size(); i++) {
            ImgBlock f = new ImgBlock();
            HashMap img = (HashMap) ((DetailPageBean) payload).getImages().get(i);
            // indexOf finds the first occurrence only, so two images with the same ref get the
            // same offsets. A ref absent from the body gives offset -1 and length ref.length() -
            // 1; a ref of 12 characters at index 5 gives offset 5 and length 17.
            int offset = ((DetailPageBean) payload).getBody().indexOf(
                    (String) img.get("ref"));
            int length = offset + ((String) img.get("ref")).length();
            f.setOrderNum(i);
            f.setBodyTag(BlockType.img);
            f.setImgSrc((String) img.get("src"));
            f.setImgClass("twimg");
            f.setImgAlt((String) img.get("alt"));
            f.offset = offset;
            f.length = length;
            topSet.add(f);
        }
        TreeSet sectionSet = new TreeSet();
        Iterator iterator = topSet.iterator();
        while (iterator.hasNext()) {
            BaseBlock sub = ((BaseBlock) iterator.next());
            // Walks the image blocks in the set's order. When the gap between the current position
            // and the next image is at most one character, no text section is made. From position
            // 17, an image at offset 18 is skipped, while one at 30 yields text [17, 30).
            if (position + 1 >= sub.offset) {
                position = sub.length;
                continue;
            }
            sectionSet.add(buildTextSection(position, sub.offset));
            position = sub.length;
        }
        // Adds the text after the last image. With no images, a non-empty body becomes a single
        // section.
        if (position < ((DetailPageBean) payload).getBody().length())
            sectionSet.add(buildTextSection(position, ((DetailPageBean) payload).getBody()
                    .length()));
        // Text and image sections are merged into one ordered set, then copied to a list for the
        // bean.
        topSet.addAll(sectionSet);
        ArrayList res = new ArrayList();
        res.addAll(topSet);

        return res;
    }

    @Override
    public final NewsResponse parse(String jsonString) {
        try {
            JSONObject jot = new JSONObject(jsonString);
            // The object under the news id must exist; getJSONObject throws a JSONException
            // otherwise. Missing "img" or "video" arrays leave the lists empty.
            JSONObject cur = jot.getJSONObject(request.getNewsId());
            // Created only after the lookup succeeds, so if the lookup throws, payload keeps its
            // earlier value.
            payload = new DetailPageBean();
            ((DetailPageBean) payload).setBody(cur.optString(BODY_KEY));
            ((DetailPageBean) payload).setTemplate(cur.optString(TEMPLATE_KEY));
            ((DetailPageBean) payload).setTitle(cur.optString(TITLE_KEY));
            ((DetailPageBean) payload).setPublishTime(cur.optString(PTIME_KEY));
            ((DetailPageBean) payload).setPicnews(cur.optBoolean(PICNEWS_KEY));
            ((DetailPageBean) payload).setSource(cur.optString(SOURCE_KEY));

            JSONArray imgs = cur.optJSONArray("img");
            ArrayList images = new ArrayList();
            for (int j = 0; imgs != null && j < imgs.length(); j++) {
                // Each entry must be a JSON object, because optJSONObject returns null otherwise
                // and the optString calls below dereference it.
                JSONObject img = imgs.optJSONObject(j);
                HashMap e = new HashMap();
                e.put("ref", img.optString("ref"));
                e.put("pixel", img.optString("pixel"));
                e.put("alt", img.optString("alt"));
                e.put("src", img.optString("src"));
                images.add(e);
            }
            ((DetailPageBean) payload).setImages(images);

            JSONArray videos = cur.optJSONArray("video");
            ArrayList videoList = new ArrayList();
            for (int j = 0; videos != null && j < videos.length(); j++) {
                // The same object-only rule holds for video entries.
                JSONObject video = videos.optJSONObject(j);
                HashMap e = new HashMap();
                e.put("ref", video.optString("ref"));
                e.put("cover", video.optString("cover"));
                e.put("alt", video.optString("alt"));
                e.put("url_mp4", video.optString("url_mp4"));
                e.put("broadcast", video.optString("broadcast"));
                e.put("url_m3u8", video.optString("url_m3u8"));
                e.put("size", video.optString("size"));
                videoList.add(e);
            }
            ((DetailPageBean) payload).setVideos(videoList);

            ((DetailPageBean) payload).setExtraList(buildSections());
        }
        catch (JSONException e) {
            // No error code is set, so a failed parse looks the same as a success apart from the
            // payload.
            e.printStackTrace();
        }

        // The id is always "0", not the request's news id.
        return new NewsResponse("0", payload, 0);
    }
}
