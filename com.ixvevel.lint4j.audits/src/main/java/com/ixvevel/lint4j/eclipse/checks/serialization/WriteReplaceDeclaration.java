/*
 * Checks methods named by Util.WRITEREPLACE_METHOD in classes that implement Serializable or
 * Externalizable. A method that takes any parameters gets one warning, and a return type whose
 * qualified name is not java.lang.Object gets another. Any parameter count is accepted when
 * selecting the method, so every method of that name in such a class is examined.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;

public class WriteReplaceDeclaration extends FixProvider {
	
	public boolean visit(MethodDeclaration node) {
		if (Util.WRITEREPLACE_METHOD.equals(node.getName().getFullyQualifiedName())) {
			IMethodBinding methodbinding = node.resolveBinding();
			ITypeBinding typebinding = methodbinding.getDeclaringClass();
			ITypeBinding ser = null;
			ITypeBinding ext = null;
			try {
				ser = ctx.resolveType(Util.JAVA_IO_SERIALIZABLE);
				ext = ctx.resolveType(Util.JAVA_IO_EXTERNALIZABLE);
			} catch (JavaModelException e) {
				Lint4jPlugin.getDefault().logException(e, "java.io.Serializable could not be found");
			}
			if (Util.isImplementationOf(typebinding, ser) || Util.isImplementationOf(typebinding, ext)) {
				//Have parameters?
				int params = node.parameters().size();
				if (params>0) {
					String str = group.getString(getId() + ".message.hasArgs");
					generateWarning(node, str);
				}
				//Not Object?
				ITypeBinding rettype = methodbinding.getReturnType();
				// Matching is by qualified name only; e.g. a return type of java.io.Serializable
				// differs and is reported.
				if (!Util.JAVA_LANG_OBJECT.equals(rettype.getQualifiedName())) {
					String str = group.getString(getId() + ".message.wrongReturnType");
					generateWarning(node, str);
				}
			}
		}
		return super.visit(node);
	}
	
	public String getId() {
		return SerializationGroup.WriteReplaceDeclaration;
	}
}
