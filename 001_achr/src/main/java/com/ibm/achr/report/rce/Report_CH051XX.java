/*
 * Builds one large SQL statement for the CH_051XX clearing report and hands it, with the Jasper
 * template path, to ReportUtil.executeReport, all from the constructor. The statement is a chain
 * of WITH blocks, each produced by a private getter that returns SQL text. Transactions for one
 * date are summed per participating unit, numbered within each TCH_GP, and split into odd and even
 * rows. Those rows are paired side by side so one printed line shows two units. Per-group totals
 * for attributes 2 and 3, debit/credit splits and grand totals are then joined on TCH_GP.
 */
package com.ibm.achr.report.rce;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.report.common.ReportUtil;

import java.util.Map;

/**
 * Each instance serves one report run: the constructor stores its inputs in the fields, and
 * print() fills sbSQL and jsfile from them.
 */
public class Report_CH051XX {

	//報表JasperFile設定檔路徑Key值
	private final String filePath="Jasper.FilePath.RCE";
	//參數Map
	private Map<String, String> map = null;
	//動態SQL
	private StringBuilder sbSQL = null;
	//DBConfigure
	private String DBconfig=null;
	//Jsper路徑
	private String jsfile=null;
	
	
	/**
	 * The report is generated inside the constructor, so creating the object runs the query and
	 * the report. The map supplies the "date", "accgp" and "tchid" keys read by the getters, and
	 * it is passed on to the report engine.
	 */
	public Report_CH051XX(String DBconfig,Map<String, String> map) {
		this.DBconfig	= DBconfig;
		this.map		= map;
		// This call must follow the two assignments, because print() and every getter read
		// DBconfig and map.
		print();
	}

	//報表列印
	private void print() {
		// A fresh builder is made here, so nothing from an earlier run is kept.
		sbSQL = new StringBuilder();
		//ch_051xx以序號分出LEFT與RIGHT值，並同時列印。目前Jasper報表使用欄位必須為(TCH_GP,TCH_NAME,L_BGBK_ID,L_BGBK_NAME,
		//L_RCV_CNT,L_RCV_AMT,L_SND_CNT,L_SND_AMT,L_ACC_AMT,R_BGBK_ID,R_BGBK_NAME,R_RCV_CNT,R_RCV_AMT,R_SND_CNT,
		//R_SND_AMT,R_ACC_AMT)，左右值無資料時則將查詢結果定義NULL
		sbSQL.append("with BgBkList as ("+ReportUtil.getBgBkList(map)+"),");					//主機代號與委外代號對應資料
		// Each WITH block refers only to blocks defined before it, so this order must be kept when
		// blocks are added or moved.
		sbSQL.append(" TxList as ("+getTxList()+"),");											//交易資料
		// SERNO numbers the units inside each TCH_GP; the Left and Right blocks below depend on it
		// to split rows by odd and even numbers.
		sbSQL.append(" TxListBySerNo as ("+getTxListBySerNo()+"),");							//交易資料加註號碼後結果
		sbSQL.append(" LeftTxList as ("+getLeftTxList()+"),");									//取左值
		sbSQL.append(" LeftTxListBySerNo as ("+getLeftTxListBySerNo()+"),");					//取左值加註號碼
		sbSQL.append(" RightTxList as ("+getRightTxList()+"),");								//取右值
		sbSQL.append(" RightTxListBySerNo as ("+getRightTxListBySerNo()+"),");					//取右值加註號碼
		// The blocks after this one key on TCH_GP only and give at most one row per group, so they
		// can be left-joined to every paired line of that group.
		sbSQL.append(" FinalTxList as ("+getFinalTxList()+"),");								//（左值）完全外聯接(右值)Join SERNO與TCH_GP結果
		sbSQL.append(" BgbkAttrList as ("+getBgbkAttrList()+"),");								//依托管、委外加總
		sbSQL.append(" DefAmtList as ("+getDefAmtList()+"),");									//(借方集中保管帳款借差合計)計算，TCH_GP JOIN取得本行金額
		sbSQL.append(" SumList as ("+getSumList()+")");											//本期發生額總合計
		// F supplies the left/right column set that the Jasper template expects; the remaining
		// columns are group-level values repeated on each line of a group.
		sbSQL.append(" select F.*,");
		// A left join finds no B row when a TCH_GP is missing from BgbkAttrList, and this CASE
		// turns that null into 0. The other CASE wrappers below do the same.
		sbSQL.append(" case when B.RCV_CNT_2 is null then 0");									//本訖收本金-委外
		sbSQL.append(" else B.RCV_CNT_2 end as RCV_CNT_2,");
		sbSQL.append(" case when B.RCV_AMT_2 is null then 0");									//本訖收金額-委外
		sbSQL.append(" else B.RCV_AMT_2 end as RCV_AMT_2,");
		sbSQL.append(" case when B.SND_CNT_2 is null then 0");									//本訖付本金-委外
		sbSQL.append(" else B.SND_CNT_2 end as SND_CNT_2,");
		sbSQL.append(" case when B.SND_AMT_2 is null then 0");									//本訖付金額-委外
		sbSQL.append(" else B.SND_AMT_2 end as SND_AMT_2,");
		sbSQL.append(" case when B.ACC_AMT_2 is null then 0");									//借差(-)及貸差(+)-委外
		sbSQL.append(" else B.ACC_AMT_2 end as ACC_AMT_2,");
		sbSQL.append(" case when B.RCV_CNT_3 is null then 0");									//托管
		sbSQL.append(" else B.RCV_CNT_3 end as RCV_CNT_3,");
		sbSQL.append(" case when B.RCV_AMT_3 is null then 0");
		sbSQL.append(" else B.RCV_AMT_3 end as RCV_AMT_3,");
		sbSQL.append(" case when B.SND_CNT_3 is null then 0");
		sbSQL.append(" else B.SND_CNT_3 end as SND_CNT_3,");
		sbSQL.append(" case when B.SND_AMT_3 is null then 0");
		sbSQL.append(" else B.SND_AMT_3 end as SND_AMT_3,");
		sbSQL.append(" case when B.ACC_AMT_3 is null then 0");
		sbSQL.append(" else B.ACC_AMT_3 end as ACC_AMT_3,");
		// If the credit parts (the _L columns) sum to more than 0, they are shown; otherwise the
		// debit parts (the _R columns) are shown. Example: L parts 0, 0, 0 and R parts 80, 40, 0
		// give DEF_AMT 120. With no D row every term is null, so the test is not true and the else
		// branch also gives null.
		sbSQL.append(" case when (D.ACC_AMT_1_L + D.ACC_AMT_2_L + D.ACC_AMT_3_L) > 0");  		//借差(-)及貸差(+)-本行、委外、托管加總
		sbSQL.append(" then (D.ACC_AMT_1_L + D.ACC_AMT_2_L + D.ACC_AMT_3_L)"); 
		sbSQL.append(" else (D.ACC_AMT_1_R + D.ACC_AMT_2_R + D.ACC_AMT_3_R)");
		sbSQL.append(" end as DEF_AMT,");
		sbSQL.append(" case when S.RCV_CNT_SUM is null then 0");								//收本金合計
		sbSQL.append(" else S.RCV_CNT_SUM end as RCV_CNT_SUM,");
		sbSQL.append(" case when S.RCV_AMT_SUM is null then 0");								//收金額合計
		sbSQL.append(" else S.RCV_AMT_SUM end as RCV_AMT_SUM,");
		sbSQL.append(" case when S.SND_CNT_SUM is null then 0");								//付本金合計
		sbSQL.append(" else S.SND_CNT_SUM end as SND_CNT_SUM,");
		sbSQL.append(" case when S.SND_AMT_SUM is null then 0");								//付金額合計
		sbSQL.append(" else S.SND_AMT_SUM end as SND_AMT_SUM,");
		sbSQL.append(" case when S.ACC_AMT_SUM is null then 0");								//借差(-)及貸差(+)合計
		sbSQL.append(" else S.ACC_AMT_SUM end as ACC_AMT_SUM");
		sbSQL.append(" from FinalTxList F left join BgbkAttrList B");							//（左值）完全外聯接(右值)Join 依托管、委外加總
		sbSQL.append(" on F.TCH_GP = B.TCH_GP left join DefAmtList D");							//left join (借方集中保管帳款借差合計)計算
		sbSQL.append(" on F.TCH_GP = D.TCH_GP left join SumList S");							//left join 本期發生額總合計
		sbSQL.append(" on F.TCH_GP = S.TCH_GP");
		// Every line has a left unit, so L_BGBK_ID is never null here, and lines within a group
		// come out in SERNO order.
		sbSQL.append(" order by F.TCH_GP, F.L_BGBK_ID");										//依據tch_gp,交易參加單位排序
		// The configured directory is prefixed directly, and no separator is added between it and
		// the file name.
		jsfile = ConfigureManager.getString(filePath)+"RCE.CH_051XX.jasper";					//jasper路徑與檔案名稱
		// The finished SQL text, the template path and the caller's map are all handed to the
		// report engine in one call.
		ReportUtil.executeReport(DBconfig, sbSQL.toString(), jsfile, map);
	}
	
	/**
	 * 交易資料於本訖淨額清算資料檔內選出
	 * 			RTN_TYPE在RCE_TYPE設定代號有ACC_CODE=1
	 * 			BGBK_ATTR不能等於2或3
	 * 			依據 所選擇的ACC_GP代號選出
	 * 			依據 所選擇的TCH_GP代號選出
	 * @return
	 */
	private String getTxList() {
		// All rows of one TX_DATE are summed per TCH_GP and unit; only units whose BGBK_ATTR is
		// not 2 or 3 are kept.
		StringBuilder builder = new StringBuilder();
		builder.append(" select R1.TCH_GP, R2.TCH_NAME, R.BGBK_ID, BG.BGBK_NAME, BG.BGBK_ATTR,");		//本訖結算資料
		builder.append(" sum(R.RCV_CNT) as RCV_CNT,");													//本期收本金
		builder.append(" sum(R.RCV_AMT) as RCV_AMT,");													//本期收金額
		builder.append(" sum(R.SND_CNT) as SND_CNT,");													//本期付本金
		builder.append(" sum(R.SND_AMT) as SND_AMT,");													//本期付金額
		// ACC_AMT is paid minus received. Example: SND_AMT 300 and RCV_AMT 1000 give -700, a debit
		// difference.
		builder.append(" sum(R.SND_AMT - R.RCV_AMT) as ACC_AMT");										//借差(-)、貸差(+)
		builder.append(" from RCE_ACC R left join BgBkList BG");
		// The comma mixes an explicit join with old-style joins, so R1 and R2 are constrained only
		// by the WHERE conditions below.
		builder.append(" on R.BGBK_ID = BG.BGBK_ID, RCE_TCH R1, RCE_TCH R2");
		// If "date" is missing, escapeSql returns null and string concatenation writes the text
		// null between the quotes.
		builder.append(" where R.TX_DATE = '"+escapeSql(map.get("date"))+"'");							//交易日期，餵會日期
		builder.append(" and R.TCH_ID = R1.TCH_ID");
		// The type list is inlined as a subquery, so the RCE_TYPE setup is read at query time.
		builder.append(" and R.RTN_TYPE in ("+getRceType()+")");
		// A row with no match in BgBkList has a null BGBK_ATTR, and NOT IN on null is not true, so
		// such rows are dropped here.
		builder.append(" and BG.BGBK_ATTR not in ('2', '3')");											//非托管、委外
		// The ACC_GP and TCH_GP filters are added only when the key is present; otherwise every
		// group is included.
		if(!StringTK.isNull(map.get("accgp"))){
			builder.append(" and R.ACC_GP = '"+escapeSql(map.get("accgp"))+"'");
		}
		if(!StringTK.isNull(map.get("tchid"))){
			builder.append(" and R1.TCH_GP = '"+escapeSql(map.get("tchid"))+"'");
		}
		// R2 is the RCE_TCH row whose TCH_ID equals the group code, and it supplies TCH_NAME for
		// the group.
		builder.append(" and R1.TCH_GP = R2.TCH_ID");
		builder.append(" group by R1.TCH_GP, R2.TCH_NAME, R.BGBK_ID, BG.BGBK_NAME, BG.BGBK_ATTR");
		return builder.toString();
	}
	
	/**
	 * TxList結果再依照BGBK_ID 小於 、相等(含自己)，TCH_GP相等加註順序號碼方便後續分出左右值
	 * @return
	 */
	private String getTxListBySerNo() {
		StringBuilder builder = new StringBuilder();
		// SERNO counts the rows in the same TCH_GP whose BGBK_ID is less than or equal to this
		// row's. Example: IDs A, B, C, D, E give 1 to 5, if the IDs within a group are distinct.
		builder.append(" select (select count(*) from TxList T1");
		builder.append(" where (T1.BGBK_ID <= T2.BGBK_ID)");
		builder.append(" and T1.TCH_GP = T2.TCH_GP) as SERNO, T2.*");
		builder.append(" from TxList T2");
		return builder.toString();
	}
	
	/**
	 * 取奇數，左值資料
	 * @return
	 */
	private String getLeftTxList() {
		StringBuilder builder = new StringBuilder();
		// Odd SERNO rows go to the left column. In the A to E example these are A, C and E.
		builder.append(" select TBS.* from TxListBySerNo TBS where MOD(TBS.SERNO, 2) > 0");
		return builder.toString();
	}
	
	/**
	 * LeftTxList結果再依照BGBK_ID 小於 、相等(含自己)，TCH_GP相等加註順序號碼方便後續分出左右值
	 * @return
	 */
	private String getLeftTxListBySerNo() {
		StringBuilder builder = new StringBuilder();
		// The left rows are renumbered 1, 2, 3 (A, C, E) so they can be matched by position with
		// the right rows.
		builder.append(" select (select count(*) from LeftTxList L1");	
		builder.append(" where (L1.BGBK_ID <= L2.BGBK_ID) and L1.TCH_GP = L2.TCH_GP) as SERNO,");
		builder.append(" L2.TCH_GP, L2.TCH_NAME, L2.BGBK_ID, L2.BGBK_NAME,"); 
		builder.append(" L2.RCV_CNT, L2.RCV_AMT, L2.SND_CNT, L2.SND_AMT, L2.ACC_AMT");
		builder.append(" from LeftTxList L2");
		return builder.toString();
	}
	
	/**
	 * 取偶數，右值資料
	 * @return
	 */
	private String getRightTxList() {
		StringBuilder builder = new StringBuilder();
		// Even SERNO rows go to the right column. In the A to E example these are B and D.
		builder.append(" select TBS.* from TxListBySerNo TBS where MOD(TBS.SERNO, 2) = 0");
		return builder.toString();
	}
	
	/**
	 * RightTxList結果再依照BGBK_ID 小於 、相等(含自己)，TCH_GP相等加註順序號碼方便後續分出左右值
	 * @return
	 */
	private String getRightTxListBySerNo() {
		StringBuilder builder = new StringBuilder();
		// The right rows are renumbered 1, 2 (B, D) with the same counting rule as the left rows.
		builder.append(" select (select count(*) from RightTxList R1");
		builder.append(" where (R1.BGBK_ID <= R2.BGBK_ID) and R1.TCH_GP = R2.TCH_GP) as SERNO,");
		builder.append(" R2.TCH_GP, R2.TCH_NAME, R2.BGBK_ID, R2.BGBK_NAME, "); 
		builder.append(" R2.RCV_CNT, R2.RCV_AMT, R2.SND_CNT, R2.SND_AMT, R2.ACC_AMT");
		builder.append(" from RightTxList R2"); 
		return builder.toString();
	}
	
	/**
	 * （左值）完全外聯接(右值)Join SERNO與TCH_GP結果
	 * @return
	 */
	private String getFinalTxList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select L.TCH_GP, L.TCH_NAME, L.BGBK_ID as L_BGBK_ID, L.BGBK_NAME as L_BGBK_NAME,");
		builder.append(" L.RCV_CNT as L_RCV_CNT, L.RCV_AMT as L_RCV_AMT, L.SND_CNT as L_SND_CNT,");
		builder.append(" L.SND_AMT as L_SND_AMT, L.ACC_AMT as L_ACC_AMT,"); 
		builder.append(" R.BGBK_ID as R_BGBK_ID, R.BGBK_NAME as R_BGBK_NAME,"); 
		builder.append(" R.RCV_CNT as R_RCV_CNT, R.RCV_AMT as R_RCV_AMT, R.SND_CNT as R_SND_CNT,"); 
		builder.append(" R.SND_AMT as R_SND_AMT, R.ACC_AMT as R_ACC_AMT"); 
		// Rows are paired by position within a group: (A,B), (C,D), (E,null). The left side has
		// ceil(n/2) rows and the right side floor(n/2), so every right row finds a left partner.
		builder.append(" from LeftTxListBySerNo L full outer join RightTxListBySerNo R"); 
		builder.append(" on (L.SERNO = R.SERNO) and (L.TCH_GP = R.TCH_GP)");
		return builder.toString();
	}
	
	/**
	 * 委外 = 2
	 * 托管 = 3
	 * @return TCH_GP
	 * 		   RCV_CNT_2		委外本計收本
	 * 		   RCV_AMT_2		委外本計收金額
	 * 		   SND_CNT_2 		委外本計付本
	 * 		   SND_AMT_2 		委外本計付金額
	 * 		   ACC_AMT_2 		委外本計借差(-)、貸差(+)
	 * 		   RCV_CNT_3 		托管本計收本
	 * 		   RCV_AMT_3 		托管本計收金額
	 * 		   SND_CNT_3 		托管本計付本
	 * 		   SND_AMT_3 		托管本計付金額
	 * 		   ACC_AMT_3 		托管本計借差(-)、貸差(+)
	 */
	private String getBgbkAttrList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select RT.TCH_GP,");
		// Unlike TxList, this block reads all attributes, and each column sums only the rows whose
		// attribute is 2 or 3 and adds 0 for the rest.
		builder.append(" sum(case when BG.BGBK_ATTR = '2' then R.RCV_CNT");							//委外、本計收本
		builder.append(" else 0 end) as RCV_CNT_2,");
		builder.append(" sum(case when BG.BGBK_ATTR = '2' then R.RCV_AMT");				 			//委外、本計收金額
		builder.append(" else 0 end) as RCV_AMT_2,"); 
		builder.append(" sum(case when BG.BGBK_ATTR = '2' then R.SND_CNT"); 						//委外、本計付本 
		builder.append(" else 0 end) as SND_CNT_2,"); 
		builder.append(" sum(case when BG.BGBK_ATTR = '2' then R.SND_AMT");							//委外、本計付金額
		builder.append(" else 0 end) as SND_AMT_2,"); 
		builder.append(" sum(case when BG.BGBK_ATTR = '2' then (R.SND_AMT - R.RCV_AMT)");			//委外、本計計借差(-)、貸差(+)
		builder.append(" else 0 end) as ACC_AMT_2,"); 
		builder.append(" sum(case when BG.BGBK_ATTR = '3' then R.RCV_CNT");							//托管、本計收本
		builder.append(" else 0 end) as RCV_CNT_3,"); 
		builder.append(" sum(case when BG.BGBK_ATTR = '3' then R.RCV_AMT");							//托管、本計收金額
		builder.append(" else 0 end) as RCV_AMT_3,"); 
		builder.append(" sum(case when BG.BGBK_ATTR = '3' then R.SND_CNT");							//托管、本計付本
		builder.append(" else 0 end) as SND_CNT_3,"); 
		builder.append(" sum(case when BG.BGBK_ATTR = '3' then R.SND_AMT");							//托管、本計付金額
		builder.append(" else 0 end) as SND_AMT_3,"); 
		builder.append(" sum(case when BG.BGBK_ATTR = '3' then (R.SND_AMT - R.RCV_AMT)");			//托管、本計計借差(-)、貸差(+)
		builder.append(" else 0 end) as ACC_AMT_3"); 
		builder.append(" from RCE_ACC R left join BgBkList BG"); 
		// An unmatched BGBK_ID gives a null BGBK_ATTR, which fails both CASE tests and adds 0 to
		// every column.
		builder.append(" on R.BGBK_ID = BG.BGBK_ID, RCE_TCH RT"); 
		builder.append(" where R.TX_DATE = '"+escapeSql(map.get("date"))+"'");							//交易日期,餵會日期
		builder.append(" and R.RTN_TYPE in ("+getRceType()+")");
		builder.append(" and R.TCH_ID = RT.TCH_ID");
		if(!StringTK.isNull(map.get("accgp"))){
			builder.append(" and R.ACC_GP = '"+escapeSql(map.get("accgp"))+"'");
		}
		if(!StringTK.isNull(map.get("tchid"))){
			builder.append(" and RT.TCH_GP = '"+escapeSql(map.get("tchid"))+"'");
		}
		// The result has one row per TCH_GP, which keeps the left joins in print() from
		// multiplying lines.
		builder.append(" group by RT.TCH_GP");
		return builder.toString();
	}
	
	/**
	 * 取借方集中保管帳款本行、委外、托管之正值與負值合計
	 * @return
	 * TCH_GP(集中保管代收業務參加單位代號)
	 * ACC_AMT_1_L	本行貸差(+)合計
	 * ACC_AMT_1_R	本行借差(-)合計
	 * ACC_AMT_2_L	委外貸差(+)合計
	 * ACC_AMT_2_R	委外借差(-)合計
	 * ACC_AMT_3_L	托管貸差(+)合計
	 * ACC_AMT_3_R	托管借差(-)合計
	 */
	private String getDefAmtList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select T.TCH_GP,");
		// The ACC_AMT values of attribute-1 rows are split by sign. Example: 200, -50 and -30 give
		// ACC_AMT_1_L 200 and ACC_AMT_1_R 80.
		builder.append(" sum(case when T.ACC_AMT > 0 then T.ACC_AMT else 0");
		builder.append(" end) as ACC_AMT_1_L,");
		builder.append(" sum(case when T.ACC_AMT < 0 then (0 - T.ACC_AMT) else 0");
		builder.append(" end) as ACC_AMT_1_R,");
		// B has one row per TCH_GP, so these columns are taken as they are rather than summed.
		// Example: ACC_AMT_2 of -40 gives 2_L 0 and 2_R 40.
		builder.append(" case when B.ACC_AMT_2 > 0 then B.ACC_AMT_2 else 0");
		builder.append(" end as ACC_AMT_2_L,");
		builder.append(" case when B.ACC_AMT_2 < 0 then (0 - B.ACC_AMT_2) else 0");
		builder.append(" end as ACC_AMT_2_R,");
		builder.append(" case when B.ACC_AMT_3 > 0 then B.ACC_AMT_3 else 0");
		builder.append(" end as ACC_AMT_3_L,");
		builder.append(" case when B.ACC_AMT_3 < 0 then (0 - B.ACC_AMT_3) else 0");
		builder.append(" end as ACC_AMT_3_R");
		builder.append(" from TxList T left join BgbkAttrList B");
		builder.append(" on T.TCH_GP = B.TCH_GP");
		// The B columns must be listed in the group by because they appear outside an aggregate;
		// they do not split groups, since each TCH_GP has one value.
		builder.append(" group by T.TCH_GP,B.ACC_AMT_2, B.ACC_AMT_3");
		return builder.toString();
	}
	
	/**
	 * 依據TX_DATE、RTN_TYPE、BGBK_ID、ACC_GP整理，依TCH_GP加總
	 * @return
	 * RCV_CNT_SUM 收本計合計
	 * RCV_AMT_SUM 收金額合計
	 * SND_CNT_SUM 付本計合計
	 * SND_AMT_SUM 付金額合計
	 * ACC_AMT_SUM 借差(-)、貸差(+)合計
	 */
	private String getSumList() {
		StringBuilder builder = new StringBuilder();
		builder.append(" select RT.TCH_GP,");
		builder.append(" sum(R.RCV_CNT) as RCV_CNT_SUM,");
		builder.append(" sum(R.RCV_AMT) as RCV_AMT_SUM,"); 
		builder.append(" sum(R.SND_CNT) as SND_CNT_SUM,"); 
		builder.append(" sum(R.SND_AMT) as SND_AMT_SUM,"); 
		builder.append(" sum(R.SND_AMT - R.RCV_AMT) as ACC_AMT_SUM"); 
		// Inner joins are used here, so rows without a BgBkList match are left out of the grand
		// totals, while units of every attribute are counted.
		builder.append(" from RCE_ACC R, BgBkList BG, RCE_TCH RT"); 
		builder.append(" where R.TX_DATE = '"+escapeSql(map.get("date"))+"'");
		builder.append(" and R.BGBK_ID = BG.BGBK_ID");
		builder.append(" and R.TCH_ID = RT.TCH_ID");
		builder.append(" and R.RTN_TYPE in ("+getRceType()+")");
		if(!StringTK.isNull(map.get("accgp"))){
			builder.append(" and R.ACC_GP = '"+escapeSql(map.get("accgp"))+"'");
		}
		if(!StringTK.isNull(map.get("tchid"))){
			builder.append(" and RT.TCH_GP = '"+escapeSql(map.get("tchid"))+"'");
		}
		builder.append(" group by RT.TCH_GP");
		return builder.toString();
	}
	
	/**
	 * 取RCE_TYPE設定檔中ACC_CODE='1'之RTN_TYPE
	 * @return
	 */
	private String getRceType() {
		// This returns SQL text that the callers place inside IN (...), not a list of values.
		return "select RTN_TYPE from RCE_TYPE where ACC_CODE = '1'";
	}
	
	/**
	 * 將字串中的單引號跳脫，供組入SQL字串常值使用
	 * @param value
	 * @return
	 */
	private String escapeSql(String value) {
		// Each single quote is doubled so the value stays inside its quoted SQL literal. Example:
		// a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}
}
