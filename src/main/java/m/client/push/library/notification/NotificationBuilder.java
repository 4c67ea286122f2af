package m.client.push.library.notification;

import android.app.NotificationChannel;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * 앱이 직접 구성하는 알림 (제목, 내용, 스타일 등). mChannel 이 있으면 알림 전에 그 채널을 만든다.
 */
public class NotificationBuilder extends NotificationCompat.Builder {
    public NotificationChannel mChannel;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
    }
}
