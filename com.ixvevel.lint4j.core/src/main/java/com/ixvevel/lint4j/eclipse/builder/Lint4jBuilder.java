/*
 * Runs lint audits as an Eclipse project builder. build picks the scope from the build kind: clean
 * and full builds audit the whole Java project, while auto and incremental builds walk the
 * resource delta with MyDeltaVisitor to gather added or changed compilation units and audit only
 * those. Any other kind raises IllegalStateException.
 */
package com.ixvevel.lint4j.eclipse.builder;

import com.ixvevel.lint4j.eclipse.Lint4jAudit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

public class Lint4jBuilder extends IncrementalProjectBuilder {

	/**
	 * Collects the compilation units touched by one delta; a new visitor is made for each
	 * incremental build, so its list starts empty every time.
	 */
	private static class MyDeltaVisitor implements IResourceDeltaVisitor {
		private List resources = new ArrayList();

		MyDeltaVisitor() {
		}

		public boolean visit(IResourceDelta delta) throws CoreException {
			IResource resource = delta.getResource();
			// Folders and projects return true so the walk goes on into the files inside them.
			if (resource.getType() != IResource.FILE) {
				return true;
			}

			switch (delta.getKind()) {
			// Removed files are passed over; no audit runs for them.
			case IResourceDelta.REMOVED:
				break;
			case IResourceDelta.ADDED:
			case IResourceDelta.CHANGED:
				// For files that are not Java sources, such as a .properties file, JavaCore gives
				// null or an element that is not a compilation unit, so only source units are
				// kept.
				IJavaElement javaElement = JavaCore.create(resource);
				if (javaElement != null) {
					int elementType = javaElement.getElementType();
					if (elementType == IJavaElement.COMPILATION_UNIT) {
						resources.add(javaElement);
					}
				}
				break;
			}
			return true;
		}

		List getResources() {
			return resources;
		}
	}

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor)
			throws CoreException {
		IProject project = getProject();
		IJavaProject javaproject = JavaCore.create(project);

		switch (kind) {
		case AUTO_BUILD:
		case INCREMENTAL_BUILD:
			incrementalBuild(javaproject, monitor);
			break;
		case CLEAN_BUILD:
		case FULL_BUILD:
			Lint4jAudit.auditProject(javaproject);
			break;
		default:
			throw new IllegalStateException(
					"Unexpected IncrementalProjectBuilder state:"
							+ kind);
		}

		// Eclipse supplies deltas on the next build for the projects returned here, and only this
		// project is asked for.
		return new IProject[] { project };
	}

	private void incrementalBuild(IJavaProject javaproject,
			IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		IResourceDelta delta = getDelta(project);
		// Without a delta the changes are unknown, so the whole project is audited.
		if (delta == null) {
			Lint4jAudit.auditProject(javaproject);
			return;
		}

		MyDeltaVisitor visitor = new MyDeltaVisitor();
		// false leaves phantom resources out of the walk.
		delta.accept(visitor, false);

		Lint4jAudit.audit(javaproject, visitor.getResources(), monitor);
	}

}
