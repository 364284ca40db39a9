/*
 * Gathers analysis results and turns them into workspace problem markers. Checks hand each result
 * to processedResult, which appends it to a synchronized list; createMarker later walks that list
 * and makes one marker per result with message, severity, line, priority, audit name and, when
 * known, the character range. Errors, including failed markers, go to the plug-in log.
 */
package com.ixvevel.lint4j.eclipse.checks;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;

public class AnalysisListener implements IAnalysisListener {
	/**
	 * Synchronized so results can be added from several threads; nothing here clears it, so a
	 * second createMarker call marks the same results again.
	 */
	List results = Collections.synchronizedList(new ArrayList());
	IJavaProject project;

	/**
	 * Package-private; Factory.createListener is the way to get one.
	 */
	AnalysisListener(IJavaProject project) {
		this.project = project;
	}

	public void error(Throwable throwable, String message) {

		// Check If there was a core exception or not. If one was
		// 'found' then a more interesting error will be logged out. Otherwise
		// we just fallback to a more boring mechanism.
		String msg = message;

		IStatus status = new Status(IStatus.ERROR, Lint4jPlugin.getDefault()
				.getBundle().getSymbolicName(), IStatus.ERROR, msg, throwable);

		// For a CoreException the plug-in's MultiStatus for it becomes the logged status, with the
		// plain error status added as a child.
		if (throwable instanceof CoreException) {
			MultiStatus errorStatus = Lint4jPlugin.getDefault().getServiceInfo(
					(CoreException) throwable);
			errorStatus.add(status);
			status = errorStatus;
		}
		Lint4jPlugin.getDefault().getLog().log(status);
	}

	public void processedResult(IResult result) {
		results.add(result);
	}

	public void createMarker(IProgressMonitor monitor) {
		monitor.beginTask("Creating Problem Marker", results.size());
		Iterator iter = results.iterator();
		// Cancelling stops the loop, and later results get no marker.
		while (iter.hasNext() && !monitor.isCanceled()) {
			IResult result = (IResult) iter.next();
			IResource resource = result.getResource();

			try {
				IMarker marker = resource
						.createMarker(Lint4jPlugin.MARKER_ID);
				Map attributes = new HashMap();

				attributes.put(IMarker.MESSAGE,
						result.getLocalizedMessage());
				attributes.put(IMarker.SEVERITY, new Integer(result
						.getSeverity()));
				attributes.put(IMarker.LINE_NUMBER, new Integer(result.getLineNumber()));

				// A zero length means no source range, so the marker carries only a line; e.g.
				// position 120 and length 8 give CHAR_START 120 and CHAR_END 128.
				if (result.getSourceLength() > 0) {
					attributes.put(IMarker.CHAR_START, new Integer(result
							.getSourcePosition()));
					attributes.put(IMarker.CHAR_END, new Integer(result
							.getSourcePosition()
							+ result.getSourceLength()));
				}
				attributes.put(IMarker.USER_EDITABLE, Boolean.FALSE);
				attributes.put(IMarker.PRIORITY,
						new Integer(result.getPriority()));
				attributes.put("warning", result.getAuditName());

				marker.setAttributes(attributes);
			} catch (CoreException e) {
				error(e, "Error Creating Problem Marker");
			}
			// Counted even when the marker failed, so progress still adds up to the size given to
			// beginTask.
			monitor.worked(1);
		}
		monitor.done();
		return;

	}

	public List getResults() {
		return results;
	}

	public IJavaProject getProject() {
		return project;
	}

}
