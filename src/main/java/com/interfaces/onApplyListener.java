package com.interfaces;

/**
 * Told how applying a theme goes, so the home screen can update its preview.
 */
public interface onApplyListener {
	void isStartingApply();

	void isFailedApply(Exception ex);

	/**
	 * There are two success forms, and only this one passes isLocal.
	 */
	void isApplySuccess(boolean isLocal);

	void isApplySuccess();
}
