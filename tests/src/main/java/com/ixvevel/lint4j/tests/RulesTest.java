package com.ixvevel.lint4j.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.eclipse.jdt.core.IJavaProject;
import org.junit.Test;

/**
 * Each group's audits on sample sources that trigger every audit of the group: the findings are
 * the ones the sources' "// expect:" comments name, on those lines, and no others.
 */
public class RulesTest {

	private void check(String data, String group) throws Exception {
		// Each group audits its own project, named after its data folder.
		IJavaProject project = TestUtil.createProject("rules-" + data, data);
		TestUtil.audit(project);
		// Keeps the check from passing on two empty sets if a sample lost its markers.
		assertFalse(TestUtil.expected(project).isEmpty());
		// The trailing dot keeps a group name from matching another group whose name starts with
		// it.
		assertEquals(TestUtil.expected(project), TestUtil.findings(project.getProject(), group + "."));
	}

	@Test
	public void j2se() throws Exception {
		check("j2se", "J2SEGroup");
	}

	@Test
	public void maturity() throws Exception {
		check("maturity", "MaturityGroup");
	}

	@Test
	public void serialization() throws Exception {
		check("serialization", "SerializationGroup");
	}

	@Test
	public void performance() throws Exception {
		check("performance", "PerformanceGroup");
	}
}
