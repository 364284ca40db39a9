/*
 * Registers default values in the UI plugin's preference store: severity 3 and exact-match off.
 * The page shows these choices until other values are saved.
 */
package com.ixvevel.lint4j.eclipse.ui.preferences;

import com.ixvevel.lint4j.ui.UiPlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public void initializeDefaultPreferences() {
		
		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		
		// Stored as a string to match the radio choices' values, so the default selects "Severity
		// 3 - Possible Problem".
		store.setDefault(PreferenceConstants.P_SEVERITY, "3");
		store.setDefault(PreferenceConstants.P_EXACT, false);
	
	}
	
}
