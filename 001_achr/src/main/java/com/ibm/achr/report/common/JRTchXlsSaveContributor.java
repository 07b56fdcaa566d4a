package com.ibm.achr.report.common;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.view.JRSaveContributor;

/**
 * Saves the viewed report as an XLS file through JRTchXlsExporter, all pages on one sheet.
 * TchJRViewer loads it by name through getInstance().
 */
public class JRTchXlsSaveContributor extends JRSaveContributor {

    private static final String EXTENSION_XLS = ".xls";

    private static final JRTchXlsSaveContributor INSTANCE = new JRTchXlsSaveContributor();

    public static JRTchXlsSaveContributor getInstance() {
        return INSTANCE;
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(EXTENSION_XLS);
    }

    public String getDescription() {
        return "XLS (*" + EXTENSION_XLS + ")";
    }

    public void save(JasperPrint jasperPrint, File file) throws JRException {
        if (!file.getName().toLowerCase().endsWith(EXTENSION_XLS)) {
            file = new File(file.getAbsolutePath() + EXTENSION_XLS);
        }
        // Not portrait-only: the exporter sets A4 paper and turns landscape on for landscape reports.
        JRTchXlsExporter exporter = new JRTchXlsExporter(false);
        exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRXlsExporterParameter.OUTPUT_FILE_NAME, file.getAbsolutePath());
        exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
        exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, Boolean.TRUE);
        exporter.exportReport();
    }
}
