/*
 * Lays out Swing form controls in a GridBagLayout grid, row by row, and gives each control a
 * preset preferred size based on its type before adding it. The addRowComponent methods place one
 * to four controls in the row held by the gridy counter, starting at column 0, and then move the
 * counter down one row. addJComponent places a control at coordinates the caller gives and does
 * not touch that counter. Every add path builds insets from the default margins, uses the top
 * margin only on row 0, and passes the control through setFormat. The setters change margins,
 * sizes and orientation only for controls added after they are called.
 */
package com.ibm.achr.swing.jpanel;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 使用版面配置：GridBagLayout
 */
public class JPanelGridBag extends JPanel {
	private static final long	serialVersionUID		= 3660597417430728214L;
	/**
	 * Rebuilt at the start of each add method. One object can serve several add calls in the same
	 * row because GridBagLayout keeps its own copy of the constraints for each component.
	 */
	private GridBagConstraints	gridBagConstraints		= null;
    /**
     * Cell margins in pixels. Only row 0 uses the top margin; lower rows get a top of 0 and depend
     * on the previous row's bottom. With the defaults, the first row has 10 pixels above it and
     * rows are 10 pixels apart.
     */
    private int defaultTop                              = 10;
    private int defaultLeft                             = 0;
    private int defaultBottom                           = 10;
    private int defaultRight                            = 15;
    /**
     * Row that the next addRowComponent call fills. It starts at 0, rises by one per call and is
     * never reset.
     */
    private int gridy                                   = 0;
    /**
     * When false, setFormat leaves the preferred size of labels or text fields alone. Combo boxes
     * and check boxes are sized either way.
     */
    private boolean createJLableDimension               = true;
    private boolean createJTextFieldDimension           = true;
    /**
     * Preferred sizes as width by height in pixels, which setFormat applies to labels, check
     * boxes, combo boxes and text fields.
     */
    private Dimension jLableDimension                   = new Dimension(85, 25);
    private Dimension jCheckBoxDimension                = new Dimension(120, 25);
    private Dimension jComboBoxDimension                = new Dimension(120, 25);
    private Dimension jTextFieldDimension               = new Dimension(120, 25);
    /**
     * Orientation given to every label. With a label's default leading alignment, right-to-left
     * puts the text against the right edge of its 85-pixel box, next to the control in the
     * following column.
     */
    private ComponentOrientation defaultAlignment       = ComponentOrientation.RIGHT_TO_LEFT;
    
	public JPanelGridBag(){
		super();
		// Keeps the default 10-pixel top and bottom margins for rows added later.
		this.setLayout(new GridBagLayout());
	}
	
    public JPanelGridBag( JComponent jlabel ){
        super();
        this.setLayout(new GridBagLayout());
        // The one-row constructors set the top and bottom margins to zero before adding, so the
        // panel has no vertical padding. Left and right stay at 0 and 15, and the zero margins
        // also apply to any rows added later.
        setDefaultTop( 0 );
        setDefaultBottom( 0 );
        addRowComponent( jlabel );
    } 
    
    public JPanelGridBag( JComponent jlabel, JComponent jcom1 ){
        super();
        this.setLayout(new GridBagLayout());
        setDefaultTop( 0 );
        setDefaultBottom( 0 );
        addRowComponent( jlabel, jcom1);
    }
    
    public JPanelGridBag( JComponent jlabel, JComponent jcom1, JComponent jcom2 ){
        super();
        this.setLayout(new GridBagLayout());
        setDefaultTop( 0 );
        setDefaultBottom( 0 );
        addRowComponent( jlabel, jcom1, jcom2);
    }

    public void addJComponent(int x, int y, JComponent jcom){
        // Places jcom at column x, row y in a single cell. Passing y as 0 gives the same top
        // margin as the first addJComponent row. The gridy counter is neither read nor changed, so
        // a later addRowComponent call can put controls in the same cells.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        if( y == 0 )
        {
            gridBagConstraints.insets = new Insets(defaultTop, defaultLeft, defaultBottom, defaultRight);
        }else{
            gridBagConstraints.insets = new Insets(0, defaultLeft, defaultBottom, defaultRight);
        }
        add( setFormat(jcom), gridBagConstraints );       
    }
    
    public void addJComponent(int x, int y, JComponent jcom, int width ){
        // Same as the three-argument form but spans width columns. For example, x 1 with width 2
        // fills columns 1 and 2 of row y.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridwidth = width; 
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        if( y == 0 )
        {
            gridBagConstraints.insets = new Insets(defaultTop, defaultLeft, defaultBottom, defaultRight);
        }else{
            gridBagConstraints.insets = new Insets(0, defaultLeft, defaultBottom, defaultRight);
        }
        add( setFormat(jcom), gridBagConstraints );
    }
    
    public void addRowComponent(JComponent jcom, int width ){
        // Adds one control at column 0 of the current row, spanning width columns, then moves on
        // to the next row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridwidth = width; 
        gridBagConstraints.gridy = gridy;
        if( gridy == 0 )
        {
            gridBagConstraints.insets = new Insets(defaultTop, defaultLeft, defaultBottom, defaultRight);
        }else{
            gridBagConstraints.insets = new Insets(0, defaultLeft, defaultBottom, defaultRight);
        }
        gridBagConstraints.gridx = 0;
        add( setFormat(jcom), gridBagConstraints );
        // Advancing only after the add keeps each call on its own row, so the next call starts at
        // column 0 of a fresh row.
        gridy++;
    } 
    
    public void addRowComponent(JComponent jcom){
        // Adds one control in a single cell at column 0 of the current row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridy = gridy;
        if( gridy == 0 )
        {
            gridBagConstraints.insets = new Insets(defaultTop, defaultLeft, defaultBottom, defaultRight);
        }else{
            gridBagConstraints.insets = new Insets(0, defaultLeft, defaultBottom, defaultRight);
        }
        gridBagConstraints.gridx = 0;
        add( setFormat(jcom), gridBagConstraints );
        gridy++;
    }
    
    public void addRowComponent(JComponent jcom1, JComponent jcom2){
        // Two-control row. The same constraints are reused with only gridx changed, which works
        // because the layout stores a copy on each add.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridy = gridy;
        if( gridy == 0 )
        {
            gridBagConstraints.insets = new Insets(defaultTop, defaultLeft, defaultBottom, defaultRight);
        }else{
            gridBagConstraints.insets = new Insets(0, defaultLeft, defaultBottom, defaultRight);
        }
        gridBagConstraints.gridx = 0;
        add( setFormat(jcom1), gridBagConstraints );
        gridBagConstraints.gridx = 1;
        add( setFormat(jcom2), gridBagConstraints );
        gridy++;
    }
    
    public void addRowComponent(JComponent jcom1, JComponent jcom2, JComponent jcom3){
        // Three-control row in columns 0 to 2. All three controls share one set of insets.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridy = gridy;
        if( gridy == 0 )
        {
            gridBagConstraints.insets = new Insets(defaultTop, defaultLeft, defaultBottom, defaultRight);
        }else{
            gridBagConstraints.insets = new Insets(0, defaultLeft, defaultBottom, defaultRight);
        }
        gridBagConstraints.gridx = 0;
        add( setFormat(jcom1), gridBagConstraints );
        gridBagConstraints.gridx = 1;
        add( setFormat(jcom2), gridBagConstraints );
        gridBagConstraints.gridx = 2;
        add( setFormat(jcom3), gridBagConstraints );
        gridy++;
    }
    
    public void addRowComponent(JComponent jcom1, JComponent jcom2, int right, JComponent jcom3, JComponent jcom4){
        // Four-control row in which only jcom2, in column 1, gets the caller's right margin
        // instead of defaultRight. Position comes from gridx, not from the order of the add calls,
        // so jcom2 still sits between jcom1 and jcom3. Example: on row 0 with the defaults and
        // right set to 40, jcom2 gets insets (10, 0, 10, 40) and the others get (10, 0, 10, 15).
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.gridy = gridy;
        if( gridy == 0 )
        {
            gridBagConstraints.insets = new Insets(defaultTop, defaultLeft, defaultBottom, defaultRight);
        }else{
            gridBagConstraints.insets = new Insets(0, defaultLeft, defaultBottom, defaultRight);
        }
        gridBagConstraints.gridx = 0;
        add( setFormat(jcom1), gridBagConstraints );
        gridBagConstraints.gridx = 2;
        add( setFormat(jcom3), gridBagConstraints );
        gridBagConstraints.gridx = 3;
        add( setFormat(jcom4), gridBagConstraints );
       
        // The insets are swapped only after the other three controls are added. Swapping them
        // earlier would give those controls the custom right margin too.
        if( gridy == 0 )
        {
            gridBagConstraints.insets = new Insets(defaultTop, defaultLeft, defaultBottom, right);
        }else{
            gridBagConstraints.insets = new Insets(0, defaultLeft, defaultBottom, right);
        }
        gridBagConstraints.gridx = 1;
        add( setFormat(jcom2), gridBagConstraints );
        gridy++;
    } 
    
    private Component setFormat( JComponent jcom)
    {
        JLabel jLabel = null;
        JCheckBox jCheckBox = null;
        Component component = jcom;
        if( jcom instanceof JLabel ){
            jLabel = (JLabel)jcom;
            // Only the size depends on the flag; every label gets the orientation.
            if( createJLableDimension ) jLabel.setPreferredSize( jLableDimension );
            jLabel.setComponentOrientation( defaultAlignment );
            component = jLabel;
        }

        if( jcom instanceof JComboBox ){
            // Combo boxes are always given their preset size; no flag skips this.
            component.setPreferredSize( jComboBoxDimension );
        }

        if( jcom instanceof JCheckBox ){
            jCheckBox = (JCheckBox)jcom;
            jCheckBox.setPreferredSize( jCheckBoxDimension );
            // A left margin of -2 moves the check box content 2 pixels to the left within its
            // bounds.
            jCheckBox.setMargin( new Insets(2, -2, 2, 2) );
            component = jCheckBox;
        }
        
        if( jcom instanceof JTextField ){
            // Text fields keep their own preferred size when the flag is off.
            if( createJTextFieldDimension )
            {
                component.setPreferredSize( jTextFieldDimension );
            }
        }
        
        return component;
    }
    
    /**
     * @param defaultTop The defaultTop to set.
     */
    public void setDefaultTop(int defaultTop) {
        // The margin setters only affect controls added afterwards, because insets are built when
        // each control is added.
        this.defaultTop = defaultTop;
    }
    /**
     * @param defaultLeft The defaultLeft to set.
     */
    public void setDefaultLeft(int defaultLeft) {
        this.defaultLeft = defaultLeft;
    }
    /**
     * @param defaultBottom The defaultBottom to set.
     */
    public void setDefaultBottom(int defaultBottom) {
        this.defaultBottom = defaultBottom;
    }
    /**
     * @param defaultRight The defaultRight to set.
     */
    public void setDefaultRight(int defaultRight) {
        this.defaultRight = defaultRight;
    }
    /**
     * @param defaultAlignment The defaultAlignment to set.
     */
    public void setDefaultAlignment(ComponentOrientation defaultAlignment) {
        this.defaultAlignment = defaultAlignment;
    }
    /**
     * @param jLableDimension The jLableDimension to set.
     */
    public void setJLableDimension(Dimension jLableDimension) {
        // Only labels formatted after this call get the new size; labels already added keep
        // theirs.
        this.jLableDimension = jLableDimension;
    }
    /**
     * @param jCheckBoxDimension The jCheckBoxDimension to set.
     */
    public void setJCheckBoxDimension(Dimension jCheckBoxDimension) {
        this.jCheckBoxDimension = jCheckBoxDimension;
    }
    /**
     * @param jComboBoxDimension The jComboBoxDimension to set.
     */
    public void setJComboBoxDimension(Dimension jComboBoxDimension) {
        this.jComboBoxDimension = jComboBoxDimension;
    }
    /**
     * @param jTextFieldDimension The jTextFieldDimension to set.
     */
    public void setJTextFieldDimension(Dimension jTextFieldDimension) {
        this.jTextFieldDimension = jTextFieldDimension;
    }
    /**
     * @param createJLableDimension The createJLableDimension to set.
     */
    public void setCreateJLableDimension(boolean createJLableDimension) {
        // Turning this off before adding rows leaves each label at the size its text needs.
        this.createJLableDimension = createJLableDimension;
    }
    /**
     * @param createJTextFieldDimension The createJTextFieldDimension to set.
     */
    public void setCreateJTextFieldDimension(boolean createJTextFieldDimension) {
        this.createJTextFieldDimension = createJTextFieldDimension;
    }
}
