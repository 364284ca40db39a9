/*
 * Audit and fix for the serialVersionUID field of a type that can be assigned to
 * java.io.Serializable. FieldSelector finds the field by the name from getFieldName and uses
 * evaluateFieldMatch to decide whether it is wrongly declared. The warning is attached to the
 * fragment, and the fix rewrites the field's modifiers through the context's rewrite.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.audits.RewriteUtilities;
import com.ixvevel.lint4j.eclipse.checks.FieldSelector;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class SerialVersionUid extends FieldSelector {
	
	protected void performRefactoring(FieldDeclaration fieldDecl, VariableDeclarationFragment fragment) {
		int modifiers = fieldDecl.getModifiers();
		// The field ends up with exactly private static final, whatever modifiers it declared
		// before.
		modifiers = Modifier.FINAL | Modifier.STATIC | Modifier.PRIVATE;
		RewriteUtilities.assignFieldModifiers(fieldDecl, getCtx().getRewrite(), modifiers, null);
	}
	
	protected void generateWarning(FieldDeclaration fieldDecl, VariableDeclarationFragment fragment) {
		generateWarning(fragment);
	}
	
	protected boolean evaluateFieldMatch(FieldDeclaration fieldDecl, VariableDeclarationFragment fragment) {
		ASTNode containingType = fieldDecl.getParent();
		// Only fields declared directly in a class or interface body are considered; other parents
		// yield no match.
		if (containingType.getNodeType() == ASTNode.TYPE_DECLARATION) {
			 TypeDeclaration typedecl = (TypeDeclaration)containingType;
			 //is serializable?
			ITypeBinding serializabletb  = fieldDecl.getAST().resolveWellKnownType(Util.JAVA_IO_SERIALIZABLE);
			if (typedecl.resolveBinding().isAssignmentCompatible(serializabletb)) {
				 int modifiers = fieldDecl.getModifiers();
				 // Matches when any of final, private or static is missing; e.g. "public static
				 // final long serialVersionUID" matches because it is not private.
				 return !Modifier.isFinal(modifiers) || !Modifier.isPrivate(modifiers) || !Modifier.isStatic(modifiers);
			}
		}
		return false;
	}    
	
	protected String getFieldName() {
		return Util.SERIAL_VERSION_UID;
	}

	public String getId() {
		return SerializationGroup.WrongSerialVersionUID;
	}
}
