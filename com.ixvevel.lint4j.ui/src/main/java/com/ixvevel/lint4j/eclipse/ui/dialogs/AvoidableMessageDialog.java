/*
 * Extends the standard message dialog with a "Don't show this again" check box in the button area.
 * createButtonBar builds a new composite holding the check box and lets the superclass create its
 * buttons inside that same composite. A listener copies the box state into dontShow, which callers
 * read through isDontShowAgain once open has returned.
 */
package com.ixvevel.lint4j.eclipse.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A message dialog that allows the user to prevent the box from 
 * showing up.
 */
public class AvoidableMessageDialog extends MessageDialog {

	/**
	 * Package-private and false until the user toggles the box; being a plain field, it stays
	 * readable after the dialog's widgets are disposed.
	 */
	boolean dontShow;
	
	public AvoidableMessageDialog(Shell shell, String dialogTitle,
			Image dialogTitleImage, String dialogMessage,
			int dialogImageType, String[] dialogButtonLabels,
			int defaultIndex) {
		
		super(shell, dialogTitle, dialogTitleImage, dialogMessage, 
			dialogImageType, dialogButtonLabels, defaultIndex);

	}

	protected Control createButtonBar(Composite parent) {
		
		Composite composite = new Composite(parent,SWT.NONE);

        GridData data = new GridData();
        // Spans two columns of the parent grid and fills its width, so the row with the check box
        // and buttons stretches across the whole dialog.
        data.horizontalSpan = 2;
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);
        
        GridLayout gridLayout = new GridLayout();
        // Three columns leave room beside the check box for the button bar that the superclass
        // creates inside this composite.
        gridLayout.numColumns = 3;
        composite.setLayout(gridLayout);

        final Button dontShowAgain = new Button(composite,SWT.CHECK);
        dontShowAgain.setText("Don't show this again");
        data = new GridData();
        data.grabExcessHorizontalSpace = true;
        data.horizontalAlignment = GridData.FILL;
        dontShowAgain.setLayoutData(data);
        
        dontShowAgain.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection is handled the same way, so the field matches the box however
				// it was toggled.
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				dontShow = dontShowAgain.getSelection();
			}});

        // Passing the new composite instead of parent makes the standard buttons its child,
        // placing them on the same row as the check box.
        return super.createButtonBar(composite);
        
	}

	/**
	 * @return whether or not this dialog should not be shown again
	 */
	public boolean isDontShowAgain() {
		return dontShow;
	}

}
