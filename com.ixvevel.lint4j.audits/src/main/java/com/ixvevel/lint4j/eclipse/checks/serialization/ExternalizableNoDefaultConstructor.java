/*
 * Checks that every non-interface class implementing java.io.Externalizable has a public
 * no-argument constructor. It picks one of two messages: one when such a constructor exists but is
 * not public, one when Util finds none. A lookup failure for Externalizable is logged and the
 * class is skipped.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class ExternalizableNoDefaultConstructor extends FixProvider {
	public boolean visit(TypeDeclaration node) {
		ITypeBinding declaringtype = node.resolveBinding();
		if (!node.isInterface()) {
		    //Check the ctor
		    try {
				ITypeBinding ext = ctx.resolveType(Util.JAVA_IO_EXTERNALIZABLE);
				if (Util.isImplementationOf(declaringtype, ext)) {
					IMethodBinding defa = Util.getDefaultConstructor(declaringtype);
					if (defa != null) {
						if (!Modifier.isPublic(defa.getModifiers())) {
							// The message key is built from the audit id, e.g.
							// "SerializationGroup.audit6.message.notpublic".
							String str = group.getString(getId() + ".message.notpublic");
							generateWarning(node, str);
						}
					} else {
						//Complain!
						String str = group.getString(getId() + ".message.noconstructor");
						generateWarning(node, str);
					}
				}
			} catch (JavaModelException e) {
				Lint4jPlugin.getDefault().logException(e, "Failed to lookup java.io.Externalizable");
			}
		}
		return super.visit(node);
	}
	
	public String getId() {
		return SerializationGroup.ExternalizableNoDefaultConstructor;
	}
}
