/*
 * Draws tooltip text over several rows, splitting it at line breaks. getPreferredSize splits the
 * tip text into lines, stores them in m_sStrs and sizes the tip from the widest line and the line
 * count. paint then draws those stored lines, so it relies on getPreferredSize having run for the
 * current text. Six pixels of width and four of height are added around the text.
 */
package com.ibm.achr.swing.widgets;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalToolTipUI;

/**
 * 物件說明: 多行提示工具
 */
@SuppressWarnings("serial")
public class MultiLineToolTipUI extends MetalToolTipUI {
    
	/**
	 * Lines from the last getPreferredSize call; null when the tip text had no lines, in which
	 * case paint fills only the background.
	 */
	private String m_sStrs[];
    /**
     * Width in pixels of the widest line from the last measurement, without padding.
     */
    private int m_iMaxWidth = 0;

    public void paint(Graphics graphics, JComponent component) {
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(graphics.getFont());
        Dimension size = component.getSize();
        graphics.setColor(component.getBackground());
        graphics.fillRect(0, 0, size.width, size.height);
        graphics.setColor(component.getForeground());
        if (m_sStrs != null) {
            // The baseline of line i sits (i + 1) font heights down: with a height of 15 the lines
            // land at y = 15, 30, 45. An x of 3 is half the 6 pixels of width padding.
            for (int i = 0; i < m_sStrs.length; i++)
                graphics.drawString(m_sStrs[i], 3, (i + 1)
                        * fontMetrics.getHeight());
        }
    }

    public Dimension getPreferredSize(JComponent component) {
        FontMetrics fontMetrics = Toolkit.getDefaultToolkit()
                .getFontMetrics(component.getFont());
        String tipText = ((JToolTip) component).getTipText();
        if (tipText == null) {
            tipText = "";
        }
        // readLine splits on \n, \r or \r\n and drops the terminator, so "a\nb" gives two lines
        // and an empty string gives none.
        BufferedReader reader = new BufferedReader(new StringReader(tipText));
        int maxWidth = 0;
        Vector lines = new Vector();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int lineWidth = SwingUtilities.computeStringWidth(fontMetrics, line);
                maxWidth = (maxWidth < lineWidth) ? lineWidth : maxWidth;
                lines.addElement(line);
            }
        } catch (IOException e) {
        }
        int lineCount = lines.size();
        // With no lines, one line of height is still reserved so the tip never gets a zero height.
        if (lineCount < 1) {
            m_sStrs = null;
            lineCount = 1;
        } else {
            m_sStrs = new String[lineCount];
            int index = 0;
            for (Enumeration enumeration = lines.elements(); enumeration
                    .hasMoreElements(); index++)
                m_sStrs[index] = ((String) enumeration.nextElement());
        }
        int height = fontMetrics.getHeight() * lineCount;
        m_iMaxWidth = maxWidth;
        // For a widest line of 100 px and two lines of height 15, the result is 106 by 34.
        return new Dimension(maxWidth + 6, height + 4);
    }
}
