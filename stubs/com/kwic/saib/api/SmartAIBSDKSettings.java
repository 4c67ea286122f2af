// Stand-in for the KWIC SmartAIB scraping SDK (com.kwic.saib.api, not served by any registry): plain stand-in, no scraping engine.
package com.kwic.saib.api;

public class SmartAIBSDKSettings {
    public SmartAIBSDKSettings(byte[] licence, byte[] key) {
    }

    public void set(String name, int value) {
    }

    public void set(String name, String value) {
    }
}
