/*
 * Keeps one status record per bank id in a process-wide map and turns events into commands on
 * those records. getInstance must run first, since it creates the instance and the map together.
 * Each update method writes its fields and then refreshes the record's last-modified stamp, so
 * readers comparing stamps see the change. Ids with no registered record are ignored.
 */
package com.ibm.achr.status;

import com.ibm.achr.common.primitive.NullTK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 狀態物件管理員
 * 
 * 
 */
public class StatusObjectManager {
    private static StatusObjectManager _singleton = null;

    /**
     * Static and shared by all callers; it is created only inside getInstance.
     */
    private static Map<String, AbstractStatus> _statusMap = null;

    private StatusObjectManager() {

    }

    /**
     * 取得本類別實體
     * @return
     */
    public static StatusObjectManager getInstance() {

        if (NullTK.isNull(_singleton)) {
            _singleton = new StatusObjectManager();
            _statusMap = new HashMap<String, AbstractStatus>();
        }

        return _singleton;
    }

    /**
     * 新增狀態集合
     * @param st
     */
    public void addStatusObject(AbstractStatus st) {
        String bankId = st.getBankId();
        // A later record with the same bank id replaces the earlier one.
        _statusMap.put(bankId, st);
    }

    /**
     * 取得指定分行代碼之狀態集合物件
     * @param bankId
     * @return
     */
    public AbstractStatus getStatusObject(String bankId) {
        return _statusMap.get(bankId);
    }

    /**
     * 設定動作指令
     * @param bankId
     * @param command
     */
    public void setCommand(String bankId, int command) {
        AbstractStatus st = _statusMap.get(bankId);

        if (!NullTK.isNull(st)) {
            st.setCommand(command);
            // The stamp is refreshed even when the command value is unchanged, so repeating the
            // same command still counts as a new change.
            st.changeLastModified();
        }

    }

    /**
     * 設定全部分行動作指令
     * @param command
     */
    public void setCommandAll(int command) {
        Set keys = _statusMap.keySet();
        Iterator it = keys.iterator();
        // The initial value is only a placeholder; each loop pass overwrites it before use.
        String bankId = "-1";

        while (it.hasNext()) {
            bankId = (String) it.next();
            setCommand(bankId, command);
        }

    }

    /**
     * 設定指定分行Key out動作指令
     * @param bankId
     */
    public void forceLogout(String bankId) {
        setCommand(bankId, StatusCommands.FORCE_LOGOUT_OCCURS);
    }

    /**
     * 設定全部分行Key out動作指令
     */
    public void forceLogoutAll() {
        setCommandAll(StatusCommands.FORCE_LOGOUT_OCCURS);
    }

    /**
     * 設定全部分行主機狀態異動指令
     * @param serverStatus
     */
    public void serverStatusChanged(String serverStatus) {
        Set keys = _statusMap.keySet();
        Iterator it = keys.iterator();
        String bankId = "-1";
        AbstractStatus st = null;

        // Unlike setCommandAll, this also stores the given server status on every record before
        // stamping it.
        while (it.hasNext()) {
            bankId = (String) it.next();
            st = _statusMap.get(bankId);

            if (!NullTK.isNull(st)) {
                st.setCommand(StatusCommands.SERVER_STATUS_CHANGED);
                st.setServerStatus(serverStatus);
                st.changeLastModified();
            }

        }

    }

    /**
     * 設定資料同步異動
     * @param bankId
     */
    public void dataSyncChanged(String bankId) {
        setCommand(bankId, StatusCommands.DATA_SYNC_CHANGED);
    }

    /**
     * 設定全部分行資料同步異動
     */
    public void dataSyncChangedAll() {
        setCommandAll(StatusCommands.DATA_SYNC_CHANGED);
    }

    /**
     * 設定匯入資料異動
     * @param bankId
     * @param totalCount
     * @param currentCount
     */
    public void dataImportChanged(String bankId, long totalCount, long currentCount) {
        AbstractStatus st = _statusMap.get(bankId);

        if (!NullTK.isNull(st)) {
            // Counts are stored before the command and stamp, so a record marked
            // DATA_IMPORT_CHANGED already carries its new progress, for example total 200 and
            // current 50.
            st.setTotalImportCount(totalCount);
            st.setCurrentImportCount(currentCount);

            st.setCommand(StatusCommands.DATA_IMPORT_CHANGED);
            st.changeLastModified();
        }

    }

}
