package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/**
 * Having casts in your code requires more effort to read your code.
 * Using the correct type in the first place should lead to clearer
 * code and help with maintenance.
 * <p/>
 * This analyzer reports any cast expression which casts from one
 * type to the same type, or which casts null outside of a method argument.
 */
public class UnnecessaryCast extends FixProvider {

    public boolean visit(CastExpression node) {
        if (isCastUnnecessary(node)) {
            // In fix mode the cast is replaced by its operand in place of a warning. Otherwise the
            // warning is placed on the type node, not the whole cast.
            if (ctx.isFixModeEnabled()) {
                ASTRewrite rewrite = getCtx().getRewrite();
                rewrite.replace(node, node.getExpression(), null);
            } else {
                generateWarning(node.getType());
            }
        }
        return super.visit(node);
    }

    private boolean isCastUnnecessary(CastExpression node) {
        ITypeBinding existingType = node.getExpression().resolveTypeBinding();
        ITypeBinding newType = node.resolveTypeBinding();
        // A null cast passed as an argument of a method or constructor call is allowed, because it
        // can select between overloads; every such call names that property "arguments". Anywhere
        // else it is flagged, as is a cast to the expression's own type.
        if ((existingType.isNullType() && !node.getLocationInParent().getId().equals(MethodInvocation.ARGUMENTS_PROPERTY.getId()))
                || existingType.isEqualTo(newType)) {
            return true;
        }
        return false;
    }

    public String getId() {
        return MaturityGroup.UNNECESSARY_CAST;
    }
}
