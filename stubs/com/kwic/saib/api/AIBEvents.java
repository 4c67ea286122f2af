// Stand-in for the KWIC SmartAIB scraping SDK (com.kwic.saib.api, not served by any registry): plain stand-in, no scraping engine.
package com.kwic.saib.api;

public interface AIBEvents {
    void onResult(int responseType, AIBResult result);
}
