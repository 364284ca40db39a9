/*
 * Runs an audit on the selected Java elements, preceded by license notices. An expired license
 * shows a dialog and stops. An unlicensed copy shows a notice and then continues. The elements are
 * copied into a new list and handed to the audit scheduler together with a project, and any
 * exception is logged rather than shown to the user.
 */
package com.ixvevel.lint4j.eclipse.ui.actions;

import com.ixvevel.lint4j.eclipse.Lint4jAudit;
import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Execute an audit on a selected element.
 *
 *
 */
public class AuditAction extends AbstractAction {

	public void run(IAction action) {

		IJavaProject project = null;

		// Read before the expiry check but only consulted after it, since an expired license
		// returns first.
		final boolean isLicensed = Lint4jPlugin.license.isValid();

		if (Lint4jPlugin.license.isExpired()) {

			Shell parentShell =  targetPart.getSite().getShell();

			MessageDialog dialog = new MessageDialog(
					parentShell,
					"Expired",
					null,
					"This prerelease version of the Lint4j Plugin has expired.\n" +
					"Please visit our web site at http://www.lintvendor.example/eclipse\n" +
					"to obtain a later release.",
					MessageDialog.INFORMATION,
					new String[] {"OK"},
					0);

			dialog.open();

			return;
		}
		
		if (! isLicensed) {
			
			Shell parentShell =  targetPart.getSite().getShell();
			
			MessageDialog dialog = new MessageDialog(
					parentShell,
					"Unregistered Copy",
					null,
					"This copy of the Lint4j Plugin is unregistered, and contains " +
					"the following restrictions:\n" +
					"* All warnings are mapped to the same severity level" +
					"\n" +
					"* Severity Level is fixed to be verbose" +
					"\n" +
					"* Excluding resources from audits is disabled.\n\n" +
					"Please see the Lint4j Preference Page for details on how to " +
					"register. The audit will now proceed.",
					MessageDialog.INFORMATION,
					new String[] {"OK"},
					0);
			
			dialog.open();
		}
		
		List javaElements = new ArrayList();

		try {

			// The project is overwritten on each pass, so it comes from the last element. With
			// elements from several projects, only the last one's project is passed; with no
			// elements it would stay null.
			for (Iterator iter = selection.iterator();iter.hasNext();) {

				IJavaElement element = (IJavaElement) iter.next();
				
				javaElements.add(element);

				project = element.getJavaProject();

			}

			Lint4jAudit.scheduleAudit(project,javaElements);

		} catch (Exception e) {

			Lint4jPlugin.getDefault().logException(e,"Unexpected exception");

		}
		
	}
	
}
