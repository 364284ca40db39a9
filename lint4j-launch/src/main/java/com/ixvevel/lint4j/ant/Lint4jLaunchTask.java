package com.ixvevel.lint4j.ant;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Task running an ant build file through the eclipse launcher in the same JVM.
 * It does two things : <br>
 * <ul>
 * <li>Add all the ant properties as a properties to eclipse to make them shared with the eclipse
 * build file.
 * <li>Launch all the required classes to start running an ant script.
 * </ul>
 */
public class Lint4jLaunchTask extends Task {

  /**
   * Name of the jar containing the main eclipse boot class.
   */
  private static final String STARTUP_JAR_NAME = "startup.jar";

  /**
   * Name of the main startup class of eclipse.
   */
  private static final String MAIN_CLASS_NAME = "org.eclipse.core.launcher.Main";

  /**
   * Name of the target to run.
   */
  private String target;

  /**
   * Name of the eclipse home directory.
   */
  private String eclipsehome;

  /**
   * Workspace path.
   */
  private String workspace;

  /**
   * Options to pass to ant.
   */
  private String options;

  /**
   * Sets the eclipse home.
   * @param eclipsehome path to it.
   */
  public void setEclipsehome(final String eclipsehome) {
    this.eclipsehome = eclipsehome;
  }

  /**
   * Specifies the target to run.
   * @param target should be one of the targets in the same ANT
   * build file.
   */
  public void setTarget(final String target) {
    this.target = target;
  }

  /**
   * Sets the workspace.
   * @param workspace path to it.
   */
  public void setWorkspace(final String workspace) {
    this.workspace = workspace;
  }

  /**
   * Sets additional ANT options.
   * @param options like -q -f 
   */
  public void setAntOptions(final String options) {
    this.options = options;
  }

  /**
   * Called by ANT to execute the task.
   * 
   * @exception BuildException may happen
   */
  public void execute() throws BuildException {
    if (target == null) {
      throw new BuildException(getTaskName() + ": `target' is a mandatory parameter");
    }
    if (eclipsehome == null) {
      throw new BuildException(getTaskName() + ": `eclipsehome' is a mandatory parameter");
    }
    File eclipsehomeFile = new File(eclipsehome);
    if (!eclipsehomeFile.exists()) {
      throw new BuildException(getTaskName() + ": eclipsehome path does not exist: " + eclipsehome);
    }
    if (!eclipsehomeFile.isDirectory()) {
      throw new BuildException(getTaskName() + ": eclipsehome path is not a directory: "
              + eclipsehome);
    }
    // get the name of the startup jar
    String classpath = eclipsehome + File.separator + STARTUP_JAR_NAME;
    URL[] urls = new URL[1];
    try {
      // The URL is built from the plain path, so the jar is looked up directly under eclipsehome.
      urls[0] = new URL("file:" + classpath);
    } catch (final MalformedURLException e) {
      throw new BuildException(getTaskName() + ": eclipsehome property is invalid" + eclipsehome, e);
    }
    // create the classloader with URLs for the startup.jar
    ClassLoader classLoader = new URLClassLoader(urls, getClass().getClassLoader());
    Class mainClass;
    try {
      // A missing class means startup.jar was not found under eclipsehome.
      mainClass = classLoader.loadClass(MAIN_CLASS_NAME);
    } catch (final ClassNotFoundException e) {
      throw new BuildException(getTaskName() + ": eclipsehome property points to wrong directory" + eclipsehome, e);
    }
    Class[] argumentTypes = new Class[1];
    argumentTypes[0] = String[].class;
    // the launcher's run(String[]) method
    File uniqueDir = null;
    try {
      Method runMethod = mainClass.getDeclaredMethod("run", argumentTypes);

      // create the list of arguments for ANT
      List arguments = new ArrayList();
      arguments.add("-noupdate");
      arguments.add("-application");
      arguments.add("org.eclipse.ant.core.antRunner");

      // put the desired workspace if it has been specified
      arguments.add("-data");
      if (workspace == null) {
        // if no workspace was specified, create a temporary one
        // (it will be deleted)
        String tmpDir = System.getProperty("java.io.tmpdir");
        String uniqueName = tmpDir + File.separator + "lint4jworkspace"
                + System.currentTimeMillis();
        uniqueDir = new File(uniqueName);
        // The timestamp name can already exist, for example after two runs in the same
        // millisecond, and mkdirs would then return false anyway.
        if (uniqueDir.exists()) {
          throw new BuildException(getTaskName() + ": temporary workspace creation failed: directory already exists.");
        }

        if (!uniqueDir.mkdirs()) {
          throw new BuildException(getTaskName() + ": could not create temporary workspace "
                  + uniqueName);
        }
        log("created tmp workspace=" + uniqueName, Project.MSG_DEBUG);
        // From here on the workspace field holds the temporary path, until it is removed.
        workspace = uniqueName;
      }
      arguments.add(workspace);
      if (options != null) {
        // each option is an argument of its own
        arguments.addAll(Arrays.asList(options.trim().split("\\s+")));
      }

      // put all ant properties
      Hashtable userprops = getProject().getUserProperties();
      Iterator iter = userprops.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry element = (Map.Entry) iter.next();
        String key = (String) element.getKey();
        // Properties whose names start with "ant." are Ant's own and are not forwarded; every
        // other user property becomes a system property for the Eclipse run, e.g. key "src" with
        // value "lib" becomes "-Dsrc=lib".
        if (!key.startsWith("ant.")) {
          arguments.add("-D" + key + "=" + element.getValue());
        }
      }

      arguments.add("-file");
      // Passing the current build file makes the Eclipse runner execute a target of this same
      // file, with the target as the last argument.
      String buildfile = getProject().getProperty("ant.file");
      arguments.add(buildfile);
      arguments.add(target);

      // run ant
      String[] stringArguments = new String[arguments.size()];
      // Only for debug output; the run itself happens in this JVM, not in a new java process.
      StringBuffer debugMsg = new StringBuffer("java -cp " + classpath + " " + MAIN_CLASS_NAME
              + " ");
      iter = arguments.iterator();
      while (iter.hasNext()) {
        debugMsg.append(iter.next() + " ");
      }
      log("launch equivalent for command line=" + debugMsg, Project.MSG_DEBUG);
      Object mainInstance = mainClass.newInstance();
      // The launcher reports its result as an Integer; any non-zero value fails this task.
      Integer status = (Integer) runMethod.invoke(mainInstance, new Object[] { arguments
              .toArray(stringArguments) });
      if (status.intValue() != 0) {
        throw new BuildException(getTaskName() + ": target \"" + target + "\" failed, aborting",
                getLocation());
      }
    } catch (final BuildException e) {
      // Rethrown as is, so the status failure and workspace errors above are not wrapped by the
      // generic handler below.
      throw e;
    } catch (final Exception e) {
      throw new BuildException(getTaskName() + ": got unexpected exception:", e);
    } finally {
      // delete the tmp workspace
      if (uniqueDir != null) {
        // Only the temporary workspace made by this call is deleted; a workspace given by the user
        // leaves uniqueDir null and is kept. The next run makes a new one.
        remove(uniqueDir);
        workspace = null;
      }
    }
  }

  /**
   * Deletes a directory or a file as well as all files under the directory.
   * @param f the file or directory to delete.
   */
  private void remove(final File f) {
    if (f.isDirectory()) {
      String[] files = f.list();
      for (int i = 0; i < files.length; i++) {
        String fileName = files[i];
        File currentFile = new File(f, fileName);
        remove(currentFile);
      }
    }
    // Children are removed first because a directory can only be deleted once it is empty.
    f.delete();
  }
}
