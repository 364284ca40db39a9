/*
 * Finds serializable classes whose nearest non-serializable ancestor has no no-argument
 * constructor, and names that ancestor in the warning. If resolving java.io.Serializable fails,
 * the error is logged and the check goes on with a null interface binding.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import java.text.MessageFormat;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.TypeDeclaration;

public class NoDefaultConstructor extends FixProvider {
    public boolean visit(TypeDeclaration node) {
        ITypeBinding newclass = node.resolveBinding();
        ITypeBinding serialinterface = null;
        ITypeBinding current;
        try {
            serialinterface = ctx.resolveType(Util.JAVA_IO_SERIALIZABLE);
        }catch(JavaModelException e) {
            Lint4jPlugin.getDefault().logException(e, "Failed to look up java.io.Serializable");
        }
        if (!node.isInterface() && Util.isSerializable(newclass,serialinterface)) {
            // Example: for C extends B implements Serializable, with B not serializable, the walk
            // stops at B and B alone is checked for a default constructor.
            current = newclass;
            //Walk up to the first superclass that is not serializable
            while (current != null && Util.isSerializable(current,serialinterface)) {
                current = current.getSuperclass();
            }
            // If the walk runs past the top of the hierarchy, current is null and nothing is
            // reported.
            if (current != null && Util.getDefaultConstructor(current) == null) {
                //complain
                String str = group.getString(getId() + ".message");
                // The {0} placeholder in the message is filled with the simple name of the
                // ancestor that was found.
                generateWarning(node,MessageFormat.format(str, new String[] {current.getName()}));
            }
        }
        return super.visit(node);
    }

    public String getId() {

        return SerializationGroup.NoDefaultConstructor;
    }
}
