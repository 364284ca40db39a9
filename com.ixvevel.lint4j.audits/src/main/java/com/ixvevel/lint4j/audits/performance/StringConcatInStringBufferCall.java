/*
 * Inspects each string concatenation that is passed directly as an argument to a method call and
 * reports it in two cases. The first is when the called method's binding key is an exact
 * StringBuffer or StringBuilder append(String) overload. The second is when the method's declaring
 * class passes Util.isSubclassOf against java.io.PrintWriter or java.io.PrintStream, which are
 * resolved through the context. The key lookup is cheap, so it runs first, and type resolution is
 * attempted only when the key does not match.
 */
package com.ixvevel.lint4j.audits.performance;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;

/*
 *  StringConcatInStringBufferCall reports a string concatenation passed as argument
 *  to StringBuffer.append(String), StringBuilder.append(String) or to a method
 *  of java.io.PrintWriter or java.io.PrintStream.
 */
public class StringConcatInStringBufferCall extends FixProvider
{

    /**
     * JDT method binding keys consist of the declaring type signature, a dot, the method name,
     * then the parameter and return signatures; only these exact overloads match.
     */
    final Set methods = new HashSet();

    public StringConcatInStringBufferCall()
    {
        methods.add("Ljava/lang/StringBuffer;.append(Ljava/lang/String;)Ljava/lang/StringBuffer;");
        methods.add("Ljava/lang/StringBuilder;.append(Ljava/lang/String;)Ljava/lang/StringBuilder;");
    }

    /**
     * @see org.eclipse.jdt.core.dom.InfixExpression#accept(ASTVisitor)
     */
    public boolean visit(InfixExpression node)
    {
        if (Util.isStringConcat(node))
        {

            // only concatenations passed as method invocation arguments
            StructuralPropertyDescriptor desc = node.getLocationInParent();
            // A concatenation that is only part of a larger expression, or that is passed to a
            // constructor or super call, sits under a different property and is not reported here.
            if (desc.equals(MethodInvocation.ARGUMENTS_PROPERTY))
            {

                MethodInvocation invocation = (MethodInvocation) node.getParent();

                IMethodBinding methodBinding = invocation.resolveMethodBinding();
                String key = methodBinding.getKey();

                if (methods.contains(key))
                {
                    generateWarning(node);
                }
                else
                {
                    //java.io.PrintStream, PrintWriter
                    try
                    {
                        ITypeBinding declaringClass = methodBinding.getDeclaringClass();
                        // PrintWriter is checked before PrintStream and both give the same
                        // warning. If resolving either type throws, the exception is logged, no
                        // warning is issued and any remaining check is skipped.
                        if (Util.isSubclassOf(declaringClass, ctx
                            .resolveType("java.io.PrintWriter")))
                        {
                            generateWarning(node);
                        }
                        else if (Util.isSubclassOf(declaringClass, ctx
                            .resolveType("java.io.PrintStream")))
                        {
                            generateWarning(node);
                        }
                    }
                    catch (JavaModelException e)
                    {
                        Lint4jPlugin.getDefault().logException(e,
                            "Could not resolve java.io.PrintWriter");
                    }
                }
            }
        }
        return super.visit(node);
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.FixProvider#getId()
     */
    public String getId()
    {
        return PerformanceGroup.StringConcatInStringBufferCall;
    }
}
