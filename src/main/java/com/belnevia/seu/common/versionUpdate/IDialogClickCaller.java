/*
 * Callbacks through which the update dialogs report OK, cancel or failure, each with the dialog's
 * type.
 */
package com.belnevia.seu.common.versionUpdate;

public interface IDialogClickCaller {
	public void onOK(int dialogType);
	public void onCancel(int dialogType);
	public void onError(int dialogType);
}
