// Stand-in for the secure keypad SDK (com.softsecurity.transkey): an inline keypad drawn into the
// app's keypad container. Keys are kept encrypted under a per-session 20-byte secure key; the edit
// text shows one '*' per key. Done gives the listener an Intent with EXTRA_CIPHER_DATA (hex, see
// TransKeyCipher), EXTRA_SECURE_KEY (byte[20]) and EXTRA_DUMMY_DATA (the masked text).
package com.softsecurity.transkey;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TransKeyCtrl {
    public static final String EXTRA_CIPHER_DATA = "transkey_cipher_data";
    public static final String EXTRA_SECURE_KEY = "transkey_secure_key";
    public static final String EXTRA_DUMMY_DATA = "transkey_dummy_data";
    public static final int INPUT_KEY = 0;
    public static final int INPUT_BACKSPACE = 1;
    public static final int TYPE_NUMBER = 4;
    public static final String KEY_BACKSPACE = "\u2190";
    public static final String KEY_DONE = "OK";

    private final Context context;
    private final SecureRandom random = new SecureRandom();
    private final byte[] secureKey = new byte[20];
    private String cipherData;
    private int inputLength;
    private boolean reArrange;
    private FrameLayout keypadLayout;
    private EditText editText;
    private ITransKeyActionListener listener;
    private ITransKeyActionListenerEx listenerEx;

    public TransKeyCtrl(Context context) {
        this.context = context;
    }

    public void init(Intent config, FrameLayout keypadLayout, EditText editText, HorizontalScrollView scrollView,
                     LinearLayout keyLayout, ImageButton clearButton, RelativeLayout balloon, ImageView keyImage) {
        this.keypadLayout = keypadLayout;
        this.editText = editText;
        random.nextBytes(secureKey);
        clearAllData();
    }

    public void setReArrangeKeapad(boolean reArrange) {
        this.reArrange = reArrange;
    }

    public void setTransKeyListener(ITransKeyActionListener l) {
        this.listener = l;
    }

    public void setTransKeyListenerEx(ITransKeyActionListenerEx l) {
        this.listenerEx = l;
    }

    /** 4 = number pad, other types = digits and letters. */
    public void showKeypad(int type) {
        List<String> keys = new ArrayList<>();
        for (char c = '0'; c <= '9'; c++)
            keys.add(String.valueOf(c));
        if (type != TYPE_NUMBER)
            for (char c = 'a'; c <= 'z'; c++)
                keys.add(String.valueOf(c));
        if (reArrange)
            Collections.shuffle(keys, random);
        keys.add(KEY_BACKSPACE);
        keys.add(KEY_DONE);

        LinearLayout pad = new LinearLayout(context);
        pad.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < keys.size(); i++) {
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                pad.addView(row);
            }
            final String key = keys.get(i);
            Button b = new Button(context);
            b.setText(key);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        keypadLayout.removeAllViews();
        keypadLayout.addView(pad);
        keypadLayout.setVisibility(View.VISIBLE);
    }

    private void onKey(String key) {
        if (KEY_BACKSPACE.equals(key)) {
            BackSpace();
        } else if (KEY_DONE.equals(key)) {
            finishTransKey(false);
        } else {
            byte[] plain = plainData();
            byte[] next = Arrays.copyOf(plain, plain.length + 1);
            next[plain.length] = (byte) key.charAt(0);
            store(next);
            Arrays.fill(plain, (byte) 0);
            if (listenerEx != null)
                listenerEx.input(INPUT_KEY);
        }
    }

    public void BackSpace() {
        if (inputLength == 0)
            return;
        byte[] plain = plainData();
        store(Arrays.copyOf(plain, plain.length - 1));
        Arrays.fill(plain, (byte) 0);
        if (listenerEx != null)
            listenerEx.input(INPUT_BACKSPACE);
    }

    /** Hides the keypad and reports cancel (true) or done (false). */
    public void finishTransKey(boolean cancel) {
        if (keypadLayout != null)
            keypadLayout.setVisibility(View.GONE);
        if (listener == null)
            return;
        Intent result = new Intent();
        if (cancel) {
            listener.cancel(result);
        } else {
            result.putExtra(EXTRA_CIPHER_DATA, cipherData);
            result.putExtra(EXTRA_SECURE_KEY, secureKey.clone());
            result.putExtra(EXTRA_DUMMY_DATA, mask());
            listener.done(result);
        }
    }

    public void clearKeypad() {
        clearAllData();
    }

    public void clearAllData() {
        store(new byte[0]);
    }

    public void ClearAllData() {
        clearAllData();
    }

    public int getInputLength() {
        return inputLength;
    }

    public byte[] getSecureKey() {
        return secureKey.clone();
    }

    public String getCipherData() {
        return cipherData;
    }

    private byte[] plainData() {
        return TransKeyCipher.decryptKeypadData(secureKey, cipherData);
    }

    private void store(byte[] plain) {
        cipherData = TransKeyCipher.encryptKeypadData(secureKey, plain);
        inputLength = plain.length;
        Arrays.fill(plain, (byte) 0);
        if (editText != null)
            editText.setText(mask());
    }

    private String mask() {
        char[] m = new char[inputLength];
        Arrays.fill(m, '*');
        return new String(m);
    }
}
