/*
 * Concrete status record that only passes the bank id to AbstractStatus and adds no fields.
 */
package com.ibm.achr.status.impl;

import com.ibm.achr.status.AbstractStatus;

/**
 * ACH主功能狀態物件
 * 
 *
 */
public class ACHStatus extends AbstractStatus {

	private static final long serialVersionUID = -2593998171543234182L;

	public ACHStatus(String bankId) {
		super(bankId);
	}

}
