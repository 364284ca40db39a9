/*
 * Registers the ids of the serialization audits and fixes and supplies their message strings. Each
 * audit class's getId returns one of these constants, and the group answers handles for any id
 * present in either list. Message text for keys such as
 * "SerializationGroup.audit5.message.notprivate" comes from a bundle named after this package plus
 * ".messages", loaded on first use and cached.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.audits.AuditsPlugin;
import com.ixvevel.lint4j.eclipse.checks.AbstractGroup;
import com.ixvevel.lint4j.eclipse.checks.InitContext;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.osgi.framework.Bundle;

public class SerializationGroup extends AbstractGroup {
	static final String groupid = "SerializationGroup";
	  
	/**
	 * The audit id constants below repeat the group id plus ".audit" and a number rather than
	 * using this field.
	 */
	static final String audit = groupid + ".audit";
	  
	static final String fix = groupid + ".fix";
	
	/**
	 * Each id is the group id plus ".auditN"; e.g. this one is "SerializationGroup.audit1".
	 */
	static final String WrongSerialVersionUID = groupid + ".audit1";
	static final String WrongSerialPersistentFields = groupid + ".audit2";
	static final String WriteObjectOnNonSerializableType = groupid + ".audit3";
	static final String WriteObjectDeclaration = groupid + ".audit4";
	static final String ReadObjectDeclaration = groupid + ".audit5";
	static final String ExternalizableNoDefaultConstructor = groupid + ".audit6";
	static final String ReadResolveDeclaration = groupid + ".audit7";
	
	static final String WriteReplaceDeclaration = groupid + ".audit8";
	static final String NonSerializablePersistentFields = groupid + ".audit9";
	static final String NoDefaultConstructor = groupid + ".audit10";
	static final String ExternalizableInheritedMethodsWithFields = groupid + ".audit11";

	/**
	 * Fix ids add a number directly to the fix prefix, e.g. "SerializationGroup.fix1".
	 */
	static final String FixWrongSerialVersionUID = fix + "1";
	static final String FixWrongSerialPersistentFields = fix + "2";
	
	private List fixids;
	private List audits = new ArrayList();
	
	public SerializationGroup() {
		fixids = new ArrayList();
		
		// The ids are added in audit number order, one through eleven.
		audits.add(WrongSerialVersionUID);
		audits.add(WrongSerialPersistentFields);
		audits.add(WriteObjectOnNonSerializableType);
		audits.add(WriteObjectDeclaration);
		audits.add(ReadObjectDeclaration);
		audits.add(ExternalizableNoDefaultConstructor);
		audits.add(ReadResolveDeclaration);
		audits.add(WriteReplaceDeclaration);
		audits.add(NonSerializablePersistentFields);
		audits.add(NoDefaultConstructor);
		audits.add(ExternalizableInheritedMethodsWithFields);
		
		fixids.add(FixWrongSerialVersionUID);
		fixids.add(FixWrongSerialPersistentFields);
	}
	
	public String getId() {
		return groupid;
	}

	/**
	 * The context argument is ignored, and the same list is returned on every call.
	 */
	public List getAuditIds(InitContext ctx) {
		return audits;
	}

	public List getFixIds(InitContext ctx) {
		return fixids;
	}
	
	public boolean handles(Object id) {
		// Membership uses equals, so any string equal to a registered id is handled.
		if (audits.contains(id) || fixids.contains(id))
			return true;
		return false;
	}

	public Bundle getBundle() {
		return AuditsPlugin.getDefault().getBundle();
	}
	  
	public String getString(String key) {
		try {
			// The bundle is looked up only while the cached field is null; later calls reuse it.
			if (RESOURCE_BUNDLE == null) {
			    String name = getClass().getPackage().getName() + ".messages";
				RESOURCE_BUNDLE = ResourceBundle.getBundle(name);
			}
			String result = RESOURCE_BUNDLE.getString(key);
			return result;
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, e.g.
			// "!SerializationGroup.audit5.message.notvoid!", so missing text shows in the warning
			// rather than failing.
			return '!' + key + '!';
		}
  	}
}
