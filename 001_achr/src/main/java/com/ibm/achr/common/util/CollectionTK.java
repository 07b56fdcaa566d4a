package com.ibm.achr.common.util;

import com.ibm.achr.common.primitive.NullTK;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.collections.IteratorUtils;

/**
 * <p>
 * 此類別用以提供應用程式建構時所需要的一些  Collection (集合物件) 及其周邊功能類別 ( ex: Collections
 * </p>
 */
public class CollectionTK
{
    /**
     * <p>
     * 此為私有建構子，表示此類別不允許被實例化。
     * </p>
     */
    private CollectionTK()
    {
    } // end private CollectionTK()

    /**
     * <p>
     * 檢查物件是否為 null 值，是則丟出 UtilRuntimeException。
     * </p>
     * 
     * @param object 要檢查的物件。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果要檢查的物件為 null 值 (NPE)。
     */
    private static void checkNull(final Object object)
    {
        // The exception object is built on every call, even when the object is not null, because
        // it is passed as an argument.
        NullTK.checkNull(object, new UtilRuntimeException(new NullPointerException()));
    } // end private static void checkNull(final Object object)

    /**
     * <p>
     * 加入一個物件（元素）至一個 Collection (集合物件) 裡。
     * </p>
     * 
     * @param collection 要被加入物件（元素）的 Collection (集合物件) 對象。
     * @param element 要被儲存至集合物件裡的物件（元素）。
     * @return 成功加入物件將傳回 true。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件參數值為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果要被加入的物件（元素）參數值為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static boolean add(final Collection collection, final Object element)
    {
        // A null element is rejected before the collection sees it, even for collections that
        // accept null. Any RuntimeException the collection throws, such as
        // UnsupportedOperationException or ClassCastException, is rethrown wrapped with its
        // message and cause.
        if ((! NullTK.isNull(collection)) && (! NullTK.isNull(element)))
        {
            try
            {
                return collection.add(element);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        // Reached when either argument is null. The error does not say which one.
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static boolean add(final Collection collection, final Object element)

    /**
     * <p>
     * 加入一個外部集合物件裡所有的物件（元素）至目前 Collection (集合物件) 裡。
     * </p>
     * 
     * @param collection 要被加入物件（元素）的 Collection (集合物件) 對象。
     * @param external 要被加入 Collection (集合物件) 的外部 Collection (集合物件)。
     * @return 成功加入之後，將會傳回 true 值。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static boolean addAll(final Collection collection, final Collection external)
    {
        if ((! NullTK.isNull(collection)) && (! NullTK.isNull(external)))
        {
            try
            {
                // Returns true only when the collection changed, so adding only existing members
                // of a Set returns false.
                return collection.addAll(external);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static boolean addAll(final Collection collection, final Collection external)

    /**
     * <p>
     * 清除 Collection (集合物件) 裡所有儲存的物件（元素）。
     * </p>
     * 
     * @param collection 要被清除物件（元素）的 Collection (集合物件) 對象。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件參數值為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void clear(final Collection collection)
    {
        // The null check stays outside the try so the catch below never wraps its exception a
        // second time.
        checkNull(collection);
        try
        {
            collection.clear();
            return;
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static void clear(final Collection collection)

    /**
     * <p>
     * 判斷指定的物件（元素）是否存在於 Collection (集合物件) 裡。
     * </p>
     * 
     * @param collection 要被查詢物件（元素）的 Collection (集合物件) 對象。
     * @param element 要被查詢的物件（元素）參數。
     * @return 如果該物件（元素）存在集合物件裡將會傳回 true。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static boolean contains(final Collection collection, final Object element)
    {
        if ((! NullTK.isNull(collection)) && (! NullTK.isNull(element)))
        {
            try
            {
                // A null element is rejected rather than answered with false.
                return collection.contains(element);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static boolean contains(final Collection collection, final Object element)

    /**
     * <p>
     * 判斷另一個集合物件裡所有的物件（元素）是否存在於 Collection (集合物件) 裡。
     * </p>
     * 
     * @param collection 要被查詢的 Collection (集合物件) 對象。
     * @param external 外部指定的 Collection (集合物件) 對象。
     * @return 外部指定集合物件裡的物件（元素）如果完全存在，則傳回 true。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static boolean containsAll(final Collection collection, final Collection external)
    {
        if ((! NullTK.isNull(collection)) && (! NullTK.isNull(external)))
        {
            try
            {
                return collection.containsAll(external);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static boolean containsAll(final Collection collection, final Collection external)

    /**
     * <p>
     * 判斷 Collection (集合物件) 是否為空。
     * </p>
     * 
     * @param collection 被查詢的 Collection (集合物件) 對象。
     * @return 如果集合物件為空（沒有任何的物件（元素）），則傳回 true。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static boolean isEmpty(final Collection collection)
    {
        checkNull(collection);
        // No try here, so any exception from the collection reaches the caller unwrapped.
        return collection.isEmpty();
    } // end public static boolean isEmpty(final Collection collection)

    /**
     * <p>
     * 建立一個迭代器（Iterator）來遞迴 Collection (集合物件) 裡所有的物件（元素）。此迭代器將無法使用刪除物件（元素）的方法。
     * </p>
     * 
     * @param collection 要被遞迴的 Collection (集合物件) 對象。
     * @return 專屬集合物件的迭代器（Iterator）。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Iterator iterator(final Collection collection)
    {
        checkNull(collection);
        // decorate receives the collection's own iterator, not a copy, so iteration sees the live
        // contents.
        return UnmodifiableIterator.decorate(collection.iterator());
    } // end public static Iterator iterator(final Collection collection)

    /**
     * <p>
     * 移除 Collection (集合物件) 裡指定的物件（元素）。
     * </p>
     * 
     * @param collection 目前要被移除物件（元素）的 Collection (集合物件) 對象。
     * @param element 要被移除的物件（元素）。
     * @return 成功移除物件之後，則傳回 true。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static boolean remove(final Collection collection, final Object element)
    {
        if ((! NullTK.isNull(collection)) && (! NullTK.isNull(element)))
        {
            try
            {
                // Removes at most one equal element, and returns false when none matched.
                return collection.remove(element);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static boolean remove(final Collection collection, final Object element)

    /**
     * <p>
     * 移除 Collection (集合物件) 裡屬於外部集合物件裡的物件（元素）。
     * </p>
     * 
     * @param collection 被移除物件（元素）的 Collection (集合物件) 對象。
     * @param external 被移除的外部指定 Collection (集合物件) 對象。
     * @return 成功移除物件之後，則傳回 true。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static boolean removeAll(final Collection collection, final Collection external)
    {
        if ((! NullTK.isNull(collection)) && (! NullTK.isNull(external)))
        {
            try
            {
                // Returns true only if something was removed. Elements are matched by equals.
                return collection.removeAll(external);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static boolean removeAll(final Collection collection, final Collection external)

    /**
     * <p>
     * 僅來留 Collection (集合物件) 裡指定的外部集合物件的物件（元素）；而其餘物件（元素），將會被移除。
     * </p>
     * 
     * @param collection 要被保留的 Collection (集合物件) 對象。
     * @param external 外部指定的 Collection (集合物件) 對象。
     * @return 成功移除物件（元素）之後，將傳回 true。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static boolean retainAll(final Collection collection, final Collection external)
    {
        if ((! NullTK.isNull(collection)) && (! NullTK.isNull(external)))
        {
            try
            {
                // An empty external collection removes every element.
                return collection.retainAll(external);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static boolean retainAll(final Collection collection, final Collection external)

    /**
     * <p>
     * 取得 Collection (集合物件) 裡儲存物件（元素）的數量。
     * </p>
     * 
     * @param collection 被取得數量的 Collection (集合物件) 對象。
     * @return 目前集合物件裡物件（元素）的數量。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static int size(final Collection collection)
    {
        checkNull(collection);
        return collection.size();
    } // end public static int size(final Collection collection)

    /**
     * <p>
     * 將一個迭代器轉為一個清單（List）。
     * </p>
     * 
     * @param iterator 要被轉換的迭代器。
     * @return 迭代器內所有物件（元素）的清單（List）將被傳回。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果迭代器為 null 值 (NPE)。
     */
    public static List toList(final Iterator iterator)
    {
        checkNull(iterator);
        // Consumes the iterator, which has no elements left afterwards. The list holds the
        // elements in iteration order.
        return IteratorUtils.toList(iterator);
    } // end public static List toList(final Iterator iterator)

    /**
     * <p>
     * 將 Collection (集合物件) 裡的物件（元素）儲存為陣列（Array）內容的值。
     * </p>
     * 
     * @param collection 要被轉為陣列的 Collection (集合物件) 對象。
     * @return 被儲存後的陣列（Array）。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Object[] toArray(final Collection collection)
    {
        checkNull(collection);
        // Returns a new Object[]. Pass a typed array to the overload below to get a narrower array
        // type.
        return collection.toArray();
    } // end public static Object[] toArray(final Collection collection)

    /**
     * <p>
     * 將 Collection (集合物件) 裡的物件（元素）儲存至指定的陣列（Array）內容的值。
     * </p>
     * 
     * @param collection 要被轉為陣列的 Collection (集合物件) 對象。
     * @param array 要儲存的目標陣列（Array）。
     * @return 被儲存後的陣列（Array）。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static Object[] toArray(final Collection collection, final Object[] array)
    {
        checkNull(collection);
        try
        {
            // The array is not checked, so null leads to a NullPointerException from the
            // collection, rethrown wrapped. If the array is large enough it is filled in place,
            // and the slot after the last element is set to null: two elements into a length-5
            // array leave index 2 null. Otherwise a new array of the same runtime type is
            // returned.
            return collection.toArray(array);
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static Object[] toArray(final Collection collection, final Object[] array)

    /**
     * <p>
     * 依據指定的物件對照清單（List）裡的物件排序內容，以進行目標物件查詢的方法（使用自然比較器
     * Comparator）。例如：假設指定的清單裡的內容為: { "D", "B", "Z" } 則在查詢 "B" 時將會傳回結果值 1，以此類推。
     * </p>
     * 
     * @param list 指定的物件對照清單（List）。
     * @param object 要被查詢的物件。
     * @return 傳回目標物件在指定清單內的位置。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static int binarySearch(final List list, final Object object)
    {
        // The list must already be sorted ascending by natural order, or the result is undefined.
        // A missing object yields -(insertion point) - 1, so searching "C" in ["B", "D", "Z"]
        // returns -2. With duplicates, any matching index may come back.
        if ((! NullTK.isNull(list)) && (! NullTK.isNull(object)))
        {
            try
            {
                return Collections.binarySearch(list, object);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static int binarySearch(final List list, final Object object)

    /**
     * <p>
     * 依據指定的物件對照清單（List）裡的物件排序內容，以進行目標物件查詢的方法（使用比較器 Comparator）。例如：假設指定的清單裡的內容為: { "D", "B", "Z" } 則在查詢 "B"
     * 時將會傳回結果值 1，以此類推。
     * </p>
     * 
     * @param list 指定的物件對照清單（List）。
     * @param object 要被查詢的物件。
     * @param comparator 比較運算器。
     * @return 傳回目標物件在指定清單內的位置。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static int binarySearch(final List list, final Object object, final Comparator comparator)
    {
        // The comparator is not checked here. A null comparator makes Collections.binarySearch
        // fall back to natural order. The list must be sorted by the same ordering the search
        // uses.
        if ((! NullTK.isNull(list)) && (! NullTK.isNull(object)))
        {
            try
            {
                return Collections.binarySearch(list, object, comparator);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static int binarySearch(final List list, final Object object, final Comparator comparator)

    /**
     * <p>
     * 將原始清單的物件複製至目標清單之中。
     * </p>
     * 
     * @param source 原始的清單。
     * @param dest 目標清單。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void copy(final List source, final List dest)
    {
        // The arguments run source first, the reverse of Collections.copy(dest, src). dest must
        // already hold at least as many elements as source, or the IndexOutOfBoundsException comes
        // back wrapped. Positions past that length keep their values, so source [a, b] copied into
        // dest [x, y, z] gives [a, b, z].
        if ((! NullTK.isNull(source)) && (! NullTK.isNull(dest)))
        {
            try
            {
                Collections.copy(dest, source);
                return;
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static void copy(final List source, final List dest)

    /**
     * <p>
     * 轉換指定的型別為為列舉（Enumeration）型態。
     * </p>
     * 
     * @param collection 要被轉換的型別。
     * @return 傳回指定型別的列舉（Enumeration）型態。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Enumeration enumeration(final Collection collection)
    {
        checkNull(collection);
        // The enumeration walks the live collection through its iterator, so changing the
        // collection while enumerating may make it fail.
        return Collections.enumeration(collection);
    } // end public static Enumeration enumeration(final Collection collection)

    /**
     * <p>
     * 將指定的清單內容從開始到結束完全填上指定的物件。
     * </p>
     * 
     * @param list 指定被填上物件的清單。
     * @param object 要填上的物件。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void fill(final List list, final Object object)
    {
        if ((! NullTK.isNull(list)) && (! NullTK.isNull(object)))
        {
            try
            {
                // Overwrites each existing position and leaves the size unchanged, so an empty
                // list stays empty.
                Collections.fill(list, object);
                return;
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static void fill(final List list, final Object object)

    /**
     * <p>
     * 返回指定列表中第一個出現的子列表部分的起始位置，如果目標列表沒有出現這樣的列表則返尐 -1。
     * </p>
     * 
     * @param list 來源列表。
     * @param sublist 目標列表。
     * @return 目標列表位於來源列表的位置。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static int indexOfSubList(final List list, final List sublist)
    {
        if ((! NullTK.isNull(list)) && (! NullTK.isNull(sublist)))
        {
            try
            {
                // Returns -1 when sublist does not occur. An empty sublist matches at 0.
                return Collections.indexOfSubList(list, sublist);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static int indexOfSubList(final List list, final List sublist)

    /**
     * <p>
     * 返回指定列表中最後一次出現的子列表部分的起始位置，如果目標列表沒有出現這樣的列表則返尐 -1。
     * </p>
     * 
     * @param list 來源列表。
     * @param sublist 目標列表。
     * @return 目標列表位於來源列表的位置。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果兩個集合物件其中有一個為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static int lastIndexOfSubList(final List list, final List sublist)
    {
        if ((! NullTK.isNull(list)) && (! NullTK.isNull(sublist)))
        {
            try
            {
                // An empty sublist matches at list.size(), not at 0.
                return Collections.lastIndexOfSubList(list, sublist);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static int lastIndexOfSubList(final List list, final List sublist)

    /**
     * <p>
     * 將列舉（Enumeration）型別轉為一個物件清單。
     * </p>
     * 
     * @param enumeration 要被轉換的列舉型態（Enumeration）。
     * @return 傳回包含所有在原列舉型態（Enumeration）裡的物件參考。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static ArrayList list(final Enumeration enumeration)
    {
        checkNull(enumeration);
        // Drains the enumeration into a new ArrayList in the order it yields elements.
        return Collections.list(enumeration);
    } // end public static ArrayList list(final Enumeration enumeration)

    /**
     * <p>
     * 依回傳指定 Collection (集合物件) 裡最大值的物件參考。（使用自然比較器 Comparator）。
     * </p>
     * 
     * @param collection 要被查詢的 Collection (集合物件) 對象。
     * @return 找出內容值最大的物件參考。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static Object max(final Collection collection)
    {
        checkNull(collection);
        try
        {
            // An empty collection makes Collections.max throw NoSuchElementException. Elements
            // that are not mutually Comparable cause ClassCastException. Both come back wrapped.
            return Collections.max(collection);
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static Object max(final Collection collection)

    /**
     * <p>
     * 依回傳指定 Collection (集合物件) 裡最大值的物件參考。（使用比較器 Comparator）。
     * </p>
     * 
     * @param collection 要被查詢的 Collection (集合物件) 對象。
     * @param comparator 比較運算器。
     * @return 找出內容值最大的物件參考。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static Object max(final Collection collection, final Comparator comparator)
    {
        checkNull(collection);
        try
        {
            // A null comparator is passed through and means natural ordering.
            return Collections.max(collection, comparator);
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static Object max(final Collection collection, final Comparator comparator)

    /**
     * <p>
     * 依回傳指定 Collection (集合物件) 裡最小值的物件參考。（使用自然比較器 Comparator）。
     * </p>
     * 
     * @param collection 要被查詢的 Collection (集合物件) 對象。
     * @return 找出內容值最小的物件參考。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static Object min(final Collection collection)
    {
        checkNull(collection);
        try
        {
            // Same empty-collection and ClassCastException behaviour as max.
            return Collections.min(collection);
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static Object min(final Collection collection)

    /**
     * <p>
     * 依回傳指定 Collection (集合物件) 裡最小值的物件參考。（使用比較器 Comparator）。
     * </p>
     * 
     * @param collection 要被查詢的 Collection (集合物件) 對象。
     * @param comparator 比較運算器。
     * @return 找出內容值最小的物件參考。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static Object min(final Collection collection, final Comparator comparator)
    {
        checkNull(collection);
        try
        {
            // A null comparator here also means natural ordering.
            return Collections.min(collection, comparator);
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static Object min(final Collection collection, final Comparator comparator)

    /**
     * <p>
     * 複製指定的物件指定次數填滿一個新的清單。
     * </p>
     * 
     * @param number 複製物件的數量。
     * @param object 要被複製的物件。
     * @return 傳回一個 N 次的物件複制清單的結果。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static List nCopies(final int number, final Object object)
    {
        checkNull(object);
        try
        {
            // A negative count raises IllegalArgumentException, which comes back wrapped, and zero
            // gives an empty list. The result is immutable and every position holds the same
            // reference.
            return Collections.nCopies(number, object);
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static List nCopies(final int number, final Object object)

    /**
     * <p>
     * 取代清單裡全部相等的物件。
     * </p>
     * 
     * @param list 要取代物件的清單。
     * @param oldObject 被取代的舊物件。
     * @param newObject 取代新的物件。
     * @return 如果物件被成功取代的話，傳回 true。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static boolean replaceAll(final List list, final Object oldObject, final Object newObject)
    {
        if ((! NullTK.isNull(list)) && (! NullTK.isNull(oldObject)) && (! NullTK.isNull(newObject)))
        {
            try
            {
                // Elements are matched by equals. Returns true when at least one was replaced.
                return Collections.replaceAll(list, oldObject, newObject);
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static boolean replaceAll(final List list, final Object oldObject, final Object newObject)

    /**
     * <p>
     * 由後向前反轉指定的清單內容。
     * </p>
     * 
     * @param list 要被反轉的清單內容。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果清單物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void reverse(final List list)
    {
        checkNull(list);
        try
        {
            Collections.reverse(list);
            return;
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static void reverse(final List list)

    /**
     * <p>
     * 此方法傳回一個排序比較器，可以使用在 SortedMap 或 SortedSet 裡比較物件的方法來施行排序的動作。
     * </p>
     * 
     * @return 專屬反向排序用的比較器。
     */
    public static Comparator reverseOrder()
    {
        // Orders Comparable objects in descending natural order. Passing other objects to it gives
        // ClassCastException.
        return Collections.reverseOrder();
    } // end public static Comparator reverseOrder()

    /**
     * <p>
     * 將指定的集合進行移動指定位移量。
     * </p>
     * 
     * @param list 被移動內容值的清單。
     * @param distance 要移動的位移量。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果清單物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void rotate(final List list, final int distance)
    {
        checkNull(list);
        try
        {
            // The element at index i moves to (i + distance) mod size, so [a, b, c, d] rotated by
            // 1 becomes [d, a, b, c]. A negative distance rotates left, and distances beyond size
            // wrap around. An empty list is left unchanged.
            Collections.rotate(list, distance);
            return;
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static void rotate(final List list, final int distance)

    /**
     * <p>
     * 將指定的集合內容進行隨機混亂排序。（內部需要一個隨機亂數產生器）。
     * </p>
     * 
     * @param list 要被混亂排序的清單。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果清單物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void shuffle(final List list)
    {
        checkNull(list);
        try
        {
            // Uses an internal default Random, so the resulting order cannot be reproduced. Use
            // the overload that takes a Random for that.
            Collections.shuffle(list);
            return;
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static void shuffle(final List list)

    /**
     * <p>
     * 將指定的集合內容進行隨機混亂排序。（使用隨機指定的亂數產生器）。
     * </p>
     * 
     * @param list 要被混亂排序的清單。
     * @param random 指定的亂數產生器。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果清單物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void shuffle(final List list, final Random random)
    {
        checkNull(list);
        try
        {
            // The random source is not checked. A null one fails only once the list has two or
            // more elements, and that NullPointerException arrives wrapped. A Random with a fixed
            // seed gives a repeatable order.
            Collections.shuffle(list, random);
            return;
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static void shuffle(final List list, final Random random)

    /**
     * <p>
     * 影藏一個唯一的物件建立為一個集合物件並傳回。
     * </p>
     * 
     * @param object 唯一的物件。
     * @return 唯一物件產生的集合物件。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static Set singleton(final Object object)
    {
        checkNull(object);
        try
        {
            // Returns an immutable one-element set.
            return Collections.singleton(object);
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static Set singleton(final Object object)

    /**
     * <p>
     * 影藏一個唯一的物件建立為一個清單並傳回。
     * </p>
     * 
     * @param object 唯一的物件。
     * @return 唯一物件產生的清單。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static List singletonList(final Object object)
    {
        checkNull(object);
        try
        {
            // Returns an immutable one-element list.
            return Collections.singletonList(object);
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static List singletonList(final Object object)

    /**
     * <p>
     * 將指定的清單做一個物件的自然排序比較的動作，而內容值將改變以表示一致的順序方式。清單必須是一個具有可映射的型別。（使用自然比較器 Comparator）。
     * </p>
     * 
     * @param list 要被排序的清單。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void sort(final List list)
    {
        checkNull(list);
        try
        {
            // Elements must be mutually Comparable. The sort is stable, and an unmodifiable list
            // fails with UnsupportedOperationException, which comes back wrapped.
            Collections.sort(list);
            return;
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static void sort(final List list)

    /**
     * <p>
     * 將指定的清單做一個物件的自然排序比較的動作，而內容值將改變以表示一致的順序方式。清單必須是一個具有可映射的型別。（使用比較器 Comparator）。
     * </p>
     * 
     * @param list 要被排序的清單。
     * @param comparator 要進行物件比較的比較器參數。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void sort(final List list, final Comparator comparator)
    {
        // Unlike the binarySearch, max and min overloads, a null comparator is rejected here with
        // the same null error as a null list.
        if ((! NullTK.isNull(list)) && (! NullTK.isNull(comparator)))
        {
            try
            {
                Collections.sort(list, comparator);
                return;
            }
            catch (final RuntimeException e)
            {
                throw new UtilRuntimeException(e.getMessage(), e);
            }
        }
        throw new UtilRuntimeException(new NullPointerException());
    } // end public static void sort(final List list, final Comparator comparator)

    /**
     * <p>
     * 交換一個清單裡的兩個物件位置值。
     * </p>
     * 
     * @param list 有被交換物件內容的清單。
     * @param index1 清單內物件位置1。
     * @param index2 清單內物件位置2。
     * @return void
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果發生其他非檢查型的錯誤 (RE)。
     */
    public static void swap(final List list, final int index1, final int index2)
    {
        checkNull(list);
        try
        {
            // An index outside 0..size-1 raises IndexOutOfBoundsException, which comes back
            // wrapped. Equal indexes leave the list unchanged.
            Collections.swap(list, index1, index2);
            return;
        }
        catch (final RuntimeException e)
        {
            throw new UtilRuntimeException(e.getMessage(), e);
        }
    } // end public static void swap(final List list, final int index1, final int index2)

    /**
     * <p>
     * 轉換當初集合物件為一個同步的集合物件並傳回。
     * </p>
     * 
     * @param collection 要被轉換的集合物件。
     * @return 傳回同步後的集合物件。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Collection synchronizedCollection(final Collection collection)
    {
        checkNull(collection);
        // Iterating over the returned collection still needs manual synchronization on it. Access
        // through the original reference bypasses the lock.
        return Collections.synchronizedCollection(collection);
    } // end public static Collection synchronizedCollection(final Collection collection)

    /**
     * <p>
     * 轉換當初集合物件為一個同步的清單並傳回。
     * </p>
     * 
     * @param list 要被轉換的集合物件。
     * @return 傳回同步後的清單。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static List synchronizedList(final List list)
    {
        checkNull(list);
        return Collections.synchronizedList(list);
    } // end public static List synchronizedList(final List list)

    /**
     * <p>
     * 轉換當初集合物件為一個同步的 Set 並傳回。
     * </p>
     * 
     * @param set 要被轉換的集合物件。
     * @return 傳回同步後的集合物件。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Set synchronizedSet(final Set set)
    {
        checkNull(set);
        return Collections.synchronizedSet(set);
    } // end public static Set synchronizedSet(final Set set)

    /**
     * <p>
     * 轉換當初集合物件為一個同步的排序型 Set 並傳回。
     * </p>
     * 
     * @param set 要被轉換的集合物件。
     * @return 傳回同步後的集合物件。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Set synchronizedSortedSet(final SortedSet set)
    {
        checkNull(set);
        // Declared as Set, so callers cast back to SortedSet to use first, last or the range
        // views.
        return Collections.synchronizedSortedSet(set);
    } // end public static Set synchronizedSortedSet(final SortedSet set)

    /**
     * <p>
     * 轉換當初集合物件為一個不可被修改的集合物件並傳回。
     * </p>
     * 
     * @param collection 要被轉換的集合物件。
     * @return 傳回不可被修改的集合物件。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Collection unmodifiableCollection(final Collection collection)
    {
        checkNull(collection);
        // This is a read-only view, and changes made through the original reference still show
        // through it.
        return Collections.unmodifiableCollection(collection);
    } // end public static Collection unmodifiableCollection(final Collection collection)

    /**
     * <p>
     * 轉換當初集合物件為一個不可被修改的清單並傳回。
     * </p>
     * 
     * @param list 要被轉換的集合物件。
     * @return 傳回不可被修改的清單。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static List unmodifiableList(final List list)
    {
        checkNull(list);
        return Collections.unmodifiableList(list);
    } // end public static List unmodifiableList(final List list)

    /**
     * <p>
     * 轉換當初集合物件為一個不可被修改的 Set 並傳回。
     * </p>
     * 
     * @param set 要被轉換的集合物件。
     * @return 傳回不可被修改的集合物件。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Set unmodifiableSet(final Set set)
    {
        checkNull(set);
        return Collections.unmodifiableSet(set);
    } // end public static Set unmodifiableSet(final Set set)

    /**
     * <p>
     * 轉換當初集合物件為一個不可被修改的排序型 Set 並傳回。
     * </p>
     * 
     * @param set 要被轉換的集合物件。
     * @return 傳回不可被修改的集合物件。
     * @java.lang.UtilRuntimeException.UtilRuntimeException 如果集合物件為 null 值 (NPE)。
     */
    public static Set unmodifiableSortedSet(final SortedSet set)
    {
        checkNull(set);
        // Also declared as Set, though the view is a SortedSet.
        return Collections.unmodifiableSortedSet(set);
    } // end public static Set unmodifiableSortedSet(final SortedSet set)
} // end public class CollectionTK
