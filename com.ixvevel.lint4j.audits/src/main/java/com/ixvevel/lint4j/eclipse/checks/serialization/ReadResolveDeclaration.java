/*
 * Checks methods named by Util.READRESOLVE_METHOD in classes that implement Serializable or
 * Externalizable. A warning is raised if the method takes any parameters, and a separate one if
 * its return type's qualified name differs from java.lang.Object. The parameter count is not used
 * to select the method, so readResolve(int) is examined and reported.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;

public class ReadResolveDeclaration  extends FixProvider {
	public boolean visit(MethodDeclaration node) {
		if (Util.READRESOLVE_METHOD.equals(node.getName().getFullyQualifiedName())) {
			IMethodBinding methodbinding = node.resolveBinding();
			ITypeBinding typebinding = methodbinding.getDeclaringClass();
			ITypeBinding ser = null;
			ITypeBinding ext = null;
			try {
				ser = ctx.resolveType(Util.JAVA_IO_SERIALIZABLE);
				ext = ctx.resolveType(Util.JAVA_IO_EXTERNALIZABLE);
			} catch (JavaModelException e) {
				Lint4jPlugin.getDefault().logException(e, "java.io.Serializable could not be resolved");
			}
			if (Util.isImplementationOf(typebinding, ser) || Util.isImplementationOf(typebinding, ext)) {
				//Has parameters?
				int params = node.parameters().size();
				if (params>0) {
					String str = group.getString(getId() + ".message.hasArgs");
					generateWarning(node, str);
				}
				//Not Object?
				ITypeBinding rettype = methodbinding.getReturnType();
				// Comparing qualified names means a narrower return type, such as the declaring
				// class itself, is reported too.
				if (!Util.JAVA_LANG_OBJECT.equals(rettype.getQualifiedName())) {
					String str = group.getString(getId() + ".message.wrongReturnType");
					generateWarning(node, str);
				}
			}
		}
		return super.visit(node);
	}
	
	public String getId() {
		return SerializationGroup.ReadResolveDeclaration;
	}
}
