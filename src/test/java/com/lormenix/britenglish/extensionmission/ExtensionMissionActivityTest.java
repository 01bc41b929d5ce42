/*
 * Checks that two screens can be built directly and respond, with the test server started once for
 * the class. On the extension mission screen, the valid-state section is visible and its
 * notification text starts the detail screen. The detail screen finishes from its toolbar back
 * arrow. The test screen builds with its list view in place.
 */
package com.lormenix.britenglish.extensionmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lormenix.britenglish.R;
import com.lormenix.britenglish.ServerHarness;
import com.lormenix.britenglish.TestActivity;
import com.lormenix.britenglish.extensiondetail.ExtensionDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens the first commit holds but nothing opens: each opens when started. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionMissionActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerHarness.start();
    }

    @Test
    public void missionScreenOpensTheDetailScreen() {
        ExtensionMissionActivity mission = Robolectric.buildActivity(ExtensionMissionActivity.class).setup().get();
        View valid = mission.findViewById(R.id.extension_mission_valid);
        assertEquals(View.VISIBLE, valid.getVisibility());
        // The click target is looked up inside the valid section, so a view with the same id
        // elsewhere in the layout is not matched.
        valid.findViewById(R.id.tv_extension_mission_notification).performClick();

        Intent next = shadowOf(mission).getNextStartedActivity();
        assertEquals(ExtensionDetailActivity.class.getName(), next.getComponent().getClassName());
        // The captured Intent is replayed into a new activity, so the detail screen receives
        // exactly the extras the mission screen sent.
        ExtensionDetailActivity detail = Robolectric.buildActivity(ExtensionDetailActivity.class, next).setup().get();
        detail.findViewById(R.id.iv_toolbar_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void testScreenOpens() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertNotNull(test.findViewById(R.id.rv_test));
    }
}
