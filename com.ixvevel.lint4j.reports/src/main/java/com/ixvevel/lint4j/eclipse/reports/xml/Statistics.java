/*
 * Counts declarations and statement lines per package while walking Java syntax trees through the
 * JDT visitor callbacks. Each visit method, and postVisit, uses findRecord to get the record for
 * the node's package, then bumps the same counter there and in the totals record, so totals is the
 * sum over all packages. Package records live in a map keyed by package name, so every file of one
 * package shares one record, and the map keeps growing across every tree this instance visits.
 * Callers read the results through getPackages and getTotals after the walk.
 */
package com.ixvevel.lint4j.eclipse.reports.xml;

import com.ixvevel.lint4j.eclipse.checks.FixProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.AnnotationTypeDeclaration;
import org.eclipse.jdt.core.dom.AnnotationTypeMemberDeclaration;
import org.eclipse.jdt.core.dom.AnonymousClassDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.EnumConstantDeclaration;
import org.eclipse.jdt.core.dom.EnumDeclaration;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Statement;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Statistic-gathering class for building a (minimal) decent report.
 * 
 *
 */
public class Statistics extends FixProvider {

  @Override
  public String getId() {
    return "FakeGroup";
  }

  /**
   * Inner rather than static, so getPackages and the totals check in toString reach the enclosing
   * instance's map and totals field; the counters are package-private and are incremented by the
   * outer visit methods.
   */
  public class Record {
  
    int topLevelClasses;
    int nestedClasses;
    int anonymousClasses;
  
    int topLevelInterfaces;
    int nestedInterfaces;
  
    int enumerations;
    int enumConstants;
  
    int annotations;
    int annotationMembers;
  
    int fields;
    int methods;
    
    int nloc;
    
    /**
     * Counts the distinct package names seen by the whole visitor, so every record returns the
     * same number, not just totals.
     */
    public int getPackages() {
      return packages.keySet().size();
    }
    public int getAnnotationMembers() {
      return annotationMembers;
    }
    public int getAnnotations() {
      return annotations;
    }
    public int getAnonymousClasses() {
      return anonymousClasses;
    }
    public int getEnumConstants() {
      return enumConstants;
    }
    public int getEnumerations() {
      return enumerations;
    }
    public int getFields() {
      return fields;
    }
    public int getMethods() {
      return methods;
    }
    public int getNestedClasses() {
      return nestedClasses;
    }
    public int getNestedInterfaces() {
      return nestedInterfaces;
    }
    public int getNloc() {
      return nloc;
    }
    public int getTopLevelClasses() {
      return topLevelClasses;
    }
    public int getTopLevelInterfaces() {
      return topLevelInterfaces;
    }
  
    public String toString() {
      String result = "topLevelClasses=\"" + topLevelClasses + "\" nestedClasses=\"" + nestedClasses
          + "\" anonymousClasses=\"" + anonymousClasses + "\" topLevelInterfaces=\""
          + topLevelInterfaces + "\" nestedInterfaces=\"" + nestedInterfaces + "\" annotationTypes=\""
          + annotations + "\" annotationMembers=\"" + annotationMembers + "\" enumerations=\""
          + enumerations + "\" enumConstants=\"" + enumConstants + "\" fields=\"" + fields
          + "\" methods=\"" + methods + "\" nloc=\"" + nloc + "\"";
      // Identity check, so only the totals record gets the packages attribute; the per-package
      // records would all repeat the same overall count.
      if (this == totals) {
        result += " packages=\"" + getPackages() + "\"";
      }
      return result;
    }
  }

  private Map packages = new HashMap();
  private Statistics.Record totals = new Record();

  /**
   * Each count goes to the record of the node's package, created on first use. Assumes the root is
   * a compilation unit; a file in the default package counts under the empty name.
   */
  private Record findRecord(ASTNode node) {
    // Throws ClassCastException if the node belongs to a tree whose root is not a compilation
    // unit.
    CompilationUnit unit = (CompilationUnit) node.getRoot();
    String packageName = unit.getPackage() == null ? "" : unit.getPackage().getName().getFullyQualifiedName();
    Record r = (Record) packages.get(packageName);
    if (r == null) {
      r = new Record();
      packages.put(packageName, r);
    }
    return r;
  }

  @Override
  public boolean visit(AnnotationTypeDeclaration node) {
    Record r = findRecord(node);
    r.annotations++;
    totals.annotations++;
    return super.visit(node);
  }

  @Override
  public boolean visit(AnonymousClassDeclaration node) {
    Record r = findRecord(node);
    r.anonymousClasses++;
    totals.anonymousClasses++;
    return super.visit(node);
  }

  @Override
  public boolean visit(AnnotationTypeMemberDeclaration node) {
    Record r = findRecord(node);
    r.annotationMembers++;
    totals.annotationMembers++;
    return super.visit(node);
  }

  @Override
  public boolean visit(EnumConstantDeclaration node) {
    Record r = findRecord(node);
    r.enumConstants++;
    totals.enumConstants++;
    return super.visit(node);
  }

  @Override
  public boolean visit(FieldDeclaration node) {
    // Counts a declaration, not its variables, so int a, b; adds one field.
    Record r = findRecord(node);
    r.fields++;
    totals.fields++;
    return super.visit(node);
  }

  @Override
  public boolean visit(MethodDeclaration node) {
    // JDT uses this node type for constructors too, so constructors count as methods; annotation
    // members have their own node type and counter.
    Record r = findRecord(node);
    r.methods++;
    totals.methods++;
    return super.visit(node);
  }

  @Override
  public boolean visit(EnumDeclaration node) {
    Record r = findRecord(node);
    r.enumerations++;
    totals.enumerations++;
    return super.visit(node);
  }

  @Override
  public boolean visit(TypeDeclaration node) {
    Record r = findRecord(node);
    // True only for types declared directly in the compilation unit; member types and local types
    // fall to the nested counters.
    if (node.isPackageMemberTypeDeclaration()) {
      if (node.isInterface()) {
        r.topLevelInterfaces++;
        totals.topLevelInterfaces++;
      } else {
        r.topLevelClasses++;
        totals.topLevelClasses++;
      }
    } else {
      if (node.isInterface()) {
        r.nestedInterfaces++;
        totals.nestedInterfaces++;
      } else {
        r.nestedClasses++;
        totals.nestedClasses++;
      }
    }
    return super.visit(node);
  }

  @Override
  public void postVisit(ASTNode node) {
    // Runs after the node's children and counts each qualifying node once. For if (x) { a(); },
    // the if statement and the call statement count, giving two, and the block does not.
    int nodeType = node.getNodeType();
    // every statement except blocks, plus initializers, counts as a line of code
    if (((node instanceof Statement) && nodeType != ASTNode.BLOCK)
        || nodeType == ASTNode.INITIALIZER) {
      Record r = findRecord(node);
      r.nloc++;
      totals.nloc++;
    }
    super.postVisit(node);
  }

  /**
   * Returns the live map from package name to Record, not a copy.
   */
  public Map getPackages() {
    return packages;
  }

  public Record getTotals() {
    return totals;
  }
}
