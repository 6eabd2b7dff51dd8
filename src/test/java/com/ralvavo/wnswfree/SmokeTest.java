package com.ralvavo.wnswfree;

import static org.junit.Assert.*;

import android.os.Looper;
import com.ralvavo.wnswfree.activities.InfoPanel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WNSW);
        ActivityController<InfoPanel> c = Robolectric.buildActivity(InfoPanel.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(c.get().findViewById(R.id.accessPointListRecyclerView));
        c.pause().stop().destroy();
    }
}
