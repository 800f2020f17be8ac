package com.wellebex.jresplus.base.dict;

import java.util.List;

/**
 * 字典存储接口
 * 
 */
public interface DictStore {

    /**
     * 获取字典名
     * 
     * @return 字典名
     */
    String getDictName();


    /**
     * 获取全部字典
     * 
     * @return 全部字典
     */
    List<DictEntry> getAllDictData();

    /**
     * 获取字典项
     * 
     * @param code 字典项编号
     * @return 字典项
     */
    DictEntry getDictData(String code);
    
}
