/*
 * Adds the Lint4j nature to a j2se sample project, runs a full build and then an incremental
 * build, and after each one waits with TestUtil.waitForAudit for the builds and audit jobs to end
 * before reading markers. Markers are compared with the expect comments, and each marker's
 * severity is checked against its group's severity string and its message against the "!"
 * missing-text prefix. Removing the nature must also take the builder out of the build spec.
 */
package com.ixvevel.lint4j.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.builder.Lint4jNature;
import com.ixvevel.lint4j.eclipse.checks.GroupFactory;
import com.ixvevel.lint4j.eclipse.checks.IGroup;

import java.util.Arrays;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.jdt.core.IJavaProject;
import org.junit.Test;

/** The builder job: the nature adds the builder, builds put Lint4j markers on the sources. */
public class BuilderTest {

	@Test
	public void buildsMarkTheSources() throws Exception {
		IJavaProject javaProject = TestUtil.createProject("builder", "j2se");
		IProject project = javaProject.getProject();
		Lint4jNature.addLint4jNature(project, null);
		assertTrue(project.hasNature(Lint4jPlugin.NATURE_ID));
		assertTrue(hasBuilder(project));

		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		TestUtil.waitForAudit();
		assertEquals(TestUtil.expected(javaProject), TestUtil.findings(project, "J2SEGroup."));
		for (IMarker marker : TestUtil.markers(project)) {
			String id = marker.getAttribute("warning", "");
			// The id is matched to the group that handles it; get() throws when no group does.
			IGroup group = (IGroup) GroupFactory.getGroups().stream().filter(g -> ((IGroup) g).handles(id)).findFirst().get();
			assertEquals(id, Integer.parseInt(group.getString(id + ".severity")), marker.getAttribute(IMarker.SEVERITY, -1));
			assertFalse(marker.getAttribute(IMarker.MESSAGE, "!").startsWith("!"));
		}

		// an edit moves the findings of that file one line down, without leaving the old markers
		IFile flow = project.getFile("src/sample/j2se/Flow.java");
		String text = new String(flow.getContents().readAllBytes(), "UTF-8");
		// A leading newline shifts every line of Flow.java down by one, and its expect comments
		// move with it.
		TestUtil.write(flow, "\n" + text);
		project.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
		TestUtil.waitForAudit();
		assertEquals(TestUtil.expected(javaProject), TestUtil.findings(project, "J2SEGroup."));
		// The count catches leftover markers at a finding's old position that the set comparison
		// alone could merge away.
		assertEquals(TestUtil.expected(javaProject).size(), Arrays.stream(TestUtil.markers(project))
				.filter(m -> m.getAttribute("warning", "").startsWith("J2SEGroup.")).count());

		Lint4jNature.removeLint4jNature(project, null);
		assertFalse(project.hasNature(Lint4jPlugin.NATURE_ID));
		assertFalse(hasBuilder(project));
	}

	private static boolean hasBuilder(IProject project) throws Exception {
		// Builder presence is read from the build spec of the project description.
		return Arrays.stream(project.getDescription().getBuildSpec())
				.map(ICommand::getBuilderName).anyMatch(Lint4jPlugin.BUILDER_ID::equals);
	}
}
