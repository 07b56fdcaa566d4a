/*
 * Swing maintenance screen for IDINFO user records, built on AbstractDataManager, whose onClick
 * and onNavigateList callbacks it answers. The list comes from IDINFOModel.getTableRowset("init"),
 * and choosing a row copies its 登入代號, 登入密碼 and 使用者姓名 columns into three input fields. Add and Edit
 * unlock the fields. Confirm checks that none is blank, packs them into an IDINFO as ID, PWD and
 * USRNAM, and then adds or updates through the model; Delete asks first and then deletes by the
 * typed ID. oldData carries the ID seen at Edit into Confirm, and every successful write reloads
 * the list and locks the fields again.
 */
package com.minevel.codetrans.app.sd1001;

import com.minevel.codetrans.db.data.IDINFO;
import com.ibm.achr.common.logging.Logger;
import com.ibm.achr.common.logging.LoggerFactory;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.database.core.DBTransaction;
import com.ibm.achr.swing.pattern.manage.AbstractDataManager;
import com.ibm.achr.swing.pattern.manage.DataManageConsole;
import com.ibm.achr.swing.pattern.manage.DataManageEvent;
import com.ibm.achr.swing.rowset.Rowset;
import com.ibm.achr.swing.txtfield.AlphaTextField;
import com.ibm.achr.swing.txtfield.GenericPasswordField;
import com.ibm.achr.swing.txtfield.GenericTextField;
import com.ibm.achr.swing.widgets.SwingUtils;
import com.ibm.achr.swing.widgets.dialog.MsgDialog;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * IDINFOView 使用者資料維護
 * 
 */
public class IDINFOView extends AbstractDataManager {
	
    private static final String ACT_NAME = "IDINFOView 使用者資料維護";
    private Logger _logger = LoggerFactory.getLogger(this.getClass());
    private String queryStr;
   
    private JTextField _UserName;

private JTextField _UserID; //使用者帳號 
private GenericPasswordField _UserPassword; 		//登入密碼
	
	
	/**
	 * Created in initialize() before the framework setup; it supplies the list rowset and performs
	 * the add, update and delete calls.
	 */
	private com.minevel.codetrans.app.sd1001.IDINFOModel _model = null;
	
	/**
	 * Only its ID is filled, trimmed, by onClickEdit; onClickConfirm compares the new ID against
	 * it to pick which update to call.
	 */
	private IDINFO oldData = new IDINFO(); //更新前資料
	

    public IDINFOView() {
        super ( true );
        initialize();
    }
    
    private void initialize() {
        // The model must exist before initListViewData() runs, since that method dereferences
        // _model.
        _model = new IDINFOModel();
        _logger.logDebug("Initial Model Object, OK!!");
        
        initFramework();
        initListViewData();
        _logger.logDebug("Initial DataManager Framework, OK!!");

    }
    


    
 /* 使用者資料維護
 */
    protected JPanel initItemView() {
		JPanel _content = new JPanel();
		// Eleven columns and nineteen rows. Labels go in column 3 and fields in the 80dlu column
		// 5, on rows 5, 7 and 9, so rows 1 and 3 stay empty; for example CellConstraints(3, 5) is
		// column 3, row 5.
		_content.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("80dlu"),
				new ColumnSpec("left:29dlu"),
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				new ColumnSpec("80dlu"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,}, 
				new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				new RowSpec("default"),}));
	

	JLabel lUserID = SwingUtils.newRightAlignedLabel("登入代號：");
	// The shown text is whatever setText leaves, so this call, not the factory argument, decides
	// the label.
	lUserID.setText("登入代號：");
	_content.add(lUserID, new CellConstraints(3, 5));

		
	_UserID = new AlphaTextField(20);
	_content.add(_UserID, new CellConstraints(5, 5));
	

	JLabel lUserPassword = SwingUtils.newRightAlignedLabel("登入密碼");
	lUserPassword.setText("登入密碼：");
	_content.add(lUserPassword, new CellConstraints(3, 7));
		
	_UserPassword = new GenericPasswordField(30);
	_content.add(_UserPassword, new CellConstraints(5, 7));
	
	

	JLabel lUserName = SwingUtils.newRightAlignedLabel("使用者姓名：");
	lUserName.setText("使用者姓名：");
	_content.add(lUserName, new CellConstraints(3, 9));
	
	_UserName = new GenericTextField(20);
	_content.add(_UserName, new CellConstraints(5, 9));
	
	
	
	// Fields start disabled; within this class only onClickAdd and onClickEdit enable them.
	lockAllField( true );
	_logger.logDebug("initItemView(), OK!!");
	return _content;
}


protected Map<String, String> initListViewColumnNameMapping() {
	return null;
}

/**
 * Marks the 登入密碼 column as hidden in the list, though onNavigateList still reads it from the
 * selected row.
 */
protected String[] initListViewInvisibleColumns() {
	String[] columns = new String[2];
	columns[0] = "登入密碼";
	columns[1] = "登入密碼";
	
	return columns;
}


/**
 * The same "init" rowset is fetched again after each successful confirm or delete to refresh the
 * list.
 */
protected Rowset initListViewData() {
    return _model.getTableRowset( "init" );
}

/**
 * Clears before unlocking so a new record never starts with values left from the selected row.
 */
public boolean onClickAdd( DataManageEvent event ) {
	resetAllField();
	lockAllField( false );
    return true;
}

public boolean onClickConfirm( DataManageEvent event ) {

	DBTransaction dbtrans = null;
    try {
        // A validation failure returns false and leaves the fields as they are, so the user can
        // correct them.
        if ( !checkNullField() )
            return false;
        IDINFO tmpAttr = new IDINFO();
        // Only the ID is trimmed; password and name are stored exactly as typed.
        String userId = (_UserID.getText()).trim();
        tmpAttr.setField("ID",userId);
        tmpAttr.setField("PWD",_UserPassword.getText());
		tmpAttr.setField("USRNAM",_UserName.getText());
		
        // Any mode other than add is handled as an edit.
        if ( getMode().equals( DataManageConsole.Mode.MODE_ADD ) ) {
        	_model.addTXDATA(userId,tmpAttr);
        	MsgDialog.showInfoDialog(getParent(), "IDINFOView 使用者資料維護新增資料\n使用者代號: " + userId + "\n資料成功!!" );
        } else {
        	// Compares against the ID captured in onClickEdit. Example: editing row "A01" and
        	// keeping "A01" takes the two-argument update, while changing it to "B02" takes the
        	// four-argument one, which also receives oldData.
        	if(userId.equals(oldData.getField("ID").trim())){
        		_model.updTXDATA(userId,tmpAttr);
        	}
        	else{
        		// dbtrans is still null here and is passed as is, together with the pre-edit data.
        		_model.updTXDATA(dbtrans,userId,tmpAttr,oldData);
        	}
        	
        	MsgDialog.showInfoDialog(getParent(), "IDINFOView 使用者資料維護修改資料\n使用者代號: " + userId + "\n資料成功!!" );        	
        }
        // Refresh and lock happen only after the model call returns; any exception skips them.
        resetData( _model.getTableRowset( "init" ) );
        lockAllField( true );
        return true;
        
    } catch ( Exception e ) {
        // On failure the error is logged and shown, false is returned and the fields keep their
        // current state.
        _logger.logError( "onClickConfirm()", e );
        showError ( e.getMessage() );
        return false;
    }
	
}

public boolean onClickDelete( DataManageEvent event ) {

	try {
		// Unlike onClickConfirm, the ID is used untrimmed.
		String userId = _UserID.getText();
		String msg = "是否要刪除資料?\n使用者ID: " + userId + "\n";
		
		// Any answer other than 0 from the confirmation dialog cancels and relocks the fields
		// without deleting.
		if ( MsgDialog.showConfirmMsg(getParentFrame(), msg) != 0 ) {
			lockAllField( true );
			return false;
		}

		_model.deleteDATA(userId);

		MsgDialog.showInfoDialog(this.getParent(), "IDINFOView 使用者資料維護刪除資料\n使用者ID: " + userId + "\n資料成功!!" );
		resetData( _model.getTableRowset( "init" ) );
		lockAllField( true );
		return true;
		
    } catch ( Exception e ) {
        _logger.logError( "onClickDelete()", e );
		showError ( e.getMessage() );
		lockAllField( true );
		return false;
    }	
}

public boolean onClickEdit( DataManageEvent event ) {
	// Must run before the user edits the ID, since onClickConfirm later compares the new ID
	// against this stored one.
	oldData.setField("ID",(_UserID.getText()).trim());
	// These three calls set the same state that lockAllField(false) below also sets.
	_UserID.setEnabled(true);
	_UserPassword.setEnabled(true);
	_UserName.setEnabled(true);
	lockAllField( false );

    return true;
}

/**
 * Does nothing and returns false.
 */
public boolean onClickQuery( DataManageEvent e ) {
    return false;
}

public boolean onClickReset( DataManageEvent e ) {
    resetAllField();
    lockAllField( true );
    return true;
}

/**
 * Clears the fields when the list has no rows, leaving their lock state as it was.
 */
public boolean onListViewNoData( DataManageEvent event ) {
	resetAllField();
    return true;
}

public boolean onNavigateList( DataManageEvent event ) {
    try {
        	// Reads the selected row by its display column names. A value that is not a String
        	// throws ClassCastException, which is logged and turned into false.
        	_UserID.setText((String)getSelectedField("登入代號"));
        	_UserPassword.setText((String)getSelectedField("登入密碼"));
        	_UserName.setText((String)getSelectedField("使用者姓名"));
            return true;
        } catch ( Exception e ) {
            _logger.logError( "onNavigateList()", e );
            return false;
        }
}

private void showError ( String msg ) {
    MsgDialog.showErrorMsg( getParentFrame(), msg );
}

private void resetAllField () {
	_UserID.setText("");
	_UserPassword.setText("");
	_UserName.setText("");
}
	
/**
 * A field is enabled exactly when lock is false.
 */
private void lockAllField ( boolean lock ) {
		
	_UserID.setEnabled( !lock );
	_UserPassword.setEnabled( !lock );
	_UserName.setEnabled( !lock );
		
	// Focus moves to the parent frame only when locking, and only if a frame exists.
	if ( lock && !NullTK.isNull( getParentFrame() ) ) {
		getParentFrame().requestFocus();
	}
	
}

/**
 * Checks ID, password and name in that order; the first blank one gets a warning and focus, and
 * later fields are not checked.
 */
private boolean checkNullField() {
	

	if ( StringTK.isBlank( _UserID.getText() ) ) {
		MsgDialog.showWarningMsg(this, "請輸使用者ID欄位 !!");
		_UserID.requestFocus( true );
		 return false;
	}
	if ( StringTK.isBlank( _UserPassword.getText() ) ) {
		MsgDialog.showWarningMsg(this, "請輸使用者密碼欄位 !!");
		_UserPassword.requestFocus( true );
		return false;		
	}
	if ( StringTK.isBlank( _UserName.getText() ) ) {
		MsgDialog.showWarningMsg(this, "請輸使用者姓名欄位 !!");
		_UserName.requestFocus( true );
		return false;	
	}

    return true;
}
}
