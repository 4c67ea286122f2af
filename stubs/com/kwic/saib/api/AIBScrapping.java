// Stand-in for the KWIC SmartAIB scraping SDK (com.kwic.saib.api, not served by any registry): plain stand-in, no scraping engine.
package com.kwic.saib.api;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class AIBScrapping {
    final AIBEvents events;
    final Map<String, String> inputs = new LinkedHashMap<>();

    public AIBScrapping(Context context, AIBEvents events) {
        this.events = events;
    }

    public void put(String key, String value) throws AIBException {
        inputs.put(key, value);
    }

    public void putEnc(String key, String value, int algorithm, byte[][] keys) throws AIBException {
        inputs.put(key, value);
    }
}
