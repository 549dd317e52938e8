package com.brinerex.mippin.j2me;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * OSCanvas is a canvas for the application that will 
 * show a splash image; the soft keys
 * launch the app or exit.
 *
 *
 */
public class OSCanvas extends Canvas {
	private F365Launcher midlet;
	private Image      image;
	private int width = 0;
	private int height = 0;

	private static final 
	int[] leftSoftKeys = 
	{ 
		-6, -10, -21, 21, 57345, -1, 480, 119 
	};
	
	private static final 
	int[] rightSoftKeys = 
	{ 
		-7, -11, -22, 22, 57346, -4, 1140, 128, -19
	};
	
    private static final int fire = 100;

	/**
	 * Constructor
	 * @param midlet
	 */
	public OSCanvas(F365Launcher midlet) {
		this.midlet = midlet;
		initialize();	}

	/**
	 * Initializes the OSCanvas.
	 * Gets the size of the canvas 
	 * and tries to create the image for it.
	 */
	private void initialize() {
		// Full-screen mode is set before reading the size so width and height cover the whole
		// screen.
		setFullScreenMode(true);
		width = getWidth();
		height = getHeight();

		String imageName = "/128.png";
		// Widths 240 and up use /240.jpg, 176 to 239 use /176.jpg, narrower ones /128.png.
		if ( width >= 240 )
			imageName = "/240.jpg";
		else if ( width >= 176 )
			imageName = "/176.jpg";

		try {
			image = Image.createImage(imageName);
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}	
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	protected void paint(Graphics graphics) {

		graphics.setColor(0);
		graphics.fillRect(0,0,width,height);

		// Centred horizontally, so an image wider than the canvas gets a negative x and is clipped
		// on both sides, e.g. canvas 176 with image 240 gives x = -32.
		if ( image != null )
			graphics.drawImage(image,(width-image.getWidth())/2,0,Graphics.TOP|Graphics.LEFT);
	}

	/**
     * Left soft key, FIRE or key code {@link #fire} launches the app;
     * right soft key exits.
     * @param keyCode the key code of the key that was pressed
     */
	protected void keyPressed(int keyCode) {

		try {
			int c = getGameAction(keyCode);
			
			// Soft keys are checked before FIRE, so a right soft key that also maps to a game
			// action exits rather than launches.
			if ( isLeftSoftKey(keyCode) ) {
				midlet.launch();
			}
			else if ( isRightSoftKey(keyCode) ) {
				midlet.notifyDestroyed();
			}
			else if ( c == Canvas.FIRE || keyCode == fire) {
				midlet.launch();
			}
				
		} catch ( Exception e ){		
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#sizeChanged(int, int)
	 */
	protected void sizeChanged(int w, int h) {
		// The image is not re-chosen on resize; only the fill and centring follow the new size.
		width = w;
		height = h;
		repaint();
		serviceRepaints();
	}

	/**
	 * Detects it's the left soft key pressed
	 * @param keyCode
	 * @return true it it's the left soft key 
	 */
	public boolean isLeftSoftKey(int keyCode) {
		for ( int i = 0; i < leftSoftKeys.length; i++ ) {
			if ( leftSoftKeys[i] == keyCode ) 
				return true;
		}
		
		// getGameAction throws IllegalArgumentException for key codes the device does not
		// recognise; that just means no match.
		try {
			int c = getGameAction(keyCode);
			if ( c == Canvas.GAME_A
				 ||
				 c == Canvas.GAME_C ) {
				return true;
			}
		} catch ( Exception e ){		
		}
		return false;
	}
	
	/**
	 * Detects it the right soft key has been pressed,
	 * @param keyCode
	 * @return true it the right soft key is pressed
	 */
	public boolean isRightSoftKey(int keyCode) {
		for ( int i = 0; i < rightSoftKeys.length; i++ ) {
			if ( rightSoftKeys[i] == keyCode )
				return true;
		}
		
		try {
			int c = getGameAction(keyCode);
			if ( c == Canvas.GAME_B || c == Canvas.GAME_D ) {
				return true;
			}
		} catch ( Exception e ){		
		}
		return false;
	}

}
