/*
 * Receives results and errors during one Java project's analysis, then turns the collected results
 * into markers.
 */
package com.ixvevel.lint4j.eclipse.checks;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;

public interface IAnalysisListener {

	public void error(Throwable throwable, String message);

	public void processedResult(IResult result);

	/**
	 * return list of IResult collected so far.
	 */
	public List getResults();

	public IJavaProject getProject();

	public void createMarker(IProgressMonitor monitor);
}
