/*
 * Central table of callback names, result and error codes, error messages and other literals. The
 * callback constants hold dotted NativeUtil.* names, apart from CALLBACK_NATIVE_TEST. Codes are
 * strings except CODE_200 and CODE_100, which are ints. The last five fields are not final, so
 * they act as process-wide shared state rather than constants.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public class NativeConstants {
    // Callback/Event strings
    public static final String CALLBACK_NATIVE_TEST = "nativeTestCallBack";
    public static final String CALLBACK_APP_FINISH = "NativeUtil.appFinish";
    public static final String CALLBACK_CAMERA = "NativeUtil.cameraCallBack";
    public static final String CALLBACK_GET_USER_INFO = "NativeUtil.getUserInfoCallBack";
    public static final String CALLBACK_SET_USER_INFO = "NativeUtil.setUserInfoCallBack";
    public static final String CALLBACK_BACK = "NativeUtil.back";
    public static final String CALLBACK_E_SIGN = "NativeUtil.eSignCallBack";
    public static final String CALLBACK_SCRAPING = "NativeUtil.scrapingCallBack";
    public static final String CALLBACK_APP_AUTH_CHECK = "NativeUtil.appAuthCheckCallBack";
    public static final String CALLBACK_SHOW_SUB_WEBVIEW = "NativeUtil.showSubWebView";
    public static final String CALLBACK_EASY_PASS = "NativeUtil.easyPassCallBack";
    public static final String CALLBACK_SMS_CERT_NO = "NativeUtil.getSmsCertNo";
    public static final String CALLBACK_EASY_PASS_VALID_TYPE = "NativeUtil.getEasyPassValidTypeCallBack";
    public static final String CALLBACK_REGISTERED_VALID_TYPE = "NativeUtil.getRegisteredValidTypeCallBack";
    public static final String CALLBACK_CHATBOT = "NativeUtil.chatbotCallBack";

    public static final String CALLBACK_SET_STAT = "NativeUtil.setStat";
    
    // Result values
    public static final String RESULT_FAILED = "-1";
    
    // Error code strings
    public static final String ERROR_CODE_100 = "-100";
    /**
     * The error codes in this group and the five-digit group below are negative numbers kept as
     * strings, so they are compared with equals, not numerically.
     */
    public static final String ERROR_CODE_101 = "-101";
    public static final String ERROR_CODE_102 = "-102";
    public static final String ERROR_CODE_103 = "-103";
    public static final String ERROR_CODE_2 = "-2";
    
    // Response codes (string versions)
    public static final String CODE_0 = "0";
    public static final String CODE_3 = "3";
    public static final String CODE_5 = "5";
    public static final String CODE_201 = "201";
    public static final String CODE_202 = "202";
    public static final String CODE_203 = "203";
    
    // Response code (int versions)
    public static final int CODE_200 = 200;
    /**
     * These two are ints, unlike the string codes above, so they are compared with == against int
     * values.
     */
    public static final int CODE_100 = 100;
    
    // Error codes
    public static final String ERROR_CODE_10000 = "-10000";
    public static final String ERROR_CODE_10001 = "-10001";
    public static final String ERROR_CODE_10002 = "-10002";
    public static final String ERROR_CODE_10003 = "-10003";
    public static final String ERROR_CODE_10004 = "-10004";
    public static final String ERROR_CODE_10005 = "-10005";
    public static final String ERROR_CODE_10006 = "-10006";
    public static final String ERROR_CODE_10007 = "-10007";
    
    // Error messages
    public static final String MSG_PARAM_ERROR = "Param Error";
    public static final String MSG_NULL_ERROR = "Null Error";
    public static final String MSG_INTERNAL_ERROR = "Internal Error";
    public static final String MSG_JSON_PARSE_ERROR = "Json Parsing Error";
    public static final String MSG_NETWORK_ERROR = "Network Error";
    public static final String MSG_ALREADY_DEREGISTERED = "Already deregist";
    
    // Empty string
    public static final String EMPTY_STRING = "";
    
    // URL prefix
    public static final String PREFIX_HTTP = "http:";
    
    // Byte arrays
    public static final byte[] EMPTY_BYTES = "".getBytes();
    /**
     * Encodes explicitly as UTF-8, unlike EMPTY_BYTES, which uses the platform default charset.
     */
    public static final byte[] EMPTY_BYTES_UTF8 = "".getBytes(StandardCharsets.UTF_8);
    
    // Mutable static fields
    public static String lastResult = "";
    /**
     * This field, the two below, lastResult and defaultCode are plain non-final statics; any code
     * in the process can overwrite them, and nothing here orders writes from different threads.
     */
    public static String pendingCallback = "";
    public static String pendingParam = "";
    public static String pendingTag = "";
    
    // Default values
    public static String defaultCode = "0000";
}
