package com.wellebex.jresplus.base.validator;

/**
 * 校验器管理
 * 
 * 
 */
public interface ValidatorManager {

    /**
     * 根据目标对象获取类信息
     * 
     * @param target
     * @return 对象
     */
    public <T extends Validator> T getValidator(Class<T> target);

}
