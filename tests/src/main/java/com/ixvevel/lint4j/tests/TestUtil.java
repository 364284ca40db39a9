/*
 * Creates workspace Java projects from the bundle's data folders, audits them directly or waits
 * for the builder's job, and turns markers and expect comments into strings of the form
 * "File.java:line:auditId". Tests compare the two sets with assertEquals. Both sets are TreeSets,
 * so order and duplicates do not matter. Expected lines are counted from 1, matching marker line
 * numbers.
 */
package com.ixvevel.lint4j.tests;

import com.ixvevel.lint4j.eclipse.Lint4jAudit;
import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/** Test projects made from the sample sources under data/, and the findings they get. */
class TestUtil {

	/**
	 * Group 1 takes everything after "expect:" up to the end of the line; for example
	 * "J2SEGroup.audit8, J2SEGroup.audit10" later yields two ids.
	 */
	private static final Pattern EXPECT = Pattern.compile("//\\s*expect:\\s*(.*)$");

	/**
	 * A Java project at source level 1.5 with the JRE container, the jars of data/DATA/lib and the
	 * sources of data/DATA/src (of this bundle) in its src folder; an existing project of that name
	 * is deleted first.
	 */
	static IJavaProject createProject(String name, String data) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			// Deleting with its content gives every test a fresh copy of the sample.
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// Only the Java nature is set; tests that need the builder add the Lint4j nature
		// themselves.
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		IJavaProject javaProject = JavaCore.create(project);
		IFolder src = project.getFolder("src");
		src.create(true, true, null);
		List<IClasspathEntry> classpath = new ArrayList<IClasspathEntry>();
		classpath.add(JavaCore.newSourceEntry(src.getFullPath()));
		classpath.add(JavaRuntime.getDefaultJREContainerEntry());
		Bundle bundle = Platform.getBundle("com.ixvevel.lint4j.tests");
		// The null check covers samples without a lib folder, for which findEntries returns null.
		for (Enumeration<URL> e = bundle.findEntries("data/" + data + "/lib", "*.jar", false); e != null && e.hasMoreElements();) {
			URL url = e.nextElement();
			// Each jar goes to the project root under its own file name.
			IFile jar = project.getFile(url.getPath().substring(url.getPath().lastIndexOf('/') + 1));
			try (InputStream in = url.openStream()) {
				jar.create(in, true, null);
			}
			classpath.add(JavaCore.newLibraryEntry(jar.getFullPath(), null, null));
		}
		// The second argument sets the output folder to bin.
		javaProject.setRawClasspath(classpath.toArray(new IClasspathEntry[0]), project.getFullPath().append("bin"), null);
		// getOptions(false) reads only project-specific options, so the compliance level below is
		// stored on this project and not on the workspace.
		Map<String, String> options = javaProject.getOptions(false);
		JavaCore.setComplianceOptions(JavaCore.VERSION_1_5, options);
		javaProject.setOptions(options);
		String root = "data/" + data + "/src/";
		for (Enumeration<URL> e = bundle.findEntries(root, "*.java", true); e.hasMoreElements();) {
			URL url = e.nextElement();
			// The path is taken relative to src; for example
			// .../data/j2se/src/sample/j2se/Flow.java gives sample/j2se/Flow.java.
			String path = url.getPath().substring(url.getPath().indexOf(root) + root.length());
			IFile file = src.getFile(path);
			mkdirs(file.getParent());
			try (InputStream in = url.openStream()) {
				file.create(in, true, null);
			}
		}
		return javaProject;
	}

	/**
	 * Climbs to the first existing ancestor, then creates folders on the way back down. The cast
	 * holds because the project itself exists, so only folders are ever missing.
	 */
	private static void mkdirs(IContainer container) throws CoreException {
		if (!container.exists()) {
			mkdirs(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	static void write(IFile file, String text) throws CoreException {
		// The contents are written with force and without local history.
		file.setContents(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, false, null);
	}

	/** Audits the whole project in this thread, as the audit job does. */
	static void audit(IJavaProject project) {
		// The list holds just the project, so the whole project is audited.
		Lint4jAudit.audit(project, new ArrayList<Object>(Collections.singletonList(project)), new NullProgressMonitor());
	}

	/** Runs the UI event loop until no job named "Lint4j Audit" and no build is left. */
	static void waitForAudit() throws InterruptedException {
		Display display = Display.getCurrent();
		// Gives up after 120000 ms, two minutes.
		long end = System.currentTimeMillis() + 120000;
		while (System.currentTimeMillis() < end) {
			// Busy only while a job named Lint4j Audit, or an auto or manual build job, is queued
			// or running; isIdle skips the search once nothing is scheduled.
			boolean busy = !Job.getJobManager().isIdle() && Arrays.stream(Job.getJobManager().find(null))
					.anyMatch(job -> job.getName().equals("Lint4j Audit")
							|| job.belongsTo(ResourcesPlugin.FAMILY_AUTO_BUILD)
							|| job.belongsTo(ResourcesPlugin.FAMILY_MANUAL_BUILD));
			if (!busy) {
				return;
			}
			// On the UI thread, events are pumped so that jobs waiting on the display can finish.
			// Off it, Display.getCurrent is null and the loop just sleeps.
			if (display == null || !display.readAndDispatch()) {
				Thread.sleep(20);
			}
		}
		throw new IllegalStateException("the audit did not finish");
	}

	static IMarker[] markers(IResource resource) throws CoreException {
		// Only markers of the exact Lint4j type, not its subtypes, on the resource and everything
		// below it.
		return resource.findMarkers(Lint4jPlugin.MARKER_ID, false, IResource.DEPTH_INFINITE);
	}

	/** The Lint4j markers whose audit id starts with prefix, as "File.java:line:auditId". */
	static Set<String> findings(IResource resource, String prefix) throws CoreException {
		Set<String> result = new TreeSet<String>();
		for (IMarker marker : markers(resource)) {
			String id = marker.getAttribute("warning", "");
			if (id.startsWith(prefix)) {
				// -1 stands for a marker that has no line attribute.
				result.add(marker.getResource().getName() + ":" + marker.getAttribute(IMarker.LINE_NUMBER, -1) + ":" + id);
			}
		}
		return result;
	}

	/** The findings that the "// expect: id, id" comments of the project's sources call for. */
	static Set<String> expected(IJavaProject project) throws CoreException {
		Set<String> result = new TreeSet<String>();
		project.getProject().accept(resource -> {
			// Every .java file in the project is read, not only those under src. Returning true
			// keeps the visitor descending.
			if (resource.getType() == IResource.FILE && resource.getName().endsWith(".java")) {
				try (InputStream in = ((IFile) resource).getContents()) {
					expected(resource.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8), result);
				} catch (java.io.IOException e) {
					// The visitor may only throw CoreException, so the IOException is rethrown
					// unchecked.
					throw new IllegalStateException(e);
				}
			}
			return true;
		});
		return result;
	}

	/** Adds the findings that the "// expect:" comments of one source call for to result. */
	static void expected(String fileName, String text, Set<String> result) {
		// Splitting on \n only leaves a trailing \r on CRLF lines, which the trim below drops from
		// the last id.
		String[] lines = text.split("\n");
		for (int i = 0; i < lines.length; i++) {
			Matcher m = EXPECT.matcher(lines[i]);
			if (m.find()) {
				for (String id : m.group(1).split(",")) {
					result.add(fileName + ":" + (i + 1) + ":" + id.trim());
				}
			}
		}
	}
}
