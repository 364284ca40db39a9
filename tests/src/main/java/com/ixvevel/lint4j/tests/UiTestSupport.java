package com.ixvevel.lint4j.tests;

import com.ixvevel.lint4j.eclipse.ui.actions.AbstractAction;

import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/** Helpers of the Ui*Test classes: widgets found in a control tree, clicks, actions on a selection. */
class UiTestSupport {

	/** The first control of that type under root (root included) whose text, without '&', contains text. */
	static <T extends Control> T find(Control root, Class<T> type, String text) {
		// Only Button and Label texts are read; other controls match only when text is null.
		String shown = root instanceof Button ? ((Button) root).getText()
				: root instanceof Label ? ((Label) root).getText() : null;
		// Depth first, parent before children: the first match in that order wins.
		if (type.isInstance(root) && (text == null || shown != null && shown.replace("&", "").contains(text))) {
			return type.cast(root);
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Sets a button as a user's click does, with the Selection event its listeners wait for. */
	static void click(Control root, String text, boolean selected) {
		// Throws NullPointerException when no button matches.
		Button button = find(root, Button.class, text);
		button.setSelection(selected);
		// setSelection sends no Selection event, so the listeners get one here.
		button.notifyListeners(SWT.Selection, new Event());
	}

	static IViewPart explorer() {
		try {
			return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER);
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The action as the workbench hands it a selection of these elements; returns its proxy. */
	static IAction select(AbstractAction delegate, Object... elements) {
		// A plain Action acts as the proxy on which the delegate sets enablement.
		IAction action = new Action() {
		};
		// The Project Explorer is the active part; showView opens it if needed.
		delegate.setActivePart(action, explorer());
		delegate.selectionChanged(action, new StructuredSelection(elements));
		return action;
	}

	static void run(AbstractAction delegate, Object... elements) {
		// The delegate runs with the same proxy that received the selection.
		delegate.run(select(delegate, elements));
	}

	/** Runs job; a shell titled title that opens meanwhile (a modal dialog) is closed. Did one open? */
	static boolean closing(String title, Runnable job) {
		Display display = Display.getCurrent();
		boolean[] seen = { false };
		// Looks every 50 ms until the shell shows up. Timers fire only while events are
		// dispatched, e.g. inside a modal dialog's own loop while job blocks.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText())) {
						seen[0] = true;
						shell.close();
						return;
					}
				}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closer);
		job.run();
		// Cancels a pending check, so the closer does not outlive this call.
		display.timerExec(-1, closer);
		return seen[0];
	}

	/** The names of the files below resource that carry Lint4j markers. */
	static Set<String> marked(IResource resource) throws CoreException {
		Set<String> result = new TreeSet<String>();
		for (IMarker marker : TestUtil.markers(resource)) {
			// A set of names: several markers on one file count once, and equal names in different
			// folders merge.
			result.add(marker.getResource().getName());
		}
		return result;
	}
}
