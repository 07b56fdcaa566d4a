package com.minevel.codetrans.common.helper;

import com.ibm.achr.common.apconstant.SubAPBase;
import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

/**
 * 通用 Helper 共用工具 <br>
 * Helper 說明:<br>
 * Helper 大至可分為兩部分, Helper 視窗與 Helper Button<br>
 * 將兩者緊密結合, Constructor 宣告時 將 Helper 視窗所用到之各相關資訊依序帶入<br>
 */
public class DefaultHelper {

  /**
   * Copied into the dialog only when it is created. Later registrations do not reach an existing
   * dialog.
   */
  private Map<String, JTextComponent> _callback = new HashMap<String, JTextComponent>();

  private String _sql = null;
  protected String[] _colNames = null;
  private Map<String, String> _colNameMap = null;

  protected SubAPBase _subAP = null;
  protected String _title = null;
  private Map<Integer, Integer> _colWidths = new HashMap<Integer, Integer>();
  /**
   * Created lazily on the first button click and reused afterwards.
   */
  protected CommonHelperDialog _helperDialog = null;
  protected JButton _helperButton = null;

  private Dimension _dialogSize = null;

  private boolean _isAlwaysReQuery = true;
  private boolean _isDirty = false;

  private IHelperPreActionListener _preActionListener = null;

  /**
   * 參數:<br>
   * _colNames: 全部之欄位代號, 內容包括一次性顯示欄位與回存欄位<br>
   * _title: Helper 視窗之標題<br>
   * 
   */
  public DefaultHelper(String title, String[] colNames) {
    this._title = title;
    this._colNames = colNames;
  }

  /**
   * 宣告查詢 sql 語法<br>
   * 以下列範例為例:<br>
   * StringBuffer sql = new StringBuffer();<br>
   * sql.append(" SELECT BRNO, BRNAME ");<br>
   * sql.append(" FROM SOURCETEXT.BANK ");<br>
   * sql.append(" ORDER BY 1 ");<br>
   * registerSQL(sql.toString());<br>
   * 
   * @param sql
   *          查詢語法
   */
  public void registerSQL(String sql) {
    // Forwarded to an existing dialog but only used at its next query. With setQueryMode(false)
    // that next query also needs setDirty.
    this._sql = sql;
    if (_helperDialog != null) {
      _helperDialog.registerSQL(_sql);
    }
  }

  /**
   * 聯結 Helper 視窗欄位代號與視窗呈現名稱之間 mapping
   * 
   * @param colNameMap
   */
  public void setColNameMapping(Map<String, String> colNameMap) {
    // Like the callbacks, this map is read only when the dialog is created.
    this._colNameMap = colNameMap;
  }

  /**
   * 註冊按 Helper 時欲回寫至相關 component 欄位代號
   * 
   * @param callbackField
   *          欄位代號
   * @param component
   *          帶入相關 component 物件參考
   */
  public void registerCallback(String callbackField, JTextComponent component) {
    _callback.put(callbackField, component);
  }

  /**
   * 設定指定欄位的寬度
   * 
   * @param colIndex
   *          欲設定之欄位, 以第一為順序
   * @param minWidth
   *          欲設定之欄位寬度
   */
  public void setColumnWidth(int colIndex, int minWidth) {
    // Indexes are zero-based in the query's column order. They are reapplied after every query.
    _colWidths.put(colIndex, minWidth);
  }

  /**
   * 指定 Helper Button, 將顯示 Helper 相關訊息
   * 
   * @param component
   */
  public void setHelperButton(JButton component) {
    // 取得 component 中 ActionListsnerlist, 並移除將指定 ActionListener
    this._helperButton = component;
    JButton button = component;

    // All existing listeners are removed, so the button afterwards only runs this helper.
    ActionListener[] listeners = button.getActionListeners();
    for (ActionListener listener : listeners) {
      button.removeActionListener(listener);
    }

    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // 當執行 ActionPerform 時, 是否執行特殊事件, 預設為顯示 helper 訊息
        if (_preActionListener != null && !_preActionListener.doPreAction()) {
          return;
        } else {
          getHelperDialog();
          if (_helperDialog != null) {

            if (_isAlwaysReQuery || _isDirty) {
              _helperDialog.doQuery();

              // A query can install a new table model, which replaces the columns, so the widths
              // must be set again.
              Iterator<Integer> iterator = _colWidths.keySet().iterator();
              while (iterator.hasNext()) {
                int colIndex = iterator.next().intValue();
                _helperDialog.setColumnWidth(colIndex, _colWidths
                    .get(colIndex).intValue());
              }

              _isDirty = false;
            }
            _helperDialog.setVisible(true);
          }
        }
      }
    });

  }

  public static JButton createHelperButton() {
    return SwingUtils.newButton("...");
  }

  /**
   * Needs setHelperButton first, because the owner window is taken from the button. Callbacks, the
   * name map and the SQL are passed in before the first query. Widths are applied after it. The
   * dialog is sized before being centred, so centring uses the final size.
   */
  private CommonHelperDialog getHelperDialog() {
    if (_helperDialog == null) {
      Window owner = SwingUtils.getParentWindow(_helperButton);
      CommonHelperDialog helperDialog = newHelperDialog(owner);

      Iterator<String> iterator = _callback.keySet().iterator();
      while (iterator.hasNext()) {
        String callbackField = iterator.next();
        helperDialog.registerCallback(callbackField, _callback
            .get(callbackField));
      }

      helperDialog.setColNameMapping(_colNameMap);
      helperDialog.registerSQL(_sql);
      helperDialog.doQuery();

      Iterator<Integer> widthIterator = _colWidths.keySet().iterator();
      while (widthIterator.hasNext()) {
        int colIndex = widthIterator.next().intValue();
        helperDialog.setColumnWidth(colIndex, _colWidths
            .get(colIndex).intValue());
      }

      if (_dialogSize != null) {
        helperDialog.setSize(_dialogSize);
      }

      helperDialog.setLocationRelativeTo(owner);

      _helperDialog = helperDialog;
    }
    return _helperDialog;
  }

  protected void setDialogSize(Dimension size) {
    this._dialogSize = size;
  }

  /**
   * Helper 視窗查詢訊息的模式, 當指定 true, 則點擊 Helper Button 時, 將動態執行 SQL 抓取資質呈現 <br>
   * 
   * @param enabled
   *          true 為每次皆動態執行 SQL 抓取資料; false: 只有當 Dirty 資料時才动態執行 SQL 抓取資料,
   *          因此第一次點擊 Helper Button 或是修改過查詢條件後再點选 Helper Button 時將執行動態 SQL 抓取資料
   */
  public void setQueryMode(boolean enabled) {
    this._isAlwaysReQuery = enabled;
  }

  protected CommonHelperDialog newHelperDialog(Window owner) {
    CommonHelperDialog helperDialog = null;
    // A JDialog owner uses the Dialog constructor. Any other owner is cast to Frame, so it must be
    // a Frame or null.
    if (owner instanceof JDialog) {
      helperDialog = new CommonHelperDialog((JDialog) owner, _subAP, _title,
          _colNames);
    } else if (owner instanceof Frame) {
      helperDialog = new CommonHelperDialog((Frame) owner, _subAP, _title,
          _colNames);
    } else {
      helperDialog = new CommonHelperDialog((Frame) owner, _subAP, _title,
          _colNames);
    }
    return helperDialog;
  }

  /**
   * 當指定 setQueryMode(false) 時, 當 form 中之查詢條件變動時須呼叫此方法, 已提示 DefaultHelper 當點擊 Helper
   * Button 時, 自動重新運用查詢條件動態執行 SQL
   */
  protected void setDirty() {
    // Only matters with setQueryMode(false): the next click re-runs the query and clears the flag.
    this._isDirty = true;
  }

  /**
   * 設定 Helper Button 所鄰結時, 點擊 Button 是欲執行之 Listener, 當 return type 為 true, 則為一般動作:
   * 開啟 Helper 視窗, 當 return type 為 false, 則中止動作, 不顯示 Helper 視窗
   * 
   * @param listener
   */
  public void setHelperPreActionListener(IHelperPreActionListener listener) {
    this._preActionListener = listener;
  }

  public void removeHelperPreActionListener() {
    this._preActionListener = null;
  }
}
