package io.ralvotro.core.dump;

public class ActivityRenderData extends DumpData {

    // 상수로 만들지 않는다: 계측된 클래스는 이 필드를 GETSTATIC 으로 읽어야 플러그인이 알아본다
    public static final String CREATED = String.valueOf("CREATED");
    public static final String STARTED = String.valueOf("STARTED");
    public static final String RESUMED = String.valueOf("RESUMED");

    public ActivityRenderData(String screen, String renderName, long startTime) {
        super("render", screen, renderName, startTime);
    }
}
