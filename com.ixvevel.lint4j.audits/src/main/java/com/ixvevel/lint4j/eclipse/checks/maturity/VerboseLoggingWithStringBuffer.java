package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.IfStatement;
import org.eclipse.jdt.core.dom.InfixExpression;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * Logging in production environment can be expensive. A typical case is when a log message
 * includes string concatenation. If log level for the category is set to "info" you still pay
 * for the price of proccessing the string building logic.
 * <p/>
 * It's often useful to declare log categories in static fields, you can also use utility methods provided
 * by many frameworks to use it in more inside the code. This way you can define a nice API on your logger,
 * however remember that your logger proxy consumes resources as well!
 * <p/>
 * This analyzer generates a warning if you are doing string concatenation in a debug invocation to
 * commons logging (org.apache.commons.logging.Log) or log4j (org.apache.log4j.Category).
 * <p/>
 * The analizer generates warning on any debug logging invocation which involves string concatenation. To be
 * suppressed you must be invoking the commons-logging Log#isDebugEnabled()
 * or <code>org.apache.log4j.Category#isDebugEnabled()</code> respectively and in the corresponding if block,
 * eg: <code>if(logger.isDebugEnabled()) { logger.debug("foo:"+bar); }</code>, or be logging inside a catch clause.
 */
public class VerboseLoggingWithStringBuffer extends FixProvider {

    public String getId() {
        return MaturityGroup.VERBOSE_LOGGING_WITH_STRINGBUFFER;
    }

    public boolean visit(InfixExpression node) {
        if (Util.isStringConcat(node)) {
            ASTNode parent = node.getParent();
            // Only a concatenation whose direct parent is the call is checked. A parenthesised or
            // separately assigned concatenation has a different parent and is not reported.
            if(parent.getNodeType() == ASTNode.METHOD_INVOCATION) {
                MethodInvocation invocation = (MethodInvocation) parent;
                IMethodBinding binding = invocation.resolveMethodBinding();
                String key = binding.getKey();
                // Binding keys combine the declaring type, the method name and the JVM descriptors
                // for parameters and return. This one matches debug(Object) on Category exactly;
                // debug(Object, Throwable) has its own key.
                if(key.equals("Lorg/apache/log4j/Category;.debug(Ljava/lang/Object;)V")
                        || key.equals("Lorg/apache/log4j/Category;.debug(Ljava/lang/Object;Ljava/lang/Throwable;)V")) {
                    // The guard signature must come from the same logging API as the debug call; a
                    // commons-logging guard does not suppress a log4j call.
                    if(!isGuarded(node, "Lorg/apache/log4j/Category;.isDebugEnabled()Z"))
                       generateWarning(node);
                } else if(key.equals("Lorg/apache/commons/logging/Log;.debug(Ljava/lang/Object;)V")
                    || key.equals("Lorg/apache/commons/logging/Log;.debug(Ljava/lang/Object;Ljava/lang/Throwable;)V")) {
                    if(!isGuarded(node, "Lorg/apache/commons/logging/Log;.isDebugEnabled()Z"))
                       generateWarning(node);
                }
            }
        }
        return super.visit(node);
    }

    /**
     * The walk starts at the grandparent, skipping the debug invocation itself, and climbs to the
     * root.
     */
    public static boolean isGuarded(ASTNode node, String signature) {
        ASTNode parent = node.getParent();
        ASTNode current = parent.getParent();
        boolean guardFound = false;
        while (current != null) {
            if(current.getNodeType() == ASTNode.IF_STATEMENT) {
                IfStatement ifStatement = (IfStatement) current;
                Expression expr = ifStatement.getExpression();
                // Only an if whose whole condition is the guard call counts. A negated guard or
                // one combined with && or || is a different node type and is not recognised.
                if(expr.getNodeType() == ASTNode.METHOD_INVOCATION) {
                    MethodInvocation outerInvocation = (MethodInvocation) expr;
                    IMethodBinding outerBinding = outerInvocation.resolveMethodBinding();
                    String outerKey = outerBinding.getKey();
                    if(outerKey.equals(signature)) {
                        guardFound = true;
                        break;
                    }
                }
            }  else if (current.getNodeType() == ASTNode.CATCH_CLAUSE) {
                guardFound = true;
                break;
            }
            current = current.getParent();
        }
        return guardFound;
    }

}
