/*
 * Checks how AutomationConfiguration chooses settings. setStage picks the properties file whose
 * "greeting" differs per stage, and a thread whose test.stage system property names SIT gets SIT's
 * settings. A named stage can configure its settings class, with a fallback to
 * DefaultClientSettings.
 */
package com.wellebex.jresplus.testing;

import com.wellebex.jresplus.testing.base.AbstractBaseTestCase;
import com.wellebex.jresplus.testing.config.AutomationConfiguration;
import com.wellebex.jresplus.testing.config.ClientSettings;
import com.wellebex.jresplus.testing.config.OAuthClientSettings;

import java.util.concurrent.atomic.AtomicReference;

import org.testng.annotations.Test;

public class StageSettingsTest extends AbstractBaseTestCase {

	@Test
	public void stagePicksItsPropertiesFile() throws Exception {
		AutomationConfiguration.setStage("DEV");
		assertEquals(AutomationConfiguration.getClientSettings().get("greeting"), "dev");
		assertTrue(isDebug());

		AtomicReference<ClientSettings> fromProperty = new AtomicReference<ClientSettings>();
		// In this new thread setStage is never called, so only the test.stage property names the
		// stage. The property is cleared in finally, and join makes the stored settings visible
		// before they are read.
		Thread thread = new Thread(() -> {
			System.setProperty("test.stage", "SIT");
			try {
				fromProperty.set(AutomationConfiguration.getClientSettings());
			} finally {
				System.clearProperty("test.stage");
			}
		});
		thread.start();
		thread.join();
		assertEquals(fromProperty.get().getTestStage(), "SIT");
		assertEquals(fromProperty.get().get("greeting"), "sit");
	}

	@Test
	public void settingsClassIsConfigurable() {
		// The OAUTH stage's settings come back as OAuthClientSettings, carrying the key from its
		// file.
		ClientSettings oauth = AutomationConfiguration.getClientSettings("OAUTH");
		assertTrue(oauth instanceof OAuthClientSettings);
		assertEquals(((OAuthClientSettings) oauth).getOauthKey(), "key-1");

		// BROKEN yields DefaultClientSettings yet still reads its own file's greeting, so an
		// unusable settings class falls back instead of failing.
		ClientSettings broken = AutomationConfiguration.getClientSettings("BROKEN");
		assertEquals(broken.getClass().getSimpleName(), "DefaultClientSettings");
		assertEquals(broken.get("greeting"), "broken");
	}
}
