// Stand-in for the document recognition engine SDK (com.inzisoft.mobile): reader settings the app sets.
package com.inzisoft.mobile.data;

public class MIDReaderProfile {
    private static final MIDReaderProfile instance = new MIDReaderProfile();

    public boolean SET_USER_SCREEN_PORTRAIT = false;
    public boolean FIND_EDGE_WITH_GUIDE_RECT = false;

    public static MIDReaderProfile getInstance() {
        return instance;
    }
}
