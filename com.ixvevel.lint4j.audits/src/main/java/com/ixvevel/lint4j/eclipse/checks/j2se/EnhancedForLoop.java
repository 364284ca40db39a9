/*
 * Finds while loops whose condition is a no-argument hasNext() call on a variable, then counts the
 * no-argument calls on that variable inside the body. When there is exactly one such call, the
 * loop is reported, or in fix mode it is rewritten as an enhanced for loop. FindNext collects
 * those calls and the declarations that bind the variable, and FindResultType extracts the
 * collection from the iterator's initializer. The rewrite removes the element and iterator
 * declarations, copies the body, and replaces the while statement, all through the one ASTRewrite
 * taken from the context.
 */
package com.ixvevel.lint4j.eclipse.checks.j2se;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CastExpression;
import org.eclipse.jdt.core.dom.EnhancedForStatement;
import org.eclipse.jdt.core.dom.Expression;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.MethodInvocation;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.Type;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.VariableDeclarationStatement;
import org.eclipse.jdt.core.dom.WhileStatement;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

/**
 * Recognize idiomatic usage of iterators:
 * <code>
 *   while( iter.hasNext() ) {
 *     Element e = (Element)iter.next();
 *   }
 * </code>
 * The fix generates a enhanced for loop:
 * <code>
 *   for( Element e: collection ) { };
 * </code>
 */
public class EnhancedForLoop extends FixProvider
{
	
	/**
	 * Maps iterator method names to marker objects; visit(WhileStatement) compares the looked-up
	 * marker by identity, and a name not in the map yields null.
	 */
	private static final Map classification = new HashMap();
    private final static Object REMOVE = new Object();
    private final static Object NEXT = new Object();
    private final static Object MORE = new Object();
	
	static {
		classification.put("next", NEXT);
		classification.put("hasNext", MORE);
		classification.put("remove", REMOVE);
		
	}
	
	/**
	 * Records the receiver of each method call whose return type's qualified name starts with
	 * java.util.Iterator, which also accepts parameterized names such as
	 * java.util.Iterator<java.lang.String>. For list.iterator(), expr becomes list. With several
	 * such calls the last one visited wins, and with none expr stays null.
	 */
	static class FindResultType extends ASTVisitor {
		
		Expression expr;
	    	    	  
	  public boolean visit( MethodInvocation invocation ) {
	      
	      IMethodBinding method = invocation.resolveMethodBinding();
	      ITypeBinding returnTypeBinding = method.getReturnType();
	      String returnType = returnTypeBinding.getQualifiedName();
	      if( returnType.startsWith( "java.util.Iterator"))
	      {
	          expr = invocation.getExpression();
	      }
	      
	    return super.visit(invocation);
	  }
	  
	}	
	
	/**
	 * Collects, in traversal order, each no-argument call made directly on a simple name bound to
	 * the target variable, plus each fragment that declares that variable. getOccurences() hands
	 * the caller this same list.
	 */
	public static class FindNext extends ASTVisitor {
		
	    private final IVariableBinding targetBinding;
	    private final List occurences;
	    
	    FindNext(IVariableBinding targetBinding) {
	        
	        this.targetBinding = targetBinding;
	        this.occurences = new ArrayList();
	    }

	    
	    /**
		 *  be sure that assignment comes after invocation
		 */
		public void endVisit( VariableDeclarationFragment node ) {
			
			IBinding argumentBinding = node.resolveBinding();

			// isEqualTo compares bindings, so a different variable with the same name in another
			// scope is not collected.
			if( targetBinding.isEqualTo( argumentBinding )) {
			    occurences.add( node );
			}
			super.endVisit( node );
		}
	  
	  public boolean visit( MethodInvocation invocation ) {
	      
	      Expression expr = invocation.getExpression();
	      if( expr != null ) {
	          if( expr.getNodeType() == ASTNode.SIMPLE_NAME ) {
	              
	              // A call with arguments on the variable is not collected; only forms like
	              // iter.next() or iter.remove() are.
	              boolean argmentsEmpty = invocation.arguments().size() == 0;
	              if( argmentsEmpty )
	              {
	                  
	                  SimpleName argument = (SimpleName)expr;
	                  IBinding argumentBinding = argument.resolveBinding();

	                  if( targetBinding.isEqualTo( argumentBinding )) {
	                      occurences.add( invocation );
	                  }
	              }
	          }
	      }
	      // Returning true keeps descending, so calls nested inside arguments or inner blocks are
	      // found too.
	      return true;
	  }
	  
	  List getOccurences() {
	      return occurences;
	  }
	  
	}
	
	/**
	 * Looking for:
	 * 
	 * while( iterator.hasNext()) {
	 *   <type> a = (cast)iterator.next();
	 * }
	 * 
	 * replace with 
	 * for( a: iterable) {
	 * }
	 * 
	 */
	public boolean visit(WhileStatement node)
	{
        // Only a condition that is itself a method call qualifies; a negated hasNext() or one
        // combined with && is not matched.
        if( node.getExpression().getNodeType() == ASTNode.METHOD_INVOCATION )
        {
            MethodInvocation invocation = (MethodInvocation) node.getExpression();
            Expression expr = invocation.getExpression();
            if (expr != null)
            {
                if (expr.getNodeType() == ASTNode.SIMPLE_NAME)
                {

                    boolean argmentsEmpty = invocation.arguments().size() == 0;
                    if (argmentsEmpty)
                    {

                        SimpleName argument = (SimpleName) expr;
                        String name = invocation.getName().getFullyQualifiedName();
                        // Only the method name is compared, so a no-argument hasNext() on any
                        // simple name qualifies, whatever the receiver's type.
                        if( classification.get(name) == MORE )
                        {
                            IVariableBinding targetBinding = (IVariableBinding) 
                                argument.resolveBinding();

                            FindNext visitor = new FindNext(targetBinding);
                            // Only the body is searched, so the hasNext() in the condition is not
                            // counted. A body containing both iter.next() and iter.remove() gives
                            // two occurrences and is left alone.
                            node.getBody().accept(visitor);
                            List occurences = visitor.getOccurences();
                            
                            if( occurences.size() == 1 )  { 
                            		// Without fix mode the loop is only reported. In fix mode
                            		// nothing is reported, and a loop that cannot be rewritten is
                            		// left as it is.
                            		if( ctx.isFixModeEnabled() ) {
                                    
                                    VariableDeclarationFragment targetNameDecl = null;
                                
                                for( Iterator iter = occurences.iterator(); iter.hasNext(); ) {
                                    
                                    MethodInvocation element = (MethodInvocation)iter.next();
                                    // The single occurrence must be a call wrapped in a cast, as
                                    // in (Element)iter.next(); an uncast next() or a lone remove()
                                    // leaves the loop unchanged.
                                    if( element.getParent().getNodeType() == ASTNode.CAST_EXPRESSION )
                                    {
                                        CastExpression cast = (CastExpression)element.getParent();
                                        if( cast.getParent().getNodeType() == ASTNode.VARIABLE_DECLARATION_FRAGMENT )
                                        {
                                            targetNameDecl = (VariableDeclarationFragment)cast.getParent();
                                        }
                                        
                                        // only a cast assigned in a declaration can be rewritten
                                        if( targetNameDecl == null )
                                        {
                                            continue;
                                        }
                                        
                                        // Searches the enclosing block for the iterator's
                                        // declaration. Fragments are recorded at endVisit, after
                                        // the calls inside them, so index 0 is the declaration
                                        // when the block declares the iterator before its uses.
                                        visitor = new FindNext( targetBinding );
                                        node.getParent().accept( visitor );
                                        occurences = visitor.getOccurences();
                                        // The list cannot be empty, because the loop's own
                                        // hasNext() call lies inside the parent being searched.
                                        ASTNode creation = (ASTNode)occurences.get(0);
                                        
                                        // An iterator declared elsewhere, such as a parameter or
                                        // field, makes index 0 its hasNext() call; there is no
                                        // collection to loop over then.
                                        if( creation.getNodeType() != ASTNode.VARIABLE_DECLARATION_FRAGMENT )
                                        {
                                            continue;
                                        }
                                        
                                        VariableDeclarationStatement vds = 
                                       		(VariableDeclarationStatement)targetNameDecl.getParent();
                                        
                                        ASTRewrite rewrite = ctx.getRewrite();
                                        ASTNode removeit = targetNameDecl;
 
                                        // remove the assignment, note that if more than one
                                        //    fragment in the declaration, we must remove just the fragment
                                        if( vds.fragments().size() == 1 ) {
                                            removeit = vds;
                                        }
                                        
                                        // Edits are only recorded and the original nodes stay
                                        // readable, which is why targetNameDecl and vds can still
                                        // be used below after being marked for removal.
                                        rewrite.remove(removeit,null);
                                        
                                        AST ast = node.getAST();
                                        EnhancedForStatement newForStatement = ast.newEnhancedForStatement();
                                        newForStatement.setBody((Statement)rewrite.createCopyTarget(node.getBody()));
  
                                        // Removes the node holding the iterator's declaration
                                        // fragment, usually a statement like Iterator iter =
                                        // list.iterator();, together with every fragment in it.
                                        rewrite.remove(creation.getParent(),null);
                                        FindResultType iteratorVisitor = new FindResultType();
                                        creation.accept(iteratorVisitor);
                                        
                                        // For Iterator iter = list.iterator(); the loop expression
                                        // becomes a copy of list. The initializer must contain a
                                        // call that returns an Iterator for expr to be set.
                                        Expression forExpression = (Expression)rewrite.createCopyTarget(iteratorVisitor.expr);
                                        newForStatement.setExpression(forExpression);
                                        
                                        SingleVariableDeclaration decl = ast.newSingleVariableDeclaration(); 
                                        decl.setName((SimpleName)rewrite.createCopyTarget(targetNameDecl.getName()));
                                        // The loop variable keeps the element declaration's name
                                        // and declared type, so Element e = (Element)iter.next();
                                        // yields for (Element e : list).
                                        decl.setType((Type)rewrite.createCopyTarget(vds.getType()));
                                        
                                        newForStatement.setParameter(decl);
                                        // Replacing the while node swaps the whole loop, condition
                                        // included, for the new statement.
                                        rewrite.replace(node,newForStatement,null);
                                    }
                                }
                            }
                                else {
                                    generateWarning(node);
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.visit(node);
    }
	
	public boolean visit(EnhancedForStatement node)
	{
		return super.visit(node);
	}
	
	/*
	 * @see com.ixvevel.lint4j.eclipse.checks.FixProvider#getId()
	 */
	public String getId()
	{
		// The fix id is the same string as the EnhancedForLoop audit id, J2SEGroup.audit15, so one
		// id covers both the report and the rewrite.
		return J2SEGroup.FixEnhancedForLoop;
	}

}
