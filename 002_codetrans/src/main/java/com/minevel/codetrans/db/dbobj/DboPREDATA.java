/*
 * Both constructors pass CODEDB to the base class; the second adds the given DBTransaction.
 */
package com.minevel.codetrans.db.dbobj;

import com.ibm.achr.database.core.AbstractDBObject;
import com.ibm.achr.database.core.DBTransaction;

public class DboPREDATA extends AbstractDBObject {

	public DboPREDATA() {
		super("CODEDB");
	}

	public DboPREDATA(DBTransaction t) {
		super("CODEDB", t);
	}

}
