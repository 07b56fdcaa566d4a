/*
 * Set-backed membership base: subclasses fill the protected _data set, contains tests it, and
 * release clears it without discarding the set.
 */
package com.ibm.achr.iofile.finder;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractSetDataFinder<E>  implements ISetDataFinder<E>{

	protected Set<E> _data = null;
	
	
	protected AbstractSetDataFinder ()
	{
		_data = new HashSet<E>();
	}

	public boolean contains (E E)
	{
		return _data.contains(E);
	}
	

	public void release ()
	{
		if (_data != null)
		{
			_data.clear();
		}
	}
}
