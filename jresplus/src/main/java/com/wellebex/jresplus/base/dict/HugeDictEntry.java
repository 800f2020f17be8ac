package com.wellebex.jresplus.base.dict;

/**
 * 大型字典项接口 <br>
 * 
 */
public interface HugeDictEntry extends TreeDictEntry {

}
