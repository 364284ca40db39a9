/*
 * Selects instance fields that are final and initialized with a constant expression, and in fix
 * mode makes them static. evaluateFieldMatch decides from a field declaration and one of its
 * fragments, while performRefactoring edits the whole declaration through RewriteUtilities.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.audits.RewriteUtilities;
import com.ixvevel.lint4j.eclipse.checks.ConstantExpressionVisitor;
import com.ixvevel.lint4j.eclipse.checks.FieldSelector;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * FinalNonStaticField represents a final non static field that should be static
 */
public class FinalNonStaticField extends FieldSelector
{

    /**
     * The static flag is applied to the whole declaration, so every fragment of final int a = 1, b
     * = 2; becomes static even though the match was judged on a single fragment.
     */
    protected void performRefactoring(FieldDeclaration node, VariableDeclarationFragment test)
    {

        int modifiers = node.getModifiers();
        //add static to modifiers
        modifiers = modifiers | Modifier.STATIC;

        RewriteUtilities.assignFieldModifiers( node, getCtx().getRewrite(), modifiers , null );
    }

    protected boolean evaluateFieldMatch(FieldDeclaration node, VariableDeclarationFragment test)
    {

        boolean match = false;

        int modifiers = node.getModifiers();
        ASTNode parent = node.getParent();

        boolean isInterface = false;
        // Only a class or interface declaration is tested for being an interface; a field in any
        // other body, such as an enum, is treated as if it were in a class.
        if (parent.getNodeType() == ASTNode.TYPE_DECLARATION)
        {
            isInterface = ((TypeDeclaration) parent).isInterface();
        }

        if (!isInterface)
        {
            if (Modifier.isFinal(modifiers) && !Modifier.isStatic(modifiers))
            {
                IVariableBinding fieldBinding = test.resolveBinding();
                ITypeBinding typeBinding = fieldBinding.getType();
                if (typeBinding.getDimensions() == 0) //don't even try with arrays
                {
                    // determine if initializer is constant
                    Expression initializer = test.getInitializer();
                    // A fragment without an initializer, such as a field assigned only in a
                    // constructor, never matches.
                    if (initializer != null)
                    {
                        ConstantExpressionVisitor visitor = new ConstantExpressionVisitor();
                        initializer.accept(visitor);
                        if (visitor.isConstantValue())
                        {
                            match = true;
                        }
                    }
                }
            }
        }
        return match;
    }

    /*
     * @see com.ixvevel.lint4j.eclipse.checks.FixProvider#getId()
     */
    public String getId()
    {
        return J2SEGroup.FinalNonStaticField;
    }

    /* (non-Javadoc)
     * @see com.ixvevel.lint4j.eclipse.checks.FieldSelector#getFieldName()
     */
    protected String getFieldName()
    {
        return "";
    }
}
