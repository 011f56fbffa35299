package com.landavik.drivercoach.util.dialog;

/**
 * How a NiftyDialogBuilder appears.
 */
public enum Effectstype {
	Fadein
}
