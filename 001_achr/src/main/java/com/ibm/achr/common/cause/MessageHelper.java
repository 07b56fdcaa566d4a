/*
 * Loads message definitions and formatting templates through ConfigureManager and applies them to
 * CauseMessage objects. The CauseMessage constructor calls extractMsgInfo, which checks that the
 * id is defined, copies severity, text, explanation and user response from configuration, and then
 * puts the arguments into the text. The three string methods choose a style template by a prefix
 * plus one character of the id and format the message's fields into it. Both lookups use static
 * caches that are filled when the class loads and reloaded once on a miss.
 */
package com.ibm.achr.common.cause;

import com.ibm.achr.common.configure.ConfigureManager;
import com.ibm.achr.common.primitive.NullTK;
import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.text.MessageFormatTK;

import java.util.List;
import java.util.Properties;

class MessageHelper {

	private static final String		_MSG_ID_PATH			= "Message[@id]";			// 訊息ID節點路徑
	private static final String		_SEVERITY				= "severity";				// 嚴重等級屬性名稱
	private static final String		_MSG_TEXT				= "MsgText";				// 訊息內容節點名稱
	private static final String		_EXPLANATION			= "Explanation";			// 說明節點名稱
	private static final String		_USER_RESPONSE			= "UserResponse";			// 使用者回應節點名稱

	private static final String		_FORMAT_STYLE_PATH			= "FormatStgy.MessageFormat.Style";					// 格式化樣版路徑
	private static final String		_TO_STRING_CODE_PREFIX		= "ICPMF0001";	// CauseMessage.toString() --> 訊息格式化版模代碼字首(ICPMF0001X)	 
	private static final String		_TO_REGULAR_STRING_CODE_PREFIX	= "ICPMF0002";	// CauseMessage.toRegularString() --> 訊息格式化版模代碼字首(ICPMF0002X)
	private static final String		_TO_FORMAT_STRING_CODE_PREFIX	= "ICPMF0003";	// CauseMessage.toFormatString() --> 訊息格式化版模代碼字首(ICPMF0003X)

	
	private static List _MsgIdCache;																															///// 訊息ID 快取
	/**
	 * Style templates, keyed by codes such as ICPMF0002 followed by one character.
	 */
	private static Properties	_MsgStyleCache;																															///// 訊息格式化樣版 快取

	///// STATIC /////-----------------------------------------------------------------------------------------------//

	static {
		// Runs at class load, so configuration must be readable before the first CauseMessage is
		// built; an exception thrown here fails class initialization.
		init();
	}
	
	///// 建構元 /////-----------------------------------------------------------------------------------------------//

	private MessageHelper() {
	}

	///// INIT /////-----------------------------------------------------------------------------------------------//
	
	private static synchronized void init() {
		initMsgIdCache();
		initMsgStyleCache();
	}

	private static synchronized void initMsgIdCache() {
		// Replaces the whole cache reference, so a reload picks up ids that were added to the
		// definitions after the previous load.
		_MsgIdCache = ConfigureManager.getList(_MSG_ID_PATH);
	}

	private static synchronized void initMsgStyleCache() {
		_MsgStyleCache = ConfigureManager.getProperties(_FORMAT_STYLE_PATH);
	}

	///// EXTRACT /////-----------------------------------------------------------------------------------------------//

	static void extractMsgInfo(CauseMessage message) {

		// Guards direct calls; when called from the CauseMessage constructor, the id has already
		// been checked for null.
		if (NullTK.isNull(message) || StringTK.isEmpty(message.getId())) {
			throw new CauseRuntimeException(new IllegalArgumentException());
		}

		checkMsgId(message.getId());
		locateMsgInfo(message);
		applyMsgArg(message);
	}

	///// APPLY /////-----------------------------------------------------------------------------------------------//

	// 套用CauseMessage.toString()格式化版摸
	static String msgToString(CauseMessage message) {
		return applyMsgStyle(message, _TO_STRING_CODE_PREFIX);
	}

	// 套用CauseMessage.toRegularString()格式化版摸
	static String msgToRegularString(CauseMessage message) {
		return applyMsgStyle(message, _TO_REGULAR_STRING_CODE_PREFIX);
	}

	// 套用CauseMessage.toFormatString()格式化版摸
	static String msgToFormatString(CauseMessage message) {
		return applyMsgStyle(message, _TO_FORMAT_STRING_CODE_PREFIX);
	}

	///// APPLY SUPPORT /////-----------------------------------------------------------------------------------------------//

	// 檢查訊息代碼是否存於訊息定義檔中
	private static void checkMsgId(String msgId) {
		// On a miss the cache is reloaded once and checked again, so a definition added while the
		// program runs is found without a restart; a second miss throws with the id in the
		// message.
		if (!_MsgIdCache.contains(msgId)) {

			/* 重新讀取設定資料，面對可能修正的資料文件 */
			initMsgIdCache();

			if (!_MsgIdCache.contains(msgId)) {
				StringBuffer sb = new StringBuffer();
				sb.append("於訊息定義檔查無對應之訊息代碼[id=").append(msgId).append("]");
				throw new CauseRuntimeException(sb.toString());
			}
		}
	}

	// 定址訊息資訊
	private static void locateMsgInfo(CauseMessage message) {

		StringBuffer sb = new StringBuffer();

		// Paths come from the id: for id M1 they are Message.M1[@severity], Message.M1.MsgText,
		// Message.M1.Explanation and Message.M1.UserResponse.
		String severity_url = sb.append("Message.").append(message.getId()).append("[@").append(_SEVERITY).append("]").toString();
		String msgText_url = new StringBuffer().append("Message.").append(message.getId()).append(".").append(_MSG_TEXT).toString();
		String explanation_url = new StringBuffer().append("Message.").append(message.getId()).append(".").append(_EXPLANATION).toString();
		String userResponse_url = new StringBuffer().append("Message.").append(message.getId()).append(".").append(_USER_RESPONSE).toString();
		message.setSeverity(ConfigureManager.getString(severity_url));
		message.setMsgText(ConfigureManager.getString(msgText_url));
		message.setExplanation(ConfigureManager.getString(explanation_url));
		message.setUserResponse(ConfigureManager.getString(userResponse_url));
	}

	// 套用訊息引數
	private static void applyMsgArg(CauseMessage message) {

		CauseArgument ba = message.getCauseArgument();
		if(!NullTK.isNull(ba)) {
			try {
				// Only MsgText receives the arguments; explanation and user response are stored as
				// read. A formatting failure is rethrown carrying only its message.
				message.setMsgText(MessageFormatTK.format(message.getMsgText(), ba.toArray()));
			} catch(IllegalArgumentException e) {
				// 訊息引數變數數量建構失敗
				throw new CauseRuntimeException(e.getMessage());
			}
		}
	}

	// 取得訊息格式樣版
	private static String getMsgStyle(String styleCode) {
		// Same reload-once rule as checkMsgId, applied to the style templates.
		if (!_MsgStyleCache.containsKey(styleCode)) {

			/* 重新讀取設定資料，面對可能修正的資料文件 */
			initMsgStyleCache();

			if (!_MsgStyleCache.containsKey(styleCode)) {
				StringBuffer sb = new StringBuffer(CauseMessage.class.getName());
				sb.append(": ").append("訊息格式化定義檔查無對應之格式化樣版代碼[styleCode=").append(styleCode).append("]");
				throw new CauseRuntimeException(sb.toString());
			}
		}

		return _MsgStyleCache.getProperty(styleCode);
	}

	// 套用訊息格式化樣版
	private static String applyMsgStyle(CauseMessage message, String styleCodePrefix) {

		if (NullTK.isNull(message) || StringTK.isEmpty(message.getId())) {
			throw new CauseRuntimeException(new IllegalArgumentException());
		}

		checkMsgId(message.getId());
		// The style code is the prefix followed by StringTK.right(id, 1), in the ICPMF0002X form
		// that the prefix comments give; the chosen template is then formatted with the five
		// values from CauseMessage.toArray.
		return MessageFormatTK.format(getMsgStyle(new StringBuffer(styleCodePrefix).append(StringTK.right(message.getId(), 1)).toString()), message.toArray());
	}
}
