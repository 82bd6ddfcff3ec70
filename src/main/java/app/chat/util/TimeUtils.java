/*
 * Formats times and durations for display with the platform's DateUtils. The same-day and relative
 * forms are measured against the current clock.
 */
package app.chat.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.mivovik.chat.hoda.base.HodaApp;

import java.text.DateFormat;

import app.util.AppUtils;

/**
 * 时间显示格式
 */
public class TimeUtils {

    public static String formatDuration(long seconds) {
        return AppUtils.formatDuration(seconds);
    }

    /**
     * 消息发送时间
     */
    public static String formatTime(long millis) {
        // Uses the app-wide context, so callers need no context of their own.
        return DateUtils.formatDateTime(HodaApp.instance, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * 会话列表时间：当天显示时刻，否则显示日期
     */
    public static String formatConversationTime(Context context, long millis) {
        // formatSameDayTime compares the time with now: a time on today's date prints as a short
        // time, and any other day prints as a short date.
        return DateUtils.formatSameDayTime(millis, System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT).toString();
    }

    /**
     * 动态发布时间，如“5 分钟前”
     */
    public static String formatTime(Context context, long millis) {
        // The span is never finer than minutes, because MINUTE_IN_MILLIS is passed as the minimum
        // resolution.
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
