/*
 * Holds types keyed by type name, starting with the default simple types, a map type and a dataset
 * type. addType ignores null or unnamed types and replaces any earlier type with the same name, so
 * a registered type can override a default one.
 */
package com.wellebex.jresplus.remoting.impl;

import com.wellebex.jres.common.util.StringUtils;
import com.wellebex.jresplus.remoting.base.TypeDefinitionContainer;
import com.wellebex.jresplus.remoting.definition.type.IDatasetType;
import com.wellebex.jresplus.remoting.definition.type.Type;
import com.wellebex.jresplus.remoting.definition.type.complex.SimpleMapType;
import com.wellebex.jresplus.remoting.definition.type.simple.SimpleType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认的类型容器
 * 
 */
public class TypeDefinitionContainerImpl implements TypeDefinitionContainer {
    private static final Logger logger = LoggerFactory.getLogger(TypeDefinitionContainerImpl.class);

    private Map<String, Type> types = new HashMap<String, Type>();

    /**
     * The simple value types, Map and IDataset are known from the start.
     */
    public TypeDefinitionContainerImpl() {
        for (Type type : SimpleType.getDefaultTypes()) {
            addType(type);
        }
        addType(new SimpleMapType());
        addType(new IDatasetType());
    }

    public void addType(Type type) {
        if (type == null || StringUtils.isEmpty(type.getTypeName())) {
            return;
        }

        this.types.put(type.getTypeName(), type);
    }

    public Type getType(String typeName) {
        // This returns null for an unknown name, and the match is exact, with no trimming.
        return types.get(typeName);
    }

    /**
     * 返回全部的type对象
     */
    public Collection<Type> getAllTypes() {
        // This returns the live values view, so types added later appear in it, and iteration
        // order is not fixed.
        return types.values();
    }
}
