// Stand-in for the secure keypad SDK (com.softsecurity.transkey): debug switch read by the app.
package com.softsecurity.transkey;

public class Global {
    public static boolean debug = false;
}
