/*
 * Builds a launch URL that carries a per-install id, hands it to the platform, then ends the
 * MIDlet. startApp shows the splash canvas, reads the id from the record store or makes and saves
 * a new one, and then calls launch, which key presses on the canvas can also call. The id persists
 * in one record of the store named by RS_NAME.
 */
package com.brinerex.mippin.j2me;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 
 * This is the main class of the launcher.
 * Creates a canvas with the splash image.
 * Tracks the user id and appends it to the launch URL. Stores this in RMS if needed.
 *
 */
public class F365Launcher extends MIDlet {

	/**
	 * Constructor
	 */
	public F365Launcher() {
	}
	
	
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	protected void pauseApp() {
	}

	private static final String RS_NAME = "mippin_rs";
	private String     launchUrl = null;
	
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	protected void startApp() throws MIDletStateChangeException {
		String ref = "ref=getjarf365";
		
		Display display = Display.getDisplay(this);
		display.setCurrent(new OSCanvas(this));
		String id = loadId();
		
		if ( id == null ) {
			Random random = new Random();
			// The id is a number below 10000 joined to the current time in milliseconds as text,
			// e.g. 4321 and 987654 give "4321987654".
			id = Math.abs(random.nextInt())%10000 + "" + System.currentTimeMillis();
			
			storeId(id);
			// The "-new-" marker tells the server this id was created on this run; a stored id
			// gets only "-".
			ref += "-new-" + id;
			
			// inserts a 2 second sleep here.
			try {
				// On first run this holds the splash canvas on screen for two seconds before
				// launching.
				Thread.sleep(2000);
			} catch (Exception e){			
			}
		}
		else {
			ref += "-" + id;
		}
		
		launchUrl = "http://launcher.example/mip/prev/list.jsp?id=1249&" + ref;

		launch();
	}
	
	public void launch() {
		try {
			// If this throws, destroy is skipped and the splash stays up, so the soft keys can
			// retry launch.
			this.platformRequest( launchUrl );
			
			destroyApp(true);
			this.notifyDestroyed();
		}
		catch ( Exception e ){
			
		}		
	}
	
	private String loadId() {
		String ret = null;

		try {
			RecordStore rs = null;
			RecordEnumeration re = null;
	
			try {
				// Passing false does not create the store; a missing store throws, is swallowed,
				// and yields null.
				rs = RecordStore.openRecordStore(RS_NAME, false );
				if ( rs != null ) {
					if ( rs.getNumRecords() > 0 ) {
						// Only the first enumerated record is read.
						re = rs.enumerateRecords(null,null,false);
						byte[] rb = re.nextRecord();
						if ( rb != null ) {
							ret = new String(rb);
						}
					}
				}
			} finally {
				try { if ( re != null ) re.destroy(); } catch (Exception e){};
				try { if ( rs != null ) rs.closeRecordStore(); } catch (Exception e){};
			}
		} catch ( Exception e ) {
		}
		return ret;		
	}
	
	private void storeId(String id) {
		try {
			// Deleting first leaves exactly one record after addRecord; failure when no store
			// exists is ignored.
			RecordStore.deleteRecordStore(RS_NAME);
		} catch ( Exception e ) {			
		}
		
		try {
			RecordStore rs = null;
			
			try {
				rs = RecordStore.openRecordStore(RS_NAME, true );
				if ( rs != null ) {
					byte[] ab = id.getBytes();
					rs.addRecord(ab,0,ab.length);
				}
			} finally {
				try { if ( rs != null ) rs.closeRecordStore(); } catch (Exception e){};
			}
		} catch ( Exception e ) {		
		}

	}
}
