/*
 * Validates fixed-width ACHP02 or ACHR02 files whose header, detail and footer lines the format
 * checks require to be exactly 120 bytes in the platform default charset. checkWholeTurnback makes
 * a pass that stops at the first bad header, detail or footer line and returns that line's codes.
 * parseToIntermediateFile runs parseACHP02RowData on every detail line and writes each line, with
 * its status and error codes, to an intermediate file. Row checks for N records (isBackUpCrDuType
 * false) look transaction IDs up in txIDFinder, so initFinders must run before them and
 * releaseFinders after; R records are instead matched against stored PREDATA rows. The static
 * helpers read a file's header, first detail line or line count and use none of the instance
 * state.
 */
package com.minevel.codetrans.common.iofile.achp02;

import com.minevel.codetrans.common.finder.BranchAttrFinder;
import com.minevel.codetrans.common.finder.BranchBankAttr;
import com.minevel.codetrans.common.finder.TxIDFinder;
import com.minevel.codetrans.common.helper.ACHP02ErrorCodeList;
import com.minevel.codetrans.db.data.PREDATA;
import com.minevel.codetrans.db.dbobj.DboPREDATA;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.util.DateConverter;
import com.ibm.achr.iofile.common.ProcessingCounter;
import com.ibm.achr.iofile.dda.achp02.ACHP02Footer;
import com.ibm.achr.iofile.dda.achp02.ACHP02FormatChecker;
import com.ibm.achr.iofile.dda.achp02.ACHP02Header;
import com.ibm.achr.iofile.dda.achp02.ACHP02Record;
import com.ibm.achr.iofile.dda.parsing.ACHP02ParsingIntermediateFile;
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

public class DDACHP02Parser {
  /**
   * Capacity of the per-row error array in parseACHP02RowData; a row reports at most this many
   * codes, and any check after the tenth failure is skipped.
   */
  public static final int MAX_ERRORS = 10;

  private Logger _logger = LoggerFactory.getLogger(DDACHP02Parser.class);
  /**
   * Static logger for the static file helpers, which cannot reach the instance logger _logger.
   */
  private static Logger _loggerStatic = LoggerFactory
      .getLogger(DDACHP02Parser.class);
  /**
   * Error code lookup built over _errorCodeList in the constructor; header and footer checks use
   * getError results, detail checks use getErrorCodeOnly results.
   */
  private ErrorCodeListProxy _errorProxy = null;

  private ErrorCodeList _errorCodeList = null;


  /**
   * Set of valid transaction IDs, built for TxType.SD_ONLY; stays null until initFinders runs and
   * is read only by the 6003 check in parseACHP02RowData.
   */
  private TxIDFinder txIDFinder = null;

  /**
   * Must be called before parseACHP02RowData checks an N record with a well-formed TIX, since that
   * check calls txIDFinder.contains.
   */
  public void initFinders() throws Exception {
    txIDFinder = new TxIDFinder(TxIDFinder.TxType.SD_ONLY);
  }

  /**
   * Does nothing when initFinders never ran, as the finder is then null.
   */
  public void releaseFinders() {
    if (txIDFinder != null) {
      txIDFinder.release();
    }
  }

  /**
   * Both the list and the proxy are set here, so every parse method can use _errorProxy right
   * after construction.
   */
  public DDACHP02Parser() {
    _errorCodeList = ACHP02ErrorCodeList.getInstance();
    _errorProxy = new ErrorCodeListProxy(_errorCodeList, false);
  }

  /**
   * Checks a header line and stops at the first failure, so the result holds zero or one code:
   * wrong length 3001, missing BOF 3002, data code other than ACHP02 or ACHR02 3003, illegal ROC
   * date 3004. InterruptedException serves only as a jump out of the try to the shared return.
   */
  public ParseErrorCode[] parseHeaderFormat(String line) {
    List list = new ArrayList();

    try {
      // Length counts bytes in the default charset, so a line of 120 characters that contains
      // multibyte characters fails here.
      if (!(line.getBytes().length == 120)) {
        list.add(_errorProxy.getError("3001"));
        throw new InterruptedException();
      }

      ACHP02Header header = new ACHP02Header(line);
      if (!"BOF".equals(header.getCP_BOF())) {
        list.add(_errorProxy.getError("3002"));
        throw new InterruptedException();
      }
      
      
      String strType = header.getCP_CDATA();
      if (false == "ACHP02".equals(strType)) {
    	  
    	  boolean notBackUpCrDuType = false == "ACHR02".equals(strType);
    	  
    	  if (notBackUpCrDuType) {
    		  //資料代號須為 ACHP02 或 ACHR02
    		  list
    		  .add(_errorProxy.getError("3003"));
    		  throw new InterruptedException();
    	  }
      }
      
      String rocToday = DateConverter.getRocToday();
      // The note appends the rejected date after (ACHP02) so the report shows the offending value.
      if (!DateConverter.isTwDateLegal(header.getCP_TDATE())) {
        ParseErrorCode pec = _errorProxy.getError("3004");
        pec.setNote("(ACHP02)" + header.getCP_TDATE());
        list.add(pec);
        throw new InterruptedException();
      }

    } catch (InterruptedException e) {
    }

    return (ParseErrorCode[]) list.toArray(new ParseErrorCode[list.size()]);
  }

  /**
   * Checks a footer line, again stopping at the first failure: wrong length 4001, missing EOF
   * 4002, record count not parseable as a long 4003. Whether the count matches the data is left to
   * parseFooterData.
   */
  public ParseErrorCode[] parseFooterFormat(String line) {
    List list = new ArrayList();

    try {
      if (!(line.getBytes().length == 120)) {
        list.add(_errorProxy.getError("4001"));
        throw new InterruptedException();
      }

      ACHP02Footer footer = new ACHP02Footer(line);
      if (!"EOF".equals(footer.getCP_EOF())) {
        list.add(_errorProxy.getError("4002"));
        throw new InterruptedException();
      }

      String cpTCount = footer.getCP_TCOUNT();
      try {
        // Only parseability matters here; e.g. 00000012 passes, while 12AB or an all-blank count
        // throws and yields 4003.
        Long.parseLong(cpTCount);
      } catch (Exception e) {
        list.add(_errorProxy.getError("4003"));
        throw new InterruptedException();
      }

    } catch (InterruptedException e) {
    }

    return (ParseErrorCode[]) list.toArray(new ParseErrorCode[list.size()]);
  }

  /**
   * Compares the footer count as text against dataCount left-padded with zeros to 8 digits, so 12
   * becomes 00000012 and must match character for character; a footer count of 0000012 followed by
   * a space gives 4004.
   */
  public ParseErrorCode[] parseFooterData(ACHP02Footer footer, int dataCount) {
    List list = new ArrayList();
    try {
      String strDcount = StringTK.leftPad(Integer.toString(dataCount), 8, "0");

      if (!footer.getCP_TCOUNT().equals(strDcount)) {
        list.add(_errorProxy.getError("4004"));
        throw new InterruptedException();
      }
    } catch (InterruptedException e) {
    }

    return (ParseErrorCode[]) list.toArray(new ParseErrorCode[list.size()]);
  }

  /**
   * Header validation is only the format check; a non-empty result is returned as is and an empty
   * one becomes a fresh empty array.
   */
  public ParseErrorCode[] parseACHP02Header(String line) {
    ParseErrorCode[] pec2 = parseHeaderFormat(line);
    if (pec2.length > 0) {
      return pec2;
    } else {
      return new ParseErrorCode[0];
    }
  }

  /**
   * Runs the format check first, so the count comparison only sees a footer that has EOF and a
   * numeric count; the footer object is rebuilt from the same line for the second step.
   */
  public ParseErrorCode[] parseACHP02Footer(String line, int dCount) {
    ParseErrorCode[] pec2 = parseFooterFormat(line);
    if (pec2.length > 0) {
      return pec2;
    }

    pec2 = parseFooterData(new ACHP02Footer(line), dCount);
    if (pec2.length > 0) {
      return pec2;
    }

    return new ParseErrorCode[0];
  }

  /**
   * 全檔退回檢核
   */
  public ParseErrorCode[] parseRecord_WholeTurnback(String line) {
    // Pass-one detail check: a wrong byte length (0999) or a type other than N or R (0998) stops
    // at once, while the SEQ, CID, DATE and PBANK checks all run, so up to four codes can return
    // together.
    List list = new ArrayList();
    try {
      if (!(line.getBytes().length == 120)) {
        list.add(_errorProxy.getErrorCodeOnly("0999"));
        throw new InterruptedException();
      }

      ACHP02Record record = new ACHP02Record(line);

      String strType = record.getCP_TYPE();
      if (!"N".equals(strType) && !"R".equals(strType)) {
        list.add(_errorProxy.getErrorCodeOnly("0998"));
        throw new InterruptedException();
      }

      if (!ACHP02FormatChecker.isValidData(record.getCP_SEQ())) {
        list.add(_errorProxy.getErrorCodeOnly("0997"));
      }
      if (!ACHP02FormatChecker.isValidData(record.getCP_CID())) {
        list.add(_errorProxy.getErrorCodeOnly("0996"));
      }
      if (!ACHP02FormatChecker.isValidData(record.getCP_DATE())) {
        list.add(_errorProxy.getErrorCodeOnly("0995"));
      }
      if (!ACHP02FormatChecker.isValidData(record.getCP_PBANK())) {
        list.add(_errorProxy.getErrorCodeOnly("0994"));
      }
    } catch (InterruptedException e) {
    }
    return (ParseErrorCode[]) list.toArray(new ParseErrorCode[list.size()]);
  }

  /**
   * Unlike parseFooterData, the count is compared as a number, so footer counts 00000012 and 12
   * both match a dataCount of 12; an unparseable count gives 4003 and a mismatch 4004.
   */
  public ParseErrorCode[] parseACHP02FooterData(ACHP02Footer footer,
      long dataCount) {
    List list = new ArrayList();
    try {
      long datanum = 0;
      String strDcount = footer.getCP_TCOUNT();
      try {
        datanum = Long.parseLong(strDcount);
      } catch (Exception e) {
        list.add(_errorProxy.getError("4003"));
        throw new InterruptedException();
      }

      if (datanum != dataCount) {
        list.add(_errorProxy.getError("4004"));
        throw new InterruptedException();
      }

    } catch (InterruptedException e) {
    }

    return (ParseErrorCode[]) list.toArray(new ParseErrorCode[list.size()]);
  }

  /**
   * Content checks for one parsed detail record; cntr holds the index of the last filled slot in
   * list, starting at -1 for none. For ACHR02 files (isBackUpCrDuType true) each R record must
   * carry a return code and agree with the stored N record in PREDATA. Otherwise each N record's
   * fields are checked one by one, usually adding at most one code per field from a chain of
   * else-if tests.
   */
  public ParseErrorCode[] parseACHP02RowData(ACHP02Record record,
      boolean isBackUpCrDuType)
      throws IOException, Exception {

    ParseErrorCode[] list = new ParseErrorCode[MAX_ERRORS];
    int cntr = -1;

    try {
      // The expected type follows the file kind: 0074 when an N file holds another type, 0075 when
      // an R file does.
      if (!isBackUpCrDuType) {
        // 須全為N
        if (!record.getCP_TYPE().equals("N")) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0074");
        }
      } else {
        // 須全為R
        if (!record.getCP_TYPE().equals("R")) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0075");
        }

      }


      if (isBackUpCrDuType) {
        // 從PREDATA判定則需檢查RCODE
        if (StringUtils.isBlank(record.getCP_RCODE())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0035");

        }
        // 建立PREDATA查詢條件
        PREDATA predata = new PREDATA();
        predata.setField("SEQ", record.getCP_SEQ().trim());
        predata.setField("CID", record.getCP_CID().trim());
        predata.setField("DATE", record.getCP_DATE().trim());
        predata.setField("PBANK", record.getCP_PBANK().trim());
        predata.setField("TYPE", "N");

        // A null result means no N record matches the trimmed SEQ, CID, DATE and PBANK, which
        // yields 0017 below.
        PREDATA predata2 = (PREDATA) (new DboPREDATA()).find(predata);

        if (predata2 == null) { // 再比對PREDATA，如果有就是正常了
          // 顯示SEQ、CID、DATE、PBANK、TYPE
          System.out
              .println("0017" +
                  record.getCP_SEQ().trim() +
                  "/" + record.getCP_CID().trim() + "/" +
                  record.getCP_DATE().trim() + "/" +
                  record.getCP_PBANK().trim() + "/" +
                  "N/");

          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0017");
        } else {
          // Both RCLNO values pass through the same padding before comparison, so width
          // differences that the padding evens out do not count as a mismatch (0039).
          String prcl = ACHP02FormatChecker.paddingCpRclNo(record.getCP_RCLNO());
          String ac = ACHP02FormatChecker.paddingCpRclNo(predata2.getField("RCLNO"));
          if (!prcl.equals(ac)) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("0039");
          }


          // RID comparison ignores case after StringTK.stripEnd on both sides (0040); USERNO
          // (0041) and NOTE (0043) below use the same stripping but are case sensitive.
          if (!StringTK.stripEnd(record.getCP_RID(), null).equalsIgnoreCase(
              StringTK.stripEnd(predata2.getField("RID"), null))) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("0040");
          }


          if (!StringTK.stripEnd(record.getCP_USERNO(), null).equals(
              StringTK.stripEnd(predata2.getField("USERNO"), null))) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("0041");
          }

          if (!StringTK.stripEnd(record.getCP_NOTE(), null).equals(
              StringTK.stripEnd(predata2.getField("NOTE"), null))) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("0043");
          }

          // 檢查ACMT and LIMIT_AMT
          String _ACMT = NullTK.checkNull(
              predata2.getField("FILLER"), "");
          // The stored limit amount is taken from the first 8 characters of FILLER; e.g.
          // 00001000ABC gives 00001000, while a value shorter than 8 is kept whole.
          if (_ACMT.length() >= 8) {
            _ACMT = _ACMT.substring(0, 8);
          }
          // The cut value is stored back on predata2 as _LIMITAMT and read again for the
          // comparison below, which pads both sides with spaces and reports 0055 on mismatch.
          predata2.setField("_LIMITAMT", _ACMT);
          if (!ACHP02FormatChecker.paddingCpLimitAmt(record.getCP_LIMIT_AMT(),
              Character.valueOf(' ')).equals(
                  ACHP02FormatChecker.paddingCpLimitAmt(
                      predata2.getField("_LIMITAMT"), Character.valueOf(' ')))) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("0055");
          }
        }
      } else {
        // 從輸入檔得知須全為N
        if (record.getCP_SEQ().trim().length() != 6
            || !StringUtils.isNumeric(record.getCP_SEQ())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0001");
        }

        // 避免和 6003 重複
        boolean txIDError = false;

        // Blank TIX gives 0028; a value failing the letter-and-digit test, the multibyte test or
        // isValidData gives 0029. Each branch also sets txIDError, which the TIX lookup near the
        // end tests.
        if (StringUtils.isBlank(record.getCP_TIX())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0028");
          txIDError = true;
        } else if (!StringUtils.isAlphanumeric(record.getCP_TIX())) {
          // 英數字check
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0029");
          txIDError = true;
        } else if (hasMultipleByteChar(record.getCP_TIX())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0029");
          txIDError = true;
        } else if (!ACHP02FormatChecker.isValidData(record.getCP_TIX())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0029");
          txIDError = true;
        }

        // RBANK, like PBANK below, must be exactly 7 digits after trimming, with no inner spaces.
        if (record.getCP_RBANK().trim().length() != 7
            || !StringUtils.isNumeric(record.getCP_RBANK())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0030");
        }

        // CID: blank gives 0003; otherwise 0004 for characters other than letters and digits
        // before any trailing spaces, multibyte characters, a leading space, or a failed
        // isValidData. Only the first failing test adds a code.
        if (StringUtils.isBlank(record.getCP_CID())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0003");
        } else if (!StringUtils.isAlphanumeric(
            StringUtils.stripEnd(record.getCP_CID(), null))) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0004");
        } else if (hasMultipleByteChar(record.getCP_CID())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0004");
        } else if (record.getCP_CID().startsWith(" ")) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0004");
        } else if (!ACHP02FormatChecker.isValidData(record.getCP_CID())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0004");
        }


        // RCLNO: blank gives 0048; letters, digits and spaces are allowed, and anything else,
        // invalid data or multibyte characters give 0006.
        if (StringUtils.isBlank(record.getCP_RCLNO())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0048");
        } else if (!StringUtils.isAlphanumericSpace(record.getCP_RCLNO())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0006");
        } else if (!ACHP02FormatChecker.isValidData(record.getCP_RCLNO())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0006");
        } else if (hasMultipleByteChar(record.getCP_RCLNO())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0006");
        }

        // RID follows the CID pattern, with 0007 for blank and 0008 for each format failure.
        if (StringUtils.isBlank(record.getCP_RID())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0007");
        } else if (record.getCP_RID().startsWith(" ")) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0008");
        } else if (!StringUtils.isAlphanumeric(
            StringUtils.stripEnd(record.getCP_RID(), null))) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0008");
        } else if (hasMultipleByteChar(record.getCP_RID())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0008");
        } else if (!ACHP02FormatChecker.isValidData(record.getCP_RID())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0008");
        }

        // USERNO: blank gives 0009; a leading space, multibyte characters or failing
        // isValidCpUserNo give 0010.
        if (StringUtils.isBlank(record.getCP_USERNO())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0009");
        } else if (record.getCP_USERNO().startsWith(" ")) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0010");
        } else if (hasMultipleByteChar(record.getCP_USERNO())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0010");
        } else if (!ACHP02FormatChecker.isValidCpUserNo(record.getCP_USERNO())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0010");
        }

        // ADMARK must be present (0031) and pass isValidData (0076); its value also decides
        // whether LIMIT_AMT may be filled.
        if (StringUtils.isBlank(record.getCP_ADMARK())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0031");
        } else if (!ACHP02FormatChecker.isValidData(record.getCP_ADMARK())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0076");
        }

        // check date portion.
        if (!DateConverter.isTwDateLegal(record.getCP_DATE())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0012");
        }

        // Branch attributes are looked up only once PBANK is 7 digits. An unknown branch (null)
        // passes; only a found branch whose sd flag is not 1 gives 6002.
        if (record.getCP_PBANK().trim().length() != 7
            || !StringUtils.isNumeric(record.getCP_PBANK())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0032");
        } else {
          // 檢查是否為 SD 分行
          BranchBankAttr bankAttr = BranchAttrFinder.findByID(record.getCP_PBANK());
          if (bankAttr != null && false == "1".equals(bankAttr.sd)) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("6002");
          }

        }


        // A blank NOTE is allowed as long as isValidData accepts it; a filled NOTE must be
        // single-byte (0023) and pass isValidCpNote (0033).
        if (StringUtils.isBlank(record.getCP_NOTE())) {
          if (!ACHP02FormatChecker.isValidData(record.getCP_NOTE())) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("0033");
          }
        } else if (hasMultipleByteChar(record.getCP_NOTE())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0023");
        } else if (!ACHP02FormatChecker.isValidCpNote(record.getCP_NOTE())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0033");
        }

        // N records must leave RCODE blank; any content gives 0015, and a blank value that fails
        // isValidData gives 0015 too.
        if (!StringUtils.isBlank(record.getCP_RCODE())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0015");
        } else if (!ACHP02FormatChecker.isValidData(record.getCP_RCODE())) {
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0015");
        }
        // 檢查 TIX
        if (!txIDError && !txIDFinder.contains(record.getCP_TIX())) {
          // 6003 is added only for a TIX that passed every format test but is absent from the
          // SD_ONLY finder; txIDFinder must have been set by initFinders.
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("6003");
        }


        // LIMIT_AMT
        if (!StringUtils.isBlank(record.getCP_LIMIT_AMT())) {

          // A filled LIMIT_AMT must be all digits (0054) and is not allowed when ADMARK is H or E
          // (0056); a blank one is still run through isValidData and gives 0054 on failure.
          if (!StringUtils.isNumeric(record.getCP_LIMIT_AMT())) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("0054");
          } else if ("H".equals(record
              .getCP_ADMARK())
              || "E".equals(record.getCP_ADMARK())) {
            cntr++;
            list[cntr] = _errorProxy.getErrorCodeOnly("0056");
          }
        } else if (!ACHP02FormatChecker.isValidData(record.getCP_LIMIT_AMT())) {// 出現了空白值，或任何無效資料
          cntr++;
          list[cntr] = _errorProxy.getErrorCodeOnly("0054");
        }

      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // Trace: ten codes leave cntr at 9; the eleventh increments it to 10 and list[10] throws, so
      // stepping back to 9 keeps the count at the ten codes actually stored, and the remaining
      // checks are skipped.
      cntr--; // to make sure we have the correct error amount.
    } catch (Exception e) {
      // Any other exception is logged and rethrown to the caller.
      _logger.logError("Exception", e);
      throw e;
    }

    // Copies the cntr + 1 filled slots into an exactly sized array; a cntr of -1 yields an empty
    // array, meaning the row passed.
    ParseErrorCode[] errorList = new ParseErrorCode[(cntr + 1)];
    System.arraycopy(list, 0, errorList, 0, errorList.length);

    return errorList;
  }

  /**
   * 取得首錄資料內容物件
   */
  public static final ACHP02Header getHeader(File file) {
    // Returns null when the file is missing, the reader is not ready, the first line is shorter
    // than 120 bytes or reading fails; a first line longer than 120 bytes is accepted here.
    if (!file.exists()) {
      return null;
    }


    BufferedReader br = null;
    ACHP02Header header = null;
    try {
      br = new BufferedReader(new FileReader(file));
      if (br.ready()) {
        String readline = br.readLine();
        if (readline.getBytes().length < 120) {
          return null;
        }
        header = new ACHP02Header(readline);
      } else {
        return null;
      }
    } catch (FileNotFoundException ffe) {
      _loggerStatic.logError(
          "無法取得首錄;找不到檔案[" + file.getAbsolutePath() + "]", ffe);
      return null;
    } catch (IOException ioe) {
      _loggerStatic.logError(
          "無法取得首錄;檔案[" + file.getAbsolutePath() + "]存取錯誤", ioe);
      return null;
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
        }
      }
    }
    return header;
  }



  /**
   * 檢核全檔退回 (首錄、明細與尾錄)
   */
  public ParseErrorCode[] checkWholeTurnback(File file,
      ProcessingCounter counter) {
    // Returns at the first failing line, with the line number put into each code's note. The first
    // line is the header, a line starting with EOF is the footer, lines after the footer are
    // ignored, and all other lines are detail lines counted into counter when it is not null.
    BufferedReader br = null;
    int linecnt = 0;
    boolean eofFound = false;

    try {
      br = new BufferedReader(new FileReader(file));

      while (br.ready()) {
        String line = br.readLine();
        linecnt++;
        // get first line(header)
        if (linecnt == 1) {
          ParseErrorCode[] headerError = parseACHP02Header(line);
          if (headerError.length > 0) {
            for (int k = 0; k < headerError.length; k++) {
              headerError[k].setNote(" 第" + linecnt + "行 ");
            }
            return headerError;
          }

        } else {
          // The length guard keeps substring from throwing on lines shorter than 3 characters.
          if ((line.length() >= 3) && (line.substring(0, 3).equals("EOF"))) {
            // linecnt - 2 leaves out the header and the footer itself; e.g. a header, three
            // details and EOF as the fifth line compare the footer count with 3.
            ParseErrorCode[] footerError = parseACHP02Footer(line, linecnt - 2);

            if (footerError.length > 0) {
              for (int k = 0; k < footerError.length; k++) {
                footerError[k].setNote(" 第" + linecnt + "行 ");
              }
              return footerError;
            }
            eofFound = true;
          } else {
            if (eofFound) {
              // 已看到尾錄，之後的資料不再檢核
            } else {
              if (counter != null) {
                counter.count++;
              }
              ParseErrorCode[] detailError = parseRecord_WholeTurnback(line);

              if (detailError.length > 0) {
                for (int k = 0; k < detailError.length; k++) {
                  detailError[k].setNote("第" + linecnt + "行");
                }
                return detailError;
              }
            }
          }
        }
      }

      // Reaching the end without an EOF line returns 4005, the same code used when reading fails.
      if (eofFound == false) {
        // 沒找到EOF
        ParseErrorCode[] footerError = new ParseErrorCode[] { ACHP02ErrorCodeList
            .getInstance().getError("4005") };
        if (footerError.length > 0) {
          return footerError;
        }
      }
    } catch (IOException ioe) {
      _loggerStatic.logError(
          "檢核全檔退回錯誤;檔案[" + file.getAbsolutePath() + "]存取錯誤", ioe);
      return new ParseErrorCode[] { ACHP02ErrorCodeList.getInstance().getError("4005") };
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
   * 取得檔案行數 (扣除首錄與尾錄)
   */
  public static final int getLineCount(File file) {
    // Counts every line and subtracts the header and footer, returning -1 for a missing file or a
    // read error; e.g. five lines give 3, and an empty file gives -2.
    if (!file.exists()) {
      return -1;
    }

    BufferedReader br = null;
    int cntr = 0;
    try {
      br = new BufferedReader(new FileReader(file));

      String line = null;
      while ((line = br.readLine()) != null) {
        cntr++;
      }
    } catch (FileNotFoundException ffe) {
      _loggerStatic.logError(
          "計算檔案筆數錯誤;檔案[" + file.getAbsolutePath() + "]", ffe);
      return -1;
    } catch (IOException ioe) {
      _loggerStatic.logError(
          "計算檔案筆數錯誤;檔案[" + file.getAbsolutePath() + "]", ioe);
      return -1;
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
        }
      }
    }
    return cntr - 2;
  }

  /**
   * 讀取原始檔案進行dirty parsing, 並將檢核結果輸出至暫存檔案
   * 
   * @param inFile
   * @param intermediateFile
   * @param counter
   * @param isBackUpCrDuType
   * @throws Exception
   */
  public void parseToIntermediateFile(File inFile,
      ACHP02ParsingIntermediateFile intermediateFile,
      ProcessingCounter counter,
      boolean isBackUpCrDuType)
      throws Exception {

    // Each detail record becomes one line: an 8-digit zero-padded physical line number, a status
    // character (5 for errors, 0 for clean), the original line and the concatenated error codes,
    // separated by | and ended by CRLF. E.g. the first detail record starts 00000002| because the
    // header is the first line. seqKeySet holds each record key seen so far, for duplicate
    // detection.
    Set seqKeySet = new HashSet();
    // bw.write(int) writes this value as a single character.
    final int COL_SEPARATOR = '|'; // column separator to chose
    BufferedReader br = null;
    BufferedWriter bw = null;
    try {
      br = new BufferedReader(new FileReader(inFile));
      bw = new BufferedWriter(new FileWriter(intermediateFile));
      String line = null;
      int cntr = 0;
      String errorCodes = null;
      String lineCount = null;

      // The counter is reset here and then counts every detail line written, duplicates included.
      counter.count = 0;
      ParseErrorCode[] errorCodeArray = null;

      while ((line = br.readLine()) != null) {
        cntr++;

        // The first line is skipped as the header, without any checks here.
        if (cntr == 1) {
          continue; // skip for header
        }

        // The first EOF line ends processing; returning from inside the try still runs the finally
        // block, which closes and flushes the writer.
        if ((line.length() >= 3) && (line.substring(0, 3).equals("EOF"))) {
          return;
        } else {
          counter.count++;
          lineCount = StringTK.leftPad(Integer.toString(cntr), 8, "0");
          ACHP02Record record = new ACHP02Record(line);
          String recordKey = record.getKey();
          // A repeated key is written with status 5 and the single code 5098 and is not validated
          // further, while its first occurrence is validated normally.
          if (seqKeySet.contains(recordKey)) { // 資料重複

            bw.write(lineCount);

            bw.write(COL_SEPARATOR);
            bw.write('5');// 主KEY重複

            bw.write(COL_SEPARATOR);
            bw.write(line);

            bw.write(COL_SEPARATOR);
            bw.write("5098");

            bw.write("\r\n");


            continue;
          }

          // The key is stored before validation, so a later duplicate is flagged even when the
          // first occurrence had errors.
          seqKeySet.add(recordKey);
          errorCodeArray = parseACHP02RowData(
              record,
              isBackUpCrDuType);

          // An empty array marks the row clean; concatErrors turns the codes into the text of the
          // last column.
          boolean isError = errorCodeArray.length > 0;

          errorCodes = ErrorCodeList.concatErrors(errorCodeArray);
          bw.write(lineCount);
          bw.write(COL_SEPARATOR);

          bw.write(isError ? '5' : '0');
          bw.write(COL_SEPARATOR);
          bw.write(line);
          bw.write(COL_SEPARATOR);
          bw.write(errorCodes);
          bw.write("\r\n");

        }
      }
    } catch (Exception e) {
      // Exceptions are rethrown unchanged; the finally block closes both files either way, so the
      // lines written before the failure stay in the intermediate file.
      throw e;
    } finally {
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
   * 檢查字串中是否存有多位元字元
   */
  public static boolean hasMultipleByteChar(String str) {
    // Compares the character count with the byte count in the platform default charset, e.g. AB
    // gives 2 and 2 and hence false. They differ whenever the charset encodes any character in
    // more than one byte. Null counts as having none.
    if (str == null) {
      return false;
    }

    return !(str.length() == str.getBytes().length);
  }

  /**
   * Reads the whole file and parses its second line, the first after the header, as a detail
   * record; returns null when the file is missing, has fewer than two lines or cannot be read. A
   * second line holding the footer is still parsed as a record.
   */
  public static ACHP02Record getFirstDetailLine(File file) {
    if (!file.exists()) {
      return null;
    }

    BufferedReader br = null;
    int cntr = 0;
    ACHP02Record record = null;
    try {
      br = new BufferedReader(new FileReader(file));

      String line = null;
      while ((line = br.readLine()) != null) {
        cntr++;
        if (cntr == 2) {
          record = new ACHP02Record(line);
        }
      }
    } catch (FileNotFoundException ffe) {
      _loggerStatic.logError(
          "計算檔案筆數錯誤;檔案[" + file.getAbsolutePath() + "]", ffe);
      return null;
    } catch (IOException ioe) {
      _loggerStatic.logError(
          "計算檔案筆數錯誤;檔案[" + file.getAbsolutePath() + "]", ioe);
      return null;
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
        }
      }
    }
    return record;
  }

}
