/*
 * Wraps a SmartAIB scraping session for a web view bridge. initScraper configures and initializes
 * the SDK and builds an AIBScrapping bound to an AIBEventHandler. putData loads inputs into that
 * scrapper, and runScraping starts it and records the start time. initScraper must succeed before
 * putData or runScraping, since both use the scrapper field it sets. The static getters let other
 * classes reach the main-thread handler, a held pending value and the bridge, so results can be
 * posted back on the UI thread. xorDecode is a standalone string decoder keyed on its caller.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.kwic.saib.api.AIBException;
import com.kwic.saib.api.AIBScrapping;
import com.kwic.saib.api.SmartAIBSDK;
import com.kwic.saib.api.SmartAIBSDKSettings;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class AibScrapingManager {

    private Context context;
    private WebViewAndroidBridge bridge;
    /**
     * Bound to the main looper, so runnables posted through getMainHandler run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private AIBScrapping scrapper;
    /**
     * Set from System.currentTimeMillis, so it holds epoch milliseconds as a double; lastEndTime
     * is not written in this class.
     */
    public double lastStartTime;
    public double lastEndTime;

    /**
     * Captured by putData for one specific key instead of being passed to the scrapper, and read
     * back through getPendingData.
     */
    private String pendingData;

    public AibScrapingManager(Context context, WebViewAndroidBridge bridge) {
        this.context = context;
        this.bridge = bridge;
    }

    /**
     * Returns false if the SDK throws during settings, initialization or the first put; scrapper
     * then keeps whatever value it had before.
     */
    public boolean initScraper() {
        try {
            SmartAIBSDKSettings settings = new SmartAIBSDKSettings("".getBytes(), "".getBytes());
            settings.set(LabelTextE.decryptText(""), 500000);
            settings.set(ResponseStrings.decodeString(""), LabelTextE.decryptText(""));
            settings.set(ResponseStrings.decodeString(""), LabelTextE.decryptText(""));
            SmartAIBSDK.initialize(settings, context);
            // The event handler keeps this manager, so SDK events can reach the bridge and main
            // handler through the static getters.
            AIBEventHandler scrapHandler = new AIBEventHandler(this);
            scrapper = new AIBScrapping(context, scrapHandler);
            scrapper.put(ResponseStrings.decodeString(""), NativeConstants.pendingParam);
        } catch (AIBException e) {
            Logger2.logError(new StringBuilder().insert(0, LabelTextE.decryptText("")).append(e.getMessage()).toString());
            return false;
        }
        return true;
    }

    public void runScraping() {
        // An AIBException is only logged; the start time and the log entry are still recorded
        // afterwards.
        try {
            SmartAIBSDK.run(scrapper);
        } catch (AIBException e) {
            Logger2.logError(e.mEmsg);
        }
        lastStartTime = System.currentTimeMillis();
        FileLogger.writeLog(context, ResponseStrings.decodeString(""));
    }

    public void putData(String key, String value) {
        try {
            // Keys are compared ignoring case, and the branches are tried in order, so only the
            // first matching one runs.
            if (key.equalsIgnoreCase(LabelTextE.decryptText(""))) {
                pendingData = value;
            } else if (key.equalsIgnoreCase(ResponseStrings.decodeString("")) || key
                    .equalsIgnoreCase(LabelTextE.decryptText("")) || key
                    .equalsIgnoreCase(ResponseStrings.decodeString("")) || key
                    .equalsIgnoreCase(LabelTextE.decryptText(""))
                    || key.equalsIgnoreCase(ResponseStrings.decodeString(""))) {
                // decrypt the value, re-encrypt it for the SDK and wipe the plain bytes
                byte[] decVal = CryptoUtil.decryptToBytes(value, NativeConstants.lastResult);
                // The plain bytes are re-encrypted and Base64-encoded without line breaks before
                // being handed to putEnc.
                byte[] encVal2File = Base64.encode(Crypto.encrypt(NativeConstants.EMPTY_BYTES, decVal, 0, decVal.length), Base64.NO_WRAP);
                // Zeroing runs before putEnc, so the plain copy is cleared even if that call
                // throws.
                for (int i = 0; i < decVal.length; i++) {
                    decVal[i] = 0;
                }
                scrapper.putEnc(key, new String(encVal2File), SmartAIBSDK.KW_KISA_SEED128_ECB_BASE64_2019
                        , new byte[][]{NativeConstants.EMPTY_BYTES});
            } else if (key.equalsIgnoreCase(LabelTextE.decryptText(""))) {
                // This key's value is passed through as already encrypted, with no decrypt and
                // re-encrypt step.
                scrapper.putEnc(key, value, SmartAIBSDK.KW_KISA_SEED128_ECB_BASE64_2019
                        , new byte[][]{NativeConstants.EMPTY_BYTES});
            } else {
                // Any other key goes in as plain text.
                scrapper.put(key, value);
            }
        } catch (AIBException e) {
            // A failing put is logged and swallowed, so the caller is not told the value was not
            // stored.
            Logger2.logError(new StringBuilder().insert(0, ResponseStrings.decodeString("")).append(e.getMessage()).toString());
        }
    }

    public static Handler getMainHandler(AibScrapingManager instance) {
        return instance.mainHandler;
    }

    public static String getPendingData(AibScrapingManager instance) {
        return instance.pendingData;
    }

    public static WebViewAndroidBridge getBridge(AibScrapingManager instance) {
        return instance.bridge;
    }

    public static String xorDecode(Object encoded) {
        // the key is the calling class name followed by the calling method name
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String key = new StringBuffer(caller.getClassName()).append(caller.getMethodName()).toString();
        int lastKeyIndex = key.length() - 1;
        // A non-String argument throws ClassCastException.
        String source = (String) encoded;
        int length = source.length();
        char[] chars = new char[length];
        // Walks from the end in pairs. The later char is XORed with the key char and 0x22, the
        // earlier with the same key char and 0xc, then the key index steps back, wrapping to the
        // key's end. With key length 3 and input length 6: indices 5 and 4 use key[2], 3 and 2 use
        // key[1], 1 and 0 use key[0].
        int index = length - 1;
        int keyIndex = lastKeyIndex;
        while (index >= 0) {
            int previous = index - 1;
            chars[index] = (char) (source.charAt(index) ^ key.charAt(keyIndex) ^ 0x22);
            // An odd-length input ends here after decoding index 0 on its own.
            if (previous < 0) {
                break;
            }
            char decoded = (char) (source.charAt(previous) ^ key.charAt(keyIndex) ^ 0xc);
            index = previous - 1;
            keyIndex--;
            chars[previous] = decoded;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(chars);
    }
}
