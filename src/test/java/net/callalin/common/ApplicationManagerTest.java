/*
 * Checks that the application Robolectric creates is ApplicationManager, that starting it stores
 * the application as the static context, and that it initialises the shared ImageLoader with a
 * disc cache limited by total size.
 */
package net.callalin.common;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {

	@Test
	public void startingTheApplicationSetsTheContextAndTheImageLoader() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationManager);
		assertSame(RuntimeEnvironment.getApplication(), ApplicationManager.getContext());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(ImageLoader.getInstance().getDiscCache() instanceof TotalSizeLimitedDiscCache);
	}
}
