/*
 * Reports, or in fix mode rewrites, a toString() call made on a freshly created wrapper, such as
 * new Integer(i).toString(), which builds an object only to format a primitive. The call's name
 * and argument count are tested first. Then the receiver must be a wrapper-typed class instance
 * creation whose constructor takes the matching primitive. The fix replaces the whole call with
 * the wrapper's static toString taking the original argument, for example Integer.toString(i).
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.text.MessageFormat;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

public class PrimitiveTemporaryCreation extends FixProvider
{

    private static final String TOSTRING_METHOD_NAME = "toString";

    public boolean visit(MethodInvocation node)
    {
        // Looking for structures such as
        //
        // foo = new Boolean(value).toString()
        //
        if (Util.isObjectsToStringMethod(node))
        {
            // Method invocation must have an expression, in the above code
            // the
            // part before .toString
            Expression expr = node.getExpression();
            if (expr != null)
            {
                String exprTypeName = expr.resolveTypeBinding()
                        .getQualifiedName();

                // Expression must not be a reference, but a creation
                String primitiveTypeName = Util
                        .wrapperToPrimitiveName(exprTypeName);
                // A variable such as Integer boxed, used as boxed.toString(), has a wrapper type
                // but is not a creation, so only inline constructions pass.
                if (primitiveTypeName != null
                        && (expr.getNodeType() == ASTNode.CLASS_INSTANCE_CREATION))
                {
                    ClassInstanceCreation creation = (ClassInstanceCreation) expr;
                    IMethodBinding constructor = creation
                            .resolveConstructorBinding();
                    ITypeBinding[] paramTypes = constructor.getParameterTypes();

                    // Ensure we have the primitive form
                    if (paramTypes.length == 1
                            && paramTypes[0].getQualifiedName().equals(
                                    primitiveTypeName))
                    {

                        if (ctx.isFixModeEnabled())
                        {
                            ASTRewrite rewrite = getCtx().getRewrite();
                            AST ast = node.getAST();
                            MethodInvocation invocation = ast
                                    .newMethodInvocation();
                            invocation.setName(ast
                                    .newSimpleName(TOSTRING_METHOD_NAME));
                            // The constructor argument is copied through the rewrite so its source
                            // text is kept; new Boolean(a && b).toString() becomes
                            // Boolean.toString(a && b).
                            invocation.arguments().add(
                                    rewrite.createCopyTarget((ASTNode) creation
                                            .arguments().get(0)));
                            // The simple name, such as Integer, is used because java.lang types
                            // resolve without an import.
                            Name typename = ast.newName(expr.resolveTypeBinding()
                                    .getName());
                            invocation.setExpression(typename);
                            rewrite.replace(node, invocation, null);

                        }
                        else
                        {
                            String message = group
                                    .getString(getId() + ".message");
                            // The message's single placeholder receives the wrapper's simple name.
                            generateWarning(node, MessageFormat.format(message,
                                    new String[]
                                    {expr.resolveTypeBinding().getName()}));
                        }
                    }
                }
            }
        }
        return super.visit(node);
    }

	// overrides
    public String getId()
    {
        return J2SEGroup.PrimitiveTemporaryCreation;
    }

}
