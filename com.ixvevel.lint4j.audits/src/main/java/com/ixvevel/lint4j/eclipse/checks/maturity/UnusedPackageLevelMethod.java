package com.ixvevel.lint4j.eclipse.checks.maturity;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.j2se.Util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.core.search.SearchParticipant;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.SearchRequestor;

/**
 * It is sometimes difficult to follow all code paths from a public API in a cost-effective way.
 * Checking for un-used package level methods is a simple way to ensure you are not closing down
 * usage of a method which may be called from other classes.
 * <p/>
 * This analyzer reports the use of package level (non-public) method which has no usage as detected by
 * the eclise indexer.
 * Note that methods overriding object methods toString(), hashCode(), equals() and readResolve(),
 * writeReplace() and all interface methods are ignored.
 */
public class UnusedPackageLevelMethod extends FixProvider {

    /**
     * This only counts matches. Zero after the search means no reference exists in the indexed
     * workspace.
     */
    private static class MySearchRequestor extends SearchRequestor {
        int results;


        public void acceptSearchMatch(SearchMatch match) throws CoreException {
            results++;
        }

        public int getResults() {
            return results;
        }
    }

    public boolean visit(MethodDeclaration node) {

        IMethodBinding methodBinding = node.resolveBinding();
        String name = node.getName().getIdentifier();
        // ignore  "private Object readResolve() {"  and "private Object writeReplace() {"
        if (methodBinding != null && !name.equals(Util.READRESOLVE_METHOD) && !name.equals(Util.WRITEREPLACE_METHOD)) {
            IJavaElement method = methodBinding.getJavaElement();
            int modifiers = node.getModifiers();
            // isClass excludes interfaces and enums. Package-private here means none of public,
            // private or protected. Abstract methods are excluded because they have no body to be
            // unused.
            if (methodBinding.getDeclaringClass().isClass()
                    && method != null
                    && !Modifier.isPublic(modifiers)
                    && !Modifier.isPrivate(modifiers)
                    && !Modifier.isProtected(modifiers)
                    && !Modifier.isAbstract(modifiers)) {
                // non-abstract package-private methods only
                SearchPattern pattern = SearchPattern.createPattern(method, IJavaSearchConstants.REFERENCES);
                // The scope is the whole workspace, so every qualifying method runs its own index
                // search.
                IJavaSearchScope scope = SearchEngine.createWorkspaceScope();
                MySearchRequestor requestor = new MySearchRequestor();
                SearchEngine searchEngine = new SearchEngine();
                try {
                    searchEngine.search(pattern,
                            new SearchParticipant[]{SearchEngine.getDefaultSearchParticipant()},
                            scope,
                            requestor,
                            null);

                    // The declaration itself is not a reference, so a method that is never called
                    // yields zero matches.
                    if (requestor.getResults() == 0) {
                        generateWarning(node);
                    }
                } catch (CoreException e) {
                    // A failed search is logged and no warning is given, so search errors never
                    // produce false reports.
                    Lint4jPlugin.getDefault().logException(e, "Search for unused package visible methods failed");
                }
            }
            return super.visit(node);
        }

        // Skipped methods still return true so that their bodies, including local and anonymous
        // classes, are visited.
        return true;
    }

    public String getId() {
        return MaturityGroup.UnusedPackageLevelMethod;
    }
}
