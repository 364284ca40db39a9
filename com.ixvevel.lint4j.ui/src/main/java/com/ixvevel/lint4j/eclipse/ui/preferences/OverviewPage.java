/*
 * Preference page that shows only fixed text: a heading with the plugin version read at runtime
 * and a feedback line. It declares no field editors, so it stores nothing. The labels are added to
 * the parent before the superclass builds its own area.
 */
package com.ixvevel.lint4j.eclipse.ui.preferences;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * @see IWorkbenchPreferencePage
 */
public class OverviewPage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage, PreferenceConstants {

	public OverviewPage() {

		super(GRID);

	}

	protected Control createContents(Composite parent) {

		Label pathLabel = new Label(parent, SWT.WRAP);
		pathLabel.setText(
				new StringBuffer("Lint4j Eclipse Plugin\nVersion ").append(
						Lint4jPlugin.getDefault().getVersion()).append(
								"\n(c)2005, 2006 Jane Doe, lintvendor.example" +
								"\n\n").toString());

		Label pathLabel2 = new Label(parent, SWT.WRAP);
		pathLabel2.setText(
				"Please send feedback to: feedback@lintvendor.example\n" +
				"or visit our web site at http://www.lintvendor.example/eclipse");

		// The superclass is still called so its field-editor area is created; with no editors it
		// stays empty under the labels.
		return super.createContents(parent);

	}

	protected void createFieldEditors() {
	}

	public void init(IWorkbench workbench) {
	}

}
