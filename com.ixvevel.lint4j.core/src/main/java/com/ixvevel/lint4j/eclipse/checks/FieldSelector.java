package com.ixvevel.lint4j.eclipse.checks;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Base for field checks: subclasses name the field to look for, decide whether a match applies,
 * and say how to fix it.
 */
public abstract class FieldSelector extends FixProvider {
	protected static final String ANY_FIELD = "";
	
	public boolean visit(final FieldDeclaration fieldDecl) {
		String fieldName = getFieldName();
		List fragments = fieldDecl.fragments();
		Iterator iter = fragments.iterator();
		while (iter.hasNext()) {
			VariableDeclarationFragment fragment = (VariableDeclarationFragment) iter.next();

			// A declaration such as int a, b; has two fragments, each tested on its own;
			// getFieldName returning ANY_FIELD matches all of them.
			if (fieldName.equals(ANY_FIELD) || fragment.getName().getIdentifier().equals(fieldName)) {
				if (evaluateFieldMatch(fieldDecl, fragment)) {
					// ctx must already be set through initialize, since fix mode is read from it.
					if (ctx.isFixModeEnabled()) {
						performRefactoring(fieldDecl, fragment);
					} else {
						generateWarning(fragment);
					}
				}
			}
		}
		// false keeps the visitor out of the field's type and initializers.
		return false;
	}

	protected abstract void performRefactoring(FieldDeclaration fieldDecl,
			VariableDeclarationFragment fragment);

	protected abstract boolean evaluateFieldMatch(FieldDeclaration fieldDecl,
			VariableDeclarationFragment fragment);

	protected abstract String getFieldName();
}
