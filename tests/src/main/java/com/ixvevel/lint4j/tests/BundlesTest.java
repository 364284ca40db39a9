/*
 * Checks that five lint4j bundles are installed and at least resolved. Touching three activator
 * classes must leave their bundles active.
 */
package com.ixvevel.lint4j.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixvevel.lint4j.audits.AuditsPlugin;
import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.ui.UiPlugin;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class BundlesTest {

	@Test
	public void bundlesResolveAndActivatorsStart() {
		String[] ids = { "com.ixvevel.lint4j.core", "com.ixvevel.lint4j.audits", "com.ixvevel.lint4j.reports",
				"com.ixvevel.lint4j.eclipse.ant", "com.ixvevel.lint4j.ui" };
		for (String id : ids) {
			Bundle bundle = Platform.getBundle(id);
			assertNotNull(id, bundle);
			// Bundle states are bit flags, so the mask accepts resolved, starting or active.
			assertEquals(id, true, (bundle.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE)) != 0);
		}
		// the first use of an activator class starts its bundle
		assertNotNull(Lint4jPlugin.getDefault());
		assertNotNull(AuditsPlugin.getDefault());
		assertNotNull(UiPlugin.getDefault());
		// Active, not merely starting, once getDefault has returned an instance.
		assertEquals(Bundle.ACTIVE, Lint4jPlugin.getDefault().getBundle().getState());
		assertEquals(Bundle.ACTIVE, AuditsPlugin.getDefault().getBundle().getState());
		assertEquals(Bundle.ACTIVE, UiPlugin.getDefault().getBundle().getState());
	}
}
