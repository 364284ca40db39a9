/*
 * Reports a bare return statement that is the final statement of a method or constructor body,
 * where it has no effect. A return that ends a nested block, such as the last statement of an if
 * branch, is not reported because that block's parent is not the declaration.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.ReturnStatement;

public class LastReturnInVoidMethod extends FixProvider
{

    public boolean visit(ReturnStatement node)
    {
        // Only returns w/o expressions
        if (node.getExpression() == null)
        {

            // Statement must be the last element in its statement block
            ASTNode parent = node.getParent();
            ASTNode grandparent = parent.getParent();
            if (parent.getNodeType() == ASTNode.BLOCK)
            {
                Block block = (Block) parent;
                List statements = block.statements();
                // This cannot fail on an empty list: the block is this return's parent, so it
                // holds at least this statement.
                Object last = statements.get(statements.size() - 1);
                if (last.equals(node))
                {
                    // Has to be a method
                    if (grandparent.getNodeType() == ASTNode.METHOD_DECLARATION)
                    {
                        generateWarning(node);
                    }
                }
            }
        }

        return super.visit(node);
    }

	// overrides
    public String getId()
    {
        return J2SEGroup.LastReturnInVoidMethod;
    }

}
