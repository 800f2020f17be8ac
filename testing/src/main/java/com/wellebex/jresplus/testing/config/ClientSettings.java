/*
 * Base for per-stage test settings backed by a Properties object that AutomationConfiguration
 * loads. Subclasses add typed accessors and a hook that runs after construction.
 */
package com.wellebex.jresplus.testing.config;

import java.io.Serializable;
import java.util.Properties;

/**
 * Client端配置设置
 */
public abstract class ClientSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    private String testStage = "DEV";
    /**
     * Live object that getProperties returns directly, so any change made through it is seen by
     * every user of this cached instance.
     */
    protected Properties _properties;

    public ClientSettings(String testStage, Properties properties) {
        this.testStage = testStage;
        _properties = properties;
    }

    public String getTestStage() {
        return testStage;
    }

    public void setTestStage(String testStage) {
        this.testStage = testStage;
    }

    public String get(String key) {
        return _properties.getProperty(key);
    }

    public String get(String key, String defaultValue) {
        return _properties.getProperty(key, defaultValue);
    }

    public boolean isDebugEnabled() {
        // Only the exact lowercase value "true" enables debug.
        return "true".equals(_properties.getProperty("debug.enable"));
    }

    public Properties getProperties() {
        return _properties;
    }

    protected abstract void afterInitialize();

    public String getServiceRootContext() {
        return _properties.getProperty("serviceRootContext", "");
    }

    public int getConnectionTimeOut() {
        // A missing key gives 0, and a non-integer value throws NumberFormatException.
        return Integer.parseInt(_properties.getProperty("HTTPConnectionTimeout", "0"));
    }

    @Override
    public String toString() {
        return "ClientSettings [testStage=" + testStage + "]";
    }
}
