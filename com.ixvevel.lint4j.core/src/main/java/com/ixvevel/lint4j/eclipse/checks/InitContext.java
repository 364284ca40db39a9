/*
 * Per-project analysis context. The constructor fixes the JDK level by probing the classpath for
 * marker types, reads the compiler source level and checks the project for the WTP module nature.
 * Callers then hand in an AST through setAst and an ASTParser through setTypeResolution.
 * getRewrite builds on that AST and resolveType on that parser, so the setters must run first.
 * Version queries compare the stored strings against the three VERSION constants through
 * isVersionAtLeast.
 */
package com.ixvevel.lint4j.eclipse.checks;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;

public class InitContext {
    private static final String WTP_NATURE_ID = "org.eclipse.wst.common.modulecore.ModuleCoreNature";
    
    public static final String VERSION_14 = "1.4";
    public static final String VERSION_15 = "1.5";
    public static final String VERSION_16 = "1.6";
    
    private ASTRewrite rewrite;
    private AST ast;
    private IAnalysisListener listener;
    /**
     * Cache from fully qualified type name to its ITypeBinding, kept for the life of this context.
     */
    private Map resolvedTypes = new HashMap();
    private IJavaProject project;
    private ASTParser parser;
    private boolean isWtpProject;
    private String jdkVersion;
    private String sourceVersion;
    
    public InitContext(boolean isFixmode, IJavaProject project) {
        this.project = project;
        
        // Probes run newest first, so a 1.6 classpath, which also has StringBuilder and Buffer, is
        // reported as 1.6 and not 1.5. When none of the three types is found, construction fails
        // with IllegalArgumentException, the same as on a JavaModelException.
        try {
            // detect the JDK level by probing for types introduced in each version
            if (project.findType("javax.script.Bindings") != null) { 
                jdkVersion = VERSION_16;
            } else if (project.findType("java.lang.StringBuilder") != null) {
                jdkVersion = VERSION_15;
            } else if (project.findType("java.nio.Buffer") != null) {
                jdkVersion = VERSION_14;
            } else {
                throw new IllegalArgumentException();
            } 
            
            // With inheritance on, a project without its own setting reports the workspace-wide
            // compiler source level.
            sourceVersion = project.getOption(JavaCore.COMPILER_SOURCE, true);
        } catch (JavaModelException e) {
            throw new IllegalArgumentException();
        }
        
        try {
            isWtpProject = project.getProject().hasNature(WTP_NATURE_ID);
        } catch (CoreException e) {
            // Any CoreException from the nature check counts as not a WTP project and does not
            // stop construction.
            isWtpProject = false;
        }
    }
    
    public ASTRewrite getRewrite() {
        // Created on first request from the AST given to setAst, unless setRewrite already stored
        // one; later calls return the same instance.
        if (rewrite == null) {
            rewrite = ASTRewrite.create(ast); 
        }
        return rewrite;
    }
    
    public boolean isFixModeEnabled() {
        return false;
    }
    
    /**
     * @return Returns the listener.
     */
    public IAnalysisListener getListener() {
        return listener;
    }
    /**
     * @param listener The listener to set.
     */
    public void setListener(IAnalysisListener listener) {
        this.listener = listener;
    }

    public void setAst(AST ast) {
        this.ast = ast;
    }
    
    public void setTypeResolution(ASTParser parser) {
        this.parser = parser;
    }
    
    public ITypeBinding resolveType(String typename) throws JavaModelException {
        // A cached null looks the same as a miss, so such a type is looked up again on every call.
        ITypeBinding binding = (ITypeBinding) resolvedTypes.get(typename);
        if (binding == null) {
            IJavaElement element = project.findType(typename);
            // The parser is pointed at this project on each miss; bindings[0] belongs to the
            // single element passed in.
            parser.setProject(project);
            IBinding[] bindings = parser.createBindings(new IJavaElement[] {element}, null);
            binding = (ITypeBinding) bindings[0]; 
            resolvedTypes.put(typename, binding);
        }
        return binding;
    }
    
    public boolean isWtpProject() {
        return isWtpProject;
    }
    public String getJdkVersion() {
        return jdkVersion;
    }
    
    public boolean isJdkVersionOrHigher(String version) {
        return isVersionAtLeast(jdkVersion, version);
        
    }
    public boolean isSourceVersionOrHigher(String version) {
        return isVersionAtLeast(sourceVersion, version);
        
    }
    
    /**
     * True when have is at or above version among 1.4, 1.5 and 1.6. Example: have 1.6 with version
     * 1.5 takes the second branch and returns true, while have 1.4 with version 1.5 returns false.
     * A version outside the three constants returns false, and so does any have outside them, such
     * as a source level of 1.8.
     */
    boolean isVersionAtLeast(String have, String version) {
        if (version.equals(VERSION_14)) {
            if (have.equals(VERSION_14) ||
                    have.equals(VERSION_15) ||
                    have.equals(VERSION_16)) {
                return true;
            }
            return false;
        } else if (version.equals(VERSION_15)){
            if (have.equals(VERSION_15) ||
                    have.equals(VERSION_16)) {
                return true;
            }
            return false;
        } else if (version.equals(VERSION_16)) {
            return have.equals(VERSION_16);
        }
        return false;
    }
    
    public void setRewrite(ASTRewrite rewrite) {
        this.rewrite = rewrite;
    }

    public String getSourceVersion() {
        return this.sourceVersion;
    }
}
