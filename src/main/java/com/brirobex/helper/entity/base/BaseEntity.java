/*
 * Holds the result code and messages shared by response entities, storing the code as a string but
 * reading and writing it as an int.
 */
package com.brirobex.helper.entity.base;

public class BaseEntity {

	/**
	 * Defaults to "0", so isSucess reports success when no code was ever set.
	 */
	private String retCode = "0";
	private String errMsg;
	private String msg;

	public int getRetCode() {
		// Integer.parseInt throws NumberFormatException if the stored code is null or not numeric.
		return Integer.parseInt(retCode);
	}

	public void setRetCode(int retCode) {
		this.retCode = String.valueOf(retCode);
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * Success if either the code or msg equals "0"; for example, retCode "3" with msg "0" still
	 * counts as success.
	 */
	public boolean isSucess() {
		return "0".equals(retCode) || "0".equals(msg);
	}

	public String getMessage() {
		return msg;
	}

}
