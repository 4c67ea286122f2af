/*
 * Captures one query parameter from an Intent's data URI at construction and exposes whether it
 * was present and what it held. The flag can later be cleared, but the value stays as captured.
 * The class also carries a static string decoder whose key depends on the method and class that
 * call it.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public class DeepLinkParams {
    private boolean hasDeepLinkValue = false;
    private String deepLinkValue = "";

    /**
     * A null intent, a missing data URI or an absent parameter all leave the flag false and the
     * value empty.
     */
    public DeepLinkParams(Intent intent){
        Uri uri = null;
        
        if (intent != null) {
            uri = intent.getData();
        }

        String valueStr = null;
        if(uri != null){
            valueStr = uri.getQueryParameter(QueryStrings.decryptString(""));
        }

        if(valueStr != null){
            this.deepLinkValue = valueStr;// 한번 설정되면 바뀌지 않음.
            this.hasDeepLinkValue = true;
        }else
            this.hasDeepLinkValue = false;

    }

    public DeepLinkParams() {
        this.hasDeepLinkValue = false;
        this.deepLinkValue = "";
    }

    public synchronized boolean isDeepLinkPresent(){ return this.hasDeepLinkValue; }
    public synchronized String getDeepLinkValue(){return this.deepLinkValue;}

    /**
     * Unlike the getters this is not synchronized, and it resets only the flag, so
     * getDeepLinkValue still returns the earlier value.
     */
    public void clearDeepLinkFlag() { this.hasDeepLinkValue = false; }

    /**
     * 호출한 메서드 이름과 클래스 이름을 키로 삼아 XOR로 문자열을 복원한다.
     */
    public static String decryptString(Object paramObject) {
        // Frame 1 of a fresh throwable's stack trace is the caller, so the same input decodes
        // differently depending on which method and class call this.
        StackTraceElement ste = new LinkageError().getStackTrace()[1];
        String k = ste.getMethodName() + ste.getClassName();
        String val = (String) paramObject;
        char[] result = new char[val.length()];

        int row2EndIndex = k.length() - 1;

        int idx1 = result.length-1;
        int idx2 = row2EndIndex;

        // Walks the input from its end backwards in pairs that share one key character: the later
        // character is XORed with it and 100, the earlier one with it and 87. The key index then
        // steps back and wraps to the key's end, and an empty input returns an empty string.
        while(idx1 >= 0) {
            char r1 = (char) (val.charAt(idx1) ^ k.charAt(idx2) ^ 100);
            result[idx1] = r1;
            idx1 = idx1 - 1;

            if(idx1 < 0)break;

            char r2 = (char) (val.charAt(idx1) ^ k.charAt(idx2) ^ 87);
            result[idx1] = r2;
            idx1 = idx1 - 1;
            idx2 = idx2 - 1;

            if(idx2 < 0) idx2 = row2EndIndex;
        }

        return String.valueOf(result);
    }
}
