/*
 * Stores and reads per-resource lint settings as Eclipse resource properties keyed under the
 * plugin id. Most settings are persistent string properties: setters write Boolean.toString or
 * Integer.toString, and getters parse the stored text, falling back to a string default when
 * nothing is stored. The Java 5 warning-shown flag is instead a session property holding a
 * Boolean. On CoreException the boolean and severity accessors log through the plugin's service
 * status and carry on, getters returning false or, for severity, -1. The enabled-audit list is
 * parsed from an XML configuration file and, when read for a project, cached on it as a session
 * property.
 */
package com.ixvevel.lint4j.eclipse.properties;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.ConfigurationPersistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Utility class to access resource specific properties.
 */
public class ResourceProperties {
    /**
     * Keys under the "com.ixvevel.lint4j.core" qualifier. Persistent values survive restarts, so
     * renaming a local name orphans stored settings. IGNORE_TYPE_PROPERTY is stored as
     * "IGNORE_PACKAGE".
     */
    private static final QualifiedName IGNORE_TYPE_PROPERTY;

    private static final QualifiedName EXACT_WARNING_PROPERTY;
    private static final QualifiedName SEVERITY_LEVEL_PROPERTY;

    /**
     * Session property: its Boolean lives only in memory and is not kept across workbench
     * restarts, unlike JAVA5_WARNING_DISABLED_PROPERTY, which is persistent.
     */
    private static final QualifiedName JAVA5_WARNING_SHOWN_PROPERTY;
    private static final QualifiedName JAVA5_WARNING_DISABLED_PROPERTY;

    private static final QualifiedName SKIP_DERIVED_PROPERTY;
    private static final QualifiedName SKIP_INSYNC_PROPERTY;
    private static final QualifiedName SKIP_RO_PROPERTY;
    /**
     * Session property holding the List last loaded by getEnabledAudits(IProject).
     */
    private static final QualifiedName ENABLED_AUDITS;

    /**
     * Defaults are kept as strings and parsed the same way as stored values, so an unset severity
     * reads as the integer 3.
     */
    private static final String SEVERITY_LEVEL_PROPERTY_DEFAULT = "3";
    private static final String EXACT_WARNING_PROPERTY_DEFAULT = "false";
    private static final String IGNORE_TYPE_PROPERTY_DEFAULT = "false";
    private static final String JAVA5_WARNING_DISABLED_DEFAULT = "false";
    /**
     * A Boolean and not a string because session properties hold objects and this one is read back
     * with a cast.
     */
    private static final Boolean JAVA5_WARNING_SHOWN_PROPERTY_DEFAULT = Boolean.FALSE;

    private static final String SKIP_DERIVED_PROPERTY_DEFAULT = "false";
    private static final String SKIP_INSYNC_PROPERTY_DEFAULT = "false";
    private static final String SKIP_RO_PROPERTY_DEFAULT = "false";

    static {
        SEVERITY_LEVEL_PROPERTY = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "SEVERITY_LEVEL_PROPERTY");
        EXACT_WARNING_PROPERTY = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "EXACT_WARNING_PROPERTY");
        IGNORE_TYPE_PROPERTY = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "IGNORE_PACKAGE");
        JAVA5_WARNING_SHOWN_PROPERTY = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "JAVA5_WARNING_SHOWN");
        JAVA5_WARNING_DISABLED_PROPERTY = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "JAVA5_WARNING_DISABLED");
        SKIP_DERIVED_PROPERTY = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "SKIP_DERIVED_PROPERTY");
        SKIP_INSYNC_PROPERTY = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "SKIP_INSYNC_PROPERTY");
        SKIP_RO_PROPERTY = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "SKIP_RO_PROPERTY");
        ENABLED_AUDITS = new QualifiedName(Lint4jPlugin.PLUGIN_ID, "ENABLED_AUDITS_PROPERTY");
    }

    private ResourceProperties() {
        super();
    }

    public static boolean skipReadOnly(IResource resource) {
        try {
            // Boolean.valueOf ignores case and reads any text other than true as false, so a
            // stored TRUE returns true and a stored yes returns false.
            String value = resource.getPersistentProperty(SKIP_RO_PROPERTY);
            if (value == null) {
                value = SKIP_RO_PROPERTY_DEFAULT;
            }
            return Boolean.valueOf(value).booleanValue();
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
            // On failure the resource is reported as not skipped.
            return false;
        }
    }

    public static void setSkipReadOnly(IResource resource, boolean value) {
        try {
            // Writes true or false as text, the form the matching getter parses.
            resource.setPersistentProperty(SKIP_RO_PROPERTY, Boolean.toString(value));
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

    public static boolean skipDerived(IResource resource) {
        try {
            String value = resource.getPersistentProperty(SKIP_DERIVED_PROPERTY);
            if (value == null) {
                value = SKIP_DERIVED_PROPERTY_DEFAULT;
            }
            return Boolean.valueOf(value).booleanValue();
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
            return false;
        }
    }

    public static void setSkipDerived(IResource resource, boolean value) {
        try {
            resource.setPersistentProperty(SKIP_DERIVED_PROPERTY, Boolean.toString(value));
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

    public static boolean skipInSync(IResource resource) {
        try {
            String value = resource.getPersistentProperty(SKIP_INSYNC_PROPERTY);
            if (value == null) {
                value = SKIP_INSYNC_PROPERTY_DEFAULT;
            }
            return Boolean.valueOf(value).booleanValue();
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
            return false;
        }
    }

    public static void setSkipInSync(IResource resource, boolean value) {
        try {
            resource.setPersistentProperty(SKIP_INSYNC_PROPERTY, Boolean.toString(value));
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

    public static boolean ignoreResourceInAudit(IResource resource) {
        try {
            String value = resource.getPersistentProperty(IGNORE_TYPE_PROPERTY);
            if (value == null) {
                value = IGNORE_TYPE_PROPERTY_DEFAULT;
            }
            // Both an absent value and an unreadable one yield false, so in either case the
            // resource takes part in the audit.
            return Boolean.valueOf(value).booleanValue();
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
            return false;
        }
    }

    public static void setIgnoreResourceInAudit(IResource resource, boolean value) {
        try {
            resource.setPersistentProperty(IGNORE_TYPE_PROPERTY, Boolean.toString(value));
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

    public static boolean getExactWarningProperty(IResource resource) {
        try {
            String value = resource.getPersistentProperty(EXACT_WARNING_PROPERTY);
            if (value == null) {
                value = EXACT_WARNING_PROPERTY_DEFAULT;
            }
            // Same parsing as skipReadOnly: only a stored true, in any letter case, returns true.
            return Boolean.valueOf(value).booleanValue();
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
            return false;
        }
    }

    public static void setExactWarningProperty(IResource resource, boolean value) {
        try {
            resource.setPersistentProperty(EXACT_WARNING_PROPERTY, Boolean.toString(value));
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

    public static int getSeverityLevel(IResource resource) {
        try {
            String value = resource.getPersistentProperty(SEVERITY_LEVEL_PROPERTY);
            if (value == null) {
                value = SEVERITY_LEVEL_PROPERTY_DEFAULT;
            }
            // A missing value parses the default 3; a CoreException instead returns -1, which no
            // stored or default level produced here equals unless a caller stored it.
            return Integer.valueOf(value).intValue();
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
            return -1;
        }
    }

    public static void setSeverityLevel(IResource resource, int value) {
        try {
            // The level is stored as decimal text so getSeverityLevel can parse it back with
            // Integer.valueOf.
            resource.setPersistentProperty(SEVERITY_LEVEL_PROPERTY, Integer.toString(value));
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

    public static boolean isJava5WarningIgnored(IResource resource) {
        try {
            // Persistent counterpart to the session flag below: a choice to ignore the Java 5
            // warning stays stored with the resource across sessions.
            String value = resource.getPersistentProperty(JAVA5_WARNING_DISABLED_PROPERTY);
            if (value == null) {
                value = JAVA5_WARNING_DISABLED_DEFAULT;
            }
            return Boolean.valueOf(value).booleanValue();
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
            return false;
        }
    }

    public static void setIsJava5WarningIgnored(IResource resource, boolean value) {
        try {
            resource.setPersistentProperty(JAVA5_WARNING_DISABLED_PROPERTY, Boolean.toString(value));
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

    public static boolean isJava5WarningEnabled(IResource resource) {
        try {
            // The cast matches setIsJava5WarningEnabled, which stores a Boolean under this key;
            // nothing stored yields the false default.
            Boolean value = (Boolean) resource.getSessionProperty(JAVA5_WARNING_SHOWN_PROPERTY);
            if (value == null) {
                value = JAVA5_WARNING_SHOWN_PROPERTY_DEFAULT;
            }
            return value.booleanValue();
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
            return false;
        }
    }

    public static void setIsJava5WarningEnabled(IResource resource, boolean value) {
        try {
            // Stored as a Boolean object, not text, to match the cast in isJava5WarningEnabled.
            resource.setSessionProperty(JAVA5_WARNING_SHOWN_PROPERTY, Boolean.valueOf(value));
        } catch (CoreException e) {
            Lint4jPlugin plugin = Lint4jPlugin.getDefault();
            IStatus status = plugin.getServiceInfo(e);
            plugin.getLog().log(status);
        }
    }

    /**
     * Resolves the project's user preferences file through the plugin, loads the enabled checks
     * from it and replaces the ENABLED_AUDITS session property with the result on every call. A
     * missing file throws FileNotFoundException before anything is cached, while parse and read
     * errors cache and return an empty list.
     */
    public static List getEnabledAudits(IProject resource) throws CoreException, FileNotFoundException {
        String filename = Lint4jPlugin.getUserPreferencesFile(resource).getLocation().toString();
        File configFile = new File(filename);       
        List result = getEnabledAudits(configFile);
        resource.setSessionProperty(ENABLED_AUDITS, result);
        return result;
    }

    /**
     * Parse, parser-setup and read errors are logged and leave the empty list in result; a missing
     * file is rethrown to the caller.
     */
    public static List getEnabledAudits(File configFile) throws CoreException, FileNotFoundException {
        Reader is = null;
        List result = new ArrayList();
        try {
        	is = new FileReader(configFile);
        	ConfigurationPersistence manager = new ConfigurationPersistence();
            manager.load(is);
            // Replaces the empty default only once load has returned without an exception.
            result = manager.getEnabledChecks();
        } catch (SAXParseException e) {
        	// SAXParseException is caught ahead of its superclass SAXException; both log the same
        	// message naming the file.
        	Lint4jPlugin.getDefault().logException(e, new StringBuffer("Error parsing ").append(configFile.getName()).toString());
        } catch (SAXException e) {
        	Lint4jPlugin.getDefault().logException(e, new StringBuffer("Error parsing ").append(configFile.getName()).toString());
        } catch (ParserConfigurationException e) {
        	Lint4jPlugin.getDefault().logException(e, "Error creating SAX parser");
        } catch (FileNotFoundException e) {
            // Rethrown because the IOException handler below would otherwise absorb it,
            // FileNotFoundException being a subclass of IOException.
            throw e;
        } catch (IOException e) {
        	Lint4jPlugin.getDefault().logException(e, new StringBuffer("Error reading ").append(configFile.getName()).toString());
        } finally {
            // is stays null when the FileReader constructor failed, so there is nothing to close;
            // a failing close is ignored so it cannot replace the result or an exception already
            // in flight.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        // Either the manager's list or the empty list created at the start.
        return result;
    }
}
