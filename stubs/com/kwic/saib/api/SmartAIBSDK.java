// Stand-in for the KWIC SmartAIB scraping SDK (com.kwic.saib.api, not served by any registry): plain stand-in, no scraping engine.
package com.kwic.saib.api;

import android.content.Context;

public class SmartAIBSDK {
    public static final int KW_KISA_SEED128_ECB_BASE64_2019 = 1;

    private static SmartAIBSDKSettings settings;

    public static void initialize(SmartAIBSDKSettings s, Context context) throws AIBException {
        settings = s;
    }

    /* 스크래핑 엔진 없음: 조회 결과 없이 완료를 알린다 */
    public static void run(AIBScrapping scrapping) throws AIBException {
        if (settings == null) {
            throw new AIBException("not initialized");
        }
        new Thread(() -> scrapping.events.onResult(1, new AIBResult("{}"))).start();
    }
}
