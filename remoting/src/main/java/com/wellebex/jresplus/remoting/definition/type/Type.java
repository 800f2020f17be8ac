/*
 * Each parameter type supplies a lookup name, a dataset column type code and its convertor.
 */
package com.wellebex.jresplus.remoting.definition.type;

import com.wellebex.jresplus.remoting.definition.convertor.TypeConvertor;

/**
 * 参数类型：类型名、数据集中的传输类型及转换器
 */
public interface Type {

	public String getTypeName();

	public int getTransType();

	public TypeConvertor getTypeConvertor();
}
