/*
 * Wraps a HashMap of named values that a service call carries both ways, and implements
 * Serializable so whole contexts can be written to a socket as objects. Reserved keys starting
 * with $ hold the message id, service id, system status, session, branch, user, client IP and
 * status fields, each reached through a getter that casts to String and a matching setter. The
 * no-argument and service-id constructors seed a new id from UUIdTK, while the copy constructor
 * takes over another context's entries. Success is judged by comparing the status code with
 * STATUS_SUCCESS.
 */
package com.ibm.achr.service;

import com.ibm.achr.common.id.UUIdTK;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Carries the request and response data of a service call as key/value pairs.
 */
public class MessageContext implements Serializable {
  private static final long serialVersionUID = 2624017354493568652L;

  /**
   * Holds reserved and custom entries alike; getContext hands out this same map, so changes made
   * through it change the context.
   */
  private HashMap<String, Object> _map = new HashMap<String, Object>();

  public static final String STATUS_SUCCESS = "I0000";
  public static final String STATUS_FAILED = "E9999";
  public static final String SVC_SUCCESS_DESC = "交易成功";

  // HashMap 內建Key;
  private static final String KEY_MESSAGE_ID = "$MessageId";
  private static final String KEY_SERVICE_ID = "$ServiceId";
  private static final String KEY_SYSTEM_STATUS_ID = "$SystemStatus";
  private static final String KEY_SESSION_ID = "$SessionId";
  private static final String KEY_OPBK_ID = "$OpBkId";
  private static final String KEY_USER_ID = "$UserId";
  private static final String KEY_CLIENT_IP = "$ClientIP";
  private static final String KEY_STATUS_CODE = "$StatusCode";
  private static final String KEY_STATUS_DESC = "$StatusDesc";

  public MessageContext() {
    // Give First UUID
    put(KEY_MESSAGE_ID, UUIdTK.nextId(true));
  }

  /**
   * The id is trimmed before it is stored, so a null id throws NullPointerException here.
   */
  public MessageContext(String aServiceId) {
    // Give First UUID
    put(KEY_MESSAGE_ID, UUIdTK.nextId(true));
    put(KEY_SERVICE_ID, aServiceId.trim());
  }

  /**
   * Copies every entry, message id included, into this context's own map; values are shared rather
   * than cloned, and no new message id is generated.
   */
  public MessageContext(MessageContext aContext) {
    this._map.putAll(aContext.getContext());
  }

  public void put(String key, Object value) {
    this._map.put(key, value);
  }

  public Object get(String key) {
    return this._map.get(key);
  }

  public Object remove(String key) {
    return this._map.remove(key);
  }

  public String getMessageId() {
    return (String) get(KEY_MESSAGE_ID);
  }

  public void setMessageId(String value) {
    put(KEY_MESSAGE_ID, value);
  }

  public String getServiceId() {
    return (String) get(KEY_SERVICE_ID);
  }

  public void setServiceId(String value) {
    put(KEY_SERVICE_ID, value);
  }

  public void setSystemStatus(String aValue) {
    put(KEY_SYSTEM_STATUS_ID, aValue);
  }

  public String getSystemStatus() {
    return (String) get(KEY_SYSTEM_STATUS_ID);
  }

  public String getSessionId() {
    return (String) get(KEY_SESSION_ID);
  }

  public void setSessionId(String value) {
    put(KEY_SESSION_ID, value);
  }

  public String getOpBkId() {
    return (String) get(KEY_OPBK_ID);
  }

  public void setOpBkId(String aBrId) {
    put(KEY_OPBK_ID, aBrId);
  }

  public String getUserId() {
    return (String) get(KEY_USER_ID);
  }

  public void setUserId(String aUserId) {
    put(KEY_USER_ID, aUserId);
  }

  public String getClientIP() {
    return (String) get(KEY_CLIENT_IP);
  }

  public void setClientIP(String aClientIP) {
    put(KEY_CLIENT_IP, aClientIP);
  }

  public String getStatusCode() {
    // A missing key makes get return null, which replaces this initial value; the catch runs only
    // when the stored value is not a String, and then the fixed fallback text is returned.
    String vRet = STATUS_FAILED;
    try {
      vRet = (String) get(KEY_STATUS_CODE);
    }
    catch (Exception e) {
      vRet = "未知的錯誤";
    }
    return vRet;
  }

  public void setStatusCode(String aCode) {
    put(KEY_STATUS_CODE, aCode);
  }

  public String getStatusDesc() {
    // Same pattern as getStatusCode: a missing key yields null, a non-String value yields the
    // fallback text.
    String vRet = "未知的錯誤";
    try {
      vRet = (String) get(KEY_STATUS_DESC);
    }
    catch (Exception e) {
      vRet = "未知的錯誤";
    }
    return vRet;
  }

  public void setStatusDesc(String aDesc) {
    put(KEY_STATUS_DESC, aDesc);
  }

  public boolean isSuccess() {
    // For example, "I0000" gives true and "E9999" gives false; any exception during the comparison
    // also gives false.
    boolean vRet = false;
    try {
      vRet = StringTK.equals(getStatusCode(), STATUS_SUCCESS);
    }
    catch (Exception e) {
      vRet = false;
    }
    return vRet;
  }

  public HashMap<String, Object> getContext() {
    return this._map;
  }

  @SuppressWarnings("rawtypes")
  public String toString() {
    StringBuffer vBuf = new StringBuffer();
    // HashMap key order is unspecified, so pairs may print in any order; one entry k with value v
    // prints as {[k:v]}.
    Iterator vIts = this._map.keySet().iterator();
    vBuf.append("{");
    while (vIts.hasNext()) {
      String vKey = (String)vIts.next();
      Object vValue = NullTK.checkNull(this._map.get(vKey), "NULL");
      vBuf.append("[").append(vKey).append(":").append(vValue.toString()).append("]");
    }
    vBuf.append("}");
    return vBuf.toString();
  }
}
