/*
 * Checks what building MainActivity alone sets up. That covers the application class, the context
 * SnailApp hands out, Unity's current activity, the handler, the AnySDK flag and the channel
 * values read from the manifest.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.snail.SnailApp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends HostTestBase {
	@Test
	public void startsInTheHostAndReadsTheManifest() {
		assertTrue(activity.getApplication() instanceof SnailApplication);
		assertSame(activity.getApplicationContext(), SnailApp.getContext());
		assertSame(activity, UnityPlayer.currentActivity);
		assertTrue(MainActivity.IS_ANYSDK);
		assertNotNull(MainActivity.handler);
		assertEquals("sample_channel", MainActivity.getChannelUniqueName());
		assertEquals("sample_address", MainActivity.getChannelAdressId());
		assertEquals("sample_anysdk", MainActivity.getChannelAnySDK());
	}
}
