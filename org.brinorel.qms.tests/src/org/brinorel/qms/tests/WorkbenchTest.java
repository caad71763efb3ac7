/*
 * Tests that need the running workbench: life-cycle listeners at start and close, showing a
 * perspective, the error dialog's details toggle, and the version prompt. runEventsUntil and
 * display timers keep the UI thread serving events while a test waits or a modal dialog blocks.
 * find searches a shell's widget tree for controls to press. The version test answers a native
 * prompt by posting mouse clicks and resets a static flag so each check runs again.
 */
package org.brinorel.qms.tests;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.URI;

import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.session.SessionManager;
import org.brinorel.qms.update.AppVersionChecker;
import org.brinorel.qms.util.PerspectiveUtils;
import org.brinorel.qms.util.ProjectUtils;
import org.brinorel.qms.util.QmsConstants;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The jobs that need the program's workbench. */
public class WorkbenchTest {

	/**
	 * readAndDispatch and timerExec must be called on this display's own thread, so the tests run
	 * on it.
	 */
	private final Display display = PlatformUI.getWorkbench().getDisplay();

	private void runEventsUntil(long millis, java.util.function.BooleanSupplier done) {
		// Stops at the deadline even if done never holds, and the caller's asserts then report the
		// failure.
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.yield();
			}
		}
	}

	/**
	 * Searches depth-first and returns the first match. A non-null text is compared with
	 * Button.getText, so text must be null unless type is Button.
	 */
	private static <T extends Control> T find(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void startRunsTheContributedLifeCycleListenersAndACancelKeepsItOpen() {
		// Waits up to 20 s. The listeners start in order, so their start-up calls are the first
		// two recorded.
		runEventsUntil(20000, () -> LifeCycleRecorder.calls.contains("second startUp"));
		assertEquals("first startUp", LifeCycleRecorder.calls.get(0));
		assertEquals("second startUp", LifeCycleRecorder.calls.get(1));
		// With CANCEL the close is refused and the workbench keeps running; finally restores null
		// so a later close can go through.
		LifeCycleRecorder.answer = SWT.CANCEL;
		try {
			assertFalse(PlatformUI.getWorkbench().close());
		} finally {
			LifeCycleRecorder.answer = null;
		}
		assertTrue(PlatformUI.isWorkbenchRunning());
	}

	@Test
	public void showPerspectivePutsItsProjectInItsSession() throws Exception {
		PerspectiveUtils.showPerspective(CoreTest.PERSPECTIVE);
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		assertEquals("QMS Test", window.getShell().getText());
		assertEquals(CoreTest.PERSPECTIVE, window.getActivePage().getPerspective().getId());
		assertEquals(CoreTest.PERSPECTIVE, PerspectiveUtils.getCurrentPerspectiveId());
		assertEquals("QMS Test", PerspectiveUtils.getCurrentPerspectiveName());
		assertNotNull(PerspectiveUtils.getCurrentPerspectiveImage());
		// The session holds the very object ProjectUtils returns.
		assertSame(ProjectUtils.getProject(CoreTest.PERSPECTIVE),
				SessionManager.newInstance().getSession(CoreTest.PERSPECTIVE).getAttribute(QmsConstants.CURRENT_PROJECT_KEY));
		assertEquals("org.brinorel.qms.perspective.default", PerspectiveUtils.getDefaultPerspective());
	}

	@Test
	public void errorDialogShowsAndHidesTheStackTrace() {
		final int[] heights = new int[3];
		final String[] details = new String[1];
		// handleException with true blocks in the dialog, so this timer does the clicking from
		// inside the dialog's event loop 500 ms later.
		display.timerExec(500, () -> {
			Shell dialog = display.getActiveShell();
			Button toggle = find(dialog, Button.class, IDialogConstants.SHOW_DETAILS_LABEL);
			heights[0] = dialog.getSize().y;
			// The first Selection shows the details and adds 400 pixels, and the second restores
			// the first height.
			toggle.notifyListeners(SWT.Selection, new Event());
			heights[1] = dialog.getSize().y;
			details[0] = find(dialog, Text.class, null).getText();
			toggle.notifyListeners(SWT.Selection, new Event());
			heights[2] = dialog.getSize().y;
			// Closing the dialog lets handleException return to the asserts.
			find(dialog, Button.class, IDialogConstants.CLOSE_LABEL).notifyListeners(SWT.Selection, new Event());
		});
		ExceptionHandler.handleException(new IllegalStateException("shown"), true);
		assertEquals(400, heights[1] - heights[0]);
		assertEquals(heights[0], heights[2]);
		// The trace begins with the exception's toString, then \r\n and a tab before each at line.
		assertTrue(details[0], details[0].startsWith("java.lang.IllegalStateException: shown\r\n\tat "));
	}

	/**
	 * Writes firstLine as the offered version, runs the check and returns whether a prompt
	 * appeared. The answering timer first fires after 1 s. If no prompt blocks doVersionCheck, the
	 * check ends first and the timer is cancelled before it fires, so prompted stays false.
	 */
	private boolean check(File versionFile, String firstLine) throws Exception {
		try (PrintWriter out = new PrintWriter(versionFile)) {
			out.println(firstLine);
		}
		final boolean[] prompted = { false };
		// The prompt is a native dialog centred on the window, which takes no posted keys: click
		// down the right half, where Yes is, until it answers.
		Runnable answer = new Runnable() {
			int tick;

			public void run() {
				prompted[0] = true;
				Rectangle window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
				Event mouse = new Event();
				mouse.type = SWT.MouseMove;
				mouse.x = window.x + window.width / 2 + 60;
				// Each try lands 60 pixels right of centre and 8 pixels lower than the last: tick
				// 0 hits the centre line, tick 1 is 8 below, and so on.
				mouse.y = window.y + window.height / 2 + 8 * tick++;
				display.post(mouse);
				for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
					Event click = new Event();
					click.type = type;
					click.button = 1;
					display.post(click);
				}
				// Runs again every 300 ms until it is cancelled after the check.
				display.timerExec(300, this);
			}
		};
		display.timerExec(1000, answer);
		AppVersionChecker checker = new AppVersionChecker(versionFile.toURI(), URI.create("http://localhost/download"));
		checker.doVersionCheck();
		// A negative delay cancels the pending run of answer.
		display.timerExec(-1, answer);
		assertEquals(prompted[0], checker.downloadConfirmed());
		return prompted[0];
	}

	@Test
	public void versionCheckPromptsOnlyForANewerVersion() throws Exception {
		// Installs a feature at version 1.5.0, which the offered versions are compared with.
		File features = new File(Platform.getInstallLocation().getURL().getFile(), "features/qms.test.feature");
		features.mkdirs();
		try (PrintWriter out = new PrintWriter(new File(features, "feature.xml"))) {
			out.println("<feature id='qms.test.feature' label='QMS Test' version='1.5.0' productId='qms.test' display='yes'/>");
		}
		File versionFile = File.createTempFile("version", ".txt");
		// Once a check has completed, later ones are skipped, as the last check shows; resetting
		// this static flag lets each check below run.
		Field done = AppVersionChecker.class.getDeclaredField("haveIdoneTheVersionCheck");
		done.setAccessible(true);

		// An unreadable version neither prompts nor marks the check completed.
		assertFalse(check(versionFile, "not a version"));
		assertFalse(new AppVersionChecker(null, null).isVersionCheckCompleted());
		assertFalse(check(versionFile, "1.5.0"));
		assertTrue(new AppVersionChecker(null, null).isVersionCheckCompleted());
		done.set(null, false);
		assertFalse(check(versionFile, "1.4.9"));
		done.set(null, false);
		// Parts compare as numbers: 10 is above 5, though 1.10.0 sorts below 1.5.0 as text.
		assertTrue(check(versionFile, "1.10.0"));
		done.set(null, false);
		assertTrue(check(versionFile, "2.0.0"));
		assertEquals("QMS Test - 1.5.0", new AppVersionChecker(null, null).getFeatureVersionAndVersionLabel());
		// A confirmed download also sets AUTO_DB_BACKUP to TRUE in the current session.
		assertEquals(Boolean.TRUE, SessionManager.newInstance().getCurrentSession().getAttribute("AUTO_DB_BACKUP"));
		// The flag was not reset, so even the newer 3.0.0 brings no prompt.
		assertFalse(check(versionFile, "3.0.0"));
	}
}
