/*
 * A Swing frame owned by an AppContext10 window. Its constructor wires resize, focus and close
 * handlers, sets the title and icon, and turns off the default close action so the window
 * listeners decide what closing does. The static helper toggles always-on-top on any frame and
 * logs a warning when it cannot.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

public class DetachedFrame extends JFrame implements KeyListener 
{
	private static final long serialVersionUID = 1L;
	AppContext10 owner;
	static ResourceLocator resourceLoader;
	
	private static final String alwaysOnTopWarning;
	
	// decode the warning text
	static
	{
		// A do-while body runs once before its test, so the length check keeps an empty array from
		// being indexed at 0.
		char[] chars = "".toCharArray();
		int index = 0;
		if (chars.length > 0)
		do
		{
			int mask;
			switch( index % 7 )
			{
			case 0:
				mask = 27;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 19;
				break;
			case 3:
				mask = 52;
				break;
			case 4:
				mask = 32;
				break;
			case 5:
				mask = 71;
				break;
			default:
				mask = 105;
				break;
			}
			chars[index] = (char) (chars[index] ^ (45 ^ mask));
			index++;
		}
		while( index < chars.length );

		alwaysOnTopWarning = new String( chars ).intern();
		
		
		// Created once when the class loads, before any frame exists.
		DetachedFrame.resourceLoader = new ResourceLocator();
	}

	public DetachedFrame( AppContext10 mainFrame, String title ) 
	{
		addComponentListener( new ResizeHandler( this, mainFrame ) );
		addWindowFocusListener( new FocusHandler( this ) );
		setTitle( title );
		this.owner = mainFrame;
		registerListeners();
		
		setIconImage( Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl()) );
		
		// The close button neither hides nor disposes the frame; the CloseHandler added by
		// registerListeners still receives the closing event.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}

	/**
	 * Turns always-on-top on and back off, leaving it false. It returns without logging only when
	 * the frame supports the flag and AppContext10.getFlags() is non-null; otherwise it logs the
	 * warning.
	 */
	public static void ensureAlwaysOnTop( JFrame f )
	{
		int[] states = AppContext10.getFlags();
		
		if( f.isAlwaysOnTopSupported() )
		{
			f.setAlwaysOnTop( true );
			f.setAlwaysOnTop( false );
			
			if( states != null)
			{
				return;
			}
		}
		Log.LOGGER.warn( alwaysOnTopWarning );
	}

	private void registerListeners( )
	{	
		addWindowListener( new CloseHandler( this ) );
	}
	
	@Override
	public void keyTyped( KeyEvent e ) 
	{
	}

	@Override
	public void keyPressed( KeyEvent e ) 
	{
	}

	@Override
	public void keyReleased( KeyEvent e )
	{
	}
}
