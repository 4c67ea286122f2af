// Stand-in for the KWIC SmartAIB scraping SDK (com.kwic.saib.api, not served by any registry): plain stand-in, no scraping engine.
package com.kwic.saib.api;

import java.util.HashMap;
import java.util.Map;

public class SmartAIBSDKSettings {
    final Map<String, Object> values = new HashMap<>();

    public SmartAIBSDKSettings(byte[] licence, byte[] key) {
    }

    public void set(String name, int value) {
        values.put(name, value);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }
}
