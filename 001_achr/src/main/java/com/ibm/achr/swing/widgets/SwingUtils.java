/*
 * Builds preconfigured Swing components, so callers get widgets that already carry the fonts and
 * sizes in SwingStyle. Each factory creates a new component, styles it and returns it, and the
 * overloads that take no model or selected icon delegate with null, which leaves the component's
 * default. Images and icons loaded from class-path resources go through two static caches keyed by
 * resource path, which are the only shared state. The rest are stateless helpers that clamp a
 * preferred size, walk up to the owning window, center a window, and build file and directory
 * choosers. No call order is required between them.
 */
package com.ibm.achr.swing.widgets;

import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.swing.widgets.table.BaseTable;
import com.ibm.achr.swing.widgets.table.SortableTable;
import com.ibm.achr.swing.widgets.tree.BaseTree;
import com.ibm.achr.swing.widgets.tree.ListTree;
import com.ibm.achr.swing.widgets.tree.TreeTable;
import com.ibm.achr.swing.widgets.tree.TreeTableModel;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

public class SwingUtils
{
    // ------------------------------------------------------------------------
    // def: private variables
    // ------------------------------------------------------------------------

    private static Map _map = new HashMap();

    /**
     * Separate from _map because the same path can be cached both as an Image and as an ImageIcon.
     * One shared map would hand back the wrong type and fail the cast.
     */
    private static Map _iconMap = new HashMap();

    // ------------------------------------------------------------------------
    // def: JFrame related
    // ------------------------------------------------------------------------

    public static JFrame newFrame( String title )
    {
        // Only the title and layout are set. The caller adds content, then sizes and shows the
        // frame.
        final JFrame frame = new JFrame();
        frame.setTitle( title );
        frame.setLayout( new BorderLayout() );
        return frame;
    }

    // ------------------------------------------------------------------------
    // def: label related
    // ------------------------------------------------------------------------

    public static Border newTitledBorder( String title )
    {
        // Nests three layers from outside in: a 3-pixel empty margin, an etched line with the
        // title at its top left in FONT_BORDER_TITLE and black, and 5 pixels of padding between
        // that line and the content.
        return new CompoundBorder(
            new EmptyBorder( 3, 3, 3, 3 ),
            new CompoundBorder(
                new TitledBorder( new EtchedBorder(),
                                  title,
                                  TitledBorder.LEFT,
                                  TitledBorder.TOP,
                                  SwingStyle.FONT_BORDER_TITLE, Color.black ),
                new EmptyBorder( 5, 5, 5, 5 ) ) );
    }

    public static JLabel newLabel( String text )
    {
        final JLabel label = new JLabel( text );
        label.setFont( SwingStyle.FONT_LABEL );
        return label;
    }

    public static JLabel newRightAlignedLabel( String text )
    {
        // Goes through newLabel so the font matches, and changes only the alignment. Text hugs the
        // right edge when the label is wider than its text.
        final JLabel label = newLabel( text );
        label.setHorizontalAlignment( SwingConstants.RIGHT );
        return label;
    }

    public static JLabel newBoldLabel( String text )
    {
        final JLabel label = new JLabel( text );
        label.setFont( SwingStyle.FONT_LABEL_BOLD );
        return label;
    }

    /**
     * Built directly rather than through newBoldLabel, so a font change in one of these must be
     * repeated in the other.
     */
    public static JLabel newRightAlignedBoldLabel( String text )
    {
        final JLabel label = new JLabel( text );
        label.setFont( SwingStyle.FONT_LABEL_BOLD );
        label.setHorizontalAlignment( SwingConstants.RIGHT );
        return label;
    }

    public static JLabel newIconLabel( Image image )
    {
        // The font only matters if text is set on the label later; the image is wrapped as an
        // ImageIcon.
        final JLabel label = new JLabel( new ImageIcon( image ) );
        label.setFont( SwingStyle.FONT_LABEL );
        return label;
    }

    public static JLabel newIconLabel( Icon icon )
    {
        final JLabel label = new JLabel( icon );
        label.setFont( SwingStyle.FONT_LABEL );
        return label;
    }

    public static JLabel newIconLabel( String icon )
    {
        // Goes through the getImageIcon cache, so repeated labels for one path share one
        // ImageIcon. A path that cannot be loaded yields a label with no icon.
        return newIconLabel( getImageIcon( icon ) );
    }

    // ------------------------------------------------------------------------
    // def: button related
    // ------------------------------------------------------------------------

    public static JButton newButton( String text )
    {
        // The preferred size is fixed at 75 by 25 whatever the text length, with only 2 pixels of
        // side margin. Disabling request-focus means a mouse click does not pull focus from the
        // component that has it.
        final JButton button = new JButton( text );
        button.setFont( SwingStyle.FONT_BTN_BOLD );
        button.setAlignmentY(Component.CENTER_ALIGNMENT );
        button.setMargin( new Insets( 0, 2, 0, 2 ) );
        button.setRequestFocusEnabled( false );
        button.setPreferredSize( SwingStyle.DIM_TEXT_BUTTON_PER_SIZE );
        return button;
    }

    public static JButton newButton( Action action )
    {
        // The Action supplies the text, icon, enabled state and listener; the styling matches the
        // text overload.
        final JButton button = new JButton( action );
        button.setFont( SwingStyle.FONT_BTN_BOLD );
        button.setAlignmentY(Component.CENTER_ALIGNMENT );
        button.setMargin( new Insets( 0, 2, 0, 2 ) );
        button.setRequestFocusEnabled( false );
        button.setPreferredSize( SwingStyle.DIM_TEXT_BUTTON_PER_SIZE );
        return button;
    }

    public static JButton newIconButton( Action action )
    {
        final JButton button = new JButton( action );
        // Clearing the text after construction drops the Action's name, so only its icon shows
        // inside the 36 by 36 size.
        button.setText( null );
        button.setAlignmentY(Component.CENTER_ALIGNMENT );
        button.setMargin( new Insets( 0, 2, 0, 2 ) );
        button.setRequestFocusEnabled( false );
        button.setPreferredSize( SwingStyle.DIM_ICON_BUTTON_PER_SIZE );
        return button;
    }

    public static JButton newIconButton( Action action, String toolTip )
    {
        final JButton button = new JButton( action );
        button.setText( null );
        button.setAlignmentY(Component.CENTER_ALIGNMENT );
        button.setMargin( new Insets( 0, 2, 0, 2 ) );
        // Set after construction so it replaces any tooltip the button took from the Action.
        button.setToolTipText( toolTip );
        button.setRequestFocusEnabled( false );
        button.setPreferredSize( SwingStyle.DIM_ICON_BUTTON_PER_SIZE );
        return button;
    }

    public static JButton newIconButton( String path, String toolTip )
    {
        // No Action is bound here, so the caller must attach a listener. The icon is loaded
        // uncached through newImageIcon and is null when the path is not found, leaving a blank
        // button.
        final JButton button = new JButton();
        button.setIcon( newImageIcon( path ) );
        button.setAlignmentY( Component.CENTER_ALIGNMENT );
        button.setMargin( new Insets( 0, 2, 0, 2 ) );
        button.setToolTipText( toolTip );
        button.setRequestFocusEnabled( false );
        button.setPreferredSize( SwingStyle.DIM_ICON_BUTTON_PER_SIZE );
        return button;
    }

    // ------------------------------------------------------------------------
    // def: RadioButton related
    // ------------------------------------------------------------------------

    public static JRadioButton newRadioButton( String text )
    {
        final JRadioButton button = new JRadioButton();
        button.setText( text );
        button.setFont( SwingStyle.FONT_LABEL );
        button.setFocusPainted( false );
        // Non-opaque so the parent's background shows behind it. The bold variant below keeps the
        // default opacity.
        button.setOpaque( false );
        return button;
    }

    public static JRadioButton newBoldRadioButton( String text )
    {
        final JRadioButton button = new JRadioButton();
        button.setText( text );
        button.setFont( SwingStyle.FONT_LABEL_BOLD );
        button.setFocusPainted( false );
        return button;
    }

    public static JToggleButton newIconToggleButton( String path, String toolTip )
    {
        // Null means no separate icon for the selected state.
        return newIconToggleButton( path, null, toolTip );
    }

    public static JToggleButton newIconToggleButton( String path, String selectPath, String toolTip )
    {
        final JToggleButton button = new JToggleButton();
        button.setIcon( newImageIcon( path ) );
        button.setAlignmentY( Component.CENTER_ALIGNMENT );
        button.setMargin( new Insets( 0, 2, 0, 2 ) );
        button.setToolTipText( toolTip );
        button.setRequestFocusEnabled( false );
        button.setPreferredSize( SwingStyle.DIM_ICON_BUTTON_PER_SIZE );
        // The extra icon is shown only while the button is toggled on, and only when a path is
        // given.
        if ( selectPath != null )
            button.setSelectedIcon( newImageIcon( selectPath ) );
        return button;
    }

    public static JToggleButton newToggleButton( Action action )
    {
        return newToggleButton( action, null );
    }

    public static JToggleButton newToggleButton( Action action, String selectPath )
    {
        // Unlike the icon toggle, no preferred size is set, so the size follows the Action's text
        // and icon.
        final JToggleButton button = new JToggleButton( action );
        button.setFont( SwingStyle.FONT_BTN_BOLD );
        button.setAlignmentY( Component.CENTER_ALIGNMENT );
        button.setMargin( new Insets( 0, 2, 0, 2 ) );
        button.setRequestFocusEnabled( false );
        if ( selectPath != null )
            button.setSelectedIcon( newImageIcon( selectPath ) );
        return button;
    }

    public static SelectorButton newSelectButton( String name, String path, String toolTip )
    {
        // The name is used both as the component name returned by getName and as the visible text.
        final SelectorButton button = new SelectorButton();
        button.setName( name );
        button.setText( name );
        button.setIcon( newImageIcon( path ) );
        button.setToolTipText( toolTip );
        return button;
    }

    // ------------------------------------------------------------------------
    // def: JTextField related
    // ------------------------------------------------------------------------

    public static JTextField newTextField()
    {
        final JTextField textField = new TextField();
        textField.setFont( SwingStyle.FONT_FIELD );
        textField.setPreferredSize( SwingStyle.DIM_TEXT_FILED_PER_SIZE );
        return textField;
    }

    public static JTextArea newTextArea()
    {
        // Passes null text and applies none of the font or wrapping that the String overload sets.
        return new TextArea( null );
    }

    public static JTextArea newTextArea( String text )
    {
        final JTextArea textArea = new TextArea( text );
        textArea.setFont( SwingStyle.FONT_LABEL );
        // Lines break at word boundaries at the area's width instead of growing sideways.
        textArea.setLineWrap( true );
        textArea.setWrapStyleWord( true );
        return textArea;
    }

    public static JTextArea newLabelTextArea( String text )
    {
        // Read-only, non-opaque and with a null background, which Swing then takes from the
        // parent, so the text reads like a wrapped bold label.
        final JTextArea textArea = new TextArea( text );
        textArea.setEditable( false );
        textArea.setOpaque( false );
        textArea.setBackground( null );
        textArea.setFont( SwingStyle.FONT_DIALOG_BOLD );
        textArea.setLineWrap( true );
        textArea.setWrapStyleWord( true );
        return textArea;
    }

    // ------------------------------------------------------------------------
    // def: JComboBox related
    // ------------------------------------------------------------------------

    public static JComboBox newComboBox()
    {
        return newComboBox( null );
    }

    public static JComboBox newComboBox( ComboBoxModel model )
    {
        final JComboBox comboBox = new ComboBox();
        comboBox.setFont( SwingStyle.FONT_LABEL );
        // With the 200 and 400 pixel widths and a fixed 25-pixel height, a layout that honours
        // maximum sizes can stretch the box only in that width range.
        comboBox.setMinimumSize( SwingStyle.DIM_COMBOBOX_MIN_SIZE );
        comboBox.setMaximumSize( SwingStyle.DIM_COMBOBOX_MAX_SIZE );

        // A null model keeps the combo box's own default model.
        if ( model != null )
            comboBox.setModel( model );

        return comboBox;
    }

    // ------------------------------------------------------------------------
    // def: CheckBox related
    // ------------------------------------------------------------------------

    public static JCheckBox newCheckBox()
    {
        // Null text gives a box with no caption.
        return newCheckBox( null );
    }

    public static JCheckBox newCheckBox( String text )
    {
        final JCheckBox checkBox = new JCheckBox( text );
        checkBox.setFont( SwingStyle.FONT_LABEL );
        checkBox.setFocusPainted( false );
        checkBox.setOpaque( false );
        return checkBox;
    }

    public static JCheckBox newBoldCheckBox( String text )
    {
        final JCheckBox checkBox = new JCheckBox( text );
        checkBox.setFont( SwingStyle.FONT_LABEL_BOLD );
        checkBox.setFocusPainted( false );
        return checkBox;
    }

    // ------------------------------------------------------------------------
    // def: JTabbedPane related
    // ------------------------------------------------------------------------

    public static JTabbedPane newTabbedPane()
    {
        final JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.setFont( SwingStyle.FONT_TAB );
        tabbedPane.setRequestFocusEnabled( false );
        return tabbedPane;
    }

    // ------------------------------------------------------------------------
    // def: JSplitPane related
    // ------------------------------------------------------------------------

    public static JSplitPane newVerticalSplitPane( Component top, Component bottom )
    {
        // The false argument turns off continuous layout, so the two sides are resized only when
        // the divider is released. The empty border removes the pane's own outline.
        final JSplitPane split = new JSplitPane( JSplitPane.VERTICAL_SPLIT, false, top, bottom );
        split.setOneTouchExpandable( true );
        split.setDividerSize( SwingStyle.SPLITTER_DIVIDER_SIZE );
        split.setBorder( BorderFactory.createEmptyBorder() );
        return split;
    }

    public static JSplitPane newHorizontalSplitPane( Component left, Component right )
    {
        final JSplitPane split = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, false, left, right );
        split.setOneTouchExpandable( true );
        split.setDividerSize( SwingStyle.SPLITTER_DIVIDER_SIZE );
        split.setBorder( BorderFactory.createEmptyBorder() );
        return split;
    }

    // ------------------------------------------------------------------------
    // def: JList related
    // ------------------------------------------------------------------------

    public static CheckBoxList newCheckBoxList()
    {
        return newCheckBoxList( null );
    }

    public static CheckBoxList newCheckBoxList( ListModel model )
    {
        final CheckBoxList checkBoxList = new CheckBoxList();
        checkBoxList.setFont( SwingStyle.FONT_FIELD );

        // A null model keeps the list's default model.
        if ( model != null )
            checkBoxList.setModel( model );

        return checkBoxList;
    }

    public static JList newList()
    {
        return newList( null );
    }

    public static JList newList( ListModel model )
    {
        final JList list = new JList();
        list.setFont( SwingStyle.FONT_FIELD );

        if ( model != null )
            list.setModel( model );

        return list;
    }

    // ------------------------------------------------------------------------
    // def: JToolBar related
    // ------------------------------------------------------------------------

    public static JToolBar newToolBar()
    {
        final JToolBar tooBar = new JToolBar();
        // It cannot be dragged out as a floating window; 2 pixels of padding surround its buttons.
        tooBar.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
        tooBar.setFloatable( false );
        return tooBar;
    }

    // ------------------------------------------------------------------------
    // def: JMenu related
    // ------------------------------------------------------------------------

    public static JMenu newMenu( String text )
    {
        final JMenu menu = new JMenu();
        menu.setText( text );

        // The first character becomes the mnemonic, so "File" opens with Alt+F. Null or empty text
        // gets no mnemonic.
        if ( text != null && text.length() > 0 )
            menu.setMnemonic( text.charAt( 0 ) );

        return menu;
    }

    public static JMenuItem newMenuItem( String text )
    {
        final JMenuItem item = new JMenuItem();
        item.setText( text );
        // There is no guard here, so text must be non-null and non-empty because its first
        // character is read.
        item.setMnemonic( text.charAt( 0 ) );
        return item;
    }

    public static JMenuItem newMenuItem( Action action )
    {
        // Text, icon and listener come from the Action; no font or mnemonic is applied, unlike the
        // String overload.
        return new JMenuItem( action );
    }

    public static JPopupMenu newPopupMenu()
    {
        return new JPopupMenu();
    }

    public static JCheckBoxMenuItem newCheckBoxMenuItem( Action action )
    {
        return newCheckBoxMenuItem( action, false );
    }

    public static JCheckBoxMenuItem newCheckBoxMenuItem( Action action, boolean selected )
    {
        final JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem( action );
        menuItem.setFont( SwingStyle.FONT_MENU_ITEM );
        // The one-argument overload passes false, so items start unchecked.
        menuItem.setSelected( selected );
        return menuItem;
    }

    // ------------------------------------------------------------------------
    // def: JTable related
    // ------------------------------------------------------------------------

    public static JTable newTable( TableModel model )
    {
        // Rows can be selected in several ranges, but single columns cannot. The header is
        // removed, and rows are 18 + 2 = 20 pixels tall, taken from FONT_LIST_ITEM.
        final JTable jTable = new BaseTable( model );
        jTable.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        jTable.setColumnSelectionAllowed( false );
        // Turned off after construction, so JTable itself will not rebuild the columns if the
        // model is replaced later.
        jTable.setAutoCreateColumnsFromModel( false );
        jTable.setTableHeader( null );
        jTable.setRowHeight( SwingStyle.FONT_LIST_ITEM.getSize() + 2 );
        return jTable;
    }

    public static SortableTable newSortableTable()
    {
        return newSortableTable( null );
    }

    public static SortableTable newSortableTable( TableModel model )
    {
        // Keeps its header, unlike newTable. The model is set after auto-creation is turned off,
        // so the JTable base does not build columns from it.
        final SortableTable table = new SortableTable();
        table.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        table.setColumnSelectionAllowed( false );
        table.setAutoCreateColumnsFromModel( false );
        table.setRowHeight( SwingStyle.FONT_LIST_ITEM.getSize() + 2 );

        if ( model != null )
            table.setModel( model );

        return table;
    }

    // ------------------------------------------------------------------------
    // def: BaseTree related
    // ------------------------------------------------------------------------

    public static JTree newTree()
    {
        return newTree( null );
    }

    public static JTree newTree( TreeModel model )
    {
        // The no-argument overload passes null straight through to BaseTree.
        final JTree tree = new BaseTree( model );
        tree.setFont( SwingStyle.FONT_LABEL );
        return tree;
    }

    public static ListTree newListTree()
    {
        return newListTree( null );
    }

    public static ListTree newListTree( TreeModel model )
    {
        final ListTree tree = new ListTree( model );
        tree.setFont( SwingStyle.FONT_LABEL );
        return tree;
    }

    // ------------------------------------------------------------------------
    // def: TreeTable related
    // ------------------------------------------------------------------------

    public static TreeTable newTreeTable( TreeTableModel model )
    {
        final TreeTable treeTable = new TreeTable( model );
        treeTable.setFont( SwingStyle.FONT_LABEL );
        return treeTable;
    }

    // ------------------------------------------------------------------------
    // def: FileChooser
    // ------------------------------------------------------------------------

    public static JFileChooser newOpenFileChooser( String title, File defaultDir )
    {
        final JFileChooser fileChooser = new JFileChooser();
        // An open dialog that returns one plain file at a time.
        fileChooser.setDialogType( JFileChooser.OPEN_DIALOG );
        fileChooser.setDialogTitle( title );
        fileChooser.setMultiSelectionEnabled( false );
        fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );

        // When NullTK reports the directory as null, JFileChooser's own default starting directory
        // is kept.
        if ( !NullTK.isNull( defaultDir ) )
            fileChooser.setCurrentDirectory( defaultDir );

        return fileChooser;
    }

    public static JFileChooser newOpenDirChooser( String title, File defaultDir )
    {
        final JFileChooser dirChooser = new JFileChooser();
        dirChooser.setDialogType( JFileChooser.OPEN_DIALOG );
        dirChooser.setDialogTitle( title );
        dirChooser.setMultiSelectionEnabled( false );
        dirChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );

        if ( !NullTK.isNull( defaultDir ) )
            dirChooser.setCurrentDirectory( defaultDir );

        return dirChooser;
    }

    public static JFileChooser newSaveFileChooser( String title )
    {
        // No selection mode or start directory is set, so JFileChooser's defaults apply.
        final JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogType( JFileChooser.SAVE_DIALOG );
        fileChooser.setDialogTitle( title );
        fileChooser.setMultiSelectionEnabled( false );
        return fileChooser;
    }

    public static FileFilter newFileFilter( final String extension, final String description )
    {
        return new FileFilter(){
            public String getDescription()
            {
                return description;
            }

            public boolean accept( File file )
            {
                if ( file == null ) return false;
                // Directories always pass so the user can browse into them. File names and
                // extension are compared in lower case, so "Report.XML" passes for ".xml".
                if ( file.isDirectory() ) return true;
                return file.getName().toLowerCase().endsWith( extension.toLowerCase() );
            }
        };
    }

    // ------------------------------------------------------------------------
    // def: ( public method ) ( image related )
    // ------------------------------------------------------------------------

    public static Image getImage( String path )
    {
        // Loaded lazily on first request and kept in _map for later calls with the same path.
        Image image = ( Image )_map.get( path );

        if ( image == null )
        {
            image = newImage( path );
            _map.put( path, image );
        }

        return image;
    }

    public static Image newImage( String path )
    {
        // The path is resolved from the class-path root, with no leading slash, as
        // ClassLoader.getResource expects.
        final java.net.URL url = SwingUtils.class.getClassLoader().getResource( path );
        return Toolkit.getDefaultToolkit().getImage( url );
    }

    public static ImageIcon getImageIcon( String path )
    {
        // A null result from newImageIcon is stored but reads as a miss, so a path that fails to
        // load is tried again on every call.
        ImageIcon imageIcon = ( ImageIcon )_iconMap.get( path );

        if ( imageIcon == null )
        {
            imageIcon = newImageIcon( path );
            _iconMap.put( path, imageIcon );
        }

        return imageIcon;
    }

    public static ImageIcon newImageIcon( String path )
    {
        try
        {
            // A missing resource gives a null URL, and ImageIcon then throws. The catch turns that
            // into a null return, so callers get null rather than an exception.
            final java.net.URL url = SwingUtils.class.getClassLoader().getResource( path );
            return new ImageIcon( url );
        }
        catch ( Exception ex )
        {
            return null;
        }
    }

    // ------------------------------------------------------------------------
    // def: ( public method )
    // ------------------------------------------------------------------------

    public static void enforceSizeConstraints( JComponent comp )
    {
        int minX = ( int ) comp.getMinimumSize().getWidth();
        int minY = ( int ) comp.getMinimumSize().getHeight();
        int prefX = ( int ) comp.getPreferredSize().getWidth();
        int prefY = ( int ) comp.getPreferredSize().getHeight();
        int maxX = ( int ) comp.getMaximumSize().getWidth();
        int maxY = ( int ) comp.getMaximumSize().getHeight();

        // Clamps preferred size between minimum and maximum, with the maximum winning if the two
        // conflict. With minimum 50, preferred 30 and maximum 200, the width becomes 50; a
        // preferred width of 300 becomes 200.
        int X = Math.min( Math.max( minX, prefX ), maxX );
        int Y = Math.min( Math.max( minY, prefY ), maxY );

        comp.setPreferredSize( new Dimension( X, Y ) );
    }

    public static Border createDefaultBorder() {
        // A 5-pixel outer margin around a lowered etched line, with no padding inside it.
        return new CompoundBorder( new EmptyBorder( 5,5,5,5 ), new EtchedBorder( EtchedBorder.LOWERED ) );
    }

    public static Border createDefaultBorder( Insets outsideInsets, Insets insideInsets ) {
        // The caller's outside insets come first, then the lowered etched line, then the caller's
        // inside insets next to the content.
        return new CompoundBorder( new EmptyBorder( outsideInsets ),
                                   new CompoundBorder( new EtchedBorder( EtchedBorder.LOWERED ), new EmptyBorder( insideInsets ) ) );
    }

    public static Border createJTableBorder() {
        // Adds 5 pixels of padding at the left and right only.
        return new EmptyBorder( 0, 5, 0, 5 );
    }

    public static JDateChooser getJDateChooser() {
        // Starts on the current date and time.
        return getJDateChooser( new Date() );
    }

    public static JDateChooser getJDateChooser( Date date ) {
        JDateChooser chooser = new JDateChooser();
        // Dates are shown in the field as year/month/day, and the chooser gets a preferred size of
        // 120 by 25.
        chooser.setDateFormatString( "yyyy/MM/dd" );
        chooser.setPreferredSize( new Dimension( 120, 25 ) );
        chooser.setDate( date );
        chooser.setVisible( true );
        return chooser;
    }

    public static String getSelectedFile( String parentDir ) {
        // A directory-only dialog whose parent is the chooser itself. The selected path is
        // returned on approval; on cancel or close, parentDir comes back unchanged.
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled( false );
        chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        if( chooser.showOpenDialog( chooser ) == JFileChooser.APPROVE_OPTION )
            return chooser.getSelectedFile().toString();
        return parentDir;
    }

    public static String getSelectedFile( Component parent, String defaultDir ) {
        // defaultDir must be non-null, since the File constructor rejects null. Hidden files are
        // shown and there is no accept-all filter.
        JFileChooser chooser = new JFileChooser( new File( defaultDir ) );
        chooser.setMultiSelectionEnabled( false );
        chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
        chooser.setAcceptAllFileFilterUsed( false );
        chooser.setFileHidingEnabled( false );
        chooser.setVerifyInputWhenFocusTarget(true);
        if( chooser.showOpenDialog( parent ) == JFileChooser.APPROVE_OPTION )
            return chooser.getSelectedFile().toString();

        return defaultDir;
    }

    public static Window getParentWindow( Component component ) {
        // The walk starts at the component itself, so a Window passed in is returned as is. It
        // climbs getParent until it finds a Window and returns null for a component not inside
        // one. The component must be non-null because the first step reads it.
        Component parent = component;
        do {
            if ( parent instanceof Window ) {
                return ( Window ) parent;
            }
            parent = parent.getParent();
        } while ( parent != null );

        return null;
    }


    public static JFrame getParentJFrame( Component component ) {
        Window p = getParentWindow( component );
        try {
            // A window that is not a JFrame, such as a JDialog, fails this cast. The catch turns
            // that into null, and a null window casts to null.
            return ( JFrame ) p;
        } catch( ClassCastException cce ) {
            return null;
        }
    }

    public static JDialog getParentJDialog( Component component ) {
        Window p = getParentWindow( component );
        try {
            // Same scheme as getParentJFrame: a window that is not a JDialog, or no window at all,
            // gives null.
            return ( JDialog )p;
        } catch( ClassCastException cce ) {
            return null;
        }
    }

    public static void centerWindow( Window window ) {
        if( window == null )
            return;

        int x, y, w, h;
        Window parent = window.getOwner();
        // With no owner, the window is centered on the screen. It must already be sized, since its
        // width and height are read: a 400 by 300 window on a 1920 by 1080 screen goes to (760,
        // 390). A window larger than the screen gets negative coordinates.
        if( parent == null ) {
            Toolkit tk = window.getToolkit();
            Dimension screenSize = tk.getScreenSize();
            h = window.getHeight();
            w = window.getWidth();
            y = (screenSize.height - h ) / 2;
            x = (screenSize.width - w ) / 2;
            window.setLocation( x, y );
        } else {
            h = window.getHeight();
            w = window.getWidth();
            // The owner's actual size is used here.
            Dimension size = parent.getSize();
            // In this branch x holds the vertical offset and y the horizontal one, and they are
            // added to the owner's y and x. Example: an owner sized 1000x800 and a 400x300
            // window give an offset of 300 across and 250 down.
            x = ( size.height - h ) / 2;
            y = ( size.width - w ) / 2;
            window.setLocation( parent.getLocation().x + y, parent.getLocation().y + x );
        }
    }

    public static JPanel newTransparentPanel() {
        JPanel panel = new JPanel();
        // Non-opaque so the parent's background shows through; the layout is left as JPanel's
        // default.
        panel.setOpaque( false );
        return panel;
    }
}
