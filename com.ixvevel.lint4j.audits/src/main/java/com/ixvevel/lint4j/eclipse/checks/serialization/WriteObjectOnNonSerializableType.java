package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * Warns on writeObject or writeUnshared calls whose single argument is statically typed as
 * non-serializable.
 */
public class WriteObjectOnNonSerializableType extends FixProvider {
	private static final String WRITEUNSHARED_METHOD_NAME = "writeUnshared";

	public boolean visit(MethodInvocation node) {
		String methodname = node.getName().toString();
		if ((Util.OBJECTOUTPUTSTREAM_WRITEOBJECT_METHOD.equals(methodname) || WRITEUNSHARED_METHOD_NAME.equals(methodname)) 
				&& node.arguments().size() == 1) {
			//Called on ObjectOutputStream?
			Expression calledOn = node.getExpression();
			// Unqualified calls have no receiver expression and are skipped.
			if (calledOn != null) {
				ITypeBinding calledontype = calledOn.resolveTypeBinding();
				//What type are we called on? A receiver that cannot be resolved is skipped.
				if (calledontype != null && Util.JAVA_IO_OBJECTOUTPUTSTREAM.equals(calledontype.getQualifiedName())) {
					//Get the argument and its type
					Expression argument = (Expression)node.arguments().get(0);
					ITypeBinding argumenttype = argument.resolveTypeBinding();
						
					//Get the component type in case of arrays
					if (argumenttype != null && argumenttype.isArray()) {
						// For arrays the element type is tested, because an array is serializable
						// whenever its elements are.
						argumenttype = argumenttype.getElementType();
					}
					
					//Primitives and null are ok, and so is an argument whose type cannot be resolved
					if (argumenttype == null || argumenttype.isPrimitive() || argument.getNodeType() == ASTNode.NULL_LITERAL) {
						//OK
					} else {
						//Does the object support serialization?
						try {
							ITypeBinding serializable = ctx.resolveType(Util.JAVA_IO_SERIALIZABLE);
							if (!Util.isImplementationOf(argumenttype,serializable)) {
								generateWarning(argument);
							}
						} catch (JavaModelException e) {
							Lint4jPlugin.getDefault().logException(e, "Failed to lookup java.io.Serializable");
						}
					}
				}
			}
		}
		return super.visit(node);
	}
	
	public String getId() {
		return SerializationGroup.WriteObjectOnNonSerializableType;
	}
}
