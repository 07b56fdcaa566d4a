/*
 * Status record subtype that inherits all state and methods from AbstractStatus unchanged.
 */
package com.ibm.achr.status.impl;

import com.ibm.achr.status.AbstractStatus;

/**
 * RCE拒絕付款狀態物件
 * 
 *
 */
public class RCEStatus extends AbstractStatus{

	private static final long serialVersionUID = -7862742895287653557L;

	public RCEStatus(String bankId) {
		super(bankId);
	}

}
