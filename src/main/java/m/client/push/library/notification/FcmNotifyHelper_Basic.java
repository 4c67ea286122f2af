/*
 * Turns an incoming push payload with "aps" and "mps" JSON objects into a posted Android
 * notification. showNotification reads mps.ext. If that value starts with "http", the text is
 * first fetched on a worker thread and handled back on the caller's Looper; otherwise it goes
 * straight to createNotification. createNotification picks a plain, icon or big-picture
 * notification from the shape of ext. The static fields are shared state: the builder saved by
 * showNotification decides whether posts go through PushManager.customBuilder, and icon is written
 * during lookup and read when posting. Each post opens the intent from setIntent, which carries
 * the payload extras.
 */
package m.client.push.library.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import m.client.push.library.PushManager;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the fields below keep their values between calls and are shared by
 * the handler callback and the image-loader callbacks.
 */
public class FcmNotifyHelper_Basic {

    /**
     * Reset to the package name before a channel is created, so the built-in channel always has
     * the package name as its id.
     */
    public static String NOTIFICATION_CHANNEL_ID = "";
    /**
     * Small-icon resource id, written by the icon lookup in defaultNotification and
     * showImageNotification. The value 0 means no small icon is set on the built-in builders.
     */
    public static int icon;
    /**
     * Builder from the latest showNotification call. When it is non-null, every post goes through
     * PushManager.customBuilder instead of the built-in NotificationCompat builders.
     */
    public static NotificationBuilder notification;
    /**
     * Channel name for the built-in channel, refreshed to the app label before each channel
     * creation.
     */
    public static CharSequence name = "";

    public static void showNotification(final Context context, JSONObject json, String psid, String encryptData, final NotificationBuilder notificationBuilder) throws Exception {

        // getJSONObject throws JSONException when "mps" is missing, and the method's throws clause
        // passes it to the caller before anything is posted.
        final JSONObject jsonMsg = json.getJSONObject("mps");
        // The result is discarded. The call only makes the method throw early when "aps" is
        // absent.
        json.getJSONObject("aps");
        String imageURl = "";

        // Without ext the value stays "", which does not start with "http", so the direct
        // createNotification path runs with an empty string.
        if (jsonMsg.has("ext")){
            imageURl = (jsonMsg.getString("ext"));
        }

        // Effectively-final copy so the anonymous Handler can use it as the fallback ext.
        String finalImageURl = imageURl;
        // Stored before the fetch starts. The asynchronous path reads the field when it posts, so
        // a later showNotification call can swap the builder in between.
        notification = notificationBuilder;
        if (imageURl.startsWith("http")) {
             // the ext value is a URL; the message text is fetched from it first
             // The no-argument Handler binds to the calling thread's Looper, so showNotification
             // must run on a thread that has one. handleMessage then runs on that same thread.
             Handler httpHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        // Only what == 0 leads to a notification. Any other value is dropped
                        // without posting.
                        if (msg.what==0){
                            String strMessage = (String)msg.obj;
                            if(strMessage != null){
                                // The regex "\\\\" matches one backslash, so "a\b\c" becomes
                                // "a/b/c".
                                strMessage = strMessage.replaceAll("\\\\","/");
                                    try {
                                        // Template messages: VAR is split on '|' and the n-th part
                                        // replaces %VARn%. For example, VAR "A|3" turns "%VAR1%
                                        // has %VAR2%" into "A has 3". Values are put in literally,
                                        // '$' and '\' included. A missing VAR throws and leaves the
                                        // text as fetched.
                                        if (jsonMsg.has("TYPE") && jsonMsg.getString("TYPE").equals("R")) {
                                           String mVAR = jsonMsg.getString("VAR");
                                            Map<String, String> mVARValues = new HashMap<String, String>();
                                            if(mVAR != null) {
                                                // split drops trailing empty parts, so VAR "A|"
                                                // yields only %VAR1% and any %VAR2% stays in the
                                                // text.
                                                String[] tmpVars = mVAR.split("\\|");
                                                for (int i = 0; i < tmpVars.length; i++) {
                                                    mVARValues.put("%VAR" + (i+1) + "%", tmpVars[i]);
                                                }
                                                for (String key : mVARValues.keySet()) {
                                                    strMessage = strMessage.replace(key, mVARValues.get(key));
                                                }
                                            }
                                        }
                        
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                
                            }
                
                            // An empty fetched body falls back to the URL as ext. A null body is
                            // not equal to "", so null is passed on, and createNotification posts
                            // nothing for null.
                            if(Objects.equals(strMessage, "")){
                                createNotification(context, json, psid, encryptData, finalImageURl);
                            }else{
                                Log.e("message::", strMessage);
                                createNotification(context, json, psid, encryptData, strMessage);
                            }
                        }
                    }
            };
            // The fetch runs off the calling thread, and its result arrives through httpHandler's
            // handleMessage.
            GetStringHttpThread httpThread = new GetStringHttpThread(httpHandler, imageURl);
            httpThread.start();
            
        }else {
            createNotification(context, json, psid, encryptData, finalImageURl);
        }
    }

    /**
     * ext comes in one of two shapes: a '|'-separated list "type|body|extra", or a JSON object
     * with "imageUrl". A string without '|' is tried as JSON; one with '|' is read as the list.
     * Posts share the tag "fcm" and the seqno, so a later post replaces an earlier one.
     */
    private static void createNotification(Context context, JSONObject json, String psid, String encryptData, String finalImageURl) {

        List<String> item = null;
        String[] temp;
        // With null, item stays null and neither branch below runs, so nothing is posted.
        if (finalImageURl != null) {
            temp = finalImageURl.split("\\|");
            item = new ArrayList<String>(Arrays.asList(temp));
        }

        try {
            // Overwrites EXT so the JSON extra handed to the opened screen holds the resolved
            // text, whether that is the fetched body or the raw ext.
            json.remove("EXT");
            json.put("EXT", finalImageURl);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (finalImageURl != null && !finalImageURl.contains("|")) {

            JSONObject object = null;

            try {
                object = new JSONObject(finalImageURl);
                // getString throws when "imageUrl" is absent, which lands in the catch and posts a
                // plain notification.
                String imageUrl = object.getString("imageUrl");

                if (imageUrl.isEmpty()) {
                    defaultNotification(context, json, finalImageURl, psid, finalImageURl, encryptData, null);
                } else {
                    showImageNotification(context, json, finalImageURl, imageUrl, psid, finalImageURl);
                }

            } catch (JSONException e) {
                defaultNotification(context, json, finalImageURl, psid, finalImageURl, encryptData, null);
            }

        } else if (item != null && item.size() > 0) {

            Log.d("NotificationManager", "[NotificationManager] params size:: " + item.size());

            try {
                // Turns the escaped two-character sequences into real line breaks. The whole '|'
                // string, not just the body part, becomes the ext extra.
                final String msg = finalImageURl.replace("\\r\\n", "\r\n").replace("\\n", "\n").replace("\\r", "\r");
                // For types 0, 4 and 6, "0|Hello" passes "Hello" as baseBody. The visible title
                // and body still come from aps.alert inside defaultNotification.
                if (item.get(0).equals("0") || item.get(0).equals("4") || item.get(0).equals("6")) {
                    Log.d("NotificationManager", "[NotificationManager] defaultNotification: " + msg);
                    defaultNotification(context, json, item.get(1), psid, msg, encryptData, null);
                } else if (item.get(0).equals("11")) {
                    Log.d("NotificationManager", "[NotificationManager] defaultNotification(11): " + msg);
                    showIconNotification(context, json, item.get(1), psid, msg, encryptData, item.get(2));
                }else if (item.size() > 2) {
                    Log.d("NotificationManager", "[NotificationManager] showImageNotification(2 or 3): " + msg);
                    String tumbnail = item.get(2);

                    if (!TextUtils.isEmpty(tumbnail) && !"null".equals(tumbnail)) {
                        showImageNotification(context, json, item.get(1), item.get(2), psid, msg);
                    } else {
                        defaultNotification(context, json, item.get(1), psid, msg, encryptData, null);
                    }
                } else {
                    Log.d("NotificationManager", "[NotificationManager] UNKNOUWN TYPE:: " + item.get(0));
                    defaultNotification(context, json, msg, psid, msg, encryptData, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    private static void showIconNotification(final Context context, final JSONObject json, final String baseBody, final String psid, final String ext, final String encryptData, String imageUrl) {
        // ext image url type
        String url = imageUrl;

        if (!url.startsWith("http://")) {
            url = url.replaceAll("http:/", "http://");
        }

        // ImageLoader is a process-wide singleton, so it is configured only when no earlier call
        // has done it.
        if(!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
            ImageLoader.getInstance().init(config);
        }

        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On load failure the same plain notification is posted without the scaled image.
                try {
                    defaultNotification(context, json, baseBody, psid, ext, encryptData, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                System.out.println("loadedImage.getWidth(): "+loadedImage.getWidth());
                System.out.println("loadedImage.getHeight(): "+loadedImage.getHeight());
                // The scaled copy must be made before the source is recycled. A recycled bitmap
                // can no longer be read. A source that is already 192x192 comes back as the copy
                // itself, so it is kept.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(loadedImage, 192, 192, false);

                if(loadedImage!=null && loadedImage!=scaledBitmap){
                    loadedImage.recycle();
                }
                try {
                    defaultNotification(context, json, baseBody, psid, ext, encryptData, scaledBitmap);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Returns the application label as a String, or "" when the package lookup throws
     * NameNotFoundException.
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        String appName = "";
        try {
            packageManager = context.getPackageManager();
            appName = "" + packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appName;
    }

    /**
     * Title and body are read from aps.alert, while ext and encryptData only travel as intent
     * extras. The post uses either customBuilder or a BigTextStyle builder, tagged "fcm" with the
     * seqno as id.
     */
    private static void defaultNotification(Context context,
                                            JSONObject json,
                                            String baseBody,
                                            String psid,
                                            String ext,
                                            String encryptData,
                                            Bitmap bitmap) {
        String title = "";
        String body = "";
        int seqno = 0;
        JSONObject mps = null;
        NOTIFICATION_CHANNEL_ID = context.getPackageName();

        String appName = getAppName(context);


        try {

            // A missing "aps" throws into the outer catch. The post still happens, with an empty
            // title and body, seqno 0 and whatever icon an earlier call left.
            JSONObject jsonAps = json.getJSONObject("aps");
            mps = json.optJSONObject("mps");

            try {
                // alert may be an object {"title","body"} or a string. A plain string such as "Hi"
                // fails both parses, so it becomes the title and the body stays "".
                JSONObject jsonSubTitle = jsonAps.getJSONObject("alert");
                appName = jsonSubTitle.optString("title");
                body = jsonSubTitle.optString("body");
            } catch (JSONException e) {
                appName = jsonAps.optString("alert");

                // the alert may itself be a JSON string
                try {
                    JSONObject jsonMsg = new JSONObject(appName);
                    appName = jsonMsg.optString("title");
                    body = jsonMsg.optString("body");
                } catch (JSONException ee) {
                }
            }

            // Written back into json so the JSON extra carries the resolved title and body.
            json.put("title", appName);
            if (!TextUtils.isEmpty(body)) {
                json.put("body", body);
            }
            // seqno becomes both the notification id and the PendingIntent request code, so each
            // seqno gets its own entry. A missing or non-numeric seqno leaves seqno 0.
            try {
                seqno = Integer.parseInt(mps.getString("seqno"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            title = appName;

            try {
                // Uses the manifest application icon. If that lookup throws, it falls back to
                // mipmap/ic_launcher, and getIdentifier returns 0 when that resource does not
                // exist either.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                icon = ai.icon;
            } catch (Exception e) {
            	String resourceName = "ic_launcher";

            	int resourceId = context.getResources().getIdentifier(resourceName, "mipmap"
            			, context.getPackageName());

                icon = resourceId;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The opened screen receives the whole payload plus PSID, TITLE, BODY, EXT and ENCRYPT as
        // string extras.
        Intent intent = setIntent(context);
        intent.putExtra("JSON", json.toString());
        intent.putExtra("PSID", psid);
        intent.putExtra("TITLE", title);
        intent.putExtra("BODY", body);
        intent.putExtra("EXT", ext);
        intent.putExtra("ENCRYPT", encryptData);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        name = getAppName(context);
        // FLAG_UPDATE_CURRENT makes a repeated seqno reuse the same PendingIntent with these new
        // extras. A mutability flag such as FLAG_IMMUTABLE is required when targeting Android 12
        // and later.
        PendingIntent contentIntent = PendingIntent.getActivity(context, seqno, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channels exist only from Android O on. Creating a channel with an id that already exists
        // updates its name and description rather than making a second channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelDescription = context.getPackageName();
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);

            manager.createNotificationChannel(channel);
        }

        // On the custom path the title and body computed here are not passed on. customBuilder
        // receives only the builder, the intent and the icon.
        if (notification != null) {

            // Both branches post the same notification. The only difference is that the builder's
            // own channel is registered first when it has one.
            if (notification.mChannel != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    manager.createNotificationChannel(notification.mChannel);
                }

                manager.notify("fcm",seqno, PushManager.customBuilder(context, notification, contentIntent, icon));
            } else {
                manager.notify("fcm",seqno, PushManager.customBuilder(context, notification, contentIntent, icon));
            }

        } else {

            // The channel id is the package name, which matches the channel created above on
            // Android O and later.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), context.getPackageName());
            builder.setAutoCancel(true)
                    .setContentIntent(contentIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body).setBigContentTitle(title))
                    .setTicker(appName)
                    .setSound(soundUri)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            if (icon != 0) builder.setSmallIcon(icon);
            manager.notify("fcm",seqno, builder.build());
        }


    }

    /**
     * If the image fails to load, the notification is posted without the picture.
     */
    private static void showImageNotification(final Context ctx, final JSONObject jsonData, final String strMsg, String urlStr, final String psid, final String ext) {

        // Same icon lookup as in defaultNotification, but only NameNotFoundException is caught
        // here.
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
            icon = ai.icon;
        } catch (PackageManager.NameNotFoundException e) {

        	String resourceName = "ic_launcher";

        	int resourceId = ctx.getResources().getIdentifier(resourceName, "mipmap"
        			, ctx.getPackageName());

            icon = resourceId;
        }
        // The title is always the app label, never a value from the payload.
        final String title = getAppName(ctx);
        
        String url = urlStr;
        if (urlStr.contains("https")) {
        	url = urlStr.replaceAll("\\\\", "/");
        }


        // Unlike showIconNotification, this calls init on every call without checking isInited
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();
        ImageLoader.getInstance().init(config);

        // Both outcomes post. On failure a null bitmap is handed to the big-picture builder.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

            @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                notificationWithBigPicture(ctx, jsonData, title, strMsg, icon, loadedImage, psid, ext);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                notificationWithBigPicture(ctx, jsonData, title, strMsg, icon, null, psid, ext);
            }
        });
    }

    /**
     * Unlike defaultNotification, TITLE and BODY come from mps.title and mps.body, and no ENCRYPT
     * extra is added.
     */
    private static void notificationWithBigPicture(Context context, JSONObject jsonData, String title, String message, int icon, Bitmap bmp, String psid, String ext) {
        int mSeqno = 0;
        Intent intent = setIntent(context);
        intent.putExtra("JSON", jsonData.toString());
        intent.putExtra("PSID", psid);
        intent.putExtra("TITLE", jsonData.optJSONObject("mps").optString("title"));
        intent.putExtra("BODY", jsonData.optJSONObject("mps").optString("body"));
        intent.putExtra("EXT", ext);
        NOTIFICATION_CHANNEL_ID = context.getPackageName();

        name = getAppName(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelDescription = context.getPackageName();// The user-visible description of the channel.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);

            manager.createNotificationChannel(channel);

        }


        try {
            // optString returns "" for a missing seqno, and parsing "" throws
            // NumberFormatException, so mSeqno stays 0.
            mSeqno = Integer.parseInt(jsonData.optJSONObject("mps").optString("seqno"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        PendingIntent contentIntent = PendingIntent.getActivity(context, mSeqno, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if(notification!=null){
            if (notification.mChannel != null) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    manager.createNotificationChannel(notification.mChannel);
                }
                manager.notify("fcm",mSeqno, PushManager.customBuilder(context, notification, contentIntent, icon));
            } else {
                manager.notify("fcm",mSeqno, PushManager.customBuilder(context, notification, contentIntent, icon));
            }
        }else {
            // The collapsed text is the message argument under the app-label title. The expanded
            // view shows the picture with the message as its summary.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
            builder.setTicker(title);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);

            NotificationCompat.BigPictureStyle picture = new NotificationCompat.BigPictureStyle();
            picture.setBigContentTitle(title);
            picture.setSummaryText(message);
            picture.bigPicture(bmp);
            builder.setStyle(picture);

            builder.setContentIntent(contentIntent);
            // Default vibration is turned on here, and the sound is set explicitly on the next
            // lines.
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(soundUri);

            if (icon != 0) builder.setSmallIcon(icon);

            Notification notification = builder.build();
            manager.notify("fcm", mSeqno, notification);
        }

    }

    /**
     * Targets the PushMessageManager class when it can be loaded, and otherwise the app's launch
     * intent. Both notification paths call it to build their content intent.
     */
    public static Intent setIntent(Context context) {
        Intent intent;

        // PUSH_STATUS is "ACTIVE" or "BACKGROUND" depending on this result, taken once when the
        // intent is built.
        boolean isActivity = PushUtils.isRunningPushApps(context);
        PackageManager manager = context.getPackageManager();

        try {
            // When the class is not on the classpath, Class.forName throws ClassNotFoundException,
            // and the catch falls back to the launch intent.
            Class<?> cls = Class.forName("m.client.library.plugin.push.PushMessageManager");
            if (cls != null) {
                intent = new Intent(context, cls);
            } else {
                intent = manager.getLaunchIntentForPackage(context.getPackageName());
            }
        } catch (Exception e) {
            intent = manager.getLaunchIntentForPackage(context.getPackageName());
            Log.d("exeption::", e.toString());
        }
        intent.putExtra("PUSH_TYPE", "FCM");
        intent.putExtra("PUSH_STATUS", isActivity ? "ACTIVE" : "BACKGROUND");
        // NEW_TASK is needed because the intent is started from a non-Activity context. CLEAR_TOP
        // together with SINGLE_TOP delivers the intent to an existing instance of the activity
        // through onNewIntent instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }
}
