/*
 * Shows an HSPResult as an OK-only alert with no title; the message is the result's toString, e.g.
 * "HSPResult[LOGINSERVICE, code=16389]".
 */
package com.ixrorio.hsp.util;

import android.content.DialogInterface;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.DialogManager;

public final class HSPResultUtil {
	public static void showErrorAlertDialog(HSPResult result) {
		// With no listener, OK only dismisses the alert.
		showErrorAlertDialog(result, null);
	}

	public static void showErrorAlertDialog(HSPResult result, DialogInterface.OnClickListener listener) {
		DialogManager.showAlertDialogWithOkButton(null, result.toString(), listener);
	}
}
