package com.ibm.achr.common.apconstant;

/**
 * (abstract) Exchange State Base Class
 *
 * @param <T>
 */
public abstract class ExchangeStageBase<T extends ExchangeStageBase> {

	/**
	 * Stage Code
	 */
	private String _code = null;

	/**
	 * ＜＜Stage Code for Bank side＜＜
	 */
	protected static final String BankInitialState = "B-00"; /* 初期ステータス */
	protected static final String DeActivate = "B-01"; /* 銀行停止 */
	protected static final String Sending = "B-02"; /* 交換ファイル送信中 */
	protected static final String Sended = "B-03"; /* 交換ファイル送信済み */
	protected static final String Receiving = "B-04"; /* 交換ファイル受信中 */
	protected static final String ReceiveDone = "B-05"; /* 交換ファイル受信済み */

	/**
	 * ＜＜Stage Code for BankAP(TCH)
	 */
	protected static final String InitialState = "T-00"; /* 初期状態 */
	protected static final String OpenForUpload = "T-01"; /* アップロード開始 */
	protected static final String StopUpload = "T-02"; /* 停止 ｱｯﾌﾟﾛｰﾄﾞ終了 */
	protected static final String DoingBalanceAccount = "T-03"; /* 交換ファイル送信中 */
	protected static final String BalanceAccountDone = "T-04"; /* 交換ファイル送信済み */
	protected static final String OpenForDownload = "T-05"; /* ﾀﾞｳﾝﾛｰﾄﾞ開始 */

	/**
	 * ＜＜Stage Code for RCE(TCH)
	 */
	protected static final String RceInitialState = "R-00"; /* 初期状態 */
	// 返信交換
	protected static final String RceUnReturnOpen = "R-01"; /* 未返信交換 */
	protected static final String RceUnReturnMark = "R-02"; /* 未返信マーク */
	protected static final String RceOpenForUpload = "R-03"; /* アップロード開始 */
	protected static final String RceStopUpload = "R-04"; /* 停止 ｱｯﾌﾟﾛｰﾄﾞ終了 */
	protected static final String RceBalanceAccountDone = "R-05"; /* 交換ファイル送信済み */
	protected static final String RceOpenForDownload = "R-06"; /* ﾀﾞｳﾝﾛｰﾄﾞ開始 */
	protected static final String RceOpenForUpload2 = "R-11"; /* アップロード開始 */
	protected static final String RceStopUpload2 = "R-12"; /* 停止 ｱｯﾌﾟﾛｰﾄﾞ終了 */
	protected static final String RceBalanceAccountDone2 = "R-13"; /* 交換ファイル送信済み */
	protected static final String RceOpenForDownload2 = "R-14"; /* ﾀﾞｳﾝﾛｰﾄﾞ開始 */

	/**
	 * ＜＜Stage Code for MICR(TCH)
	 */
	protected static final String MicrInitialState = "M-00"; /* 初期状態 */
	// 返信交換
	protected static final String MicrReturnOpen = "M-01"; /* 交換履歴オープン 送信中 */
	protected static final String MicrUnReturnOpen = "M-02"; /* 未返信交換 送信中 */
	protected static final String MicrAccountDone = "M-03"; /* 交換ファイル送信済み 送信未済 */
	protected static final String MicrOpenAccountDone = "M-04"; /* 交換ファイル送信済み 送信済み */
	protected static final String MicrOpenNotMicr = "M-05"; /* 手形交換ｵｰﾌﾟﾝ MICRﾌｧｲﾙ以外 送信中 */
	protected static final String MicrStopOpenNotMicr = "M-06"; /* 手形交換ｵｰﾌﾟﾝ MICRﾌｧｲﾙ以外 送信済 */
	protected static final String MicrDayAccountDone = "M-07"; /* 当日限バランス、送信済、即時持出送信未 */
	protected static final String MicrOpenForDayAccountDone = "M-08"; /* 当日限バランス、送信済、即時持出送信済 */
	protected static final String MicrOpenForUpload2 = "M-11"; /* アップロード開始 */
	protected static final String MicrStopUpload2 = "M-12"; /* 停止 ｱｯﾌﾟﾛｰﾄﾞ終了 */
	protected static final String MicrBalanceAccountDone2 = "M-13"; /* 交換ファイル送信済み */
	protected static final String MicrOpenForDownload2 = "M-14"; /* ﾀﾞｳﾝﾛｰﾄﾞ開始 */
	protected static final String Unknown = "X-??"; // なぞのステータス

	/**
	 * ＜＜Stage Code for Bank side (without prefix)＜＜
	 */
	public static final String BankDeActivate = "01"; /* 銀行停止 */
	public static final String BankSending = "02"; /* 交換ファイル送信中 */
	public static final String BankSended = "03"; /* 交換ファイル送信済み */
	public static final String BankReceiving = "04"; /* 交換ファイル受信中 */
	public static final String BankReceiveDone = "05"; /* 交換ファイル受信済み */

	/**
	 * ＜＜Stage Code for TCH (without prefix)＜＜
	 */
	public static final String TchInitialState = "00"; /* 初期状態 */
	public static final String TchOpenForUpload = "01"; /* アップロード開始 */
	public static final String TchStopUpload = "02"; /* 停止 ｱｯﾌﾟﾛｰﾄﾞ終了 */
	public static final String TchDoingBalanceAccount = "03"; /* 交換ファイル送信中 */
	public static final String TchBalanceAccountDone = "04"; /* 交換ファイル送信済み */
	public static final String TchOpenForDownload = "05"; /* ﾀﾞｳﾝﾛｰﾄﾞ開始 */

	/**
	 * Drops the two-character prefix, so "X-??" gives "??".
	 */
	public static final String UNKNOWN_STAGE_CODE = Unknown.substring(2);

	/**
	 * The code is stored unchecked. getStageCode assumes the "P-NN" form with a two-character
	 * prefix.
	 */
	protected ExchangeStageBase(String code) {
		this._code = code;
	}

	protected String getCode() {
		return this._code;
	}

	/**
	 * Check if this status is for Center-Side / TCH
	 *
	 * @return
	 */
	public boolean isTCHSideStage() {
		// Only T-00 to T-04 count. OpenForDownload (T-05) and every R- and M- code return false.
		if (InitialState.equals(this._code)) return true;
		if (OpenForUpload.equals(this._code)) return true;
		if (StopUpload.equals(this._code)) return true;
		if (DoingBalanceAccount.equals(this._code)) return true;
		if (BalanceAccountDone.equals(this._code)) return true;
		return false;
	}

	/**
	 * Check if this status is for Bank-Side
	 *
	 * @return
	 */
	public boolean isBankSideStage() {
		// BankInitialState (B-00) is not listed, so it counts as neither bank-side here nor
		// TCH-side.
		if (DeActivate.equals(this._code)) return true;
		if (Sending.equals(this._code)) return true;
		if (Sended.equals(this._code)) return true;
		if (Receiving.equals(this._code)) return true;
		if (ReceiveDone.equals(this._code)) return true;
		return false;
	}

	abstract public String getName();

	/**
	 * Get Stage Code
	 *
	 * @return
	 */
	public String getStageCode() {
		// Removes the side prefix, so "B-01", "T-01", "R-01" and "M-01" all give "01". A code
		// shorter than two characters throws StringIndexOutOfBoundsException.
		return (this.getCode().substring(2));
	}

	/**
	 * When Stage-Code is equal to input
	 *
	 * @param target
	 * @return
	 */
	public boolean isStageCodeEquals(ExchangeStageBase target) {
		// Only the unprefixed parts are compared, so bank stage "B-02" equals TCH stage "T-02".
		String targetCode = target.getStageCode();
		return this.getStageCode().equals(targetCode);
	}

	/**
	 * When Stage-Code is equal to input
	 *
	 * @param target
	 * @return
	 */
	public boolean isStageCodeEquals(String target) {
		// target must be the unprefixed form, such as TchOpenForUpload "01". A prefixed "T-01"
		// never matches.
		return (this.getStageCode().equals(target));
	}
}
