package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BreakStatement;
import org.eclipse.jdt.core.dom.ContinueStatement;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;

/**
 * A loop should (generally) be iterating over some data/action and should have a measure which defines
 * a stopping point to terminate the loop. Having a break, continue or return outside of a conditional
 * means that the loop does not have a well defined stopping point.
 * <p/>
 * This analyzer reports the use of any <code>break</code>, <code>continue</code>, <code>return</code> or
 * <code>throw</code> statements within a loop that are executed unconditionally.
 */
public class UnconditionalExitFromLoop extends FixProvider {

    /**
     * This walks up from the exit statement. The first loop reached decides the result: it reports
     * only if no if-statement was passed on the way. Passing through a catch, method, switch or
     * try first means no report, as does reaching the root.
     */
    private boolean trigger(ASTNode node) {
		boolean ifFound = false;
		for (ASTNode current = node; current != null; current = current.getParent()) {
			switch (current.getNodeType()) {
				case ASTNode.CATCH_CLAUSE:
				case ASTNode.METHOD_DECLARATION:
				// A break inside a switch belongs to the switch, so this stops the walk before the
				// enclosing loop.
				case ASTNode.SWITCH_STATEMENT:
				case ASTNode.TRY_STATEMENT:
					return false;
				case ASTNode.FOR_STATEMENT:
				case ASTNode.DO_STATEMENT:
				case ASTNode.WHILE_STATEMENT:
				case ASTNode.ENHANCED_FOR_STATEMENT:
					// A loop whose body holds the statement without any if in between exits on its
					// first iteration.
					return !ifFound;
				case ASTNode.IF_STATEMENT:
					ifFound = true;
					break;
			}

		}
		return false;
	}

    public boolean visit(BreakStatement node) {
        if (trigger(node)) {
            generateWarning(node);
        }
        return super.visit(node);
    }

    public boolean visit(ContinueStatement node) {
        if (trigger(node)) {
            generateWarning(node);
        }
        return super.visit(node);
    }

    public boolean visit(ReturnStatement node) {
        if (trigger(node)) {
            generateWarning(node);
        }
        return super.visit(node);
    }

    public boolean visit(ThrowStatement node) {
        if (trigger(node)) {
            generateWarning(node);
        }
        return super.visit(node);
    }

    public String getId() {
        return MaturityGroup.UNCONDITIONAL_LOOP_EXIT;
    }
}
