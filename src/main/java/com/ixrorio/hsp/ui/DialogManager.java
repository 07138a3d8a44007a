/*
 * Shows alert and progress dialogs on whichever Activity ResourceUtil.getActivity returns: the
 * SDK's own while it is open, else the game's. Alerts are not kept after they are shown. One
 * progress dialog is tracked in a static field so that it can be dismissed later, and showing a
 * new one dismisses the old one first.
 */
package com.ixrorio.hsp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The SDK's dialogs, shown on ResourceUtil.getActivity().
 */
public final class DialogManager {
	/**
	 * The one tracked progress dialog, or null when none is showing; HSPUiLauncher.finish closes
	 * it when the SDK's Activity goes away.
	 */
	private static ProgressDialog sProgressDialog;

	public static void showAlertDialogWithOkButton(String title, String msg, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(ResourceUtil.getActivity()).setTitle(title).setMessage(msg)
				.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), okListener).show();
	}

	public static void showAlertDialogWithOkCancelButton(String title, String msg, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Takes the common OK and Cancel labels from the string resources and sets no cancel or
		// dismiss listener.
		showAlertDialogWithOkCancelButton(title, msg, ResourceUtil.getString("hsp.common.alert.positive.button"), okListener,
				ResourceUtil.getString("hsp.common.alert.negative.button"), cancelListener, null, null);
	}

	public static void showAlertDialogWithOkCancelButton(String title, String msg, String positiveText, DialogInterface.OnClickListener positiveListener,
			String negativeText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener,
			DialogInterface.OnDismissListener dismissListener) {
		new AlertDialog.Builder(ResourceUtil.getActivity()).setTitle(title).setMessage(msg)
				.setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener)
				.setOnCancelListener(cancelListener).setOnDismissListener(dismissListener).show();
	}

	public static void showProgressDialog(boolean cancelable) {
		// Dismissing first means a second call cannot leave an earlier dialog on screen with no
		// reference left to close it.
		closeProgressDialog();
		// The dialog is indeterminate, with no title or message.
		sProgressDialog = ProgressDialog.show(ResourceUtil.getActivity(), null, null, true, cancelable);
	}

	public static void closeProgressDialog() {
		if (sProgressDialog != null) {
			sProgressDialog.dismiss();
			// Cleared so that a second close does nothing.
			sProgressDialog = null;
		}
	}
}
