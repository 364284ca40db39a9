package com.ixvevel.lint4j.assembly;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * Lays out an Eclipse home from the jars Maven copied: each bundle as
 * plugins/&lt;Bundle-SymbolicName&gt;_&lt;Bundle-Version&gt;.jar, plain jars given OSGi headers,
 * Ant's jars as the org.apache.ant directory bundle, startup.jar, and the configurations: the
 * home's own, and one for the tests that also installs the test bundle and starts its application.
 * <p>
 * Arguments: bundles folder, home, test configuration folder, Ant's jars, folder of the
 * org.apache.ant manifest.
 */
public class AssembleHome {

	private static final String TEST_BUNDLE = "com.ixvevel.lint4j.tests";

	/** Jars published without OSGi headers: file name prefix, symbolic name, version. */
	private static final String[][] WRAP = {
		{ "batik-constants-", "org.apache.batik.constants", "1.17.0" },
		{ "batik-css-", "org.apache.batik.css", "1.17.0" },
		{ "batik-i18n-", "org.apache.batik.i18n", "1.17.0" },
		{ "batik-util-", "org.apache.batik.util", "1.17.0" },
	};

	/** Jars whose headers need one changed: file name prefix, header, value. */
	private static final String[][] REWRAP = {
		{ "commons-jxpath-", "Import-Package", "javax.servlet*;resolution:=optional,"
				+ "org.jdom*;resolution:=optional,org.apache.commons.beanutils*;resolution:=optional,*" },
	};

	/**
	 * Order matters: the plugins loop and the Ant bundle fill names first, then the framework and
	 * launcher are dropped, then both configurations are written from that one list.
	 */
	public static void main(String[] args) throws IOException {
		File bundles = new File(args[0]);
		File home = new File(args[1]);
		File plugins = new File(home, "plugins");
		plugins.mkdirs();
		List names = new ArrayList();
		// The bundles folder must exist, since listFiles returns null otherwise and the loop then
		// fails.
		File[] jars = bundles.listFiles();
		for (int i = 0; i < jars.length; i++) {
			File jar = jars[i];
			// The startup jar is copied under a fixed name and is never counted as a bundle.
			if (jar.getName().startsWith("startup-")) {
				copy(jar, new File(home, "startup.jar"));
				continue;
			}
			Manifest manifest;
			try (JarFile file = new JarFile(jar)) {
				// A jar without a manifest gets an empty one so it can still be wrapped; if no
				// table matches, the symbolic name check below rejects it.
				manifest = file.getManifest() == null ? new Manifest() : file.getManifest();
				Attributes main = manifest.getMainAttributes();
				// REWRAP is tried first and || short-circuits, so a file matching both tables only
				// gets the changed header.
				if (rewrap(jar.getName(), main) || wrap(jar.getName(), main, file)) {
					// For example, Bundle-SymbolicName org.apache.batik.css with Bundle-Version
					// 1.17.0 gives plugins/org.apache.batik.css_1.17.0.jar.
					File out = new File(plugins, name(main) + ".jar");
					// This runs inside the try block because the entries are read from the still
					// open JarFile.
					rewrite(file, manifest, out);
					names.add(symbolicName(main));
					continue;
				}
			}
			if (manifest.getMainAttributes().getValue("Bundle-SymbolicName") == null) {
				throw new IOException("not a bundle: " + jar);
			}
			// Unchanged bundles are copied byte for byte, with their signatures.
			copy(jar, new File(plugins, name(manifest.getMainAttributes()) + ".jar"));
			names.add(symbolicName(manifest.getMainAttributes()));
		}

		// Ant's jars as a directory bundle with the manifest from stubs/
		Manifest ant;
		try (InputStream in = new FileInputStream(new File(args[4], "META-INF/MANIFEST.MF"))) {
			ant = new Manifest(in);
		}
		File antDir = new File(plugins, name(ant.getMainAttributes()));
		new File(antDir, "META-INF").mkdirs();
		new File(antDir, "lib").mkdirs();
		copy(new File(args[4], "META-INF/MANIFEST.MF"), new File(antDir, "META-INF/MANIFEST.MF"));
		File[] antJars = new File(args[3]).listFiles();
		for (int i = 0; i < antJars.length; i++) {
			copy(antJars[i], new File(antDir, "lib/" + antJars[i].getName()));
		}
		names.add(symbolicName(ant.getMainAttributes()));

		// List.remove drops only the first occurrence, so a second copy of either bundle would
		// stay listed.
		names.remove("org.eclipse.osgi");
		names.remove("org.eclipse.equinox.launcher");
		// This is a copy, so taking the test bundle out of the home list leaves it in the test
		// list.
		List homeNames = new ArrayList(names);
		homeNames.remove(TEST_BUNDLE);
		writeConfig(new File(home, "configuration"), homeNames, "org.eclipse.ui.ide.workbench");
		writeConfig(new File(args[2]), names, TEST_BUNDLE + ".app");
	}

	private static boolean wrap(String fileName, Attributes main, JarFile file) {
		for (int i = 0; i < WRAP.length; i++) {
			if (fileName.startsWith(WRAP[i][0])) {
				TreeSet packages = new TreeSet();
				for (Enumeration e = file.entries(); e.hasMoreElements();) {
					String entry = ((JarEntry) e.nextElement()).getName();
					if (entry.endsWith(".class") && entry.indexOf('/') > 0) {
						// For example, org/apache/batik/util/Foo.class gives
						// org.apache.batik.util;version="1.17.0". The TreeSet sorts the packages
						// and keeps each one once.
						packages.add(entry.substring(0, entry.lastIndexOf('/')).replace('/', '.')
								+ ";version=\"" + WRAP[i][2] + "\"");
					}
				}
				main.putValue("Bundle-ManifestVersion", "2");
				main.putValue("Bundle-SymbolicName", WRAP[i][1]);
				main.putValue("Bundle-Version", WRAP[i][2]);
				main.putValue("Export-Package", String.join(",", packages));
				main.putValue("DynamicImport-Package", "*");
				return true;
			}
		}
		return false;
	}

	private static boolean rewrap(String fileName, Attributes main) {
		for (int i = 0; i < REWRAP.length; i++) {
			if (fileName.startsWith(REWRAP[i][0])) {
				main.putValue(REWRAP[i][1], REWRAP[i][2]);
				return true;
			}
		}
		return false;
	}

	/** Copies the jar's entries behind the new manifest, leaving out its old one and signatures. */
	private static void rewrite(JarFile file, Manifest manifest, File out) throws IOException {
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(out), manifest)) {
			for (Enumeration e = file.entries(); e.hasMoreElements();) {
				JarEntry entry = (JarEntry) e.nextElement();
				String name = entry.getName().toUpperCase();
				if (name.equals("META-INF/MANIFEST.MF") || name.startsWith("META-INF/")
						&& (name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA"))) {
					continue;
				}
				jar.putNextEntry(new JarEntry(entry.getName()));
				try (InputStream in = file.getInputStream(entry)) {
					in.transferTo(jar);
				}
			}
		}
	}

	private static String symbolicName(Attributes main) {
		// Directives are cut off, so org.foo;singleton:=true gives org.foo.
		return main.getValue("Bundle-SymbolicName").split(";")[0].trim();
	}

	private static String name(Attributes main) {
		return symbolicName(main) + "_" + main.getValue("Bundle-Version").trim();
	}

	private static void copy(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Writes the configuration folder anew. Installs every bundle; SCR, equinox.common and
	 * equinox.event start at level 2 and core.runtime at the default level, the others start when
	 * first used.
	 */
	private static void writeConfig(File dir, List names, String application) throws IOException {
		// what an earlier start cached there would hide the bundles built now
		if (dir.exists()) {
			try (Stream<Path> paths = Files.walk(dir.toPath())) {
				// Reverse order deletes files before their folders, because File.delete fails on a
				// folder that is not empty.
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
		dir.mkdirs();
		StringBuilder bundles = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			if (name.equals("org.apache.felix.scr") || name.equals("org.eclipse.equinox.common")
					|| name.equals("org.eclipse.equinox.event")) {
				name += "@2:start";
			} else if (name.equals("org.eclipse.core.runtime")) {
				name += "@start";
			}
			bundles.append(i == 0 ? "" : ",").append(name);
		}
		try (Writer out = Files.newBufferedWriter(new File(dir, "config.ini").toPath(), StandardCharsets.ISO_8859_1)) {
			out.write("osgi.bundles=" + bundles + "\n"
					+ "osgi.bundles.defaultStartLevel=4\n"
					+ "osgi.configuration.cascaded=false\n"
					+ "eclipse.ignoreApp=false\n"
					+ "osgi.noShutdown=false\n"
					+ "eclipse.application=" + application + "\n");
		}
	}
}
