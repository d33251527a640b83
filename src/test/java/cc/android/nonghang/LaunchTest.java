/*
 * Checks that the app boots as it would on a device. The Robolectric application must be the
 * NHApplication instance with its LockPatternUtils created, and the manifest launcher must resolve
 * to GuideActivity. That activity must then inflate its pager and its go-to-app button.
 */
package cc.android.nonghang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cc.android.nonghang.activity.GuideActivity;
import cc.android.nonghang.application.NHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动: 清单中的启动Activity在NHApplication下显示引导页
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherComesUpThroughManifestAndApplication() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// assertSame requires getInstance_2 to return the very application object Robolectric
		// created from the manifest, not a separate one.
		assertSame(app, NHApplication.getInstance_2());
		assertNotNull(NHApplication.getInstance_2().getLockPatternUtils());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
		assertNotNull(activity.findViewById(R.id.guide_viewpager));
		assertNotNull(activity.findViewById(R.id.guide_btn_goapp));
	}
}
