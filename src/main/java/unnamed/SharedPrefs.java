/*
 * Static helpers over one private SharedPreferences file named by PREFS_NAME: typed getters and
 * setters, key removal, and a list stored as a JSON array string that addUniqueValue extends and
 * getList reads back. Writes go through commit, which saves synchronously, except removeKey, which
 * uses apply and saves in the background. unscrambleText turns an encoded string back into text,
 * using a key taken from the method that calls it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPrefs {

    public static final String PREFS_NAME = "kr.or.gartavik.nfcs.loan.shareprefernce";

    /**
     * Adds value to the JSON array under key unless an entry already equals it ignoring case. For
     * example, with ["a","B"] stored, adding "b" returns at once without writing, while adding "c"
     * stores ["a","B","c"]. A missing key starts a new one-element array, and a stored string that
     * does not parse is logged and left unchanged.
     */
    public static void addUniqueValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String list = prefs.getString(key, null);
        ArrayList<String> values = new ArrayList<String>();

        if(list != null) {
            try {
                JSONArray jsonArray = new JSONArray(list);

                for (int i = 0; i < jsonArray.length(); i++) {
                    if(value.equalsIgnoreCase(jsonArray.optString(i))) {
                        return;
                    }
                }

                jsonArray.put(value);
                editor.putString(key, jsonArray.toString());
            } catch (JSONException e) {
                Logger2.logError(CertStrings.decodeString((Object) "") + e.getMessage() );
            }
        } else {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(value);
            editor.putString(key, jsonArray.toString());
        }

        editor.commit();

    }

    /**
     * Shared Preferences에 저장된 Key 값을 삭제한다.
     * @param context Context 객체
     * @param key 삭제할 명칭
     */
    public static void removeKey(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }


    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    /**
     * Returns an empty list when the key is missing or the stored text does not parse as a JSON
     * array.
     */
    public static ArrayList getList(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String list = prefs.getString(key, null);

        ArrayList<String> values = new ArrayList<String>();

        if(list != null) {
            try {
                JSONArray jsonArray = new JSONArray(list);

                for (int i = 0; i < jsonArray.length(); i++) {
                    values.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                Logger2.logError(GitpleWebAppInterface.decodeXorString("") + e.getMessage());
            }
        }

        return values;
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String unscrambleText(Object src) {
        // the key is the calling class name followed by the calling method name
        StackTraceElement stackTraceElements[] = (new LinkageError()).getStackTrace();
        StringBuffer currentMethodName = new StringBuffer();
        // Index 1 of the trace is the method that called unscrambleText, so moving a call into
        // another method or class changes the key and the result.
        currentMethodName.append(stackTraceElements[1].getClassName()).append(stackTraceElements[1].getMethodName());
        int bit = currentMethodName.length();
        int srcSize = ((String) src).length();
        char[] answer = new char[srcSize];
        int keyIndex = bit - 1;
        int textIndex = srcSize - 1;
        // Walks the text from its end, with every two characters sharing one key character: the
        // later one is XORed with 0x33 and the earlier one with 0x36, then the key index steps
        // back and wraps to the key's end. With a 5-char key and a 4-char text, positions 3 and 2
        // use key index 4, and positions 1 and 0 use key index 3.
        while (textIndex >= 0) {
            answer[textIndex] = (char) (((String) src).charAt(textIndex) ^ currentMethodName.charAt(keyIndex) ^ 0x33);
            if (--textIndex < 0) {
                break;
            }
            answer[textIndex] = (char) (((String) src).charAt(textIndex) ^ currentMethodName.charAt(keyIndex) ^ 0x36);
            keyIndex--;
            textIndex--;

            if (keyIndex < 0) {
                keyIndex = bit - 1;
            }

        }
        return new String(answer);
    }
}
