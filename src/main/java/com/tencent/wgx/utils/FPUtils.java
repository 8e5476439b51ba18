/*
 * Functional helpers over Iterables and Lists, each applying a caller-supplied single-method
 * operation. map, filter and zip build a new ArrayList and return null when the source or the
 * operation is null. visit does nothing in that case.
 */
package com.tencent.wgx.utils;

import java.util.ArrayList;
import java.util.List;

public class FPUtils {

    public static <E, F> List<F> map(Iterable<E> list, MapOp<E, F> o) {
        if (list == null || o == null) return null;
        List<F> d = new ArrayList<>();
        for (E a : list) {
            d.add(o.map(a));
        }
        return d;
    }

    public static <E> void visit(Iterable<E> list, VisitOp<E> o) {
        if (list == null || o == null) return;
        for (E a : list) {
            o.visit(a);
        }
    }

    public static <E> List<E> filter(Iterable<E> list, FilterOp<E> o) {
        if (list == null || o == null) return null;
        List<E> d = new ArrayList<>();
        for (E a : list) {
            if (o.filter(a)) {
                d.add(a);
            }
        }
        return d;
    }

    /**
     * Pairs elements by index, then pads the shorter side with null: zipping [a,b,c] with [x]
     * calls zip(a,x), zip(b,null), zip(c,null), so the result is as long as the longer list.
     */
    public static <E, F, G> List<G> zip(List<E> list1, List<F> list2, ZipOp<E, F, G> o) {
        if (list1 == null || list2 == null || o == null) return null;
        List<G> d = new ArrayList<>();
        int i = 0;
        for (; i < list1.size() && i < list2.size(); i++) {
            d.add(o.zip(list1.get(i), list2.get(i)));
        }
        // At most one of this loop and the next runs, since i already equals the shorter size.
        for (int j = i; j < list1.size(); j++) {
            d.add(o.zip(list1.get(j), null));
        }
        for (int j = i; j < list2.size(); j++) {
            d.add(o.zip(null, list2.get(j)));
        }
        return d;
    }

    public interface MapOp<E, F> {
        F map(E a);
    }

    public interface VisitOp<E> {
        void visit(E a);
    }

    public interface FilterOp<E> {
        boolean filter(E a);
    }

    public interface ZipOp<E, F, G> {
        G zip(E a, F b);
    }

}
