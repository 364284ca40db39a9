/*
 * Builds the shared result and listener objects. createResult copies its arguments into a Result
 * and derives the package name from the compilation unit at the root of node.
 */
package com.ixvevel.lint4j.eclipse.checks;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.PackageDeclaration;

public class Factory {
  public static IResult createResult(String auditName,
                                     String categoryName,
                                     int line,
                                     IResource resource,
                                     ASTNode node,
                                     int severity,
                                     String msg,
                                     int startPosition,
                                     int length,
                                     int priority) {
    Result result = new Result();
    result.setAuditName(auditName);
    result.setCategoryName(categoryName);
    result.setLineNumber( line );
    result.setResource(resource);
    result.setSeverity(severity);
    result.setLocalizedMessage(msg);
    result.setSourcePosition(startPosition);
    result.setSourceLength(length);
    result.setPriority(priority);
    
    // node must belong to a tree whose root is a CompilationUnit, or this cast throws
    // ClassCastException.
    CompilationUnit unit = (CompilationUnit) node.getRoot();
    PackageDeclaration packageDecl = unit.getPackage();
    String packageName = null; 
    // A unit in the default package has no package declaration and gets an empty package name.
    if (packageDecl==null) {
      packageName = "";
    } else {
      // The full dotted name, e.g. com.example.util rather than util.
      packageName = packageDecl.getName().getFullyQualifiedName();
    }
    result.setClassName("later");
    result.setPackageName(packageName); 
    return result;
  }

  /**
   * Each call makes a new listener with no results, bound to the given project.
   */
  public static IAnalysisListener createListener(IJavaProject project) {
    return new AnalysisListener(project);
  }
}
