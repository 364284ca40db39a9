package com.ixvevel.lint4j.audits;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * Audits plugin class. The audit groups load their audit classes through its bundle.
 */
public class AuditsPlugin extends Plugin {

	// The shared instance.
	private static AuditsPlugin plugin;

	public AuditsPlugin() {
		// The framework creates the plugin, so the constructor sets the shared instance. After
		// stop, getDefault returns null.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance of this plugin
	 * @return AuditsPlugin instance of the plugin
	 */
	public static AuditsPlugin getDefault() {
		return plugin;
	}
}
