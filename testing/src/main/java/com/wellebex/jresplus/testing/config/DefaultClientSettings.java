/*
 * Fallback settings, used when no settings class is configured or the configured one cannot be
 * built. It adds no accessors and only logs once it is initialized.
 */
package com.wellebex.jresplus.testing.config;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client端配置参数默认实现
 */
class DefaultClientSettings extends ClientSettings {
    private static Logger log = LoggerFactory.getLogger(DefaultClientSettings.class);
    private static final long serialVersionUID = 1L;

    public DefaultClientSettings(String testStage, Properties properties) {
        super(testStage, properties);
    }

    @Override
    protected void afterInitialize() {
        log.info("Default Client Setting Initilized!");
    }
}
