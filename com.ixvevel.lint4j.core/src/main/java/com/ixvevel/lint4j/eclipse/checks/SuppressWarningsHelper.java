/*
 * Finds the SuppressWarnings tokens that apply to an AST node. It climbs from the node through
 * every parent to the root and reads the annotation on each body declaration and single-variable
 * declaration along the way. Tokens are collected as escaped source text, quotes included, which
 * is why the token constants carry their own quotes. Annotation names come from resolved bindings,
 * so the node must belong to an AST built with binding resolution.
 */
package com.ixvevel.lint4j.eclipse.checks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayInitializer;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IExtendedModifier;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.StringLiteral;

/**
 * Collects the SuppressWarnings tokens in effect for an AST node.
 */
public class SuppressWarningsHelper {
    
    public static final String SUPPRESS_WARNINGS = "SuppressWarnings";
    /**
     * getEscapedValue keeps the quotes, so SuppressWarnings("all") yields the text "all" with its
     * quotes, which equals this constant.
     */
    public static final String ALL = "\"all\"";
    public static final String CAST = "\"cast\"";
    public static final String FALLTHROUGH = "\"fallthrough\"";
    public static final String FINALLY = "\"finally\"";
    public static final String HIDING = "\"hiding\"";
    public static final String INCOMPLETE_SWITCH = "\"incomplete-switch\"";
    public static final String NULL = "\"null\"";
    public static final String SERIAL = "\"serial\"";
    public static final String STATIC_ACCESS = "\"static-access\"";
    public static final String SYNTHETIC_ACCESS = "\"synthetic-access\"";
    public static final String UNCHECKED = "\"unchecked\"";
    public static final String UNQUALIFIED_FIELD_ACCESS = "\"unqualified-field-access\"";
    public static final String UNUSED = "\"unused\"";
    
    private SuppressWarningsHelper() {
        super();
    }

    /**
     * True when the node or any enclosing declaration carries the all token, whether alone or
     * inside an array of tokens.
     */
    public static boolean isSuppressAllEffective(ASTNode node) {
        List content = getEffectiveSuppressWarningMode(node);
        return content.contains(ALL);
    }
    
    /**
     * Tokens are appended innermost first and duplicates are kept; a node with no annotated
     * ancestors yields an empty list. Example: a method marked {"unused", "unchecked"} inside a
     * class marked "serial" gives the escaped forms of unused, unchecked and serial in that order.
     */
    public static List getEffectiveSuppressWarningMode(ASTNode node) {
        List result = new ArrayList();
        // walk up to the root, gathering the escaped values of every SuppressWarnings annotation
        for (ASTNode current = node; current != null; current = current.getParent()) {
            List modifiers = null;
            if (current instanceof BodyDeclaration) {
                BodyDeclaration declaration = (BodyDeclaration) current;
                modifiers = declaration.modifiers();
            } else if (current.getNodeType() == ASTNode.SINGLE_VARIABLE_DECLARATION) {
                SingleVariableDeclaration variable = (SingleVariableDeclaration) current;
                modifiers = variable.modifiers();
            }
            if (modifiers != null) {
                SingleMemberAnnotation annotation = getAnnotation(modifiers, SUPPRESS_WARNINGS);
                if (annotation != null) {
                    // Only an array initializer of literals or a single string literal is
                    // accepted; any other value form, such as a reference to a constant, throws
                    // IllegalStateException.
                    switch (annotation.getValue().getNodeType()) {
                        case ASTNode.ARRAY_INITIALIZER:
                            ArrayInitializer initializer =  (ArrayInitializer) annotation.getValue();
                            List expressions = initializer.expressions();
                            for (Iterator iter = expressions.iterator(); iter.hasNext();) {
                                Expression element = (Expression) iter.next();
                                StringLiteral value = (StringLiteral) element;
                                result.add(value.getEscapedValue());
                            }
                            break;
                        case ASTNode.STRING_LITERAL:
                            StringLiteral value = (StringLiteral) annotation.getValue();
                            result.add(value.getEscapedValue());
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                }
            } 
            
        }
        return result;
    }
    
    /**
     * Returns the first matching annotation in modifier order; only the single-member form is
     * examined, so an annotation written with value = ... is not matched here.
     */
    private static SingleMemberAnnotation getAnnotation(List modifiers, String anotationName) {
        for (Iterator iter = modifiers.iterator(); iter.hasNext();) {
            IExtendedModifier element = (IExtendedModifier) iter.next();
            if (element instanceof SingleMemberAnnotation) {
                SingleMemberAnnotation candidate = (SingleMemberAnnotation) element;
                // The binding's simple name is compared, so both SuppressWarnings and
                // java.lang.SuppressWarnings in source match.
                String name = candidate.resolveAnnotationBinding().getName();
                if (anotationName.equals(name)) {
                    return candidate;
                }
            } 
        }
        return null;
    }
}
