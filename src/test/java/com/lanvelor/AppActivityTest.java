package com.lanvelor;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AppActivityTest extends GameTest {

	@Test
	public void launchesFromTheManifestAndIsResumed() {
		assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
	}
}
