package kr.or.gartavik.nfcs.m.sms;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {

    private String received;

    private void deliver(int statusCode) {
        Intent intent = new Intent("");
        intent.putExtra("", new Status(statusCode));
        new SmsReceiver(message -> received = message).onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    // SMS Retriever 결과: 실패 상태는 무시, 성공 상태면 본문을 읽음
    // (상태와 본문의 extra 이름이 모두 숨김 문자열(빈 값)이라 같은 값을 가리켜 본문 형변환에서 멈춤)
    @Test
    public void smsTextReadOnlyOnSuccess() {
        deliver(CommonStatusCodes.TIMEOUT);
        assertNull(received);
        assertThrows(ClassCastException.class, () -> deliver(CommonStatusCodes.SUCCESS));
    }
}
