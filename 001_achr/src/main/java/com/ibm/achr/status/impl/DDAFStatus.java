/*
 * Concrete AbstractStatus with no extra fields; construction just stores the given bank id.
 */
package com.ibm.achr.status.impl;

import com.ibm.achr.status.AbstractStatus;

/**
 * 事後聯行扣款狀態物件
 * 
 *
 */
public class DDAFStatus extends AbstractStatus{

	private static final long serialVersionUID = -5743333354977310158L;

	public DDAFStatus(String bankId) {
		super(bankId);
	}

}
