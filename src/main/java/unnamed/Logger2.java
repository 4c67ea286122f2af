/*
 * Appends timestamped lines to one log file, uploads that file and asks the user whether to send
 * it. The verbose, debug, info and warning methods only write the file, while logError also prints
 * to logcat. Every one of them needs setLogDirectory first, because the path is otherwise null.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import kr.or.gartavik.nfcs.m.R;

public class Logger2 {
    public static final String TAG = "";
    /**
     * Null until setLogDirectory runs; new File with a null path throws NullPointerException,
     * which writeLogFile does not catch.
     */
    private static String logFilePath;

    /* 메시지 다이얼로그 - 예/아니오*/
    public static void showSendLogDialog(final String url, final Activity activity) {
        // setCancelable(false) means the dialog can only be left through its yes or no button.
        new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog)
                .setMessage(R.string.send_log_dialog_text)
                .setPositiveButton(R.string.mv_yes, new UrlOpenClickListener(url, activity))
                .setNegativeButton(
                        R.string.mv_no,
                        new FinishOnClickListener(activity)
                )
                .setCancelable(false)
                .create()
                .show();
    }

    /* verbose 레벨 로그 기록 */
    public static void logVerbose(String message) {
        /* 로그 파일 기록 */
        writeLogFile(message);
    }

    /* 로그를 파일에 기록 */
    private static void writeLogFile(final String message) {
        // Each call opens the file, seeks to its end, writes one line and closes it; an
        // IOException only goes to logcat and the line is lost.
        try {
            File file = new File(logFilePath);  //파일이 없을경우 생성
            if (!file.exists()) {
                file.createNewFile();
            }
            RandomAccessFile raf = new RandomAccessFile(file, PatternCodec.decodeString(""));
            raf.seek(raf.length());                                 // 기존 파일의 마지막에 로그 추가
            SimpleDateFormat sdfNow = new SimpleDateFormat(CertStrings.decodeString(""));
            // writeBytes keeps only the low eight bits of each char, so only characters up to
            // U+00FF are written unchanged.
            raf.writeBytes(PatternCodec.decodeString("") + sdfNow.format(new Date()) + CertStrings.decodeString("") + message + PatternCodec.decodeString(""));     // 현재시간 추가
            raf.close();
        } catch (IOException e) {
            /* 로그 파일 생성 실패 */
            Log.e(TAG, e.getMessage());
        }
    }

    /* error 레벨 로그 기록 */
    public static void logError(String message) {
        /* 로그 모니터에 기록 */
        Log.e(TAG, message);
        /* 로그 파일 기록 */
        writeLogFile(message);
    }

    /**
     * The message goes out as a timestamped request header, while uploadAsync gets only the log
     * file's path. The upload URL is logged first, so the file already ends with that line when it
     * is handed over.
     */
    public static void sendLogToServer(String message, CodeCallback callback) {                // 로그 보내기
        String uploadUrl = CertStrings.decodeString("");
        logVerbose(PatternCodec.decodeString("") + uploadUrl);

        SimpleDateFormat sdfNow = new SimpleDateFormat(CertStrings.decodeString(""));
        message = sdfNow.format(new Date()) + PatternCodec.decodeString("") + message + CertStrings.decodeString("") ;

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(PatternCodec.decodeString(""), message);
        HttpHelper.uploadAsync(uploadUrl, headerParams, logFilePath, callback);
    }

    /* info 레벨 로그 기록 */
    public static void logInfo(String message) {
        /* 로그 파일 기록 */
        writeLogFile(message);
    }

    /* 로그 파일 삭제 */
    public static void deleteLogFile() {
        // delete's result is ignored, so a failed deletion goes unnoticed and later writes keep
        // appending to the same file.
        File file = new File(logFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /* warning 레벨 로그 기록 */
    public static void logWarning(String message) {
        /* 로그 파일 기록 */
        writeLogFile(message);
    }

    /* debug 레벨 로그 기록 */
    public static void logDebug(String message) {
        /* 로그 파일 기록 */
        writeLogFile(message);
    }

    public static void setLogDirectory(String privateDirectoryPath) {
        // Each call replaces the path, so later writes, uploads and deletions act on the file set
        // here last.
        logFilePath = privateDirectoryPath + CertStrings.decodeString("");
    }

    /* 호출한 클래스와 메서드 이름을 키로 XOR 복호화 */
    public static String decodeString(Object obj) {
        // Uses the same pairing as DialogUtil.decodeString but XORs with 0x72 and 0x5c, so the two
        // decoders give different output for the same input and caller.
        String str = (String) obj;
        StackTraceElement st = new LinkageError().getStackTrace()[1];
        String key = st.getClassName() + st.getMethodName();
        int max = key.length() - 1;
        char[] cArr = new char[str.length()];
        int idx = cArr.length - 1;
        int keyIndex = max;
        while (idx >= 0) {
            int nextIdx = idx - 1;
            cArr[idx] = (char) (str.charAt(idx) ^ key.charAt(keyIndex) ^ 0x72);
            if (nextIdx < 0) {
                break;
            }
            cArr[nextIdx] = (char) (str.charAt(nextIdx) ^ key.charAt(keyIndex) ^ 0x5c);
            idx = nextIdx - 1;
            keyIndex--;
            if (keyIndex < 0) {
                keyIndex = max;
            }
        }
        return new String(cArr);
    }
}
