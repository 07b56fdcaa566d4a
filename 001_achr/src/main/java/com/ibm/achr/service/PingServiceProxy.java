/*
 * Client for the PING service that reuses one socket across calls instead of opening one per call.
 * invoke accepts only PING_SERVICE_ID, tags the context with PING_BY_SINGLE_SOCKET, and sends it
 * over the socket that getSocketProxy creates lazily and caches in _socketProxy. Any failure
 * during the exchange closes and clears the cached socket, so the next call reconnects, and the
 * error is rethrown as ServiceLocateException.
 */
package com.ibm.achr.service;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.network.socket.SocketProxy;

/**
 * Service proxy for the PING service that keeps a single socket open between calls.
 */
public class PingServiceProxy extends ServiceProxy {
  // Static Variable
  public static final String PING_SERVICE_ID = "CMN-A001";
  public static final String PING_BY_SINGLE_SOCKET = "PingByingleSockt";

  private static final String ERR_MSG = "Connection refused: connect";

  // Connection time out!!;
  private static final String ERR_MSG2 = "connect timed out";

  // 紀錄排除的Log打印;
  private static final String SERVER_FILTER = PING_SERVICE_ID;

  private static final int MAX_RETRY = 3;

  /**
   * Connection shared by every invoke call on this instance; null means the next call must connect
   * first.
   */
  private SocketProxy _socketProxy = null;

  /**
   * 專用於PING Session
   */
  public PingServiceProxy(String aServerName, String aIP, int aPort) {
    super(aServerName, aIP, aPort);
  }

  /**
   * Sends the PING request over the kept-alive socket; other service ids are rejected.
   */
  @SuppressWarnings("unused")
  public MessageContext invoke(MessageContext aContext) throws ServiceLocateException {
    try {
      String vServiceId = aContext.getServiceId();
      // vFlag is true when StringTK.indexOf gives a negative result for SERVER_FILTER and this id;
      // only then are request and response logged.
      boolean vFlag = StringTK.indexOf(SERVER_FILTER, vServiceId, 0) < 0;
      if (vFlag) {
        this._logger
          .logInfo("發動服務請求: OpBkId=" + aContext.getOpBkId() + ", UserId=" + aContext.getUserId() + ", ServiceId=" + vServiceId);
      }

      if (PING_SERVICE_ID.equals(vServiceId)) {
        aContext.put(PING_BY_SINGLE_SOCKET, "true");
      }
      else {
        // Other ids are answered locally without touching the network: the status code is the id
        // plus E999, so ABC-X01 gives ABC-X01E999.
        aContext.setStatusCode(vServiceId + "E999");
        aContext.setStatusDesc("INVALID SERVICE ID=" + vServiceId + " for PING Service");
        return aContext;
      }

      SocketProxy vSocket = getSocketProxy();

      vSocket.writeObject(aContext);

      MessageContext vResponse = (MessageContext)vSocket.readObject();

      if (vFlag) {
        this._logger
          .logInfo("票交端回應: ServiceId=" + vServiceId + ", StatusCode= " + vResponse.getStatusCode() + ", StatusDesc= " + vResponse.getStatusDesc());
      }

      return vResponse;
    }
    catch (Exception e) {
      String errMsg;
      // Drops the cached socket so a broken connection is not reused by the next call.
      if (!NullTK.isNull(this._socketProxy)) {
        this._socketProxy.forceClose();
        this._socketProxy = null;
      }

      errMsg = e.getMessage();
      // Refused or timed-out connects are reported with the server IP and port instead of the raw
      // socket message.
      if (StringTK.equals(e.getMessage(), ERR_MSG) || StringTK.equals(e.getMessage(), ERR_MSG2)) {
        errMsg = "無法連線(" + this._serverIP + ":" + this._serverPort + ")";
      }
      throw new ServiceLocateException(errMsg, e);
    }
  }


  /**
   * Returns the cached socket, creating it with up to MAX_RETRY attempts if needed.
   */
  private SocketProxy getSocketProxy() throws Exception {
    // Returns an existing cached socket at once; otherwise up to MAX_RETRY connects, with fail,
    // 3000 ms sleep, fail, sleep, then the third failure rethrown.
    int vCounter = 0;
    do {
      vCounter++;
      try {
        if (NullTK.isNull(this._socketProxy)) {
          this._socketProxy = new SocketProxy(this._serverIP, this._serverPort);
          this._socketProxy.setKeepAlive(true);
          this._logger.logInfo(
            "Create New PIN Client (" + this._socketProxy.getLocalAddress() + ":" + this._socketProxy.getLocalPort() + ")->(" + this._serverIP + ":" + this._serverPort + ")");
        }
        break;
      }
      catch (Exception e) {
        this._logger.logDebug("RETRY:#" + vCounter + "(" + this._serverIP + ":" + this._serverPort + "); wait " + MAX_RETRY + " seconds");
        if (vCounter == MAX_RETRY) {
          throw e;
        }
        Thread.sleep(3000L);
      }
    } while (vCounter < MAX_RETRY);
    return this._socketProxy;
  }
}
