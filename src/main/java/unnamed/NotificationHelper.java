package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import io.ralvotro.mpm.R;

import java.util.ArrayList;
import java.util.Arrays;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;
import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    private static void showNotification(Context context, JSONObject params, String sessionKey, String sessionValue, String messageText, String guid) throws JSONException {
        String notificationTitle = params.getString(AibScrapingManager.xorDecode(""));
        String notificationMessage = params.getString(GitpleWebAppInterface.decodeXorString(""));
        String appName = context.getString(R.string.app_name);
        int notificationId = Integer.parseInt(params.getString(AibScrapingManager.xorDecode("")));
        Intent notificationIntent = new Intent(context, WebViewActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(GitpleWebAppInterface.decodeXorString(""));
        String channelId = AibScrapingManager.xorDecode("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getPackageName();
            String channelDescription = context.getPackageName();
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSmallIcon(kr.or.gartavik.nfcs.m.R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setTicker(appName)
                .setSound(defaultSoundUri);
        notificationManager.notify(GitpleWebAppInterface.decodeXorString(""), notificationId, notificationBuilder.build());
    }

    private static void dispatchPushMessage(Context context, JSONObject params, String sessionKey, String sessionValue, String messageText) {
        ArrayList<String> contentArray = null;
        if (messageText != null) {
            String[] parts = messageText.split(AibScrapingManager.xorDecode(""));
            contentArray = new ArrayList<>(Arrays.asList(parts));
        }
        if (contentArray != null && contentArray.size() > 0) {
            try {
                params.remove(GitpleWebAppInterface.decodeXorString(""));
                params.put(AibScrapingManager.xorDecode(""), messageText);
                if (contentArray.get(0).equals("")) {
                    Logger2.logVerbose(GitpleWebAppInterface.decodeXorString("") + messageText);
                    String resourceKey = contentArray.get(1);
                    showNotification(context, params, resourceKey, sessionKey, messageText, sessionValue);
                } else {
                    Logger2.logVerbose(AibScrapingManager.xorDecode("") + contentArray.get(0));
                    showNotification(context, params, messageText, sessionKey, messageText, sessionValue);
                }
            } catch (JSONException ex) {
                Logger2.logError(GitpleWebAppInterface.decodeXorString("") + ex.getMessage());
            }
        }
    }

    public static void handlePushPayload(Context context, JSONObject params, String sessionKey, String sessionValue) throws JSONException {
        params.getString(AibScrapingManager.xorDecode(""));
        String guidValue = "";
        if (params.has(GitpleWebAppInterface.decodeXorString(""))) {
            guidValue = params.getString(AibScrapingManager.xorDecode(""));
        }
        if (guidValue.startsWith(GitpleWebAppInterface.decodeXorString(""))) {
            MessageResultHandler resultHandler = new MessageResultHandler(params, context, sessionKey, sessionValue);
            UrlFetchThread fetchThread = new UrlFetchThread(resultHandler, guidValue);
            fetchThread.start();
        } else {
            dispatchPushMessage(context, params, sessionKey, sessionValue, guidValue);
        }
    }

    public static void forwardPushMessage(Context context, JSONObject params, String sessionKey, String sessionValue, String processedMessage) {
        dispatchPushMessage(context, params, sessionKey, sessionValue, processedMessage);
    }

    // Decodes a string with a key built from the caller's method and class name.
    public static String decodeString(Object obj) {
        StackTraceElement stackTraceElement = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(stackTraceElement.getClassName());
        stringBuffer.insert(0, stackTraceElement.getMethodName());

        int x = stringBuffer.length() - 1;
        int y = ((String) obj).length();
        char[] charArray = new char[y];

        for (int i = (y - 1), j = x; i >= 0; ) {
            charArray[i] = (char) (((String) obj).charAt(i) ^ stringBuffer.charAt(j) ^ 23);
            i--;
            if (i < 0) {
                break;
            }

            charArray[i] = (char) (((String) obj).charAt(i) ^ stringBuffer.charAt(j) ^ 65);
            i--;
            j--;
            if (j < 0) {
                j = x;
            }
        }

        return new String(charArray);
    }
}
