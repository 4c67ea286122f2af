/*
 * Debug logging plus extraction of the first digit run from a message.
 */
package unnamed;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileLogger {

    /* 로그 파일 기록 */
    public static void writeLog(Context context, String message) {
        // The context argument is unused; the message only goes to Logger2.logDebug.
        Logger2.logDebug(message);
    }

    /* SMS 본문에서 인증번호(숫자)만 추출 */
    public static String extractDigits(String message) {
        // Takes the first run of digits only: "code 123456 sent" gives "123456", "a1b22" gives
        // "1", and no digits gives "".
        Matcher matcher = Pattern.compile("\\d+").matcher(message);
        return matcher.find() ? matcher.group() : "";
    }
}
