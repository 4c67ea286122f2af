package io.ralvotro.core.logs;

public class IdentifierCollector {

    private static String customUserId = "";

    // 이후의 dump 에 사용자 식별값을 붙인다
    public static void setCustomUserId(String userId) {
        customUserId = userId;
    }

    public static String getCustomUserId() {
        return customUserId;
    }
}
