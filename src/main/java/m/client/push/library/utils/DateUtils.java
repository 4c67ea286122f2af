package m.client.push.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 날짜 유틸
 */
public class DateUtils {
	private static final String DEFAULT_FORMAT = "yyyyMMdd";

	/**
	 * 오늘 기준 dayOffset 일 더한 날짜. 형식이 비어 있으면 yyyyMMdd (정수로 비교 가능)
	 */
	public String getDate(int dayOffset, String format) {
		if (format == null || format.length() == 0) {
			format = DEFAULT_FORMAT;
		}
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, dayOffset);
		return new SimpleDateFormat(format, Locale.US).format(cal.getTime());
	}
}
