/*
 * Drives the Lint4j workbench actions on the sample project "ui" through UiTestSupport, which
 * hands each action a structured selection the way the workbench would, then checks the markers
 * and resource flags that result. Each test creates its own project under a distinct name. Audits
 * run either through the action itself or through TestUtil.audit. The tests read the results back
 * through UiTestSupport.marked, which reduces the Lint4j markers to a sorted set of file names.
 */
package com.ixvevel.lint4j.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevel.lint4j.eclipse.properties.ResourceProperties;
import com.ixvevel.lint4j.eclipse.ui.actions.AuditAction;
import com.ixvevel.lint4j.eclipse.ui.actions.ExcludeAction;
import com.ixvevel.lint4j.eclipse.ui.actions.RemoveMarkerFromResourceAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The Lint4j actions on selections of the sample project data/ui (packages a and b). */
public class UiActionsTest {

	@Test
	public void auditStopsAtTheExpiryCheck() throws Exception {
		IJavaProject project = TestUtil.createProject("ui-audit", "ui");
		IJavaElement unit = JavaCore.create(project.getProject().getFile("src/a/A.java"));
		// closing polls every 50 ms for a shell titled "Expired" and closes it while the action
		// runs; the assertion requires that such a dialog actually appeared.
		assertTrue(UiTestSupport.closing("Expired", () -> UiTestSupport.run(new AuditAction(), unit)));
		// After any audit job has finished, zero markers shows the audit did not go on past that
		// dialog.
		TestUtil.waitForAudit();
		assertEquals(0, TestUtil.markers(project.getProject()).length);
	}

	@Test
	public void excludeFlagsPackagesAndUnitsThatTheAuditSkips() throws Exception {
		IJavaProject project = TestUtil.createProject("ui-exclude", "ui");
		IProject resources = project.getProject();
		// Package folder a and the single unit C.java are excluded, so B.java is left as the only
		// marked file; this shows both a folder and a file are honoured.
		UiTestSupport.run(new ExcludeAction(), resources.getFolder("src/a"), resources.getFile("src/b/C.java"));
		TestUtil.audit(project);
		assertEquals(Collections.singleton("B.java"), UiTestSupport.marked(resources));

		// Excluding the source root must flag every package fragment below it, not only the root.
		IPackageFragmentRoot root = project.getPackageFragmentRoot(resources.getFolder("src"));
		UiTestSupport.run(new ExcludeAction(), root);
		for (IJavaElement fragment : root.getChildren()) {
			assertTrue(fragment.getElementName(), ResourceProperties.ignoreResourceInAudit(fragment.getResource()));
		}
	}

	@Test
	public void removeTakesOnlyTheLint4jMarkersOfTheSelection() throws Exception {
		IJavaProject project = TestUtil.createProject("ui-remove", "ui");
		TestUtil.audit(project);
		IFile a = project.getProject().getFile("src/a/A.java");
		// A plain problem marker that is not Lint4j's, used to show that removal leaves foreign
		// markers alone.
		IMarker other = a.createMarker(IMarker.PROBLEM);
		assertTrue(UiTestSupport.marked(project.getProject()).contains("A.java"));
		// The selection is the folder src/a, so only markers below it go; B.java and C.java keep
		// theirs.
		UiTestSupport.run(new RemoveMarkerFromResourceAction(), a.getParent());
		assertEquals(new TreeSet<String>(Arrays.asList("B.java", "C.java")), UiTestSupport.marked(project.getProject()));
		assertTrue(other.exists());
	}

	@Test
	public void actionsAreEnabledForJavaSelectionsOnly() throws Exception {
		IJavaProject project = TestUtil.createProject("ui-select", "ui");
		IProject p = project.getProject();
		IProject plain = ResourcesPlugin.getWorkspace().getRoot().getProject("ui-plain");
		// A project without the Java nature, so X.java is a Java file by name and content but lies
		// outside any Java project.
		plain.create(null);
		plain.open(null);
		IFile outside = plain.getFile("X.java");
		outside.create(p.getFile("src/a/A.java").getContents(), true, null);
		// Resources, their Java counterparts and a working set that wraps the Java project must
		// all enable the action.
		Object[] accepted = { p, project, p.getFolder("src"), p.getFolder("src/a"), p.getFile("src/a/A.java"),
				JavaCore.create(p.getFile("src/b/B.java")), PlatformUI.getWorkbench().getWorkingSetManager()
						.createWorkingSet("ui-select", new IAdaptable[] { project }) };
		for (Object element : accepted) {
			assertTrue(element.toString(), UiTestSupport.select(new AuditAction(), element).isEnabled());
		}
		// Neither a file outside a Java project nor a non-source file such as .project enables it.
		for (Object element : new Object[] { outside, p.getFile(".project") }) {
			assertFalse(element.toString(), UiTestSupport.select(new AuditAction(), element).isEnabled());
		}
	}
}
