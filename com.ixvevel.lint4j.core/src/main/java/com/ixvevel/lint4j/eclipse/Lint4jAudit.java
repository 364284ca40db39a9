package com.ixvevel.lint4j.eclipse;

import com.ixvevel.lint4j.eclipse.checks.Factory;
import com.ixvevel.lint4j.eclipse.checks.FixProvider;
import com.ixvevel.lint4j.eclipse.checks.GroupFactory;
import com.ixvevel.lint4j.eclipse.checks.IAnalysisListener;
import com.ixvevel.lint4j.eclipse.checks.IReportContext;
import com.ixvevel.lint4j.eclipse.checks.IReportGenerator;
import com.ixvevel.lint4j.eclipse.checks.InitContext;
import com.ixvevel.lint4j.eclipse.checks.ReportContext;
import com.ixvevel.lint4j.eclipse.properties.ResourceProperties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTRequestor;
import org.eclipse.jdt.core.dom.CompilationUnit;

/**
 * This is the heart of this plug-in...
 * It is the class that is responsible for the audit engine.
 */
public class Lint4jAudit {


	/**
	 * Filled on the first call to getReportGenerators and reused after that; it holds an
	 * unmodifiable list.
	 */
	private static List reportGenerators;


	/**
	 * Used to schedule the audit...
	 * @param project An {@link org.eclipse.jdt.core.IJavaProject} ...
	 * @param resources A List of {@link org.eclipse.jdt.core.IJavaElement} instances.
	 */ 
	public static void scheduleAudit(final IJavaProject project, final List resources) {
		// The audit runs in a background job, and the status it returns becomes the job's result.
		Job auditJob = new Job("Lint4j Audit") {				
			public IStatus run(final IProgressMonitor monitor) {
				return audit(project, resources, monitor);
			}
		};
		
		// A user job shows its progress to the user instead of running silently in the background.
		auditJob.setUser(true); //make immediate
		auditJob.schedule();
	}

	
	/** 
	 * Gets the audits ids for this particular job..
	 * @param project {@link IJavaProject} ... 
	 * @return A {@link List} ...
	 * @throws CoreException If the enabled audits cannot be read.
	 */
	public static List getAuditIds(IJavaProject project) throws CoreException {
		
		List auditIds;
		// A FileNotFoundException means the project has no preferences file, so the default audits
		// apply.
		try { //If there is a file, then we use the audits in the file.
			auditIds = ResourceProperties.getEnabledAudits(project.getProject());
		}
		catch (FileNotFoundException e) { //If there isn't, use the default values.
			InitContext context = new InitContext(false, project);
			auditIds = GroupFactory.getDefaultAuditIds(context);			
		}
		return auditIds;
	}


	/**
	 * Audits a particular project...
	 * @param project {@link IJavaProject}
	 * @param resources A {@link List}
	 * @param monitor The {@link org.eclipse.core.runtime.IProgressMonitor} for the audit.
	 * @return {@link IStatus}
	 */
	public static IStatus audit(IJavaProject project, List resources, IProgressMonitor monitor) {

		// Created before the try so the listener and the generators share it.
		IAnalysisListener listener = Factory.createListener(project);
		String bundlename = Lint4jPlugin.getDefault().getBundle().getSymbolicName();		
		IStatus status;
		
		try {
			List auditIds = getAuditIds(project);
			List visitors = GroupFactory.createProviders(new InitContext(false, project), auditIds);
			// This is a fresh list because the registered generators come back unmodifiable.
			List generators = new ArrayList(); 
			generators.addAll(getReportGenerators());
			// Added last, so the marker report runs after every registered generator.
			generators.add(new CreateMarkerReport());
			status = audit(project, resources, monitor, visitors, listener, generators);		
		} 
		catch (CoreException e) {
			// A CoreException is logged with the plug-in's vendor, name, id and version, and also
			// returned as the job status.
			MultiStatus errorStatus = Lint4jPlugin.getDefault().getServiceInfo(e);
			errorStatus.add(new Status(IStatus.ERROR, bundlename, IStatus.ERROR, 
			"The error was detected in Class: Lint4jAudit", e));
			Lint4jPlugin.getDefault().getLog().log(errorStatus);
			status = errorStatus;	
		}
		catch (OperationCanceledException e) {
			// Cancellation gives a CANCEL status and is not logged.
			status = new Status(IStatus.CANCEL, bundlename, 0, "Lint4j Audit Canceled", null);
		} 
		catch (IOException e) {
			status = Lint4jPlugin.getDefault().createStatus(IStatus.ERROR,"Lint4j Audit: " + e.toString());
			Lint4jPlugin.getDefault().getLog().log(status);
		}
		return status;
	}

	
	/**
	 * MyJob extends Job 
	 */
	public static class MyJob extends Job {
		
		/** JOBTYPE family of the audit jobs */
		public static final Object JOBTYPE = "s";
		/**
		 * Each job is given a fixed slice of units, visitors and listener when it is built.
		 */
		IJavaProject project;
		final List visitors;
		final IAnalysisListener	listener;
		final List compilationUnits;
				
		public MyJob(String name, IJavaProject project, 
				List visitors, IAnalysisListener listener, List compilationUnits) 
		{
			super(name);
			this.project = project;
			this.visitors = visitors;
			this.listener = listener;
			this.compilationUnits = compilationUnits;
		}
		
		/* 
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus run(IProgressMonitor monitor) {
			// The whole slice counts as a single unit of work on this job's monitor.
			monitor.beginTask(getName(), 1);
			Lint4jAudit.audit(project, monitor, visitors, listener, compilationUnits);
			monitor.done();
			return Status.OK_STATUS;
		}
		
		/* 
		 * @see org.eclipse.core.runtime.jobs.Job#belongsTo(java.lang.Object)
		 */
		public boolean belongsTo(final Object family) {
			// This compares by identity, so only the JOBTYPE object itself matches; an equal
			// string does not.
			if (family == JOBTYPE) {
				return true;
			}
			else {
				return false;
			}
		}
	}
	

	/**
	 * Audits the given resources and runs the report generators.
	 * @param project {@link IJavaProject} to be audited
	 * @param resources {@link List} of {@link org.eclipse.jdt.core.IJavaElement}s to audit.
	 * @param monitor Monitor (Eclipse object)
	 * @param visitors {@link List} of {@link com.ixvevel.lint4j.eclipse.checks.FixProvider}s to process.
	 * @param listener {@link IAnalysisListener} for this analysis.
	 * @param generators {@link List} of {@link IReportGenerator} for this analysis.
	 * @throws CoreException If an {@link CoreException} occurs during processing.
	 * @throws IOException If an {@link IOException}
	 * @return IStatus
	 */
	public static IStatus audit(IJavaProject project, List resources, IProgressMonitor monitor, 
								List visitors, IAnalysisListener listener, List generators) 
	throws CoreException,IOException
	{
		IStatus status;
		List compilationUnits = new ArrayList();
		List sourcefiles = new ArrayList();
		String bundlename = Lint4jPlugin.getDefault().getBundle().getSymbolicName();
		
		try {
			
			// Expands projects, roots and packages into compilation units; sourcefiles is filled
			// but not read again here.
			Iterator iter = resources.iterator();
			while (iter.hasNext()) {
				IJavaElement javaElement = (IJavaElement) iter.next();
				collectResources(javaElement, compilationUnits, sourcefiles);									
			}
			// One tick before the units, two per compilation unit (parsed, then visited) and one per
			// generator in the finally block.
			monitor.beginTask("Lin4j Audit", 1 + 2 * compilationUnits.size() + generators.size()); 
			
			int statuscode;
		
			//Number of processors used to process the list of compilation units. With more
			//than one processor, each job takes a slice of the units.
			int procs = 1;
			if (procs > 1) {
				IJobManager jobMan = Job.getJobManager();
				IProgressMonitor myGroup = jobMan.createProgressGroup();
				int totalsize = compilationUnits.size();
				int chunkSize = totalsize/2;
				int current = 0;
				monitor.beginTask("Auditing " + totalsize + " types on " + procs + " processors", totalsize);
				long l = System.currentTimeMillis();
				for (int i = 0; i < procs; i++) {
					List sub = compilationUnits.subList(current, current + chunkSize); 
					Job myjob = new MyJob("Audit " + i, project, visitors, listener, sub);
					myjob.setUser(true);
					myjob.setProgressGroup(myGroup, chunkSize);
					myjob.schedule();
					current += chunkSize;
				}
				jobMan.join(MyJob.JOBTYPE, myGroup);
				myGroup.done();
				System.out.print("Audit took ms" + ((System.currentTimeMillis() - l) / 1000.0));
				statuscode = myGroup.isCanceled()? IStatus.CANCEL : IStatus.OK;
			}
			else {
				// Cancellation is seen only through the monitor, which stops the per-unit loop
				// early.
				audit(project, monitor, visitors, listener, compilationUnits);	
				statuscode = monitor.isCanceled()? IStatus.CANCEL : IStatus.OK;
			}
			 status = new Status(statuscode, bundlename, IStatus.OK, "Lint4j Audit Completed Fine", null);
		}
		catch (OperationCanceledException e) {
			status = new Status(IStatus.CANCEL, bundlename, IStatus.OK, "Lint4j Audit Canceled", null);
		}
		catch (InterruptedException e) {
			status = new Status(IStatus.CANCEL, bundlename, IStatus.OK, "Lint4j Audit Canceled", null);
		}
		finally {
			// Generators run after a normal finish and after a caught exception, but never after a
			// cancel; an exception thrown here replaces any exception from the try block.
			if (!monitor.isCanceled()) {
				ReportContext context = new ReportContext();
				context.setListener(listener);
				context.setMonitor(monitor);
				context.setSelectedCompilationUnits(compilationUnits);			
				Iterator iter = generators.iterator();
				while (iter.hasNext()) {
					IReportGenerator element = (IReportGenerator) iter.next();
					element.generateReport(context);
					monitor.worked(1);				
				}
			}
			// Runs on every path, so the monitor is always closed.
			monitor.done();
		}			
		return status;
	}

	
	/**
	 * Audits the project with these parameters...
	 * @param project {@link IJavaProject}
	 * @param monitor Monitor
	 * @param visitors {@link List}
	 * @param listener {@link IAnalysisListener}
	 * @param compilationUnits {@link List}
	 */
	private static void audit(IJavaProject project, IProgressMonitor monitor, List visitors,
							  IAnalysisListener listener, List compilationUnits) 
	{
		// The list is copied into an array once, before the loop.
		ICompilationUnit[] units = new ICompilationUnit[compilationUnits.size()];
		compilationUnits.toArray(units);
		InitContext context = new InitContext(false, project);
		context.setListener(listener);
		if (Lint4jPlugin.DEBUG) System.out.println(visitors);      
		// Bindings need the project so names can be resolved against its classpath.
		ASTParser parser = ASTParser.newParser(AST.JLS3);	
		parser.setResolveBindings(true); //set flag that binding information is required
		parser.setProject(project);
		context.setTypeResolution(parser);
		long t0 = System.currentTimeMillis();
		ASTRequestor re = new AuditRequestor(visitors, context, monitor);
		monitor.worked(1);	
		// The loop checks for cancellation before each unit; units not yet reached are skipped.
		for (int i = 0; i < units.length && !monitor.isCanceled(); i++) {						
			ICompilationUnit unit = units[i];		
			try {
				// createAST resets the parser to its defaults, so bindings, project and source
				// must be set again for every unit.
				parser.setResolveBindings(true); //set flag that binding information is required
				parser.setProject(project);
				parser.setSource(unit);				
				monitor.subTask("Auditing " + unit.getElementName());
							
				CompilationUnit cunit = (CompilationUnit) parser.createAST(null);
				// Set after parsing so visitors resolve types with the parser state of this unit.
				context.setTypeResolution(parser);
				// Called directly, one unit at a time, instead of through the parser's batch
				// createASTs.
				re.acceptAST(unit, cunit);
			}
			catch (Exception e) {
				Lint4jPlugin.getDefault().logException(e, 
						"Lint4jAudit: Unexpected exception " + e.toString() + " while analyzing "
						+ unit.getElementName());
			}
			monitor.worked(1);
		}
		System.out.println("Audit took s" + ((System.currentTimeMillis() - t0) / 1000.0));
	}


	/**
	 * Gets a {@link List} of the report generators registered at the "reports" extension point.
	 * @return {@link List} of IReportGenerator objects.
	 */
	private static synchronized List getReportGenerators() {
		// Reading the extension registry is expensive, so the first result is reused.
		if (reportGenerators != null) { //Cache locally, as it's expensive to obtain each time.
			return reportGenerators;
		}
		IExtension[] extensions = Platform.getExtensionRegistry()
		.getExtensionPoint(Lint4jPlugin.PLUGIN_ID, "reports").getExtensions();
		reportGenerators = new ArrayList();
		
		// Elements not named "report", or whose class cannot be created, are left out of the list.
		for (int i = 0; i < extensions.length; i++) {
			IExtension extension = extensions[i];
			IConfigurationElement[] configElements = extension.getConfigurationElements();
			for (int j = 0; j < configElements.length; j++) {
				IConfigurationElement element = configElements[j];
				IReportGenerator generator = parseReport(element);
				if (generator != null) {
					reportGenerators.add(generator);				
				}
			}
		}
		// Made unmodifiable, so callers must copy the list before adding to it.
		reportGenerators = Collections.unmodifiableList(reportGenerators);
 		return reportGenerators;
	}

	
	/**
	 * Creates the report generator declared by a "report" configuration element.
	 * @param element {@link IConfigurationElement}
	 * @return Returns a {@link IReportGenerator}, or null if none could be created
	 */
	private static IReportGenerator parseReport(IConfigurationElement element) {
		// Other element names under the extension point are ignored by returning null.
		if (!element.getName().equals("report")) {
			return null;
		}
		IReportGenerator generator = null;
		try {
			// Creates the class named by the "class" attribute; a wrong type or a failed load is
			// logged and null is returned.
			generator = (IReportGenerator) element.createExecutableExtension("class");						
		}
		catch (Exception e) {
			Lint4jPlugin.getDefault().logException(e, "Error creating report class " + element);			
		}
		return generator;
	}

	
	/**
	 * Performs an audit on the {@link IJavaProject} parameter.
	 * @param project {@link IJavaProject}
	 */
	public static void auditProject(IJavaProject project) { 
		// The whole project is passed as a single element; collectResources expands it.
		List resources = new ArrayList();
		resources.add(project);
		scheduleAudit(project, resources);
	}

	
	/**
	 * Collects the {@link org.eclipse.jdt.core.IJavaElement}s into the format we want.
	 * @param element {@link org.eclipse.jdt.core.IJavaElement}
	 * @param compilationUnits {@link List} collection ...
	 * @param sourcefiles {@link List} collection ...
	 * @throws CoreException If a {@link CoreException} occurs.
	 */
	public static void collectResources(IJavaElement element, List compilationUnits, List sourcefiles) 
	throws CoreException{
	 	
		// A resource that is ignored, or derived or read-only while the project's skipDerived or
		// skipReadOnly is on, is dropped together with everything below it.
		IResource resource = element.getCorrespondingResource();
		if ((ResourceProperties.ignoreResourceInAudit(resource))
			|| (ResourceProperties.skipDerived(resource.getProject()) && resource.isDerived())
			|| (ResourceProperties.skipReadOnly(resource.getProject()) && resource.isReadOnly())) 
		{
			return;
		}		
		switch (element.getElementType()) {
		
			case IJavaElement.COMPILATION_UNIT:
				compilationUnits.add(element);
				sourcefiles.add(resource);
				return;
			case IJavaElement.PACKAGE_FRAGMENT :
				if (ResourceProperties.ignoreResourceInAudit(resource)) {
					return;
				}
				IPackageFragment fragment = (IPackageFragment) element;
				IJavaElement[] kids = fragment.getChildren();
				for (int i = 0; i < kids.length; i++) {
					IJavaElement child = kids[i];
					collectResources(child, compilationUnits, sourcefiles);			
				}
				return;
			case IJavaElement.PACKAGE_FRAGMENT_ROOT :
				IPackageFragmentRoot root = (IPackageFragmentRoot) element;
				IJavaElement[] children = root.getChildren();
				for (int i = 0; i < children.length; i++) {
					IJavaElement child = children[i];
					collectResources(child, compilationUnits, sourcefiles);			
				}
				return;
			case IJavaElement.JAVA_PROJECT:				
				IJavaProject project = (IJavaProject) element;
				IPackageFragmentRoot[] roots = project.getAllPackageFragmentRoots();
				for (int i = 0; i < roots.length; i++) {
					root = roots[i];
					// Only source roots owned by this project are audited; jars and roots from
					// required projects are left out.
					if (root.getKind() == IPackageFragmentRoot.K_SOURCE &&
						root.getJavaProject().equals(project)) {
						collectResources(root, compilationUnits, sourcefiles);						
					}					
				}
				return;
			default:
				// Any other element type, such as a type or a method, stops collection with an
				// exception.
				throw new IllegalStateException("XXX Didn't handle type " + element);				
		}		
	}

	
	/**
	 * The Requestor interface used in the requestor pattern. Actually is the 
	 * abstract class {@link org.eclipse.jdt.core.dom.ASTRequestor}
	 */
	private static final class AuditRequestor extends ASTRequestor {
		private final List visitors;
		private final InitContext context;
		private final IProgressMonitor monitor;
		
		private AuditRequestor(List visitors, InitContext context, IProgressMonitor monitor) {
			this.visitors = visitors;
			this.context = context;
			this.monitor = monitor;
		}
		
		/**
		 * Every visitor is initialised for this unit before it visits, and a failing visitor does
		 * not stop the visitors after it.
		 */
		public void acceptAST(ICompilationUnit unit, CompilationUnit cunit) {
			// All visitors of this unit share the context and its AST.
			context.setAst(cunit.getAST());
			Iterator iter = visitors.iterator();
			while (iter.hasNext()) {								
				FixProvider visitor = (FixProvider) iter.next();
				try {
					visitor.initialize(context);
					cunit.accept(visitor);
				}
				catch (NullPointerException e) {
					// NullPointerExceptions raised while visiting are ignored
				}
				catch (Exception e) {
					Lint4jPlugin.getDefault().logException(e,"Exception auditing type " + unit.getResource().getLocation());
				}
			}
			monitor.worked(1);
		}		
	}

	
	/**
	 * Replaces the Lint4j markers of the audited compilation units
	 */
	static class CreateMarkerReport implements IReportGenerator {
		
		/**
		 * Replaces the old markers of the audited units with the markers the listener has
		 * collected.
		 */
		public void generateReport(final IReportContext context) throws CoreException, IOException {
			final IProgressMonitor monitor = context.getMonitor();
			final List javaElements = context.getSelectedCompilationUnits();
			final IAnalysisListener listener = context.getListener();
			IWorkspaceRunnable myRunnable =  new IWorkspaceRunnable() {
				
				public void run(IProgressMonitor mymonitor) 
				throws CoreException {
									
					mymonitor.beginTask("Removing markers", javaElements.size());
					Iterator iter = javaElements.iterator();
					while (iter.hasNext()) {
						IJavaElement element = (IJavaElement) iter.next();
						IResource resource = element.getResource();
						// Deletes only this exact marker type, not its subtypes, on the resource
						// and everything below it.
						resource.deleteMarkers(Lint4jPlugin.MARKER_ID, false, IResource.DEPTH_INFINITE);
						mymonitor.worked(1);
					}				
					listener.createMarker(monitor);			
					mymonitor.done();				
				}
			};
			
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			try {
				// Holds the project's scheduling rule and delays change notifications until the
				// whole batch of marker changes is done.
				workspace.run(myRunnable, listener.getProject().getSchedulingRule(), 
						IWorkspace.AVOID_UPDATE, new SubProgressMonitor(monitor, 1));
			} 
			catch (CoreException e) {
				// Failures are logged here and not thrown, so the generators after this one still
				// run.
				MultiStatus errorStatus = Lint4jPlugin.getDefault().getServiceInfo(e);
				errorStatus.add(new Status(IStatus.ERROR, 
						Lint4jPlugin.getDefault().getBundle().getSymbolicName(), 
						IStatus.ERROR, "The error was detected in Class: Lint4jAudit", e));
				Lint4jPlugin.getDefault().getLog().log(errorStatus);
			}				
		}

		
		public Object setUserValue(Object key, Object value) {	
			return null;
		}
	}


	
}
