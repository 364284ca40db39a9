/*
 * Adds and removes the Lint4j nature id in a project's description and, acting as that nature,
 * adds or removes the Lint4j builder command in the build spec. The static methods edit the nature
 * list and store it with setDescription. configure and deconfigure work on the project given
 * through setProject, so that setter must run before either of them.
 */
package com.ixvevel.lint4j.eclipse.builder;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The Lint4j project nature: configuring it adds the Lint4j builder to the project's build spec,
 * deconfiguring it removes the builder again.
 */
public class Lint4jNature implements IProjectNature {

	/**
	 * Must be set through setProject before configure or deconfigure, since both dereference it.
	 */
	private IProject project;

	/**
	 * Adds the Lint4j nature to the project; the platform then calls configure.
	 */
	public static void addLint4jNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		// Copied into an ArrayList because the list from Arrays.asList cannot grow or shrink.
		List natures = new ArrayList(Arrays.asList(description.getNatureIds()));
		// When the id is already listed, the description is not written again and the nature is
		// not listed twice.
		if (!natures.contains(Lint4jPlugin.NATURE_ID)) {
			natures.add(Lint4jPlugin.NATURE_ID);
			description.setNatureIds((String[]) natures.toArray(new String[natures.size()]));
			project.setDescription(description, monitor);
		}
	}

	/**
	 * Removes the Lint4j nature from the project; the platform then calls deconfigure.
	 */
	public static void removeLint4jNature(IProject project, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		List natures = new ArrayList(Arrays.asList(description.getNatureIds()));
		// remove returns false when the id is absent, so an unchanged description is never written
		// back.
		if (natures.remove(Lint4jPlugin.NATURE_ID)) {
			description.setNatureIds((String[]) natures.toArray(new String[natures.size()]));
			project.setDescription(description, monitor);
		}
	}

	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List commands = new ArrayList(Arrays.asList(description.getBuildSpec()));
		// Returns without change when any command already names the builder, so a repeated
		// configure adds no second command.
		for (int i = 0; i < commands.size(); i++) {
			if (((ICommand) commands.get(i)).getBuilderName().equals(Lint4jPlugin.BUILDER_ID)) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(Lint4jPlugin.BUILDER_ID);
		// Appended, so the Lint4j builder comes after the builders already in the spec.
		commands.add(command);
		description.setBuildSpec((ICommand[]) commands.toArray(new ICommand[commands.size()]));
		project.setDescription(description, null);
	}

	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List commands = new ArrayList(Arrays.asList(description.getBuildSpec()));
		for (int i = 0; i < commands.size(); i++) {
			if (((ICommand) commands.get(i)).getBuilderName().equals(Lint4jPlugin.BUILDER_ID)) {
				// Only the first matching command is removed, and the method returns at once
				// without looking at the shifted elements; a spec without the builder is not
				// written back.
				commands.remove(i);
				description.setBuildSpec((ICommand[]) commands.toArray(new ICommand[commands.size()]));
				project.setDescription(description, null);
				return;
			}
		}
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
