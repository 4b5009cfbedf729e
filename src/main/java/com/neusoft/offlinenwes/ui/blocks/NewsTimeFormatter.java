/*
 * Turns a news item's publish time into a short label: seconds, minutes or hours ago within a day,
 * otherwise a plain date. formatTime picks the source: channel ids starting with "TT" give an
 * epoch time in seconds, and others give a text time in yyyy-MM-dd HH:mm:ss; both go through
 * formatElapsed.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.content.Context;

import com.solritra.client.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新闻的时间格式化
 * 
 */
public final class NewsTimeFormatter {

    private static String[] charTable = { "!", "^", "*", "(", ")", "_", "-", "|", "\\", "\"", "\'", ":", ";", "?", "/", "<", ",", ">", ".", "~", "`", "“", "”",
        "’", "‘", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "n", "o", "p", "q", "r", "s",
        "t", "u", "v", "x", "y", "z" };

    /**
     * Whole elapsed seconds pick the unit; for example, 125 s gives 2 with the minute postfix, and
     * 7300 s gives 2 with the hour postfix.
     */
    private static String formatElapsed(Context context, long publishTime, String time) {
        long elapsed = (System.currentTimeMillis() - publishTime) / 1000;
        String timeString;
        // A publish time in the future shows as 10 seconds.
        if (elapsed < 0) {
            timeString = 10 + context.getResources().getString(R.string.second_postfix);
        } else if (elapsed < 60) {
            timeString = elapsed + context.getResources().getString(R.string.second_postfix);
        } else if (elapsed < 60 * 60) {
            timeString = elapsed / 60 + context.getResources().getString(R.string.minute_postfix);
        } else if (elapsed < 60 * 60 * 24) {
            timeString = elapsed / 60 / 60 + context.getResources().getString(R.string.hour_postfix);
        } else if (time != null) {
            timeString = time.substring(0, 10);
        } else {
            Date date = new Date(publishTime);
            timeString = new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        return timeString;
    }

    /**
     * cid must not be null. An empty result means there is no time to show: a zero publishTime, a
     * null or empty time string, or one that does not parse.
     */
    public static String formatTime(Context context, String time, int publishTime, String cid) {
        String timeString;
        if (cid.startsWith("TT")) {
            if (publishTime == 0) {
                timeString = "";
            } else {
                // The 1000L makes the product a long, so converting seconds to milliseconds cannot
                // overflow int.
                timeString = formatElapsed(context, publishTime * 1000L, null);
            }
        } else {
            if (time == null || time.equals("")) {
                timeString = "";
            } else {
                SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date oldDate;
                try {
                    oldDate = oldFormat.parse(time);
                    timeString = formatElapsed(context, oldDate.getTime(), time);
                } catch (ParseException e) {
                    e.printStackTrace();
                    timeString = "";
                }
            }
        }
        return timeString;
    }

}
