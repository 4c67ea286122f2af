// Stand-in for the KWIC SmartAIB scraping SDK (com.kwic.saib.api, not served by any registry): plain stand-in, no scraping engine.
package com.kwic.saib.api;

import android.content.Context;

public class AIBScrapping {
    final AIBEvents events;

    public AIBScrapping(Context context, AIBEvents events) {
        this.events = events;
    }

    public void put(String key, String value) throws AIBException {
    }

    public void putEnc(String key, String value, int algorithm, byte[][] keys) throws AIBException {
    }
}
