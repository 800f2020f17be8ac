package com.wellebex.jresplus.testing;

/**
 * 自动化测试用例
 * 
 */
public interface AutomationTestCase {
}
