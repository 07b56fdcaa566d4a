/*
 * Collects the given directory and every directory beneath it into a list by walking the tree with
 * commons-io's DirectoryWalker, whose walk calls handleDirectory for each directory it visits.
 */
package com.ibm.achr.common.io;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;

public class DirectoryTK extends DirectoryWalker{

	/**
	 * Kept across calls, so a second dir call appends to the earlier results.
	 */
	private List<File> results = new ArrayList<File>();

	public DirectoryTK() {
		super();
	}

	public List<File> dir(File directory){
		try {
			walk(directory, results);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return  results;
	}


	@Override
	protected boolean handleDirectory(File directory, int depth,
			Collection results) {

		results.add(directory);

		return true;
	}



}
