/*
 * Builds the subsystem's main window: a left-hand outlook bar of function buttons and, to its
 * right, a title card area above a body card area, both keyed by the same card id. Menu entries
 * come from MainAppCtl.functionObj() as tabs of function tables. Buttons whose entry has a Target
 * are recorded in _funcMap and call showCard with their FID. showCard deactivates the current
 * card, asks before leaving an unsaved add or edit, drops old cards for the requested id, creates
 * the Target panel by reflection and shows its title and body together. The init card, built once
 * from the application image, is never removed.
 */
package com.minevel.codetrans.view;

import com.ibm.achr.common.primitive.ClassTK;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.widgets.BaseFrame;
import com.ibm.achr.swing.widgets.BasePanel;
import com.ibm.achr.swing.widgets.CardPanel;
import com.ibm.achr.swing.widgets.IFunctionActive;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.l2fprod.common.swing.JOutlookBar;
import com.l2fprod.common.swing.PercentLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;

/**
 * @Description : 子系統主視窗
 */
public class MainAppFrm extends BaseFrame {

    /**
     * 初始卡片代號
     */
    private static final String INIT_CARD_ID = "init";
    /**
     * 左邊功能選單
     */
    private JOutlookBar _toolbar = null;
    /**
     * 抬頭卡片區
     */
    private CardPanel _titleCardPanel = null;
    /**
     * 內容卡片區
     */
    private CardPanel _bodyCardPanel = null;


    /**
     * 作業HashTable
     */
    private Map<String, Hashtable> _funcMap = new Hashtable<>();

    /**
     * Constructor
     */
    public MainAppFrm() {
        // A failure in jbInit is printed and rethrown, so no partly built frame is returned.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalStateException(ex);
        }
    }

    /**
     * 子系統初始化程序
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {

        // 視窗資料
        setTitle( MainAppCtl.getMainApTitle() + "　版次："+ MainAppCtl.getMainApVersion());
        setIconImage(SwingUtils.getImage("res/icons/subap.png"));
        setSize(new Dimension(1024, 728));
        setPreferredSize(this.getSize());
        setScreenCenter();
        addResizeListener();
        // 內容卡片區
        initCardPanel();

        // 功能列
        initToolbarPanel();

        // Both card panels and _toolbar are created by the two calls above, so those calls must
        // stay before the layout code that places them.
        JPanel jpMenu = new JPanel();
        jpMenu.setLayout(new BorderLayout());
        jpMenu.add(_titleCardPanel, BorderLayout.NORTH);
        jpMenu.add(_bodyCardPanel, BorderLayout.CENTER);

        // The toolbar goes on the left, with a 1-pixel divider that starts 160 pixels in;
        // continuous layout is on, so both sides redraw while the divider is dragged.
        JSplitPane jspMenu = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, _toolbar, jpMenu);
        jspMenu.setDividerSize(1);
        jspMenu.setDividerLocation(160);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jspMenu);
        // Shows the init card registered by initCardPanel; because the id is INIT_CARD_ID,
        // showCard removes nothing and skips the _funcMap lookup.
        showCard(INIT_CARD_ID);
    }

    /**
     * 卡片面板初始化設置
     */
    private void initCardPanel() throws Exception {

        String title = "";
        String banner = "";
        _titleCardPanel = new CardPanel();
        _bodyCardPanel = new CardPanel();

        title = MainAppCtl.getMainApTitle();
        banner = MainAppCtl.getMainApBanner();

        JPanel jpBoday = new JPanel();
        jpBoday.setLayout(new BorderLayout());
        jpBoday.setBackground(Color.WHITE);

        // A blank image path leaves the label empty, so the init body is a plain white panel.
        String imagePath = MainAppCtl.getMainApImage();
        JLabel jlbBody = new JLabel();
        if (!StringTK.isBlank(imagePath)) {
            jlbBody.setIcon(SwingUtils.getImageIcon(imagePath));
            jlbBody.setVerticalAlignment(SwingConstants.CENTER);
            jlbBody.setHorizontalAlignment(SwingConstants.CENTER);
        }
        jlbBody.setBackground(Color.WHITE);
        jpBoday.add(jlbBody, BorderLayout.CENTER);
        // init card
        addCardFunc(INIT_CARD_ID, title, banner, jpBoday);
    }

    /**
     * 功能列表初始化
     */
    private void initToolbarPanel() throws Exception {

        // _toolbar is assigned before the loop because getGroupPanel builds each tab's scroll pane
        // through it.
        _toolbar = new JOutlookBar();
        //MainAppCtl.functionObj()：取得目錄內容
        Map mFunctionMap = MainAppCtl.functionObj();
        // Each key becomes one tab, in the map's key iteration order, and its value must be a Map
        // of function entries.
        Object fKeys[] = mFunctionMap.keySet().toArray();
        for (int i = 0; i < fKeys.length; i++) {
            String _key = fKeys[i].toString();
            Map _funcLs = (Map) mFunctionMap.get(_key);
            _toolbar.addTab(_key, getGroupPanel(_funcLs));
        }
    }

    /**
     * 根據不同類別功能群設定區段面板
     *
     * @param funcLs 功能群內容
     */
    private JScrollPane getGroupPanel(Map funcLs) throws Exception {

        JPanel jpFuncLs = new JPanel();
        // Buttons are stacked top to bottom with no gap, and the panel is non-opaque so whatever
        // lies beneath it shows through.
        PercentLayout layout = new PercentLayout(PercentLayout.VERTICAL, 0);
        jpFuncLs.setLayout(layout);
        jpFuncLs.setOpaque(false);
        Object fKeys[] = funcLs.keySet().toArray();
        for (int y = 0; y < fKeys.length; y++) {
            // Each entry value is cast to Hashtable, so any other Map type fails here with
            // ClassCastException.
            Hashtable funcObj = (Hashtable) funcLs.get(fKeys[y].toString());
            JButton jbtnFunc = getButton(funcObj);
            jpFuncLs.add(jbtnFunc);
        }
        // make JScrollPane
        return _toolbar.makeScrollPane(jpFuncLs);
    }

    /**
     * 放置功能鈕
     *
     * @param funcObj 功能設定
     * @return 功能鈕
     */
    private JButton getButton(Hashtable funcObj) throws Exception {

        // A missing key yields null; a null title or tooltip just leaves that text empty.
        final String fid = (String) funcObj.get("FID");
        String title = (String) funcObj.get("Title");
        String icon = (String) funcObj.get("Icon");
        String tip = (String) funcObj.get("Tooltip");
        String target = (String) funcObj.get("Target");
        // button
        JButton jbtn = new JButton(title);
        jbtn.setName(fid);
        jbtn.setToolTipText(tip);
        jbtn.setHorizontalTextPosition(SwingConstants.CENTER);
        jbtn.setVerticalTextPosition(SwingConstants.BOTTOM);
        if (!StringTK.isBlank(icon)) {
            jbtn.setIcon(SwingUtils.getImageIcon(icon));
        }
        // The button look comes from the class named under the UIManager key OutlookButtonUI,
        // created by reflection; any lookup or creation failure propagates out of getButton and
        // aborts the frame's construction.
        jbtn.setUI((ButtonUI) Class.forName((String) UIManager.get("OutlookButtonUI")).newInstance());
        boolean enable = true;
        jbtn.setEnabled(enable);
        // Only entries with a non-blank Target are stored in _funcMap and made clickable; the
        // others still show as buttons but do nothing. A later entry with the same FID replaces an
        // earlier one, and the FID must be non-null here because Hashtable rejects null keys.
        if (enable && !StringTK.isBlank(target)) {
            _funcMap.put(fid, funcObj);
            jbtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Exceptions are only printed here, while showCard itself reports its own
                        // failures in an error dialog.
                        showCard(fid);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        return jbtn;
    }

    /**
     * 顯示指定卡片並啟動功能
     *
     * @param id 卡片代號
     * @param target 功能面板
     */
    private void showTargetPanel(String id, JPanel target) throws Exception {

        // Both areas switch to the same id so title and body stay paired, and only then is the
        // panel told it is active.
        _titleCardPanel.showCard(id);
        _bodyCardPanel.showCard(id);
        if (target instanceof IFunctionActive) {
            ((IFunctionActive) target).functionActivated();
        }
    }

    /**
     * 加入抬頭卡片
     *
     * @param fid 卡片代號
     * @param title 標題
     * @param iconPath 圖示路徑
     */
    private void addTitle(String fid, String title, String iconPath) {

        JButton jbtn = new JButton();
        // With no banner path the title text is shown instead, and the same icon is used for the
        // disabled state so the inert banner is not drawn greyed out.
        if (!StringTK.isBlank(iconPath)) {
            ImageIcon icon = SwingUtils.getImageIcon(iconPath);
            jbtn.setIcon(icon);
            jbtn.setDisabledIcon(icon);
        } else {
            jbtn.setText(title);
        }
        jbtn.setEnabled(false);
        jbtn.setPreferredSize(new Dimension(736, 64));
        _titleCardPanel.add(fid, jbtn);
    }

    /**
     * 加入內容卡片
     *
     * @param fid 卡片代號
     * @param body 內容面板
     */
    private void addBody(String fid, JPanel body) {
        _bodyCardPanel.add(fid, body);
    }

    /**
     * 加入抬頭與內容卡片
     *
     * @param fid 卡片代號
     * @param title 標題
     * @param banner 抬頭圖示路徑
     * @param target 功能面板
     */
    private void addCardFunc(String fid, String title, String banner, JPanel target) {

        // A BasePanel receives this frame as its parent before it is added to either card area.
        if (target instanceof BasePanel) {
            ((BasePanel) target).setParentFrame(this);
        }
        addTitle(fid, title, banner);
        addBody(fid, target);
    }

    /**
     * 切換至指定功能卡片
     *
     * @param id 卡片代號
     */
    public void showCard(String id) {

        try {
            Component currentCard = _bodyCardPanel.getCurrentCard();
            // This block handles the card being left and is skipped when no card is current.
            if (!NullTK.isNull(currentCard)) {
                if(currentCard instanceof AbstractDataManager) {
                    DataManageConsole.Mode tmpMode = ((AbstractDataManager) currentCard).getMode();
                    // Only ADD and EDIT modes ask for confirmation; other modes switch without
                    // asking.
                    if(tmpMode.equals(DataManageConsole.Mode.MODE_ADD) || tmpMode.equals(DataManageConsole.Mode.MODE_EDIT)) {
                        int mdnRtn = MsgDialog.showConfirmMsg(this, "您尚未完成本次異動作業，確定要放棄而執行其他功能嗎 ?");
                        if(mdnRtn == 2) {
                            //目前狀態為編輯又尚未儲存時，要選其他功能則不繼續執行
                            return;
                        }
                    }
                }
                if (currentCard instanceof IFunctionActive) {
                    ((IFunctionActive) currentCard).functionDeactivated();
                }
                // Cards stored under the requested id, not the current one, are dropped so that a
                // fresh Target instance is built below. For example, clicking the button of the
                // function already shown deactivates it, removes its cards and shows a new
                // instance. The init card is kept.
                if (!StringTK.equals(id, INIT_CARD_ID)) {
                    _titleCardPanel.removeCard(id);
                    _bodyCardPanel.removeCard(id);
                }
            }
            // Busy is always cleared by the finally block, including on the early returns below.
            setBusy(true);
            Component body = _bodyCardPanel.getCard(id);
            if (StringTK.equals(id, INIT_CARD_ID)) {
                showTargetPanel(id, (JPanel) body);
                return;
            }

            Hashtable funcObj = _funcMap.get(id);
            // An id with no recorded entry returns without showing anything new, even though the
            // current card has already been deactivated.
            if (NullTK.isNull(funcObj)) {
                return;
            }
            String title = (String) funcObj.get("Title");
            // The title card uses the entry's Banner path, not its Icon, so an entry without a
            // Banner gets a text title.
            String banner = (String) funcObj.get("Banner");
            String target_name = (String) funcObj.get("Target");
            // The Target class is created with its no-argument constructor; a class that cannot be
            // found or created raises an exception that the catch shows in an error dialog.
            Object target = ClassTK.forName(target_name).newInstance();
            // A Target that is not a JPanel is not added, and the cast in the next call fails and
            // is reported in the same way.
            if (target instanceof JPanel) {
                addCardFunc(id, title, banner, (JPanel) target);
            }
            showTargetPanel(id, (JPanel) target);
        } catch (Exception ex) {
            MsgDialog.showErrorMsg(this, ex.getMessage());
        } finally {
            setBusy(false);
        }
    }

    /**
     * 顯示/關閉事件處理
     *
     * @param pEvno 發生的事件
     */
    protected void processWindowEvent(WindowEvent pEvno) {
        if (pEvno.getID() == WindowEvent.WINDOW_CLOSING) {
            int optReturn = MsgDialog.showConfirmMsg(this, "確定要離開本系統 ?");
            // Only a result of 0 closes the window and exits the JVM; otherwise the closing event
            // is consumed and the window stays open.
            if (optReturn == 0) {
                super.processWindowEvent(pEvno);
                System.exit(0);
            }
        } else {
            super.processWindowEvent(pEvno);
        }
    }
}
