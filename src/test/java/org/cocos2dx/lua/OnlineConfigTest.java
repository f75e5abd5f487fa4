/*
 * Writes online parameters to a temporary properties file, reloads them through
 * DCConfigParams.update, and checks how Dataeye reads them back. The Trigger list narrows to this
 * channel's entry, else the ALL entry, else nothing. Plain keys fall back to the caller's default,
 * and JumpCP passes through only when it lists this channel.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import com.dataeye.DCConfigParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Online parameters; only the first test launches AppActivity, as its Trigger ends the poll. */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
	/**
	 * Each entry has its own PayType, so the chosen one is easy to tell apart. This app's channel
	 * is 10001.
	 */
	private static final String ALL = "{\"ChannelID\":\"ALL\",\"PayType\":1}";
	private static final String OURS = "{\"ChannelID\":\"10001\",\"PayType\":2}";
	private static final String OTHER = "{\"ChannelID\":\"10002\",\"PayType\":4}";

	/**
	 * Each call replaces every parameter, because update loads the new file into fresh Properties,
	 * so keys from an earlier call don't remain.
	 */
	private static void params(String text) throws IOException {
		File file = File.createTempFile("params", ".properties");
		file.deleteOnExit();
		// Written as UTF-8, the encoding update reads with, so Chinese values come back intact.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		System.setProperty("dataeye.params", file.getPath());
		DCConfigParams.update();
	}

	@Test
	public void triggerPollSendsThisChannelsSwitchesToLua() throws Exception {
		// The ALL entry's flags would switch every carrier off. The 10001 entry wins, so cm stays
		// on with only Gift sent, and PayType becomes 2.
		params("Trigger=[{\"ChannelID\":\"ALL\",\"PayType\":1,\"VersionType\":0,\"VersionCode\":0,\"miguEnable\":1,"
				+ "\"woEnable\":1,\"aiEnable\":1},{\"ChannelID\":\"10001\",\"PayType\":2,\"VersionType\":0,"
				+ "\"VersionCode\":0,\"miguEnable\":0,\"woEnable\":0,\"aiEnable\":0,\"Gift\":1}]");
		// Parameters are written before launch so that the update run during start-up finds the
		// Trigger.
		Launch.launchUntilLuaIsCalled("460001234567890");
		assertEquals("setOnoff <- {\"Gift\":1}\n", AppActivityTest.logs("Cocos2dxLuaJavaBridge"));
		assertEquals(2, Channel.payType);
	}

	@Test
	public void triggerTakesThisChannelElseAllElseNothing() throws IOException {
		// List order doesn't matter: this channel's entry wins even after ALL, and ALL wins over
		// another channel's entry.
		params("Trigger=[" + ALL + "," + OTHER + "," + OURS + "]");
		assertEquals(OURS, Dataeye.getStringOnlineConfig("Trigger", ""));
		params("Trigger=[" + OTHER + "," + ALL + "]");
		assertEquals(ALL, Dataeye.getStringOnlineConfig("Trigger", ""));
		params("Trigger=[" + OTHER + "]");
		// No entry for this channel or ALL gives "", which is also the default passed here.
		assertEquals("", Dataeye.getStringOnlineConfig("Trigger", ""));
	}

	@Test
	public void malformedTriggerIsReturnedRaw() throws IOException {
		params("Trigger=[{\"ChannelID\":");
		// A Trigger that isn't valid JSON comes back exactly as written.
		assertEquals("[{\"ChannelID\":", Dataeye.getStringOnlineConfig("Trigger", ""));
	}

	@Test
	public void plainParametersOrTheCallersDefault() throws IOException {
		params("Level=5\nTitle=你好");
		// Level parses as the int 5, and a missing key gives the caller's default.
		assertEquals(5, Dataeye.getIntOnlineConfig("Level", 0));
		assertEquals(7, Dataeye.getIntOnlineConfig("Missing", 7));
		assertEquals("你好", Dataeye.getStringOnlineConfig("Title", "x"));
		assertEquals("x", Dataeye.getStringOnlineConfig("Missing", "x"));
	}

	@Test
	public void jumpCpOnlyWhenItNamesThisChannel() throws IOException {
		// A comma-separated list that contains 10001 is returned whole, and one without it gives
		// the default "0".
		params("JumpCP=10003,10001");
		assertEquals("10003,10001", Dataeye.getStringOnlineConfig("JumpCP", "0"));
		params("JumpCP=10002");
		assertEquals("0", Dataeye.getStringOnlineConfig("JumpCP", "0"));
	}
}
