/*
 * Static helpers that stage edits on an ASTRewrite instead of changing the tree directly: one
 * rewrites a field declaration's modifier keywords from an int flag word, and the other wraps a
 * list of nodes as copy placeholders. Both only record edits, so the source changes only when the
 * rewrite is applied.
 */
package com.ixvevel.lint4j.audits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.text.edits.TextEditGroup;

public class RewriteUtilities
{

    public static void assignFieldModifiers( FieldDeclaration fieldDecl, ASTRewrite rewrite, int newModifier, TextEditGroup group )
    {
        // Every original modifier keyword is removed and the full set rebuilt from the flag word,
        // so callers pass the complete result, not just the flag to add. Annotations stay.
        ListRewrite listrewriter= rewrite.getListRewrite( fieldDecl, FieldDeclaration.MODIFIERS2_PROPERTY );
        List oldmods= listrewriter.getOriginalList();
        for( Iterator iter = oldmods.iterator(); iter.hasNext(); )
        {
            ASTNode element = (ASTNode)iter.next();
            if( element.getNodeType() == ASTNode.MODIFIER )
            {
                listrewriter.remove(element,group);
            }
        }

        List mods = fieldDecl.getAST().newModifiers(newModifier);
        for (Iterator iter = mods.iterator(); iter.hasNext(); )
        {
            Modifier element = (Modifier)iter.next();
            // Each new keyword is appended, so any kept annotations end up ahead of all keywords.
            listrewriter.insertLast(element, group);
        }

    }

    public static List copy(ASTRewrite rewrite, List original)
    {
        // Returns a new list of copy placeholders in the original order; the original nodes stay
        // in place unless the caller also removes them.
        List result = new ArrayList(original.size());
        for (Iterator iter = original.iterator(); iter.hasNext(); )
        {
            ASTNode element = (ASTNode)iter.next();
            result.add(rewrite.createCopyTarget(element));
        }
        return result;
    }

}
