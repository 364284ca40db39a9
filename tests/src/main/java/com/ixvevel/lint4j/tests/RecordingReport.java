/*
 * Copies the listener's results into a static list and counts the project's Lint4j markers at the
 * moment it is called. Tests read both fields after TestUtil.audit returns.
 */
package com.ixvevel.lint4j.tests;

import com.ixvevel.lint4j.eclipse.checks.IReportContext;
import com.ixvevel.lint4j.eclipse.checks.IReportGenerator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/** A report generator that this bundle contributes to the core's "reports" extension point. */
public class RecordingReport implements IReportGenerator {

	/**
	 * Null until the first report; each call replaces the list rather than appending to it.
	 */
	static List<Object> results;

	/**
	 * Taken before the call returns, so it shows markers that existed while reports were being
	 * generated.
	 */
	static int markersAtCall;

	public void generateReport(IReportContext context) throws CoreException {
		results = new ArrayList<Object>(context.getListener().getResults());
		markersAtCall = TestUtil.markers(context.getListener().getProject().getProject()).length;
	}

	public Object setUserValue(Object key, Object value) {
		return null;
	}
}
