package com.ixvevel.lint4j.eclipse.checks;

import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.SimpleName;

/**
 * An expression counts as constant only while it has no method call or instance creation and every
 * name it holds binds to something final. Once false, the flag never resets.
 */
public class ConstantExpressionVisitor extends ASTVisitor {
	private boolean isConstant = true;

	public boolean visit(final MethodInvocation node) {
		isConstant = false;
		return false; // do not descend into nested method invocations
	}

	public boolean visit(final SimpleName node) {

		IBinding iBinding = node.resolveBinding();
		// A name that cannot be resolved is not known to be final.
		int modifiers = iBinding == null ? 0 : iBinding.getModifiers();

		if (!Modifier.isFinal(modifiers)) {
			isConstant = false;
		}

		// Returning false after a non-final name stops descent below it.
		return isConstant;
	}

	public boolean isConstantValue() {
		return isConstant;
	}

    public boolean visit(final ClassInstanceCreation node)
    {
        // TODO: look closer at class creation expressions to see if they can be recognized as
        // constants
        isConstant = false;
        return false; // do not descend into the creation expression
    }
}
