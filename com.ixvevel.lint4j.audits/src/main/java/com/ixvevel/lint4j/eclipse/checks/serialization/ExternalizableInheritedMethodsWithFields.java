/*
 * Warns on any non-interface class that implements java.io.Externalizable but whose own
 * declaration lacks a method named writeExternal, one named readExternal, or both. Only the method
 * names are compared, so parameter lists and return types are ignored, and methods inherited from
 * a superclass do not count. If the Externalizable type cannot be resolved, the exception is
 * logged and the class is not reported.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class ExternalizableInheritedMethodsWithFields extends FixProvider {
	public boolean visit(TypeDeclaration node) {
		ITypeBinding declaringtype = node.resolveBinding();
		if (!node.isInterface()) {
		    //Check the methods
		    try {
				ITypeBinding ext = ctx.resolveType(Util.JAVA_IO_EXTERNALIZABLE);
				if (Util.isImplementationOf(declaringtype, ext)) {
					MethodDeclaration[] methods = node.getMethods();
					// Both flags must be true to stay silent; a class that declares only
					// readExternal still gets one warning.
					boolean hasRE = false;
					boolean hasWE = false;
					for (int i=0; i<methods.length; i++) {
						MethodDeclaration method = methods[i];
						String mname = method.getName().getIdentifier();
						if (mname.equals("writeExternal")) {
							hasWE = true;
						} else if (mname.equals("readExternal")) {
							hasRE = true;
						}
					}
					if (!hasRE || !hasWE) {
						generateWarning(node);
					}
				}
			} catch (JavaModelException e) {
				Lint4jPlugin.getDefault().logException(e, "Failed to look up java.io.Externalizable");
			}
		}
		return super.visit(node);
	}
	
	public String getId() {
		return SerializationGroup.ExternalizableInheritedMethodsWithFields;
	}
}
