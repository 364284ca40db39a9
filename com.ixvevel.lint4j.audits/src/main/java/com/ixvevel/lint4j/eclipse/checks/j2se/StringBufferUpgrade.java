/*
 * Finds local declarations of StringBuffer variables that are initialized with new
 * StringBuffer(...). When escape analysis shows that such a variable stays inside the method, it
 * suggests StringBuilder instead. Each fragment of the statement is checked on its own, and in
 * report mode each qualifying fragment gets a warning. In fix mode each qualifying initializer is
 * rewritten to new StringBuilder(...) with the same arguments, and after the loop the whole
 * declaration is rebuilt with StringBuilder as its type. All edits go through the shared
 * ASTRewrite from the context.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.audits.RewriteUtilities;
import com.ixvevel.lint4j.eclipse.checks.EscapeAnalysisVisitor;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ClassInstanceCreation;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/**
 * StringBuffer = StringBuffer concurrency handling added StringBuilder = Use of
 * this class can provide better performance
 */
public class StringBufferUpgrade extends FixProvider
{

    @Override
    public boolean visit(VariableDeclarationStatement node)
    {
        // The declared type must be StringBuffer; a declaration such as Object o = new
        // StringBuffer() is not considered.
        if (Util.JAVA_LANG_STRINGBUFFER_NAME.equals(node.getType()
                .resolveBinding().getQualifiedName()))
        {

            List fragments = node.fragments();
            boolean replaceStatementType = false;
            for (Iterator iter = fragments.iterator(); iter.hasNext();)
            {
                VariableDeclarationFragment fragment = (VariableDeclarationFragment) iter
                        .next();
                Expression initializer = fragment.getInitializer();

                // A fragment with no initializer, or with one that is not a constructor call, such
                // as StringBuffer sb = other, is skipped.
                if (initializer != null
                        && initializer.getNodeType() == ASTNode.CLASS_INSTANCE_CREATION)
                {
                    ClassInstanceCreation constructorCall = (ClassInstanceCreation) initializer;

                    if (Util.JAVA_LANG_STRINGBUFFER_NAME.equals(constructorCall
                            .resolveTypeBinding().getQualifiedName()))
                    {

                        // Now see if the StringBuffer escapes the method
                        EscapeAnalysisVisitor visitor = new EscapeAnalysisVisitor(
                                fragment);

                        // EscapeAnalysisVisitor decides escape for this fragment's variable; a
                        // variable that escapes keeps StringBuffer and gets no warning.
                        boolean escapes = visitor.doesEscape();
                        if (!escapes)
                        {
                            if (ctx.isFixModeEnabled())
                            {
                                // Replace the initializer with a StringBuilder
                                // creation
                                ASTRewrite rewrite = getCtx().getRewrite();

                                AST ast = node.getAST();
                                ClassInstanceCreation newExpr = ast
                                        .newClassInstanceCreation();
                                SimpleName name = ast
                                        .newSimpleName("StringBuilder");
                                SimpleType type = ast.newSimpleType(name);
                                newExpr.setType(type);
                                List arguments = newExpr.arguments();
                                // The arguments are copied through the rewrite, so new
                                // StringBuffer(64) becomes new StringBuilder(64) with the argument
                                // text unchanged.
                                arguments.addAll(RewriteUtilities.copy(rewrite,
                                        constructorCall.arguments()));
                                rewrite.replace(initializer, newExpr, null);

                                // continue processing
                                replaceStatementType = true;

                            }
                            else
                            {
                                // Stringbuffer can be upgraded
                                generateWarning(fragment);
                            }
                        }
                    }

                }
            }
            // This runs after the loop so the declaration is replaced once, even when several
            // fragments were rewritten.
            if (replaceStatementType)
            {

                ASTRewrite rewrite = getCtx().getRewrite();

                AST ast = node.getAST();
                SimpleName name = ast
                        .newSimpleName("StringBuilder");
                SimpleType type = ast.newSimpleType(name);
                List newFragments = RewriteUtilities.copy(rewrite, node
                        .fragments());
                // newVariableDeclarationStatement needs one fragment up front, so the first copy
                // seeds the statement and the others are appended below.
                VariableDeclarationFragment firstFragment = (VariableDeclarationFragment) newFragments
                        .get(0);
                VariableDeclarationStatement statement = ast
                        .newVariableDeclarationStatement(firstFragment);
                statement.setType(type);
                statement.modifiers().addAll(
                        RewriteUtilities.copy(rewrite, node.modifiers()));

                // Remaining fragments follow the first one
                if (node.fragments().size() > 1)
                {
                    // With three fragments, subList(1, 3) adds the second and third after the
                    // first, keeping their source order.
                    statement.fragments().addAll(
                            newFragments.subList(1, newFragments.size()));
                }

                rewrite.replace(node, statement, null);

            }
        }

        // Returning true here always visits child nodes instead of leaving that choice to the
        // superclass.
        return true;
    }

    @Override
    public String getId()
    {
        return J2SEGroup.StringBufferUsage;
    }

}
