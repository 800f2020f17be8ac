/*
 * Resolves a test stage, then builds, caches and returns the ClientSettings for it. The stage
 * comes from a per-thread value, then the test.stage system property, then "DEV". Each stage's
 * settings are built once from automation-<stage>.properties into an instance of the class that
 * the file names. They are kept in a static map shared by all threads.
 */
package com.wellebex.jresplus.testing.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.testng.log4testng.Logger;

/**
 * 测试工程配置类
 */
public abstract class AutomationConfiguration {
    static final Logger log = Logger.getLogger(AutomationConfiguration.class);
    private static Map<String, ClientSettings> _clientSettingMap = new HashMap<String, ClientSettings>();
    /**
     * Kept per thread, so parallel test threads can target different stages.
     */
    private static ThreadLocal<String> _currentTestStage = new ThreadLocal<String>();

    /**
     * Called only under the lock of getClientSettings(String), which guards the unsynchronized
     * HashMap.
     */
    private static ClientSettings initialize(String stage) {
        ClientSettings clientSettings = _clientSettingMap.get(stage);
        if (clientSettings != null) {
            return clientSettings;
        }
        // init a new one.
        String configFileName = "automation-".concat(stage).concat(".properties");
        // Search order is the system class loader, then the thread context loader, then a file of
        // that name relative to the working directory. If none is found, the settings start from
        // empty properties.
        InputStream in = ClassLoader.getSystemResourceAsStream(configFileName);
        if (in == null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(configFileName);
            if (in == null) {
                File f = new File(configFileName);
                try {
                    in = new FileInputStream(f);
                } catch (FileNotFoundException e) {
                    log.warn("Config File " + configFileName + " not found!");
                }
            }
        }

        Properties properties = new Properties();
        if (in != null) {
            try {
                properties.load(in);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                throw new RuntimeException(e);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        // The named class must extend ClientSettings and have a public (String, Properties)
        // constructor. Any failure to load or construct it falls back to DefaultClientSettings.
        String setting_clazz = properties.getProperty("testing.config.setting.class");
        if (setting_clazz == null) {
            setting_clazz = DefaultClientSettings.class.getName();
        }
        try {
            Class<? extends ClientSettings> clazz = (Class<? extends ClientSettings>) Class
                    .forName(setting_clazz);
            clientSettings = clazz.getConstructor(String.class, Properties.class).newInstance(stage,
                    properties);
        } catch (Exception e) {
            // fall back to the default settings
            e.printStackTrace();
            log.error("Testing Config init failed: " + setting_clazz + " fail to create instance");
            clientSettings = new DefaultClientSettings(stage, properties);
        }

        // The instance is cached before afterInitialize runs, so it stays stored for this stage
        // even if the hook throws.
        _clientSettingMap.put(stage, clientSettings);
        clientSettings.afterInitialize();
        return clientSettings;
    }

    public static ClientSettings getClientSettings() {
        return getClientSettings(null);
    }

    public static void setStage(String stage) {
        _currentTestStage.set(stage);
    }

    /**
     * Reports only the thread's own value or "DEV". Unlike getClientSettings, it ignores
     * test.stage and stores nothing.
     */
    public static String getStage() {
        String stage = _currentTestStage.get();
        if (stage == null) {
            stage = "DEV";
        }
        return stage;
    }

    /**
     * An explicit stage leaves the thread's stage unchanged. A resolved default is stored for this
     * thread. Synchronized, so parallel threads build each stage's settings once.
     */
    public static synchronized ClientSettings getClientSettings(String stage) {
        // Example: with no thread stage and -Dtest.stage=SIT, this resolves "SIT", stores it for
        // the thread and loads automation-SIT.properties on first use.
        if (stage == null) {
            stage = _currentTestStage.get();
            if (stage == null) {
                stage = System.getProperty("test.stage");
                if (stage == null) {
                    stage = "DEV";
                }
                setStage(stage);
            }
        }
        ClientSettings clientSettings = _clientSettingMap.get(stage);
        if (clientSettings == null) {
            return initialize(stage);
        }
        return clientSettings;
    }
}
