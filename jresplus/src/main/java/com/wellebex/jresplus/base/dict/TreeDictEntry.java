/*
 * A dictionary item that adds one more label, read through getPLabel.
 */
package com.wellebex.jresplus.base.dict;

/**
 * 树型字典项接口 <br>
 * 
 */
public interface TreeDictEntry extends DictEntry {

    public String getPLabel();

}
