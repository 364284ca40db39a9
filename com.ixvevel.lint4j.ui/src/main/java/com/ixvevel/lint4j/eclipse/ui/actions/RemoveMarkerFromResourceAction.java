/*
 * Deletes this plugin's markers from the resources behind the selected Java elements, including
 * every member below them. The deletions run inside a single workspace operation, and a
 * CoreException is logged through the plugin.
 */
package com.ixvevel.lint4j.eclipse.ui.actions;

import com.ixvevel.lint4j.eclipse.ExclusiveAccessRule;
import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.action.IAction;

/**
 * Removes Markers from a Resource.
 *
 *
 */
public class RemoveMarkerFromResourceAction extends AbstractAction {

	public void run(IAction action) {
		
		IWorkspaceRunnable myRunnable = new IWorkspaceRunnable() {

			public void run(IProgressMonitor monitor) throws CoreException {
				
				for (Iterator iter = selection.iterator();iter.hasNext();) {

					IJavaElement element = (IJavaElement) iter.next();
					
					IResource resource = element.getResource();
					
					// false leaves out marker subtypes, so only markers of exactly this type go;
					// DEPTH_INFINITE reaches every descendant of a project, package or folder.
					resource.deleteMarkers(Lint4jPlugin.MARKER_ID,false,IResource.DEPTH_INFINITE);

				}
			}

		};
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		try {

			// AVOID_UPDATE asks the workspace to hold back change notifications until the runnable
			// ends, and a null monitor means no progress is reported; a CoreException on one
			// resource skips the remaining ones.
			workspace.run(myRunnable,new ExclusiveAccessRule(),IWorkspace.AVOID_UPDATE,null);

		} catch (CoreException e) {

			Lint4jPlugin plugin = Lint4jPlugin.getDefault();

			IStatus status = plugin.getServiceInfo(e);

			plugin.getLog().log(status);
			
		}

	}

}
