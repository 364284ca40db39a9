/*
 * Keys under which the severity and exact-match preferences are stored; classes that implement
 * this interface use them without qualification.
 */
package com.ixvevel.lint4j.eclipse.ui.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public interface PreferenceConstants {

	public static final String P_SEVERITY = "lint4j.preference.severity";

	public static final String P_EXACT = "lint4j.preference.extWarningLevel";

}
