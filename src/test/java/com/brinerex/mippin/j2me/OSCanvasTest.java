/*
 * Starts F365Launcher on an emptied store and tests the splash canvas it shows during the pause.
 * The first test paints the canvas at several screen widths and samples pixels of the top-centred
 * image and the black below it. The second test checks which keys do nothing, which leave the
 * launcher, and which request the list URL again.
 */
package com.brinerex.mippin.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import org.microemu.MIDletBridge;

public class OSCanvasTest {
	/** Starts F365 on an empty store: its splash shows during the 2 s pause. */
	private static OSCanvas splash(String... options) throws Exception {
		Phone.reset();
		Phone.start("F365Launcher", options);
		return Phone.splash();
	}

	@Test
	public void theImageForTheScreenWidthIsCentredAtTheTopOnBlack() throws Exception {
		int[] widths = { 240, 200, 128 };
		// Image widths expected per screen width, so a 200-wide screen gets the 176 image.
		int[] images = { 240, 176, 128 };
		for (int i = 0; i < widths.length; i++) {
			int w = widths[i];
			OSCanvas canvas = splash("--resizableDevice", "" + w, "320");
			assertEquals(w, canvas.getWidth());
			Image screen = Image.createImage(w, canvas.getHeight());
			canvas.paint(screen.getGraphics());
			int[] rgb = new int[w * canvas.getHeight()];
			screen.getRGB(rgb, 0, w, 0, 0, w, canvas.getHeight());
			// each image is half as tall as it is wide
			int left = (w - images[i]) / 2, bottom = w * (images[i] / 2 - 1);
			assertNotEquals(0, rgb[left] & 0xFFFFFF);
			assertNotEquals(0, rgb[bottom + left + images[i] - 1] & 0xFFFFFF);
			// bottom+w is row 88, just below the image, which must be black.
			assertEquals(0, rgb[bottom + w + left] & 0xFFFFFF);
			// Each splash() resets the store, so every start asks with a new id.
			assertTrue(Phone.nextUrl(10000).startsWith(F365LauncherTest.LIST + "new-"));
		}
	}

	@Test
	public void softKeysFireAndKey100() throws Exception {
		OSCanvas canvas = splash();
		MIDlet launcher = MIDletBridge.getCurrentMIDlet();

		canvas.keyPressed(Canvas.KEY_NUM5);
		// Key 5 neither requests a URL nor changes the current MIDlet within 300 ms.
		assertNull(Phone.nextUrl(300));
		assertSame(launcher, MIDletBridge.getCurrentMIDlet());

		canvas.keyPressed(-7);
		assertNull(Phone.nextUrl(300));
		assertNotEquals(launcher, MIDletBridge.getCurrentMIDlet());

		// F365 then launches; each launching key requests the same URL again
		String url = Phone.nextUrl(10000);
		// -6 and 100 are raw codes, while FIRE is mapped to this device's code.
		int[] keys = { -6, canvas.getKeyCode(Canvas.FIRE), 100 };
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i]);
			assertEquals("key " + keys[i], url, Phone.nextUrl(1000));
		}
	}
}
