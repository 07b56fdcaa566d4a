/*
 * Contract for the serve loop that a server's daemon thread runs after start; a failure ends it as
 * NonAcceptedException.
 */
package com.ibm.achr.network.socket;

public interface DaemonService {
  public void onServe() throws NonAcceptedException;
}
