/*
 * Declares an empty interface with no members, so implementing it adds no behaviour.
 */
package com.ibm.achr.iofile.importer.db;

public interface IDBRecord {
}
