package com.wellebex.jresplus.remoting.impl.annotation;

import com.wellebex.jresplus.remoting.base.TypeDefinitionContainer;
import com.wellebex.jresplus.remoting.definition.type.Type;

/**
 * POJO元数据分析器：把类型名解析为参数类型，不能解析时返回null
 */
public interface PropertiesParser {

	/**
	 * @param objectType 泛型返回值的元素类名，用于属性中无法确定元素类型的List
	 */
	public Type getParamType(String typeName, TypeDefinitionContainer typeContainer, String objectType);
}
