/*
 * Embeds a JasperReports viewer panel whose toolbar replaces the stock save and reload buttons
 * with PDF, XLS and TXT export buttons, each shown only when its flag is set. Each button opens a
 * save dialog offering one save contributor, loaded by class name through its static getInstance
 * method. On approval that contributor writes the file. The exception is XLS with empty-space
 * removal enabled, which is written directly through JRTchXlsExporter, using the separate XLS
 * print when setJasperPrint_XLS supplied one. The report name seeds the dialog's default file
 * name.
 */
package com.ibm.achr.report.common;

import com.ibm.achr.swing.widgets.SwingUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.util.JRClassLoader;
import net.sf.jasperreports.view.JRSaveContributor;
import net.sf.jasperreports.view.JRViewer;
import net.sf.jasperreports.view.save.JRPrintSaveContributor;

/**
 * This is the viewer UI component. It can be embedded within a larger
 * application, or it can be launched from outside.
 */
public class TchJRViewer extends JRViewer {
    private static final long serialVersionUID = -2698208734846453892L;
    /**
     * Resolved by name only when a button is clicked, so a class that cannot be loaded shows up
     * then, as an empty contributor list.
     */
    private final String PDF_CONTRIBUTORS =
            "net.sf.jasperreports.view.save.JRPdfSaveContributor";
    private final String XLS_CONTRIBUTORS =
            "com.ibm.achr.report.common.JRTchXlsSaveContributor";
    private final String TXT_CONTRIBUTORS =
            "com.ibm.achr.report.common.JRTxtSaveContributor";
    private String reportName = null;
    /**
     * Holds the contributors loaded for the most recent dialog; save searches this list when the
     * chosen filter is not a contributor.
     */
    private List saveContributors = new ArrayList();
    private JButton btnPdf = null;
    private JButton btnXls = null;
    private JButton btnTxt = null;
    /**
     * Next toolbar position; buttons are inserted from position 0, so enabled buttons appear
     * first, in PDF, XLS, TXT order.
     */
    private int index = 0;
    private JasperPrint jasperPrint = null;

    /**
     * Optional print used only by the direct XLS export; null means the displayed print is
     * exported.
     */
    private JasperPrint jasperPrint_XLS = null;
    private boolean exportXLS_REMOVE_EMPTY_SPACE = false;
    private boolean isPortRait = false;

    /**
     * Replaces the default save and reload buttons with PDF, XLS and TXT export buttons.
     */
    public TchJRViewer(JasperPrint jasperPrint, String reportName, boolean isPdf, boolean isXls, boolean exportXLS_REMOVE_EMPTY_SPACE, boolean isPortRait, boolean isTxt) throws JRException {
        super(jasperPrint);

        this.jasperPrint = jasperPrint;
        this.reportName = reportName;
        this.exportXLS_REMOVE_EMPTY_SPACE = exportXLS_REMOVE_EMPTY_SPACE;
        this.isPortRait = isPortRait;

        // btnSave, btnReload and tlbToolBar are inherited JRViewer fields, already built by the
        // super constructor.
        this.tlbToolBar.remove(btnSave);
        this.tlbToolBar.remove(btnReload);

        this.initSaveContributors();

        btnPdf = new JButton();
        btnXls = new JButton();
        btnTxt = new JButton();

        btnPdf.setIcon(SwingUtils.getImageIcon("res/icons/pdf.gif"));
        btnPdf.setToolTipText("PDF");
        btnPdf.setMargin(new Insets(2, 2, 2, 2));
        btnPdf.setPreferredSize(new Dimension(23, 23));
        btnPdf.setMaximumSize(new Dimension(23, 23));
        btnPdf.setMinimumSize(new Dimension(23, 23));
        btnPdf.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TchJRViewer.this.btnPdfActionPerformed(e);
            }
        });

        // Buttons are always created but added only when enabled; with isPdf false and isXls true,
        // XLS lands at position 0.
        if (isPdf) {
            this.tlbToolBar.add(btnPdf, index++);
        }

        btnXls.setIcon(SwingUtils.getImageIcon("res/icons/xls.gif"));
        btnXls.setToolTipText("XLS");
        btnXls.setMargin(new Insets(2, 2, 2, 2));
        btnXls.setPreferredSize(new Dimension(23, 23));
        btnXls.setMaximumSize(new Dimension(23, 23));
        btnXls.setMinimumSize(new Dimension(23, 23));
        btnXls.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TchJRViewer.this.btnXlsActionPerformed(e);
            }
        });

        if (isXls) {
            this.tlbToolBar.add(btnXls, index++);
        }

        btnTxt.setIcon(SwingUtils.getImageIcon("res/icons/csv.gif"));
        btnTxt.setToolTipText("TXT");
        btnTxt.setMargin(new Insets(2, 2, 2, 2));
        btnTxt.setPreferredSize(new Dimension(23, 23));
        btnTxt.setMaximumSize(new Dimension(23, 23));
        btnTxt.setMinimumSize(new Dimension(23, 23));
        btnTxt.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TchJRViewer.this.btnTxtActionPerformed(e);
            }
        });

        if (isTxt) {
            this.tlbToolBar.add(btnTxt, index++);
        }

        // Example: with PDF and TXT enabled they sit at 0 and 1 and the separator at 2; with none
        // enabled no separator is added.
        if (index != 0) {
            this.tlbToolBar.add(pnlSep01, index);
        }
        btnFitPage.setSelected(true);
    }

    private void btnPdfActionPerformed(ActionEvent evt) {
        this.showJFileChooser(PDF_CONTRIBUTORS);
    }

    private void btnXlsActionPerformed(ActionEvent evt) {
        this.showJFileChooser(XLS_CONTRIBUTORS);
    }

    private void btnTxtActionPerformed(ActionEvent evt) {
        this.showJFileChooser(TXT_CONTRIBUTORS);
    }

    /**
     * @param saveContributorsClass
     */
    private void showJFileChooser(String saveContributorsClass) {
        // The accept-all filter is disabled so the only choice is the contributor's filter, which
        // is what getFileFilter returns on approval.
        JFileChooser jfChooser = new JFileChooser();
        jfChooser.setMultiSelectionEnabled(false);
        jfChooser.setAcceptAllFileFilterUsed(false);
        // The default file name is the report name, with no extension.
        jfChooser.setSelectedFile(new File(reportName));
        jfChooser.setLocale(getLocale());
        jfChooser.updateUI();
        saveContributors = this.getSaveContributors(saveContributorsClass);
        jfChooser.addChoosableFileFilter((JRSaveContributor) saveContributors.get(0));
        if (saveContributors.size() > 0) {
            jfChooser.setFileFilter((JRSaveContributor) saveContributors.get(0));
        }
        int retValue = jfChooser.showSaveDialog(this);
        if (retValue == JFileChooser.APPROVE_OPTION) {
            FileFilter fileFilter = jfChooser.getFileFilter();
            File file = jfChooser.getSelectedFile();
            // Only the XLS button with empty-space removal enabled bypasses the contributor;
            // ".xls" is appended to the chosen path, so "MIS_0103" becomes "MIS_0103.xls".
            if (exportXLS_REMOVE_EMPTY_SPACE && XLS_CONTRIBUTORS.equals(saveContributorsClass)) {
                this.exporterXLS(new File(file + ".xls"));
            } else {
                this.save(fileFilter, file);
            }
        }
    }

    /**
     * @param fileFilter
     * @param file
     */
    private void save(FileFilter fileFilter, File file) {
        JRSaveContributor contributor = null;
        // The chooser's filter is normally the contributor itself; for any other filter, each
        // loaded contributor is asked whether it accepts the file.
        if (fileFilter instanceof JRSaveContributor) {
            contributor = (JRSaveContributor) fileFilter;
        } else {
            for (int i = 0; contributor == null && i < saveContributors.size();
                    ++i)
            {
                contributor = (JRSaveContributor) saveContributors.get(i);
                if (!contributor.accept(file)) {
                    contributor = null;
                }
            }

            if (contributor == null)
            {
                // The last resort writes the report in the JasperReports print format.
                contributor = new JRPrintSaveContributor();
            }
        }

        try {
            // Writes the displayed print; the separate XLS print is used only by exporterXLS.
            contributor.save(jasperPrint, file);
        } catch (JRException ex) {
        	ex.printStackTrace();
            JOptionPane.showMessageDialog(this, getBundleString("error.saving"));
        }
    }
    
    /**
     * @return the save contributor created from the given class, or an empty list if it cannot be loaded
     */
    private List getSaveContributors(String saveContributorsClass) {
        // Each call builds a fresh list holding at most one contributor.
        List list = new ArrayList();
        try {
            Class clazz = JRClassLoader.loadClassForName(saveContributorsClass);
            // A null parameter-type array looks up the no-argument getInstance, and invoking it
            // with a null target requires it to be static.
            Method method = clazz.getMethod("getInstance", (Class[]) null);
            list.add((JRSaveContributor) method.invoke(null, (Object[]) null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @param destFile
     */
    private void exporterXLS(File destFile) {
        // 檢查是否有重覆的檔案
        // 如果有則詢問使用者是否覆蓋
        if (destFile.exists()) {
            // 0 is JOptionPane.OK_OPTION; Cancel or closing the dialog returns without writing.
            if (0 != JOptionPane.showConfirmDialog(
                    null,
                    MessageFormat.format(ResourceBundle.getBundle("net/sf/jasperreports/view/viewer").getString("file.exists"), new Object[] { destFile.getName() }),
                    ResourceBundle.getBundle("net/sf/jasperreports/view/viewer").getString("save"),
                    JOptionPane.OK_CANCEL_OPTION))
            {
                return;
            }
        }
        //--------------------------------------------------------- 檔名重覆判斷
        JRTchXlsExporter exporter = new JRTchXlsExporter(this.isPortRait);
        // JRTchXlsExporter sets the sheet margins and, when isPortRait is false, A4 paper plus
        // landscape for landscape reports.
        if (jasperPrint_XLS != null) {
            exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint_XLS);
        } else {
            exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
        }

        // Appending an empty string turns the File into its path text.
        exporter.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME, destFile + "");
        exporter.setParameter(//   false:將全部報表資料拉在同一sheet上  true：分頁編號的sheet
                JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
        // Cell type detection writes numbers as numeric cells, and the two removal options drop
        // the empty rows and columns between cells.
        exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
        exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
        exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, Boolean.TRUE);
        exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_COLUMNS, Boolean.TRUE);
        try {
            exporter.exportReport();
        } catch (JRException e) {
        	e.printStackTrace();
            JOptionPane.showMessageDialog(this, getBundleString("error.saving"));
        }
    }

    /**
     * @param jasperPrint_XLS the jasperPrint_XLS to set
     */
    public void setJasperPrint_XLS(JasperPrint jasperPrint_XLS) {
        // Called by TchJasperViewer right after construction, before the window is shown.
        this.jasperPrint_XLS = jasperPrint_XLS;
    }
}
