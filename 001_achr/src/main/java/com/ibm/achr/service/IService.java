/*
 * Contract for a service: it receives a MessageContext and returns one.
 */
package com.ibm.achr.service;

public abstract interface IService
{
  public abstract MessageContext execute(MessageContext context)
    throws ServiceLocateException;
}
