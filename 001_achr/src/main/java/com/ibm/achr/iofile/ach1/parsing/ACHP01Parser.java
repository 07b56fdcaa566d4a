/*
 * Validates ACHP01 exchange files made of fixed-width lines: a header, N and R records, and a
 * footer whose line starts with EOF. Every check returns a ParseErrorCode array built through an
 * ErrorCodeListProxy. checkWholeTurnback scans a whole file with quick syntactic checks and footer
 * totals. parseToIntermediateFile sorts each record by schedule and duplicate key, runs the full N
 * or R checks, and writes record number, status, original line and error codes to an intermediate
 * file. The full checks query database finders, so initFindersForHeader and initFindersForRecord
 * must run first, and releaseFinders must run afterwards to close the three related-transaction
 * connections.
 */
package com.ibm.achr.iofile.ach1.parsing;

import com.ibm.achr.common.apconstant.ExchangeStageBase;
import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.database.ach.ACHSysConfig;
import com.ibm.achr.iofile.ach.finder.ExtRule001OriginatorSCFinder;
import com.ibm.achr.iofile.ach1.achp01.ACHP01Footer;
import com.ibm.achr.iofile.ach1.achp01.ACHP01FormatChecker;
import com.ibm.achr.iofile.ach1.achp01.ACHP01Header;
import com.ibm.achr.iofile.ach1.achp01.ACHP01Record;
import com.ibm.achr.iofile.ach1.errorcode.ACHErrorCodeList;
import com.ibm.achr.iofile.ach1.finder.ACHTXIDAttr;
import com.ibm.achr.iofile.ach1.finder.ACHTXIDFinder;
import com.ibm.achr.iofile.ach1.finder.BranchAttrFinder;
import com.ibm.achr.iofile.ach1.finder.BranchBankAttr;
import com.ibm.achr.iofile.ach1.finder.CachedBranchAttrFinder;
import com.ibm.achr.iofile.ach1.finder.CheckRTxDateFinder;
import com.ibm.achr.iofile.ach1.finder.MemberBankGroupFinder;
import com.ibm.achr.iofile.ach1.finder.OriginatorSDFinder;
import com.ibm.achr.iofile.ach1.finder.RejectReasonAttr;
import com.ibm.achr.iofile.ach1.finder.RejectReasonFinder;
import com.ibm.achr.iofile.ach1.finder.RelateTxDataNFinder;
import com.ibm.achr.iofile.ach1.finder.RelateTxDataRByKeyFinder;
import com.ibm.achr.iofile.ach1.finder.RelateTxDataRFinder;
import com.ibm.achr.iofile.ach1.finder.TxDataNAttr;
import com.ibm.achr.iofile.ach1.importer.ACHBaseImportConfig;
import com.ibm.achr.iofile.ach1.importer.Multi454SubFileAttr;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.errorcode.ErrorCodeList;
import com.ibm.achr.iofile.errorcode.ErrorCodeListProxy;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;
import com.ibm.achr.iofile.importer.MapKey;
import com.ibm.achr.iofile.importer.config.IFileImportConfig;
import com.ibm.achr.swing.maintaintool.Transfer2RocYear;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ACHP01Parser {

	/**
	 * Both row checks size their error array to this value, and they stop checking a record once
	 * the array is full.
	 */
	public static final int MAX_ERRORS = 10;
	/**
	 * Default cap on collected errors in checkWholeTurnback; setMaxErrorsWholeTurnback can replace
	 * it for one instance.
	 */
	public static final int MAX_ERRORS_WHOLE_TURNBACK = 10000;

	private int _maxErrorsWholeTurnback = MAX_ERRORS_WHOLE_TURNBACK;

	private Logger _logger = LoggerFactory.getLogger(ACHP01Parser.class);
	/**
	 * Used by the static getHeader, and also by some instance methods for error logging.
	 */
	private static Logger _loggerStatic = LoggerFactory
			.getLogger(ACHP01Parser.class);
	private String _opBkID = null;
	private SubAPBase _subAP = null;
	private String _sTXDate = null;
	private ACHBaseImportConfig _config = null;
	private ErrorCodeListProxy _errorProxy = null;
	private ErrorCodeList _errorCodeList = null;

	private MemberBankGroupFinder memberBgBkFinder = null;

	private BranchAttrFinder brAttrFinder = null;

	private CachedBranchAttrFinder cachedBrAttrFinder = null;

	private RelateTxDataNFinder relateTxDataNFinder = null;
	private RelateTxDataRFinder relateTxDataRFinder = null;

	private RelateTxDataRByKeyFinder relateTxDataRByKeyFinder = null;

	private CheckRTxDateFinder checkRTxDateFinder = null;

	private RejectReasonFinder rejectReasonFinder = null;

	private ACHTXIDFinder achTXIDFinder = null;

	private OriginatorSDFinder originatorSDFinder = null;

	/**
	 * parseToIntermediateFile writes this as the error column for XNG_PRSN records outside the
	 * allowed date and schedule, in place of running the row checks.
	 */
	private final String SCHD_NOT_ALLOW_CODE = "5098";

	private ExtRule001OriginatorSCFinder originatorSCFinder = null;

	/**
	 * The operating bank ID and the sub-application come from the config. The proxy wraps the
	 * shared ACHErrorCodeList instance together with the is454Import flag. sTXDate is kept for the
	 * return-date check in parseACHP01RowDataR. No finder is created here.
	 */
	public ACHP01Parser(ACHBaseImportConfig config, String bankID,
			boolean is454Import, String sTXDate) {

		_config = config;
		_opBkID = config.getOpBkID();
		_sTXDate = sTXDate;
		_subAP = _config.getSubAP();
		_errorCodeList = ACHErrorCodeList.getInstance();
		_errorProxy = new ErrorCodeListProxy(_errorCodeList, is454Import);

	}

	/**
	 * Creates the branch finder and the member-bank-group finder. Both header and record checks
	 * use them, and parseHeaderData calls memberBgBkFinder directly, so this must run before
	 * parseACHP01Header.
	 */
	public void initFindersForHeader() throws Exception {

		brAttrFinder = new BranchAttrFinder(_subAP, _opBkID);
		memberBgBkFinder = new MemberBankGroupFinder(_subAP, _opBkID);

	}

	/**
	 * Creates the finders used only by record checks and opens connections for the three
	 * related-transaction finders, which releaseFinders closes. Record checks also look up the
	 * paying bank in brAttrFinder, so initFindersForHeader is needed as well.
	 */
	public void initFindersForRecord() throws Exception {

		rejectReasonFinder = new RejectReasonFinder(_subAP);
		achTXIDFinder = new ACHTXIDFinder(_subAP);
		originatorSDFinder = new OriginatorSDFinder(_subAP);
		originatorSCFinder = new ExtRule001OriginatorSCFinder(_subAP);

		cachedBrAttrFinder = new CachedBranchAttrFinder(_subAP, 100);

		String rTxDataTable = "";
		String pTxDataTable = "";
		// On a bank-side sub-application, the N lookup reads table ACH1_TXDATA_R and both R
		// lookups read ACH1_TXDATA_P; otherwise all three read ACH1_TXDATA.
		if (_subAP.isBankSideAP()) {
			pTxDataTable = "ACH1_TXDATA_P";
			rTxDataTable = "ACH1_TXDATA_R";
		} else {
			pTxDataTable = "ACH1_TXDATA";
			rTxDataTable = "ACH1_TXDATA";
		}

		relateTxDataNFinder = new RelateTxDataNFinder(_subAP);
		relateTxDataNFinder.initConnection(rTxDataTable);
		relateTxDataRFinder = new RelateTxDataRFinder(_subAP);
		relateTxDataRFinder.initConnection(pTxDataTable);
		relateTxDataRByKeyFinder = new RelateTxDataRByKeyFinder(_subAP);
		relateTxDataRByKeyFinder.initConnection(pTxDataTable);

	}

	/**
	 * Collects every header format error rather than stopping at the first. Length is counted in
	 * bytes of the platform default charset, so a 160-character line holding multibyte characters
	 * still fails 3001.
	 */
	public ParseErrorCode[] parseHeaderFormat(String line) {

		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();


		if (line.getBytes().length != 160) {
			errors.add(_errorProxy.getErrorCodeOnly("3001"));
		}

		ACHP01Header header = new ACHP01Header(line);

		if (!"BOF".equals(header.getCP_BOF())) {
			errors.add(_errorProxy.getErrorCodeOnly("3002"));
		}

		if (!"ACHP03".equals(header.getCP_CDATA())) {
			errors.add(_errorProxy.getErrorCodeOnly("3003"));
		}

		if (!"9990250".equals(header.getCP_RORG())) {
			errors.add(_errorProxy.getErrorCodeOnly("3007"));
		}
		// The time must be six characters after trimming and numeric after trailing spaces are
		// stripped; for example "0930  " trims to four characters and gets 3008.
		if (header.getCP_TIME().trim().length() != 6
				|| !StringUtils.isNumeric(StringUtils.stripEnd(
						header.getCP_TIME(), null))) {
			errors.add(_errorProxy.getErrorCodeOnly("3008"));
		}
		String rocToday = DateConverter.getRocToday();
		String sTxdate = header.getCP_TDATE();

		if (!DateConverter.isTwDateLegal(sTxdate)) {
			ParseErrorCode err = _errorProxy.getErrorCodeOnly("3004");
			err.setNote("(ACHP01)" + header.getCP_TDATE());
			errors.add(err);
		}

		// 3005 is added whenever compareDateTimeString returns true for the header date, converted
		// to western form, against today's ROC date string.
		if ((DateConverter.compareDateTimeString("yyyyMMdd",
				DateConverter.twToWestDate(sTxdate), rocToday))) {
			errors.add(_errorProxy.getErrorCodeOnly("3005"));
		}

		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

	/**
	 * The sending organization is accepted if it equals the operating bank ID, is in the member
	 * bank group, or is a key of the given branch finder, tested in that order; otherwise 3006.
	 */
	public ParseErrorCode[] parseHeaderData(ACHP01Header header,
			BranchAttrFinder finder) {

		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();

		boolean legalSorg = false;

		String sorg = header.getCP_SORG();

		if (!_opBkID.equals(sorg)) {
			if (memberBgBkFinder.contains(sorg)) {
				legalSorg = true;
			} else {

				if (finder.containsKey(sorg)) {
					legalSorg = true;
				}

			}
		} else {
			legalSorg = true;
		}

		if (!legalSorg) {
			errors.add(_errorProxy.getErrorCodeOnly("3006"));
		}

		// a transaction date given as a western year instead of a ROC year
		if (DateConverter.isTwDateLegal(header.getCP_TDATE())
				&& "0500".compareTo(header.getCP_TDATE().substring(0, 4)) <= 0) {
			// For a year of "2024" the code computes 2024 − 1911 = 113. It adds 3009 if that
			// equals the first four characters of today's ROC date parsed as a number, and 3008
			// otherwise; a parse failure also gives 3008. ROC years such as "0113" sort below
			// "0500" and skip this block.
			try {
				if ((Integer.parseInt(header.getCP_TDATE().substring(0, 4)) - 1911) == Integer
						.parseInt(DateConverter.getRocToday().substring(0, 4))) {
					errors.add(_errorProxy.getError("3009"));
				} else {
					errors.add(_errorProxy.getError("3008"));
				}
			} catch (Exception e) {
				errors.add(_errorProxy.getError("3008"));
			}
		}

		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

	/**
	 * Checks the byte length, the EOF marker and that the count field parses as a long, collecting
	 * every failure as the header check does.
	 */
	public ParseErrorCode[] parseFooterFormat(String line) {

		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();

		if (line.getBytes().length != 160) {
			errors.add(_errorProxy.getErrorCodeOnly("4001"));
		}

		ACHP01Footer footer = new ACHP01Footer(line);

		if (!"EOF".equals(footer.getCP_EOF())) {
			errors.add(_errorProxy.getErrorCodeOnly("4002"));
		}

		String total = footer.getCP_TAMOUNT();

		try {

			Long.parseLong(total);

		} catch (Exception e) {

			errors.add(_errorProxy.getErrorCodeOnly("4003"));
		}

		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

	/**
	 * The count is zero-padded to 8 digits and the amount to 16, and each is compared as a string:
	 * count 25 must match "00000025" and amount 150000 must match "0000000000150000". The raw
	 * header line is parsed again so its data type, date, sender and receiver can be compared,
	 * trimmed, with the footer's.
	 */
	public ParseErrorCode[] parseFooterData(ACHP01Footer footer, int count,
			long amt, String header) {

		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();

		String sTotal = StringTK.leftPad(Integer.toString(count), 8, "0");

		if (!footer.getCP_TAMOUNT().equals(sTotal)) {
			ParseErrorCode err = _errorProxy.getErrorCodeOnly("4004");
			err.setNote("尾錄筆數:" + footer.getCP_TAMOUNT() + "與資料筆數:" + sTotal
					+ "不符");
			errors.add(err);
		}

		_logger.logDebug("amt=" + amt);
		String sSumAmt = StringTK.leftPad(Long.toString(amt), 16, "0");

		_logger.logDebug("sSumAmt=" + sSumAmt);

		_logger.logDebug("p01Footer.getCP_TAMT=" + footer.getCP_TAMT());

		if (!footer.getCP_TAMT().equals(sSumAmt)) {
			ParseErrorCode err = _errorProxy.getErrorCodeOnly("4006");
			err.setNote("尾錄金額:" + footer.getCP_TAMT() + "與資料金額:" + sSumAmt
					+ "不符");
			errors.add(err);
		}

		ACHP01Header p01Header = new ACHP01Header(header);

		if (!(p01Header.getCP_CDATA().trim()).equals(footer.getCP_CDATA()
				.trim())) {
			errors.add(_errorProxy.getErrorCodeOnly("4007"));
		}

		if (!(p01Header.getCP_TDATE().trim()).equals(footer.getCP_TDATE()
				.trim())) {
			_logger.logDebug("Start=" + p01Header.getCP_TDATE().trim() + "="
					+ "is" + "=" + footer.getCP_TDATE().trim());
			errors.add(_errorProxy.getErrorCodeOnly("4008"));
		}

		if (!(p01Header.getCP_SORG().trim()).equals(footer.getCP_SORG().trim())) {
			_logger.logDebug("Start=" + p01Header.getCP_SORG().trim() + "="
					+ "is" + "=" + footer.getCP_SORG().trim());
			errors.add(_errorProxy.getErrorCodeOnly("4009"));
		}

		if (!(p01Header.getCP_RORG().trim()).equals(footer.getCP_RORG().trim())) {
			_logger.logDebug("Start=" + p01Header.getCP_RORG().trim() + "="
					+ "is" + "=" + footer.getCP_RORG().trim());
			errors.add(_errorProxy.getErrorCodeOnly("4010"));
		}

		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

	/**
	 * Format errors short-circuit. The data checks, which need the finders, run only on a header
	 * with no format error, so the result holds errors from one stage only.
	 */
	public ParseErrorCode[] parseACHP01Header(String header) {

		ParseErrorCode[] parseFormatErr = parseHeaderFormat(header);
		if (parseFormatErr.length > 0) {
			return parseFormatErr;
		} else {
			ParseErrorCode[] parseDataErr = parseHeaderData(new ACHP01Header(
					header), brAttrFinder);
			if (parseDataErr.length > 0) {
				return parseDataErr;
			}
		}

		return new ParseErrorCode[0];
	}

	/**
	 * Uses the same two-stage order as parseACHP01Header. The caller supplies the record count and
	 * summed amount, and header is the raw first line.
	 */
	public ParseErrorCode[] parseACHP01Footer(String footer, int count,
			long amt, String header) {

		ParseErrorCode[] parseFormatErr = parseFooterFormat(footer);
		if (parseFormatErr.length > 0) {
			return parseFormatErr;
		} else {
			ParseErrorCode[] parseDataErr = parseFooterData(new ACHP01Footer(
					footer), count, amt, header);
			if (parseDataErr.length > 0) {
				return parseDataErr;
			}
		}
		return new ParseErrorCode[0];
	}

	/**
	 * Quick syntactic checks that checkWholeTurnback runs on each record line, with no finder
	 * consulted. A line that is not 160 bytes gets only 0999, and none of the field checks run for
	 * it.
	 */
	public ParseErrorCode[] parseRecord_WholeTurnback(String line) {

		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();

		if (line.getBytes().length != 160) {
			errors.add(_errorProxy.getErrorCodeOnly("0999"));

		} else {
			ACHP01Record p01Record = new ACHP01Record(line);

			String sType = p01Record.getP_TYPE();
			if (!"N".equals(sType) && !"R".equals(sType)) {

				errors.add(_errorProxy.getErrorCodeOnly("0998"));
			}

			if (!"SC".equals(p01Record.getP_TXTYPE())
					&& !"SD".equals(p01Record.getP_TXTYPE())) {
				errors.add(_errorProxy.getErrorCodeOnly("0997"));
			}

			if (!StringUtils.isNumeric(p01Record.getP_AMT())) {
				errors.add(_errorProxy.getErrorCodeOnly("0996"));
			}

			if (!StringUtils.isNumeric(p01Record.getP_SEQ())) {
				errors.add(_errorProxy.getErrorCodeOnly("0994"));
			}

			if (!StringUtils.isNumeric(p01Record.getP_SCHD())) {
				errors.add(_errorProxy.getErrorCodeOnly("0992"));
			}

			// Under a 454 import every record must carry TXID "454" and be of type N. These checks
			// are independent, so one TXID can raise more than one of 0028, 0029 and 0060.
			if (_config.is454Import()) {
				if (StringUtils.isBlank(p01Record.getP_TXID())) {
					errors.add(_errorProxy.getErrorCodeOnly("0028"));
				}

				if (!StringUtils.isNumeric(StringUtils.stripEnd(
						p01Record.getP_TXID(), null))) {
					errors.add(_errorProxy.getErrorCodeOnly("0029"));
				}

				if (!p01Record.getP_TXID().equals("454")) {
					errors.add(_errorProxy.getErrorCodeOnly("0060"));
				}

				if (p01Record.getP_TYPE().equals("R")) {
					errors.add(_errorProxy.getErrorCodeOnly("0995"));
				}

			}

			if (StringUtils.isNotBlank(p01Record.getP_PSEQ())) {
				if (!StringUtils.isNumeric(p01Record.getP_PSEQ())) {
					errors.add(_errorProxy.getErrorCodeOnly("0993"));
				}
			}


			// The schedule, paying bank and company ID must each be printable ASCII and pass
			// isValidData. Both failures share one code, and the else stops a field from getting
			// that code twice in this pair.
			if (!StringUtils.isAsciiPrintable(p01Record.getP_SCHD())) {
				errors.add(_errorProxy.getErrorCodeOnly("0992"));
			}
			else if (!ACHP01FormatChecker.isValidData(p01Record.getP_SCHD())) {
				errors.add(_errorProxy.getErrorCodeOnly("0992"));
			}

			if (!StringUtils.isAsciiPrintable(p01Record.getP_PBANK())) {
				errors.add(_errorProxy.getErrorCodeOnly("0991"));
			}
			else if (!ACHP01FormatChecker.isValidData(p01Record.getP_PBANK())) {
				errors.add(_errorProxy.getErrorCodeOnly("0991"));
			}

			if (!StringUtils.isAsciiPrintable(p01Record.getP_CID())) {
				errors.add(_errorProxy.getErrorCodeOnly("0990"));
			}
			else if (!ACHP01FormatChecker.isValidData(p01Record.getP_CID())) {
				errors.add(_errorProxy.getErrorCodeOnly("0990"));
			}


		}

		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

	/**
	 * Parses the footer count field and compares it with the given value: 4004 if they differ,
	 * 4003 if the field does not parse.
	 */
	public ParseErrorCode[] parseACHP01FooterData(ACHP01Footer footer, long amt) {

		List<ParseErrorCode> errors = new ArrayList<ParseErrorCode>();


		String total = footer.getCP_TAMOUNT();

		try {

			if (Long.parseLong(total) != amt) {
				errors.add(_errorProxy.getErrorCodeOnly("4004"));
			}

		} catch (Exception e) {

			errors.add(_errorProxy.getErrorCodeOnly("4003"));
		}

		return errors.toArray(new ParseErrorCode[errors.size()]);
	}

	/**
	 * Checks one N record field by field, and each failure takes the next slot of a MAX_ERRORS
	 * array. The flags rbankErr, cidErr, pbankErr and txidErr record a format failure so later
	 * lookups on that field are skipped, instead of adding a second error for the same field.
	 */
	public ParseErrorCode[] parseACHP01RowDataN(ACHP01Record p01Record)
			throws IOException, Exception {


		ParseErrorCode[] errors = new ParseErrorCode[MAX_ERRORS];
		int errIdx = -1;

		try {

			// The sequence must be six characters after trimming, numeric and above zero; "000000"
			// passes the first two tests and gets 0027.
			if (p01Record.getP_SEQ().trim().length() != 6) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0001");
			} else if (!StringUtils.isNumeric(p01Record.getP_SEQ())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0001");
			} else if (Integer.parseInt(p01Record.getP_SEQ().trim()) <= 0) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0027");
			}

			boolean rbankErr = false;
			if ((p01Record.getP_RBANK().trim().length() != 7)
					|| !StringUtils.isNumeric(p01Record.getP_RBANK())) {
				rbankErr = true;
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0030");
			}


			if (StringUtils.isBlank(p01Record.getP_SCHD())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0073");
			} else if (!StringUtils.isNumeric(p01Record.getP_SCHD())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0074");
			} else {
				// The schedule limit is read from system config for each record. The schedule must
				// lie in 1..limit, so with a limit of 8, "09" gets 0075.
				int schd = Integer.parseInt(ACHSysConfig.getValue(_subAP,
						ACHSysConfig.SysKey.ACH1MaxSchedule));

				if (1 > Integer.parseInt(p01Record.getP_SCHD().trim())
						|| Integer.parseInt(p01Record.getP_SCHD().trim()) > schd) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0075");
				}

			}




			// Tests run in this order: blank, multibyte, alphanumeric after stripping trailing
			// spaces, isValidData, then leading space. Only the first failure is reported, and
			// cidErr later skips the originator lookup.
			boolean cidErr = false;
			if (StringUtils.isBlank(p01Record.getP_CID())) {
				cidErr = true;
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0003");
			} else if (hasMultipleByteChar(p01Record.getP_CID())) {
				cidErr = true;
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0072");

			} else if (!StringUtils.isAlphanumeric(StringTK.stripEnd(
					p01Record.getP_CID(), null))) {
				cidErr = true;
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0004");
			} else if (!ACHP01FormatChecker.isValidData(p01Record.getP_CID())) {
				cidErr = true;
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0004");
			} else if (p01Record.getP_CID().startsWith(" ")) {
				cidErr = true;
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0004");
			}

			if (!StringUtils.isAlphanumericSpace(p01Record.getP_PCLNO())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0036");
			} else if (hasMultipleByteChar(p01Record.getP_PCLNO())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0036");
			} else if (!ACHP01FormatChecker.isValidData(p01Record.getP_PCLNO())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0036");
			}

			if (!StringUtils.isAlphanumericSpace(p01Record.getP_RCLNO())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0006");
			} else if (hasMultipleByteChar(p01Record.getP_RCLNO())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0006");
			} else if (!ACHP01FormatChecker.isValidData(p01Record.getP_RCLNO())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0006");
			}

			if (StringUtils.isBlank(p01Record.getP_PID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0007");
			} else if (hasMultipleByteChar(p01Record.getP_PID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0071");
			} else if (!StringUtils.isAlphanumeric(StringTK.stripEnd(
					p01Record.getP_PID(), null))) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0008");
			} else if (!ACHP01FormatChecker.isValidData(p01Record.getP_PID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0008");
			} else if (p01Record.getP_PID().startsWith(" ")) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0008");
			}
			else if (Character.isLetter(p01Record.getP_PID().charAt(0))) {
				char firstChar = p01Record.getP_PID().charAt(0);
				if (!(firstChar >= 'A' && firstChar <= 'Z')) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0077");
				}
			}

			// A blank SID is still passed to isValidData, so blank filler in this field must
			// satisfy that checker too.
			if (StringUtils.isBlank(p01Record.getP_SID())) {
				if (!ACHP01FormatChecker.isValidData(p01Record.getP_SID())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0081");
				}
			} else if (hasMultipleByteChar(p01Record.getP_SID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0081");
			} else if (!StringUtils.isAlphanumeric(StringTK.stripEnd(
					p01Record.getP_SID(), null))) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0081");
			} else if (!ACHP01FormatChecker.isValidData(p01Record.getP_SID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0081");
			}

			// SD requires a CNO. For other types the CNO is optional, but a present one must pass
			// the same multibyte, leading-space and isValidPCNo tests, and a blank one must pass
			// isValidData.
			if (p01Record.getP_TXTYPE().equals("SD")) {
				if (StringUtils.isBlank(p01Record.getP_CNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0009");
				} else if (p01Record.getP_CNO().startsWith(" ")) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0010");
				} else if (hasMultipleByteChar(p01Record.getP_CNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0011");
				} else if (!ACHP01FormatChecker.isValidPCNo(p01Record.getP_CNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0010");
				}
			} else if (!StringUtils.isBlank(p01Record.getP_CNO())) {
				if (hasMultipleByteChar(p01Record.getP_CNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0011");
				} else if (p01Record.getP_CNO().startsWith(" ")) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0010");
				} else if (!ACHP01FormatChecker.isValidPCNo(p01Record.getP_CNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0010");
				}
			} else {
				if (!ACHP01FormatChecker.isValidData(p01Record.getP_CNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0010");
				}
			}



			if (!StringUtils.isBlank(p01Record.getP_NOTE())) {
				if (hasMultipleByteChar(p01Record.getP_NOTE())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0023");

				} else if (!ACHP01FormatChecker.isValidPNote(p01Record
						.getP_NOTE())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0033");
				}
			} else {
				if (!ACHP01FormatChecker.isValidData(p01Record.getP_NOTE())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0033");
				}

			}

			if (StringUtils.isBlank(p01Record.getP_MEMO())) {
				if (!ACHP01FormatChecker.isValidData(p01Record.getP_MEMO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0078");
				}
			} else if (hasMultipleByteChar(p01Record.getP_MEMO())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0079");
			} else if (!ACHP01FormatChecker.isValidPMemo(p01Record.getP_MEMO())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0078");
			}

			// PDATE must be "00000000" or blank in an N record.
			if (!p01Record.getP_PDATE().equals("00000000")
					&& StringUtils.isNotBlank(p01Record.getP_PDATE())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0016");
			}

			// The original sequence must be blank or digits and spaces that parse to zero, such as
			// "000000"; anything else gets 0062. Likewise RCODE below must be blank or "00", and
			// PSCHD must be blank.
			if (StringUtils.isNotBlank(p01Record.getP_PSEQ())) {
				if (!(StringUtils.isNumericSpace(p01Record.getP_PSEQ()) && Integer
						.parseInt(p01Record.getP_PSEQ().trim()) == 0)) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0062");
				}
			}

			boolean pbankErr = false;
			if ((p01Record.getP_PBANK().trim().length() != 7)
					|| !StringUtils.isNumeric(p01Record.getP_PBANK())) {
				pbankErr = true;
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0032");
			}

			if (StringUtils.isNotBlank(p01Record.getP_RCODE())) {
				if (!p01Record.getP_RCODE().equals("00")) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0015");
				}
			} else {
				if (!ACHP01FormatChecker.isValidData(p01Record.getP_RCODE())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0015");

				}
			}

			if (StringUtils.isNotBlank(p01Record.getP_PSCHD())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0024");
			}

			else if (!ACHP01FormatChecker.isValidData(p01Record.getP_PSCHD())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0024");
			}




			boolean txidErr = false;

			// Under a 454 import the TXID must be numeric and exactly "454"; otherwise it must be
			// alphanumeric and not "454" (0061). Any failure sets txidErr, which skips the TXID
			// table lookup and the originator check below.
			if (_config.is454Import()) {
				if (StringUtils.isBlank(p01Record.getP_TXID())) {
					txidErr = true;
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0028");
				} else if (!StringUtils.isNumeric(StringUtils.stripEnd(
						p01Record.getP_TXID(), null))) {

					txidErr = true;
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0029");
				} else if (!p01Record.getP_TXID().equals("454")) {

					txidErr = true;
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0060");
				}
			}
			else {

				if (StringUtils.isBlank(p01Record.getP_TXID())) {
					txidErr = true;
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0028");
				} else if (!StringUtils.isAlphanumeric(StringUtils.stripEnd(
						p01Record.getP_TXID(), null))) {
					txidErr = true;
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0029");
				} else if (p01Record.getP_TXID().equals("454")) {
					txidErr = true;
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0061");
				}
			}

			// A non-numeric amount makes parseLong throw, and the final catch logs and rethrows
			// that exception.
			if (Long.parseLong(p01Record.getP_AMT()) == 0) {

				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0031");
			}

			// The TXID must exist in the table, match the record's SC/SD type, and allow N records
			// (not tested for 454 imports). A limit of "0" means no upper limit; otherwise, with a
			// limit of 50000, an amount of 60000 gets 0058.
			if (txidErr) {
			} else if (!achTXIDFinder.containsKey(p01Record.getP_TXID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0055");
			} else {

				ACHTXIDAttr attr = achTXIDFinder.get(p01Record.getP_TXID()
						.trim());

				if (!attr.sTXTYPE.equals(p01Record.getP_TXTYPE())) {

					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0056");
				}

				if (!_config.is454Import()) {
					if (!attr.sALLOW_N.equals("Y")) {
						errIdx++;
						errors[errIdx] = _errorProxy
								.getErrorCodeOnly("0057");
					}
				}


				if (!attr.sAMT_U_LIMIT.toString().equals("0")) {

					long logAmt = attr.sAMT_U_LIMIT.longValue();

					if (Long.parseLong(p01Record.getP_AMT()) > logAmt) {

						errIdx++;
						errors[errIdx] = _errorProxy
								.getErrorCodeOnly("0058");
					}
				}
			}

			// For SD, the originator table is checked under the key TXID_CID with both parts
			// trimmed, so "381" and "A1234   " give "381_A1234". For SC, only TXIDs from "380" to
			// "399" by string comparison are checked, with the key built untrimmed and then
			// stripped of trailing spaces.
			if (p01Record.getP_TXTYPE().trim().equals("SD")) {
				if (!cidErr
						&& !txidErr
						&& false == originatorSDFinder.contains(p01Record
								.getP_TXID().trim()
								+ "_" + p01Record.getP_CID().trim())) {
					errIdx++;
					errors[errIdx] = _errorProxy.getErrorCodeOnly("0065");
				}
			} else if (p01Record.getP_TXTYPE().trim().equals("SC")) {

				if (!cidErr
						&& !txidErr
						&& (p01Record.getP_TXID().trim().compareTo("380") >= 0 && p01Record
								.getP_TXID().trim().compareTo("399") <= 0)) {

					String sKey = StringUtils.stripEnd(p01Record.getP_TXID()
							+ "_" + p01Record.getP_CID(), null);
					if (false == originatorSCFinder.contains(sKey)) {
						_loggerStatic.logError("0065 Error " + sKey.toString());
						errIdx++;
						errors[errIdx] = _errorProxy
								.getErrorCodeOnly("0065");
					}
				}
			}


			// The receiving bank is looked up through the cached finder. An unknown bank gets 0021
			// if its code starts with "9" and 0005 otherwise. A known bank must allow R exchange
			// and also the SC or SD flag that matches the record type.
			if (!rbankErr) {

				String sRBank = p01Record.getP_RBANK();

				BranchBankAttr attr = cachedBrAttrFinder.get(sRBank);
				if (null == attr) {

					if (sRBank.substring(0, 1).equals("9")) {
						errIdx++;
						errors[errIdx] = _errorProxy
								.getErrorCodeOnly("0021");
					} else {
						errIdx++;
						errors[errIdx] = _errorProxy
								.getErrorCodeOnly("0005");
					}

				} else if (!"Y".equals(attr.allowRAchb)) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0069");

				} else {

					if (p01Record.getP_TXTYPE().equals("SC")) {
						if (!"Y".equals(attr.allowSCAchb)) {
							errIdx++;
							errors[errIdx] = _errorProxy
									.getErrorCodeOnly("0046");

						}
					} else {
						if (!"Y".equals(attr.allowSDAchb)) {
							errIdx++;
							errors[errIdx] = _errorProxy
									.getErrorCodeOnly("0045");

						}
					}

					// Banks whose group ID is "0000011" accept only TXIDs "651" and "215"; any
					// other well-formed TXID gets 0069.
					if ("0000011".equals(attr.bgbkID)) {
						if (!txidErr) {
							if (!"651".equals(p01Record.getP_TXID())
									&& !"215".equals(p01Record.getP_TXID())) {
								errIdx++;
								errors[errIdx] = _errorProxy
										.getErrorCodeOnly("0069");
							}
						}
					}

				}

			}


			// The paying bank is looked up in the uncached branch finder from
			// initFindersForHeader. It must allow N exchange, and only then are its SC and SD
			// flags tested (0044 and 0063).
			if (!pbankErr) {

				if (false == brAttrFinder.containsKey(p01Record.getP_PBANK())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0020");
				} else {

					BranchBankAttr attr = brAttrFinder
							.get(p01Record.getP_PBANK());

					if (!"Y".equals(attr.allowNAchb)) {
						errIdx++;
						errors[errIdx] = _errorProxy
								.getErrorCodeOnly("0070");
					} else {
						if (p01Record.getP_TXTYPE().equals("SC")) {
							if (!"Y".equals(attr.allowSCAchb)) {
								errIdx++;
								errors[errIdx] = _errorProxy
										.getErrorCodeOnly("0044");
							}
						} else {
							if (!"Y".equals(attr.allowSDAchb)) {
								errIdx++;
								errors[errIdx] = _errorProxy
										.getErrorCodeOnly("0063");

							}
						}
					}
				}
			}


		} catch (ArrayIndexOutOfBoundsException ae) {

			// Writing an eleventh error raises errIdx to 10 and the array store throws. Stepping
			// back to 9 keeps the ten stored errors and drops the remaining checks for this
			// record.
			errIdx--;
		} catch (Exception e) {
			_logger.logError("Exception", e);
			throw e;
		}

		// errIdx + 1 is the number of stored errors, so a clean record returns an empty array.
		ParseErrorCode[] errorCodes = new ParseErrorCode[errIdx + 1];
		System.arraycopy(errors, 0, errorCodes, 0, errorCodes.length);

		return errorCodes;

	}

	/**
	 * txDate is the exchange date used in the by-key R lookup, and xngPrsn turns off the
	 * duplicate-in-file check. seen holds the keys of original N transactions already returned by
	 * earlier clean R records in this file, and this method adds to it.
	 */
	public ParseErrorCode[] parseACHP01RowDataR(ACHP01Record record,
			String txDate, boolean xngPrsn, Set<String> seen)
			throws IOException {

		ParseErrorCode[] errors = new ParseErrorCode[MAX_ERRORS];
		int errIdx = -1;

		try {

			if (_config.is454Import() && record.getP_TYPE().equals("R")) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0995");

			}

			if (record.getP_SEQ().trim().length() != 6) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0001");
			} else if (!StringUtils.isNumeric(record.getP_SEQ())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0001");
			} else if (Integer.parseInt(record.getP_SEQ().trim()) <= 0) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0027");
			}

			if (StringUtils.isBlank(record.getP_CID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0003");
			} else if (!StringUtils.isAlphanumeric(StringTK.stripEnd(
					record.getP_CID(), null))) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0004");
			} else if (!ACHP01FormatChecker.isValidData(record.getP_CID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0004");
			} else if (hasMultipleByteChar(record.getP_CID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0004");
			}

			// PDATE is the date of the original N transaction: "00000000" is accepted, and
			// anything else must be a numeric, legal ROC date.
			if (!record.getP_PDATE().equals("00000000")) {
				if (StringUtils.isBlank(record.getP_PDATE())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0012");
				} else if (!StringUtils.isNumeric(record.getP_PDATE())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0012");
				} else if (!DateConverter.isTwDateLegal(record.getP_PDATE())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0012");
				}
			}

			// Unlike the N check, the paying bank here needs to be alphanumeric, not numeric.
			if ((record.getP_PBANK().trim().length() != 7 || !StringUtils
					.isAlphanumeric(record.getP_PBANK()))) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0032");
			}

			boolean isErr = false;
			// The return code must be two characters after trimming. A failure sets isErr, which
			// skips the reject-reason lookup below.
			if (record.getP_RCODE().trim().length() != 2
					|| StringUtils.isBlank(record.getP_RCODE())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0035");
				isErr = true;

			} else if (!StringUtils.isAlphanumericSpace(record.getP_RCODE())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0076");
			} else if (!ACHP01FormatChecker.isValidData(record.getP_RCODE())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0076");
			}

			if (StringUtils.isBlank(record.getP_SCHD())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0073");
			} else if (!StringUtils.isNumeric(record.getP_SCHD())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0074");
			} else {


				int schd = Integer.parseInt(ACHSysConfig.getValue(_subAP,
						ACHSysConfig.SysKey.ACH1MaxSchedule));

				// The schedule must lie between the config's current schedule and the system
				// maximum, inclusive. With current 3 and maximum 8, "02" and "09" get 0075 and
				// "05" passes.
				if (Integer.parseInt(_config.getCurrentSCHD()) > Integer
						.parseInt(record.getP_SCHD())
						|| Integer.parseInt(record.getP_SCHD()) > schd) {

					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0075");

				}

			}

			if (isErr) {

			} else {
				// The reject reason must exist and allow the record's SC or SD type (0053 or
				// 0068).
				if (false == rejectReasonFinder.containsKey(StringTK.leftPad(
						record.getP_RCODE().trim(), 2, "0"))) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0067");
				} else {

					RejectReasonAttr attr = rejectReasonFinder
							.get(StringTK.leftPad(record.getP_RCODE().trim(),
									2, "0"));

					if (record.getP_TXTYPE().equals("SC")) {
						if (!"Y".equals(attr.sc)) {

							errIdx++;
							errors[errIdx] = _errorProxy
									.getErrorCodeOnly("0053");
						}
					} else {
						if (!"Y".equals(attr.sd)) {

							errIdx++;
							errors[errIdx] = _errorProxy
									.getErrorCodeOnly("0068");
						}
					}

					String rcode = StringTK.leftPad(record.getP_RCODE().trim(),
							2, "0");
					String txidTmp = record.getP_TXID();
					// Some reason and TXID pairs get 0082: reason "05" with TXID 581–599 or
					// 380–399, and reasons 02, 03, 06, 07, 08 or 09 with TXID 651–662. The ranges
					// use string comparison on the untrimmed TXID.
					if ("05".equals(rcode)) {
						if ((txidTmp.compareTo("581") >= 0 && txidTmp
								.compareTo("599") <= 0)
								|| (txidTmp.compareTo("380") >= 0 && txidTmp
										.compareTo("399") <= 0)) {
							errIdx++;
							errors[errIdx] = _errorProxy
									.getErrorCodeOnly("0082");
						}
					}
					if ("02".equals(rcode) || "03".equals(rcode)
							|| "06".equals(rcode) || "07".equals(rcode)
							|| "08".equals(rcode) || "09".equals(rcode)) {
						if (txidTmp.compareTo("651") >= 0
								&& txidTmp.compareTo("662") <= 0) {
							errIdx++;
							errors[errIdx] = _errorProxy
									.getErrorCodeOnly("0082");
						}
					}

				}

			}

			if (StringUtils.isBlank(record.getP_PSCHD())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0052");
			} else if (!StringUtils.isNumeric(record.getP_PSCHD())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0052");
			}

			boolean txidErr = false;
			if (_config.is454Import()) {
				if (StringUtils.isBlank(record.getP_TXID())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0028");
					txidErr = true;
				} else if (!StringUtils.isAlphanumeric(StringUtils.stripEnd(
						record.getP_TXID(), null))) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0029");
					txidErr = true;
				} else if (!record.getP_TXID().equals("454")) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0060");
					txidErr = true;
				}
			} else {
				if (StringUtils.isBlank(record.getP_TXID())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0028");
					txidErr = true;
				} else if (!StringUtils.isAlphanumeric(StringUtils.stripEnd(
						record.getP_TXID(), null))) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0029");
					txidErr = true;
				} else if (record.getP_TXID().equals("454")) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0061");
					txidErr = true;
				}
			}

			// Unlike the N path, the receiving bank is looked up with no prior format test; a
			// missing entry gets 0021 or 0005 by the same first-digit rule.
			String sRBank = record.getP_RBANK();
			BranchBankAttr attr = cachedBrAttrFinder.get(sRBank);
			if (attr == null) {
				if (sRBank.substring(0, 1).equals("9")) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0021");
				} else {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0005");
				}

			} else if (!"Y".equals(attr.allowRAchb)) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0069");
			}

			// The paying bank must be in the branch finder (0020) and allow R exchange (0070).
			String p01Record_PBANK = record.getP_PBANK();

			if (false == brAttrFinder.containsKey(p01Record_PBANK)) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0020");
			} else {

				BranchBankAttr pbankAttr = brAttrFinder
						.get(p01Record_PBANK);

				if (!"Y".equals(pbankAttr.allowRAchb)) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0070");
				}
			}

			// A well-formed TXID must be in the table (0055) and allow R records (0064).
			if (txidErr) {
			}
			else if (!achTXIDFinder.containsKey(record.getP_TXID())) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0055");
			} else if (!achTXIDFinder.get(record.getP_TXID()).sALLOW_R
					.equals("Y")) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0064");
			}

			if (Long.parseLong(record.getP_AMT()) == 0) {

				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0031");

			}

			// The original N transaction is found by the R record's original sequence, company ID,
			// original date, receiving bank and original schedule. With no match, 0017 is added
			// and none of the comparisons below run.
			TxDataNAttr attrN = relateTxDataNFinder.findTxDataN(
					record.getP_PSEQ(), record.getP_CID(), record.getP_PDATE(),
					record.getP_RBANK(), record.getP_PSCHD());

			if (attrN == null) {
				errIdx++;
				errors[errIdx] = _errorProxy
						.getErrorCodeOnly("0017");
			} else {

				if (!record.getP_TXID().equals(attrN.getP_TXID())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0037");
				}


				// Bank and client-number roles swap between an N and its return. The R's receiving
				// bank must equal the N's paying bank, and the R's paying bank must equal the N's
				// receiving bank, both under 0038. Client numbers are crossed the same way under
				// 0039 and 0048.
				if (!record.getP_RBANK().equals(attrN.getP_PBANK())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0038");
				}

				if (!record.getP_PBANK().equals(attrN.getP_RBANK())) {

					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0038");
				}

				if (!record.getP_PCLNO().equals(attrN.getP_RCLNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0039");
				}

				if (!record.getP_CID().equals(attrN.getP_CID())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0040");
				}

				if (!record.getP_CNO().equals(attrN.getP_CNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0041");
				}

				if (!record.getP_NOTE().equals(attrN.getP_NOTE())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0043");
				}


				// Amounts are compared as numbers, so "0000150000" and "150000" match; the PID
				// comparison below ignores case.
				if (Double.parseDouble(record.getP_AMT()) != Double
						.parseDouble(attrN.getP_AMT())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0047");
				}

				if (!record.getP_RCLNO().equals(attrN.getP_PCLNO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0048");
				}

				if (!record.getP_PID().equalsIgnoreCase(attrN.getP_PID())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0049");
				}
				if (!record.getP_SID().equals(attrN.getP_SID())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0050");
				}

				if (!record.getP_MEMO().equals(attrN.getP_MEMO())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0080");
				}

				// A new finder is built for each record from the constructor's transaction date
				// plus this record's schedule. The N's transaction date plus the R's original
				// schedule must be among its entries, else 0054.
				checkRTxDateFinder = new CheckRTxDateFinder(_subAP, _sTXDate
						+ record.getP_SCHD());

				if (!checkRTxDateFinder.contains(attrN.getP_TDATE()
						+ record.getP_PSCHD())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0054");
				}

				// 0051 is added when the R table already holds a return for this N under the
				// original keys, but the by-key lookup on this R's own sequence, company ID,
				// txDate, paying bank and schedule does not return exactly 1.
				if (relateTxDataRFinder.findTxDataR(record.getP_PSEQ(),
						record.getP_CID(), record.getP_PDATE(),
						record.getP_RBANK(), record.getP_PSCHD()) == 1
						&& relateTxDataRByKeyFinder.findTxDataRByKey(record
								.getP_SEQ(), record.getP_CID(), txDate, record
								.getP_PBANK(), record.getP_SCHD()) != 1) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0051");
				}

				// the same original N transaction returned twice in this file
				if (!xngPrsn && errIdx == -1
						&& seen.contains(record.getRelateNKeyOfRCase())) {
					errIdx++;
					errors[errIdx] = _errorProxy
							.getErrorCodeOnly("0051");
				}
			}
			// Only a clean record outside XNG_PRSN is added to seen. errIdx == -1 implies the N
			// was found, so only such records reach the check above, and a rejected return does
			// not block a later valid return of the same N.
			if (!xngPrsn && errIdx == -1) {

				seen.add(record.getRelateNKeyOfRCase());

			}

		} catch (ArrayIndexOutOfBoundsException ae) {
			// Truncates to MAX_ERRORS in the same way as parseACHP01RowDataN.
			errIdx--;
		}

		catch (Exception e) {
			// As in parseACHP01RowDataN, other exceptions are logged and rethrown.
			_logger.logError("Exception", e);
			// Wrapping in IOException keeps within the method's throws clause.
			throw new IOException(e.getMessage(), e);
		}

		ParseErrorCode[] errorCodes = new ParseErrorCode[errIdx + 1];
		System.arraycopy(errors, 0, errorCodes, 0, errorCodes.length);

		return errorCodes;


	}

	/**
	 * Reads only the first line. Returns null if the file does not exist, if the reader reports
	 * nothing ready (as for an empty file), if the line is shorter than 160 bytes, or if reading
	 * fails. A longer line is still returned as a header.
	 */
	public static final ACHP01Header getHeader(File f) {

		if (!f.exists()) {
			return null;
		}

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(f));

			if (br.ready()) {

				String s = br.readLine();

				if (s.getBytes().length < 160) {
					return null;
				}

				return new ACHP01Header(s);
			}

		} catch (FileNotFoundException fnfe) {
			_loggerStatic.logError("無法取得首錄;找不到檔案[" + f.getAbsolutePath()
					+ "]", fnfe);
		} catch (IOException ioe) {
			_loggerStatic.logError("無法取得首錄;檔案[" + f.getAbsolutePath()
					+ "]存取錯誤", ioe);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ioe) {
				}
			}
		}

		return null;
	}

	/**
	 * Scans the whole file with only syntactic record checks and collects every header, footer and
	 * record error. Each note is prefixed with the count of the line being read. Records are
	 * counted and their amounts summed along the way, so the footer totals can be checked when a
	 * line starting with "EOF" is reached.
	 */
	public ParseErrorCode[] checkWholeTurnback(File f, ProcessingCounter counter) {

		List<ParseErrorCode> ret = new ArrayList<ParseErrorCode>();
		BufferedReader br = null;
		boolean scanDone = false;

		try {
			br = new BufferedReader(new FileReader(f));

			boolean foundEnd = false;

			int count = 0;

			long amt = 0;

			String headerStr = null;

			while (br.ready()) {
				String line = br.readLine();

				count++;

				if (count == 1) {
					ParseErrorCode[] head = parseACHP01Header(line);
					headerStr = line;
					if (head.length > 0) {
						for (int i = 0; i < head.length; i++) {
							ParseErrorCode error = head[i];
							error.setNote(" 第" + count + "行 "
									+ NullTK.checkNull(error.getNote(), ""));
							ret.add(error);
						}
					}
				} else if (line.length() >= 3 && line.substring(0, 3).equals("EOF")) {
					// count - 2 leaves out the header and the footer line itself: a header, three
					// records and a footer at the fifth line give 3.
					ParseErrorCode[] footer = parseACHP01Footer(line, count - 2,
							amt, headerStr);
					if (footer.length > 0) {
						for (int i = 0; i < footer.length; i++) {
							ParseErrorCode error = footer[i];
							error.setNote(" 第" + count + "行 "
									+ NullTK.checkNull(error.getNote(), ""));
							ret.add(error);
						}
					}
					foundEnd = true;

				} else if (!foundEnd) {
					if (counter != null)
						counter.count++;
					ACHP01Record record = new ACHP01Record(line);

					long r_amt = 0;
					// Only lines of at least 64 bytes have their amount parsed, and an unparseable
					// amount adds 0. Such a line lowers the summed total, which can then trip 4006
					// at the footer.
					if (line.getBytes().length >= 64) {
						try {
							r_amt = Long.parseLong(record.getP_AMT());
						} catch (Exception e) {
						}
					}
					amt += r_amt;

					ParseErrorCode[] rec = null;

					rec = parseRecord_WholeTurnback(line);
					if (rec.length > 0) {
						for (int i = 0; i < rec.length; i++) {
							ParseErrorCode error = rec[i];
							// Record errors get only the line prefix, replacing any note from the
							// proxy. Header and footer errors keep their note after the prefix.
							error.setNote(" 第" + count + "行 ");
							ret.add(error);

							// Once the list exceeds the cap, 0900 is appended and
							// InterruptedException ends the scan. With the default 10000, the
							// result holds 10001 errors plus 0900.
							if (ret.size() > _maxErrorsWholeTurnback) {
								ret.add(ACHErrorCodeList.getInstance()
										.getError("0900"));
								throw new InterruptedException();
							}
						}
					}

				}
			}

			if (!foundEnd) {
				// A file with no EOF line gets 4005 at the end, after any other errors found.
				ret.add(ACHErrorCodeList.getInstance().getError("4005"));
			}
			scanDone = true;
		} catch (InterruptedException ie) {
			scanDone = true;
		} catch (IOException ioe) {
			_loggerStatic.logError("檢核全檔退回錯誤;檔案["
					+ f.getAbsolutePath() + "]存取錯誤", ioe);
			// scanDone stays false here, so the finally block does not return and this exception
			// propagates.
			throw new RuntimeException(ioe);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ioe) {
				}
			}

			// Returning from finally hands back the collected errors after a full scan or the early
			// stop above; other failures propagate. An empty list falls through to the empty array.
			if (scanDone && ret.size() > 0) {
				return ret.toArray(new ParseErrorCode[ret
						.size()]);
			}
		}
		return new ParseErrorCode[0];
	}

	/**
	 * Writes one line to dFile for each line after the header, as record number|status|original
	 * line, plus |error codes for checked records and for XNG_PRSN records outside the schedule.
	 * Records are first sorted by schedule, then by duplicate key, and only the rest get the full
	 * N or R checks. Stops at the first line starting with "EOF"; both finder init methods must
	 * have run.
	 */
	public void parseToIntermediateFile(File sFile,
			ACHP01ParsingIntermediateFile dFile,
			ProcessingCounter errorCounter, String txDate, ExchangeStageBase pre,
			String initSchd) throws Exception {

		// seen collects the keys of original N transactions returned by clean R records. keySet
		// collects record keys already met, so later records with the same key can be marked '*'.
		Set<String> seen = new HashSet<String>();
		Set<String> keySet = new HashSet<String>();
		int sep = '|';
		BufferedReader br = null;
		BufferedWriter bw = null;
		try {

			int count = 0;
			int startcount = 0;

			if (_config.is454Import()) {
				// For a 454 import, the config's sub-file list is searched by file name. The match
				// supplies the line offset and receives dFile as its parsing temp file, so code
				// reading the config afterwards can see it. If no name matches, startcount stays
				// 0.
				List<Multi454SubFileAttr> subFileAttrs = (List<Multi454SubFileAttr>) _config
						.getClientProperty(new MapKey("ach.import.454.subfiles"));

				File[] subFiles = new File[subFileAttrs.size()];

				for (int j = 0; j < subFileAttrs.size(); j++) {
					subFiles[j] = subFileAttrs.get(j).subFile;

					if (subFiles[j].getName().equals(sFile.getName())) {

						startcount = subFileAttrs.get(j).subFileLineOffset;

						subFileAttrs.get(j).parsingTempFile = dFile;

						_loggerStatic.logError("startcount=" + startcount);
						break;
					}

				}

			}

			br = new BufferedReader(new FileReader(sFile));
			bw = new BufferedWriter(new FileWriter(dFile));

			String line = null;
			ACHP01Record p01Record;
			String str = null;
			ParseErrorCode[] errorCodes = null;

			// Reset here, then counts every line between header and footer, including those marked
			// '^', '@' or '*'.
			errorCounter.count = 0;

			boolean isXNGORR = _config.getImportSourceType() == IFileImportConfig.ImportSourceType.XNG_PRSN;

			// True when txDate equals the value Transfer2RocYear.calendar2Year(null) returns; for
			// sources other than XNG_PRSN, schedule sorting happens only on that date.
			boolean existSameDate = txDate.compareTo(Transfer2RocYear
					.calendar2Year(null)) == 0 ? true : false;

			// status column: '^' schedule already being exchanged, '@' out of
			// schedule, '*' duplicate record, '5'/'0' checked with/without errors
			while ((line = br.readLine()) != null) {

				count++;

				if (count > 1) {

					if (line.length() >= 3 && line.substring(0, 3).equals("EOF")) {
						return;
					}

					errorCounter.count++;

					// The record number is the line number in the file, so the first record after
					// the header is 00000002. A 454 import continues from the sub file's offset
					// instead: offset 100 gives 00000101 for the first record, since the header
					// line is counted too.
					str = StringTK.leftPad(Integer.toString(count), 8, "0");
					if (_config.is454Import()) {
						str = StringTK.leftPad(Integer.toString(startcount + count - 1), 8, "0");
					}

					p01Record = new ACHP01Record(line);
					p01Record.txDate = txDate;

					if (!isXNGORR) {
						if (existSameDate) {
							// A record in the initial schedule is marked '^' and skips the checks
							// when the import is TCH_DELEGATE_IMPORT or BANK_IMPORT and the
							// previous stage code is 03, 04 or 05. Otherwise it goes on to the
							// duplicate and field checks.
							if (Integer.parseInt(initSchd) == Integer
									.parseInt(p01Record.getP_SCHD())) {
								switch (_config.getImportSourceType()) {
								case TCH_DELEGATE_IMPORT:
									if (pre != null) {

										_logger.logDebug("交換狀態:" + pre.getStageCode());

										if ("03".equals(pre.getStageCode())
												|| "04".equals(pre.getStageCode())
												|| "05".equals(pre.getStageCode())) {
											bw.write(str);
											bw.write(sep);
											bw.write("^");
											bw.write(sep);
											bw.write(line);
											bw.write("\r\n");
											continue;
										}
									}
									break;
								case BANK_IMPORT:
									if (pre != null
											&& ("03".equals(pre.getStageCode())
													|| "04".equals(pre.getStageCode())
													|| "05".equals(pre.getStageCode()))) {
										bw.write(str);
										bw.write(sep);
										bw.write("^");
										bw.write(sep);
										bw.write(line);
										bw.write("\r\n");
										continue;
									}
									break;
								default:
									break;
								}
							} else if (Integer.parseInt(initSchd) > Integer
									.parseInt(p01Record.getP_SCHD())) {

								bw.write(str);
								bw.write(sep);
								bw.write("@");
								bw.write(sep);
								bw.write(line);
								bw.write("\r\n");
								continue;
							}
						}
					} else if (!existSameDate
							|| Integer.parseInt(initSchd) != Integer
									.parseInt(p01Record.getP_SCHD())) {

						bw.write(str);
						bw.write(sep);
						bw.write("@");
						bw.write(sep);
						bw.write(line);
						bw.write(sep);
						bw.write(SCHD_NOT_ALLOW_CODE);
						bw.write("\r\n");
						continue;
					}

					if (!isXNGORR) {
						// The first record with a given key goes on to the checks, and later ones
						// with that key are marked '*'. XNG_PRSN skips this test.
						if (keySet.contains(p01Record.getKey())) {
							bw.write(str);
							bw.write(sep);
							bw.write("*");
							bw.write(sep);
							bw.write(line);
							bw.write("\r\n");
							continue;

						}

						keySet.add(p01Record.getKey());
					}

					// The type chooses the checks: N gets the originating-record checks, and R
					// gets the return checks along with the seen set and the XNG_PRSN flag.
					if ("N".equals(p01Record.getP_TYPE())) {


						errorCodes = parseACHP01RowDataN(p01Record);


					} else if ("R".equals(p01Record.getP_TYPE())) {


						errorCodes = parseACHP01RowDataR(p01Record, txDate, isXNGORR, seen);



					}

					// '5' when any error code came back, '0' otherwise; concatErrors joins the
					// codes for the last column.
					boolean hasErr = errorCodes.length > 0;

					String errorMessage = ErrorCodeList
							.concatErrors(errorCodes);

					bw.write(str);
					bw.write(sep);
					bw.write(hasErr ? "5" : "0");
					bw.write(sep);
					bw.write(line);
					bw.write(sep);
					bw.write(errorMessage);
					bw.write("\r\n");
				}

			}

		}
		catch (Exception ee) {

			throw ee;
		} finally {
			// Both streams are closed on every path, including the early return at the footer, and
			// closing bw is what flushes its buffered lines to dFile.
			if (br != null) {
				try {
					br.close();
				} catch (IOException io) {
				}
			}

			if (bw != null) {
				try {
					bw.close();
				} catch (IOException io) {
				}
			}
		}

	}

	/**
	 * Closes the connections opened by initFindersForRecord. The null checks let it run even if
	 * that method never ran or failed before creating all three finders.
	 */
	public void releaseFinders() {

		if (null != relateTxDataNFinder) {
			relateTxDataNFinder.releaseConnection();
		}

		if (null != relateTxDataRFinder) {
			relateTxDataRFinder.releaseConnection();
		}

		if (null != relateTxDataRByKeyFinder) {
			relateTxDataRByKeyFinder.releaseConnection();
		}

	}

	/**
	 * Returns the ACHErrorCodeList singleton taken in the constructor, the same list the proxy
	 * wraps.
	 */
	public ErrorCodeList getErrorCodeList() {
		return _errorCodeList;
	}

	/**
	 * Compares the char count with the byte count under the platform default charset. "AB12" gives
	 * 4 and 4 and returns false, while any character encoded in more than one byte makes the
	 * counts differ. Null returns false.
	 */
	public static boolean hasMultipleByteChar(String str) {
		if (str == null) {
			return false;
		}
		int dataLength = str.length();
		int dataActualLength = str.getBytes().length;
		if (dataLength != dataActualLength) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Values of zero or below are ignored, leaving the previous cap in place.
	 */
	public void setMaxErrorsWholeTurnback(int maxErrorsWholeTurnback) {
		if (maxErrorsWholeTurnback>0) {
			_maxErrorsWholeTurnback = maxErrorsWholeTurnback;
		}
	}

}
