/*
 * A Swing record that shows a short title, word-wrapped message text and one action button, and
 * plugs into an ActionDispatcher through the ActionRecord methods. The constructor builds a nested
 * MigLayout tree: an outer container holds an inner panel with the title box and button, and the
 * message area sits below it. Text setters update their component and then hand the repaint to the
 * dispatcher through refresh. The dispatcher also supplies the button's listener. createPanel
 * styles the action button for a ButtonState and returns the outer container rather than this
 * panel.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class MessagePanel extends JPanel implements ActionRecord {
	
	private static final long serialVersionUID = 2703316629242484504L;
	
	/**
	 * Outer container that createPanel returns; this MessagePanel itself is never filled or
	 * returned.
	 */
	private JPanel panel;
	
	private JTextArea messageArea;
	
	private JLabel titleLabel;
	
	private JButton actionButton;
	
	/**
	 * Starts with one entry added by the constructor; duplicates are allowed, and the list is
	 * handed out live by getItems.
	 */
	private List<String> items = new ArrayList<>( );
	
	/**
	 * -1 marks a record that has not yet been given a position by setIndex.
	 */
	private int index = -1;
	
	private final static MessageType type = MessageType.MESSAGE;
	
	private ActionDispatcher controller;
	
	private JPanel innerPanel;

	private static final String[] STRINGS;

	static {
		// The array has 14 slots, enough for the highest index the code reads, STRINGS[13].
		String[] decoded = new String[14];
		// decode returns the next free slot, so the second call appends its chunks after the first
		// call's.
		int count = decode( "", 4, 123, decoded, 0 );
		decode( "", 19, 38, decoded, count );
		STRINGS = decoded;
	}

	// the text is stored as length-prefixed chunks, each masked with a key and a seven-step table
	private static int decode( String data, int length, int key, String[] out, int count ) {
		int pos = 0;
		if (data.isEmpty()) {
			java.util.Arrays.fill(out, count, out.length, "");
			return count;
		} else
		while ( true ) {
			char[] chars = data.substring( pos, pos + length ).toCharArray( );
			int i = 0;
			do {
				// The mask cycles every seven characters, so char 8 uses the same step as char 1.
				chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask( i % 7 ) ) );
				i++;
			} while ( i < chars.length );
			out[ count++ ] = new String( chars ).intern( );
			pos += length;
			if ( pos >= data.length( ) ) {
				return count;
			}
			length = data.charAt( pos );
			pos++;
		}
	}

	/**
	 * Seven-entry table; the default branch supplies step 6, which is the only other value i % 7
	 * can produce.
	 */
	private static int mask( int step ) {
		switch ( step ) {
		case 0:
			return 30;
		case 1:
			return 26;
		case 2:
			return 58;
		case 3:
			return 54;
		case 4:
			return 100;
		case 5:
			return 127;
		default:
			return 44;
		}
	}

	public MessagePanel( final ActionDispatcher dispatcher ) {
		
		controller = dispatcher;
		
		titleLabel = new JLabel( STRINGS[ 8 ] );

		MessagePanel self = this;
		
		items.add( STRINGS[ 13 ] );
		
		panel = new JPanel( );
		panel.setLayout( new MigLayout( "", STRINGS[ 10 ], STRINGS[ 9 ] ) ); //$NON-NLS-1$
		
		innerPanel = new JPanel( );
		panel.add( innerPanel, STRINGS[ 3 ] );
		innerPanel.setLayout( new MigLayout( "", STRINGS[ 7 ], STRINGS[ 6 ] ) ); //$NON-NLS-1$

		Component horizontalGlue = Box.createHorizontalGlue( );
		
		Box horizontalBox = Box.createHorizontalBox();
		innerPanel.add( horizontalBox, STRINGS[ 5 ] );
		horizontalBox.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		horizontalBox.add( titleLabel );
		horizontalBox.add( horizontalGlue );
		
		actionButton = new JButton( "" ); //$NON-NLS-1$
		innerPanel.add( actionButton, STRINGS[ 1 ] );
		
		// The dispatcher builds the listener bound to this record, so a button click reaches the
		// dispatcher together with this panel.
		actionButton.addActionListener( controller.createListener( self ) );
		
		
		messageArea = new JTextArea( );
		messageArea.setWrapStyleWord( true );
		panel.add(messageArea, STRINGS[ 12 ] );
		messageArea.setLineWrap( true );
		messageArea.setText( STRINGS[ 4 ] );
		// Non-opaque, so the enclosing panel's background shows through the text area.
		messageArea.setOpaque( false );
		
		panel.validate( );
		
	}
	
	
	@Override
	public void setIndex(int index) {
		this.index = index;
		
	}

	@Override
	public int getIndex() {
		// Any negative stored value is reported as -1.
		return (this.index < 0) ? -1 : this.index;
	}
	

	@Override
	public MessageType getType() {
		return type;
	}


	@Override
	public void setMessage( String message ) {
		
		// The maximum size is capped before the new text goes in, so wrapping cannot grow the area
		// past Sizes.MAXIMUM_SIZE.
		messageArea.setMaximumSize( Sizes.MAXIMUM_SIZE );
		
		messageArea.setText( message );
		this.refresh( );
	}


	@Override
	public void setTitle( String subject ) {

		// A 50-character subject keeps its first 40 characters, and STRINGS[0] is appended; 40 or
		// fewer pass through as they are.
		if( subject.length( ) > 40 ) {
		
			subject = subject.substring( 0, 40 ) + STRINGS[ 0 ];
			
		}
		titleLabel.setText( subject );
		this.refresh( );
	}

	
	@Override
	public String getTitle() {
		return titleLabel.getText( );
	}


	@Override
	public JPanel createPanel( ButtonState state ) {

		// HOVER clears the button's text and icon, LIST gives it a 16-pixel icon from IconLoader,
		// and any other state leaves the button untouched.
		switch ( state ) {
		case HOVER:
			
			this.getIconButton( ).setText( "" ); //$NON-NLS-1$
			this.getIconButton( ).setIcon( null );

			break;
		case LIST:
			
			this.getIconButton( ).setText( "" ); //$NON-NLS-1$
			this.getIconButton( ).setIcon( IconLoader.getIcon( STRINGS[ 11 ], STRINGS[ 2 ], 16 ) );

			break;

		default:
			
			
			break;
		
		}
		
		panel.setBorder( new CompoundBorder(  BorderFactory.createBevelBorder( 0 ), BorderFactory.createEmptyBorder( 1, 5, 0, 5 ) ) );
		panel.setAlignmentX( LEFT_ALIGNMENT );
		
		this.getPreferredSize( );
		return panel;
	}


	@Override
	public void refresh() {
		// Nothing is revalidated here; the whole repaint is left to the dispatcher.
		controller.refresh( );
	}


	@Override
	public AbstractButton getIconButton() {
		return this.actionButton;
	}


	@Override
	public List<String> getItems() {
		return this.items;
	}


	@Override
	public void addItem( String item ) {
		this.items.add( item );
	}


	@Override
	public void addItems( String[] itemList ) {
		for( String item: itemList ) {
			
			this.items.add( item );
			
		}
		
	}


	@Override
	public void removeItem( String item ) {
		// Removes only the first equal entry; an absent item leaves the list unchanged.
		this.items.remove( item );
	}


	@Override
	public void removeItems( String[] itemList ) {
		for( String item: itemList ) {
			
			this.items.remove( item );
			
		}		
	}


	@Override
	public void select() {
		controller.select( this );
	}


	@Override
	public Handle getHandle() {
		// Always null; no handle exists for this record.
		return null;
	}


	@Override
	public void setValues(String valueType, String value) {
		
	}
}
