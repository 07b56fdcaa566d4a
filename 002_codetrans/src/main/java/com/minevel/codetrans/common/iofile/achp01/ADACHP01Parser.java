/*
 * Validates fixed-width 160-byte ACHP01 files, reporting problems as ParseErrorCode arrays. The
 * constructor loads the SC and SD amount upper limits from system settings. The header, footer and
 * whole-turnback checks stop early and return a small array. parseACHP01RowData validates one
 * detail record. For new records it checks field formats. For returns it compares the record with
 * the original submission found through DboCSUBMIT. checkWholeTurnback stops at the first failing
 * line, while parseToIntermediateFile validates every detail line and writes one pipe-separated
 * result line for each. initFinders must run before row validation of new records, and
 * releaseFinders frees the finders afterwards.
 */
package com.minevel.codetrans.common.iofile.achp01;

import com.minevel.codetrans.app.sd1002.SYSINFOAttr;
import com.minevel.codetrans.app.sd1002.SYSINFOModel;
import com.minevel.codetrans.common.finder.TxIDFinder;
import com.minevel.codetrans.common.helper.ACHP01ErrorCodeList;
import com.minevel.codetrans.db.data.CSUBMIT;
import com.minevel.codetrans.db.dbobj.DboCSUBMIT;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.ach.achp01.ACHP01Footer;
import com.ibm.achr.iofile.ach.achp01.ACHP01FormatChecker;
import com.ibm.achr.iofile.ach.achp01.ACHP01Header;
import com.ibm.achr.iofile.ach.achp01.ACHP01Record;
import com.ibm.achr.iofile.ach.parsing.ACHP01ParsingIntermediateFile;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.errorcode.ErrorCodeList;
import com.ibm.achr.iofile.errorcode.ErrorCodeListProxy;
import com.ibm.achr.iofile.errorcode.ParseErrorCode;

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

public class ADACHP01Parser {

	/**
	 * Capacity of the fixed result buffer in parseACHP01RowData; any codes after the tenth are
	 * dropped.
	 */
	public final static int MAX_ERRORS = 10;

	private Logger _logger = LoggerFactory.getLogger(ADACHP01Parser.class);

	private static Logger _loggerStatic = LoggerFactory.getLogger(ADACHP01Parser.class);

	/**
	 * Source of every ParseErrorCode handed out by the check methods; built over _errorCodeList in
	 * the constructor.
	 */
	private ErrorCodeListProxy _errorProxy = null;

	private ErrorCodeList _errorCodeList = null;

	/**
	 * A value of -1 means no SD amount limit is enforced; it stays -1 when settings cannot be read
	 * or the setting does not parse as a long.
	 */
	private long _sdAmtULimit = -1;

	private long _scAmtULimit = -1;

	/**
	 * Valid transaction ID lookups, one per transaction type; both are null until initFinders
	 * runs.
	 */
	private TxIDFinder txIDSDFinder = null;

	private TxIDFinder txIDSCFinder = null;

	/**
	 * Each limit is parsed in its own try, so a bad SD value leaves only _sdAmtULimit at -1. A
	 * failure while reading the settings is logged as a warning and not thrown.
	 */
	public ADACHP01Parser() {
		_errorCodeList = ACHP01ErrorCodeList.getInstance();
		_errorProxy = new ErrorCodeListProxy(_errorCodeList, false);

		try {
			SYSINFOAttr sysinfo = new SYSINFOModel().getAllTXDATA();
			if (sysinfo != null) {
				String sdAmtUStr = sysinfo.get_SDAMTLimit();
				String scAmtUStr = sysinfo.get_SCAMTLimit();
				try {
					_sdAmtULimit = Long.parseLong(sdAmtUStr);
				} catch (Exception e) {
				}
				try {
					_scAmtULimit = Long.parseLong(scAmtUStr);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			_loggerStatic.logWarn("無法取得系統設定", e);
		}

	}

	/**
	 * Must run before parseACHP01RowData is called with fullTurnback false on a record with a
	 * numeric TXID, because that path calls contains on these finders.
	 */
	public void initFinders() throws Exception {
		txIDSDFinder = new TxIDFinder(TxIDFinder.TxType.SD_ONLY);
		txIDSCFinder = new TxIDFinder(TxIDFinder.TxType.SC_ONLY);
	}

	/**
	 * The null checks let this run even when initFinders was never called or failed partway.
	 */
	public void releaseFinders() {
		if (txIDSDFinder != null) {
			txIDSDFinder.release();
		}
		if (txIDSCFinder != null) {
			txIDSCFinder.release();
		}
	}

	/**
	 * Checks run in a fixed order, and the first failure adds one code and throws
	 * InterruptedException, which the trailing catch absorbs to jump to the return, so the result
	 * has zero or one element. Length is measured in bytes of the platform default charset, not in
	 * chars.
	 */
	public ParseErrorCode[] parseHeaderFormat(String line, String fileType) {

		List pecList = new ArrayList();
		try {
			if (line.getBytes().length != 160) {
				pecList.add(_errorProxy.getError("3001"));
				throw new InterruptedException();

			}
			ACHP01Header hdr = new ACHP01Header(line);
			if (!"BOF".equals(hdr.getCP_BOF())) {
				pecList.add(_errorProxy.getError("3002"));
				throw new InterruptedException();
			}

			// For file type ACHR01 the header may declare either ACHR01 or ACHR03; any other file
			// type must match the header's CDATA exactly.
			if (fileType.equals("ACHR01")) {
				if (!hdr.getCP_CDATA().equals("ACHR01")
						&& !hdr.getCP_CDATA().equals("ACHR03")) {

					pecList.add(_errorProxy.getError("3003"));
					throw new InterruptedException();
				}
			} else {
				if (!fileType.equals(hdr.getCP_CDATA())) {

					pecList.add(_errorProxy.getError("3003"));
					throw new InterruptedException();
				}
			}

			// The RORG check is skipped for ACHR01 files.
			if (!fileType.equals("ACHR01")) {
				if (!"9990250".equals(hdr.getCP_RORG())) {
					pecList.add(_errorProxy.getError("3007"));
					throw new InterruptedException();
				}
			}

			// After trimming, the time must be exactly six digits: "093015" passes, while "9301"
			// and "09:301" fail with 3008.
			if (hdr.getCP_TIME().trim().length() != 6
					|| !StringUtils.isNumeric(hdr.getCP_TIME().trim())) {
				pecList.add(_errorProxy.getError("3008"));
				throw new InterruptedException();
			}

			if (!DateConverter.isTwDateLegal(hdr.getCP_TDATE())) {

				// Unlike the other header codes, this one carries the rejected date as a note.
				ParseErrorCode pec = _errorProxy.getError("3004");
				pec.setNote("(ACHP01)" + hdr.getCP_TDATE());
				pecList.add(pec);
				throw new InterruptedException();
			}
		} catch (InterruptedException ie) {
		}

		return (ParseErrorCode[]) pecList.toArray(new ParseErrorCode[pecList
				.size()]);
	}

	/**
	 * Uses the same single-error early-exit pattern as parseHeaderFormat. Long.parseLong rejects
	 * embedded spaces, so a blank-padded TAMOUNT fails with 4003.
	 */
	public ParseErrorCode[] parseFooterFormat(String line) {

		List pecList = new ArrayList();
		try {

			if (line.getBytes().length != 160) {
				pecList.add(_errorProxy.getError("4001"));
				throw new InterruptedException();
			}
			ACHP01Footer footer = new ACHP01Footer(line);
			if (!"EOF".equals(footer.getCP_EOF())) {
				pecList.add(_errorProxy.getError("4002"));
				throw new InterruptedException();

			}
			String tAMOUNT = footer.getCP_TAMOUNT();
			try {
				Long.parseLong(tAMOUNT);
			} catch (Exception e) {

				pecList.add(_errorProxy.getError("4003"));
				throw new InterruptedException();
			}
		} catch (InterruptedException ie) {
		}

		return (ParseErrorCode[]) pecList.toArray(new ParseErrorCode[pecList
				.size()]);
	}

	/**
	 * Both comparisons are textual against zero-padded values. With 25 details and a total of
	 * 150000, the footer must hold "00000025" and "0000000000150000" exactly, and a differently
	 * padded but equal number fails.
	 */
	public ParseErrorCode[] parseFooterData(ACHP01Footer footer,
			int nrOfDetails, long totalAmt) {

		List pecList = new ArrayList();
		try {

			String nrStr = StringTK.leftPad(Integer.toString(nrOfDetails), 8,
					"0");
			if (!footer.getCP_TAMOUNT().equals(nrStr)) {
				pecList.add(_errorProxy.getError("4004"));
				throw new InterruptedException();
			}

			String tAMT = StringTK.leftPad(Long.toString(totalAmt), 16, "0");
			if (!footer.getCP_TAMT().equals(tAMT)) {

				pecList.add(_errorProxy.getError("4006"));
				throw new InterruptedException();
			}

		} catch (InterruptedException ie) {
		}

		return (ParseErrorCode[]) pecList.toArray(new ParseErrorCode[pecList
				.size()]);
	}

	/**
	 * Returns either the header codes or a new empty array, so callers can test length alone.
	 */
	public ParseErrorCode[] parseACHP01Header(String input, String fileType) {
		ParseErrorCode[] headerParseResult = parseHeaderFormat(input, fileType);

		if (headerParseResult.length > 0) {
			return headerParseResult;
		}

		return new ParseErrorCode[0];
	}

	/**
	 * The data check runs only when the format check passed, because it reparses the same line
	 * into a new ACHP01Footer and relies on its count field being numeric. At most one code is
	 * returned.
	 */
	public ParseErrorCode[] parseACHP01Footer(String input, int nrOfDetails,
			long totalAmt) {

		ParseErrorCode[] footerFmtParseResult = parseFooterFormat(input);
		if (footerFmtParseResult.length > 0) {
			return footerFmtParseResult;
		}

		ParseErrorCode[] footerDataParseResult = parseFooterData(new ACHP01Footer(
				input), nrOfDetails, totalAmt);
		if (footerDataParseResult.length > 0) {
			return footerDataParseResult;
		}

		return new ParseErrorCode[0];
	}

	/**
	 * The length, type, transaction type and amount checks stop at the first failure. SCHD, PBANK
	 * and CID are each checked without stopping, so up to three codes (0992, 0991, 0990) can come
	 * back together. Only 0996 is built with getError; the rest use getErrorCodeOnly.
	 */
	public ParseErrorCode[] parseRecord_WholeTurnback(String input,
			String fileType) {
		List pecList = new ArrayList();
		try {

			if (input.getBytes().length != 160) {
				pecList.add(_errorProxy.getErrorCodeOnly("0999"));
				throw new InterruptedException();
			}
			ACHP01Record rowData = new ACHP01Record(input);

			String type = rowData.getP_TYPE();
			if (!"N".equals(type) && !"R".equals(type)) {
				pecList.add(_errorProxy.getErrorCodeOnly("0998"));

				throw new InterruptedException();
			}

			if (!"SC".equals(rowData.getP_TXTYPE())
					&& !"SD".equals(rowData.getP_TXTYPE())) {
				pecList.add(_errorProxy.getErrorCodeOnly("0997"));

				throw new InterruptedException();
			}

			// commons-lang isNumeric is true for an empty string, so an all-blank amount is
			// rejected separately.
			if (StringUtils.isBlank(rowData.getP_AMT())
					|| !StringUtils.isNumeric(rowData.getP_AMT().trim())) {
				pecList.add(_errorProxy.getError("0996"));
				throw new InterruptedException();
			}

			// SCHD must be printable ASCII and pass isValidData. For ACHR01 and ACHP01 files it
			// must also be exactly "B"; for other types it must be numeric.
			if (!StringUtils.isAsciiPrintable(rowData.getP_SCHD())) {
				pecList.add(_errorProxy.getErrorCodeOnly("0992"));

			} else if (ACHP01FormatChecker.isValidData(rowData.getP_SCHD())) {
				if (fileType.equals("ACHR01") || fileType.equals("ACHP01")) {
					if (!rowData.getP_SCHD().equals("B")) {
						pecList.add(_errorProxy.getErrorCodeOnly("0992"));
					}
				} else if (!StringUtils.isNumeric(rowData.getP_SCHD())) {
					pecList.add(_errorProxy.getErrorCodeOnly("0992"));
				}

			} else {
				pecList.add(_errorProxy.getErrorCodeOnly("0992"));
			}

			// The empty branch is the passing case; only printable ASCII that isValidData accepts
			// gets through.
			if (!StringUtils.isAsciiPrintable(rowData.getP_PBANK())) {
				pecList.add(_errorProxy.getErrorCodeOnly("0991"));

			} else if (ACHP01FormatChecker.isValidData(rowData.getP_PBANK())) {

			} else {

				pecList.add(_errorProxy.getErrorCodeOnly("0991"));
			}

			if (!StringUtils.isAsciiPrintable(rowData.getP_CID())) {
				pecList.add(_errorProxy.getErrorCodeOnly("0990"));

			} else if (ACHP01FormatChecker.isValidData(rowData.getP_CID())) {

			} else {

				pecList.add(_errorProxy.getErrorCodeOnly("0990"));
			}

		} catch (InterruptedException ie) {
			// The early-exit InterruptedException is logged here at error level each time a check
			// fails.
			_logger.logError("Exception", ie);

		}
		return (ParseErrorCode[]) pecList.toArray(new ParseErrorCode[pecList
				.size()]);
	}

	/**
	 * Compares numerically, so a count field of "00000025" matches a totalAmt of 25. A field that
	 * does not parse gives 4003 instead of 4004.
	 */
	public ParseErrorCode[] parseACHP01FooterData(ACHP01Footer footer,
			long totalAmt) {

		List pecList = new ArrayList();
		try {

			String tAMT = footer.getCP_TAMOUNT();
			try {
				if (Long.parseLong(tAMT) != totalAmt) {

					pecList.add(_errorProxy.getError("4004"));
					throw new InterruptedException();
				}
			} catch (NumberFormatException e) {

				pecList.add(_errorProxy.getError("4003"));
				throw new InterruptedException();
			}

		} catch (InterruptedException ie) {

		}

		return (ParseErrorCode[]) pecList.toArray(new ParseErrorCode[pecList
				.size()]);
	}

	/**
	 * With fullTurnback false, a new N record is validated field by field, and every failure is
	 * collected. With true, an R return record is matched against its original in CSUBMIT. Codes
	 * go into res via res[++idx]. On the eleventh failure idx becomes 10, the store throws
	 * ArrayIndexOutOfBoundsException, the catch drops idx back to 9, and the remaining checks are
	 * skipped, so ten codes come back. Any other exception is logged and rethrown.
	 */
	public ParseErrorCode[] parseACHP01RowData(ACHP01Record rowData,
			boolean fullTurnback) throws IOException, Exception {

		ParseErrorCode[] res = new ParseErrorCode[MAX_ERRORS];
		int idx = -1;
		try {
			if (fullTurnback == false) {

				// Set when TXID is blank or non-numeric, so the finder lookup further down is
				// skipped and the record does not also get 0056.
				boolean badTxID = false;

				if (!rowData.getP_TYPE().equals("N")) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0074");
				}

				// The length test uses the trimmed value, but isNumeric sees the raw one, so any
				// space fails: "000123" passes and " 00123" does not.
				if (rowData.getP_SEQ().trim().length() != 6
						|| !StringUtils.isNumeric(rowData.getP_SEQ())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0001");
				}

				if (rowData.getP_RBANK().trim().length() != 7
						|| !StringUtils.isNumeric(rowData.getP_RBANK())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0030");
				}

				// Only the first matching branch reports, so CID yields at most one code: blank
				// gives 0003, multibyte gives 0072, and later format failures give 0004.
				// StringTK.stripEnd lets trailing padding pass the alphanumeric test, and
				// startsWith catches leading spaces.
				if (StringUtils.isBlank(rowData.getP_CID())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0003");

				} else if (hasMultipleByteChar(rowData.getP_CID())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0072");

				} else if (!StringUtils.isAlphanumeric(StringTK.stripEnd(
						rowData.getP_CID(), null))) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0004");

				} else if (!ACHP01FormatChecker.isValidData(rowData.getP_CID())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0004");

				} else if (hasMultipleByteChar(rowData.getP_CID())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0004");

				} else if (rowData.getP_CID().startsWith(" ")) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0004");
				}

				// isAlphanumericSpace is true for empty and all-space strings, so a blank PCLNO
				// passes here if isValidData accepts it.
				if (!StringUtils.isAlphanumericSpace(rowData.getP_PCLNO())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0036");

				} else if (!ACHP01FormatChecker
						.isValidData(rowData.getP_PCLNO())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0036");

				} else if (hasMultipleByteChar(rowData.getP_PCLNO())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0036");
				}

				if (!StringUtils.isAlphanumericSpace(rowData.getP_RCLNO())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0006");

				} else if (!ACHP01FormatChecker
						.isValidData(rowData.getP_RCLNO())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0006");

				} else if (hasMultipleByteChar(rowData.getP_RCLNO())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0006");
				}

				// Follows the same order as CID, with 0007 for blank, 0071 for multibyte and 0008
				// for other format failures.
				if (StringUtils.isBlank(rowData.getP_PID())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0007");

				} else if (hasMultipleByteChar(rowData.getP_PID())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0071");

				} else if (!StringUtils.isAlphanumeric(StringTK.stripEnd(
						rowData.getP_PID(), null))) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0008");

				} else if (!ACHP01FormatChecker.isValidData(rowData.getP_PID())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0008");

				} else if (rowData.getP_PID().startsWith(" ")) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0008");
				}

				// SID is optional: a blank value is only checked by isValidData, and a filled one
				// must be single-byte alphanumeric apart from trailing spaces.
				if (StringUtils.isBlank(rowData.getP_SID())) {

					if (!ACHP01FormatChecker.isValidData(rowData.getP_SID())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0081");

					}
				} else if (hasMultipleByteChar(rowData.getP_SID())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0081");

				} else if (!StringUtils.isAlphanumeric(StringTK.stripEnd(
						rowData.getP_SID(), null))) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0081");

				} else if (!ACHP01FormatChecker.isValidData(rowData.getP_SID())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0081");

				}

				// CNO is required only for SD records. For other types a filled value is checked
				// for multibyte characters and isValidPCNo, and a blank one only by isValidData.
				if (rowData.getP_TXTYPE().equals("SD")) {
					if (StringUtils.isBlank(rowData.getP_CNO())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0009");

					} else if (rowData.getP_CNO().startsWith(" ")) {
						res[++idx] = _errorProxy.getErrorCodeOnly("0010");

					} else if (hasMultipleByteChar(rowData.getP_CNO())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0011");

					} else if (!ACHP01FormatChecker.isValidPCNo(rowData
							.getP_CNO())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0010");

					}
				} else if (StringUtils.isNotBlank(rowData.getP_CNO())) {

					if (hasMultipleByteChar(rowData.getP_CNO())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0011");

					} else if (!ACHP01FormatChecker.isValidPCNo(rowData
							.getP_CNO())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0010");

					}
				} else if (!ACHP01FormatChecker.isValidData(rowData.getP_CNO())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0010");

				}

				// NOTE is optional; a filled value gets 0023 for multibyte characters or 0033 when
				// isValidPNote rejects it.
				if (StringUtils.isNotBlank(rowData.getP_NOTE())) {
					if (hasMultipleByteChar(rowData.getP_NOTE())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0023");
					} else if (!ACHP01FormatChecker.isValidPNote(rowData
							.getP_NOTE())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0033");

					}
				} else if (!ACHP01FormatChecker.isValidData(rowData.getP_NOTE())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0033");

				}

				// MEMO follows the same optional pattern, with 0079 for multibyte characters and
				// 0078 for other failures.
				if (StringUtils.isBlank(rowData.getP_MEMO())) {

					if (!ACHP01FormatChecker.isValidData(rowData.getP_MEMO())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0078");
					}
				} else if (hasMultipleByteChar(rowData.getP_MEMO())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0079");
				} else if (!ACHP01FormatChecker.isValidPMemo(rowData
						.getP_MEMO())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0078");

				}

				// PDATE must be "00000000" or blank on a new record; any other value gives 0016.
				if (!rowData.getP_PDATE().equals("00000000")) {
					if (StringUtils.isNotBlank(rowData.getP_PDATE())) {
						res[++idx] = _errorProxy.getErrorCodeOnly("0016");
					}

				}

				if (rowData.getP_PBANK().trim().length() != 7
						|| !StringUtils.isNumeric(rowData.getP_PBANK())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0032");
				}

				// RCODE must be either blank (then checked by isValidData) or exactly "00".
				if (!StringUtils.isBlank(rowData.getP_RCODE())) {

					if (!rowData.getP_RCODE().equals("00")) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0015");
					}

				}

				else if (!ACHP01FormatChecker.isValidData(rowData.getP_RCODE())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0015");

				}

				// PSCHD must be blank on a new record.
				if (!StringUtils.isBlank(rowData.getP_PSCHD())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0024");

				} else if (!ACHP01FormatChecker
						.isValidData(rowData.getP_PSCHD())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0024");

				}

				if (!StringUtils.isBlank(rowData.getP_TXID())) {

					if (!StringUtils.isNumeric(rowData.getP_TXID())) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0029");
						badTxID = true;
					}
				} else {
					res[++idx] = _errorProxy.getErrorCodeOnly("0028");
					badTxID = true;
				}

				try {
					// Long.parseLong accepts a leading minus sign, so "-100" reaches the amount <=
					// 0 test and gives 0031.
					long amount = Long.parseLong(rowData.getP_AMT());
					if (amount <= 0) {
						res[++idx] = _errorProxy.getErrorCodeOnly("0031");

					}
				} catch (NumberFormatException nfe) {
					// a non-numeric amount is reported below as 0996
				}

				if (badTxID == false) {

					// The finder is chosen by TXTYPE; a TXTYPE other than SC or SD gets no lookup.
					if ("SC".equals(rowData.getP_TXTYPE())) {
						if (false == txIDSCFinder.contains(rowData.getP_TXID())) {
							res[++idx] = _errorProxy.getErrorCodeOnly("0056");

						}
					} else if ("SD".equals(rowData.getP_TXTYPE())) {

						if (false == txIDSDFinder.contains(rowData.getP_TXID())) {
							res[++idx] = _errorProxy.getErrorCodeOnly("0056");

						}
					}
				}

				// The limit applies only when it is not -1. With an SC limit of 5000000, an amount
				// of 5000001 gives 0058 and 5000000 passes.
				if (!StringUtils.isNumeric(rowData.getP_AMT())) {
					res[++idx] = _errorProxy.getErrorCodeOnly("0996");

				} else {
					long amt = Long.parseLong(rowData.getP_AMT());
					if (rowData.getP_TXTYPE().equals("SC")) {
						if ((_scAmtULimit != -1) && (amt > _scAmtULimit)) {
							res[++idx] = _errorProxy.getErrorCodeOnly("0058");

						}

					} else if (rowData.getP_TXTYPE().equals("SD")) {
						if ((_sdAmtULimit != -1) && (amt > _sdAmtULimit)) {
							res[++idx] = _errorProxy.getErrorCodeOnly("0058");

						}

					}
				}

			} else {

				// Return records must have type R and an RCODE of exactly two characters that are
				// not all blank.
				if (!rowData.getP_TYPE().equals("R")) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0075");
				}

				if ((rowData.getP_RCODE().length() != 2)
						|| StringUtils.isBlank(rowData.getP_RCODE())) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0035");
				}

				// Builds the key of the original N record from the return's own fields. The
				// return's PSEQ is used as P_SEQ, PDATE as P_TDATE, RBANK as P_PBANK and PSCHD as
				// P_SCHD.
				CSUBMIT query = new CSUBMIT();

				query.setField("P_SEQ", rowData.getP_PSEQ().trim());
				query.setField("P_CID", rowData.getP_CID().trim());
				query.setField("P_TDATE", rowData.getP_PDATE().trim());
				query.setField("P_PBANK", rowData.getP_RBANK().trim());
				query.setField("P_SCHD", rowData.getP_PSCHD().trim());
				query.setField("P_TYPE", "N");

				DboCSUBMIT dboCSUBMIT = new DboCSUBMIT();
				CSUBMIT record = (CSUBMIT) dboCSUBMIT.find(query);

				// When no original is found, only 0017 is added and the field comparisons are
				// skipped.
				if (record == null) {

					res[++idx] = _errorProxy.getErrorCodeOnly("0017");
				} else {

					// Crossed comparison: the return's PCLNO is compared with the stored P_RCLNO,
					// both left-padded with zeros to 14. So "123" and "00000000000123" match.
					String pRCLNo_1 = StringTK.leftPad(rowData.getP_PCLNO()
							.trim(), 14, "0");
					String pRCLNo_2 = StringTK.leftPad(record.getField(
							"P_RCLNO").trim(), 14, "0");
					if (!pRCLNo_1.equals(pRCLNo_2)) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0039");
					}

					// Only trailing spaces are stripped, so a leading-space difference between CNO
					// and the stored P_NOTE still gives 0041.
					String pCNo_1 = StringTK.stripEnd(rowData.getP_CNO(), null);
					String pCNo_2 = StringTK.stripEnd(record.getField("P_NOTE"),
							null);
					if (!pCNo_1.equals(pCNo_2)) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0041");
					}

					// Crossed again: the return's RCLNO must equal the stored P_PCLNO, ignoring
					// trailing spaces.
					String RCLNo_1 = StringTK.stripEnd(rowData.getP_RCLNO(),
							null);
					String RCLNo_2 = StringTK.stripEnd(record
							.getField("P_PCLNO"), null);
					if (!RCLNo_1.equals(RCLNo_2)) {

						res[++idx] = _errorProxy.getErrorCodeOnly("0048");
					}

					// The original memo is read from the first 10 characters of the stored
					// P_FILLER. A stored value of "ABC       XYZ" yields "ABC       ", which
					// becomes "ABC" after stripping. A null field compares as "".
					String memo_2_raw = record.getField("P_FILLER");
					String memo_2 = null;
					if (memo_2_raw == null)
						memo_2 = "";
					else if (memo_2_raw.length() >= 10)
						memo_2 = memo_2_raw.substring(0, 10);
					else {
						memo_2 = memo_2_raw.substring(0);
					}

					String memo_1_f = StringTK.stripEnd(rowData.getP_MEMO(),
							null);
					String memo_2_f = StringTK.stripEnd(memo_2, null);
					if (!memo_1_f.equals(memo_2_f)) {
						res[++idx] = _errorProxy.getErrorCodeOnly("0080");
					}
				}

			}

		} catch (ArrayIndexOutOfBoundsException aioobe) {
			// more errors than MAX_ERRORS: keep the first MAX_ERRORS
			idx--;
		} catch (Exception e) {
			_logger.logError("Exception", e);
			throw e;
		}
		// Copies only the filled slots, so the caller never sees trailing nulls.
		ParseErrorCode[] finalRes = new ParseErrorCode[idx + 1];
		System.arraycopy(res, 0, finalRes, 0, finalRes.length);
		return finalRes;
	}


	/**
	 * Returns null when the file is missing, reports not ready, has a first line shorter than 160
	 * bytes, or cannot be read. A longer first line is still parsed.
	 */
	public final static ACHP01Header getHeader(File inputFile) {
		if (!inputFile.exists()) {
			return null;
		}

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(inputFile));

			if (!br.ready()) {
				return null;
			}

			String line = br.readLine();
			if (line.getBytes().length < 160) {
				return null;
			}

			return new ACHP01Header(line);

		} catch (FileNotFoundException e) {
			_loggerStatic.logError("無法取得首錄;找不到檔案["
					+ inputFile.getAbsolutePath() + "]", e);
		} catch (IOException e) {
			_loggerStatic.logError("無法取得首錄;檔案["
					+ inputFile.getAbsolutePath() + "]存取錯誤", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return null;
	}

	/**
	 * Returns the codes of the first failing line only, each noted with its line number. An empty
	 * array means the header, details and footer all passed. A read failure is thrown.
	 */
	public ParseErrorCode[] checkWholeTurnback(File achr01File,
			ProcessingCounter counter, String dataType) {

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(achr01File));

			// lineIndex is 1-based and is used both for the line notes and to derive the detail
			// count.
			int lineIndex = 0;
			String line = null;
			long totalAmount = 0;
			boolean eofFound = false;

			while (br.ready()) {

				line = br.readLine();

				lineIndex++;

				// The first line is always treated as the header, whatever its content.
				if (lineIndex == 1) {
					ParseErrorCode[] pecHeader = parseACHP01Header(line,
							dataType);
					if (pecHeader.length > 0) {
						for (int i = 0; i < pecHeader.length; i++) {
							pecHeader[i].setNote(" 第" + lineIndex + "行 ");
						}
						return pecHeader;
					}
				}

				else if (line.length() >= 3 && line.substring(0, 3).equals("EOF")) {
					ParseErrorCode[] pecFooter = parseACHP01Footer(line,
							(lineIndex - 2), totalAmount);
					if (pecFooter.length > 0) {
						for (int i = 0; i < pecFooter.length; i++) {
							pecFooter[i].setNote(" 第" + lineIndex + "行 ");
						}
						return pecFooter;
					}
					eofFound = true;
				} else {

					// Lines after the EOF line are neither counted nor validated.
					if (!eofFound) {

						// Counts every detail line examined, including the one that fails.
						if (counter != null) {
							counter.count++;
						}

						ParseErrorCode[] recErr = parseRecord_WholeTurnback(
								line, dataType);
						if (recErr.length > 0) {
							for (int i = 0; i < recErr.length; i++) {
								recErr[i].setNote(" 第" + lineIndex + "行 ");
							}
							return recErr;
						} else {

							ACHP01Record resAchr01 = new ACHP01Record(line);
							// This record already passed the numeric amount check, so the trimmed
							// amount parses here, and valid amounts are summed for the footer
							// total.
							long recAmount = Long.parseLong(resAchr01.getP_AMT().trim());
							totalAmount += recAmount;
						}
					}
				}
			}
			// Also covers an empty file, whose loop never runs. This code carries no line note.
			if (!eofFound) {

				ParseErrorCode pec = ACHP01ErrorCodeList.getInstance().getError(
						"4005");
				ParseErrorCode[] pecFooter = new ParseErrorCode[] { pec };

				if (pecFooter.length > 0) {

					return pecFooter;
				}
			}
		} catch (IOException ioe) {
			_loggerStatic.logError("檢核全檔退回錯誤;檔案["
					+ achr01File.getAbsolutePath() + "]存取錯誤", ioe);
			// A read failure is logged, then wrapped and thrown as a RuntimeException so callers
			// cannot mistake it for a passing file.
			throw new RuntimeException(ioe);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return new ParseErrorCode[0];
	}

	/**
	 * Returns all lines minus two for the header and footer, or -1 when the file is missing or
	 * unreadable. An empty file gives -2, and a file with only a header gives -1.
	 */
	public final static int getLineCount(File achr01InputFile) {
		if (!achr01InputFile.exists()) {
			return -1;
		}
		int lineCount = 0;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(achr01InputFile));

			String line = null;
			while ((line = br.readLine()) != null) {
				lineCount++;
			}
		} catch (FileNotFoundException e) {
			_loggerStatic.logError("計算檔案筆數錯誤;檔案["
					+ achr01InputFile.getAbsolutePath() + "]", e);
			return -1;
		} catch (IOException e) {
			_loggerStatic.logError("計算檔案筆數錯誤;檔案["
					+ achr01InputFile.getAbsolutePath() + "]", e);
			return -1;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return lineCount - 2;
	}

	/**
	 * Parses the second line as a detail record, but reads to the end of the file regardless.
	 * Returns null for fewer than two lines. In a file with only a header and footer, the footer
	 * line is what gets parsed.
	 */
	public static ACHP01Record getFirstDetailLine(File achr01InputFile) {
		if (!achr01InputFile.exists()) {
			return null;
		}

		BufferedReader br = null;
		int lineCount = 0;
		ACHP01Record firstDetailLine = null;
		try {
			br = new BufferedReader(new FileReader(achr01InputFile));

			String line = null;

			while ((line = br.readLine()) != null) {
				lineCount++;
				if (lineCount == 2) {
					firstDetailLine = new ACHP01Record(line);
				}
			}
		} catch (FileNotFoundException e) {
			_loggerStatic.logError("取得首筆明細錄錯誤;檔案["
					+ achr01InputFile.getAbsolutePath() + "]", e);
			return null;
		} catch (IOException e) {
			_loggerStatic.logError("取得首筆明細錄錯誤;檔案["
					+ achr01InputFile.getAbsolutePath() + "]", e);
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
		return firstDetailLine;
	}

	/**
	 * Skips the header, stops at the first line starting with EOF, and writes one result line per
	 * detail line. Each output line is the 8-digit line number, a 5 or 0 flag, the raw line and
	 * the error codes, separated by '|'. counter must be non-null because it is reset at the
	 * start.
	 */
	public void parseToIntermediateFile(File inputFile,
			ACHP01ParsingIntermediateFile outputFile,
			ProcessingCounter counter, String txDate, boolean fullTurnback)
			throws Exception {

		Set rowDateDupSet = new HashSet();
		final char SEP_CHAR = '|';

		BufferedReader br = null;
		BufferedWriter bw = null;
		try {
			int lineIndex = 0;
			String line = null;

			br = new BufferedReader(new FileReader(inputFile));
			bw = new BufferedWriter(new FileWriter(outputFile));

			counter.count = 0;

			ParseErrorCode[] rowErrorCodes = null;
			while ((line = br.readLine()) != null) {
				lineIndex++;

				if (lineIndex == 1) {
					continue;
				}
				if (line.length() >= 3) {

					String leftPart = line.substring(0, 3);

					if (leftPart.equals("EOF")) {
						return;
					}
				}

				// Duplicate lines are counted too, since counting happens before the duplicate
				// test.
				counter.count++;

				String lineNo_OutFile = StringTK.leftPad(Integer
						.toString(lineIndex), 8, "0");

				ACHP01Record record = new ACHP01Record(line);

				record.txDate = txDate;
				boolean error = false;

				// 檢核是否為重複資料
				if (rowDateDupSet.contains(record.getKey())) {
					// 重複資料:error+5098
					bw.write(lineNo_OutFile);
					bw.write(SEP_CHAR);
					bw.write("5");
					bw.write(SEP_CHAR);
					bw.write(line);
					bw.write(SEP_CHAR);
					bw.write("5098");
					bw.write("\r\n");
					// A repeated key is flagged 5098 and skips validation, while the first
					// occurrence of that key is validated normally.
					continue;
				}
				// 不重複資料
				rowDateDupSet.add(record.getKey());

				// This relies on initFinders having run when fullTurnback is false.
				rowErrorCodes = parseACHP01RowData(record, fullTurnback);

				error = rowErrorCodes.length > 0;

				String errorCodes_OutFile = ErrorCodeList
						.concatErrors(rowErrorCodes);

				// 寫入暫存檔 欄位分隔符號為 |; 順序
				// 匯入行號 錯誤/正確旗標 單筆輸入ACHP01資料 錯誤代碼
				bw.write(lineNo_OutFile);
				bw.write(SEP_CHAR);
				bw.write(error ? "5" : "0");
				bw.write(SEP_CHAR);
				bw.write(line);
				bw.write(SEP_CHAR);
				bw.write(errorCodes_OutFile);
				bw.write("\r\n");
			}
		} catch (Exception e) {
			// Rethrown so the finally block still closes both reader and writer.
			throw e;
		}

		finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public ErrorCodeList getErrorCodeList() {
		return _errorCodeList;
	}

	/**
	 * Compares the character count with the byte count in the platform default charset. "AB" has 2
	 * chars and 2 bytes, giving false. A CJK character has 1 char but encodes to 2 or more bytes
	 * there, giving true. Null gives false.
	 */
	public static boolean hasMultipleByteChar(String record) {
		if (record == null) {
			return false;
		}
		int x = record.length();
		int y = record.getBytes().length;
		if ((x != y)) {
			return true;
		}
		return false;
	}
}
