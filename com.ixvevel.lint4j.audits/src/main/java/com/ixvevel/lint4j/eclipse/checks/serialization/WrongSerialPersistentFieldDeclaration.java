package com.ixvevel.lint4j.eclipse.checks.serialization;

public class WrongSerialPersistentFieldDeclaration extends SerialVersionUid {

	@Override
	protected String getFieldName(){
		// Java serialization recognizes this field only by this exact name.
		return "serialPersistentFields";
	}

	@Override
	public String getId(){
		return SerializationGroup.WrongSerialPersistentFields;
	}

}
