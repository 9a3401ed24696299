package com.belnevia.seu.common.versionUpdate;

public interface IDialogClickCaller {
	public void onOK(int dialogType);
	public void onCancle(int dialogType);
	public void onError(int dialogType);
}
