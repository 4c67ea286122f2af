// Stand-in for the secure keypad SDK (com.softsecurity.transkey): per-key callback
// (status: TransKeyCtrl.INPUT_KEY, INPUT_BACKSPACE).
package com.softsecurity.transkey;

public interface ITransKeyActionListenerEx {
    void input(int status);
}
