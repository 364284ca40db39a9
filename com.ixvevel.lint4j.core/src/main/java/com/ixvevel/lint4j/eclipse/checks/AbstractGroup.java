/*
 * Serves a group's texts and builds its checks from string keys made of a check id plus a suffix
 * (.description, .message, .defaultEnabled, .class). Keys are looked up through getString, which
 * subclasses supply along with getId, getAuditIds and getBundle. createProviders loads each named
 * class from the subclass's bundle and links every new provider back to this group.
 */
package com.ixvevel.lint4j.eclipse.checks;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.osgi.framework.Bundle;

public abstract class AbstractGroup implements IGroup {

	protected ResourceBundle RESOURCE_BUNDLE;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixvevel.lint4j.eclipse.checks.IGroup#getDescription()
	 */
	public String getDescription() {
		return getString(getId() + ".description");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixvevel.lint4j.eclipse.checks.IGroup#getDescriptionFor(java.lang.Object)
	 */
	public String getDescriptionFor(Object checkid) {
		String key = checkid + ".description";
		String msg = getString(key);
		return msg;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixvevel.lint4j.eclipse.checks.IGroup#getMessageFor(java.lang.Object)
	 */
	public String getMessageFor(Object checkid) {
		String key = checkid + ".message";
		String msg = getString(key);
		return msg;
	}

	public List getDefaultAuditIds(InitContext ctx) {
		List audits = getAuditIds(ctx);
		List result = new ArrayList();
		Iterator iter = audits.iterator();
		while (iter.hasNext()) {
			Object audit = iter.next();
			String msg = getString(audit + ".defaultEnabled");
			// Boolean.valueOf is true only for "true" in any letter case, so a missing value,
			// "yes" or "1" leaves the audit off by default.
			if (Boolean.valueOf(msg).booleanValue()) {
				result.add(audit);
			}
		}
		return result;
	}

	public abstract Bundle getBundle();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixvevel.lint4j.eclipse.checks.IGroup#createProviders(com.ixvevel.lint4j.eclipse.checks.InitContext, java.util.List)
	 */
	public List createProviders(InitContext ctx, List ids) {
		List result = new ArrayList();

		Iterator iter = ids.iterator();
		while (iter.hasNext()) {
			Object checkid = iter.next();
			String clzname = getString(checkid + ".class");
			try {
				// Loading goes through getBundle, so the check class must be visible to that
				// bundle and have an accessible no-argument constructor.
				Class clz = getBundle().loadClass(clzname);
				Object value = clz.newInstance();
				FixProvider provider = (FixProvider) value;
				provider.setGroup(this);
				result.add(provider);
			} catch (ClassNotFoundException e) {
				Lint4jPlugin.getDefault().logException(e,
						"Could not find class " + clzname);
			} catch (InstantiationException e) {
				Lint4jPlugin.getDefault().logException(e,
						"Error instantiating class " + clzname);
			} catch (IllegalAccessException e) {
				Lint4jPlugin.getDefault().logException(e, clzname);
			}
		}
		return result;
	}

}
