/*
 * Builds workspace projects from the sample folders, audits them in the calling thread through
 * TestUtil.audit, and then inspects markers, expect comments and what RecordingReport captured.
 * The tests cover the audit texts and severities, a user preferences file that narrows the enabled
 * audits, per-resource ignore flags, skipping derived and read-only files,
 * @SuppressWarnings("all"), and whether reports run before markers exist. Each test recreates its
 * project by name, so workspace state does not carry over. RecordingReport's static fields hold
 * whatever the last report call left.
 */
package com.ixvevel.lint4j.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.ConfigurationPersistence;
import com.ixvevel.lint4j.eclipse.checks.GroupFactory;
import com.ixvevel.lint4j.eclipse.checks.IGroup;
import com.ixvevel.lint4j.eclipse.checks.IResult;
import com.ixvevel.lint4j.eclipse.checks.InitContext;
import com.ixvevel.lint4j.eclipse.properties.ResourceProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.jdt.core.IJavaProject;
import org.junit.Test;

/** The branches the audit rests on, on the J2SE sample sources. */
public class AuditBranchesTest {

	@Test
	public void everyAuditHasItsClassAndTexts() throws Exception {
		InitContext context = new InitContext(false, TestUtil.createProject("texts", "performance"));
		List ids = GroupFactory.getAuditIds(context);
		// Every id must produce one provider, so an id without a class would shorten the list.
		assertEquals(ids.size(), GroupFactory.createProviders(context, ids).size());
		for (Iterator iter = GroupFactory.getGroups().iterator(); iter.hasNext();) {
			IGroup group = (IGroup) iter.next();
			// Texts are checked not to start with "!", a prefix that here counts as a missing
			// text.
			assertFalse(group.getDescription().startsWith("!"));
			for (Object id : group.getAuditIds(context)) {
				assertFalse(group.getDescriptionFor(id), group.getDescriptionFor(id).startsWith("!"));
				assertFalse(group.getMessageFor(id), group.getMessageFor(id).startsWith("!"));
				// Each severity must be "0", "1" or "2"; BuilderTest compares the same value with
				// marker severities.
				assertTrue(id + " severity", Arrays.asList("0", "1", "2").contains(group.getString(id + ".severity")));
			}
		}
		// All audit ids are expected to be enabled by default.
		assertEquals(ids, GroupFactory.getDefaultAuditIds(context));
	}

	@Test
	public void preferencesFileRestrictsTheAudits() throws Exception {
		IJavaProject project = TestUtil.createProject("branches", "j2se");
		ConfigurationPersistence persistence = new ConfigurationPersistence();
		// The j2se samples give MaturityGroup.audit4 nothing to report, so only J2SEGroup.audit7
		// findings may remain.
		persistence.setEnabledChecks(Arrays.asList("J2SEGroup.audit7", "MaturityGroup.audit4"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		persistence.save(out);
		// as a user indents it: white space between the elements
		String indented = out.toString("UTF-8").replace("<Audit", "\n <Audit");
		// The preferences file must exist in the project before the audit runs, since the audit
		// reads it there.
		IFile prefs = Lint4jPlugin.getUserPreferencesFile(project.getProject());
		prefs.create(new ByteArrayInputStream(indented.getBytes("UTF-8")), true, null);
		TestUtil.audit(project);
		Set<String> expected = new TreeSet<String>(TestUtil.expected(project));
		expected.removeIf(finding -> !finding.endsWith(":J2SEGroup.audit7"));
		assertFalse(expected.isEmpty());
		// The prefix "" takes markers of every group, so any audit outside the saved list would
		// show up here.
		assertEquals(expected, TestUtil.findings(project.getProject(), ""));

		// Loading must accept the added whitespace, and a later setEnabledChecks must replace the
		// loaded list rather than add to it.
		persistence.load(new StringReader(indented));
		persistence.setEnabledChecks(Arrays.asList("J2SEGroup.audit10"));
		assertEquals(Arrays.asList("J2SEGroup.audit10"), persistence.getEnabledChecks());
	}

	@Test
	public void ignoredFilesAndPackagesAreSkipped() throws Exception {
		IJavaProject project = TestUtil.createProject("branches", "j2se");
		IFile flow = project.getProject().getFile("src/sample/j2se/Flow.java");
		// Files are recorded only when they have results, so ignoring Flow.java drops it from the
		// set.
		ResourceProperties.setIgnoreResourceInAudit(flow, true);
		TestUtil.audit(project);
		assertEquals(new TreeSet<String>(Arrays.asList("Strings.java", "Values.java")), auditedFiles());

		// Ignoring the package folder removes every file below it, leaving no results at all.
		ResourceProperties.setIgnoreResourceInAudit(flow.getParent(), true);
		TestUtil.audit(project);
		assertEquals(new TreeSet<String>(), auditedFiles());
	}

	@Test
	public void derivedAndReadOnlyFilesAreSkippedWhenTheProjectSaysSo() throws Exception {
		IJavaProject javaProject = TestUtil.createProject("branches", "j2se");
		IProject project = javaProject.getProject();
		project.getFile("src/sample/j2se/Flow.java").setDerived(true, null);
		IFile strings = project.getFile("src/sample/j2se/Strings.java");
		ResourceAttributes attributes = strings.getResourceAttributes();
		attributes.setReadOnly(true);
		strings.setResourceAttributes(attributes);
		TestUtil.audit(javaProject);
		// Derived and read-only flags alone change nothing until the project opts in.
		assertEquals(new TreeSet<String>(Arrays.asList("Flow.java", "Strings.java", "Values.java")), auditedFiles());

		ResourceProperties.setSkipDerived(project, true);
		TestUtil.audit(javaProject);
		assertEquals(new TreeSet<String>(Arrays.asList("Strings.java", "Values.java")), auditedFiles());

		// Skip-derived stays on, so both Flow.java and Strings.java are now skipped.
		ResourceProperties.setSkipReadOnly(project, true);
		TestUtil.audit(javaProject);
		assertEquals(new TreeSet<String>(Arrays.asList("Values.java")), auditedFiles());
	}

	/** The files with findings in the last audit, as the contributed report saw them. */
	private static Set<String> auditedFiles() {
		// The names come from the captured results, so an audited file without findings does not
		// appear.
		Set<String> files = new TreeSet<String>();
		for (Object result : RecordingReport.results) {
			files.add(((IResult) result).getResource().getName());
		}
		return files;
	}

	@Test
	public void suppressWarningsAllSuppressesFindings() throws Exception {
		IJavaProject project = TestUtil.createProject("branches", "j2se");
		IFile suppressed = project.getProject().getFile("src/sample/j2se/Suppressed.java");
		TestUtil.audit(project);
		// The annotation alone must hide all markers; removing its text brings them back, which
		// shows the file has findings.
		assertEquals(0, TestUtil.markers(suppressed).length);

		String text = new String(suppressed.getContents().readAllBytes(), "UTF-8");
		TestUtil.write(suppressed, text.replace("@SuppressWarnings(\"all\")", ""));
		TestUtil.audit(project);
		assertTrue(TestUtil.markers(suppressed).length > 0);
	}

	@Test
	public void contributedReportsGetTheResultsBeforeTheMarkers() throws Exception {
		IJavaProject project = TestUtil.createProject("branches", "performance");
		TestUtil.audit(project);
		// The project is new, so zero markers at report time shows that reports run before any
		// marker is created.
		assertEquals(0, RecordingReport.markersAtCall);
		// At least the expected findings, since groups other than the sample's own may add more.
		assertTrue(RecordingReport.results.size() >= TestUtil.expected(project).size());
		// Each captured result must end as exactly one marker.
		assertEquals(RecordingReport.results.size(), TestUtil.markers(project.getProject()).length);
	}
}
