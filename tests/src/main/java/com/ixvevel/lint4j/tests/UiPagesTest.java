/*
 * Builds each Lint4j property and preference page on a fresh shell, sets its widgets through
 * UiTestSupport.click, which also fires the Selection event, and then calls performOk. It reads
 * the outcome back through the plugin's own accessors: the project nature, ResourceProperties, the
 * user preferences file and the plugin preference store. For property pages the element is set
 * before createControl, so the page already has it when it builds its widgets. Tests that change
 * shared plugin preferences set them back to their defaults before ending.
 */
package com.ixvevel.lint4j.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.ConfigurationPersistence;
import com.ixvevel.lint4j.eclipse.properties.ResourceProperties;
import com.ixvevel.lint4j.eclipse.ui.dialogs.AvoidableMessageDialog;
import com.ixvevel.lint4j.eclipse.ui.preferences.Lint4jPreferencePage;
import com.ixvevel.lint4j.eclipse.ui.preferences.Lint4jPreferences;
import com.ixvevel.lint4j.eclipse.ui.preferences.OverviewPage;
import com.ixvevel.lint4j.eclipse.ui.preferences.PreferenceConstants;
import com.ixvevel.lint4j.eclipse.ui.properties.AuditsPropertyPage;
import com.ixvevel.lint4j.eclipse.ui.properties.FilterPropertyPage;
import com.ixvevel.lint4j.eclipse.ui.properties.Lint4jPropertyPage;
import com.ixvevel.lint4j.eclipse.ui.properties.TypePropertyPage;
import com.ixvevel.lint4j.ui.UiPlugin;

import java.io.FileReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.PropertyPage;
import org.junit.After;
import org.junit.Test;

/** The property and preference pages, made on their elements and set as a user would. */
public class UiPagesTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own parent shell, and
	 * dispose releases the shell together with the page widgets on it.
	 */
	private final Shell shell = new Shell();

	@After
	public void dispose() {
		shell.dispose();
	}

	/**
	 * Only property pages take an element; for preference pages the argument is ignored, which is
	 * why those tests pass null.
	 */
	private <T extends PreferencePage> T create(T page, IAdaptable element) {
		if (page instanceof PropertyPage) {
			((PropertyPage) page).setElement(element);
		}
		page.createControl(shell);
		return page;
	}

	@Test
	public void lint4jPageAddsAndRemovesTheNature() throws Exception {
		IProject project = TestUtil.createProject("ui-nature", "ui").getProject();
		// The first pass checks the builder box and must add the nature, the second unchecks it
		// and must remove it. Each pass builds a fresh page, so it starts from the state the
		// previous pass left.
		for (boolean on : new boolean[] { true, false }) {
			Lint4jPropertyPage page = create(new Lint4jPropertyPage(), project);
			UiTestSupport.click(page.getControl(), "Enable Lint4j Builder", on);
			assertTrue(page.performOk());
			assertEquals(on, project.hasNature(Lint4jPlugin.NATURE_ID));
		}
		// Waits for any audit job before the test ends.
		TestUtil.waitForAudit();
	}

	@Test
	public void auditsPageWritesTheCheckedAuditsAndTheAuditRunsThem() throws Exception {
		IJavaProject project = TestUtil.createProject("ui-audits", "ui");
		TestUtil.audit(project);
		assertTrue(TestUtil.findings(project.getProject(), "").contains("A.java:10:J2SEGroup.audit10"));
		AuditsPropertyPage page = create(new AuditsPropertyPage(), project.getProject());
		// After Uncheck All, the loop adds the two chosen ids and keeps any item that is still
		// checked, so the stored set must equal exactly those two.
		UiTestSupport.click(page.getControl(), "Uncheck All", false);
		List<String> checked = Arrays.asList("J2SEGroup.audit8", "MaturityGroup.audit9");
		for (TableItem item : UiTestSupport.find(page.getControl(), Table.class, null).getItems()) {
			item.setChecked(item.getChecked() || checked.contains(((AuditsPropertyPage.AuditInfo) item.getData()).id));
		}
		assertTrue(page.performOk());
		ConfigurationPersistence stored = new ConfigurationPersistence();
		// Reads the user preferences file directly, which shows that performOk wrote it to disk.
		try (Reader in = new FileReader(Lint4jPlugin.getUserPreferencesFile(project.getProject()).getLocation().toFile())) {
			stored.load(in);
		}
		assertEquals(new HashSet<Object>(checked), new HashSet<Object>(stored.getEnabledChecks()));
		TestUtil.audit(project);
		assertEquals(new TreeSet<String>(Arrays.asList("A.java:6:J2SEGroup.audit8", "B.java:6:J2SEGroup.audit8",
				"C.java:6:J2SEGroup.audit8")), TestUtil.findings(project.getProject(), ""));
	}

	@Test
	public void filterPageStoresTheSkipFlags() throws Exception {
		IProject project = TestUtil.createProject("ui-filter", "ui").getProject();
		// Each pass sets the two flags to opposite values and then swaps them, so each flag is
		// seen both set and cleared.
		for (boolean readOnly : new boolean[] { true, false }) {
			FilterPropertyPage page = create(new FilterPropertyPage(), project);
			UiTestSupport.click(page.getControl(), "Skip read-only files", readOnly);
			UiTestSupport.click(page.getControl(), "Skip files that are derived", !readOnly);
			assertTrue(page.performOk());
			assertEquals(readOnly, ResourceProperties.skipReadOnly(project));
			assertEquals(!readOnly, ResourceProperties.skipDerived(project));
		}
	}

	@Test
	public void typePageStoresTheIgnoreFlagAndDefaultsClearIt() throws Exception {
		IProject project = TestUtil.createProject("ui-type", "ui").getProject();
		// resources and labels pair by index: the file gets the type checkbox and the folder gets
		// the package checkbox.
		IResource[] resources = { project.getFile("src/a/A.java"), project.getFolder("src/b") };
		String[] labels = { "Don't audit this type", "Don't audit types in this package" };
		for (int i = 0; i < resources.length; i++) {
			TypePropertyPage page = create(new TypePropertyPage(), resources[i]);
			UiTestSupport.click(page.getControl(), labels[i], true);
			assertTrue(page.performOk());
			assertTrue(ResourceProperties.ignoreResourceInAudit(resources[i]));
			// Restore Defaults must clear the stored flag at once; the next assertion holds
			// without a second performOk.
			UiTestSupport.click(page.getControl(), "Restore Defaults", false);
			assertFalse(ResourceProperties.ignoreResourceInAudit(resources[i]));
		}
	}

	@Test
	public void preferencePageSetsTheSeverityLevel() {
		IPreferenceStore store = UiPlugin.getDefault().getPreferenceStore();
		// Before the page is used, the default severity is "3" in the store and 3 as a level.
		assertEquals("3", store.getString(PreferenceConstants.P_SEVERITY));
		assertEquals(3, new Lint4jPreferences().getSeverityLevel());
		Lint4jPreferencePage page = create(new Lint4jPreferencePage(), null);
		UiTestSupport.click(page.getControl(), "Severity 1 - Errors", true);
		UiTestSupport.click(page.getControl(), "Display warnings of the selected severity only", true);
		assertTrue(page.performOk());
		assertEquals(1, new Lint4jPreferences().getSeverityLevel());
		assertTrue(store.getBoolean(PreferenceConstants.P_EXACT));
		// The plugin store outlives this test, so both keys are set back to their defaults for
		// later tests.
		store.setToDefault(PreferenceConstants.P_SEVERITY);
		store.setToDefault(PreferenceConstants.P_EXACT);
	}

	@Test
	public void overviewPageShowsTheVersion() {
		OverviewPage page = create(new OverviewPage(), null);
		// find matches by substring after removing '&', so the label only has to contain this
		// text.
		assertNotNull(UiTestSupport.find(page.getControl(), Label.class, "Version 1.0.0"));
	}

	@Test
	public void dialogCheckBoxSetsDontShowAgain() {
		AvoidableMessageDialog dialog = new AvoidableMessageDialog(shell, "Note", null, "Text",
				MessageDialog.INFORMATION, new String[] { "OK" }, 0);
		// Without blocking, open returns at once, leaving the dialog up for the click below.
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertFalse(dialog.isDontShowAgain());
		// The checkbox is looked up in the dialog's own shell, which is separate from the test
		// shell.
		UiTestSupport.click(dialog.getShell(), "Don't show this again", true);
		assertTrue(dialog.isDontShowAgain());
		dialog.close();
	}
}
