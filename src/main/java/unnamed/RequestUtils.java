/*
 * Builds and sends request messages. buildRequestJson fills a RequestContextMsg, wraps it in a
 * RequestMsg and serializes it with Gson. postWithCookies picks a URL for the request page,
 * attaches the WebView cookies as a header and posts asynchronously, with the outcome reported to
 * the given ResultListener. digestHex supplies the hex hash used for the device field.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import kr.or.gartavik.nfcs.m.teltevio.data.RequestContextMsg;
import kr.or.gartavik.nfcs.m.teltevio.data.RequestMsg;

/**
 * 요청 Utils
 */
public class RequestUtils {

    public static final String EMPTY_STRING = "";

    /**
     * Http Post 방식으로 쿠키와함께 전송
     *
     * @param serverUrl   서버 URL
     * @param requestPage 요청 페이지
     * @param data        전송할 데이터
     * @param listener    결과 리스너
     */
    public static void postWithCookies(final String serverUrl, final String requestPage, final String data,
                                       final ResultListener listener) {
        // If requestPage matches none of the branches below, the URL stays EMPTY_STRING and is
        // passed to postAsync as is.
        String fullReqUrl = EMPTY_STRING;

        // Matching ignores case, and the first matching branch wins.
        if (requestPage.equalsIgnoreCase(UrlFetchThread.decodeString(""))) {

            fullReqUrl = serverUrl
                    + PatternCodec.decodeString("");

        } else if (requestPage.equalsIgnoreCase(UrlFetchThread.decodeString(""))) {

            fullReqUrl = serverUrl
                    + PatternCodec.decodeString("");

        } else if (requestPage.equalsIgnoreCase(UrlFetchThread.decodeString(""))) {
            fullReqUrl = serverUrl
                    + PatternCodec.decodeString("");
        }
        final CookieManager cookieManager = CookieManager.getInstance();
        // Cookies come from the WebView CookieManager, so the post carries the cookies the WebView
        // holds for that URL.
        final String webViewCookies = cookieManager.getCookie(UrlFetchThread.decodeString(""));

        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put(PatternCodec.decodeString(""), UrlFetchThread.decodeString(""));
        headerMap.put(PatternCodec.decodeString(""), webViewCookies);

        Logger2.logVerbose(UrlFetchThread.decodeString("") + fullReqUrl);
        // 쿠키 값이 로그에 남지 않도록 헤더 이름만 기록
        Logger2.logVerbose(PatternCodec.decodeString("") + headerMap.keySet().toString());
        Logger2.logVerbose(UrlFetchThread.decodeString("") + data);
        HttpHelper.postAsync(fullReqUrl, headerMap, data, null, false, listener);
    }

    public static String buildRequestJson(final String requestType, final String username, final String transactionId,
                                          final String systemId, final String bioType, final String device) {

        final RequestContextMsg contextMsg = new RequestContextMsg();
        contextMsg.setUSERNAME(username);
        contextMsg.setSYSTEMID(systemId);
        contextMsg.setBIOTYPE(bioType);
        // MODEL is taken from the device build, not from the caller.
        contextMsg.setMODEL(Build.MODEL);

        // One request type sends the raw device value; every other type sends the upper-cased hex
        // digest of it.
        if (requestType.equalsIgnoreCase(PatternCodec.decodeString(""))) {
            contextMsg.setDEVICE(device);
        } else {
            //그 외에는 기기 값을 해시하여 전송한다.
            contextMsg.setDEVICEHASH(digestHex(device).toUpperCase());
        }

        // An empty transactionId leaves the transaction field unset.
        if (!transactionId.isEmpty()) {
            contextMsg.setTransaction(transactionId);
        }

        final RequestMsg requestMsg = new RequestMsg(requestType, contextMsg);
        return new Gson().toJson(requestMsg);
    }

    public static String digestHex(String message) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across charsets.
            digest.update(message.getBytes());
            byte[] digested = digest.digest();

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digested.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps a zero-padded pair:
                // byte 0x0A gives 10a then 0a, and byte -1 gives 255+256=511, 1ff, then ff.
                sb.append(Integer.toString((digested[i] & 0xff) + 0x100, 16).substring(1));
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger2.logError(PatternCodec.decodeString("") + e.getMessage());
        }
        // On NoSuchAlgorithmException the error is logged and null is returned.
        return result;
    }

    /***
     * Toast 메시지 출력
     * @param context 현재 Context
     * @param message 출력할 메시지
     */
    public static void showMessage(final Context context, final String message) {
        ToastHelper.show(context, message);
    }
}
