/*
 * Turns the Lint4j builder on or off for a project by adding or removing its nature.
 * createContents records whether the nature is present and shows that state in one check box.
 * performOk compares the box with the recorded state and changes the nature only when the two
 * differ. It then flips the record, so a second OK does not repeat the change. CoreExceptions from
 * reading or changing the nature are logged, and the page still closes.
 */
package com.ixvevel.lint4j.eclipse.ui.properties;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.builder.Lint4jNature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class Lint4jPropertyPage extends PropertyPage {

    private Button builderButton;

    public Lint4jPropertyPage() {
        super();
    }

    private IProject project;

    /**
     * Whether the project had the nature when it was last read or changed; performOk uses it to
     * choose between add and remove.
     */
    private boolean hasNature;

    private void addBuilderOption(Composite parent) throws CoreException {
        builderButton = new Button(parent, SWT.CHECK);
        builderButton.setText("Enable Lint4j Builder");
        // If hasNature throws, the button already exists but stays unselected and the field stays
        // false.
        hasNature = project.hasNature(Lint4jPlugin.NATURE_ID);
        builderButton.setSelection(hasNature);

    }

    /*
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        project = getElement().getAdapter(IProject.class);

        Composite composite = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        composite.setLayout(layout);

        GridData data = new GridData(SWT.FILL);
        data.grabExcessHorizontalSpace = true;

        composite.setLayoutData(data);

        try {
            addBuilderOption(composite);
        } catch (CoreException e) {
            Lint4jPlugin.getDefault().logException(e,
                    "Exception while accessing Lint4jNature ");
        }

        return composite;
    }

    /*
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        // The default is builder off; the nature itself changes only when OK is pressed.
        builderButton.setSelection(false);
    }

    /*
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    public boolean performOk() {
        try {
            // Example: with the nature present and the box cleared, true differs from false, so
            // the nature is removed and the record becomes false.
            if (builderButton.getSelection() != hasNature) {
                if (hasNature) {
                    Lint4jNature.removeLint4jNature(project, null);
                } else {
                    Lint4jNature.addLint4jNature(project, null);
                }
                // The record is flipped only after the add or remove returns; a CoreException
                // skips this line and leaves it unchanged.
                hasNature = !hasNature;
            }
        } catch (CoreException e) {
            Lint4jPlugin.getDefault().logException(e,
                    "Exception while accessing Lint4jNature ");
        }

        return true;
    }

}
