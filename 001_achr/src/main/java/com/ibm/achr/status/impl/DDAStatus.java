/*
 * Plain AbstractStatus subtype whose constructor only forwards the bank id; no behavior is
 * overridden.
 */
package com.ibm.achr.status.impl;

import com.ibm.achr.status.AbstractStatus;

/**
 * 事前聯行扣款狀態物件
 * 
 *
 */
public class DDAStatus extends AbstractStatus{

	private static final long serialVersionUID = 892934017483681685L;

	public DDAStatus(String bankId) {
		super(bankId);
	}

}
