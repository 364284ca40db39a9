package com.ixvevel.lint4j.ui;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.ui.preferences.PreferenceInitializer;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.framework.BundleContext;

/**
 * Lint4j UI plugin class. Its preference store holds the Lint4j preferences.
 */
public class UiPlugin extends AbstractUIPlugin {

	// The shared instance.
	private static UiPlugin plugin;

	private IPreferenceStore preferenceStore;

	public UiPlugin() {
		// getDefault returns the most recently constructed instance, and null after stop.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// The base stop runs first, so getDefault still returns this plugin while it runs.
		super.stop(context);
		plugin = null;
	}

	/**
	 * The Lint4j preferences live in the core plug-in's node in the configuration scope, where
	 * Lint4jPreferences reads them; PreferenceInitializer sets their defaults when the store is made.
	 */
	public IPreferenceStore getPreferenceStore() {
		// Built on the first call only; defaults are initialized that once, and later calls return
		// the same store.
		if (preferenceStore == null) {
			preferenceStore = new ScopedPreferenceStore(ConfigurationScope.INSTANCE, Lint4jPlugin.PLUGIN_ID);
			new PreferenceInitializer().initializeDefaultPreferences();
		}
		return preferenceStore;
	}

	/**
	 * Returns the shared instance of this plugin
	 * @return UiPlugin instance of the plugin
	 */
	public static UiPlugin getDefault() {
		return plugin;
	}
}
