/*
 * Reports each return and throw statement whose enclosing try-statement container, as found by
 * Util.getParentContainer, sits in a finally slot, using a separate message for each kind of
 * statement.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ReturnStatement;
import org.eclipse.jdt.core.dom.ThrowStatement;
import org.eclipse.jdt.core.dom.TryStatement;

/**
 * A finally block that returns or throws will
 * subvert the original exception.
 */
public class FinallyBlockDoesNotComplete extends FixProvider
{

	public boolean visit(ReturnStatement node)
	{
		ASTNode target = Util.getParentContainer( ASTNode.TRY_STATEMENT, node );
		// When no container is found, as for a return outside any try, target is null and no
		// warning is issued.
		if( target != null && target.getLocationInParent() == TryStatement.FINALLY_PROPERTY )
		{
			// Message keys extend the audit id, such as J2SEGroup.audit16.message.return, and the
			// looked-up text is passed to generateWarning as the format.
			String id = getId() + ".message.return";
			String format = group.getString( id );
			generateWarning( node, format );
		} 
		return super.visit(node);
	}

	
	public boolean visit(ThrowStatement node)
	{
		ASTNode target = Util.getParentContainer( ASTNode.TRY_STATEMENT, node );
		if( target != null && target.getLocationInParent().equals(TryStatement.FINALLY_PROPERTY) )
		{
			String id = getId() + ".message.throw";
			String format = group.getString( id );
			generateWarning( node, format );
		} 
		return super.visit(node);
	}
	
	/*
	 * @see com.ixvevel.lint4j.eclipse.checks.FixProvider#getId()
	 */
	public String getId()
	{
		return J2SEGroup.FinallyBlockDoesNotComplete;
	}

}
