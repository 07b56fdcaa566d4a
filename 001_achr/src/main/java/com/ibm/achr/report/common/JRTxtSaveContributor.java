package com.ibm.achr.report.common;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.view.JRSaveContributor;

/**
 * Saves the viewed report as a plain text file through Jasper's text exporter.
 * TchJRViewer loads it by name through getInstance().
 */
public class JRTxtSaveContributor extends JRSaveContributor {

    private static final String EXTENSION_TXT = ".txt";

    private static final JRTxtSaveContributor INSTANCE = new JRTxtSaveContributor();

    public static JRTxtSaveContributor getInstance() {
        return INSTANCE;
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(EXTENSION_TXT);
    }

    public String getDescription() {
        return "TXT (*" + EXTENSION_TXT + ")";
    }

    public void save(JasperPrint jasperPrint, File file) throws JRException {
        if (!file.getName().toLowerCase().endsWith(EXTENSION_TXT)) {
            file = new File(file.getAbsolutePath() + EXTENSION_TXT);
        }
        JRTextExporter exporter = new JRTextExporter();
        exporter.setParameter(JRTextExporterParameter.JASPER_PRINT, jasperPrint);
        exporter.setParameter(JRTextExporterParameter.OUTPUT_FILE_NAME, file.getAbsolutePath());
        // A character 5 px wide gives every field of the report designs room for its whole value; a line
        // 11 px high gives every line of text, down to the 12 px lines of a wrapped MsgDialog row, a line of its own.
        exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, new Integer(5));
        exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, new Integer(11));
        exporter.exportReport();
    }
}
