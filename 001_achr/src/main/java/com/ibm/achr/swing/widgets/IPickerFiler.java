/*
 * Predicate deciding whether a given picker item should be shown.
 */
package com.ibm.achr.swing.widgets;

public interface IPickerFiler {

	public boolean isVisible( IPickerItem poItem );
}
