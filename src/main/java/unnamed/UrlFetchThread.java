/*
 * Background thread that fetches a URL with HttpURLConnection and delivers the URL-decoded body to
 * a Handler as a message with what 0. When the url contains a marker, two regex replacements
 * rewrite it first; otherwise it is only logged. A non-200 response still sends a message carrying
 * an empty string, while exceptions and a null wrapped connection send none, so the handler cannot
 * count on a reply. The static decodeString reverses a character-wise XOR keyed by its caller's
 * method and class names.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import io.ralvotro.core.http.ConnectionWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlFetchThread extends Thread
{
    private Handler handler;
    private String url;

    public UrlFetchThread(Handler handler, String url)
    {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run()
    {
        StringBuffer sb = new StringBuffer();

        try
        {
            if(url.contains(JsonHelper.decodeLiteral("")))
            {
                // replaceAll takes its first argument as a regular expression, so these patterns
                // are matched as regex, not literal text.
                url = url.replaceAll(AppConstants.resolveText(""), JsonHelper.decodeLiteral(""));

                url = url.replaceAll(AppConstants.resolveText(""), JsonHelper.decodeLiteral(""));
            }
            else
            {
                Logger2.logError(AppConstants.resolveText("")+url);
            }

            URL phpUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)ConnectionWrapper.wrap((HttpURLConnection)phpUrl.openConnection());

            if (conn != null)
            {
                Logger2.logError(JsonHelper.decodeLiteral(""));
                conn.setDoOutput(true);
                // Set before getResponseCode, which opens the connection; 10000 ms is a 10 s limit
                // on connecting only, and no read timeout is set here.
                conn.setConnectTimeout(10000);

                int resCode = conn.getResponseCode();

                if (resCode == HttpURLConnection.HTTP_OK)
                {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), AppConstants.resolveText("")));

                    String line = null;
                    while(true)
                    {
                        line = reader.readLine();
                        if (line == null)
                        {
                            break;
                        }
                        // Each line is URL-decoded on its own and appended without its line break,
                        // so a multi-line body becomes one joined string.
                        sb.append( URLDecoder.decode( line , JsonHelper.decodeLiteral("")));
                    }
                    reader.close();
                }
                else
                {
                    Logger2.logError(AppConstants.resolveText("")+resCode);
                }

                conn.disconnect();

                Message msg = handler.obtainMessage(0, sb.toString() );
                handler.sendMessage(msg);
            }
            else
            {
                Logger2.logError(JsonHelper.decodeLiteral(""));
            }

        }
        catch(MalformedURLException me)
        {
            Logger2.logError(AppConstants.resolveText("")+me.getLocalizedMessage());
        }
        catch(IOException ie)
        {
            Logger2.logError(JsonHelper.decodeLiteral("")+ie.getLocalizedMessage());
        }
    }

    public static String decodeString(Object encoded)
    {
        // the key is the calling method's name followed by its class name
        StackTraceElement caller = new LinkageError().getStackTrace()[1];
        String key = new StringBuffer(caller.getClassName()).insert(0, caller.getMethodName()).toString();
        int lastKeyIndex = key.length() - 1;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        int keyIndex = lastKeyIndex;
        // Walks the text from its end in pairs: the later character is XORed with the current key
        // character and 0x18, the earlier one with the same key character and 1, then the key
        // index steps back and wraps from 0 to the last index. For length 5, pairs (4,3) and (2,1)
        // use key characters last and last-1, and index 0 uses last-2.
        while (index >= 0)
        {
            int previous = index - 1;
            chars[index] = (char) (text.charAt(index) ^ key.charAt(keyIndex) ^ 0x18);
            // An odd length leaves index 0 as a lone character that gets only the 0x18 step.
            if (previous < 0)
            {
                break;
            }
            char decoded = (char) (text.charAt(previous) ^ key.charAt(keyIndex) ^ 1);
            index = previous - 1;
            keyIndex--;
            chars[previous] = decoded;
            if (keyIndex < 0)
            {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(chars);
    }

}
