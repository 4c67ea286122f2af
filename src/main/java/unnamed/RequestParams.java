/*
 * Holds a key id, data, signature and secure flag as AuthRequestData; all four are set only in the
 * constructor and read through getters.
 */
package unnamed;

public class RequestParams implements AuthRequestData {

    private String keyId;
    private String data;
    private String signature;
    private boolean secure;

    public RequestParams(String keyId, String data, String signature, boolean secure) {
        this.keyId = keyId;
        this.data = data;
        this.signature = signature;
        this.secure = secure;
    }

    public String getData() {
        return data;
    }

    public String getKeyId() {
        return keyId;
    }

    public boolean isSecure() {
        return secure;
    }

    public String getSignature() {
        return signature;
    }
}
