/*
 * Turns SQLSTATE codes from the database into Traditional Chinese error text for display. A static
 * map pairs each five-character state with its message, and it is filled once in the static
 * initializer. After that, both getMessage overloads only read it. The SQLException overload takes
 * the state from the exception and hands it to the String overload. That overload looks the state
 * up, passes the result and a fallback text to NullTK.checkNull, and puts a fixed database-error
 * prefix in front. Every member is static, so no instance is needed and the map is the only shared
 * state.
 */
package com.ibm.achr.database.core;

import com.ibm.achr.common.primitive.NullTK;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The class keeps no per-instance data and the default constructor sets nothing up, so callers go
 * straight to the static getMessage methods.
 */
public class SQLStateMapping {

	/**
	 * Lookup table from SQLSTATE to message text. In each key the first two characters give the
	 * class and the last three give the subclass. Entries are added only in the static block below
	 * and are only read afterwards. The JVM finishes class initialization before any static method
	 * runs, so a caller on any thread sees the whole table. HashMap is not synchronized, so the
	 * table must stay read-only after initialization: adding entries at run time would give up
	 * that guarantee.
	 */
	private static Map<String, String> _stateMap = new HashMap<String, String>();

	static {
		// Entries are grouped by class in ascending key order, but HashMap ignores insertion
		// order, so the order only helps readers. A second put with a key already present silently
		// replaces the earlier text, so check a new code against this list before adding it. Keys
		// starting with 01 are warnings: their messages describe statements that completed with an
		// adjustment, a truncation or an ignored option.
		_stateMap.put("01002", "發生 DISCONNECT （連線切斷）錯誤。");
		_stateMap.put("01003", "已從欄函數的引數消除空值。");
		_stateMap.put("01004", "字串值被指定給主變數時被截斷。");
		_stateMap.put("01005", "SQLDA 中的登錄數不夠。");
		_stateMap.put("01007", "未授與特權。");
		_stateMap.put("01503", "結果欄的數目大於所提供的主變數數目。");
		_stateMap.put("01504", "UPDATE 或 DELETE 陳述式不包括 WHERE 子句。");
		_stateMap.put("01506", "已對 DATE 或 TIMESTAMP 值作調整，以更正算術運算產生的無效日期。");
		_stateMap.put("01509", "由於使用者的虛擬機器記憶體不足，已取消游標建立的區塊。");
		_stateMap.put("01515", "已指定 NULL 值給主變數，因為直欄的非 NULL 值不在主變數的範圍內。");
		_stateMap.put("01516", "已忽略不能應用的 WITH GRANT OPTION。");
		_stateMap.put("01517", "已用替代字元置換無法轉換的字元。");
		_stateMap.put("01519", "已指定 NULL 值給主變數，因為數值超出範圍。");
		_stateMap.put("01524", "直欄函數的結果不包括因計算算術運算所引起的 NULL 值。");
		_stateMap.put("01526", "隔離層次已逐漸升高。");
		_stateMap.put("01539", "連線成功，但只應使用 SBCS 字元。");
		_stateMap.put("01543", "重複限制已被略過。");
		_stateMap.put("01545", "不合格的欄名被解譯為相關參考。");
		_stateMap.put("01550", "未建立索引，因為已有具備指定說明的索引存在。");
		_stateMap.put("01560", "多餘的 GRANT 已被忽略。");
		_stateMap.put("01562", "資料庫架構檔中的日誌新路徑 (newlogpth) 是無效的。");
		_stateMap.put("01563", "進入日誌檔的現行路徑 (logpath) 是無效的。日誌檔路徑已重設為預設值。");
		_stateMap.put("01564", "已指定 NULL 值給主變數，因為除數為零。");
		_stateMap.put("01586", "分割參照結構的原始表格的限制，導致一個或多個後續表格被自動置入檢查擱置狀態");
		_stateMap.put("01589", "陳述式包含多餘的規格。");
		_stateMap.put("01592", "在參照 SOURCE 功能的 CREATE FUNCTION 陳述式中，可能是：輸入參數的長度、精確度或比例，大於原始功能對應參數的長度、精確度或比例，執行時可能發生截斷（並可能在此時造成錯誤）。");
		_stateMap.put("01594", "ALL 資訊的 SQLDA 中，登錄數不足（亦即，沒有足夠的描述子可傳回明確的名稱）。");
		_stateMap.put("01595", "該概略表已取代現存的無效概略表。");
		_stateMap.put("01596", "對於以長字串資料類型為基礎的明確類型，並未建立比較功能。");
		_stateMap.put("01598", "嘗試啟動作用中的事件監督程式，或停止非作用中的事件監督程式。");
		_stateMap.put("01599", "REBIND 上略過了連結選項。");
		_stateMap.put("01602", "最佳化層次已被降低。");
		_stateMap.put("01603", "CHECK DATA 處理發現限制違規，並將它們移至例外狀況表格。");
		_stateMap.put("01604", "已解譯 SQL 陳述式且未執行它。");
		_stateMap.put("01605", "遞迴共用表格表示式可能包含無限迴路。");
		_stateMap.put("01606", "節點或系統資料庫目錄是空的。");
		_stateMap.put("01607", " 唯讀異動中，節點上時間之間的差異超過定義的臨界值。");
		_stateMap.put("01610", "從程序中傳回了一個或多個 ad hoc 結果集。");
		_stateMap.put("01611", "在鏈內的下一個結果集上，已重新開啟已關閉的游標。");
		_stateMap.put("01618", "需有重新分送節點群組，方可變更資料分割。");
		_stateMap.put("01620", "UNION ALL 的某些基本表格可能是同一個表格。");
		_stateMap.put("01621", "可能已變更了擷取的 LOB 值。");
		_stateMap.put("01622", "已順利地完成陳述式，但是在完成陳述式之後，發生了一個系統錯誤。");
		_stateMap.put("01623", "DEGREE 的值已被忽略。");
		_stateMap.put("01626", "資料庫僅擁有一個作用中緩衝池。");
		_stateMap.put("01627", "由於表格正暫停調節中或是不可能有調節狀態，所以 DATALINK 值無效。");
		_stateMap.put("01632", "並行連接的數目已超出針對產品所定義的。");
		_stateMap.put("01633", "摘要表格無法用來最佳化查詢的處理。");
		_stateMap.put("01Hxx", "使用者定義功能或外部程序 CALL 傳回有效的警告 SQLSTAE。");
		// 02000 is the no-data state. Its one text covers an empty SELECT INTO result, zero rows
		// hit by a searched UPDATE or DELETE, and a FETCH past the last row. getMessage puts the
		// same error prefix in front of this text, just as it does for the class 01 warnings.
		_stateMap.put("02000", "SELECT INTO 陳述式的結果或 INSERT 陳述式的次選擇為空表格。或所搜尋的 UPDATE 或 DELETE 陳述式中識別的列數為零。或FETCH 陳述式中參照的游標位置，位於結果表格的最後一列之後。");
		// Class 07 entries concern dynamic SQL: host-variable and parameter-marker counts,
		// prepared-statement state, and the USING clause.
		_stateMap.put("07001", "主變數的數目與參數標記數目不同。");
		_stateMap.put("07002", "呼叫參數列示或控制區塊無效。");
		_stateMap.put("07003", "EXECUTE 陳述式中識別的陳述是選擇陳述，或是不在準備狀態中。");
		_stateMap.put("07004", "動態參數需要 USING 子句。");
		_stateMap.put("07005", "游標的陳述式名稱識別一備妥的陳述式，此陳述式不能與游標關聯。");
		_stateMap.put("07006", "輸入主變數由於其資料類型，所以不能使用。");
		// Class 08 entries cover opening, holding and refusing connections. The 08001 text is what
		// a caller gets when no connection can be made at all, and it says the database may not be
		// started.
		_stateMap.put("08001", "應用程式要求程式無法建立連線，可能資料庫尚未啟動。");
		_stateMap.put("08002", "資料庫連線已經存在。");
		_stateMap.put("08003", "資料庫連線不存在。");
		_stateMap.put("08004", "應用程式伺服器拒絕了連線的建立。");
		_stateMap.put("08007", "不明的異動解析。");
		_stateMap.put("08502", "用 SYNCPOINT of TWOPHASE 執行的應用程式處理所發出的CONNECT 陳述式失敗，因為沒有異動管理程式可用。");
		// The second character of a key may be a letter, as in 0A and 0F here and in 2D and 2E
		// further down. The stored key is exactly the text written, so the letter's case must
		// match the state being looked up.
		_stateMap.put("0A001", "CONNECT 陳述式無效，因為處理不在可連線狀態中。");
		_stateMap.put("0F001", "LOB 記號變數目前不代表任何值。");
		// Class 21 entries cover results with more rows than the statement allows, and multi-row
		// changes that are invalid on self-referencing tables or on primary-key columns.
		_stateMap.put("21000", "SELECT INTO 的結果是包含多列的結果表格，或者基本搜尋比較值的次查詢結果有多個值。");
		_stateMap.put("21501", "加入自行參照表中的多列 INSERT 是無效的。");
		_stateMap.put("21502", "主要關鍵欄位的多列 UPDATE 是無效的。");
		_stateMap.put("21504", "在使用 RESTRICT 或 SET NULL 刪除規則的自行參照表上作多列 DELETE 是無效的。");
		_stateMap.put("21505", "橫列函數必須傳回不超過一橫列。");
		// Class 22 entries are data exceptions: truncation, out-of-range numbers, bad date-time
		// formats, division by zero and invalid characters. Subclasses may end in a letter, as
		// 2202D does.
		_stateMap.put("22001", "字元資料，發生右側截斷；例如，更新或插入值的字串太長而無法放入欄內，或者日期時間值太小而不能指定給主變數。");
		_stateMap.put("22002", "空值，或偵測到缺少指示器參數；例如，空值不能指定給主變數，因為沒有指定指示器變數。");
		_stateMap.put("22003", "數值超出範圍。");
		_stateMap.put("22007", "偵測到無效的日期時間格式；亦即，指定了無效的字串表示法或值。");
		_stateMap.put("22008", "發生日期時間欄位溢位；例如，對日期或時間戳記的算術運算結果不在日期的有效範圍內。");
		_stateMap.put("22011", "發生子字串錯誤；例如，SUBSTR 的引數超出範圍。");
		_stateMap.put("22012", "用零作除數無效。");
		_stateMap.put("22018", "CAST、DECIMAL、FLOAT、或 INTEGER 純量函數的字元值無效。");
		_stateMap.put("22019", "LIKE 搜尋比較項有無效的跳出字元。");
		_stateMap.put("22021", "字元不在編碼字集中。");
		_stateMap.put("22024", "以 NUL 終止的輸入主變數或參數並未包含 NUL。");
		_stateMap.put("22025", "LIKE 搜尋比較項字串型樣包含跳出字元無效的出現。");
		_stateMap.put("2202D", "Null 案例用來轉變的方法。");
		_stateMap.put("22501", "可變長度字串的長度控制欄位為負值或大於最大值。");
		_stateMap.put("22504", "混合資料值無效。");
		_stateMap.put("22506", "因為 TOD 同步鐘功能失常或作業系統時區參數超出範圍，所以參照日期時間特殊暫存器無效。");
		_stateMap.put("22522", "CCSID 值根本無效，對資料類型或子類型無效，或對本編碼計劃無效。");
		// Class 23 entries are integrity-constraint violations. For example, 23505 is the entry
		// for breaking a unique index or unique constraint, and 23502 is the one for putting a
		// null into a column that cannot hold it.
		_stateMap.put("23001", "RESTRICT 更新或刪除規則阻止更新或刪除原始關鍵欄位。");
		_stateMap.put("23502", "插入或更新值為空值，但該欄不能包含空值。");
		_stateMap.put("23503", "副相關欄位的插入或變更值無效。");
		_stateMap.put("23504", "NO ACTION 更新或刪除規則阻止更新或刪除原始關鍵欄位。");
		_stateMap.put("23505", "由唯一索引或唯一限制強制的限制，有違規發生。");
		_stateMap.put("23510", "使用 RLST 表格所強加的命令時，發生了違反限制。");
		_stateMap.put("23511", "不能刪除原始列，因為檢查限制限制此種刪除。");
		_stateMap.put("23512", "不能新增檢查限制，因為表格包含不符限制定義的列。");
		_stateMap.put("23513", "INSERT 或 UPDATE 的結果列，不符檢查限制定義。");
		_stateMap.put("23514", "檢查資料處理發現限制違規。");
		_stateMap.put("23515", "無法建立唯一索引或新增唯一限制，因為表格包含指定關鍵欄位的重複值。");
		_stateMap.put("23520", "無法定義外來鍵，因為它所有的值都不等於母表格的母鍵。");
		_stateMap.put("23521", "目錄表格的更新違反內部限制。");
		// Class 24 entries describe cursors in the wrong state: not open, already open, not
		// positioned on a row, or disabled by an earlier error.
		_stateMap.put("24501", "所識別的 cursor 未開啟。");
		_stateMap.put("24502", "OPEN 陳述式中識別的 cursor 已經開啟。");
		_stateMap.put("24504", "UPDATE、DELETE、SET 或 GET 陳述式中識別的 cursor 未放在一列上。");
		_stateMap.put("24506", "PREPARE 中識別的陳述式是一開啟 cursor 的陳述式。");
		_stateMap.put("24514", "先前的錯誤已停用這個 cursor。");
		_stateMap.put("24516", "cursor 已指定為結果集。");
		// Classes 25, 26, 28 and 2E deal with the execution environment, statements that do not
		// exist, authorization names and connection names.
		_stateMap.put("25000", "更新操作對於應用程式執行環境是無效的。");
		_stateMap.put("25501", "陳述式只能作為工作單元中的第一個陳述式。");
		_stateMap.put("26501", "所識別的陳述式不存在。");
		_stateMap.put("28000", "權限名稱無效。");
		// Class 2D entries reject COMMIT or ROLLBACK where the current environment does not allow
		// them. The dynamic form of each has its own code.
		_stateMap.put("2D521", "SQL COMMIT 或 ROLLBACK 在現行操作環境中是無效的。");
		_stateMap.put("2D528", "動態 COMMIT 對於應用程式執行環境是無效的。");
		_stateMap.put("2D529", "動態 ROLLBACK 對於應用程式執行環境是無效的。");
		_stateMap.put("2E000", "連線名稱無效。");
		_stateMap.put("34000", "游標名稱無效。");
		// Class 38 and 39 entries cover failures raised by, or while calling, user-defined
		// functions, external procedures and triggers.
		_stateMap.put("38xxx", "由使用者定義功能、外部程序或觸發器傳回有效的錯誤 SQLSTATE。");
		_stateMap.put("38501", "當呼叫使用者定義的函數、外部程序或起始動作定義 (使用SIMPLE CALL 或 SIMPLE CALL WITH NULLS 呼叫慣例) 時，發生了錯誤。");
		_stateMap.put("38502", "外部功能不能執行 SQL 陳述式。");
		_stateMap.put("38503", "使用者定義功能已異常終止。");
		_stateMap.put("38504", "使用者定義功能已被使用者岔斷，以阻止可能的迴路狀況。");
		_stateMap.put("39001", "使用者定義功能傳回無效的 SQLSTATE。");
		_stateMap.put("39501", "與引數關聯的 eye-catcher 已被修改。");
		// Class 40 entries mean the unit of work was rolled back. Compare 40001, a deadlock or
		// timeout with automatic rollback, to 57033 further down, the same event without rollback.
		// A caller that shows only the text cannot otherwise tell these two apart.
		_stateMap.put("40001", "自動回轉發生死結或逾時暫停。");
		_stateMap.put("40003", "陳述式完成情況不明。");
		_stateMap.put("40504", "系統錯誤造成工作單元 Roll back。");
		_stateMap.put("40506", "已 Roll Back 現行異動，因為發生了一個 SQL 錯誤。");
		// Class 42 is the largest group. It covers missing privileges, syntax errors, undefined or
		// duplicate names, type mismatches and invalid DDL options.
		_stateMap.put("42501", "此權限 ID 沒有特權可在識別的物件上執行指定的操作。");
		_stateMap.put("42502", "此權限 ID 沒有特權可執行指定的操作。");
		_stateMap.put("42504", "不能從指定的權限名稱取消指定的特權。");
		_stateMap.put("42506", "發生所有者權限失敗。");
		_stateMap.put("42508", "不能將指定的資料庫特權授予 PUBLIC。");
		_stateMap.put("42601", "字元、記號或子句無效或遺失。");
		_stateMap.put("42602", "偵測到名稱中無效的字元。");
		_stateMap.put("42603", "偵測到無終止的字串常數。");
		_stateMap.put("42604", "偵測到無效的數字或字串常數。");
		_stateMap.put("42605", "指定給純量函數的引數數目是無效的。");
		_stateMap.put("42606", "偵測到無效的十六進位常數。");
		_stateMap.put("42607", "欄函數的運算元無效。");
		_stateMap.put("42608", "在 VALUES 中使用 NULL 或 DEFAULT 是無效的。");
		_stateMap.put("42609", "運算子或搜尋比較項的所有運算元都是參數標記。");
		_stateMap.put("42610", "不允許參數標記。");
		_stateMap.put("42611", "欄或引數定義無效。");
		_stateMap.put("42612", "陳述式字串是一 SQL 陳述式，在它出現的環境定義中，不能接受此 SQL 陳述式。");
		_stateMap.put("42613", "子句互相排除。");
		_stateMap.put("42614", "重複關鍵字是無效的。");
		_stateMap.put("42615", "偵測到無效的替代方法。");
		_stateMap.put("42617", "陳述式字串是空白或空的。");
		_stateMap.put("42618", "不允許主變數。");
		_stateMap.put("42621", "檢查限制無效。");
		_stateMap.put("42622", "名稱或標籤太長。");
		_stateMap.put("42625", "CASE 表示式無效。");
		_stateMap.put("42627", "必須在使用 EXPRESSION AS 子句陳述式規格前指定 RETURNS 子句。");
		_stateMap.put("42701", "偵測到 INSERT 或 UPDATE 陳述式中重複的欄名稱。");
		_stateMap.put("42702", "由於重複的名稱，所以欄參照含義不清。");
		_stateMap.put("42703", "偵測到未定義的直欄、屬性或參數。");
		_stateMap.put("42704", "偵測到未定義的物件或限制名稱。");
		_stateMap.put("42705", "偵測到未定義的伺服器名稱。");
		_stateMap.put("42707", "ORDER BY 中的欄名稱並不識別結果表格的欄。");
		_stateMap.put("42709", "偵測到 PRIMARY、UNIQUE 或 FOREIGN KEY 子句中重複的欄名稱。");
		_stateMap.put("42710", "偵測到重複的物件或限制名稱。");
		_stateMap.put("42711", "物件定義或 ALTER 陳述式中偵測到重複的直欄名稱或屬性名稱。");
		_stateMap.put("42712", "FROM 子句中偵測到重複的表格指定碼。");
		_stateMap.put("42720", "節點目錄中找不到遠程資料庫的節點名稱。");
		_stateMap.put("42723", "架構中已經存在具有相同使用法的功能。");
		_stateMap.put("42724", "無法存取用於使用者定義功能或程序的外部程式。");
		_stateMap.put("42725", "雖然已直接參照一功能（不是用使用法或特定案例名稱），但是該功能有多個特定案例。");
		_stateMap.put("42726", "偵測到指名的來源表格有重複的名稱。");
		_stateMap.put("42727", "新表格沒有預設的主表格空間。");
		_stateMap.put("42728", "節點群組定義中偵測到重複的節點。");
		_stateMap.put("42729", "該節點未定義。");
		_stateMap.put("42730", "另一個表格空間已使用配置區名稱。");
		_stateMap.put("42731", "這個表格空間已使用配置區名稱。");
		_stateMap.put("42732", "偵測到 SET CURRENT PATH 陳述式中重複的架構名稱。");
		_stateMap.put("42735", "並未為緩衝池定義表格空間的節點群組。");
		_stateMap.put("42739", "轉換已經存在。");
		_stateMap.put("42740", "沒有捨棄轉換。");
		_stateMap.put("42741", "找不到必需的轉換。");
		_stateMap.put("42742", "類型表格或類型概略表的階層結構中已有相同類型的子表格或子概略表。");
		_stateMap.put("42743", "索引範圍內找不到搜尋方法。");
		_stateMap.put("42802", "插入或更新值的數目與欄數不同。");
		_stateMap.put("42803", "SELECT 或 HAVING 子句中的欄參照無效，因為它不是群組欄；或者GROUP BY 子句中的欄參照無效。");
		_stateMap.put("42804", "CASE 表示式中的結果表示式不相容。");
		_stateMap.put("42805", "ORDER BY 子句中的整數並不識別結果表格的欄。");
		_stateMap.put("42806", "不能指定值給主變數, 因為資料類型不相容。");
		_stateMap.put("42807", "此物件上不允許 INSERT、UPDATE 或 DELETE。");
		_stateMap.put("42808", "INSERT 或 UPDATE 陳述式中識別的欄不可更新。");
		_stateMap.put("42809", "所識別的物件不是適用該陳述式的物件類型。");
		_stateMap.put("42810", "FOREIGN KEY 子句中識別一檢視概略表。");
		_stateMap.put("42811", "指定的欄數與 SELECT 子句中的欄數不同。");
		_stateMap.put("42813", "WITH CHECK OPTION 不能用於指定的檢視概略表。");
		_stateMap.put("42815", "資料類型、長度、比例、值或 CCSID 無效。");
		_stateMap.put("42816", "表示式中的日期時間值或期間無效。");
		_stateMap.put("42818", "運算子或函數的運算元不相容。");
		_stateMap.put("42819", "需要數字的算術運算運算元或函數運算元不是數字。");
		_stateMap.put("42820", "數字常數太長，或它的值不在其資料類型的範圍內。");
		_stateMap.put("42821", "更新或插入值與該欄不相容。");
		_stateMap.put("42823", "子查詢的 SELECT 子句指定了多個直欄。");
		_stateMap.put("42824", "LIKE 的運算元不是字串，或第一個運算元不是一欄。");
		_stateMap.put("42825", "UNION、INTERSECT、EXCEPT 或 VALUES 的列沒有相容的欄。");
		_stateMap.put("42826", "UNION、INTERSECT、EXCEPT 或 VALUES 的列數與欄數不同。");
		_stateMap.put("42827", "UPDATE 或 DELETE 中識別的表格與 cursor 指定的表格不同。");
		_stateMap.put("42828", "不能修改 UPDATE 或 DELETE 陳述式的 cursor 所指定的表格，或者 cursor 是唯讀 cursor。");
		_stateMap.put("42829", "FOR UPDATE OF 無效，因為不能修改 cursor 指定的結果表格。");
		_stateMap.put("42830", "外來鍵與母鍵的說明不相符。");
		_stateMap.put("42831", "主要或唯一關鍵欄位的欄不允許空值。");
		_stateMap.put("42832", "系統物件上不允許此操作。");
		_stateMap.put("42834", "無法指定 SET NULL，因為外來鍵不允許空值。");
		_stateMap.put("42835", "指名的起源表格間，不能指定循環參照。");
		_stateMap.put("42836", "遞迴的、指名的起源表格指定無效。");
		_stateMap.put("42838", "偵測到無效的表格空間使用法。");
		_stateMap.put("42839", "索引和長欄不能在與表格分離的表格空間內。");
		_stateMap.put("42840", "偵測到無效的 AS CAST 選項使用法。");
		_stateMap.put("42841", "參數標記不能是使用者定義的類型。");
		_stateMap.put("42842", "欄定義無效，因為指定的選項與欄說明不一致。");
		_stateMap.put("42845", "偵測到無效的 VARIANT 或 EXTERNAL ACTION 功能使用法。");
		_stateMap.put("42846", "不支援從來源類型到目標類型的 Cast。");
		_stateMap.put("42852", "GRANT 或 REVOKE 中指定的特權無效或不一致。");
		_stateMap.put("42854", "選取列示中的結果直欄資料類型無法與類型概略表或摘要表格定義中所定義的類型相容。");
		_stateMap.put("42863", "偵測到 REXX 中未定義的主變數。");
		_stateMap.put("42866", "CREATE FUNCTION 陳述式中，RETURNS 子句或 CAST FROM 子句中的資料類型，不適合原始函數或函數本體內 RETURN 陳述式中所傳回的資料類型。");
		_stateMap.put("42875", "在 CREATE SCHEMA 內建立的物件必須具有與綱目名稱同樣的限定元。");
		_stateMap.put("42877", "無法格定欄名稱。");
		_stateMap.put("42878", "以無效的功能或程序名稱與 EXTERNAL 關鍵字一起使用。");
		_stateMap.put("42879", "CREATE FUNCTION 陳述式中，一個或多個輸入參數的資料類型不適合原始功能中的對應資料類型。");
		_stateMap.put("42880", "CAST TO 和 CAST FROM 資料類型不相容，或是經常會造成截斷固定字串。");
		_stateMap.put("42881", "使用橫列基礎函數無效。");
		_stateMap.put("42882", "特定案例名稱限定元不等於功能名稱限定元。");
		_stateMap.put("42883", "找不到具有相符使用法的功能。");
		_stateMap.put("42884", "找不到具有指定名稱和相容引數的函數或程序。");
		_stateMap.put("42885", "CREATE FUNCTION 陳述式上指定的輸入參數數目與 SOURCE 子句中指名函數提供的數目不符。");
		_stateMap.put("42887", "環境定義中發生的函數無效。");
		_stateMap.put("42888", "表格沒有主關鍵欄位。");
		_stateMap.put("42889", "表格已有主關鍵欄位。");
		_stateMap.put("42890", "參照子句中指定了欄列示，但是所識別的原始表格並無具有指定欄名稱的唯一限制。");
		_stateMap.put("42891", "重複的 UNIQUE 限制已存在。");
		_stateMap.put("42893", "不能終止物件或限制，因為有其他物件依附它。");
		_stateMap.put("42894", "DEFAULT 值無效。");
		_stateMap.put("42895", "如為靜態 SQL，不能使用輸入主變數，因為它的資料類型與程序或使用者定義功能的參數不相容。");
		// Subclasses that mix digits and letters, 428A0 through 428EC, come after 42895 and before
		// 42901 only so that the list reads in order. Lookup does not depend on where an entry
		// sits.
		_stateMap.put("428A0", "使用者定義功能所依據的原始功能發生錯誤。");
		_stateMap.put("428A1", "無法存取主電腦檔案變數參照的檔案。");
		_stateMap.put("428A2", "表格不能指定給多節點的節點群組，因為它沒有分割關鍵欄位。");
		_stateMap.put("428A3", "對事件監督程式指定了無效的路徑。");
		_stateMap.put("428A4", "對事件監督程式選項指定了無效的值。");
		_stateMap.put("428A5", "SET CONSTRAINTS 陳述式中指名的例外狀況表，或是沒有正確的結構，或是已用限制或起始動作定義。");
		_stateMap.put("428A6", "SET CONSTRAINTS 陳述式中指名的例外狀況表，不能與檢查中的表格之一相同。");
		_stateMap.put("428A7", "檢查中的表格數與 SET CONSTRAINTS 陳述式中指定的例外狀況表數目不符。");
		_stateMap.put("428A8", "原始表格在檢查擱置狀態時，不能使用後續表格上的 SET CONSTRAINTS 陳述式重設檢查擱置狀態。");
		_stateMap.put("428A9", "節點範圍無效。");
		_stateMap.put("428B0", "在 ROLLUP, CUBE 或 GROUPING SETS 內有非法的巢狀結構。");
		_stateMap.put("428B1", "不是針對特定節點設計的表格空間配置區規格的數目不正確。");
		_stateMap.put("428B2", "配置區的路徑名稱無效。");
		_stateMap.put("428B3", "RAISE_ERROR 上指定了無效的 SQLSTATE。");
		_stateMap.put("428C0", "無法捨棄節點，因為它是節點群組中唯一的節點。");
		_stateMap.put("428C2", "函數本體檢查指出在 CREATE FUNCTION 陳述式中應當已指定所提供的子句。");
		_stateMap.put("428C4", "述詞運算子每一邊的元素數目不相同。");
		_stateMap.put("428C5", "從資料來源中，找不到可用於資料類型的資料類型對映。");
		_stateMap.put("428CA", "添加模式中的表格不能有叢集索引。");
		_stateMap.put("428CB", "表格空間的頁面大小必須與相關的緩衝池頁面大小符合。");
		_stateMap.put("428D1", "無法存取 DATALINK 值所參照的檔案。");
		_stateMap.put("428DB", "這是無法當作超類型、超表格、或超概略表的物件。");
		_stateMap.put("428DC", "對這個類型的轉換，此函數無效。");
		_stateMap.put("428DD", "未定義必要的轉換。");
		_stateMap.put("428DE", "不支援 PAGESIZE 值。");
		_stateMap.put("428DF", "CREATE CAST 中指定的資料類型無效。");
		_stateMap.put("428DG", "CREATE CAST 中指定的函數無效。");
		_stateMap.put("428DH", "對類型表格而言，此作業無效。");
		_stateMap.put("428DJ", "不能變更或捨去繼承的直欄或屬性。");
		_stateMap.put("428DK", "已定義參照直欄的範圍。");
		_stateMap.put("428DL", "外部參數或原始函數的參數已定義一個範圍。");
		_stateMap.put("428DM", "對此參照類型而言，範圍表格或概略表無效。");
		_stateMap.put("428DN", "未在外部函數之 RETURNS 子句中指定 SCOPE，或於原始函數之 RETURNS 子句中指定了 SCOPE 。");
		_stateMap.put("428DP", "此類型不是一個結構化類型。");
		_stateMap.put("428DQ", "子表格或子概略表不能與其超表格或超概略表有不相同的綱目名稱。");
		_stateMap.put("428DR", "此作業不適用於子表格。");
		_stateMap.put("428DS", "不能在子表格上定義指定直欄之索引。");
		_stateMap.put("428DT", "表示式運算元為無效的範圍參照類型。");
		_stateMap.put("428DU", "必需類型階層結構中不包括類型。");
		_stateMap.put("428DV", "反向參照運算子的左運算元無效。");
		_stateMap.put("428DW", "不能使用反向參照運算子參照物件識別字直欄。");
		_stateMap.put("428DX", "物件識別字直欄必須定義類型表格或類型概略表階層結構的根表格或根概略表。");
		_stateMap.put("428DY", "不能為子表格更新表格統計。");
		_stateMap.put("428DZ", "不能更新物件識別字直欄。");
		_stateMap.put("428E0", "索引定義與索引範圍定義不符。");
		_stateMap.put("428E1", "範圍產生之表格函數的結果與索引範圍之鍵值變換表格函數的結果不一致。");
		_stateMap.put("428E2", "鍵值目標參數之數目或類型與索引範圍之鍵值轉換函數的數目或類型不符。");
		_stateMap.put("428E3", "索引範圍中函數的引數無效。");
		_stateMap.put("428E4", "CREATE INDEX EXTENSION 陳述式不支援函數。");
		_stateMap.put("428E6", "使用者定義述詞中方法的搜尋引數與索引範圍的相對搜尋方法中的不符合。");
		_stateMap.put("428E7", "使用者定義述詞中之比較運算子後面的運算元類型與 RETURNS 資料類型不相符。");
		_stateMap.put("428E8", "搜尋目標或搜尋引數參數與正在建立的函數參數名稱不符合。");
		_stateMap.put("428E9", "引數參數名稱不能在相同使用規則中同時被當作搜尋目標和搜尋引數。");
		_stateMap.put("428EA", "類型概略表中的全選是無效的。");
		_stateMap.put("428EB", "當可更新超概略表之相對直欄時，子概略表中的直欄不能是唯讀的。");
		_stateMap.put("428EC", "為摘要表格指定的全選無效。");
		_stateMap.put("42901", "直欄函數未包括直欄名稱。");
		_stateMap.put("42903", "WHERE 子句或 SET 子句包括無效的參照，諸如直欄函數。");
		_stateMap.put("42907", "字串太長。");
		_stateMap.put("42908", "陳述式未包括必要的直欄列示。");
		_stateMap.put("42911", "十進位除法運算無效，因為其結果會有負比例。");
		_stateMap.put("42912", "不是游標選取陳述式 UPDATE 子句中可識別的直欄，所以不能更新直欄。");
		_stateMap.put("42914", "DELETE 無效，因為次查詢中參照的表格可能受此操作影響。");
		_stateMap.put("42915", "偵測到無效的參照限制。");
		_stateMap.put("42916", "不能建立別名，因為它會導致別名的重複鏈結。");
		_stateMap.put("42917", "無法明確地終止物件。");
		_stateMap.put("42918", "不能使用系統定義的資料類型名稱（例如 INTEGER）建立使用者定義的資料類型。");
		_stateMap.put("42921", "不能新增配置區至表格空間。");
		_stateMap.put("42925", "遞迴的指名起源表格不能指定 SELECT DISTINCT，並且必須指定 UNION ALL。");
		_stateMap.put("42932", "程式準備假設不正確。");
		_stateMap.put("42939", "無法建立物件，因為指定的識別字保留給系統使用。");
		_stateMap.put("42962", "長直欄、LOB 直欄或結構化類型直欄不能用在索引、鍵值或限制中。");
		_stateMap.put("42968", "連線失敗，因為沒有現行軟體特許。");
		_stateMap.put("42969", "未建立資料包，且現行工作單元已被 Roll Back，因為內部限制或無效的區段號碼所引起。");
		_stateMap.put("42972", "結合條件中的表示式參照多個運算元表格中的直欄。");
		_stateMap.put("42987", "程序或觸發器中不容許此陳述式。");
		_stateMap.put("42991", "目前僅內部支援 BOOLEAN 資料類型。");
		_stateMap.put("42993", "定義的欄太大而無法記載。");
		_stateMap.put("42994", "此系統上目前不支援原始裝置配置區。");
		_stateMap.put("42995", "廣域暫時表格未引用要求的函數。");
		_stateMap.put("42997", "不容許唯一索引或唯一限制，因為鍵直欄不是分割鍵直欄的超集。");
		// The 429 subclasses with letters follow the same layout as the 428 ones above and are
		// looked up the same way, by exact key.
		_stateMap.put("429A0", "外來鍵無法參照一個已定義為未起始記載的母表格。");
		_stateMap.put("429A1", "節點群組對表格空間而言無效。");
		_stateMap.put("429A9", "DataJoiner 無法處理 SQL 陳述式。");
		_stateMap.put("429B2", "為結構化類型直欄指定的長度值太小。");
		_stateMap.put("429B3", "子表格不能定義物件。");
		_stateMap.put("429B4", "資料過濾函數不能為 LANGUAGE SQL 函數。");
		_stateMap.put("429B5", "索引範圍之案例參數的資料類型為無效。");
		// 44000 stands alone: an INSERT or UPDATE whose resulting row does not satisfy the view
		// definition.
		_stateMap.put("44000", "由於結果橫列不符合概略表定義所以 INSERT 或 UPDATE 不容許。");
		// Keys from class 51 onward describe the state of packages, views, connections and event
		// monitors rather than faults in the statement text.
		_stateMap.put("51002", "找不到對應 SQL 陳述式執行要求的資料包。");
		_stateMap.put("51003", "一致性記號不相符。");
		_stateMap.put("51004", "SQLDA 內的位址無效。");
		_stateMap.put("51005", "先前的系統錯誤已停用這個函數。");
		_stateMap.put("51008", "前置編譯程式的版本號碼無效。");
		_stateMap.put("51015", "嘗試執行一個在連結時發現有錯誤的區段。");
		_stateMap.put("51017", "使用者沒有登入。");
		_stateMap.put("51021", "要等到應用程式處理執行 Roll back 操作後，才能執行 SQL 陳述式。");
		_stateMap.put("51022", "與 CONNECT 陳述式中指名伺服器的連線（現行的或休止的）已存在時，指定權限名稱的 CONNECT 無效。");
		_stateMap.put("51023", "資料庫已由資料庫管理程式的另一案例使用中。");
		_stateMap.put("51024", "不能使用檢視概略表，因為它已標記為不作用。");
		_stateMap.put("51025", "在 XA 異動處理環境中的應用程式，與 SYNCPOINT TWOPHASE 無關。");
		_stateMap.put("51026", "無法啟用事件監督程式，因為它的目標路徑已由另一事件監督程式使用中。");
		_stateMap.put("51027", "SET CONSTRAINTS 陳述式的 IMMEDIATE CHECKED 選項無效，因為表格不在檢查擱置狀態中。");
		_stateMap.put("51028", "無法使用資料包，因為它已標記為不作用。");
		// Class 54 entries report limits that were reached: statement length, key size, row
		// length, column counts, nesting depth and object counts.
		_stateMap.put("54001", "陳述式太長或者太複雜。");
		_stateMap.put("54002", "字串常數太長。");
		_stateMap.put("54004", "陳述式的 SELECT 或 INSERT 列示中，有太多表格名稱或太多項目。");
		_stateMap.put("54006", "連接的結果太長。");
		_stateMap.put("54008", "關鍵欄位太長，或有太多欄。");
		_stateMap.put("54010", "表格的記錄長度太長。");
		_stateMap.put("54011", "指定太多欄給表格或概略表。");
		_stateMap.put("54023", "函數或程序的參數或引數數目已超過限制。");
		_stateMap.put("54028", "已達並行 LOB 名稱的最大數目。");
		_stateMap.put("54029", "已達開啟目錄掃描的最大數目。");
		_stateMap.put("54030", "作用中的事件監督程式已達最大數目。");
		_stateMap.put("54031", "指定該事件監督程式的檔案已達最大數目。");
		_stateMap.put("54032", "已達表格的最大大小。");
		_stateMap.put("54033", "已達分割對映的最大數目。");
		_stateMap.put("54034", "表格空間所有配置區名稱的組合長度太長。");
		_stateMap.put("54035", "內部物件限制已超出。");
		_stateMap.put("54036", "配置區的路徑名稱太長。");
		_stateMap.put("54037", "該表格空間的配置區對映太複雜。");
		_stateMap.put("54038", "超過階式排列觸發器的最大深度。");
		_stateMap.put("54045", "已超出類型階層結構的最大層次。");
		_stateMap.put("54046", "索引範圍中可容許參數的最大值已超出。");
		_stateMap.put("54047", "表格空間大小之最大值已超出。");
		// Class 55 entries mean an object is in the wrong state for the requested operation, such
		// as in use, not migrated or being rebalanced.
		_stateMap.put("55001", "資料庫必須移轉。");
		_stateMap.put("55002", "未正確定義解譯表格。");
		_stateMap.put("55006", "不能終止物件，因為它目前由同一應用程式處理使用中。");
		_stateMap.put("55007", "不能改變物件，因為它目前由同一應用程式處理使用中。");
		_stateMap.put("55009", "系統嘗試寫入唯讀檔案或寫入保護磁片。");
		_stateMap.put("55012", "叢集索引已存在於表格上。");
		_stateMap.put("55019", "表格處於作業的無效狀態中。");
		_stateMap.put("55022", "檔案伺服器不是用這個資料庫登記。");
		_stateMap.put("55024", "無法終止表格空間，因為與表格相關的資料也在另一表格空間裡。");
		_stateMap.put("55025", "必須重新起始資料庫。");
		_stateMap.put("55026", "不能終止暫時表格空間。");
		_stateMap.put("55031", "錯誤對映檔的格式不正確。");
		_stateMap.put("55032", "CONNECT 陳述式無效，因為應用程式起始後，資料庫管理程式已停止。");
		_stateMap.put("55033", "不能在建立或修改事件監督程式的同一工作單元內啟動事件監督程式。");
		_stateMap.put("55034", "不能捨棄作用中的事件監督程式。");
		_stateMap.put("55036", "不能終止節點，因為已從分割對映除去它。");
		_stateMap.put("55037", "不能終止分割關鍵欄位，因為表格在多節點的節點群組中。");
		_stateMap.put("55038", "不能使用節點群組，因為正在將它重新平衡中。");
		_stateMap.put("55039", "不容許存取或狀態轉移，因為表格空間不在適當的狀態中。");
		_stateMap.put("55041", "重新平衡進行中時，不能將配置區新增至表格空間。");
		_stateMap.put("55043", "當以一個結構化類型為基礎的類型表格或類型概略表存在時，無法變更此結構化類型的屬性。");
		// Class 56 entries cover features that are unsupported in the current setup and errors
		// found during an implicit rebind or prepare.
		_stateMap.put("56031", "子句或純量函數無效，因為此系統上不支援混合的與 DBCS 資料。");
		_stateMap.put("56084", "DRDA 內不支援 LOB 資料。");
		_stateMap.put("56091", "由於執行組合 SQL 陳述式，發生多重錯誤。");
		_stateMap.put("56092", "無法決定權限類型，因為權限名既是使用者 ID 也是群組 ID。");
		_stateMap.put("56097", "在 DEVICE 上建立的 TABLESPACE 中，不允許 LONG VARCHAR 和 LONG VARGRAPHIC 欄位。");
		_stateMap.put("56098", "在隱含式的重新連結或準備期間，發生了一個錯誤。");
		_stateMap.put("56099", "目標資料庫不支援 REAL 資料類型。");
		_stateMap.put("560A0", "無法對 LOB 值執行動作。");
		_stateMap.put("560AA", "子句或純量函數無效，因為此系統不支援 USC-2 。");
		// Class 57 entries mean a resource is unavailable. 57012 and 57013 differ only in whether
		// later statements can still succeed, and both report that text unchanged.
		_stateMap.put("57001", "此表格無法使用，因為它沒有主要索引。");
		_stateMap.put("57003", "尚未啟動指定的緩衝池。");
		_stateMap.put("57007", "物件不能使用，因為 DROP 或 ALTER 擱置中。");
		_stateMap.put("57009", "暫時沒有可用的虛擬儲存體或資料庫資源。");
		_stateMap.put("57011", "沒有可用的虛擬儲存體或資料庫資源。");
		_stateMap.put("57012", "沒有可用的非資料庫資源。這不會影響後續陳述式的成功執行。");
		_stateMap.put("57013", "沒有可用的非資料庫資源。這將會影響後續陳述式的成功執行。");
		_stateMap.put("57014", "處理已依照要求取消。");
		_stateMap.put("57016", "因為表格不在作用中，所以不能存取它。");
		_stateMap.put("57017", "未定義字元轉換。");
		_stateMap.put("57019", "陳述式因為資源問題而未成功。");
		_stateMap.put("57020", "含有資料庫的磁碟機已被鎖定。");
		_stateMap.put("57021", "軟碟機的門沒關。");
		_stateMap.put("57030", "與應用程式伺服器的連線會超過安裝定義的限制。");
		_stateMap.put("57032", "已經起始並行資料庫的最大數目。");
		_stateMap.put("57033", "發生鎖死或逾時暫停而無自動回轉。");
		_stateMap.put("57036", "異動日誌不屬於現行資料庫。");
		_stateMap.put("57046", "無法起始新的異動，因為資料庫或案例無活動。");
		_stateMap.put("57047", "無法建立內部資料庫檔案，因為不能存取目錄。");
		_stateMap.put("57048", "存取表格空間的配置區時，發生錯誤。");
		_stateMap.put("57049", "已達作業系統處理限制。");
		_stateMap.put("57050", "檔案伺服器目前無法使用。");
		_stateMap.put("57052", "無法使用節點，因為它沒有所有暫時表格空間的配置區。");
		_stateMap.put("57055", "無法使用有足夠頁面大小的暫時表格空間。");
		_stateMap.put("57056", "無法使用資料包，因為資料庫在 NO PACKAGE LOCK 模式中。");
		// Class 58 entries are system and communication errors. 58004 and 58005, like 58008 and
		// 58010, come in pairs that differ in whether later statements can still run.
		_stateMap.put("58004", "發生系統錯誤（它未必阻止後續 SQL 陳述式的成功執行）。");
		_stateMap.put("58005", "發生系統錯誤（它阻止後續 SQL 陳述式的成功執行）。");
		_stateMap.put("58008", "由於分佈通信協定錯誤致使執行失敗，它不影響後續 DDM 命令或 SQL 陳述式的成功執行。");
		_stateMap.put("58009", "由於分佈通信協定錯誤致使執行失敗，造成交談解除配置。");
		_stateMap.put("58010", "由於分佈通信協定錯誤致使執行失敗，它將影響後續 DDM 命令或 SQL 陳述式的成功執行。");
		_stateMap.put("58011", "連結處理進行時，DDM 命令無效。");
		_stateMap.put("58012", "具有指定資料包名稱與一致性記號的連結處理不在作用中。");
		_stateMap.put("58014", "不支援 DDM 命令。");
		_stateMap.put("58015", "不支援 DDM 物件。");
		_stateMap.put("58016", "不支援 DDM 參數。");
		_stateMap.put("58017", "不支援 DDM 參數值。");
		_stateMap.put("58018", "不支援 DDM 回答訊息。");
		_stateMap.put("58023", "系統錯誤已使得現行程式取消執行。");
		_stateMap.put("58030", "發生了 I/O 錯誤。");
		_stateMap.put("58031", "由於系統錯誤，連線未成功。");
		_stateMap.put("58032", "處理不能用於限定模態的使用者定義功能。");
		_stateMap.put("58034", "嘗試尋找頁面 DMS 表格空間裡的物件時，偵測到錯誤。");
		_stateMap.put("58035", "嘗試釋放頁面給 DMS 表格空間裡的物件時，偵測到錯誤。");
		// This is the last entry. A state not stored anywhere in the table, such as one from a
		// class not listed here, gets a null from the lookup and is handled by the fallback path
		// in getMessage.
		_stateMap.put("58036", "指定的內部表格空間 ID 不存在。");
	}
	
	/**
	 * Builds the user-facing text for one SQLSTATE: a fixed prefix followed by the mapped message,
	 * or by whatever NullTK.checkNull returns for an unmapped state. For example, for "23505" the
	 * map returns the unique-constraint sentence, and the result is the prefix plus that sentence.
	 * For "99999", or for null, HashMap.get returns null, because no such key and no null key was
	 * ever stored. That null and the fallback text are then passed on to NullTK.checkNull.
	 */
	public static String getMessage (String sqlState){
		// Matching is exact and case-sensitive, because HashMap.get compares keys with
		// String.equals. A state written as "428a0", or with spaces around it, misses its entry
		// and takes the fallback path. Nothing here trims, pads or normalizes the argument.
		String message = NullTK.checkNull(_stateMap.get(sqlState), "SQLState 未定義 !!");
		// The prefix is added in every case, including warning and no-data states. The prefix
		// alone therefore does not show whether the state was mapped; only the text after it
		// differs.
		return "資料庫發生錯誤!! " + message;
	}
	
	/**
	 * Overload for JDBC failures: it reads getSQLState and passes it to the String overload. A
	 * null exception throws NullPointerException here before any lookup. JDBC lets getSQLState
	 * return null, and that null reaches the map with no entry to match. Only the state is used,
	 * not the exception's message, vendor code or chained exceptions, so two failures with the
	 * same state produce the same text.
	 */
	public static String getMessage (SQLException exception){
		return getMessage(exception.getSQLState());
	}
	
}
