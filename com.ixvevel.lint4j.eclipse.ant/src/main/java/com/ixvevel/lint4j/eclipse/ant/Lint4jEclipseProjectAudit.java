package com.ixvevel.lint4j.eclipse.ant;

import com.ixvevel.lint4j.eclipse.Lint4jAudit;
import com.ixvevel.lint4j.eclipse.checks.Factory;
import com.ixvevel.lint4j.eclipse.checks.GroupFactory;
import com.ixvevel.lint4j.eclipse.checks.IAnalysisListener;
import com.ixvevel.lint4j.eclipse.checks.IReportGenerator;
import com.ixvevel.lint4j.eclipse.checks.IResult;
import com.ixvevel.lint4j.eclipse.checks.InitContext;
import com.ixvevel.lint4j.eclipse.properties.ResourceProperties;
import com.ixvevel.lint4j.eclipse.reports.xml.Statistics;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * <p>
 * The lint4j task checks several conditions and may fail the build. The task
 * uses by default the default auditconfiguration - which can be configured in
 * the eclipse preferences. For using a workspace specific, non default
 * auditconfiguration the auditConfigPath attribute can be set.
 * </p>
 * <p>
 * <code>&lt;taskdef name="lint4jEclipseProjectAudit"
 *         classname="com.ixvevel.lint4j.eclipse.ant.Lint4jEclipseProjectAudit"
 *         classpath="lib/lint4j.jar;.;lib/bcel.jar;lib/log4j-1.2.8.jar;lib/xercesImpl.jar;lib/xercesSamples.jar;"/&gt;
 *
 *   &lt;path id=&quot;dever.classpath&quot;&gt;
 *     &lt;pathelement path=&quot;temp/myauditconfig&quot;/&gt;
 *   &lt;/path&gt;
 *
 *   &lt;target name=&quot;audit&quot;&gt;
 *     &lt;lint4jEclipseProjectAudit auditConfigPath=&quot;/mnt/td/antTest/auditConfig.dat&quot;
 *                   projectName=&quot;example&quot; /&gt;
 * &lt;/code&gt;
 * </p>
 * <p>
 * But one can also use it in a headless eclipse environment:
 * <code>&lt;taskdef name="lint4jEclipseProjectAudit"
 *         classname="com.ixvevel.lint4j.eclipse.ant.Lint4jEclipseProjectAudit"
 *         classpath="lib/lint4j.jar;.;lib/bcel.jar;lib/log4j-1.2.8.jar;lib/xercesImpl.jar;lib/xercesSamples.jar;"/&gt;
 *
 *   &lt;path id=&quot;dever.classpath&quot;&gt;
 *     &lt;pathelement path=&quot;temp/myauditconfig&quot;/&gt;
 *   &lt;/path&gt;
 *
 *   &lt;target name=&quot;audit&quot;&gt;
 *	 &lt;lint4jEclipseProjectAudit projectname="test" projectpath="a/path/to/the/project"/&gt;
 *    &lt;/code&gt;
 * </p>
 *
 *
 */

public class Lint4jEclipseProjectAudit extends Task {
    private String                 projectName;
    private String                 projectPath;
    private String                 auditConfigPath;
    private Path                   sourcefiles;
    private String                 failureProperty;
    private Formatters             formatters;


    /**
     * Import the project into the workspace if it does not exist yet and
     * run the audit.
     *
     * @exception BuildException Errors while accessing the workspace.
     */
    public void execute() throws BuildException {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = root.getProject( projectName );
        if( !project.exists() ) {
            if( projectPath == null )
                throw new BuildException( getTaskName()
                        + ": the projectpath attribute must be set if a project should be "
                        + "analyzed in an empty (temporary) workspace", getLocation() );
            // The temporary project is created without progress reporting.
            IProgressMonitor monitor = new NullProgressMonitor();
            IProjectDescription description = project.getWorkspace().
                    newProjectDescription( "l" );
            description.setNatureIds( new String[]{
                "org.eclipse.jdt.core.javanature"
            } );
            // A relative projectpath is resolved against the Ant project base directory, not the
            // current working directory.
            String fullProjectPath = getProject().resolveFile( projectPath )
                    .getAbsolutePath();
            description.setLocation(
                    new org.eclipse.core.runtime.Path( fullProjectPath ) );

            try {
                // Create, open and setDescription must run in this order: a description can only
                // be applied to an open project.
                project.create( description, monitor );
                project.open( monitor );
                project.setDescription( description, monitor );
            } catch( CoreException e ) {
                throw new BuildException( getTaskName()
                        + ": can't import from location " + projectPath, e );
            }
        }
        // Reached both for an existing workspace project and for one just imported, so
        // executeAudit repeats the existence and open checks.
        executeAudit( project );
    }
/**
 *  Run the audit of the whole project
 *
 * @param project The non NULL eclipse project to work with
 */
    protected void executeAudit( IProject project ) {
        // Ant may call executeAudit from a subclass with a project created elsewhere, so these
        // preconditions are checked again here.
        if( !project.exists() )
            throw new BuildException( getTaskName() + projectName
                    + " not found in Workspace." );
        if( !project.isOpen() )
            throw new BuildException( getTaskName() + projectName
                    + " is not open" );
        if( formatters == null )
            throw new BuildException( getTaskName()
                    + "formatters element is mandatory" );

        // An empty formatters element is rejected so the audit always writes at least one report.
        if( formatters.getFormatters().size() == 0 )
            throw new BuildException( getTaskName()
                    + "formatters element needs at least one formatter child element" );

        // check what shall be audited.
        IJavaProject javaproject = JavaCore.create( project );
        try {
            // Resolved before the listener and audit configuration so a bad source path fails
            // early.
            List files = resolveSourceFiles( project );

            IAnalysisListener listener = Factory.createListener(javaproject );
            InitContext context = new InitContext( false, javaproject );

            List auditIds;
            // Only FileNotFoundException falls back to all audits; other exceptions end as the
            // generic BuildException below.
            try {
                // first try to load the auditconfig from the auditConfigPath,
                // if set
                if( auditConfigPath != null ) {
                    String pathname = getProject()
                            .resolveFile( auditConfigPath ).getAbsolutePath();
                    log( "auditConfigPath=" + pathname, Project.MSG_DEBUG );
                    File auditConfigFile = new File(pathname);
                    auditIds = ResourceProperties
                            .getEnabledAudits(auditConfigFile);
                } else {
                    // otherwise use the audit configuration of the project
                    auditIds = ResourceProperties
                            .getEnabledAudits( project.getProject() );
                }
            } catch( java.io.FileNotFoundException e ) {
                // No audit configuration found: simply use all
                // existing audits.
                auditIds = GroupFactory.getAuditIds( context );
            }

            List visitors = GroupFactory.createProviders( context, auditIds );


            // now add the statistics
            Statistics statistics = new Statistics();
            // Statistics is appended after the configured audits so it visits the same files and
            // can feed every generator.
            visitors.add( statistics );

            List generators=new ArrayList();


            // Now select the formatter for this project
            Iterator iter=formatters.getFormatters().iterator();
            while(iter.hasNext()) {
              Formatter element=(Formatter)iter.next();
              IReportGenerator rep=element.getRenderer();

            // and set data in generator
              rep.setUserValue( "packages", statistics.getPackages() );
              rep.setUserValue( "totals", statistics.getTotals() );
            generators.add(rep);
            }

            log("formatters="+generators, Project.MSG_DEBUG );

            log( "running audit", Project.MSG_DEBUG );
            // Results go to the listener; the failure property is evaluated only after the whole
            // audit finished.
            Lint4jAudit.audit( javaproject, files, new NullProgressMonitor(),
                            visitors, listener,generators );

            // handle failure property.
             if ( failureProperty!= null ){
             		List results = listener.getResults();
             		for (Iterator iter2 = results.iterator(); iter2.hasNext();) {
             			IResult element = (IResult) iter2.next();
             			if ( element.getSeverity() == IMarker.SEVERITY_ERROR ){
             				Project p = getProject();
             		  		// Set once at the first error result; the loop stops since more errors
             		  		// would not change the value.
             		  		p.setProperty(failureProperty, "true");
             				break;
             			}
             		}
             }

        } catch( BuildException e ) {
            // BuildExceptions are rethrown unchanged so their messages are not wrapped twice.
            throw e;
        } catch( Exception e ) {
            throw new BuildException( getTaskName()
                    + ": An unexpected exception occured", e );
        }

    }

    /**
     * The name of a property to be set to "true" when the audit reports a
     * result with error severity.
     */
	public void setFailureProperty(String prop) {
		this.failureProperty=prop;
			
	}

    /**
     *  The config file written by the preferences page
     *
     * @param p The path to a readable Definition file
     */
    public void setAuditConfigPath( String p ) {
        this.auditConfigPath = p;
    }

    /**
     *  The name of the eclipse project in the workspace
     *
     * @param p The name of the existing project in the workspace
     */
    public void setProjectName( String p ) {
        this.projectName = p;
    }


    /**
     *  The filessystem path to the local project.
     *
     * @param p Only needed if the project does not exist in the workspace
     */
    public void setProjectPath( String p ) {
        this.projectPath = p;
    }

    /**
     *  Sets the sourcefiles attribute of this task
     *
     * @param sp The new sourcefiles value
     */
    public void setSourcefiles( Path sp ) {
        // Repeated sourcefiles attributes accumulate instead of replacing earlier values.
        if( sourcefiles == null ) {
            sourcefiles = sp;
        } else {
            sourcefiles.append( sp );
        }
    }

     public Path getSourcefiles(){return sourcefiles;}

    /**
     *  Creates a nested sourcefiles element.
     *
     * @return The new nested path
     */
    public Path createSourcefiles() {
        if( sourcefiles == null ) {
            // Lazily created so nested elements and refid attributes all append to the same Path.
            sourcefiles = new Path( getProject() );
        }
        return sourcefiles.createPath();
    }


    /**
     *  Sets the sourcefilesRef attribute of this task
     *
     * @param r The new sourcefilesRef value
     */
    public void setSourcefilesRef( Reference r ) {
        // A refid becomes one more nested entry, so it can be combined with other sourcefiles.
        createSourcefiles().setRefid( r );
    }

    /**
     *  Creates the nested formatters element
     *
     * @return The formatters value
     */
    public Formatters createFormatters() {
        // A second formatters element replaces the first rather than merging with it.
        formatters = new Formatters();
        return formatters;
    }


    protected IJavaElement translatePath( IProject project, String currentPath ) {
        IFile file = null;
        IWorkspaceRoot root = project.getWorkspace().getRoot();
        // Maps a filesystem location back to a workspace file; null means the location lies
        // outside every workspace project.
        file = root.getFileForLocation( new org.eclipse.core.runtime.Path( currentPath ) );
        if( file == null )
            throw new BuildException( getTaskName() + ": path does not exist: "
                    + currentPath, getLocation() );


        IJavaElement javaelement = JavaCore.createCompilationUnitFrom(file);
        if( javaelement == null ) {
            throw new BuildException( getTaskName()
                    + ": path is not a java source file: " + currentPath,
                    getLocation() );
        }
        return javaelement;
    }

/**
 * Resolve the sourcefiles configured in the ant task. If no sourcefiles are set
 * the whole project is loaded.
 *
 * @param project
 * @return The list
 */
    protected List resolveSourceFiles( IProject project ) {
        Path sourcefiles = getSourcefiles();
        List files = new ArrayList();
        if( sourcefiles != null ) {
            log( "sourcefiles=" + sourcefiles, Project.MSG_DEBUG );
            String[] list = sourcefiles.list();
            // Each entry is resolved against the Ant base directory before being translated to a
            // workspace file.
            for( int i = 0; i < list.length; i++ ) {
                String currentPath = getProject().resolveFile( list[i] )
                        .getAbsolutePath();
                IJavaElement javaelement=translatePath( project, currentPath);
                files.add( javaelement );
            }
        } else {
           // Without sourcefiles the whole Java project is audited as one element.
           files.add( JavaCore.create( project ) );
        }
        return files;
    }

}
