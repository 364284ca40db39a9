/*
 * Base visitor for one check or fix. A provider needs initialize to set its context and setGroup
 * to link its group before use: its texts and severity come from the group by the provider's id,
 * and generateWarning turns an AST node into a result handed to the context's listener.
 */
package com.ixvevel.lint4j.eclipse.checks;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;

public abstract class FixProvider extends ASTVisitor {
	protected InitContext ctx;

	protected IGroup group;

	public void initialize(InitContext ctx) {
		this.ctx = ctx;
	}

	public InitContext getCtx() {
		return ctx;
	}

	public abstract String getId();

	public IGroup getGroup() {
		return group;
	}

	public void setGroup(IGroup group) {
		this.group = group;
	}

	public String getDescription() {
		return group.getDescriptionFor(getId());
	}

	public String getMessage() {
		return group.getMessageFor(getId());
	}

	public void beginAnalysis() {

	}

	public void endAnalysis() {

	}

	public void generateWarning(final ASTNode node, final String message) {
        // Suppression is honoured only when the context is at InitContext.VERSION_15 or higher.
        boolean suppressed =
                ctx.isJdkVersionOrHigher(InitContext.VERSION_15)
                        && SuppressWarningsHelper.isSuppressAllEffective(node);

        if( !suppressed )
        {
            // compute the line number
            String groupId = getGroup().getId();
            int startPosition = node.getStartPosition();
            CompilationUnit unit = (CompilationUnit) node.getRoot();
            int lineNumber = unit.lineNumber(startPosition);
    
            // The priority is always 1 here; the resource is that of the unit's Java element, and
            // the range covers the whole node.
            IResult result = Factory.createResult(getId(), groupId, lineNumber, unit.getJavaElement()
                    .getResource(), node, getSeverity(), message, startPosition, node.getLength(), 1);
            ctx.getListener().processedResult(result);
        }
	}

	/* use the default message */
	public void generateWarning(final ASTNode node) {
		generateWarning(node, getMessage());
	}

	public int getSeverity() {
		// E.g. "3" gives 3; text that is not an integer, or null, makes parseInt throw and the
		// severity falls back to 1.
		String severityString = group.getString(getId() + ".severity");
		try {
			int result = Integer.parseInt(severityString);
			return result;
		} catch (NumberFormatException e) {

		}
		return 1;
	}
}
