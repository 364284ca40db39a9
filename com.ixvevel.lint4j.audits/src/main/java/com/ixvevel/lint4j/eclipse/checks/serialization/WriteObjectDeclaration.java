/*
 * Checks methods named by Util.OBJECTOUTPUTSTREAM_WRITEOBJECT_METHOD that take exactly one
 * parameter and are declared in a Serializable class. It mirrors the readObject audit: the method
 * must be private, return void and take exactly ObjectOutputStream, and each failure adds its own
 * warning, so a public int writeObject(Object) gets three. The modifiers come from the syntax
 * node, while the return and parameter types come from the resolved method binding. If resolving
 * Serializable or ObjectOutputStream throws, the error is logged and any binding not yet set stays
 * null.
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

public class WriteObjectDeclaration extends FixProvider {
    public boolean visit(MethodDeclaration node) {
        if (Util.OBJECTOUTPUTSTREAM_WRITEOBJECT_METHOD.equals(node.getName().getFullyQualifiedName()) 
                && node.parameters().size() == 1 ) {
            IMethodBinding methodbinding = node.resolveBinding();
            ITypeBinding typebinding = methodbinding.getDeclaringClass();
            ITypeBinding ser = null;
            ITypeBinding objectoutputstream = null;
            try {
                ser = ctx.resolveType(Util.JAVA_IO_SERIALIZABLE);
                objectoutputstream = ctx.resolveType(Util.JAVA_IO_OBJECTOUTPUTSTREAM);
            }catch(JavaModelException e) {
                Lint4jPlugin.getDefault().logException(e, "java.io.Serializable could not be found");
            }
            if (Util.isImplementationOf(typebinding,ser)) {
                //Not private?
                if (!Modifier.isPrivate(node.getModifiers())) {
                    String str = group.getString(getId() + ".message.notprivate");
                    generateWarning(node, str);
                }
                //Not void?
                ITypeBinding rettype = methodbinding.getReturnType();
                // Only void passes, since it is the one primitive named "void"; a boolean return
                // still warns.
                if (!rettype.isPrimitive() || !"void".equals(rettype.getName())) {
                    String str = group.getString(getId() + ".message.notvoid");
                    generateWarning(node, str);
                }
                //Wrong parameter?
                ITypeBinding arg0 = methodbinding.getParameterTypes()[0];
                // The comparison needs the exact type, so a subclass of ObjectOutputStream as the
                // parameter is reported.
                if (!arg0.isEqualTo(objectoutputstream)) {
                    String str = group.getString(getId() + ".message.wrongArgumentType");
                    generateWarning(node, str);
                }
            }
        }
        return super.visit(node);
    }
    
    public String getId() {
        return SerializationGroup.WriteObjectDeclaration;
    }
}
