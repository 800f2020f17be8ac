/*
 * Type registered under java.util.Map, sending cells as bytes and converting through a
 * SimpleMapConvertor; DefPropertiesParser resolves every Map implementation, such as HashMap, to
 * the type registered under this name.
 */
package com.wellebex.jresplus.remoting.definition.type.complex;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jresplus.remoting.definition.convertor.SimpleMapConvertor;
import com.wellebex.jresplus.remoting.definition.convertor.TypeConvertor;
import com.wellebex.jresplus.remoting.definition.type.Type;

import java.util.Map;

/**
 * Map类型：键为列名
 */
public class SimpleMapType implements Type {

	private final TypeConvertor convertor = new SimpleMapConvertor();

	public String getTypeName() {
		return Map.class.getName();
	}

	public int getTransType() {
		return DatasetService.TYPE_BYTES;
	}

	public TypeConvertor getTypeConvertor() {
		return convertor;
	}
}
