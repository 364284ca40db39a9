/*
 * Reports new String(s), the copy constructor that takes another String; other String constructors
 * such as new String(char[]) go unreported. Both the created type and the parameter type are
 * compared with the well-known String binding taken from the same AST.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;

public class RemoveStringConstructor extends FixProvider
{

    @Override
    public boolean visit(ClassInstanceCreation node)
    {
        ITypeBinding thisType = node.resolveTypeBinding();
        ITypeBinding stringType = node.getAST().resolveWellKnownType(Util.JAVA_LANG_STRING);
        if (stringType.equals(thisType))
        {
            // Only the String(String) copy constructor is flagged
            IMethodBinding constructor = node.resolveConstructorBinding();
            ITypeBinding paramTypes[] = constructor.getParameterTypes();

            if (paramTypes.length == 1)
            {
                if (paramTypes[0].equals(stringType))
                {
                    // Only a warning is emitted here; this audit builds no fix-mode rewrite.
                    generateWarning(node);
                }
            }
        }
        return super.visit(node);
    }

    @Override
    public String getId()
    {
        return J2SEGroup.StringStringConstructor;
    }

}
