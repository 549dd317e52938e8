/*
 * Checks that F365Launcher's first start on an empty store requests the list URL with a new-marked
 * numeric id, and that a later start requests that same id.
 */
package com.brinerex.mippin.j2me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class F365LauncherTest {
	static final String LIST = "http://launcher.example/mip/prev/list.jsp?id=1249&ref=getjarf365-";

	@Test
	public void firstStartCreatesTheIdAndLaterStartsReuseIt() throws Exception {
		Phone.reset();
		Phone.start("F365Launcher");
		String first = Phone.nextUrl(10000);
		assertTrue(first, first.matches("\\Q" + LIST + "\\Enew-\\d+"));

		Phone.start("F365Launcher");
		// The second start drops the marker, so "getjarf365-new-42" is expected as
		// "getjarf365-42".
		assertEquals(first.replace("-new-", "-"), Phone.nextUrl(10000));
	}
}
