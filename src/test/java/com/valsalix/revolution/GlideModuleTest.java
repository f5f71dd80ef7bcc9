package com.valsalix.revolution;

import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 3: Glide finds the app's module by name and hands out the app's request manager. */
@RunWith(RobolectricTestRunner.class)
public class GlideModuleTest {

    @Test
    public void glideUsesTheAppModule() {
        assertTrue(Glide.with(RuntimeEnvironment.getApplication()) instanceof GlideRequestManager);
    }
}
