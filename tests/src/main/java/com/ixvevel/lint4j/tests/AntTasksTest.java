/*
 * Copies the ant, j2se, maturity and serialization sample folders from the test bundle into a
 * temporary directory. It then runs the reports target of ant/build.xml once, before any test, and
 * the tests check the xml, findbugs and html files written under out/ against the findings named
 * by the copied sources' expect comments. Other tests run further targets through run, either
 * expecting null or using fails to match the error message. Every helper resolves paths against
 * the static dir, so runReports must set it first. deleteCopy removes the copy and the imported
 * workspace project afterwards.
 */
package com.ixvevel.lint4j.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvevel.lint4j.eclipse.checks.IReportContext;
import com.ixvevel.lint4j.eclipse.checks.IReportGenerator;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Ant tasks lint4j and lint4jEclipseProjectAudit, run through Eclipse's AntRunner on
 * data/ant/build.xml in a copy of data/; the sample sources' "// expect:" comments give the
 * findings the reports must hold.
 */
public class AntTasksTest {

	/**
	 * Root of the copy. build.xml lies at ant/build.xml below it, and the reports lie below out/.
	 */
	private static File dir;

	/** A caller's report generator, named as formatter type in build.xml. */
	public static class Report implements IReportGenerator {
		/**
		 * Starts at -1, so callersReportGeneratorIsUsed fails if build.xml never invoked this
		 * generator. Each call overwrites the value.
		 */
		static int results = -1;

		/**
		 * Keeps only the number of listener results, which is compared with the number of warnings
		 * in lint4j.xml.
		 */
		public void generateReport(IReportContext ctx) {
			results = ctx.getListener().getResults().size();
		}

		/**
		 * Stores no user values and answers null for every key.
		 */
		public Object setUserValue(Object key, Object value) {
			return null;
		}
	}

	@BeforeClass
	public static void runReports() throws Exception {
		// A new directory on each run, so Files.copy, which refuses existing targets, never meets
		// files from an earlier run.
		dir = Files.createTempDirectory("lint4j-ant").toFile();
		Bundle bundle = Platform.getBundle("com.ixvevel.lint4j.tests");
		for (String data : new String[] { "ant", "j2se", "maturity", "serialization" }) {
			// The search recurses into subfolders and also returns folder entries, whose paths end
			// in a slash.
			for (Enumeration<URL> e = bundle.findEntries("data/" + data, "*", true); e.hasMoreElements();) {
				String path = e.nextElement().getPath();
				// Cuts everything up to and including "data/" (5 characters), so the entry
				// /data/ant/build.xml is copied to dir/ant/build.xml.
				File file = new File(dir, path.substring(path.indexOf("data/") + 5));
				// Entries can arrive in any order, so parent folders are made before each copy.
				file.getParentFile().mkdirs();
				// Folder entries have no content to copy.
				if (!path.endsWith("/")) {
					try (InputStream in = bundle.getEntry(path).openStream()) {
						Files.copy(in, file.toPath());
					}
				}
			}
		}
		// All report files are read back from out/, which is created before any target runs.
		new File(dir, "out").mkdir();
		// Every report test reads what this one run produced, so a failing reports target stops
		// the whole class here.
		assertNull(run("reports"));
	}

	@AfterClass
	public static void deleteCopy() throws Exception {
		// The project target imports a workspace project named ant-import; deleting it keeps later
		// runs from finding it already present.
		ResourcesPlugin.getWorkspace().getRoot().getProject("ant-import").delete(true, true, null);
		try (Stream<Path> paths = Files.walk(dir.toPath())) {
			// Reverse order visits children before their parents, so each folder is already empty
			// when its turn comes.
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	/** Runs a target of build.xml with the given user properties; the error message or null. */
	private static String run(String target, String... properties) {
		// Each call uses a new runner, so targets and properties from an earlier call do not carry
		// over.
		AntRunner runner = new AntRunner();
		runner.setBuildFileLocation(new File(dir, "ant/build.xml").getPath());
		runner.setExecutionTargets(new String[] { target });
		Map<String, String> map = new HashMap<String, String>();
		// Properties come as name, value pairs; an odd count indexes past the end of the array.
		for (int i = 0; i < properties.length; i += 2) {
			map.put(properties[i], properties[i + 1]);
		}
		runner.addUserProperties(map);
		try {
			// A failed build arrives as a CoreException, whose message is returned; a build that
			// succeeds returns null.
			runner.run();
			return null;
		} catch (CoreException e) {
			return e.getMessage();
		}
	}

	/** Runs the target with the properties and checks that it fails with a message holding text. */
	private static void fails(String text, String target, String... properties) {
		String message = run(target, properties);
		// The build's actual message goes into the assertion text, and a null message counts as
		// not failing.
		assertTrue(target + ": " + message, message != null && message.contains(text));
	}

	private static Document parse(String report) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns off loading of the external DTD that a report's doctype may name, so parsing does
		// not fetch it.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(new File(dir, "out/" + report));
	}

	private static List<Element> elements(Document document, String tag) {
		List<Element> result = new ArrayList<Element>();
		// The search covers the whole tree, in document order.
		NodeList list = document.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			result.add((Element) list.item(i));
		}
		return result;
	}

	/** The xml report's warnings whose rule starts with prefix, as "File.java:line:rule". */
	private static Set<String> findings(String report, String prefix) throws Exception {
		Set<String> result = new TreeSet<String>();
		for (Element w : elements(parse(report), "warning")) {
			if (w.getAttribute("rule").startsWith(prefix)) {
				result.add(new File(w.getAttribute("file")).getName() + ":" + w.getAttribute("line") + ":" + w.getAttribute("rule"));
			}
		}
		return result;
	}

	/** What the "// expect:" comments of data/DATA/src call for, as "File.java:line:auditId". */
	private static Set<String> expected(String data) throws Exception {
		Set<String> result = new TreeSet<String>();
		try (Stream<Path> files = Files.walk(new File(dir, data + "/src").toPath())) {
			// Casting the stream's iterator method to Iterable lets a plain loop call
			// readAllBytes, whose IOException a lambda could not throw.
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				TestUtil.expected(file.getFileName().toString(), new String(Files.readAllBytes(file), StandardCharsets.UTF_8), result);
			}
		}
		return result;
	}

	@Test
	public void xmlReportHoldsFindingsAndStatistics() throws Exception {
		assertEquals(expected("maturity"), findings("lint4j.xml", "MaturityGroup."));
		Document xml = parse("lint4j.xml");
		Element totals = elements(xml, "totals").get(0);
		// The maturity sample has a single package, whose name is checked at the end of this test.
		assertEquals("1", totals.getAttribute("packages"));
		try (Stream<Path> files = Files.walk(new File(dir, "maturity/src").toPath())) {
			// Each .java file in the sample is expected to count as exactly one top-level class.
			long sources = files.filter(p -> p.toString().endsWith(".java")).count();
			assertEquals(String.valueOf(sources), totals.getAttribute("topLevelClasses"));
		}
		assertEquals("sample.maturity", elements(xml, "package").get(0).getAttribute("name"));
	}

	@Test
	public void findbugsReportIsXmlWithTheFindings() throws Exception {
		List<String> bugs = new ArrayList<String>();
		boolean escaped = false;
		for (Element bug : elements(parse("findbugs.xml"), "BugInstance")) {
			// Every BugInstance must be nested inside a file element.
			assertEquals("file", bug.getParentNode().getNodeName());
			// At least one message must contain && once parsed, which needs the writer to have
			// escaped it as XML.
			escaped |= bug.getAttribute("message").contains("&&");
			if (bug.getAttribute("type").startsWith("MaturityGroup.")) {
				bugs.add(bug.getAttribute("line") + ":" + bug.getAttribute("type"));
			}
		}
		List<String> want = new ArrayList<String>();
		for (String finding : expected("maturity")) {
			// The findbugs form has no file name, so an entry such as File.java:12:id is cut to
			// 12:id. Both lists keep duplicates and are sorted before the comparison.
			want.add(finding.substring(finding.indexOf(':') + 1));
		}
		Collections.sort(bugs);
		Collections.sort(want);
		assertEquals(want, bugs);
		assertTrue(escaped);
		// A run without findings must still write a well-formed BugCollection, here with no
		// BugInstance.
		assertNull(run("no-findings"));
		Document clean = parse("clean.xml");
		assertEquals("BugCollection", clean.getDocumentElement().getNodeName());
		assertTrue(elements(clean, "BugInstance").isEmpty());
	}

	@Test
	public void gauntletReportCountsBySeverityAndPackage() throws Exception {
		// Counts are indexed by the priority attribute, so any value outside 0 to 2 throws here.
		int[] severity = new int[3];
		for (Element w : elements(parse("lint4j.xml"), "warning")) {
			severity[Integer.parseInt(w.getAttribute("priority"))]++;
		}
		Map<String, String> rows = new HashMap<String, String>();
		for (Element tr : elements(parse("gauntlet.html"), "tr")) {
			NodeList td = tr.getElementsByTagName("td");
			// Only rows with at least three cells are data rows; a fourth cell, if present, is
			// appended as well.
			if (td.getLength() > 2) {
				rows.put(td.item(0).getTextContent(), td.item(1).getTextContent() + "," + td.item(2).getTextContent()
						+ (td.getLength() > 3 ? "," + td.item(3).getTextContent() : ""));
			}
		}
		// Error corresponds to priority 2, Warning to 1 and Improvement to 0, and each row must
		// begin with that count.
		assertTrue(rows.get("Error"), rows.get("Error").startsWith(severity[2] + ","));
		assertTrue(rows.get("Warning"), rows.get("Warning").startsWith(severity[1] + ","));
		assertTrue(rows.get("Improvement"), rows.get("Improvement").startsWith(severity[0] + ","));
		// The package row must hold exactly the three counts, highest priority first. For example,
		// 1,3,0 means one error, three warnings and no improvements.
		assertEquals(severity[2] + "," + severity[1] + "," + severity[0], rows.get("sample.maturity"));
	}

	@Test
	public void reportWithoutTofileIsSavedInTheProjectWithStatisticsOfTheDefaultPackage() throws Exception {
		// The in-project target names no tofile, so the report is expected as lint4j-report.xml in
		// project lint4j.temp.stuff.
		assertNull(run("in-project"));
		File report = ResourcesPlugin.getWorkspace().getRoot().getProject("lint4j.temp.stuff").getFile("lint4j-report.xml")
				.getLocation().toFile();
		// The report lies in the project rather than under out/, so it is parsed here and not
		// through parse.
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(report);
		assertEquals("1", elements(xml, "totals").get(0).getAttribute("topLevelClasses"));
		// The non-ASCII class name checks that the message survives the report's encoding.
		assertEquals("Interface \u00c4 is already implemented by the superclass",
				elements(xml, "warning").get(0).getAttribute("message"));
	}

	@Test
	public void callersReportGeneratorIsUsed() throws Exception {
		// Report.results holds the count from the caller's generator's last run, and it must equal
		// the warning count of lint4j.xml.
		assertEquals(elements(parse("lint4j.xml"), "warning").size(), Report.results);
	}

	@Test
	public void sourcefilesLimitTheAudit() throws Exception {
		assertNull(run("sourcefiles"));
		for (String finding : findings("sourcefiles.xml", "")) {
			// The prefix "" takes findings of every rule, so a finding from any other file fails
			// the test.
			assertTrue(finding, finding.startsWith("Strings.java:"));
		}
		Set<String> want = expected("j2se");
		want.removeIf(f -> !f.startsWith("Strings.java:"));
		// An empty expectation would make the equality below pass trivially.
		assertFalse(want.isEmpty());
		assertEquals(want, findings("sourcefiles.xml", "J2SEGroup."));
	}

	@Test
	public void taskErrors() {
		// Each pair is a build.xml target and a piece of the error message that target must fail
		// with.
		String[][] cases = { { "no-source", "source attribute is mandatory" },
				{ "no-sourcepath", "sourcepath attribute must be set" },
				{ "missing-sourcepath", "none\" does not exist" }, { "missing-classpath", "none.jar\" does not exist" },
				{ "no-formatters", "formatters element is mandatory" },
				{ "empty-formatters", "needs at least one formatter" }, { "empty-type", "Formatter type must be" },
				{ "unknown-class", "Unable to instantiate custom formatter: sample.None" },
				{ "no-project", "the projectpath attribute must be set" } };
		for (String[] c : cases) {
			fails(c[1], c[0]);
		}
	}

	@Test
	public void projectAuditImportsAndAppliesTheAuditConfiguration() throws Exception {
		// With high.xml the build must fail, mentioning failureProperty, and project.xml must hold
		// exactly the audit4 findings.
		fails("failureProperty set", "project", "config", "high.xml");
		assertTrue(ResourcesPlugin.getWorkspace().getRoot().getProject("ant-import").exists());
		Set<String> want = expected("serialization");
		want.removeIf(f -> !f.endsWith(":SerializationGroup.audit4"));
		assertFalse(want.isEmpty());
		assertEquals(want, findings("project.xml", ""));

		// A second run with normal.xml overwrites project.xml, which must then hold exactly the
		// audit1 findings, and the target must succeed.
		assertNull(run("project", "config", "normal.xml"));
		want = expected("serialization");
		want.removeIf(f -> !f.endsWith(":SerializationGroup.audit1"));
		assertFalse(want.isEmpty());
		assertEquals(want, findings("project.xml", ""));
	}
}
