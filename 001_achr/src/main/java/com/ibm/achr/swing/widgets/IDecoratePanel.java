/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.ibm.achr.swing.widgets;

public  interface IDecoratePanel {
}
