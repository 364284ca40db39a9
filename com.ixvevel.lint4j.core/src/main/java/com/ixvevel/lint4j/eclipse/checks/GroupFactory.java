/*
 * Finds the audit groups contributed to the plug-in's "audits" extension point and answers
 * questions across all of them. getGroups scans the registry once, creates the class of each
 * auditGroup element, and caches the groups in a static unmodifiable list. The other methods loop
 * over that list in registration order, either joining every group's ids or passing each id to the
 * first group whose handles accepts it.
 */
package com.ixvevel.lint4j.eclipse.checks;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

public class GroupFactory {
	/**
	 * Null until the first getGroups call; after that the registry is not scanned again, so groups
	 * contributed later are not seen.
	 */
	private static List groups;

	public static List getGroups() {
		// Do we already have an answer? Then return that.
		if (groups != null) {
			return groups;
		}

		IExtension[] extensions = Platform.getExtensionRegistry()
				.getExtensionPoint(Lint4jPlugin.PLUGIN_ID, "audits").getExtensions();
		groups = new ArrayList();
		for (int i = 0; i < extensions.length; i++) {
			IExtension extension = extensions[i];
			IConfigurationElement[] configElements = extension
					.getConfigurationElements();
			for (int j = 0; j < configElements.length; j++) {
				IConfigurationElement element = configElements[j];
				IGroup group = parseAudit(element);
				if (group != null) {
					groups.add(group);
				}
			}
		}
		// Even an empty list is cached, since only null starts a scan.
		groups = Collections.unmodifiableList(groups);
		return groups;
	}

	private static IGroup parseAudit(IConfigurationElement element) {
		// Elements with any other name are ignored.
		if (!element.getName().equals("auditGroup")) {
			return null;
		}
		IGroup group = null;
		try {
			group = (IGroup) element.createExecutableExtension("class");
		} catch (Exception e) {
			Lint4jPlugin.getDefault().logException(e,
					"Error loading class for auditGroup");
		}
		return group;
	}

	public static List getAuditIds(InitContext ctx) {
		List result = new ArrayList();
		for (Iterator iter = getGroups().iterator(); iter.hasNext();) {
			IGroup group = (IGroup) iter.next();
			result.addAll(group.getAuditIds(ctx));
		}
		return result;
	}

	public static List getDefaultAuditIds(InitContext ctx) {
		List result = new ArrayList();
		for (Iterator iter = getGroups().iterator(); iter.hasNext();) {
			IGroup group = (IGroup) iter.next();
			result.addAll(group.getDefaultAuditIds(ctx));
		}
		return result;
	}

	public static List getFixIds(InitContext ctx) {
		List result = new ArrayList();
		for (Iterator iter = getGroups().iterator(); iter.hasNext();) {
			IGroup group = (IGroup) iter.next();
			result.addAll(group.getFixIds(ctx));
		}
		return result;
	}

	/**
	 * given a config ID, return it's matching description. This just walks over
	 * the known groups, and asks them.
	 */
	public static String getDescriptionFor(Object id) {
		for (Iterator iter = getGroups().iterator(); iter.hasNext();) {
			IGroup group = (IGroup) iter.next();
			// Only the first group that handles the id answers, even when a later group also
			// handles it.
			if (group.handles(id)) {
				String description = group.getDescriptionFor(id);
				return description;
			}
		}
		return "Nothing known about " + id;
	}

	public static List createProviders(InitContext ctx, List ids) {
		List result = new ArrayList();
		// Reused for every id: the id is added, passed to its group as a one-element list, then
		// removed. E.g. ids [a, b] both handled by group G call G.createProviders with [a], then
		// with [b]; an id no group handles adds nothing.
		List arglist = new ArrayList();
		for (Iterator iter = ids.iterator(); iter.hasNext();) {
			Object id = iter.next();

			// find group that can service this.
			for (Iterator iter2 = getGroups().iterator(); iter2.hasNext();) {
				IGroup group = (IGroup) iter2.next();
				if (group.handles(id)) {
					arglist.add(id);
					result.addAll(group.createProviders(ctx, arglist));
					arglist.remove(id);
					break;
				}
			}

		}
		return result;
	}
}
