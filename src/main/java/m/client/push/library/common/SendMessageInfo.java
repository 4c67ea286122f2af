package m.client.push.library.common;

/**
 * 기기 메세지 푸시 전송 정보 (호출하는 곳 없음)
 */
public class SendMessageInfo {
}
