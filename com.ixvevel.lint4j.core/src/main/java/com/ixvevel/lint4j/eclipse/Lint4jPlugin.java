package com.ixvevel.lint4j.eclipse;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * Lint4j plugin class. This class defines the constants PLUGIN_ID, BUILDER_ID, NATURE_ID, and
 * MARKER_ID.
 */
public class Lint4jPlugin extends Plugin {

	/**
	 * Set only in the constructor from the debug option; it stays false unless debugging is
	 * enabled.
	 */
	static boolean DEBUG;
	/** PLUGIN_ID */
	public static final String PLUGIN_ID = "com.ixvevel.lint4j.core";
	/** BUILDER_ID */
	public static final String BUILDER_ID = PLUGIN_ID + ".Builder";
	/** NATURE_ID */
	public static final String NATURE_ID = PLUGIN_ID + ".Nature";
	/** MARKER_ID */
	public static final String MARKER_ID = PLUGIN_ID + ".Lint4jMarker";
	/** PLUGIN_DEBUG */
	private static final String PLUGIN_DEBUG = PLUGIN_ID + "/debug";

	// The shared instance.
	private static Lint4jPlugin plugin;	
	// Resource bundle.
	private ResourceBundle resourceBundle;			
	// License -- place holder.
	public static final License license = new License();

	/**
	 * Creates a Lint4j plugin 
	 */
	public Lint4jPlugin() {
		// Set as soon as the plug-in is constructed; stop clears it, and getDefault returns null
		// after that.
		plugin = this;
		// The debug option is read only while platform debugging is on for this plug-in; the value
		// must equal "true", in any letter case.
		if (isDebugging()) {
			String option = Platform.getDebugOption(PLUGIN_DEBUG);
			if (option != null) {
				DEBUG = option.equalsIgnoreCase("true");
			}
		}
	}

	/**
	 * Starts this plugin
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	
	/** 
	 * Stops this plugin 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// After stop, getDefault returns null, and the bundle is loaded again on its next use.
		plugin = null;
		resourceBundle = null;
	}

	
	/**
	 * Returns the shared instance of this plugin 
	 * @return Lin4jPlugin instance of the plugin
	 */
	public static Lint4jPlugin getDefault() {
		return plugin;
	}

	
	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 * @param key key
	 * @return String object
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = Lint4jPlugin.getDefault().getResourceBundle();
		try {
			// Both a missing bundle and a missing key return the key itself.
			return (bundle != null) ? bundle.getString(key) : key;
		}
		catch (MissingResourceException e) {
			return key;
		}
	}
	
	
	/** 
	 * Returns the plugin's resource bundle
	 * @return ResourceBundle
	 */
	public ResourceBundle getResourceBundle() {
		try {
			// Loaded on first use; when the bundle is missing the field stays null, so every later
			// call tries to load it again.
			if (resourceBundle == null) {
				resourceBundle = ResourceBundle.getBundle("com.ixvevel.lint4j.core.Lint4jPluginResources");
			}
		} 
		catch (MissingResourceException e) {
			resourceBundle = null;
		}
		return resourceBundle;
	}

	
	/**
	 * Logs an {@link Exception} when there is an error.
	 * @param e {@link Exception} to log
	 * @param message Message describing why we're logging the exception.
	 */
	public void logException(Exception e, String message) {
		logMessage(IStatus.ERROR, message, e);
	}

	
	/**
	 * Logs an error
	 * @param message Error message
	 */
	public void logError(String message) {
		logMessage(IStatus.ERROR, message, null);
	}

	/**
	 * Logs a warning
	 * @param message Warning message
	 */
	public void logWarning(String message) {
		logMessage(IStatus.WARNING, message, null);
	}

	/** 
	 * Logs an information message
	 * @param message Information message
	 */
	public void logInfo(String message) {
		logMessage(IStatus.INFO, message, null);
	}

	
	/**
	 * Logs a message.
	 * @param severity Severity
	 * @param message Message
	 * @param e An {@link Exception} or null
	 */	
	private void logMessage(int severity, String message, Exception e) {
		// In debug mode the message is also printed to stderr; every severity other than ERROR
		// gets the label Warning.
		if (DEBUG) {
			String what = severity == IStatus.ERROR ? 
					(e != null ? "Exception" : "Error") : 
					"Warning";
			System.err.println(what + " in Lint4j plugin: " + message);
			if (e != null) {
				e.printStackTrace();
			}
		}
		// Always written to the plug-in log, whether DEBUG is set or not, with code 0.
		IStatus status = new Status(severity, PLUGIN_ID, 0, message, e);
		getLog().log(status);
	}


	/**
	 * Gets the service information for the plug-in Exception.
	 * @param exception Exception caught
	 * @return MultiStatus object
	 */
	public MultiStatus getServiceInfo(CoreException exception) {
		Bundle bundle = getBundle();
		String symbolicName = bundle.getSymbolicName();
		// All three manifest headers must be present, because calling toString on a missing one
		// throws.
		String bundleName = bundle.getHeaders().get(Constants.BUNDLE_NAME).toString();
		String bundleVendor = bundle.getHeaders().get(Constants.BUNDLE_VENDOR).toString();
		String bundleVersion = bundle.getHeaders().get(Constants.BUNDLE_VERSION).toString();
		
		// Each child status takes the exception's own severity, so the whole group reports at one
		// level.
		MultiStatus vitalInfoStatus = new MultiStatus(symbolicName, exception.getStatus()
				.getSeverity(), exception.getMessage(), exception);
		vitalInfoStatus.add(createStatus(exception.getStatus().getSeverity(), "Plug-in Vendor: "
				+ bundleVendor));
		vitalInfoStatus.add(createStatus(exception.getStatus().getSeverity(), "Plug-in Name: "
				+ bundleName));
		vitalInfoStatus.add(createStatus(exception.getStatus().getSeverity(), "Plug-in ID: "
				+ symbolicName));
		vitalInfoStatus.add(createStatus(exception.getStatus().getSeverity(), "Version: "
				+ bundleVersion));
		return vitalInfoStatus;
	}


	/**
	 * Creates a plug-in status
	 * @param severity Severity
	 * @param msg Message
	 * @return Status object
	 */
	protected Status createStatus(int severity, String msg) {
		Status status = new Status(severity, getBundle().getSymbolicName(), 0, msg, null);
		return status;
	}
	

	/** 
	 * Gets the user preferences file 
	 * @param project IProject
	 * @return IFile instance
	 */
	public static IFile getUserPreferencesFile(IProject project) {
		// The file sits at the project root and may not exist.
		return project.getFile(".lint4jprefs");
	}
    
	
	/**
	 * Compatible Java Runtime Engine
	 * @param project IjavaProject
	 * @return true if compatible JRE vesion. Otherwise, false
	 */
	public static boolean isCompatibleJre(IJavaProject project){
		//check version.
		String jdkVersion = project.getOption(JavaCore.COMPILER_SOURCE, true);
		// Only a source level of exactly 1.5 counts as incompatible; every other level, including
		// higher ones, returns true.
		return !jdkVersion.equals(JavaCore.VERSION_1_5);
	}
	
	
	/**
	 * Obtain plugin version.
	 * @return String
	 */
	public String getVersion(){
		Bundle bundle = getBundle();
		String bundleVersion = bundle.getHeaders().get(Constants.BUNDLE_VERSION).toString();
		return bundleVersion;
	}
}
