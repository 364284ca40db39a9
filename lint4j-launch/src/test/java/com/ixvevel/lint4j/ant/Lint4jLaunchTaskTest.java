/*
 * Runs targets of a small Ant build file through Ant's Java API and checks what the lint4jlaunch
 * task leaves behind. project() builds a fresh Project for each call and routes its log into a
 * buffer shared within the test, while fails() expects a BuildException whose message contains the
 * given text. The success test reads the report, greeting and options files from the temporary
 * folder, and then checks that the temporary workspace named in the log no longer exists.
 */
package com.ixvevel.lint4j.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * lint4jlaunch from plain Ant on src/test/resources/launch/build.xml, with the Eclipse home the
 * build assembled (system property lint4j.eclipsehome). Each launch starts Eclipse in this JVM.
 */
public class Lint4jLaunchTaskTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards; its root is passed to
	 * the build as the out property.
	 */
	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	/**
	 * Collects the log of every project made in one test, so the workspace message can be searched
	 * afterwards.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	/** The test build file with the user properties out, home and greeting. */
	private Project project() throws Exception {
		File buildFile = new File(getClass().getResource("/launch/build.xml").toURI());
		// Made absolute against the JVM's working directory, because the build's basedir is set to
		// a different folder below.
		File home = new File(System.getProperty("lint4j.eclipsehome")).getAbsoluteFile();
		Project project = new Project();
		DefaultLogger logger = new DefaultLogger();
		// Debug is Ant's most verbose level, so no message the task logs is filtered out of the
		// buffer.
		logger.setMessageOutputLevel(Project.MSG_DEBUG);
		logger.setOutputPrintStream(new PrintStream(log, true));
		logger.setErrorPrintStream(new PrintStream(log, true));
		project.addBuildListener(logger);
		project.init();
		// Surefire's system property basedir would be taken as the project's
		project.setBasedir(buildFile.getParent());
		project.setUserProperty("out", out.getRoot().getPath());
		project.setUserProperty("home", home.getPath());
		project.setUserProperty("greeting", "hello");
		project.setUserProperty("ant.file", buildFile.getPath()); // as Ant's command line does
		// Parsing comes after the user properties are set, so property tasks in the build file
		// cannot override out, home or greeting.
		ProjectHelper.configureProject(project, buildFile);
		return project;
	}

	private void fails(String target, String text) throws Exception {
		try {
			project().executeTarget(target);
			// fail throws an AssertionError rather than a BuildException, so it escapes the catch
			// below and fails the test.
			fail(target + " did not fail");
		} catch (BuildException e) {
			assertTrue(target + ": " + e.getMessage(), e.getMessage().contains(text));
		}
	}

	@Test
	public void runsTheTargetInsideEclipse() throws Exception {
		project().executeTarget("launch");
		String report = new String(Files.readAllBytes(new File(out.getRoot(), "lint4j.xml").toPath()));
		// The comparison s == t is on the fifth line of A.java, which is the line the report must
		// name.
		assertTrue(report, report.contains("line=\"5\" rule=\"J2SEGroup.audit7\""));
		assertEquals("hello", new String(Files.readAllBytes(new File(out.getRoot(), "greeting.txt").toPath())));
		assertEquals("1,2", new String(Files.readAllBytes(new File(out.getRoot(), "options.txt").toPath())));
		Matcher workspace = Pattern.compile("created tmp workspace=(.*)").matcher(log.toString());
		assertTrue(workspace.find());
		// The workspace path taken from the log must be gone once the launch has returned.
		assertFalse(new File(workspace.group(1).trim()).exists());
	}

	@Test
	public void failingInnerBuildFailsTheTask() throws Exception {
		fails("failing", "target \"fail\" failed");
		// inner.txt must exist, which shows the inner build had started before it failed.
		assertTrue(new File(out.getRoot(), "inner.txt").exists());
	}

	@Test
	public void errors() throws Exception {
		// Each call builds a new project, so one failing target does not carry over into the next.
		fails("no-target", "`target' is a mandatory parameter");
		fails("no-home", "`eclipsehome' is a mandatory parameter");
		fails("missing-home", "eclipsehome path does not exist");
		fails("file-home", "eclipsehome path is not a directory");
		fails("no-startup-jar", "eclipsehome property points to wrong directory");
	}
}
