package com.ixvevel.lint4j.audits.performance;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.StringLiteral;

/**
 * StringLiteralInsteadChar represents a string literal used in place 
 * of a char literal.  A char is more likely to be faster, at least
 * when used in append methods on StringBuffer. 
 */
//method signature generation info:
/*
 *    For example, the type name of java.lang.String is
 *    "Ljava/lang/String;", the type name of a multidimensional array of
 *    int is "[[I", and the method signature of the method
 *    <code>long f (int x, Thread y)</code> is "(ILjava/lang/Thread;)J".
 */
public class StringLiteralInsteadChar extends FixProvider
{

    /**
     * The set is static and filled once per class load, so it is shared by all instances.
     */
    static Set methods = new HashSet();
    static {
        methods.add("Ljava/lang/String;.lastIndexOf(Ljava/lang/String;)I");
        methods.add("Ljava/lang/String;.indexOf(Ljava/lang/String;)I");
        methods.add("Ljava/lang/StringBuffer;.append(Ljava/lang/String;)Ljava/lang/StringBuffer;");
        methods.add("Ljava/lang/StringBuffer;.replace(IILjava/lang/String;)Ljava/lang/StringBuffer;");
        
        methods.add("Ljava/lang/StringBuilder;.append(Ljava/lang/String;)Ljava/lang/StringBuilder;");
        methods.add("Ljava/lang/StringBuilder;.replace(IILjava/lang/String;)Ljava/lang/StringBuilder;");        
    }
    
    /*
     * @see com.ixvevel.lint4j.eclipse.checks.FixProvider#getId()
     */
    public String getId()
    {
        return PerformanceGroup.StringLiteralInsteadChar;
    }

    public boolean visit(StringLiteral node)
    {
        String value = node.getEscapedValue();
        // The escaped source text includes the quotes, so length 3 means a single unescaped
        // character such as "a"; escaped forms like "\n" are longer and are not reported.
        if (value.length() == 3)
        {
            ASTNode parent = node.getParent();
            // A one-character literal in any string concatenation is reported, whichever operand
            // it is.
            if (parent.getNodeType() == ASTNode.INFIX_EXPRESSION && Util.isStringConcat((InfixExpression)parent))
            {
                generateWarning(node);
            }
            else if (parent.getNodeType() == ASTNode.METHOD_INVOCATION)
            {
                MethodInvocation invocation = (MethodInvocation)parent;

                IMethodBinding mb = invocation.resolveMethodBinding();
                // Matching uses the full binding key, so overloads not listed, such as
                // indexOf(String,int), are ignored.
                String key = mb.getKey();
                if(methods.contains(key))
                    generateWarning(node);
            }

        }

        return super.visit(node);
    }

}
