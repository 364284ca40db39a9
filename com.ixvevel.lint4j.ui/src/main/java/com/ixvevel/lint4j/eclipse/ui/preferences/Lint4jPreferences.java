/*
 * Reads the severity level through the platform preferences service. The scope array is built
 * lazily on first use, and that step also registers a configuration-then-default lookup order for
 * the plugin id.
 */
package com.ixvevel.lint4j.eclipse.ui.preferences;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.IScopeContext;

/**
 * Stores the Lint4j Preferences.
 *
 */
public class Lint4jPreferences {

	/**
	 * Null until the first getContexts call, then cached for the life of this object.
	 */
	private IScopeContext[] contexts;

	private IScopeContext[] getContexts() {

		if (contexts == null) {

			/*
			 * Lookup order
			 * 1) configuration
			 * 2) default
			 */

			IPreferencesService service = Platform.getPreferencesService();
			
			String[] lookupOrder = new String[] {
					ConfigurationScope.SCOPE,
					DefaultScope.SCOPE
			};

			// A null key applies this lookup order to every key under the plugin id, not just the
			// severity key.
			service.setDefaultLookupOrder(
					Lint4jPlugin.PLUGIN_ID,
					null,
					lookupOrder);

			IScopeContext userContext =
				new ConfigurationScope();

			// Only the configuration scope is handed to reads, so a value stored in another scope
			// is not consulted by getSeverityLevel.
			contexts = new IScopeContext[] {
					userContext
			};

		}

		return contexts;
	}

	/**
	 * @return the current severity level
	 */
	public int getSeverityLevel() {

		IPreferencesService service = Platform.getPreferencesService();

		IScopeContext[] contexts = getContexts();

		// Reads the core node, where the preference page writes, with a default of 3.
		return service.getInt(
				Lint4jPlugin.PLUGIN_ID,
				PreferenceConstants.P_SEVERITY,
				3,
				contexts);

	}

}
