/*
 * Type registered under the IDataset class name, sending cells as bytes and converting through its
 * own IDatasetConvertor; DefPropertiesParser resolves any IDataset subclass to the type registered
 * under that name.
 */
package com.wellebex.jresplus.remoting.definition.type;

import com.wellebex.jres.common.share.dataset.DatasetService;
import com.wellebex.jres.interfaces.share.dataset.IDataset;
import com.wellebex.jresplus.remoting.definition.convertor.IDatasetConvertor;
import com.wellebex.jresplus.remoting.definition.convertor.TypeConvertor;

/**
 * 数据集类型，作为单元格时打包为字节
 */
public class IDatasetType implements Type {

	private final TypeConvertor convertor = new IDatasetConvertor();

	public String getTypeName() {
		return IDataset.class.getName();
	}

	public int getTransType() {
		return DatasetService.TYPE_BYTES;
	}

	public TypeConvertor getTypeConvertor() {
		return convertor;
	}
}
