package kr.or.gartavik.nfcs.m.teltevio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An easy-pass screen starts with its views and the SDK, and back ends it with a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatternActivityTest {

    @Test
    public void screenStartsWithTheSdkAndBackCancels() {
        // every extra key is a blank hidden string, so the four fields all get this value
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatternActivity.class).putExtra("", "op");
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertFalse(activity.deviceId.isEmpty());
        assertEquals(View.GONE, PatternActivity.getErrorLayout(activity).getVisibility());
        assertEquals(3, PatternActivity.getPatternLockView(activity).getDotCount());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenStartedWithoutExtrasClosesCancelled() {
        // no request type: the screen ends cancelled before its views and the SDK are set up
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatternActivity.class);
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(activity.deviceId);
    }
}
