/*
 * Lets the user exclude a resource from audits with one check box. The label refers to a single
 * type when the resource is a file and to a package otherwise. createContents builds the box first
 * and then loads its state from ResourceProperties, and performOk stores the state back.
 * performDefaults clears the stored ignore flag at once and reloads the box from it, rather than
 * changing only the box.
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

public class TypePropertyPage extends PropertyPage {

    private Button ignoreTypeButton;

    public TypePropertyPage() {
        super();
    }

    /**
     * Adds an empty two-column composite and then the check box to the parent's one-column grid,
     * so the box sits below that empty composite.
     */
    private void addSecondSection(Composite parent) {

        createDefaultComposite(parent);

        ignoreTypeButton = new Button(parent, SWT.CHECK);
        IResource resource = getElement().getAdapter(IResource.class);
        String text;
        // Only a FILE resource gets the type wording; a folder, or any other resource type, gets
        // the package wording.
        if (resource.getType() == IResource.FILE) {
            text = "Don't audit this type";
        } else {
            text = "Don't audit types in this package";
        }

        ignoreTypeButton.setText(text);

    }

    /**
     * Must run after addSecondSection, because that method creates ignoreTypeButton.
     */
    private void populateButtonSelection() {
        IResource resource = getElement().getAdapter(IResource.class);
        boolean value = ResourceProperties.ignoreResourceInAudit(resource);

        ignoreTypeButton.setSelection(value);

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

        addSecondSection(composite);

        populateButtonSelection();

        return composite;
    }

    private Composite createDefaultComposite(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        composite.setLayout(layout);

        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(data);

        return composite;
    }

    /*
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    protected void performDefaults() {
        // The property is written as false right away, before OK or Cancel is chosen, and is then
        // read back into the box.
        IResource resource = getElement().getAdapter(IResource.class);
        ResourceProperties.setIgnoreResourceInAudit(resource, false);
        populateButtonSelection();
    }

    /*
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    public boolean performOk() {

        IResource resource = getElement().getAdapter(IResource.class);

        boolean ignorePackge = ignoreTypeButton.getSelection();
        // The box state is stored as it is, so unchecking it on OK clears an earlier ignore flag.
        ResourceProperties.setIgnoreResourceInAudit(resource, ignorePackge);

        // The return value comes from the superclass after the flag has been stored.
        return super.performOk();

    }

}
