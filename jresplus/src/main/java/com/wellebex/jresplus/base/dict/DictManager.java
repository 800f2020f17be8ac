package com.wellebex.jresplus.base.dict;

import java.util.List;

/**
 * 
 * 根据字典名 获取该字典下的所有字典项和根据字典项编号和字典名获取字典项
 */
public interface DictManager {

    /**
     * 获取字典项
     * 
     * @param 字典名
     * @return 该字典下的所有字典项
     */
    public abstract <T extends DictEntry> List<T> getDicts(String dictName);

    /**
     * 根据字典名和字典项编号获取字典项
     * 
     * @param 字典名
     * @param 字典项编号
     * @return 字典项
     */
    public abstract <T extends DictEntry> T getDictEntry(String dictName, String code);

}
