// Stand-in for the KWIC SmartAIB scraping SDK (com.kwic.saib.api, not served by any registry): plain stand-in, no scraping engine.
package com.kwic.saib.api;

public class AIBResult {
    private final String result;

    public AIBResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
