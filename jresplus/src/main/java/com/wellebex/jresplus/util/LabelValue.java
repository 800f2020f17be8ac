/*
 * Contract for dropdown items in page query forms: a typed value plus its display label.
 */
package com.wellebex.jresplus.util;

/**
 * 页面查询框下拉组件数据封装标准
 */
public interface LabelValue<T>{

    T getValue();

    String getLabel();

}
