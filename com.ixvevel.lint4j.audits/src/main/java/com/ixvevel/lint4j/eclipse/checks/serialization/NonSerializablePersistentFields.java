/*
 * Runs once for each variable fragment, so one field declaration with several names is checked
 * name by name. A field is reported when its declaring class implements Serializable, that class
 * declares no method with the writeObject name, the field is neither transient nor static, and
 * Util does not find its type serializable. A class that declares writeObject is treated as
 * handling its own state, so none of its fields are reported.
 */
package com.ixvevel.lint4j.eclipse.checks.serialization;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class NonSerializablePersistentFields extends FixProvider {
    public boolean visit(VariableDeclarationFragment node) {
        ITypeBinding typebinding = node.resolveBinding().getDeclaringClass();
        ITypeBinding serializable = null;
        try {
            serializable = ctx.resolveType(Util.JAVA_IO_SERIALIZABLE);
        }catch(JavaModelException e) {
            Lint4jPlugin.getDefault().logException(e, "Failed to look up java.io.Serializable");
        }
        if (Util.isImplementationOf(typebinding, serializable)) {
            // Only methods declared in this class are searched; a writeObject inherited from a
            // superclass does not suppress the warnings.
            IMethodBinding[] methods = typebinding.getDeclaredMethods();

            //Is there a matching writeObject ?
            boolean writeObject = false;
            IMethodBinding method;
            for (int i=0; i<methods.length; i++) {
                method = methods[i];
                // Only the name is matched, so a writeObject with any parameters or return type
                // counts, and the loop stops at the first hit.
                if (Util.OBJECTOUTPUTSTREAM_WRITEOBJECT_METHOD.equals(method.getName())) {
                    writeObject = true;
                    break;
                }
            }
            if (!writeObject) {
                IVariableBinding pfield = node.resolveBinding();
                // Transient and static fields are not serialized, so they are excluded before the
                // type is tested.
                if (!Modifier.isTransient(pfield.getModifiers()) && !Modifier.isStatic(pfield.getModifiers())) {
                    if (!Util.isSerializable(pfield.getType(), serializable)) {
                        generateWarning(node);
                    }
                }
            }
        }
        return super.visit(node);
    }

    public String getId() {
        return SerializationGroup.NonSerializablePersistentFields;
    }
}
