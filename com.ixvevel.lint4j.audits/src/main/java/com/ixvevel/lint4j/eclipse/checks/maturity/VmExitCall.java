package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * Terminating the JVM from within an application prevents the application's caller from
 * recovering and/or responding to failure. While this might be desired in some specific circumstances,
 * it should be viewed as a symptom of performing underlying design to facilitate recovery.
 * <p/>
 * This analyzer reports any call to the exit(int) or halt(int) methods of
 * <tt>java.lang.Runtime</tt> or <tt>java.lang.System</tt>.
 */
public class VmExitCall extends FixProvider {
    protected static final String EXIT_METHOD_NAME = "exit";
    protected static final String HALT_METHOD_NAME = "halt";

    public boolean visit(MethodInvocation node) {
        String methodname = node.getName().toString();
        Expression expr = node.getExpression();
        // Here && binds tighter than ||, so each method name is paired with its own argument
        // count.
        if (expr != null && (EXIT_METHOD_NAME.equals(methodname) && node.arguments().size() == 1
                || HALT_METHOD_NAME.equals(methodname) && node.arguments().size() == 1)) {
            // A static call such as System.exit(1) has the type name as receiver, and it resolves
            // to java.lang.System.
            String qualifiedName = expr.resolveTypeBinding().getQualifiedName();
            if (Runtime.class.getName().equals(qualifiedName) || System.class.getName().equals(qualifiedName)) {
                generateWarning(node);
            }
        }
        return super.visit(node);
    }

    public String getId() {
        return MaturityGroup.VM_EXIT_CALL;
    }
}
