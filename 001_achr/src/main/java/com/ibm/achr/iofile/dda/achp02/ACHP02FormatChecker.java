/*
 * Validates and pads ACHP02 field values. The three isValid methods share one static validator,
 * which the static initializer sets to reject DEFAULT_EXCLUDE_CHARS before any of them can be
 * called.
 */
package com.ibm.achr.iofile.dda.achp02;

import com.ibm.achr.common.primitive.StringTK;
import com.ibm.achr.common.text.TextValueValidator;

public class ACHP02FormatChecker
{
    private static TextValueValidator textChecker1 = new TextValueValidator();

    static
    {
        textChecker1.setExclusiveChars(TextValueValidator.DEFAULT_EXCLUDE_CHARS);
    }

    public static boolean isValidCpNote(String cpNote)
    {
        return textChecker1.isValid(cpNote);
    }

    public static boolean isValidCpUserNo(String data)
    {
        return textChecker1.isValid(data);
    }

    public static boolean isValidData(String data)
    {
        return textChecker1.isValid(data);
    }

    public static String paddingCpRclNo(String rclNo)
    {
        // A null argument throws NullPointerException from trim. Otherwise the trimmed text goes
        // to StringTK.leftPad with width 14 and fill "0".
        return StringTK.leftPad(rclNo.trim(), 14, "0");
    }


    public static String paddingCpLimitAmt(String cpLimitAmt)
    {
        return StringTK.leftPad(cpLimitAmt.trim(), 8, "0");
    }


    public static String paddingCpLimitAmt(String cpLimitAmt, Character fillerChar)
    {
        // A blank amount with a null filler is returned as given. With a filler, the result is
        // StringTK.leftPad of an empty string to width 8 with that character. A non-blank amount
        // is trimmed and padded with "0".
        if (StringTK.isBlank(cpLimitAmt))
        {
            return  (fillerChar == null)
                    ? cpLimitAmt
                    : StringTK.leftPad("", 8, Character.toString(fillerChar.charValue()));
        }
        else
            return paddingCpLimitAmt(cpLimitAmt);
    }
}
