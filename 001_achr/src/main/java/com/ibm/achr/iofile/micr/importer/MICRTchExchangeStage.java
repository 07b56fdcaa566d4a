/*
 * Defines the fixed set of TCH-side MICR exchange stages as shared constants. convertCodeToStage
 * maps a two-digit TCH stage code to its constant and falls back to Unknown. getName looks up a
 * display label by comparing getStageCode() with those same two-digit codes, and any other value
 * yields an empty string. Instances are ordered by comparing their stage code strings.
 */
package com.ibm.achr.iofile.micr.importer;

import com.ibm.achr.common.apconstant.ExchangeStageBase;

/**
 * Represent for exchange file stage of TCH side related
 * with MICR.
 * 
 */
public class MICRTchExchangeStage extends ExchangeStageBase implements Comparable<MICRTchExchangeStage> {
	/**
	 * Each constant is built from an "M-" code string, while Unknown uses "X-??". The codes skip
	 * 09 and 10.
	 */
	public static final MICRTchExchangeStage MicrInitialState = new MICRTchExchangeStage("M-00");

	public static final MICRTchExchangeStage MicrReturnOpen = new MICRTchExchangeStage("M-01");

	public static final MICRTchExchangeStage MicrUnReturnOpen = new MICRTchExchangeStage("M-02");

	public static final MICRTchExchangeStage MicrAccountDone = new MICRTchExchangeStage("M-03");

	public static final MICRTchExchangeStage MicrOpenAccountDone = new MICRTchExchangeStage("M-04");

	public static final MICRTchExchangeStage MicrOpenNotMicr = new MICRTchExchangeStage("M-05");

	public static final MICRTchExchangeStage MicrStopOpenNotMicr = new MICRTchExchangeStage("M-06");
	
	public static final MICRTchExchangeStage MicrDayAccountDone = new MICRTchExchangeStage("M-07");
	
	public static final MICRTchExchangeStage MicrOpenForDayAccountDone = new MICRTchExchangeStage("M-08");
	
	public static final MICRTchExchangeStage MicrOpenForUpload2 = new MICRTchExchangeStage("M-11");
	
	public static final MICRTchExchangeStage MicrStopUpload2 = new MICRTchExchangeStage("M-12");
	
	public static final MICRTchExchangeStage MicrBalanceAccountDone2 = new MICRTchExchangeStage("M-13");
	
	public static final MICRTchExchangeStage MicrOpenForDownload2 = new MICRTchExchangeStage("M-14");
	
	public static final MICRTchExchangeStage Unknown = new MICRTchExchangeStage("X-??");

	/**
	 * Protected, so the only other instances come from subclasses.
	 */
	protected MICRTchExchangeStage(String code) {
		super(code);
	}

	/**
	 * Input "07" returns MicrDayAccountDone. Inputs "09", "10", "7" (unpadded) and null all fall
	 * through to Unknown.
	 */
	public static final MICRTchExchangeStage convertCodeToStage(String tchStageCode) {
		if ("00".equals(tchStageCode)) {
			return MicrInitialState;
		}
		else if ("01".equals(tchStageCode)) {
			return MicrReturnOpen;
		}
		else if ("02".equals(tchStageCode)) {
			return MicrUnReturnOpen;
		}
		else if ("03".equals(tchStageCode)) {
			return MicrAccountDone;
		}
		else if ("04".equals(tchStageCode)) {
			return MicrOpenAccountDone;
		}
		else if ("05".equals(tchStageCode)) {
			return MicrOpenNotMicr;
		}
		else if ("06".equals(tchStageCode)) {
			return MicrStopOpenNotMicr;
		}
		else if ("07".equals(tchStageCode)) {
			return MicrDayAccountDone;
		}
		else if ("08".equals(tchStageCode)) {
			return MicrOpenForDayAccountDone;
		}
		else if ("11".equals(tchStageCode)) {
			return MicrOpenForUpload2;
		}
		else if ("12".equals(tchStageCode)) {
			return MicrStopUpload2;
		}
		else if ("13".equals(tchStageCode)) {
			return MicrBalanceAccountDone2;
		}
		else if ("14".equals(tchStageCode)) {
			return MicrOpenForDownload2;
		}

		return Unknown;
	}

	/**
	 * Returns true for every instance, marking all of these stages as TCH side.
	 */
	@Override
	public boolean isTCHSideStage() {
		return true;
	}

	/**
	 * Compares the stage code strings lexicographically. For zero-padded codes of equal width this
	 * matches numeric order, so "08" sorts before "11". A null argument is not handled.
	 */
	@Override
	public int compareTo(MICRTchExchangeStage arg0) {
		return this.getStageCode().compareTo(arg0.getStageCode());
	}

	/**
	 * The label is chosen only by exact string equality with the stage code.
	 */
	@Override
	public String getName() {
		String tStageCode = this.getStageCode();
		if ("00".equals(tStageCode)) {
			return "初始狀態";
		}
		else if ("01".equals(tStageCode)) {
			return "開放提示交換提出";
		}
		else if ("02".equals(tStageCode)) {
			return "停止提示交換提出";
		}
		else if ("03".equals(tStageCode)) {
			return "提示交換結算";
		}
		else if ("04".equals(tStageCode)) {
			return "開放提示交換提回";
		}
		else if ("05".equals(tStageCode)) {
			return "開放非MICR提出";
		}
		else if ("06".equals(tStageCode)) {
			return "停止非MICR提出";
		}
		else if ("07".equals(tStageCode)) {
			return "日中集中結算";
		}
		else if ("08".equals(tStageCode)) {
			return "開放日中集中結算提回";
		}
		else if ("11".equals(tStageCode)) {
			return "第二次開放提出";
		}
		else if ("12".equals(tStageCode)) {
			return "第二次停止提出";
		}
		else if ("13".equals(tStageCode)) {
			return "第二次結算";
		}
		else if ("14".equals(tStageCode)) {
			return "第二次開放提回";
		}
		
		return "";
	}
}
