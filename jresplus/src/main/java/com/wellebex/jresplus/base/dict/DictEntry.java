package com.wellebex.jresplus.base.dict;

import com.wellebex.jresplus.util.LabelValue;

/**
 * 字典项统一接口 <br>
 * 字典项目用的数据值为String型，一般为字典编号或分类解析的具体意义。
 * 
 */
public interface DictEntry extends LabelValue<String> {

}
