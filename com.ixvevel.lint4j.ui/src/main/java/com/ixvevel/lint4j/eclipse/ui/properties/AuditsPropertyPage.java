/*
 * Lets the user choose which audits run for a project through a checkbox table that has one row
 * per audit. createContents first resolves the project. Building the table then fills it from
 * GroupFactory's audit ids for the project's Java model. Each row is checked when its id is in the
 * saved configuration, or in the default set when no configuration has been saved. The Check All
 * and Uncheck All buttons and performDefaults change only the table, and nothing is stored until
 * performOk writes the checked ids through ConfigurationPersistence.
 */
package com.ixvevel.lint4j.eclipse.ui.properties;

import com.ixvevel.lint4j.eclipse.Lint4jPlugin;
import com.ixvevel.lint4j.eclipse.checks.ConfigurationPersistence;
import com.ixvevel.lint4j.eclipse.checks.GroupFactory;
import com.ixvevel.lint4j.eclipse.checks.InitContext;
import com.ixvevel.lint4j.eclipse.properties.ResourceProperties;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.PropertyPage;

public class AuditsPropertyPage extends PropertyPage {

	/**
	 * Supplies the viewer's rows: a List input becomes its array of AuditInfo entries, and any
	 * other input yields null.
	 */
	public static final class DetectorFactoriesContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List) {
				List list = (List) inputElement;
				return list.toArray();
			}
			return null;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Renders each AuditInfo as its description in column 0; any other column gets no text, and no
	 * column has an image.
	 */
	public static final class DetectorFactoryLabelProvider implements ITableLabelProvider {
		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			switch (columnIndex) {
				case 0:
					AuditInfo info = (AuditInfo) element;
					return info.description;
				default:
					return null;
			}
		}

	}

	/**
	 * Project the page was opened on, set at the start of createContents and read both when
	 * loading the audit lists and when choosing the file to save to.
	 */
	private IProject project;

	/**
	 * The viewer listing the audits; checked entries are enabled
	 */
	protected CheckboxTableViewer enabledChecksViewer;

	/**
	 * Creates the single-column checkbox viewer inside the parent's grid, lays out its table,
	 * attaches the providers and then loads the rows and their check states before returning the
	 * table.
	 */
	private Table buildAvailableRulesTableViewer(Composite parent) throws CoreException {
		int tableStyle = SWT.CHECK | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE | SWT.FULL_SELECTION;
		enabledChecksViewer = CheckboxTableViewer.newCheckList(parent, tableStyle);
		Table factoriesTable = enabledChecksViewer.getTable();

		TableColumn bugsDescriptionColumn = new TableColumn(factoriesTable, SWT.FILL);
		bugsDescriptionColumn.setResizable(true);
		bugsDescriptionColumn.setText("Audit description");
		bugsDescriptionColumn.setWidth(600);
		bugsDescriptionColumn.setResizable(true);

		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.FILL;
		// The preferred height is only 50 pixels, but grabExcessVerticalSpace with FILL lets the
		// table stretch to the page height.
		data.heightHint = 50;
		factoriesTable.setLayoutData(data);
		factoriesTable.setLinesVisible(true);
		factoriesTable.setHeaderVisible(true);
		factoriesTable.setEnabled(true);
		factoriesTable.pack();

		// Both providers must be set before populateAvailableRulesTable calls setInput, which asks
		// them for the rows and their labels.
		enabledChecksViewer.setContentProvider(new DetectorFactoriesContentProvider());
		enabledChecksViewer.setLabelProvider(new DetectorFactoryLabelProvider());
		enabledChecksViewer.setColumnProperties(new String[] { "description" });

		populateAvailableRulesTable();

		return factoriesTable;
	}

	/**
	 * Builds one AuditInfo per audit id, in the order GroupFactory returns them, and pairs each id
	 * with its description from GroupFactory.
	 */
	private void populateAvailableRulesTable() throws CoreException {
		List tableviewContent = new ArrayList();
		InitContext ctx=new InitContext(false,JavaCore.create(project));
		
		List ids = GroupFactory.getAuditIds(ctx);
		Iterator iter = ids.iterator();
		while (iter.hasNext()) {
			Object id = iter.next();
			String desc = GroupFactory.getDescriptionFor(id);
			tableviewContent.add(new AuditInfo(desc, id));

		}

		// setInput creates the table items, so it must come before setEnabledRules, which reads
		// each item's AuditInfo data.
		enabledChecksViewer.setInput(tableviewContent);
			

		setEnabledRules();

	}

	/**
	 * Row model: id is matched against the enabled ids and saved on OK, and description is the
	 * only text shown.
	 */
	public static class AuditInfo {
		final String description;
		public final Object id;

		public AuditInfo(String description, Object id) {
			this.description = description;
			this.id = id;
		}
	}

	/**
	 * Sets every row's check from the project's enabled audit list, so earlier checks are
	 * overwritten and rows missing from the list end up unchecked. A FileNotFoundException from
	 * ResourceProperties means nothing has been saved, so the project's default audit ids are used
	 * instead.
	 */
	private void setEnabledRules() throws CoreException {

		List enabledChecks;
		try {
			enabledChecks=ResourceProperties.getEnabledAudits(project.getProject());
		} catch (FileNotFoundException e1) {
			// no saved configuration yet, fall back to the default audits
			InitContext ctx=new InitContext(false,JavaCore.create(project));
			GroupFactory.getAuditIds(ctx);
			enabledChecks=GroupFactory.getDefaultAuditIds(ctx);
		}


		TableItem[] itemList = enabledChecksViewer.getTable().getItems();
		for (int i = 0; i < itemList.length; i++) {
			TableItem item = itemList[i];
			// The item data is the AuditInfo that the content provider returned for this row.
			AuditInfo info = (AuditInfo) item.getData();

			// Membership uses the list's contains, so ids are compared with equals.
			item.setChecked(enabledChecks.contains(info.id));
		}

	}

	/**
	 * If loading the audit configuration throws CoreException, the error is logged, the two
	 * buttons are never created, and the composite is returned with whatever part of the table was
	 * built.
	 */
	protected Control createContents(Composite parent) {
		project = getElement().getAdapter(IProject.class);

		Composite composite = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		composite.setLayout(layout);

		GridData data = new GridData(SWT.FILL);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;

		composite.setLayoutData(data);

		try {
			buildAvailableRulesTableViewer(composite);

			Composite buttons = new Composite(composite, SWT.NONE);
			RowLayout rowLayout = new RowLayout();
			rowLayout.type = SWT.HORIZONTAL;
			rowLayout.justify = true;
			rowLayout.pack = false;
			rowLayout.wrap = false;
			buttons.setLayout(rowLayout);

			Button uncheckAll = new Button(buttons, SWT.PUSH);
			uncheckAll.setText("Uncheck All");
			uncheckAll.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					setItems(false);
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}

			});

			Button checkAll = new Button(buttons, SWT.PUSH);
			checkAll.setText("Check All");
			checkAll.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent e) {
					setItems(true);
				}

				public void widgetDefaultSelected(SelectionEvent e) {
				}

			});

		} catch (CoreException e1) {
			Lint4jPlugin.getDefault().logException(e1, "Exception while loading the configuration file");

		}
		return composite;
	}

	/**
	 * Reloads the check boxes from the saved configuration, or from the defaults when none exists;
	 * nothing is written until OK.
	 */
	protected void performDefaults() {
		try {
			setEnabledRules();
		} catch (CoreException e) {
			Lint4jPlugin.getDefault().logException(e, "Exception while loading the configuration file");

		}
	}

	/**
	 * Sets every row to the same state; this backs both the Check All and the Uncheck All buttons.
	 */
	private void setItems(boolean isChecked) {
		TableItem[] itemList = enabledChecksViewer.getTable().getItems();
		for (int i = 0; i < itemList.length; i++) {
			TableItem item = itemList[i];
			item.setChecked(isChecked);
		}		
	}

	/**
	 * Writes the ids of the checked rows to the user preferences file; the output is written even
	 * when no row is checked. When it cannot be written the page stays open with an error.
	 */
	public boolean performOk() {

		ConfigurationPersistence manager = new ConfigurationPersistence();

	    // Collects the ids of the checked rows in table order.
	    List enabledAudits=new ArrayList();
		TableItem[] itemList = enabledChecksViewer.getTable().getItems();
		for (int i = 0; i < itemList.length; i++) {
			TableItem item = itemList[i];
			if (item.getChecked()) {
				AuditInfo info = (AuditInfo) item.getData();
				enabledAudits.add(info.id);
			}
		}

		manager.setEnabledChecks(enabledAudits);

		// The output path is the location of the project's user preferences file, as returned by
		// Lint4jPlugin.
		String filename = Lint4jPlugin.getUserPreferencesFile(project).getLocation().toString();
		try {
			manager.save(new FileOutputStream(filename));
		} catch (Exception e1) {
			// Any exception here, whether opening the stream or saving fails, is logged together
			// with the path.
			Lint4jPlugin.getDefault().logException(e1, new StringBuffer("Exception while saving to file ").append(
					filename).toString());
			setErrorMessage("Could not save " + filename);
			return false;
		}

		return true;
	}
}
