/*
 * Declares the fixed RCE exchange stages as shared constants: an initial state, a first round
 * (R-01 to R-06), a second round (R-11 to R-14) and an Unknown fallback. convertCodeToStage turns
 * a bare two-digit code into one of these constants, and getName gives its display name for the
 * same codes. Every stage reports itself as TCH-side, and stages sort by their stage code text.
 */
package com.ibm.achr.iofile.rce.importer;

import com.ibm.achr.common.apconstant.ExchangeStageBase;

/**
 * RCE業務 資料交換狀態
 */
public class RceTchExchangeStage extends ExchangeStageBase implements Comparable<RceTchExchangeStage> {

    /*----------------狀態定義----------------*/
    /*初始狀態*/
    public static final RceTchExchangeStage RceInitialState         = new RceTchExchangeStage("R-00");
    
    /*第一次相關*/
    public static final RceTchExchangeStage RceUnReturnOpen         = new RceTchExchangeStage("R-01");
    public static final RceTchExchangeStage RceUnReturnMark         = new RceTchExchangeStage("R-02");
    public static final RceTchExchangeStage RceOpenForUpload         = new RceTchExchangeStage("R-03");
    public static final RceTchExchangeStage RceStopUpload            = new RceTchExchangeStage("R-04");
    public static final RceTchExchangeStage RceBalanceAccountDone    = new RceTchExchangeStage("R-05");
    public static final RceTchExchangeStage RceOpenForDownload       = new RceTchExchangeStage("R-06");
    
    /*第二次相關*/
    public static final RceTchExchangeStage RceOpenForUpload2        = new RceTchExchangeStage("R-11");
    public static final RceTchExchangeStage RceStopUpload2           = new RceTchExchangeStage("R-12");
    public static final RceTchExchangeStage RceBalanceAccountDone2   = new RceTchExchangeStage("R-13");
    public static final RceTchExchangeStage RceOpenForDownload2      = new RceTchExchangeStage("R-14");    

    /*預設未定義狀態*/
    public static final RceTchExchangeStage Unknown                 = new RceTchExchangeStage("X-??");

    /**
     * Protected, so only this class and its subclasses create stages. convertCodeToStage still
     * returns only the constants declared here.
     */
    protected RceTchExchangeStage(String stageCode) {
        super(stageCode);
    }

    /*取得方法區*/
    public static final RceTchExchangeStage convertCodeToStage(String stageCode) {
        if("00".equals(stageCode)) {
            return RceInitialState;
        }
        else if("01".equals(stageCode)) {
            return RceUnReturnOpen;
        }
        else if("02".equals(stageCode)) {
            return RceUnReturnMark;
        }
        else if("03".equals(stageCode)) {
            return RceOpenForUpload;
        }
        else if("04".equals(stageCode)) {
            return RceStopUpload;
        }
        else if("05".equals(stageCode)) {
            return RceBalanceAccountDone;
        }
        else if("06".equals(stageCode)) {
            return RceOpenForDownload;
        }     
        else if("11".equals(stageCode)) {
            return RceOpenForUpload2;
        }
        else if("12".equals(stageCode)) {
            return RceStopUpload2;
        }
        else if("13".equals(stageCode)) {
            return RceBalanceAccountDone2;
        }
        else if("14".equals(stageCode)) {
            return RceOpenForDownload2;
        }      
        else {
            return Unknown;
        }

    }

    /**
     * Returns true for every instance of this class, Unknown included.
     */
    @Override
    public boolean isTCHSideStage() {
        return true;
    }

    @Override
    public int compareTo(RceTchExchangeStage o) {
        // Plain String order, compared character by character. Same-width codes such as "R-06" and
        // "R-11" therefore sort first round before second, and a code starting with "X" sorts
        // after any code starting with "R".
        return this.getStageCode().compareTo(o.getStageCode());
    }

    /**
     * Tests the code against the same two-digit values convertCodeToStage accepts. Any other code,
     * such as that of Unknown, gets an empty string.
     */
    @Override
    public String getName() {
        String stageCode = this.getStageCode();
        if("00".equals(stageCode)) {
            return "初始狀態";
        }
        else if("01".equals(stageCode)) {
            return "無法退票提出";
        }
        else if("02".equals(stageCode)) {
            return "無法退票查詢及註記";
        }
        else if("03".equals(stageCode)) {
            return "開放退票提出中";
        }
        else if("04".equals(stageCode)) {
            return "停止退票提出";
        }
        else if("05".equals(stageCode)) {
            return "結算完成";
        }
        else if("06".equals(stageCode)) {
            return "開放退票提回";
        }
        else if("11".equals(stageCode)) {
            return "開放退票提出中(第二次)";
        }
        else if("12".equals(stageCode)) {
            return "停止退票提出(第二次)";
        }
        else if("13".equals(stageCode)) {
            return "結算完成(第二次)";
        }
        else if("14".equals(stageCode)) {
            return "開放退票提回(第二次)";
        }
        else {
            return "";
        }

    }

}
