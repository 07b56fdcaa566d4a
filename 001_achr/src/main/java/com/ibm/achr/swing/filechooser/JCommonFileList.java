/*
 * A panel listing the visible files of one folder in a sortable table with a check column, name,
 * modified time and size, plus a hidden column holding the File itself. setDirectory lists the
 * folder, applies the optional suffix filter and replaces the table's Rowset. getSelectedFiles
 * reads the File back from each checked row. A select-all box sets or clears the check on every
 * loaded row.
 */
package com.ibm.achr.swing.filechooser;

import com.ibm.achr.swing.rowset.RowData;
import com.ibm.achr.swing.rowset.RowMeta;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.tablesort.SortableJTable;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FilenameFilter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class JCommonFileList extends JPanel{

    private static final long serialVersionUID = 5503771941492662338L;
    private File _dir = null;
    private SortableJTable m_fileList = null;
    private JCheckBox m_pickAllFile = null;
    private JLabel m_dirPath = null;
    private String _filter = null;
    /**
     * getSelectedFiles relies on this order: the check is at index 0 and the File at index 4. Only
     * the File column is hidden, by its __FILE__ name.
     */
    private RowMeta meta = new RowMeta(5, new String[]{"", "名稱", "時間", "大小", "__FILE__"}, new Class[]{Boolean.class, String.class, Timestamp.class, Long.class, File.class});
    
    public JCommonFileList() {
        super();
        initialize();
        initEventAction();
    }

    /**
     * The check, time and size columns are fixed at 20, 150 and 120 pixels. The name column starts
     * at 220 and can shrink no lower than 150.
     */
    private void setColumnWidth(){
        
        TableColumn colCheck = this.m_fileList.getColumnModel().getColumn(0);
        TableColumn colName = this.m_fileList.getColumnModel().getColumn(1);
        TableColumn colTime = this.m_fileList.getColumnModel().getColumn(2);
        TableColumn colSize = this.m_fileList.getColumnModel().getColumn(3);
        
        colCheck.setMinWidth(20);
        colCheck.setMaxWidth(20);
        colCheck.setPreferredWidth(20);
        colName.setMinWidth(150);
        colName.setPreferredWidth(220);
        colTime.setMinWidth(150);
        colTime.setMaxWidth(150);
        colTime.setPreferredWidth(150);
        colSize.setMinWidth(120);
        colSize.setMaxWidth(120);
        colSize.setPreferredWidth(120);
        colCheck.setResizable(false);
        colTime.setResizable(false);
        colSize.setResizable(false);
    }
    
    /**
     * Applies only to rows loaded now; rows from a later load start unchecked.
     */
    private void setSelectAll(boolean f){
        TableModel tm = this.m_fileList.getModel();
        for(int i = 0;i<tm.getRowCount();i++)
            tm.setValueAt(f, i, 0);
    }
    
    private void initialize(){
        this.setLayout(new BorderLayout(5, 5));
        Rowset rs = new Rowset(meta);
        FileListTableModel dm = new FileListTableModel(rs);
        // The File column stays in the model for getSelectedFiles but is not displayed.
        dm.setColumnInvisible("__FILE__");
        this.m_fileList = new SortableJTable(dm);
        this.m_fileList.getTableHeader().setReorderingAllowed(false);
        this.m_fileList.setAutoscrolls(true);
        // With auto-resize off, the fixed widths hold and the table scrolls sideways instead of
        // squeezing columns.
        this.m_fileList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        
        setColumnWidth();
        
        this.m_dirPath = new JLabel("  ");
        this.m_pickAllFile = new JCheckBox();
        this.m_pickAllFile.setText("選擇全部檔案");
        
        JPanel panelDir = new JPanel(new BorderLayout(5, 5));
        
        JScrollPane jsp = new JScrollPane();
        jsp.setViewportView(m_fileList);
        
        JPanel panelAll = new JPanel(new BorderLayout(5, 5));
        panelAll.add(m_pickAllFile, BorderLayout.WEST);
        this.add(m_dirPath, BorderLayout.NORTH);
        this.add(jsp, BorderLayout.CENTER);
        this.add(panelAll, BorderLayout.SOUTH);
    }
    
    public void setDirectory(File f){
        
        if(f != null && ! f.isDirectory()){
        }
        
        this._dir = f;
        
        File[] filelist = null;
        if(this._filter != null){
            // A name matches if its uppercase form ends with any semicolon-separated part of the
            // already uppercased filter. With .txt;.csv, a.Csv matches.
            filelist = _dir.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    boolean chk = false;
                    String[] filters = JCommonFileList.this._filter.split(";");
                    for(int i =0;i<filters.length;i++){
                        if(name.toUpperCase().endsWith(filters[i])){
                            chk = true;
                            break;
                        }
                    }
                    return chk;
                }
            });
        }else
            filelist = _dir.listFiles(); 
       
        // listFiles returns null for an unreadable folder, which becomes an empty table.
        if(filelist == null)
            filelist = new File[0];
        int cols = this.meta.getColumnCount();
        Rowset rs = new Rowset(meta);
        for(int i = 0;i<filelist.length;i++){
            File file = filelist[i];
            // Folders are left to the tree, and hidden files are never listed.
            if(file.isDirectory() || file.isHidden())
                continue;

            // Values go in the column order of meta, with each check starting false.
            RowData rd = new RowData(cols);
            rd.add(new Boolean(false));
            rd.add(file.getName());
            rd.add(new Timestamp(file.lastModified()));
            rd.add(file.length());
            rd.add(file);
            rs.addRow(rd);
        }
        
        this.m_fileList.resetData(rs);
        // Widths are set again after the new data is loaded.
        this.setColumnWidth();
        
        m_dirPath.setText(_dir.getAbsolutePath());
    }
    
    private void initEventAction(){
        this.m_pickAllFile.addItemListener(new ItemListener(){

            public void itemStateChanged(ItemEvent e) {
                if(m_pickAllFile.isSelected())
                    setSelectAll(true);
                else
                    setSelectAll(false);
            }
            
        });
    }

    public List<File> getSelectedFiles(){
        List<File> selFiles = new ArrayList<File>();
        
        TableModel tm = this.m_fileList.getModel();
        for(int i = 0;i<tm.getRowCount();i++){
            // The check column always holds a Boolean, set here or by setSelectAll.
            if(((Boolean)tm.getValueAt(i, 0)).booleanValue())
                selFiles.add((File)tm.getValueAt(i, 4));
        }
        
        return selFiles;
    }
    
    public File getParentDirectory(){
        return this._dir;
    }

    public void setDirPathVisible(boolean visible){
        this.m_dirPath.setVisible(visible);
    }
    
    public void setPickAllVisible(boolean visible){
        this.m_pickAllFile.setVisible(visible);
    }
    
    public void registerFilenameFilter(String filter){
        // Uppercased once here, so each comparison in setDirectory is case-insensitive.
        this._filter = filter.toUpperCase();
    }
}
