/*
 * Wraps one cell value with the rowset row it came from, so that a list of them can be ordered by
 * Collections.sort. compareTo hands off to a static compare that treats null as smallest. That
 * compare picks the comparison from the left value's runtime type: numbers by double value,
 * strings lexically, dates by milliseconds, booleans with false before true, and anything else by
 * its toString text.
 */
package com.ibm.achr.swing.tablesort;

import java.sql.Timestamp;
import java.util.Date;

class CompareObj implements Comparable<CompareObj> {
  public static final int SMALLER = -1;
  public static final int SAME    = 0;
  public static final int LARGER  = 1;

  /**
   * Rowset row index the value was read from; it is -1 until the sorter sets it.
   */
  int    oriIndex = -1;
  Object obj = null;

  public int compareTo(CompareObj o) {
    if (this == null && o == null)
      return SAME;
    else
    if (this == null)
      return SMALLER;
    else
    if (o == null)
      return LARGER;

    return compare(obj,o.obj);
  }

  public static int compare(Boolean thisObj,Boolean otherObj)
  {
    boolean left = thisObj.booleanValue(); 
    
    return left==otherObj.booleanValue() ? SAME : (left ? LARGER : SMALLER);
  }

  public static int compare(java.util.Date thisObj,java.util.Date otherObj)
  {
    long left = thisObj.getTime(); 
    long right = otherObj.getTime(); 
    
    return left<right ? SMALLER : (left>right ? LARGER : SAME);
  }

  public static int compare(Timestamp thisObj,Timestamp otherObj)
  {
    long left = thisObj.getTime();
    long right = otherObj.getTime();
  
    return left<right ? SMALLER : (left>right ? LARGER : SAME);
  }
  
  public static int compare(Number thisObj,Number otherObj)
  {
    double left = thisObj.doubleValue();
    double right = otherObj.doubleValue();
  
    return left<right ? SMALLER : (left>right ? LARGER : SAME);
  }
  
  public static int compare(Object thisObj,Object otherObj)  
  {
    if (thisObj==null && otherObj==null)
      return SAME;
    else
    if (thisObj==null)
      return SMALLER;
    else
    if (otherObj==null)
      return LARGER;

    // The right value is cast to the left value's type, so both values must share that type or the
    // cast throws ClassCastException. A NaN number compares SAME to anything, since both the
    // less-than and greater-than tests fail.
    if (thisObj instanceof Number)
      return compare((Number)thisObj,(Number)otherObj);
    else if (thisObj instanceof String)
      return ((String)thisObj).compareTo((String)otherObj);
    else if (thisObj instanceof Date)
      return compare((Date)thisObj,(Date)otherObj);
    else if (thisObj instanceof Timestamp)
      return compare((Timestamp)thisObj,(Timestamp)otherObj);
    else if (thisObj instanceof Boolean)
      return compare((Boolean)thisObj,(Boolean)otherObj);
    else
      return thisObj.toString().compareTo(otherObj.toString());
  }
}
