/*
 * Base for composite types made of child Parameters; every instance shares one PojoConvertor and
 * sends its cells as bytes. Subclasses must fill typeName and typeClass, which otherwise stay
 * null.
 */
package com.wellebex.jresplus.remoting.definition.type.complex;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jresplus.remoting.definition.convertor.PojoConvertor;
import com.wellebex.jresplus.remoting.definition.convertor.TypeConvertor;
import com.wellebex.jresplus.remoting.definition.parameter.Parameter;
import com.wellebex.jresplus.remoting.definition.type.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * 由子参数组成的类型，作为单元格时打包为字节
 */
public class PropertiesType implements Type {

	private static final TypeConvertor CONVERTOR = new PojoConvertor();

	protected String typeName;
	protected Class<?> typeClass;
	/**
	 * Starts empty, so isSimplePojo is true until children are set; setSubTypes stores the given
	 * list itself.
	 */
	private List<Parameter> subTypes = new ArrayList<Parameter>();

	public String getTypeName() {
		return typeName;
	}

	public int getTransType() {
		return DatasetService.TYPE_BYTES;
	}

	public TypeConvertor getTypeConvertor() {
		return CONVERTOR;
	}

	public Class<?> getTypeClass() {
		return typeClass;
	}

	public List<Parameter> getSubTypes() {
		return subTypes;
	}

	public void setSubTypes(List<Parameter> subTypes) {
		this.subTypes = subTypes;
	}

	/**
	 * 没有复合类型子参数时为简单POJO
	 */
	public boolean isSimplePojo() {
		for (Parameter param : subTypes) {
			// A child whose type is itself composite, such as a nested POJO, makes the whole type
			// not simple.
			if (param.getType() instanceof PropertiesType) {
				return false;
			}
		}
		return true;
	}
}
