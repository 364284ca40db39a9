package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * This analyzer raises a warning when <code>java.lang.System#gc()</code> or <code>java.lang.Runtime#gc</code>
 * is called.
 * <p/>
 * There are certain circumstances where you want to force garbage collection. Typically this
 * is in performance testing when you want to reset the system before performing a test. However
 * you should be aware that System.gc() may not always run collection as it is provided only as a hint to
 * the VM to do collection. Consult the javadoc for your VM for more details.
 */
public class SystemGcCall extends FixProvider {
    protected static final String GC_METHOD_NAME = "gc";


    /**
     * Only zero-argument calls with a receiver are checked, so an unqualified gc() is ignored.
     */
    public boolean visit(MethodInvocation node) {
        Expression expr = node.getExpression();
        if (GC_METHOD_NAME.equals(node.getName().toString()) && node.arguments().size() == 0 && expr != null) {
            // For System.gc() the receiver is the type name itself, and it resolves to
            // java.lang.System. Runtime.getRuntime().gc() resolves to java.lang.Runtime.
            String qualifiedName = expr.resolveTypeBinding().getQualifiedName();
            if (Runtime.class.getName().equals(qualifiedName) || System.class.getName().equals(qualifiedName)) {
                generateWarning(node);
            }
        }
        return super.visit(node);
    }

    public String getId() {
        return MaturityGroup.GC_CALL;
    }
}
