/*
 * Wraps Apache Commons Lang ArrayUtils and java.util.Arrays behind one static facade covering each
 * primitive array type and Object[], so callers see UtilRuntimeException instead of the library
 * exceptions these methods catch. Methods that delegate to ArrayUtils keep its tolerance of null
 * arrays and only rewrap the exceptions they catch. Methods that delegate to Arrays first reject
 * null arguments through checkNull or NullTK.isNull, and the ranged or comparator variants also
 * rewrap failures from the library. No fields are kept: reverse, fill, sort and copy change the
 * given array in place, while add, remove, removeElement, addAll and subarray return new arrays
 * and leave their input untouched.
 */
package com.ibm.achr.common.util;

import com.ibm.achr.common.primitive.NullTK;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * Static-only helper; every public member delegates straight to one library call, optionally
 * guarded by a null check and an exception rewrap.
 */
public class ArrayTK{
    /**
     * Private so the class cannot be instantiated and is used only through its static methods.
     */
    private ArrayTK(){}
    
    /**
     * Shared null guard for the Arrays-backed methods: it hands NullTK a UtilRuntimeException
     * wrapping a fresh NullPointerException, so a null array surfaces as this package's exception
     * type rather than a bare NullPointerException from inside Arrays.
     */
    private static void checkNull(final Object array){
        NullTK.checkNull(array, new UtilRuntimeException(new NullPointerException()));
    }

    /**
     * Arrays cannot grow, so ArrayUtils returns a new array one slot longer with element last;
     * callers must keep the return value. A null array yields a one-element array.
     */
    public static boolean[] add(boolean[] array, boolean element){
        return ArrayUtils.add(array, element);    }

    /**
     * Inserts at index and shifts later elements right, returning a new array. For example, adding
     * false at index 1 of {true, true} gives {true, false, true}. Index must lie in 0..length
     * inclusive.
     */
    public static boolean[] add(boolean[] array, int index, boolean element){
        try{
            return ArrayUtils.add(array, index, element);
            
        }catch(final IndexOutOfBoundsException exception){
            // Rewrapped so callers catch one unchecked type; the original
            // IndexOutOfBoundsException is kept as the cause.
            throw new UtilRuntimeException(exception);
        }
    }

    public static byte[] add(byte[] array, byte element){
        return ArrayUtils.add(array, element);
    }

    /**
     * Same contract as the boolean version: for {1, 2} with index 2 and element 9 the result is
     * {1, 2, 9}, while index 3 is out of range and ends up wrapped.
     */
    public static byte[] add(byte[] array, int index, byte element){
         try{
             return ArrayUtils.add(array, index, element);
             
         }catch(final IndexOutOfBoundsException exception){
             throw new UtilRuntimeException(exception);
         }
    }

    public static char[] add(char[] array, char element){
        return ArrayUtils.add(array, element);
    }

    public static char[] add(char[] array, int index, char element){
        try{
            return ArrayUtils.add(array, index, element);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static double[] add(double[] array, double element){
        return ArrayUtils.add(array, element);
    }

    public static double[] add(double[] array, int index, double element){
        try{
            return ArrayUtils.add(array, index, element);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static float[] add(float[] array, float element){
        return ArrayUtils.add(array, element);
    }

    public static float[] add(float[] array, int index, float element){
        try{
            return ArrayUtils.add(array, index, element);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * Appending 7 to {1, 2} returns the new array {1, 2, 7}; the input array still has length 2.
     */
    public static int[] add(int[] array, int element){
        return ArrayUtils.add(array, element);
    }

    public static int[] add(int[] array, int index, int element){
        try{
            return ArrayUtils.add(array, index, element);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static long[] add(long[] array, long element){
        return ArrayUtils.add(array, element);
    }

    public static long[] add(long[] array, int index, long element){
        try{
            return ArrayUtils.add(array, index, element);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * The new array keeps the runtime component type of array (or takes the element's class when
     * array is null), so an element of an incompatible type can fail on store.
     */
    public static Object[] add(Object[] array, Object element){
        return ArrayUtils.add(array, element);
    }

    /**
     * Index must be between 0 and array length inclusive; anything else, including index 1 on a
     * null array, is rewrapped below.
     */
    public static Object[] add(Object[] array, int index, Object element){
        try{
            return ArrayUtils.add(array, index, element);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static short[] add(short[] array, short element){
        return ArrayUtils.add(array, element);
    }

    public static short[] add(short[] array, int index, short element) {
        try{
            return ArrayUtils.add(array, index, element);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * Concatenates array1 followed by array2 into a new array. If one argument is null a copy of
     * the other is returned; if both are null the result is null.
     */
    public static boolean[] addAll(boolean[] array1, boolean[] array2){
        return ArrayUtils.addAll(array1, array2);
    }

    public static byte[] addAll(byte[] array1, byte[] array2){
        return ArrayUtils.addAll(array1, array2);
    }

    public static char[] addAll(char[] array1, char[] array2){
        return ArrayUtils.addAll(array1, array2);
    }

    public static double[] addAll(double[] array1, double[] array2){
        return ArrayUtils.addAll(array1, array2);
    }

    public static float[] addAll(float[] array1, float[] array2){
        return ArrayUtils.addAll(array1, array2);
    }
    
    /**
     * For example {1, 2} and {3} give {1, 2, 3}; neither input is modified.
     */
    public static int[] addAll(int[] array1, int[] array2){
        return ArrayUtils.addAll(array1, array2);
    }

    public static long[] addAll(long[] array1, long[] array2){
        return ArrayUtils.addAll(array1, array2);
    }

    public static Object[] addAll(Object[] array1, Object[] array2){
        return ArrayUtils.addAll(array1, array2);
    }

    public static short[] addAll(short[] array1, short[] array2){
        return ArrayUtils.addAll(array1, array2);
    }

    /**
     * Thin wrapper over System.arraycopy. Any RuntimeException it raises (null src or dest,
     * mismatched array types, or a range past either end) is rewrapped. Example: src of length 5
     * with srcPos 3 and length 3 needs indices 3..5, index 5 is past the end, so an
     * IndexOutOfBoundsException is wrapped.
     */
    public static void copy(final Object src, final int srcPos, final Object dest, final int destPos, final int length){
        try{
            System.arraycopy(src, srcPos, dest, destPos, length);
            
        }catch(final RuntimeException exception){
            // Catches RuntimeException broadly so NullPointerException, ArrayStoreException and
            // IndexOutOfBoundsException all leave as the one wrapper type.
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * Linear scan; a null array simply returns false instead of throwing.
     */
    public static boolean contains(boolean[] array, boolean element){
        return ArrayUtils.contains(array, element);
    }

    public static boolean contains(byte[] array, byte element){
        return ArrayUtils.contains(array, element);
    }

    public static boolean contains(char[] array, char element){
        return ArrayUtils.contains(array, element);
    }

    public static boolean contains(double[] array, double element){
        return ArrayUtils.contains(array, element);
    }

    public static boolean contains(float[] array, float element){
        return ArrayUtils.contains(array, element);
    }

    public static boolean contains(int[] array, int valueToFind){
        return ArrayUtils.contains(array, valueToFind);
    }

    public static boolean contains(long[] array, long element){
        return ArrayUtils.contains(array, element);
    }

    /**
     * Compares with equals, and a null element matches a null slot, so contains(new
     * Object[]{null}, null) is true.
     */
    public static boolean contains(Object[] array, Object element){
        return ArrayUtils.contains(array, element);
    }

    public static boolean contains(short[] array, short element){
        return ArrayUtils.contains(array, element);
    }

    /**
     * Returns the first matching index, or -1 when the element is absent or the array is null.
     */
    public static int indexOf(boolean[] array, boolean element){
        return ArrayUtils.indexOf(array, element);
    }

    /**
     * Scans forward starting at index; a negative index is treated as 0 and an index at or past
     * the end returns -1. For {true, false, true} searching true from 1 gives 2.
     */
    public static int indexOf(boolean[] array, boolean element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    public static int indexOf(byte[] array, byte element){
        return ArrayUtils.indexOf(array, element);
    }

    public static int indexOf(byte[] array, byte element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    public static int indexOf(char[] array, char element){
        return ArrayUtils.indexOf(array, element);
    }

    public static int indexOf(char[] array, char element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    public static int indexOf(double[] array, double element){
        return ArrayUtils.indexOf(array, element);
    }

    public static int indexOf(double[] array, double element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    public static int indexOf(float[] array, float element){
        return ArrayUtils.indexOf(array, element);
    }

    public static int indexOf(float[] array, float element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    public static int indexOf(int[] array, int element){
        return ArrayUtils.indexOf(array, element);
    }

    /**
     * For {4, 8, 4} searching 4 from index 1 skips slot 0 and returns 2.
     */
    public static int indexOf(int[] array, int element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    public static int indexOf(long[] array, long element){
        return ArrayUtils.indexOf(array, element);
    }

    public static int indexOf(long[] array, long element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    /**
     * Matches by equals from the start; null is found at the first null slot.
     */
    public static int indexOf(Object[] array, Object element){
        return ArrayUtils.indexOf(array, element);
    }

    public static int indexOf(Object[] array, Object element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    public static int indexOf(short[] array, short element){
        return ArrayUtils.indexOf(array, element);
    }

    public static int indexOf(short[] array, short element, int index){
        return ArrayUtils.indexOf(array, element, index);
    }

    /**
     * Scans backward from the last slot, so duplicates resolve to their highest index; -1 when
     * absent or the array is null.
     */
    public static int lastIndexOf(boolean[] array, boolean element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    /**
     * Scans backward from index; a negative index returns -1 and an index at or past the end
     * starts from the last slot.
     */
    public static int lastIndexOf(boolean[] array, boolean element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    public static int lastIndexOf(byte[] array, byte element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    public static int lastIndexOf(byte[] array, byte element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    public static int lastIndexOf(char[] array, char element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    public static int lastIndexOf(char[] array, char element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    public static int lastIndexOf(double[] array, double element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    public static int lastIndexOf(double[] array, double element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    public static int lastIndexOf(float[] array, float element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    public static int lastIndexOf(float[] array, float element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    public static int lastIndexOf(int[] array, int element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    /**
     * For {5, 7, 5} searching 5 from index 1 checks slots 1 then 0 and returns 0, skipping the
     * later 5 at slot 2.
     */
    public static int lastIndexOf(int[] array, int element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    public static int lastIndexOf(long[] array, long element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    public static int lastIndexOf(long[] array, long element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    public static int lastIndexOf(Object[] array, Object element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    public static int lastIndexOf(Object[] array, Object element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    public static int lastIndexOf(short[] array, short element){
        return ArrayUtils.lastIndexOf(array, element);
    }

    public static int lastIndexOf(short[] array, short element, int index){
        return ArrayUtils.lastIndexOf(array, element, index);
    }

    /**
     * Works on any array via reflection. A null argument returns 0, while a non-array object makes
     * ArrayUtils throw IllegalArgumentException, which is rewrapped.
     */
    public static int getLength(Object array){
        try{
            return ArrayUtils.getLength(array);
            
        }catch(final IllegalArgumentException exception){
             throw new UtilRuntimeException(exception);
        }
    }

    /**
     * True for both a null array and a zero-length one, so callers need no separate null check.
     */
    public static boolean isEmpty(boolean[] array){
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isEmpty(byte[] array){
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isEmpty(char[] array){
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isEmpty(double[] array){
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isEmpty(float[] array){
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isEmpty(int[] array){
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isEmpty(long[] array){
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isEmpty(Object[] array){
        return ArrayUtils.isEmpty(array);
    }

    public static boolean isEmpty(short[] array){
        return ArrayUtils.isEmpty(array);
    }

    /**
     * Returns a new array without the slot at index, shifting later elements left. A null array
     * has length 0 here, so every index is out of range and ends up wrapped.
     */
    public static boolean[] remove(boolean[] array, int index) {
        try{
            return ArrayUtils.remove(array, index);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static byte[] remove(byte[] array, int index){
        try{
            return ArrayUtils.remove(array, index);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static char[] remove(char[] array, int index){
        try{
            return ArrayUtils.remove(array, index);
            
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static double[] remove(double[] array, int index){
        try{
            return ArrayUtils.remove(array, index);
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static float[] remove(float[] array, int index) {
        try{
            return ArrayUtils.remove(array, index);
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * Removing index 1 from {1, 2, 3} returns {1, 3}; index 3 or -1 would be rewrapped.
     */
    public static int[] remove(int[] array, int index) {
        try{
            return ArrayUtils.remove(array, index);
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static long[] remove(long[] array, int index) {
        try{
            return ArrayUtils.remove(array, index);
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static Object[] remove(Object[] array, int index){
        try{
            return ArrayUtils.remove(array, index);
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static short[] remove(short[] array, int index){
        try{
            return ArrayUtils.remove(array, index);
        }catch(final IndexOutOfBoundsException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * Removes only the first occurrence. When the element is absent a copy of the array comes
     * back, and a null array returns null.
     */
    public static boolean[] removeElement(boolean[] array, boolean element){
        return ArrayUtils.removeElement(array, element);
    }

    public static byte[] removeElement(byte[] array, byte element){
        return ArrayUtils.removeElement(array, element);
    }

    public static char[] removeElement(char[] array, char element){
        return ArrayUtils.removeElement(array, element);
    }

    public static double[] removeElement(double[] array, double element){
        return ArrayUtils.removeElement(array, element);
    }

    public static float[] removeElement(float[] array, float element){
        return ArrayUtils.removeElement(array, element);
    }

    /**
     * For {1, 2, 1} removing 1 returns {2, 1}; the later duplicate stays.
     */
    public static int[] removeElement(int[] array, int element){
        return ArrayUtils.removeElement(array, element);
    }

    public static long[] removeElement(long[] array, long element) {
        return ArrayUtils.removeElement(array, element);
    }

    /**
     * Matches by equals, so removing null drops the first null slot.
     */
    public static Object[] removeElement(Object[] array, Object element){
        return ArrayUtils.removeElement(array, element);
    }

    public static short[] removeElement(short[] array, short element){
        return ArrayUtils.removeElement(array, element);
    }

    /**
     * Reverses in place and returns nothing; a null array is ignored.
     */
    public static void reverse(boolean[] array){
        ArrayUtils.reverse(array);
    }

    public static void reverse(byte[] array){
        ArrayUtils.reverse(array);
    }

    public static void reverse(char[] array){
        ArrayUtils.reverse(array);
    }

    public static void reverse(double[] array){
        ArrayUtils.reverse(array);
    }

    public static void reverse(float[] array){
        ArrayUtils.reverse(array);
    }

    public static void reverse(int[] array){
        ArrayUtils.reverse(array);
    }

    public static void reverse(long[] array){
        ArrayUtils.reverse(array);
    }

    /**
     * Only the order of references changes; the element objects themselves are not copied.
     */
    public static void reverse(Object[] array){
        ArrayUtils.reverse(array);
    }

    public static void reverse(short[] array){
        ArrayUtils.reverse(array);
    }

    /**
     * Returns a new array of the range from start inclusive to end exclusive. Out-of-range bounds
     * are clamped to the array instead of throwing, an end not past start gives an empty array,
     * and a null array gives null.
     */
    public static boolean[] subarray(boolean[] array, int startIndexInclusive
                                    , int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    public static byte[] subarray(byte[] array, int startIndexInclusive
                                 , int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    public static char[] subarray(char[] array, int startIndexInclusive
                                 , int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    public static double[] subarray(double[] array, int startIndexInclusive
                                   , int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    public static float[] subarray(float[] array, int startIndexInclusive
                                  , int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    /**
     * For {1, 2, 3, 4} with start 1 and end 10 the end is clamped to 4, giving {2, 3, 4}; with
     * start -2 and end 2 the start clamps to 0, giving {1, 2}.
     */
    public static int[] subarray(int[] array, int startIndexInclusive, int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    public static long[] subarray(long[] array, int startIndexInclusive, int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    public static Object[] subarray(Object[] array, int startIndexInclusive
                                   , int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    public static short[] subarray(short[] array, int startIndexInclusive
                                  , int endIndexExclusive){
        return ArrayUtils.subarray(array, startIndexInclusive, endIndexExclusive);
    }

    /**
     * Builds a Map from Map.Entry elements or from nested arrays whose first two slots are key and
     * value, so {{"a", "1"}} maps a to 1. A null array returns null; an element of another shape
     * or a nested array shorter than two raises IllegalArgumentException, rewrapped here.
     */
    public static Map toMap(Object[] array){
        try{
            return ArrayUtils.toMap(array);
            
        }catch(final IllegalArgumentException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * Boxes each value into a new wrapper array of equal length; a null array returns null.
     */
    public static Boolean[] toObject(boolean[] array){
        return ArrayUtils.toObject(array);
    }

    public static Byte[] toObject(byte[] array){
        return ArrayUtils.toObject(array);
    }

    public static Double[] toObject(double[] array){
        return ArrayUtils.toObject(array);
    }

    public static Float[] toObject(float[] array){
        return ArrayUtils.toObject(array);
    }

    public static Integer[] toObject(int[] array){
        return ArrayUtils.toObject(array);
    }

    public static Long[] toObject(long[] array){
        return ArrayUtils.toObject(array);
    }

    public static Short[] toObject(short[] array){
        return ArrayUtils.toObject(array);
    }

    /**
     * Unboxes each element into a new primitive array. A null element causes a
     * NullPointerException, rewrapped below; a null array itself returns null.
     */
    public static boolean[] toPrimitive(Boolean[] array){
        try{
            return ArrayUtils.toPrimitive(array);
            
        }catch(final NullPointerException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * Null elements are replaced with valueForNull instead of failing, so {TRUE, null} with false
     * gives {true, false}.
     */
    public static boolean[] toPrimitive(Boolean[] array, boolean valueForNull){
        return ArrayUtils.toPrimitive(array, valueForNull);
    }

    public static byte[] toPrimitive(Byte[] array) {
        try{
            return ArrayUtils.toPrimitive(array);
            
        }catch(final NullPointerException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static byte[] toPrimitive(Byte[] array, byte valueForNull){
        return ArrayUtils.toPrimitive(array, valueForNull);
    }

    public static double[] toPrimitive(Double[] array){
        try{
             return ArrayUtils.toPrimitive(array);
             
         }catch(final NullPointerException exception){
             throw new UtilRuntimeException(exception);
         }
    }

    public static double[] toPrimitive(Double[] array, double valueForNull){
        return ArrayUtils.toPrimitive(array, valueForNull);
    }

    public static float[] toPrimitive(Float[] array){
        try{
            return ArrayUtils.toPrimitive(array);
            
        }catch(final NullPointerException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static float[] toPrimitive(Float[] array, float valueForNull){
        return ArrayUtils.toPrimitive(array, valueForNull);
    }

    public static int[] toPrimitive(Integer[] integers){
        try{
            return ArrayUtils.toPrimitive(integers);
            
        }catch(final NullPointerException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    /**
     * For {1, null, 3} with valueForNull 0 the result is {1, 0, 3}; no exception can arise from
     * null elements here.
     */
    public static int[] toPrimitive(Integer[] integers, int valueForNull){
        return ArrayUtils.toPrimitive(integers, valueForNull);
    }

    public static long[] toPrimitive(Long[] array){
        try{
            return ArrayUtils.toPrimitive(array);
            
        }catch(final NullPointerException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static long[] toPrimitive(Long[] array, long valueForNull){
        return ArrayUtils.toPrimitive(array, valueForNull);
    }

    public static short[] toPrimitive(Short[] array){
        try{
            return ArrayUtils.toPrimitive(array);
            
        }catch(final NullPointerException exception){
            throw new UtilRuntimeException(exception);
        }
    }

    public static short[] toPrimitive(Short[] array, short valueForNull){
        return ArrayUtils.toPrimitive(array, valueForNull);
    }

    /**
     * Renders the array in brace form such as {1,2,3}; a null argument renders as {}.
     */
    public static String toString(Object array){
        return ArrayUtils.toString(array);
    }

    /**
     * Same formatting, but a null argument returns stringIfNull exactly as given.
     */
    public static String toString(Object array, String stringIfNull){
        return ArrayUtils.toString(array, stringIfNull);
    }


    
    /**
     * The returned list is fixed-size and backed by the array: set writes through to the array,
     * while add and remove are unsupported.
     */
    public static List asList(Object[] array){
        checkNull(array);
        return Arrays.asList(array);
    }

    /**
     * The array must already be sorted ascending or the result is undefined. A missing key returns
     * minus its insertion point minus one: for {1, 3, 5} and key 4 the insertion point is 2, so -3
     * is returned.
     */
    public static int binarySearch(byte[] array, byte key){
        checkNull(array);
        return Arrays.binarySearch(array, key);
    }
    
    public static int binarySearch(char[] array, char key){
        checkNull(array);
        return Arrays.binarySearch(array, key);
    }
    
    public static int binarySearch(double[] array, double key){
        checkNull(array);
        return Arrays.binarySearch(array, key);
    }
    
    public static int binarySearch(float[] array, float key){
        checkNull(array);
        return Arrays.binarySearch(array, key);
    }
    
    public static int binarySearch(int[] array, int key){
        checkNull(array);
        return Arrays.binarySearch(array, key);
    }
    
    public static int binarySearch(long[] array, long key){
        checkNull(array);
        return Arrays.binarySearch(array, key);
    }
    
    /**
     * Null key is rejected up front along with a null array. Elements must be mutually Comparable
     * with the key; a ClassCastException from the search is not caught here.
     */
    public static int binarySearch(Object[] array, Object key){
        if(NullTK.isNull(array) || NullTK.isNull(key)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.binarySearch(array, key);
    }
    
    /**
     * The array must be sorted by this same comparator; a null comparator is refused before
     * searching.
     */
    public static int binarySearch(Object[] array, Object key, Comparator comparator){
        if(NullTK.isNull(array) || NullTK.isNull(key) || NullTK.isNull(comparator)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.binarySearch(array, key, comparator);
    }
    
    public static int binarySearch(short[] array, short key){
        checkNull(array);
        return Arrays.binarySearch(array, key);
    }
    
    /**
     * Unlike the ArrayUtils-backed methods, a null on either side throws instead of comparing.
     * Otherwise true only when lengths match and each pair of slots is equal.
     */
    public static boolean equals(boolean[] array1, boolean[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    public static boolean equals(byte[] array1, byte[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    public static boolean equals(char[] array1, char[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    /**
     * Slots are compared by their bit patterns, so NaN equals NaN while 0.0 and -0.0 count as
     * different.
     */
    public static boolean equals(double[] array1, double[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    public static boolean equals(float[] array1, float[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    public static boolean equals(int[] array1, int[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    public static boolean equals(long[] array1, long[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    /**
     * Shallow comparison using equals per slot; nested arrays inside are compared as plain
     * objects, not by content.
     */
    public static boolean equals(Object[] array1, Object[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    public static boolean equals(short[] array1, short[] array2){
        if(NullTK.isNull(array1) || NullTK.isNull(array2)){
            throw new UtilRuntimeException(new NullPointerException());
        }
        return Arrays.equals(array1, array2);
    }
    
    /**
     * Overwrites every slot with value.
     */
    public static void fill(boolean[] array, boolean value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    /**
     * Fills from fromIndex inclusive to toIndex exclusive, so for a length-4 array with 1 and 3
     * only slots 1 and 2 change. fromIndex above toIndex, a negative fromIndex or toIndex past the
     * end makes Arrays throw.
     */
    public static void fill(boolean[] array, int fromIndex, int toIndex, boolean value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            // The library message is passed along so the range detail appears in the wrapper's own
            // message as well as in its cause.
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void fill(byte[] array, byte value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    public static void fill(byte[] array, int fromIndex, int toIndex, byte value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void fill(char[] array, char value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    public static void fill(char[] array, int fromIndex, int toIndex, char value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void fill(double[] array, double value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    public static void fill(double[] array, int fromIndex, int toIndex, double value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void fill(float[] array, float value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    public static void fill(float[] array, int fromIndex, int toIndex, float value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void fill(int[] array, int value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    public static void fill(int[] array, int fromIndex, int toIndex, int value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void fill(long[] array, long value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    public static void fill(long[] array, int fromIndex, int toIndex, long value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    /**
     * Every slot receives the same reference. A value whose type the array cannot hold raises
     * ArrayStoreException, which this overload does not catch, unlike the ranged form below.
     */
    public static void fill(Object[] array, Object value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    /**
     * The catch here also covers ArrayStoreException from an incompatible value, besides bad range
     * bounds.
     */
    public static void fill(Object[] array, int fromIndex, int toIndex, Object value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void fill(short[] array, short value){
        checkNull(array);
        Arrays.fill(array, value);
    }
    
    public static void fill(short[] array, int fromIndex, int toIndex, short value){
        checkNull(array);
        try{
            Arrays.fill(array, fromIndex, toIndex, value);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    /**
     * Sorts ascending in place.
     */
    public static void sort(byte[] array){
        checkNull(array);
        Arrays.sort(array);
    }
    
    /**
     * Sorts only fromIndex inclusive to toIndex exclusive; slots outside stay put. Invalid bounds
     * are rewrapped with their message.
     */
    public static void sort(byte[] array, int fromIndex, int toIndex){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void sort(char[] array){
        checkNull(array);
        Arrays.sort(array);
    }
    
    public static void sort(char[] array, int fromIndex, int toIndex){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    /**
     * Sorting places -0.0 before 0.0 and moves NaN values to the end.
     */
    public static void sort(double[] array){
        checkNull(array);
        Arrays.sort(array);
    }
    
    public static void sort(double[] array, int fromIndex, int toIndex){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void sort(float[] array){
        checkNull(array);
        Arrays.sort(array);
    }
    
    public static void sort(float[] array, int fromIndex, int toIndex){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void sort(int[] array){
        checkNull(array);
        Arrays.sort(array);
    }
    
    /**
     * For {9, 3, 7, 1} with 1 and 3 only slots 1 and 2 are sorted, giving {9, 3, 7, 1} unchanged,
     * while 0 and 4 gives {1, 3, 7, 9}.
     */
    public static void sort(int[] array, int fromIndex, int toIndex){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    public static void sort(long[] array){
        checkNull(array);
        Arrays.sort(array);
    }
    
    public static void sort(long[] array, int fromIndex, int toIndex){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    /**
     * Natural ordering; elements must implement Comparable. The sort is stable, and a
     * ClassCastException from unrelated types propagates as is, since only the null check runs
     * here.
     */
    public static void sort(Object[] array){
        checkNull(array);
        Arrays.sort(array);
    }
    
    /**
     * A null comparator makes Arrays fall back to natural ordering; any exception thrown during
     * the sort, including one from the comparator, is rewrapped.
     */
    public static void sort(Object[] array, Comparator comparator){
        checkNull(array);
        try{
            Arrays.sort(array, comparator);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    /**
     * Stable natural-order sort of the subrange; bad bounds and incomparable elements are both
     * rewrapped.
     */
    public static void sort(Object[] array, int fromIndex, int toIndex){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    /**
     * Combines the subrange bounds with a comparator; equal elements keep their relative order
     * within the range.
     */
    public static void sort(Object[] array, int fromIndex, int toIndex, Comparator comparator){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex, comparator);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
    
    /**
     * Sorts ascending in place after the null guard.
     */
    public static void sort(short[] array){
        checkNull(array);
        Arrays.sort(array);
    }
    
    /**
     * Sorts only the half-open subrange; any failure, such as toIndex past the end, is rewrapped.
     */
    public static void sort(short[] array, int fromIndex, int toIndex){
        checkNull(array);
        try{
            Arrays.sort(array, fromIndex, toIndex);
        }catch(final RuntimeException exception){
            throw new UtilRuntimeException(exception.getMessage(), exception);
        }
    }
}
