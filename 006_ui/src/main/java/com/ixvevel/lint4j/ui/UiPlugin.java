package com.ixvevel.lint4j.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Lint4j UI plugin class. Its preference store holds the Lint4j preferences.
 */
public class UiPlugin extends AbstractUIPlugin {

	// The shared instance.
	private static UiPlugin plugin;

	public UiPlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the shared instance of this plugin
	 * @return UiPlugin instance of the plugin
	 */
	public static UiPlugin getDefault() {
		return plugin;
	}
}
