/*
 * Marks the selected Java elements as excluded from audits by setting a resource property on each
 * one. A source folder is expanded into its package fragments, which are flagged one by one.
 * Packages and compilation units are flagged directly. A JavaModelException ends the loop at the
 * failing element, leaving earlier elements flagged, and is logged through the plugin.
 */
package com.ixvevel.lint4j.eclipse.ui.actions;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.properties.ResourceProperties;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;

/**
 * The exclude action prevents audits on certain files.
 *
 */
public class ExcludeAction extends AbstractAction {

    public void run(IAction action) {
        try {
            for (Iterator iter = selection.iterator(); iter.hasNext();) {
                IJavaElement element = (IJavaElement) iter.next();
                switch (element.getElementType()) {
                    case IJavaElement.PACKAGE_FRAGMENT_ROOT:
                        IPackageFragmentRoot root = (IPackageFragmentRoot) element;
                        // The children are flagged rather than the root itself, so only the
                        // package fragments that exist at this moment are excluded; fragments
                        // created later are not.
                        IJavaElement[] fragments = root.getChildren();
                        for (int i = 0; i < fragments.length; i++) {
                            ResourceProperties.setIgnoreResourceInAudit(fragments[i].getCorrespondingResource(),
                                    true);
                        }
                        break;
                    case IJavaElement.PACKAGE_FRAGMENT:
                    case IJavaElement.COMPILATION_UNIT:
                        ResourceProperties.setIgnoreResourceInAudit(element.getCorrespondingResource(), true);
                        break;
                    default:
                        assert false;
                        break;
                }
            }
        } catch (JavaModelException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

}
