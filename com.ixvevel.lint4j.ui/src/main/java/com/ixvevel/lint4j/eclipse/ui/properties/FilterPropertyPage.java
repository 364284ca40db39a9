/*
 * Shows two check boxes for the selected resource: one to skip read-only files and one to skip
 * derived files. Each box is set from ResourceProperties when the contents are created. performOk
 * writes both selections back to the resource. performDefaults only resets the boxes, turning
 * derived skipping on and read-only skipping off, and nothing is stored until OK. createContents
 * has to run first, because it creates the buttons that the other methods read.
 */
package com.ixvevel.lint4j.eclipse.ui.properties;

import com.ixvevel.lint4j.eclipse.properties.ResourceProperties;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

public class FilterPropertyPage extends PropertyPage {

    private Button derivedButton;

    private Button roButton;

    public FilterPropertyPage() {
        super();
    }

    /*
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        composite.setLayout(layout);

        GridData data = new GridData(SWT.FILL);
        data.grabExcessHorizontalSpace = true;

        composite.setLayoutData(data);

        // The read-only option is added first, so it sits above the derived option in the
        // single-column grid.
        addROOption(composite);
        addDerivedOption(composite);

        return composite;
    }

    /*
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        derivedButton.setSelection(true);
        roButton.setSelection(false);
    }

    /*
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    public boolean performOk() {
        // Both flags are written on every OK, even when they are unchanged, and returning true
        // always lets the page close.
        IResource resource = getElement().getAdapter(IResource.class);
        boolean value = derivedButton.getSelection();
        ResourceProperties.setSkipDerived(resource, value);

        value = roButton.getSelection();
        ResourceProperties.setSkipReadOnly(resource, value);

        return true;
    }

    /**
     * The box starts from the resource's stored read-only setting, so reopening the page shows the
     * last saved value.
     */
    private void addROOption(Composite parent) {
        roButton = new Button(parent, SWT.CHECK);
        roButton.setText("Skip read-only files");

        IResource resource = getElement().getAdapter(IResource.class);
        boolean value = ResourceProperties.skipReadOnly(resource);
        roButton.setSelection(value);
    }

    private void addDerivedOption(Composite parent) {
        derivedButton = new Button(parent, SWT.CHECK);
        derivedButton.setText("Skip files that are derived");

        IResource resource = getElement().getAdapter(IResource.class);
        boolean value = ResourceProperties.skipDerived(resource);
        derivedButton.setSelection(value);

    }

}
