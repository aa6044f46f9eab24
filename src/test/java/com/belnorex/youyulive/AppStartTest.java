package com.belnorex.youyulive;

import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.belnorex.live_base.widget.LoadingInfoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndLoadingActivityStartWithTheLoadingView() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        FrameLayout frame = activity.findViewById(R.id.rn_frame);
        assertTrue(frame.getChildAt(0) instanceof LoadingInfoView);
    }
}
