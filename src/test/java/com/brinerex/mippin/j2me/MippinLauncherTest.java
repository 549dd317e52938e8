/*
 * Checks the index URL that MippinLauncher requests on an empty store, with and without the ref
 * from mippin.jad. A second start must reuse the stored numeric xsub id, and F365Launcher must
 * then send that id in its own list URL.
 */
package com.brinerex.mippin.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MippinLauncherTest {
	private static final String INDEX = "http://portal.example/mip/m/index.jsp?";

	@Before
	public void emptyStore() throws Exception {
		Phone.reset();
	}

	@Test
	public void withoutRefOnlyTheIdIsSent() throws Exception {
		Phone.start("MippinLauncher");
		String url = Phone.nextUrl(10000);
		// With no ref, nothing sits between "?" and "&xsub".
		assertTrue(url, url.matches("\\Q" + INDEX + "\\E&xsub=\\d+"));
	}

	@Test
	public void sendsTheRefOfTheJadAndTheIdBothMidletsShare() throws Exception {
		Phone.start("MippinLauncher", "--propertiesjad", "mippin.jad");
		String url = Phone.nextUrl(10000);
		assertTrue(url, url.matches("\\Q" + INDEX + "\\Eref=getjar&xsub=\\d+"));

		Phone.start("MippinLauncher", "--propertiesjad", "mippin.jad");
		assertEquals(url, Phone.nextUrl(10000));

		Phone.start("F365Launcher", "--propertiesjad", "mippin.jad");
		// The +5 skips "xsub=", so "...&xsub=42" yields "42", appended without "new-" because the
		// id already exists.
		assertEquals(F365LauncherTest.LIST + url.substring(url.indexOf("xsub=") + 5), Phone.nextUrl(10000));
	}
}
