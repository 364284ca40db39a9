package com.ixvevel.lint4j.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the workbench, runs the tests on its UI thread, prints "N passed, N failed" and exits
 * with 1 when a test failed.
 */
public class TestApplication implements IApplication {

	static final Class<?>[] TESTS = { BundlesTest.class, RulesTest.class };

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		int[] failed = { 1 };
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return "org.eclipse.ui.resourcePerspective";
			}

			public void postStartup() {
				display.asyncExec(() -> {
					Result result = JUnitCore.runClasses(TESTS);
					for (Failure failure : result.getFailures()) {
						System.out.println("FAILED " + failure.getTestHeader() + ": " + failure.getTrace());
					}
					failed[0] = result.getFailureCount();
					System.out.println((result.getRunCount() - failed[0]) + " passed, " + failed[0] + " failed");
					PlatformUI.getWorkbench().close();
				});
			}
		});
		display.dispose();
		return failed[0] == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}
}
