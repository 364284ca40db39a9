/*
 * Turns a workbench selection into a list of Java elements for subclasses to act on, and enables
 * the action only when that list has at least one element. selectionChanged walks the structured
 * selection and maps each item to a Java element. Resources in Java-nature projects, Java elements
 * and working-set members all qualify. getJavaElements then keeps only projects, packages,
 * compilation units and source folders. The result replaces the shared selection field, which each
 * subclass's run method iterates, and setActivePart stores the part whose shell subclasses use for
 * dialogs.
 */
package com.ixvevel.lint4j.eclipse.ui.actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkingSet;

/**
 * Base class for actions that work on the selected Java elements.
 */
public abstract class AbstractAction implements IObjectActionDelegate {


	/**
	 * the selected Java elements
	 */
	protected List selection;

	/**
	 * target of the action
	 */
	protected IWorkbenchPart targetPart;
	
	public void selectionChanged(IAction action, ISelection selection) {

		// Built fresh on every call, so a new selection discards the elements kept from the
		// previous one; a non-structured selection leaves it empty and disables the action.
		List validElements = new ArrayList();
		
		if (selection instanceof IStructuredSelection) {
			
			IStructuredSelection mystructuredSelection 
			= (IStructuredSelection) selection;
			
			/*
			 * iterate over all elements
			 */
			for (Iterator iter = mystructuredSelection.iterator();iter.hasNext();) {

				Object thing = iter.next();
				
				IJavaElement element = null;
				
				if (thing instanceof IResource) {

					IResource resource = (IResource) thing;
					
					IProject project = resource.getProject();

					try {

						// Resources outside Java-nature projects add nothing, and a CoreException
						// from the nature check skips only this item rather than the whole
						// selection.
						if (project.hasNature(JavaCore.NATURE_ID)) {

							element = JavaCore.create(resource);

							getJavaElements(element,validElements);
							
						}
						
					} catch (CoreException e) {
						continue;
					}

				} else if (thing instanceof IJavaElement) {

					element = (IJavaElement) thing;
					getJavaElements(element,validElements);

				} else if (thing instanceof IWorkingSet) {
					
					IWorkingSet set = (IWorkingSet) thing;
					
					IAdaptable[] content = set.getElements();
					
					for (int i = 0, max = content.length; i < max; i++) {
						
						IAdaptable adaptable = content[i];

						// getAdapter returns null for members with no Java project adapter;
						// getJavaElements ignores a null element, so such members are dropped.
						IJavaProject project = adaptable.getAdapter(IJavaProject.class);
						
						getJavaElements(project,validElements);

					}
				}
			}
		}
		
		this.selection = validElements;
		
		// An empty result, for example a selection of plain folders in non-Java projects, disables
		// the action so run is not offered.
		action.setEnabled(validElements.size() > 0);
		
	}

	private void getJavaElements(IJavaElement element,List validElements) {
		
		if (element != null) { 
			
			switch (element.getElementType()) {
			
			case IJavaElement.JAVA_PROJECT:
			case IJavaElement.PACKAGE_FRAGMENT:
			case IJavaElement.COMPILATION_UNIT:

				validElements.add(element);
				break;
				

			// Only source folders are kept, so library roots such as JARs are dropped; a
			// JavaModelException from getKind drops the root as well.
			case IJavaElement.PACKAGE_FRAGMENT_ROOT:
				IPackageFragmentRoot root 
				= (IPackageFragmentRoot) element;

				try {

					if (root.getKind() 
							== IPackageFragmentRoot.K_SOURCE) {


						validElements.add(element);

					}

				} catch (JavaModelException e2) {
				}
				
				break;


			default:
				break;
			}

		}
			
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.targetPart = targetPart;
	}

}
