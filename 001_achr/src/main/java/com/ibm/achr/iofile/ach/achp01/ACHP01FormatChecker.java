package com.ibm.achr.iofile.ach.achp01;

import com.ibm.achr.common.text.TextValueValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * ACHP01 Field Format Checker
 *
 */
public class ACHP01FormatChecker {

	/** Checker */
	private static TextValueValidator textChecker1 = new TextValueValidator();
	/** P memo Checker */
	private static TextValueValidator textCheckerPMemo = new TextValueValidator();
	
	static {
		// Exclude the default exclude chars
		textChecker1.setExclusiveChars(TextValueValidator.DEFAULT_EXCLUDE_CHARS);
		// Exclude the default exclude chars and punctuation, except '-'
		textCheckerPMemo.setExclusiveChars(getPMemoExcludeChars());
	}
	
	/**
	 * Generate Pmemo exclude chars.
	 * @return exclude chars array
	 */
	public static char[] getPMemoExcludeChars(){
		List<Character> chars = new ArrayList<Character>();
		for (int i=0;i<TextValueValidator.DEFAULT_EXCLUDE_CHARS.length;i++ ){
			chars.add(TextValueValidator.DEFAULT_EXCLUDE_CHARS[i]);
		}
		// Duplicates across the two arrays are kept and simply repeat in the result.
		for (int i=0;i<TextValueValidator.DEFAULT_PUNCTUATION_CHARS.length;i++ ){
			chars.add(TextValueValidator.DEFAULT_PUNCTUATION_CHARS[i]);
		}
		// '-' is allowed in P memo
		chars.remove(Character.valueOf('-'));
		
		// The remove above passes a Character, so it removes by value rather than by index. It
		// drops only the first '-', so a '-' found in both arrays would stay excluded.
		char result[] = new char[chars.size()];
		for (int i=0;i<chars.size();i++ ){
			result[i] = chars.get(i);
		}
		return result;
	}
	
	/**
	 * Validate Pnote
	 * @param value string value
	 * @return boolean is valid
	 */
	public static boolean isValidPNote(String value){
		// isValidPNote, isValidPCNo and isValidData share textChecker1, so changing its exclusions
		// affects all three.
		return textChecker1.isValid(value);
	}

	/**
	 * Validate P cno
	 * @param value string value
	 * @return boolean is valid
	 */
	public static boolean isValidPCNo(String value){
		return textChecker1.isValid(value);
	}

	/**
	 * Validate value
	 * @param value string value
	 * @return boolean is valid
	 */
	public static boolean isValidData(String value){
		return textChecker1.isValid(value);
	}

	/**
	 * Validate P memo
	 * @param value string value
	 * @return boolean is valid
	 */
	public static boolean isValidPMemo(String value){
		// Differs from the other checks in also excluding punctuation, with '-' still allowed.
		return textCheckerPMemo.isValid(value);
	}
}
