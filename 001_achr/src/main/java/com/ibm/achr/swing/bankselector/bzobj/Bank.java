package com.ibm.achr.swing.bankselector.bzobj;

/**
 * A bank as the selectors list it: its id and name. The combo box shows toString.
 */
public abstract class Bank {

	private String id;

	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return id + " " + name;
	}
}
