// Stand-in for the KWIC SmartAIB scraping SDK (com.kwic.saib.api, not served by any registry): plain stand-in, no scraping engine.
package com.kwic.saib.api;

public class AIBException extends Exception {
    public String mEmsg;

    public AIBException(String msg) {
        super(msg);
        mEmsg = msg;
    }
}
