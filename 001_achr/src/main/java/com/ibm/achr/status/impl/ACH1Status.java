/*
 * Status record subtype with no added state; all behavior comes from AbstractStatus.
 */
package com.ibm.achr.status.impl;

import com.ibm.achr.status.AbstractStatus;

/**
 * ACH171狀態物件
 * 
 *
 */
public class ACH1Status extends AbstractStatus{

	private static final long serialVersionUID = -7632088998630181987L;

	public ACH1Status(String bankId) {
		super(bankId);
	}

}
