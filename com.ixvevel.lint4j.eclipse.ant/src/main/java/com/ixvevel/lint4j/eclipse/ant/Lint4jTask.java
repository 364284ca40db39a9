package com.ixvevel.lint4j.eclipse.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * <p>
 * The lint4j task checks several conditions and may fail the build. The task uses by default the default auditconfiguration -  which can be configured in the eclipse preferences.
 * For using a workspace specific, non default auditconfiguration the auditConfigPath attribute can be set.
 * </p>
 * <p>
 * <pre>
 * &lt;code&gt;&lt;taskdef name="lint4j"
 *         classname="com.ixvevel.lint4j.eclipse.ant.Lint4jTask"
 *         classpath="lib/lint4j.jar;.;lib/bcel.jar;lib/log4j-1.2.8.jar;lib/xercesImpl.jar;lib/xercesSamples.jar;"/&gt;
 *
 *   &lt;path id=&quot;dever.classpath&quot;&gt;
 *     &lt;pathelement path=&quot;temp/myauditconfig&quot;/&gt;
 *   &lt;/path&gt;
 * &lt;/code&gt;
 *
 *   &lt;target name=&quot;audit&quot;&gt;
 *	 &lt;lint4j classpath="a/path/to/the/project" source="1.4"
 *                sourcepath="a/path/to/the/project"&gt;
 *   &lt;sourcefiles&gt;
 *          &lt;pathelement path="internal/path/to/a/srcfile"/&gt;
 *          &lt;pathelement path="internal/path/to/another/srcffile"/&gt;
 *    &lt;/sourcefiles&gt;
 *    &lt;/lint4j&gt;
 * &lt;/target&gt;
 * </pre>
 * </p>
 *
 */

public class Lint4jTask extends Lint4jEclipseProjectAudit {
    private Path   sourcepath;
    private Path   classpath;
    private String source;
    /**
     * Maps each sourcepath entry as written to its linked folder name, e.g. "src/main" to "src0";
     * used to translate sourcefiles.
     */
    private Map pathTranslator = new HashMap();


    /**
     * The project level source property as for example 1.4 or 1.3
     *
     * @param source One of the java project source levels
     */
    public void setSource( String source ) {
        this.source = source;
    }


    public void execute() throws BuildException {
        // The source level is written into the compiler options, so the task cannot proceed
        // without it.
        if( source == null ) {
            throw new BuildException( "Lint4j: source attribute is mandatory!",
                    getLocation() );
        }
        try {
            IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
            IProgressMonitor monitor = new NullProgressMonitor();
            // create project:
            IProject project=root.getProject("lint4j.temp.stuff");
            // A left-over project from an earlier run is deleted with its content so each run
            // starts from a fresh project.
            if ( project.exists() ){
            		project.delete(true,true,monitor);
            	project=root.getProject("lint4j.temp.stuff");
            	
            }
            IProjectDescription description = project.getWorkspace().
                    newProjectDescription( "l" );
            description.setNatureIds( new String[]{
                "org.eclipse.jdt.core.javanature"
            } );
            // A null location puts the project in the default workspace location.
            description.setLocation( null );
            project.create( description, monitor );
            project.open( monitor );
            project.setDescription( description, monitor );

            // now import sourcepath as links into the sourcefolder
            IJavaProject javaproject = JavaCore.create( project );
            List entries = new ArrayList();
            if( sourcepath != null ) {
                log( "sourcepath=" + sourcepath, Project.MSG_DEBUG );
                String[] list = sourcepath.list();
                for( int i = 0; i < list.length; i++ ) {
                    File f = getProject().resolveFile( list[i] );
                    if( !f.exists() )
                        throw new BuildException( "Lint4j: sourcepath \""
                                + f.getPath() + "\" does not exist!",
                                getLocation() );
                    // Folders are named src0, src1, … by sourcepath index, so names stay unique
                    // across entries.
                    IFolder folder = project.getFolder( "src" + i );
                    IPath path = new org.eclipse.core.runtime.Path( f.
                            getAbsolutePath() );
                    // Links point at the original directories; sources are not copied into the
                    // workspace.
                    folder.createLink( path, 0, monitor );
                    IClasspathEntry entry = JavaCore.newSourceEntry(
                            folder.getFullPath() );
                    entries.add( entry );
                    // Keyed by the unresolved entry string, so sourcefiles must use the same
                    // spelling as the sourcepath to be translated.
                    pathTranslator.put( list[i],
                            folder.getProjectRelativePath().toString() );
                }

                // The classpath is only read when a sourcepath is present; libraries use the path
                // as given rather than an absolute one.
                if( classpath != null ) {
                    log( "classpath=" + classpath, Project.MSG_DEBUG );
                    String[] cplist = classpath.list();
                    for( int i = 0; i < cplist.length; i++ ) {
                        File f = getProject().resolveFile( cplist[i] );
                        if( !f.exists() )
                            throw new BuildException( "Lint4j: classpath \""
                                    + f.getPath() + "\" does not exist!",
                                    getLocation() );
                        IPath path = new org.eclipse.core.runtime.Path( f.
                                getPath() );
                        IClasspathEntry entry = JavaCore.
                                newLibraryEntry( path, null, null );
                        entries.add( entry );
                    }
                }
                // The default JRE container is always added last so system classes resolve.
                entries.add( JavaRuntime.getDefaultJREContainerEntry() );
                IClasspathEntry[] classPathEntries = new IClasspathEntry[entries.
                        size()];
                entries.toArray( classPathEntries );
                javaproject.setRawClasspath( classPathEntries, monitor );
                // Only project-specific options are fetched, then the source level is overridden
                // before saving.
                Map options = javaproject.getOptions( false );
                options.put( JavaCore.COMPILER_SOURCE, source );
                javaproject.setOptions( options );
                javaproject.open( monitor );
                javaproject.save( monitor, true );
                log( javaproject.toString(), Project.MSG_DEBUG );
                // Runs only after the classpath and options are saved so the audit sees the
                // configured project.
                executeAudit( project );
            } else {
                throw new BuildException(
                        "Lint4j: sourcepath attribute must be set!",
                        getLocation() );
            }

        } catch( BuildException e ) {
            throw e;
        } catch( Exception e ) {
            throw new BuildException( this.getTaskName()
                    + ": Got an unexpected exception. This is likely a bug.", e );
        }
    }
    
    /**
     * Resolve the list of source files to lint4j elements.
     * 
     * If the sourcefiles property is not set it simply uses the complete project.
     */
	protected List resolveSourceFiles( IProject project ) {
			Path sourcefiles = getSourcefiles();
			List files = new ArrayList();
			if( sourcefiles == null ) {
				log( "sourcefiles not set, auditing complete project", Project.MSG_DEBUG );
				files.add( JavaCore.create( project ) );
				return files;
			}
			log( "sourcefiles=" + sourcefiles, Project.MSG_DEBUG );
			String[] list = sourcefiles.list();
			Set paths=pathTranslator.entrySet();
			for( int i = 0; i < list.length; i++ ) {
				String currentPath = list[i];
				for (Iterator iter = paths.iterator(); iter.hasNext();) {
					Map.Entry element = (Map.Entry)iter.next();
					String key=(String)element.getKey();
					// The separator after the key stops "src" from matching "src2/…"; e.g.
					// "src/a/B.java" with key "src" becomes "src0/a/B.java".
					if ( currentPath.startsWith(key+File.separator)){
						String value=(String)element.getValue();
						currentPath=value+currentPath.substring(key.length());
						// resolve the translated path to a compilation unit
						IFile f=project.getFile(currentPath);
						IJavaElement javaelement=JavaCore.createCompilationUnitFrom(f);
				        if( javaelement == null ) {
				            throw new BuildException( getTaskName()
				                    + ": path is not a java source file: " + currentPath,
				                    getLocation() );
				        }
						files.add( javaelement );
						// The first matching sourcepath wins; a file outside every sourcepath is
						// skipped without any message.
						break;
					}
				}
				
				
			}
			log( "converted sourcefiles=" + files, Project.MSG_DEBUG );
			return files;
	}
	  
    

    /**
     *  Sets the sourcepath attribute of the Lint4jTask object
     *
     * @param sp The new sourcepath value
     */
    public void setSourcepath( Path sp ) {
        // Repeated sourcepath attributes accumulate in one Path.
        if( sourcepath == null ) {
            sourcepath = sp;
        } else {
            sourcepath.append( sp );
        }
    }

    public Path getSourcepath(){return sourcepath;}

    /**
     *  Creates a nested sourcepath element.
     *
     * @return The new nested path
     */
    public Path createSourcepath() {
        if( sourcepath == null ) {
            sourcepath = new Path( getProject() );
        }
        return sourcepath.createPath();
    }


    /**
     *  Sets the sourcepathRef attribute of the Lint4jTask object
     *
     * @param r The new sourcepathRef value
     */
    public void setSourcepathRef( Reference r ) {
        createSourcepath().setRefid( r );
    }
    /**
     * Client supplied classpath
     *
     * @param cp The classpath to add
     */
    public void setClasspath( Path cp ) {
        // Repeated classpath attributes accumulate in one Path.
        if( classpath == null ) {
            classpath = cp;
        } else {
            classpath.append( cp );
        }
    }

    public Path getClasspath(){return classpath;}


    /**
     * Creates a nested classpath element.
     *
     * @return The new nested path
     */
    public Path createClasspath() {
        if( classpath == null ) {
            classpath = new Path( getProject() );
        }
        return classpath.createPath();
    }


    /**
     * Sets the classpathRef attribute of the Lint4jTask object
     *
     * @param r The new classpathRef value
     */
    public void setClasspathRef( Reference r ) {
        createClasspath().setRefid( r );
    }
}
