/*
 * Handles incoming push intents from the push library. dispatchPushMessage sends one push type to
 * processPushData and every other type to showNotification. processPushData cleans the message
 * text, parses it as JSON and hands it, with the type and sid extras, to
 * NotificationHelper.handlePushPayload. showNotification parses the message into header and body
 * objects and skips an id equal to the last one shown. Otherwise it posts a high-priority
 * notification that opens WebViewActivity, then confirms receipt. lastPushId is static state
 * shared by all calls in the process.
 */
package unnamed;

import android.app.KeyguardManager;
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

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

import m.client.push.library.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHelper {
    /**
     * Holds only the most recent id shown. With ids 5 then 5, the second push is dropped; with 5,
     * 6, 5, all three are shown.
     */
    private static String lastPushId = "";

    public static void processPushData(Context context, Intent intent) {
        String PushMsg = intent.getExtras().getString(NotificationHelper.decodeString(""));
        String sid = intent.getExtras().getString(Logger2.decodeString(""));

        // The three substitutions run only when the extra exists, and in this order, so each later
        // pattern sees the output of the earlier ones.
        if (PushMsg != null) {
            PushMsg = PushMsg.replaceAll(NotificationHelper.decodeString(""), Logger2.decodeString(""));
            PushMsg = PushMsg.replaceAll(NotificationHelper.decodeString(""), Logger2.decodeString(""));
            PushMsg = PushMsg.replaceAll(NotificationHelper.decodeString(""), Logger2.decodeString(""));
        }

        // A JSON parse failure is only logged, and no payload handling takes place.
        try {
            Logger2.logDebug(new StringBuilder().insert(0, NotificationHelper.decodeString(""))
                .append(PushMsg).toString());
            JSONObject jObject = new JSONObject(PushMsg);
            String push_type = intent.getExtras().getString(Logger2.decodeString(""));
            NotificationHelper.handlePushPayload(context, jObject, push_type, sid);
        } catch (JSONException e) {
            Logger2.logError(new StringBuilder().insert(0, NotificationHelper.decodeString(""))
                .append(e.getMessage()).toString());
        }
    }

    public static void showNotification(Context context, Intent intent) {
        try {
            String PushMsg = intent.getExtras().getString(NotificationHelper.decodeString(""));
            String sid = intent.getExtras().getString(Logger2.decodeString(""));

            JSONObject jObject = new JSONObject(PushMsg);
            JSONObject jHeader = jObject.getJSONObject(NotificationHelper.decodeString(""));
            JSONObject jBody = jObject.getJSONObject(Logger2.decodeString(""));

            String token_type = jHeader.getString(NotificationHelper.decodeString(""));
            // The sid from the message body overrides the intent extra read above. It becomes the
            // notification id, the PendingIntent request code and the duplicate key.
            sid = jBody.getString(Logger2.decodeString(""));

            int notiId = Integer.parseInt(sid);
            // The same push id is shown only once in a row
            if (lastPushId.equals(sid)) {
                return;
            }
            lastPushId = sid;

            String subject;

            // subject is assigned only when the body has the key; title and text below both use
            // the app name.
            if(jBody.has(NotificationHelper.decodeString(""))){
                subject = jBody.getString(Logger2.decodeString(""));
            }

            String PushTitle = context.getString(R.string.app_name);


            Intent web_intent = new Intent(context, WebViewActivity.class);
            // NO_HISTORY keeps the opened web screen off the back stack once the user leaves it.
            web_intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            String CHANNEL_ID = Logger2.decodeString("");

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NotificationHelper.decodeString(""));
            // Notification channels exist only from Android 8.0 (API 26). Android accepts creating
            // an already existing channel, so this runs on every push.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                String name = context.getPackageName();
                String description = context.getPackageName();

                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                notificationChannel.setDescription(description);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{});


                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Android 12 and later require a mutability flag. Using notiId as the request code
            // gives each push id its own PendingIntent, while FLAG_UPDATE_CURRENT refreshes one
            // with the same id.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, web_intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context.getApplicationContext(), CHANNEL_ID)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(kr.or.gartavik.nfcs.m.R.mipmap.ic_launcher)
                            .setContentTitle(PushTitle)
                            .setContentText(PushTitle)
                            .setTicker(PushTitle)
                            .setSound(defaultSoundUri);
            // Tag plus notiId identify the notification, so a later push with the same tag and id
            // replaces it rather than adding another.
            notificationManager.notify(NotificationHelper.decodeString(""), notiId, notificationBuilder.build());

            // 수신확인
            PushManager.getInstance().pushMessageReceiveConfirm(context, jObject.toString() );

        } catch (JSONException e) {
            Logger2.logError(e.getMessage());
        }
    }

    public static void dispatchPushMessage(Context context, Intent intent, String push_type) {
        Logger2.logError(Logger2.decodeString("") + push_type);

        // Only this one type takes the data path; any other value, including an unknown one, posts
        // a visible notification.
        if (push_type.equals(NotificationHelper.decodeString(""))) {
            processPushData(context, intent);
        }
        else {
            showNotification(context, intent);
        }
    }

    public static boolean isDeviceLocked(Context context) {
        // The return value is true while the keyguard is restricting input, i.e. while the lock
        // screen is up.
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Logger2.decodeString(""));
        return myKM.inKeyguardRestrictedInputMode();
    }
}
