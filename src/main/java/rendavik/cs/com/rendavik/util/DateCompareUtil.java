/*
 * Decides whether a bulletin shows by turning start, end and registration times into epoch
 * milliseconds and comparing them with the current clock. parse accepts Unix seconds, a full
 * timestamp or a bare date, and substitutes a caller-chosen default for empty or unparsable text.
 */
package rendavik.cs.com.rendavik.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 公告显示时间判断
 */
public class DateCompareUtil {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * 当前时间在 [开始, 截止] 内，且玩家注册时间不晚于截止时间时显示。
	 * 时间可为 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"（截止日期含当天）或 Unix 秒；空表示不限。
	 */
	public static boolean isShowBulletin(String startTime, String endTime, String registerTime) {
		long now = System.currentTimeMillis();
		long start = parse(startTime, Long.MIN_VALUE, false);
		long end = parse(endTime, Long.MAX_VALUE, true);
		// Defaulting registration to now makes register <= end repeat the now <= end check, so an
		// empty value never hides the bulletin by itself.
		long register = parse(registerTime, now, false);
		return start <= now && now <= end && register <= end;
	}

	private static long parse(String time, long def, boolean dayEnd) {
		if (TextUtils.isEmpty(time)) {
			return def;
		}
		time = time.trim();
		if (TextUtils.isDigitsOnly(time)) {
			// Digits are taken as Unix seconds, so "60" becomes 60000 ms; a digit string beyond
			// long range makes parseLong throw NumberFormatException, which this method does not
			// catch.
			return Long.parseLong(time) * 1000;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			try {
				long day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time).getTime();
				// A bare end date is widened by 86,399,999 ms to its last millisecond so that
				// whole day counts, while a bare start stays at midnight.
				return dayEnd ? day + DAY - 1 : day;
			} catch (ParseException ex) {
				return def;
			}
		}
	}
}
