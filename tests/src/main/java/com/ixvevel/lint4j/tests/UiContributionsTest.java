package com.ixvevel.lint4j.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/** The workbench offers the Lint4j pages and, in the Project Explorer, the Lint4j submenu. */
public class UiContributionsTest {

	private static final String PAGES = "com.ixvevel.lint4j.ui.properties.";

	private static void assertPages(IAdaptable element, String... paths) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(shell, element, null, null, null);
		for (String path : paths) {
			// Prefixes each word of the path, while "/" stays as the separator. E.g.
			// "Lint4jPropertyPage/AuditsPropertyPage" gives
			// "com.ixvevel.lint4j.ui.properties.Lint4jPropertyPage/com.ixvevel.lint4j.ui.properties.AuditsPropertyPage".
			assertNotNull(path, dialog.getPreferenceManager().find(path.replaceAll("(\\w+)", PAGES + "$1")));
		}
		dialog.close();
	}

	/** The labels of the menu's items, as they are when the menu is shown. */
	private static List<String> show(Menu menu) {
		// The Show event lets menu managers fill in their items, as when a user opens the menu.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> labels = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			// "&" marks mnemonics in item texts.
			labels.add(item.getText().replace("&", ""));
		}
		return labels;
	}

	@Test
	public void pagesAndSubmenuAreOffered() throws Exception {
		assertNotNull(PlatformUI.getWorkbench().getPreferenceManager().find("com.ixvevel.lint4j.ui.preferences.OverviewPage/"
				+ "com.ixvevel.lint4j.ui.preferences.Lint4jPreferencePage"));
		IProject project = TestUtil.createProject("ui-contributions", "ui").getProject();
		assertPages(project, "Lint4jPropertyPage/AuditsPropertyPage", "Lint4jPropertyPage/FilterPropertyPage");
		assertPages(project.getFile("src/a/A.java"), "TypePropertyPage");
		assertPages(project.getFolder("src/a"), "PackagePropertyPage");

		StructuredViewer viewer = (StructuredViewer) UiTestSupport.explorer().getSite().getSelectionProvider();
		// what the IDE's workbench advisor does and the test application's does not: the explorer's
		// input, and the adapters that show resources
		IDE.registerAdapters();
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		// Tries for up to 20 s. If the selection is still empty, no "Lint4j" item appears, and
		// getItem(-1) below throws.
		for (long end = System.currentTimeMillis() + 20000; viewer.getSelection().isEmpty() && System.currentTimeMillis() < end;) {
			// the explorer shows the new project once its refresh has run in the event loop
			viewer.setSelection(new StructuredSelection(project.getFile("src/a/A.java")), true);
			Display.getCurrent().readAndDispatch();
		}
		Menu menu = viewer.getControl().getMenu();
		Menu lint4j = menu.getItem(show(menu).indexOf("Lint4j")).getMenu();
		assertEquals(Arrays.asList("Audit", "Exclude from audits", "Remove Lint4j markers"), show(lint4j));
		// Hides the menu again after the Show events sent above.
		menu.notifyListeners(SWT.Hide, new Event());
	}
}
