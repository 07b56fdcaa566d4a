/*
 * Passes CODEDB to the base class, and optionally the DBTransaction supplied by the caller.
 */
package com.minevel.codetrans.db.dbobj;

import com.ibm.achr.database.core.AbstractDBObject;
import com.ibm.achr.database.core.DBTransaction;

public class DboBRANCH extends AbstractDBObject {

	public DboBRANCH() {
		super("CODEDB");
	}

	public DboBRANCH(DBTransaction t) {
		super("CODEDB", t);
	}

}
