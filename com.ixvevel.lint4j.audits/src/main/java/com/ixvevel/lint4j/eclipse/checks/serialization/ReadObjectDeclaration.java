/*
 * Checks methods named by Util.OBJECTINPUTSTREAM_READOBJECT_METHOD that take exactly one parameter
 * and are declared in a Serializable class. Three things are checked separately: the method is
 * private, its return type is void, and its parameter is exactly ObjectInputStream. Each failing
 * check adds its own warning, so one method can get up to three. Methods with another parameter
 * count are skipped entirely.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;

public class ReadObjectDeclaration extends FixProvider {
	public boolean visit(MethodDeclaration node) {
		if (Util.OBJECTINPUTSTREAM_READOBJECT_METHOD.equals(node.getName().getFullyQualifiedName()) 
				&& node.parameters().size() == 1 ) {
			IMethodBinding methodbinding = node.resolveBinding();
			ITypeBinding typebinding = methodbinding.getDeclaringClass();
			ITypeBinding ser = null;
			ITypeBinding objectinputstream = null;
			try {
				ser = ctx.resolveType(Util.JAVA_IO_SERIALIZABLE);
				objectinputstream = ctx.resolveType(Util.JAVA_IO_OBJECTINPUTSTREAM);
			} catch (JavaModelException e) {
				Lint4jPlugin.getDefault().logException(e, "java.io.Serializable could not be resolved");
			}
			if (Util.isImplementationOf(typebinding, ser)) {
				//Not private?
				if (!Modifier.isPrivate(node.getModifiers())) {
					String str = group.getString(getId() + ".message.notprivate");
					generateWarning(node, str);
				}
				//Not void?
				ITypeBinding rettype = methodbinding.getReturnType();
				// void is a primitive whose name is "void"; e.g. an Object return fails the first
				// test and an int return fails the second, and both are reported.
				if (!rettype.isPrimitive() || !"void".equals(rettype.getName())) {
					String str = group.getString(getId() + ".message.notvoid");
					generateWarning(node, str);
				}
				//Wrong parameter?
				ITypeBinding arg0 = methodbinding.getParameterTypes()[0];
				// isEqualTo needs the same type, so a parameter that is a subclass of
				// ObjectInputStream is also reported.
				if (!arg0.isEqualTo(objectinputstream)) {
					String str = group.getString(getId() + ".message.wrongArgumentType");
					generateWarning(node, str);
				}
			}
		}
		return super.visit(node);
	}
	
	public String getId() {
		return SerializationGroup.ReadObjectDeclaration;
	}
}
