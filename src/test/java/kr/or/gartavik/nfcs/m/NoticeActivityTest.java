/*
 * Checks that the notice screen shows the remote config text in both title and message, and that
 * its button finishes the screen.
 */
package kr.or.gartavik.nfcs.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    // 공지 화면: 원격 설정 값을 보여주고 버튼을 누르면 닫힘
    @Test
    public void noticeShowsRemoteConfigAndCloses() {
        // Defaults are set before create so the screen finds them when it reads its text during
        // create.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("", "점검 안내"));
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).create().get();
        assertEquals("점검 안내", ((TextView) activity.findViewById(R.id.tv_notice_msg)).getText().toString());
        assertEquals("점검 안내", ((TextView) activity.findViewById(R.id.tv_notice_title)).getText().toString());

        activity.findViewById(R.id.btn_goto_app).performClick();
        assertTrue(activity.isFinishing());
        // FirebaseRemoteConfig is a process-wide instance, so the defaults are emptied to keep
        // them out of later tests.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }
}
