/*
 * Decides whether a type should be treated as a plain object: anything other than the boxed
 * primitives, String, BigDecimal, Date, Timestamp and Map counts as one. One overload tests a
 * Class by assignability, the other tests a class name by substring. isArrayType treats any List
 * as an array type.
 */
package com.wellebex.jresplus.remoting.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PojoUtil {
    /**
     * Assignability means subclasses also count as non-pojo, e.g. java.sql.Date or HashMap return
     * false. Primitive classes such as int.class are not assignable to Integer, so they return
     * true.
     */
    public static boolean isPojo(Class<?> clz) {
        if (Double.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Float.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Timestamp.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Short.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Date.class.isAssignableFrom(clz)) {
            return false;
        }
        if (String.class.isAssignableFrom(clz)) {
            return false;
        }
        if (BigDecimal.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Integer.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Boolean.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Byte.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Character.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Map.class.isAssignableFrom(clz)) {
            return false;
        }
        if (Long.class.isAssignableFrom(clz)) {
            return false;
        }
        return true;
    }

    /**
     * Matching is by substring, so "java.lang.StringBuilder" returns false because it contains
     * "java.lang.String". Likewise "java.util.List<java.lang.Long>" returns false because it
     * contains "java.lang.Long".
     */
    public static boolean isPojo(String clz) {
        if (clz.indexOf(Double.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Float.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Timestamp.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Short.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Date.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(String.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(BigDecimal.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Integer.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Boolean.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Byte.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Character.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Map.class.getName()) != -1) {
            return false;
        }
        if (clz.indexOf(Long.class.getName()) != -1) {
            return false;
        }
        return true;
    }

    /**
     * Only List and its subtypes qualify; Java arrays such as String[] and other collections such
     * as Set return false.
     */
    public static boolean isArrayType(Class<?> type) {
        return List.class.isAssignableFrom(type);
    }
}
