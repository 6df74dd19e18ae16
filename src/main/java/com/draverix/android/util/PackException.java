/*
 * Exception raised by PackData when a read would run past the input buffer or a field type is
 * invalid, carrying one of PackData's PACK_* codes.
 */
package com.draverix.android.util;

public class PackException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errcode_;

	public PackException(int errcode, String message) {
		super(message);
		errcode_ = errcode;
	}

	public PackException(int errcode) {
		this(errcode, "unknown");
	}

	public int getErrcode() {
		return errcode_;
	}

	public void setErrcode(int errcode) {
		this.errcode_ = errcode;
	}
};
