/*
 * Validates this format's text fields through two shared validators. One excludes the library's
 * default characters. The other, used for the memo, also excludes the default punctuation except
 * the hyphen. Both are configured once in the static initializer, and every check method just
 * delegates to one of them.
 */
package com.ibm.achr.iofile.ach1.achp01;

import com.ibm.achr.common.text.TextValueValidator;

import java.util.ArrayList;
import java.util.List;

public class ACHP01FormatChecker {

    private static TextValueValidator textChecker1 = new TextValueValidator();

    private static TextValueValidator textCheckerPMemo = new TextValueValidator();

    static {
        textChecker1.setExclusiveChars(
                TextValueValidator.DEFAULT_EXCLUDE_CHARS);
        
        textCheckerPMemo.setExclusiveChars(
                getPMemoExcludeChars());
    }
    
    /**
     * Builds the memo exclusion set by appending both default arrays to a list and then copying
     * the list into a char array.
     */
    public static char [] getPMemoExcludeChars(){
        
        List <Character>list = new ArrayList<Character>();
        
        for (int i = 0; i < TextValueValidator.DEFAULT_EXCLUDE_CHARS.length; i++){
            list.add(TextValueValidator.DEFAULT_EXCLUDE_CHARS[i]);
        }
        
        for (int i = 0; i < TextValueValidator.DEFAULT_PUNCTUATION_CHARS.length; i++){
            list.add(TextValueValidator.DEFAULT_PUNCTUATION_CHARS[i]);
        }
        
        // Passing a Character selects remove(Object), which drops only the first hyphen found; an
        // int argument would instead remove by index.
        list.remove(new Character('-'));
        
        char [] charAry = new char[list.size()];
        
        for (int i = 0; i < list.size(); i++ ){
            charAry[i] = list.get(i).charValue();
        }
        
        return charAry;
    }

    public static boolean isValidPNote(String pNote) {

        return textChecker1.isValid(pNote);
    }

    public static boolean isValidPCNo(String pCno) {

        return textChecker1.isValid(pCno);
    }

    public static boolean isValidData(String item) {

        return textChecker1.isValid(item);
    }
    
    public static boolean isValidPMemo(String pMemo) {

        return textCheckerPMemo.isValid(pMemo);
    }

}
