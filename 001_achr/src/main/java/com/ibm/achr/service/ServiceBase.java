/*
 * Abstract base for services that adds helpers marking a context as failed: each sets the given
 * status code, takes the description from MessageConvertTK.getMessage for that code, and creates a
 * new context when null is passed.
 */
package com.ibm.achr.service;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.util.MessageConvertTK;

abstract public class ServiceBase implements IService {
  protected MessageContext processError(MessageContext aContext, String aCode) {
    if (NullTK.isNull(aContext)) {
      aContext = new MessageContext();
    }
    aContext.setStatusCode(aCode);
    aContext.setStatusDesc(MessageConvertTK.getMessage(aCode));

    return aContext;
  }

  /**
   * Description is the looked-up text, a newline, then aMessage.
   */
  protected MessageContext processError(MessageContext aContext, String aCode, String aMessage) {
    if (NullTK.isNull(aContext)) {
      aContext = new MessageContext();
    }
    aContext.setStatusCode(aCode);
    aContext.setStatusDesc(MessageConvertTK.getMessage(aCode) + "\n" + aMessage);
    return aContext;
  }
}
