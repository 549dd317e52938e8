/*
 * Opens a portal page from the phone and then exits: startApp builds a query string from the
 * optional ref application property and a per-device id, and passes the URL to platformRequest.
 * loadId reads the id from the record store, and when none is found startApp generates one and
 * storeId saves it.
 */
package com.brinerex.mippin.j2me;

import java.util.Random;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class MippinLauncher extends MIDlet {

	private static final String RS_NAME = "mippin_rs";

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {

	}

	protected void pauseApp() {

	}

	protected void startApp() throws MIDletStateChangeException {

		String params = null;
		String referrer = getAppProperty("ref");
		if (referrer == null) {
			params = "";
		} else {
			params = "ref=" + referrer;
		}

		String myId = loadId();
		if (myId == null) {
			// random prefix followed by the current time
			myId = (Math.abs(new Random().nextInt()) % 10000) + "" + System.currentTimeMillis();
			// Saved so that later launches reuse this id through loadId.
			storeId(myId);
		}
		
		if (myId != null) {
			params = params + "&xsub=" + myId;
		}

		try {
			this.platformRequest("http://portal.example/mip/m/index.jsp?" + params);
			// Reached only if platformRequest did not throw.
			this.notifyDestroyed();
		} catch (Exception e) {

		}
	}

	private String loadId() {
		String ret = null;
		try {
			RecordStore rs = null;
			RecordEnumeration re = null;
			try {
				// With false, no store is created, so on first run this throws and loadId returns
				// null.
				rs = RecordStore.openRecordStore(RS_NAME, false);
				if (rs != null && rs.getNumRecords() > 0) {
					re = rs.enumerateRecords(null, null, false);
					byte[] bytes = re.nextRecord();
					if (bytes != null) {
						ret = new String(bytes);
					}
				}
			} finally {
				try {
					if (re != null) {
						re.destroy();
					}
				} catch (Exception e2) {
				}
				if (rs != null) {
					try {
						rs.closeRecordStore();
					} catch (Exception e2) {
					}
				}
			}
		} catch (Exception e) {

		}
		return ret;
	}

	private void storeId(String data) {
		try {
			// Deleting first leaves the new id as the only record, which is the one loadId reads.
			RecordStore.deleteRecordStore(RS_NAME);
		} catch (Exception e1) {
			// ignore
		}

		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(RS_NAME, true);
			if (rs != null) {
				byte[] bytes = data.getBytes();
				rs.addRecord(bytes, 0, bytes.length);
			}
		} catch (Exception e) {
			// ignore
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

}
