/*
 * Holds the shared fonts, pixel sizes, option-pane icons and splitter divider width that the
 * widget factories in this package apply, so widgets built through them share one look. Every
 * value is a static constant created once when the class loads. Fonts are all the logical
 * SansSerif family and differ only in style and point size.
 */
package com.ibm.achr.swing.widgets;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.UIManager;

public class SwingStyle
{
    // ------------------------------------------------------------------------
    // Font Styles
    // ------------------------------------------------------------------------

    public static final Font FONT_BORDER_TITLE     = new Font( "SansSerif", Font.PLAIN, 12 );
    /**
     * Same size as the label, button and field fonts (13) would be too small for headings, so view
     * titles use 17, with a bold variant for the subject.
     */
    public static final Font FONT_VIEW_TITLE       = new Font( "SansSerif", Font.PLAIN, 17 );
    public static final Font FONT_VIEW_SUBJECT     = new Font( "SansSerif", Font.BOLD, 17 );
    public static final Font FONT_LABEL            = new Font( "SansSerif", Font.PLAIN, 13 );
    public static final Font FONT_LABEL_BOLD       = new Font( "SansSerif", Font.BOLD, 13 );
    public static final Font FONT_BTN              = new Font( "SansSerif", Font.PLAIN, 13 );
    public static final Font FONT_BTN_BOLD         = new Font( "SansSerif", Font.BOLD, 13 );
    public static final Font FONT_TAB              = new Font( "SansSerif", Font.BOLD, 13 );
    public static final Font FONT_FIELD            = new Font( "SansSerif", Font.PLAIN, 13 );
    public static final Font FONT_MENU             = new Font( "SansSerif", Font.PLAIN, 14 );
    public static final Font FONT_MENU_ITEM        = new Font( "SansSerif", Font.PLAIN, 14 );
    public static final Font FONT_DIALOG           = new Font( "SansSerif", Font.PLAIN, 13 );
    public static final Font FONT_DIALOG_BOLD      = new Font( "SansSerif", Font.BOLD, 13 );
    /**
     * At 10 points this is the smallest font here and the only one below the 13-point body size.
     */
    public static final Font FONT_TINY             = new Font( "SansSerif", Font.PLAIN, 10 );
    /**
     * SwingUtils derives table row height from this size: 18 + 2 gives 20-pixel rows in newTable
     * and newSortableTable.
     */
    public static final Font FONT_LIST_ITEM        = new Font( "SansSerif", Font.PLAIN, 18 );

    // ------------------------------------------------------------------------
    // Dimension Styles
    // ------------------------------------------------------------------------

    public static final Dimension DIM_LIST_ITEM_PFR_SIZE        = new Dimension( 200, 22 );
    /**
     * Each Dimension is width by height in pixels; this one and the combo-box sizes share the
     * 25-pixel height used by text buttons and fields.
     */
    public static final Dimension DIM_CHECKBOX_PFR_SIZE         = new Dimension( 200, 25 );
    public static final Dimension DIM_COMBOBOX_MIN_SIZE         = new Dimension( 200, 25 );
    /**
     * With DIM_COMBOBOX_MIN_SIZE this lets a combo box stretch from 200 to 400 pixels wide while
     * its height stays 25.
     */
    public static final Dimension DIM_COMBOBOX_MAX_SIZE         = new Dimension( 400, 25 );
    /**
     * Square 36 by 36 so an icon-only button keeps one shape whatever its icon.
     */
    public static final Dimension DIM_ICON_BUTTON_PER_SIZE      = new Dimension( 36,  36 );
    public static final Dimension DIM_TEXT_BUTTON_PER_SIZE      = new Dimension( 75,  25 );
    public static final Dimension DIM_TOOLBAR_PER_SIZE          = new Dimension( 50,  26 );
    public static final Dimension DIM_TEXT_FILED_PER_SIZE       = new Dimension( 100, 25 );
    public static final Dimension DIM_SELECTOR_BUTTON_PFR_SIZE  = new Dimension( 130, 50 );

    // ------------------------------------------------------------------------
    // Icon Styles
    // ------------------------------------------------------------------------

    public static final Icon ICON_QUESTION     = UIManager.getIcon( "OptionPane.questionIcon" );
    /**
     * The icons are read from UIManager once at class load, so they come from the look and feel
     * installed at that moment, and any entry is null if that key is missing.
     */
    public static final Icon ICON_INFORMATION  = UIManager.getIcon( "OptionPane.informationIcon" );
    public static final Icon ICON_WARNING      = UIManager.getIcon( "OptionPane.warningIcon" );
    public static final Icon ICON_ERROR        = UIManager.getIcon( "OptionPane.errorIcon" );

    // ------------------------------------------------------------------------
    // Size of splitter divider
    // ------------------------------------------------------------------------

    public static final int SPLITTER_DIVIDER_SIZE = 10;
}
