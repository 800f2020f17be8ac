/*
 * Resolves a type name to a parameter Type, building POJO types on demand. Registered names return
 * at once. Map and IDataset subclasses map to their registered entries. Other acceptable POJO
 * classes become a PojoWrapperType, added to the container, whose children are the bean's readable
 * properties, each resolved by a recursive call.
 */
package com.wellebex.jresplus.remoting.impl.annotation;

import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.remoting.base.TypeDefinitionContainer;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.type.Type;
import com.wellebex.jresplus.remoting.definition.type.complex.PojoWrapperType;
import com.wellebex.jresplus.remoting.util.PojoUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

/**
 * 默认的POJO元数据分析器：Map和IDataset取已注册的类型，POJO类生成PojoWrapperType，子参数为它的bean属性
 */
public class DefPropertiesParser implements PropertiesParser {

	public Type getParamType(String typeName, TypeDefinitionContainer typeContainer, String objectType) {
		Type type = typeContainer.getType(typeName);
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// A null name, or a class the context loader cannot find, returns the lookup result, which
		// is then null.
		if (type != null || typeName == null || !ClassUtils.isPresent(typeName, loader)) {
			return type;
		}
		Class<?> clz = ClassUtils.resolveClassName(typeName, loader);
		if (Map.class.isAssignableFrom(clz)) {
			return typeContainer.getType(Map.class.getName());
		}
		if (IDataset.class.isAssignableFrom(clz)) {
			return typeContainer.getType(IDataset.class.getName());
		}
		// Classes PojoUtil rejects, primitives and interfaces get no type, so the calling level
		// drops that property.
		if (!PojoUtil.isPojo(clz) || clz.isPrimitive() || clz.isInterface()) {
			return null;
		}
		PojoWrapperType pojoType = new PojoWrapperType(typeName);
		// 先注册再解析属性，属性中引用自身类型时可以找到
		typeContainer.addType(pojoType);
		List<Parameter> subTypes = new ArrayList<Parameter>();
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(clz)) {
			// Write-only properties and getClass are skipped.
			if (pd.getReadMethod() == null || "class".equals(pd.getName())) {
				continue;
			}
			Parameter param = new Parameter();
			param.setTransportName(pd.getName());
			param.setJavaName(pd.getName());
			String propTypeName = pd.getPropertyType().getName();
			if (PojoUtil.isArrayType(pd.getPropertyType())) {
				param.setArray(true);
				java.lang.reflect.Type generic = pd.getReadMethod().getGenericReturnType();
				java.lang.reflect.Type element = generic instanceof ParameterizedType
						? ((ParameterizedType) generic).getActualTypeArguments()[0] : null;
				// For List<Address> the child gets Address; a raw list or a wildcard element falls
				// back to objectType.
				propTypeName = element instanceof Class ? ((Class<?>) element).getName() : objectType;
			}
			param.setType(getParamType(propTypeName, typeContainer, objectType));
			// A property whose type resolves to null is left out of the children.
			if (param.getType() != null) {
				subTypes.add(param);
			}
		}
		pojoType.setSubTypes(subTypes);
		return pojoType;
	}
}
