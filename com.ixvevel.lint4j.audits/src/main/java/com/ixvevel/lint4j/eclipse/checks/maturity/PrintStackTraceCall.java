package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;

/**
 * printStackTrace() is a nice debugging aid during development; however
 * in production environment the output should not be written directly.
 * <p/>
 * This analyzer reports any call to public void java.lang.Throwable#printStackTrace
 */
public class PrintStackTraceCall extends FixProvider {
    protected static final String PRINTSTACKTRACE_METHOD_NAME = "printStackTrace";
    protected static final String JAVA_LANG_THROWABLE_NAME = "java.lang.Throwable";

    /**
     * Only zero-argument calls with an explicit receiver are checked. An unqualified
     * printStackTrace() inside a Throwable subclass has no expression and is never reported.
     */
    public boolean visit(MethodInvocation node) {
        if (PRINTSTACKTRACE_METHOD_NAME.equals(node.getName().toString()) && node.arguments().size() == 0) {
            Expression expr = node.getExpression();
            if (expr != null) {
                ITypeBinding typeBinding = expr.resolveTypeBinding();
                ITypeBinding throwableType = node.getAST().resolveWellKnownType(JAVA_LANG_THROWABLE_NAME);
                // The check asks whether Throwable can be cast to the receiver's type, so
                // Throwable and its subclasses are accepted.
                if (throwableType.isCastCompatible(typeBinding)) {
                    generateWarning(node);
                }
            }
		}
		return super.visit(node);
	}

    public String getId() {
        return MaturityGroup.PRINTSTACKTRACE_CALL;
    }
}
