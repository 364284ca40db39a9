package com.ixvevel.lint4j.eclipse.checks;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.Assignment;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.StructuralPropertyDescriptor;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

/**
 * Decides whether a local variable escapes its enclosing block: passed as a method argument, used
 * on an assignment's right-hand side, or used inside a return statement. Names are compared as
 * text, so another variable with the same name counts too.
 */
public class EscapeAnalysisVisitor extends ASTVisitor {

	VariableDeclarationFragment fragment;

	boolean escapes;
	
	public EscapeAnalysisVisitor(VariableDeclarationFragment variable) {
		this.fragment = variable;
	}
	
	/**
	 * Visits the nearest enclosing Block. The flag accumulates, so use one instance per variable.
	 */
	public boolean doesEscape() {
		ASTNode node = fragment.getParent();
		
		while (node.getNodeType() != ASTNode.BLOCK) {
			node = node.getParent();
		}
		
		Block owningBlock = (Block) node;
		owningBlock.accept(this);
		return escapes;
	}
	
	public boolean visit(SimpleName node) {
		if (fragment.getName().toString().equals(node.toString())) {
			ASTNode current = node.getParent();
			// d is the location in current of the node that holds the variable's value: the name, then
			// any cast, parenthesis or conditional around it, which hand the same object on. The
			// walk stops at the first enclosing Block or once an escape is found.
			StructuralPropertyDescriptor d = node.getLocationInParent();
			while (!escapes && current.getNodeType() != ASTNode.BLOCK) {
				switch (current.getNodeType()) {
					case ASTNode.METHOD_INVOCATION:
						// TODO: Need to check further into the AST for this
						// case to determine whether the reference goes to a
						// constructor.
						if (d.equals(MethodInvocation.ARGUMENTS_PROPERTY)) {
							escapes = true;
						}
						break;
					case ASTNode.ASSIGNMENT:
						if (d.equals(Assignment.RIGHT_HAND_SIDE_PROPERTY)) {
							escapes = true;
						}
						break;
					case ASTNode.RETURN_STATEMENT:
						escapes = true;
						break;
					case ASTNode.CAST_EXPRESSION:
					case ASTNode.PARENTHESIZED_EXPRESSION:
					case ASTNode.CONDITIONAL_EXPRESSION:
						d = current.getLocationInParent();
						break;
				}

				current = current.getParent();
			}
		}
		return true;
	}
}
