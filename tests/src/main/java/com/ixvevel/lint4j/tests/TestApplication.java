package com.ixvevel.lint4j.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Starts the workbench, runs the tests on its UI thread, prints "N passed, N failed" and exits
 * with 1 when a test failed. The tests are the classes of this bundle named *Test, or those that
 * the environment variable LINT4J_TESTS names (simple names, comma separated).
 */
public class TestApplication implements IApplication {

	/**
	 * Test classes are found and loaded before the workbench starts, so a class that fails to load
	 * stops the run before any UI exists.
	 */
	public Object start(IApplicationContext context) throws ClassNotFoundException {
		List<Class<?>> tests = new ArrayList<Class<?>>();
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		String only = System.getenv("LINT4J_TESTS");
		for (Enumeration<URL> e = bundle.findEntries("com/ixvevel/lint4j/tests", "*Test.class", false); e.hasMoreElements();) {
			// Keeps the simple class name, e.g. ".../com/ixvevel/lint4j/tests/UiPagesTest.class"
			// gives "UiPagesTest".
			String name = e.nextElement().getPath().replaceAll(".*/(\\w+)\\.class", "$1");
			// Names are compared exactly, without trimming, so "A, B" selects A but not B.
			if (only == null || Arrays.asList(only.split(",")).contains(name)) {
				tests.add(bundle.loadClass(getClass().getPackage().getName() + "." + name));
			}
		}
		Display display = PlatformUI.createDisplay();
		// Starts at 1, so the exit code is 1 if the workbench closes before the tests have set the
		// count.
		int[] failed = { 1 };
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return "org.eclipse.ui.resourcePerspective";
			}

			public void postStartup() {
				// The tests run from the event loop once startup is over, on the UI thread that
				// they pump themselves.
				display.asyncExec(() -> {
					Result result = JUnitCore.runClasses(tests.toArray(new Class<?>[0]));
					for (Failure failure : result.getFailures()) {
						System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
					}
					failed[0] = result.getFailureCount();
					System.out.println((result.getRunCount() - failed[0]) + " passed, " + failed[0] + " failed");
					PlatformUI.getWorkbench().close();
				});
			}
		});
		// createAndRunWorkbench returns only after the workbench has closed, so by then the count
		// has been set.
		return failed[0] == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
