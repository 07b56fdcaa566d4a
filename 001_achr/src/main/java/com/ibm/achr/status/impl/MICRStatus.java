/*
 * Concrete status record with no fields or overrides beyond what AbstractStatus provides.
 */
package com.ibm.achr.status.impl;

import com.ibm.achr.status.AbstractStatus;

/**
 * 退件狀態物件
 * 
 *
 */
public class MICRStatus extends AbstractStatus{

	private static final long serialVersionUID = -2605587516890916463L;

	public MICRStatus(String bankId) {
		super(bankId);
	}

}
