/*
 * STAND-IN. Eclipse releases up to 3.2 shipped a startup.jar whose class
 * org.eclipse.core.launcher.Main had run(String[]) returning the exit code; Lint4jLaunchTask
 * (lint4j-launch) loads <eclipsehome>/startup.jar and calls that method. Eclipse 4.30 has no such jar,
 * so this class stands in for it and hands on to the served launcher, which its manifest's
 * Class-Path names (plugins/org.eclipse.equinox.launcher_<version>.jar).
 */
package org.eclipse.core.launcher;

/**
 * Starts Eclipse in this JVM with the given arguments and returns its exit code.
 */
public class Main {

	public int run(String[] args) {
		return new org.eclipse.equinox.launcher.Main().run(args);
	}
}
