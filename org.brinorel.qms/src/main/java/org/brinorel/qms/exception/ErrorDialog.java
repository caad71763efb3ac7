/*
 * Shows a modal, resizable error dialog with a wrapped message, a Close button and, when detail
 * text is given, a button that toggles a read-only text area holding that detail. The text area is
 * created on show and disposed on hide, and the shell height grows or shrinks by textHeight each
 * time, which keeps the detail panel and window size in step. Callers build it with the texts and
 * call open, and JFace then calls configureShell, createDialogArea and createButtonsForButtonBar.
 */
package org.brinorel.qms.exception;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ErrorDialog extends Dialog {

	private Composite mainPanel;

	private String title;

	private String message;

	private String detailedMessage;

	private Composite detailComposite;

	private Text detailText;

	/**
	 * Pixels added to or taken from the shell height when details are shown or hidden; the
	 * four-argument constructor sets it to 400.
	 */
	private int textHeight;

	private Button detailsButton;

	/**
	 * @param parentShell
	 *            the parent shell of the dialog, or null if none
	 * @param message
	 */
	public ErrorDialog(Shell parentShell, String title, String message,
			String detailedMessage) {
		this(parentShell, title, message, detailedMessage, 400);
	}

	/**
	 * @param parentShell
	 *            the parent shell of the dialog, or null if none
	 * @param message
	 */
	public ErrorDialog(Shell parentShell, String title, String message,
			String detailedMessage, int size) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.detailedMessage = detailedMessage;
		this.textHeight = size;
	}

	protected int getShellStyle() {
		return SWT.TITLE | SWT.BORDER | SWT.RESIZE | SWT.APPLICATION_MODAL;
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets
	 * .Composite)
	 */
	protected Control createDialogArea(Composite parent) {

		mainPanel = (Composite) super.createDialogArea(parent);

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		mainPanel.setLayout(layout);
		mainPanel
				.setLayoutData(new GridData(GridData.FILL_BOTH));

		createMessagePanel(mainPanel);
		createDetailPanel(mainPanel);
		return mainPanel;
	}

	private void createMessagePanel(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		panel.setLayout(layout);

		Label lbMessage = new Label(panel, SWT.WRAP);
		lbMessage.setText(message);

		GridData data = new GridData(SWT.FILL, GridData.CENTER, true, false);
		// A fixed width hint of 300 dialog units makes the wrapping label break its lines at that
		// width instead of widening the dialog to fit one long line.
		data.widthHint = convertHorizontalDLUsToPixels(300);
		lbMessage.setLayoutData(data);

	}

	private void createDetailPanel(Composite parent) {
		detailComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		detailComposite.setLayout(layout);
		detailComposite
				.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Placeholder child; the detail Text is added after it when details are shown.
		new Label(detailComposite, SWT.NONE);

		detailComposite.layout(true);
		detailComposite.pack();
	}

	private void showDetails(boolean isVisible) {
		Shell shell = getShell();
		Point shellSize = shell.getSize();
		// Hiding undoes exactly what showing added, so with textHeight 400 a shell 300 pixels high
		// grows to 700 on show and returns to 300 on hide.
		if (!isVisible) {
			detailText.dispose();
			// Nulling the field is what makes the next press of the Details button call
			// showDetails(true).
			detailText = null;
			mainPanel.layout();
			shellSize.y -= textHeight;

			detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
			detailComposite.layout(true);
		} else {

			detailText = new Text(detailComposite, SWT.MULTI | SWT.BORDER
					| SWT.V_SCROLL | SWT.H_SCROLL);
			detailText.setText(detailedMessage);
			GridData gd = new GridData(GridData.FILL_BOTH);
			detailText.setLayoutData(gd);
			detailText.setEditable(false);
			shellSize.y += textHeight;

			detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
		}
		// The new height is applied after either branch, and the whole tree is laid out again so
		// the added or removed text area is placed.
		shell.setSize(shellSize);
		shell.layout(true, true);
	}

	protected void createButtonsForButtonBar(Composite parent) {

		// Without detail text no Details button is created, so showDetails, which uses
		// detailsButton, is never reached.
		if (detailedMessage != null) {
			detailsButton = createButton(parent, IDialogConstants.DETAILS_ID,
					IDialogConstants.SHOW_DETAILS_LABEL, false);

			detailsButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// detailText is null exactly while details are hidden, so each press flips the
					// state.
					showDetails(detailText == null);
				}
			});
		}

		// OK_ID carries the Close label, so JFace's default OK handling closes the dialog.
		createButton(parent, IDialogConstants.OK_ID,
				IDialogConstants.CLOSE_LABEL, true);
	}
}
