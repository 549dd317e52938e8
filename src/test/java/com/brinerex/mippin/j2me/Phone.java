package com.brinerex.mippin.j2me;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/** Test helper: runs the suite's MIDlets in MicroEmulator's windowless phone and collects the URLs they request. */
class Phone {
	private static final String REQUEST = "MIDlet requests that the device handle the following URL: ";
	private static final List<String> urls = new ArrayList<String>();
	private static MIDlet previous;
	private static Thread running;

	static {
		// Requested URLs are taken from MicroEmulator's message instead of being opened. notifyAll
		// wakes nextUrl.
		Message.addListener((level, title, text, throwable) -> {
			synchronized (urls) {
				if (text.startsWith(REQUEST)) {
					urls.add(text.substring(REQUEST.length()));
					urls.notifyAll();
				}
			}
		});
	}

	/** Empties the record stores, under the user.home that the build points into target/. */
	static void reset() throws InterruptedException {
		if (running != null) {
			// This waits for the earlier run so that it does not write into the store being
			// deleted. The wait is bounded at 10 s.
			running.join(10000);
		}
		delete(new File(System.getProperty("user.home"), ".microemulator"));
		synchronized (urls) {
			urls.clear();
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/** Starts a MIDlet of the suite as the phone does, in a thread of its own. */
	static void start(String midlet, String... options) {
		// File RMS keeps the store between starts. The system class loader makes the instanceof
		// and cast to OSCanvas in splash work.
		List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--rms", "file"));
		args.addAll(Arrays.asList(options));
		args.add("com.brinerex.mippin.j2me." + midlet);
		// This is remembered so splash ignores the MIDlet of an earlier start.
		previous = MIDletBridge.getCurrentMIDlet();
		running = new Thread(() -> Headless.main(args.toArray(new String[0])));
		running.start();
	}

	/** The next URL requested within the given time, or null. */
	static String nextUrl(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		synchronized (urls) {
			while (urls.isEmpty() && System.currentTimeMillis() < end) {
				// wait(0) would wait with no limit, hence at least 1 ms.
				urls.wait(Math.max(1, end - System.currentTimeMillis()));
			}
			// URLs are returned oldest first.
			return urls.isEmpty() ? null : urls.remove(0);
		}
	}

	/** The splash screen of the F365 just started, shown during its first start's pause. */
	static OSCanvas splash() throws InterruptedException {
		// This polls every 10 ms, giving up after about 10 s.
		for (int i = 0; i < 1000; i++) {
			MIDlet midlet = MIDletBridge.getCurrentMIDlet();
			// once the MIDlet has its Display: an earlier getDisplay would make a second one
			if (midlet != previous && midlet instanceof F365Launcher
					&& MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() != null
					&& Display.getDisplay(midlet).getCurrent() instanceof OSCanvas) {
				return (OSCanvas) Display.getDisplay(midlet).getCurrent();
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no splash screen");
	}
}
