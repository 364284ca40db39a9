/*
 * Reuses the inherited SerialVersionUid check, but supplies Util.SERIAL_PERSISTENT_FIELDS as the
 * field name and its own rule id.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

public class WrongSerialPersistentFieldDeclaration extends SerialVersionUid {

	@Override
	protected String getFieldName(){
		return Util.SERIAL_PERSISTENT_FIELDS;
	}

	@Override
	public String getId(){
		return SerializationGroup.WrongSerialPersistentFields;
	}

}
