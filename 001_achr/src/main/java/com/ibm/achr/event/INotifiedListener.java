package com.ibm.achr.event;

/**
 * ACHR Server notify server status/ announcement Listener
 */
public interface INotifiedListener {
	/**
	 * Notify Performed
	 * @param event {@link NotifiedEvent}
	 */
	void notifyPerformed(NotifiedEvent event);
}
