/*
 * Client that sends a MessageContext to one remote server and reads back the reply, opening a
 * fresh socket for each call and closing it in a finally block. invoke gets the socket from
 * getSocketProxy, which retries failed connects, writes the context as an object and casts the
 * reply back to MessageContext. Failures become ServiceLocateException, with refused or timed-out
 * connects reworded by getErrorMsg. isServerActive judges availability by sending a PING through
 * invoke, and PingServiceProxy extends this class to keep one socket open instead.
 */
package com.ibm.achr.service;

import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.network.socket.SocketProxy;

/**
 * Sends a MessageContext to a remote server over a new socket per call.
 */
public class ServiceProxy {
  // Log 相關變數;
  protected Logger _logger = LoggerFactory.getLogger(getClass());

  // Server 服務相關變數;
  public static final String SERVER_ACH = "ACH";
  public static final String SERVER_ACH1 = "ACH1";
  public static final String SERVER_DDA = "DDA";
  public static final String SERVER_DDAF = "DDAF";
  public static final String SERVER_MICR = "MICR";
  public static final String SERVER_RCE = "RCE";
  public static final String SERVER_UPD = "UPD";

  /**
   * Server key, matched against the SERVER_ constants in getErrorMsg to pick a label; the IP and
   * port below are used for every connection.
   */
  protected String _serverId;
  protected String _serverIP;
  protected int _serverPort;

  // 驗證Server是否存活;
  private static final String SERVICE_ID = "CMN-A001";

  // 服務, Ping:CMN-A001; Logon:CMN-A003;
  // ACH:B003~B004, T007~8; ACH1:B003~B004, T007~8; DDA:B003~B004, T007~8;
  // MICR:B003~B004, T007~8; RCE:B003~B004, T007; UPD:A001, B001, T001;
  private static final String ERR_MSG = "Connection refused: connect";
  // Connection time out!!;
  private static final String ERR_MSG2 = "connect timed out";
  // 紀錄排除的Log打印;
  private static final String SERVER_FILTER =
      "CMN-A001|CMN-A003|ACH-B003|ACH-B004|ACH-T007|ACH-T008|ACH1-B003|ACH1-B004|ACH1-T007|ACH1-T008|DDA-B003|DDA-B004|DDA-T007|DDA-T008|MICR-B003|MICR-B004|MICR-T007|MICR-T008|RCE-B003|RCE-B004|RCE-T007|UPD-A001|UPD-B001|UPD-T001|";


  // 重新連接 MAX 次數;
  private static final int MAX_RETRY = 3;

  public ServiceProxy(String aServerName, String aIP, int aPort) {
    this._serverId = aServerName;
    this._serverIP = aIP;
    this._serverPort = aPort;
  }

  public MessageContext invoke(MessageContext aContext) throws ServiceLocateException {
    SocketProxy vSocket = null;
    try {
      vSocket = getSocketProxy();

      // 常控端訊息打印 Start
      String vServiceId = aContext.getServiceId();
      // Request and response are logged only when StringTK.indexOf returns a negative result for
      // SERVER_FILTER and this id.
      boolean vFlag = StringTK.indexOf(SERVER_FILTER, vServiceId, 0) < 0;
      if (vFlag) {
        this._logger.logInfo("發動服務請求: OpBkId=" + aContext.getOpBkId() + ", UserId=" + aContext.getUserId() + ", ServiceId=" + vServiceId);
      }
      // 常控端訊息打印 End

      vSocket.writeObject(aContext);

      // The reply must be a MessageContext; any other object raises ClassCastException, which is
      // wrapped like every other failure.
      MessageContext vResponse = (MessageContext)vSocket.readObject();

      // 常控端訊息打印 Start
      if (vFlag) {
        this._logger.logInfo("票交端回應: ServiceId=" + vServiceId + ", StatusCode= " + vResponse.getStatusCode() + ", StatusDesc= " + vResponse.getStatusDesc());
      }
      // 常控端訊息打印 End

      return vResponse;
    }
    catch (Exception e) {
      String errMsg = e.getMessage();
      if (StringTK.equals(e.getMessage(), ERR_MSG) || StringTK.equals(e.getMessage(), ERR_MSG2)) {
        errMsg = getErrorMsg();
      }
      throw new ServiceLocateException(errMsg, e);
    }
    finally {
      // Runs on success and failure alike; vSocket is null only when getSocketProxy itself threw.
      if (!NullTK.isNull(vSocket)) {
        vSocket.forceClose();
        vSocket = null;
      }
    }
  }

  /**
   * 判斷 Server Status是否可用;
   */
  public boolean isServerActive() {
    SocketProxy vSocket = null;
    try {
      vSocket = getSocketProxy();
      // True only when the connect and the PING round trip finish without an exception; the
      // reply's status code is not examined.
      invoke(new MessageContext(SERVICE_ID));
      return true;
    }
    catch (Exception e) {
      return false;
    }
    finally {
      if (!NullTK.isNull(vSocket)) {
        vSocket.forceClose();
        vSocket = null;
      }
    }
  }


  /**
   * Builds the connection failure message for the configured server.
   */
  private String getErrorMsg() {
    StringBuffer errMsg = new StringBuffer("無法連線或逾時, ");

    // Adds a label only for the known server keys; an unknown key gets none, so the text goes
    // straight to IP and port, while key DDA adds the DDA label first.
    if (StringTK.equals(this._serverId, SERVER_ACH))
      errMsg.append("ACH 媒體交換伺服器, ");
    else if (StringTK.equals(this._serverId, SERVER_ACH1))
      errMsg.append("ACH1 媒體交換-1伺服器, ");
    else if (StringTK.equals(this._serverId, SERVER_DDA))
      errMsg.append("DDA 授權扣款伺服器, ");
    else if (StringTK.equals(this._serverId, SERVER_DDAF))
      errMsg.append("DDAF 外幣授權扣款伺服器, ");
    else if (StringTK.equals(this._serverId, SERVER_MICR))
      errMsg.append("GCS 交換集中結算伺服器, ");
    else if (StringTK.equals(this._serverId, SERVER_RCE))
      errMsg.append("RCE 退票交換伺服器, ");
    else if (StringTK.equals(this._serverId, SERVER_UPD))
      errMsg.append("FTP 檔案傳輸管理伺服器, ");

    errMsg.append("IP:").append(this._serverIP);
    errMsg.append(", Port:").append(this._serverPort).append("　");
    errMsg.append("\n可能原因: ");
    errMsg.append("\n1. 用戶端網路異常，請檢視系統網路或防火牆設定。");
    errMsg.append("\n2. 票交端服務尚未啟動，請稍後再試或與系統人員聯絡。\n\n");
    return errMsg.toString();
  }

  /**
   * Opens a new socket, retrying up to MAX_RETRY times.
   */
  private SocketProxy getSocketProxy() throws Exception {
    SocketProxy vSocket = null;
    int vCounter = 0;
    // Up to MAX_RETRY connects with 3000 ms sleeps between them, so three failures cost about 6
    // seconds before the last exception is rethrown; unlike PingServiceProxy nothing is logged per
    // retry.
    do {
      vCounter++;
      try {
        vSocket = new SocketProxy(this._serverIP, this._serverPort);
        break;
      }
      catch (Exception e) {
        if (vCounter == MAX_RETRY) {
          throw e;
        }
        Thread.sleep(3000L);
      }
    } while (vCounter < MAX_RETRY);
    return vSocket;
  }
}
