package kr.or.gartavik.nfcs.m.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PushNotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class MessageArrivedReceiverTest {

    private static StackTraceElement firstAppFrame(Throwable e) {
        return Arrays.stream(e.getStackTrace()).filter(f -> !f.getClassName().startsWith("java.")).findFirst().get();
    }

    // 푸시 연결처럼 패키지명 action 으로 브로드캐스트하면 매니페스트의 MessageArrivedReceiver 가 받는다.
    // 메세지(String)와 원문(byte[])의 키가 같은 숨김 문자열("")이라 원문이 null: MessageArrivedReceiver:32 에서 멈춘다.
    @Test
    public void messageBroadcastReachesReceiverAndStopsAtBlankRawKey() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context.getPackageName()).setPackage(context.getPackageName())
                .putExtra("", "{\"\":{\"\":\"7\"}}"));
        NullPointerException e = assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals(MessageArrivedReceiver.class.getName(), firstAppFrame(e).getClassName());
        assertEquals(32, firstAppFrame(e).getLineNumber());
    }

    // 같은 푸시 id 는 연달아 한 번만: 새 id 는 알림 서비스 이름(숨김 문자열 "")에서 멈추고, 같은 id 는 조용히 돌아간다.
    @Test
    public void samePushIdIsHandledOnlyOnce() {
        Context context = RuntimeEnvironment.getApplication();
        Intent first = new Intent().putExtra("", "{\"\":{\"\":\"11\"}}");
        assertThrows(NullPointerException.class, () -> PushNotificationHelper.showNotification(context, first));
        PushNotificationHelper.showNotification(context, first);
        assertThrows(NullPointerException.class, () -> PushNotificationHelper.showNotification(context, new Intent().putExtra("", "{\"\":{\"\":\"12\"}}")));
    }

    // 상태 브로드캐스트 (action 에 패키지명, 상태 extra): PushActionReceiver 는 로그만 남긴다. 숨김 키("")가 모두 같아 첫 분기(:30)로 가고,
    // Logger2 의 파일 기록이 숨김 문자열(경로/모드)로 멈춘다.
    @Test
    public void actionBroadcastIsLoggedByPushActionReceiver() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context.getPackageName()).putExtra("", "");
        RuntimeException e = assertThrows(RuntimeException.class, () -> new PushActionReceiver().onReceive(context, intent));
        StackTraceElement at = Arrays.stream(e.getStackTrace()).filter(f -> f.getClassName().equals(PushActionReceiver.class.getName())).findFirst().get();
        assertEquals(30, at.getLineNumber());
        assertEquals("unnamed.Logger2", firstAppFrame(e).getClassName());
    }
}
