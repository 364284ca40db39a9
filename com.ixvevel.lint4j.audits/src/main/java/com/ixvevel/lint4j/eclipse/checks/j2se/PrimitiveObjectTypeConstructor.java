/*
 * Reports, or in fix mode rewrites, a call to a primitive wrapper's constructor that takes the
 * matching primitive, such as new Integer(5). The visit resolves the created type and maps it to
 * its primitive name. It then checks the constructor's single parameter against that name and
 * applies the JDK-version rules read from ctx. In fix mode a Boolean literal becomes Boolean.TRUE
 * or Boolean.FALSE, and any other argument becomes Wrapper.valueOf(argument), both through the
 * shared ASTRewrite; otherwise a formatted warning is emitted.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.InitContext;

import java.text.MessageFormat;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BooleanLiteral;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

public class PrimitiveObjectTypeConstructor extends FixProvider
{

    private static final String VALUE_OF_METHOD = "valueOf";

    private static final String BOOLEAN_NAME = "Boolean";
	
    public boolean visit(ClassInstanceCreation node)
    {
        ITypeBinding thisType = node.resolveTypeBinding();
        // This is null for any type outside the wrapper table, such as java.lang.String, and that
        // ends the check.
        String value = Util.wrapperToPrimitiveName(thisType
                .getQualifiedName());

        if (value != null)
        {
            IMethodBinding constructor = node.resolveConstructorBinding();
            ITypeBinding paramTypes[] = constructor.getParameterTypes();
            if (paramTypes.length == 1)
            {
                // Only the primitive-taking constructor matches: new Integer(5) resolves to
                // parameter int and passes, while new Integer("5") resolves to java.lang.String
                // and is skipped.
                if (paramTypes[0].getQualifiedName().equals(value))
                {

                    // java.lang.Boolean with a literal argument is always
                    // flagged, other java.lang.Boolean constructions from
                    // JDK 1.4 on, and all other wrapper constructions
                    // from JDK 1.5 on.

                    ASTNode expr = (ASTNode) node.arguments().get(0);

                    boolean isBooleanConstructor = "java.lang.Boolean"
                            .equals(thisType.getQualifiedName());
                    boolean isBooleanLiteralArgument = expr.getNodeType() == ASTNode.BOOLEAN_LITERAL;
                    // A creation whose parent is a toString invocation is skipped here; new
                    // Boolean(b).toString() is the shape PrimitiveTemporaryCreation handles.
                    boolean isPartOfTemporaryCreation =
                            node.getParent().getNodeType() == ASTNode.METHOD_INVOCATION
                                    && ((MethodInvocation) node.getParent()).getName()
                                            .getIdentifier().equals(Util.TO_STRING_METHOD);

                    // Worked cases: new Boolean(true) is reported at any JDK level, new
                    // Boolean(flag) only from 1.4, and new Integer(n) only from 1.5, so under 1.4
                    // the Integer case goes unreported.
                    if (!isPartOfTemporaryCreation
                            && ((isBooleanConstructor
                            && (isBooleanLiteralArgument || ctx
                                    .isJdkVersionOrHigher(InitContext.VERSION_14))) || ctx
                                    .isJdkVersionOrHigher(InitContext.VERSION_15)))
                    {
                        if (ctx.isFixModeEnabled())
                        {
                            AST ast = expr.getAST();
                            ASTRewrite rewrite = ctx.getRewrite();
                            if (expr.getNodeType() == ASTNode.BOOLEAN_LITERAL)
                            {
                                BooleanLiteral literal = (BooleanLiteral) expr;
                                // Boolean is the only wrapper whose constructor takes a boolean,
                                // so a literal argument here means a Boolean creation; new
                                // Boolean(false) becomes Boolean.FALSE.
                                SimpleName fieldname = ast
                                        .newSimpleName(literal.booleanValue() ? "TRUE"
                                                : "FALSE");
                                // A simple name is enough because java.lang types need no import.
                                Name typename = ast.newName(BOOLEAN_NAME);
                                ASTNode result = ast.newQualifiedName(typename,
                                        fieldname);
                                rewrite.replace(node, result, null);
                            }
                            else
                            {
                                // Non-literal argument
                                Name typename = ast.newName(thisType.getName());

                                MethodInvocation invocation = ast
                                        .newMethodInvocation();
                                invocation.setName(ast
                                        .newSimpleName(VALUE_OF_METHOD));
                                // createCopyTarget carries the original argument into the new
                                // call, so new Long(a + b) becomes Long.valueOf(a + b) with the
                                // expression kept as written.
                                invocation.arguments().add(
                                        rewrite.createCopyTarget(expr));
                                invocation.setExpression(typename);
                                rewrite.replace(node, invocation, null);

                            }
                        }
                        else
                        {
                            String message;
                            String argument;
                            if (isBooleanConstructor && isBooleanLiteralArgument)
                            {
                                message = group.getString(getId() + ".message.constant");
                                argument = ((BooleanLiteral) expr).booleanValue() ? "TRUE"
                                        : "FALSE";
                            }
                            else
                            {
                                message = group.getString(getId() + ".message.valueof");
                                argument = thisType.getName();
                            }

                            // The resource message gets one placeholder value: TRUE or FALSE for
                            // the constant message, or the wrapper's simple name, such as Integer,
                            // for the valueOf message.
                            generateWarning(node, MessageFormat.format(message,
                                    new String[]
                                    {
                                        argument
                                    }));
                        }
                    }
                }
            }
        }

        // Whether child nodes, including creations nested in the argument, are visited is left to
        // the superclass.
        return super.visit(node);
    }

	// overrides
    public String getId()
    {
        return J2SEGroup.PrimitiveObjectTypeConstructor;
    }

}
