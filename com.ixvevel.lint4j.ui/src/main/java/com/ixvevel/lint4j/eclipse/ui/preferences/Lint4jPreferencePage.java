/*
 * Builds the preference page that sets the lowest severity to display and whether only that exact
 * severity is shown. The field editors load from and save to the UI plugin's preference store set
 * in the constructor, and severity is saved as a string from "1" to "5".
 */
package com.ixvevel.lint4j.eclipse.ui.preferences;

import com.ixvevel.lint4j.ui.UiPlugin;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * @see IWorkbenchPreferencePage
 */
public class Lint4jPreferencePage extends FieldEditorPreferencePage 
	implements IWorkbenchPreferencePage, PreferenceConstants {
	
	public Lint4jPreferencePage() {
		
		super(GRID);
		
		setPreferenceStore(UiPlugin.getDefault().getPreferenceStore());
	}

	public void createFieldEditors() {
		
		// One column lists the choices vertically; each label maps to its stored value, so picking
		// "Severity 3 - Possible Problem" saves "3".
		addField(new RadioGroupFieldEditor(
				P_SEVERITY,
				"&Lowest severity to display",
				1,
				new String[][]{
					{"Severity 1 - Errors","1"},
					{"Severity 2 - Severe Problem","2"},
					{"Severity 3 - Possible Problem","3"},
					{"Severity 4 - Suggestion","4"},
					{"Severity 5 - Information","5"},
				},
				getFieldEditorParent()));
		
		addField(new BooleanFieldEditor(
				P_EXACT,"&Display warnings of the selected severity only",
				getFieldEditorParent()
				));
		
	}
	
	public void init(IWorkbench workbench) {
	}
	
}
