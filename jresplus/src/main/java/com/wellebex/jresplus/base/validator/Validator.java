package com.wellebex.jresplus.base.validator;

/**
 * 校验器接口
 * 
 * 
 */
public interface Validator {

    /**
     * 校验目标参数
     * 
     * @param target 目标
     * @return 是否校验通过
     * */
    public boolean isValid(Object target);
}
