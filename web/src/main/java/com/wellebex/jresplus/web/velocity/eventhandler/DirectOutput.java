package com.wellebex.jresplus.web.velocity.eventhandler;

/**
 * 标记接口：实现类的渲染结果直接输出到页面
 */
public interface DirectOutput {
}
