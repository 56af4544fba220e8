/*
 * A main window that shows the DocumentController's items in a sortable table, with an optional 3D
 * view panel beside it. It mirrors the current selection and its parent into the view according to
 * the include flags. Chain events carry progress values, which it passes to tasks queued on the
 * event thread. The constructor creates the controller before the table, because the table and the
 * registries need it. A static startupArgs array, which the constructor may fill, decides several
 * branches in construction, setVisible and onEvent.
 */
package unnamed;

import isolation.IsolationMode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class MainFrame2 extends JFrame implements ChainListener, KeyHandler, ModelObserver, LifecycleListener
{
	/**
	 * Scale written into a node's auxiliary data before highlightNode builds its shape.
	 */
	public static final double HALF_SCALE = 0.5d;
	public static final String DEFAULT_LABEL;
	public static final int DEFAULT_MODE = 0;
	
	
	/**
	 * Set by the constructor, so the most recently built frame wins; null until one is built.
	 */
	private static MainFrame2 instance;
	NavigableView3D viewPanel;

	// currently selected node
	ActiveState selectedNode;
	/**
	 * Derived from selectedNode in setSelection; null whenever nothing selectable is selected.
	 */
	private ActiveState parentNode;

	public DocumentController controller;

	AppContext7 context = null;
	Handle handle = new Handle();
	private String sourceName = "";

	CellPanel cellPanel = new CellPanel();
	/**
	 * While false, handleKeyEvent reports every key as not handled.
	 */
	boolean keyNavigationEnabled = false;
	
	long startTime;
	
	private PropertyMap settings = new PropertyMap();
	
	private JRadioButton firstModeButton = null;
	private JRadioButton secondModeButton = null;
	private JRadioButton thirdModeButton = null;
	
	/**
	 * createToolBar copies all three flags into its radio buttons; refreshSelection consults
	 * includeSelected and includeParent.
	 */
	private boolean includeSelected = true;
	private boolean includeParent = true;
	private boolean includeChildren = true;
	
	public static MainFrame2 getInstance()
	{
		return instance;
	}

	public ActiveState getSelectedNode()
	{
		return this.selectedNode;
	}

	public AppContext7 getContext()
	{
		return context;
	}

	public String getSourceName()
	{
		return sourceName;
	}

	public boolean isIncludeSelected()
	{
		return includeSelected;
	}

	public boolean isIncludeParent()
	{
		return includeParent;
	}

	public boolean isIncludeChildren()
	{
		return includeChildren;
	}

	/**
	 * None of the setters updates the view; call refreshSelection afterwards for a change to show.
	 */
	public void setIncludeSelected(boolean includeSelected)
	{
		this.includeSelected = includeSelected;
	}

	public void setIncludeParent(boolean includeParent)
	{
		this.includeParent = includeParent;
	}

	public void setIncludeChildren(boolean includeChildren)
	{
		this.includeChildren = includeChildren;
	}

	public MainFrame2(AppContext7 context, PropertyMap propertyMap, String conversionName, PropertyMap settings)
	{
		
		String[] args = getStartupArgs();
		
		ScanNode scanNode = AppContext8.getActivePackage().getScanNode();
		Log.LOGGER.info(stringTable[21]);

		// Published before the rest of construction, so getInstance can return a frame that is
		// only partly built.
		instance = this;
		
		setAlwaysOnTop(false);
		
		// store input properties
		this.context = context;
		this.sourceName = conversionName;
		this.settings = settings;

		addWindowListener( new WindowCloseHandler2( this ) );
		addWindowFocusListener( new WindowFocusHandler( this ) );

		URL url = ResourceLocator.resolveUrl( stringTable[1] );
		setIconImage( Toolkit.getDefaultToolkit().getImage( url ) );

		// The controller has to exist before the table below, which takes it, and before the
		// context and change registry receive it.
		controller = new DocumentController( this.context, this );
		this.context.setController(controller);
		
		AppContext9.getInstance().addChangeListener((EventListener2)controller);
		controller.addLifecycleListener(this);
		controller.setScanNode(scanNode);
		
		RootNode tree = controller.getRootNode();
		
		String[] propertyList = Settings5.getPropertyList();
		
		// The loop alternates a bound test with an append, building one line per property. With
		// entries a and b and non-null startup args, job becomes "a\nb\n". With null args,
		// checkBounds starts false, so the first append runs before any bound test.
		String job = "";
		if( propertyList != null )
		{
			int index = 0;
			boolean checkBounds = args != null;
			while( true )
			{
				if( checkBounds )
				{
					if( index >= propertyList.length )
					{
						break;
					}
					checkBounds = false;
				}
				else
				{
					job += propertyList[index] + "\n";
					index++;
					checkBounds = true;
				}
			}
		}
		
		Log.LOGGER.info(stringTable[8] + job);
		
		boolean ruleEvaluation = Settings5.isRuleEvaluation();
		int sizeRowSet = Settings5.getRowSetSize();
		PropertyMap info = TextParser.parseOptions(propertyList);
		PropertyMap resolvedPropertyMap = TextParser.parseSettings(propertyList);
		ArrayList<String> icpNames = Settings5.getIcpNames();
		PropertyMap buttonMap = Settings5.getButtonMap();
		ColumnSpec columns = new ColumnSpec(tree, propertyList);
		columns.addTreeModelListener( new TreeChangeHandler());
		ItemTable2 table = new ItemTable2( controller, 
				columns, settings, ruleEvaluation, sizeRowSet, info, resolvedPropertyMap, icpNames, buttonMap);			
		
		controller.setTable(table);

		AppContext8.getTableRegistry().register(table);

		table.setItemSource(context.getItemSource());
		
		// Lets the user sort by clicking column headers.
		table.setAutoCreateRowSorter(true);
		
		String[] techProfiles = context.getTechProfiles();
		String nodeLevels = Settings5.getNodeLevels();
		
		// Node levels replace the context's profiles. split("") yields one string per character,
		// so "ab" gives ["a", "b"].
		if( nodeLevels != null )
		{
			techProfiles = nodeLevels.split("");
		}
		
		SearchFilterPanel pPanel;
		pPanel = new SearchFilterPanel(context, techProfiles);
		pPanel.attach(table);
		
		JPanel rightSplitPanel = new JPanel(new BorderLayout());
		rightSplitPanel.add(pPanel, stringTable[26]);

		JScrollPane tablePanel = new JScrollPane(table);
		
		rightSplitPanel.add(tablePanel, stringTable[6]);


		JToolBar mToolbar = createToolBar();
		getContentPane().add( stringTable[12], mToolbar );
		
		boolean container = Settings5.showViewPanel;
		
		if( container == true)
		{
			createViewPanel();
			
			JSplitPane splitHorizontal = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, rightSplitPanel, viewPanel );
			splitHorizontal.setOneTouchExpandable(true);
			// The divider starts at 60% of the width, and the left side receives a quarter of any
			// extra width on resize.
			splitHorizontal.setDividerLocation(0.6d);
			splitHorizontal.setResizeWeight(0.25d);
			getContentPane().add( stringTable[25], splitHorizontal );
			
			// A Swing component has one parent, so this add takes rightSplitPanel out of the split
			// pane. Because it uses the same BorderLayout constraint, it also replaces the split
			// pane in that slot.
			if( args == null)
			{
				getContentPane().add( stringTable[25], rightSplitPanel );
			}
		}
		else
		{
			getContentPane().add( stringTable[25], rightSplitPanel ); // right panel only
		}

		setTitle( Messages.format( stringTable[11] ) );
		setDefaultCloseOperation( HIDE_ON_CLOSE );
		pack();
		// Overrides the packed size with a fixed 1300 by 800.
		setSize( 1300, 800 );
		
		setLocationRelativeTo(context.getMainWindow());

		// Gives startupArgs a non-null array of five nulls, which later null checks on
		// getStartupArgs will then see.
		if( ArrayUtil.getState() == null)
		{
			setStartupArgs(new String[5]);
		}
	}

	/**
	 * Builds a locked viewer with no header, toolbar or status bar, then hands its layers and the
	 * panel itself to the context. It must run before the split pane that embeds viewPanel.
	 */
	private void createViewPanel()
	{
		viewPanel = new ManualViewerPanel(this, context, ViewConfig.MANUAL, true, null);
		viewPanel.setProperty(stringTable[5]);
		viewPanel.setHeaderVisible(false);
		viewPanel.setViewTypeOptions( ViewType2.SCAN, false, true );
		viewPanel.setViewTypeOptions( ViewType2.UHD, false, true );
		viewPanel.setViewTypeOptions( ViewType2.SCANUHD, false, true );
		viewPanel.setStatusBarVisible(false);
		viewPanel.setToolbarVisible(false);
		viewPanel.setLocked(true);
		viewPanel.setCloseable(false);
		viewPanel.setMinimumSize( new Dimension( 20, 20 ) );

		viewPanel.setTitleKey(stringTable[27]);
		viewPanel.setTooltipKey(stringTable[16]);
		viewPanel.setToolbarPosition(Position2.TOP);

		context.addItemListener((ItemEventListener)viewPanel);

		viewPanel.getViewer().setViewStyle(ViewStyle.ESON);	// set view style

		// setup of partner handling
		context.setLayers(viewPanel.getViewer().getLayers());
		context.setViewPanel( viewPanel );

		ViewerObserver ro = new ViewerObserver( viewPanel );
		AppContext7.getObserverRegistry().register( ro );
	}

	/**
	 * Does nothing when there is no view panel, no node, or no layer for the node's package.
	 */
	private void clearHighlight( ActiveState node )
	{
		if( viewPanel == null )
		{
			return;
		}
		if( node != null )
		{
			NodeLayer layer = viewPanel.getViewer().getLayers().getLayer( node.getPackage() );
			if( layer != null )
			{
				layer.clear();
			}
		}
	}

	/**
	 * Replaces any marks on the node's package layer. A host is added only when the auxiliary data
	 * is valid and the created shape is non-null with geometry; otherwise the layer is left empty.
	 */
	private void highlightNode( ActiveState node )
	{
		if( viewPanel == null )
		{
			return;
		}
		if( node != null )
		{
			// show this object's shape

			NodeLayer layer = viewPanel.getViewer().getLayers().getLayer( node.getPackage() );
			if( layer != null )
			{
				// clear older marks
				layer.clear();

				// create highlighter
				AuxiliaryData data = node.getAuxiliaryData();
				if( AuxiliaryData.isValid( data ) )
				{
					// Changes the scale on the object getAuxiliaryData returned, before the shape
					// is created from it.
					data.setScale( HALF_SCALE );

					HighlightShape npp = HighlightShape.create( data, node.getPackage() );
					if( npp != null )
					{
						if( npp.hasGeometry() )
						{
							ActionHost host = new ActionHost( node.getPackage().getOwner(), null, true, stringTable[23] );
							host.setShape( npp, IsolationMode.ISOLATE );

							layer.addHost( host, true );
						}
					}
				}
			}
		}
	}
	
	/**
	 * Ignored when the view panel was not created.
	 */
	public void applyFilter(Filter filter)
	{
		if(viewPanel != null )
		{
			viewPanel.setFilter(filter);
		}
	}

	/**
	 * On show, the panel is activated and given the active package before the frame appears;
	 * hiding only hides the frame.
	 */
	public void showWindow( boolean bShow )
	{
		PackageBase cs = AppContext8.getActivePackage();
		
		if( bShow && viewPanel != null )
		{
			viewPanel.setActive( bShow );
			viewPanel.setPackage( cs );
		}

		setVisible( bShow );
	}

	/**
	 * Builds two bordered, non-floatable groups: three radio buttons initialised from the include
	 * flags, then a single action button. A separator follows each group.
	 */
	private JToolBar createToolBar()
	{
		JToolBar bar;
		
		bar = new JToolBar( JToolBar.HORIZONTAL );
		bar.setFloatable( false );
		
		String name = stringTable[24];

		JToolBar navigationBar = new JToolBar( );
		
		navigationBar.setBorder( BorderFactory.createCompoundBorder( new EtchedBorder(), new EmptyBorder( 0, 1, 0, 1 ) ) );
		
		
		JRadioButton button = ButtonFactory.radioButton( Messages.DEFAULT, stringTable[3], stringTable[13], stringTable[13], stringTable[13], name, null, new FirstModeAction(this, ""), null, 26 );
		
		navigationBar.add(button);
		
		firstModeButton = button;
		firstModeButton.setSelected(this.isIncludeSelected());
		
		button = ButtonFactory.radioButton( Messages.DEFAULT, stringTable[14], stringTable[14], stringTable[14], stringTable[14], name, null, new SecondModeAction(this, ""), null, 26 );
		
		navigationBar.add(button);
		
		secondModeButton = button;
		secondModeButton.setSelected(this.isIncludeParent());
		
		button = ButtonFactory.radioButton( Messages.DEFAULT, stringTable[22], stringTable[17],stringTable[15], stringTable[2],name, null, new ThirdModeAction(this, ""), null, 26 );
		
		navigationBar.add(button);
		
		thirdModeButton = button;
		thirdModeButton.setSelected(this.isIncludeChildren());
		
		bar.add(navigationBar);

		bar.addSeparator();
		
		navigationBar = new JToolBar( );
		navigationBar.setBorder( BorderFactory.createCompoundBorder( new EtchedBorder(), new EmptyBorder( 0, 1, 0, 1 ) ) );
		
		ToolbarAction a = new ToolbarAction( this, "" );
		
		navigationBar.add(ButtonFactory.createButton( null, ButtonFactory.iconList( new String[] { stringTable[0] } ), name, null, a, null, 26 ));
		bar.add(navigationBar);

		bar.addSeparator();
		bar.invalidate();

		return bar;
	}
	
	/**
	 * Unboxes the integer and double values from the properties map, so a missing key throws. A
	 * value of 3 in the stringTable[10] entry queues StateCompleteTask. If startup args are also
	 * set, the method stores the factor and returns without queuing the update tasks. Otherwise it
	 * queues StateUpdateTask and a progress of (int)(100 * factor); 0.425 gives 42. In every case
	 * that does not throw, the factor is written back under stringTable[7].
	 */
	@Override
	public void onEvent( ChainEventArgs args )
	{
		String[] context = getStartupArgs();
		
		PropertyMap info = args.getProperties();
		
		TaskChain tag = (TaskChain) info.get(stringTable[9]);
		
		int row = (Integer) info.get(stringTable[4]);
		int availableResources = (Integer) info.get(stringTable[10]);
		int tasks = (Integer) info.get(stringTable[18]);
		double factor = (double) info.get(stringTable[20]);
		
		if( cellPanel != null )
		{
			if( availableResources == 3)
			{
				SwingUtilities.invokeLater( new StateCompleteTask( this ));
				
				if( context != null)
				{
					info.put(stringTable[7], factor);
					return;
				}
			}
			
			SwingUtilities.invokeLater( new StateUpdateTask(this) );
			SwingUtilities.invokeLater(new ProgressUpdateTask(this, (int)(100 * factor)));
		}
		
		info.put(stringTable[7], factor);
	}

	/**
	 * Registers as an observer while shown and unregisters when hidden. When startup args are
	 * null, it registers and then unregisters at once, so a shown frame is not observing.
	 */
	@Override
	public void setVisible( boolean visible )
	{
		String[] context = getStartupArgs();
		
		if( visible )
		{
			AppContext7.getObserverRegistry().register( this );
			
			if( context == null)
			{
				AppContext7.getObserverRegistry().unregister( this );
			}
		}
		else
		{
			AppContext7.getObserverRegistry().unregister( this );

		}

		super.setVisible( visible );
	}

	/**
	 * Claims only arrow, Home and End keys, and only while key navigation is enabled.
	 */
	@Override
	public boolean handleKeyEvent( KeyEvent e )
	{
		if( keyNavigationEnabled )
		{
			switch( e.getKeyCode() )
			{
			case KeyEvent.VK_UP:
			case KeyEvent.VK_DOWN:
			case KeyEvent.VK_LEFT:
			case KeyEvent.VK_RIGHT:
			case KeyEvent.VK_HOME:
			case KeyEvent.VK_END:
				return true;

			default:
				return false;
			}
		}
		return false;
	}
	
	/**
	 * A null or non-selectable node clears both the selection and the parent; the viewer is then
	 * refreshed.
	 */
	public void setSelection( ActiveState node )
	{
		selectedNode = (node != null && node.isSelectable()) ? node : null;
		parentNode = selectedNode != null ? (selectedNode.getParentNode()) : null;
		
		refreshSelection( true );
	}
	
	/**
	 * With no selection, the set stays empty and the active package is used as the document, which
	 * clears what the view shows.
	 */
	public void refreshSelection( boolean refresh )
	{
		if( viewPanel == null )
		{
			return;
		}
		
		Set<ActiveState> items = new HashSet<ActiveState>();
		
		if( selectedNode != null)
		{
			if( includeSelected == true )
			{
				items.add(selectedNode);
			}
			
			if( includeParent == true && parentNode != null )
			{
				items.add(parentNode);
			}
		}
		
		PackageBase document = selectedNode != null ? selectedNode.getPackage() : AppContext8.getActivePackage();
		
		viewPanel.showItems(items, document, false);
		
		if(refresh)
		{
			viewPanel.getViewer().refresh(); // refresh
		}
	}

	/**
	 * Only SELECTION_CHANGED acts, using the first node of the selection; every other type is
	 * ignored.
	 */
	@Override
	public void onSelectionEvent( SelectionEvent e )
	{
		EventType type = e.getType();
		switch( type )
		{
		case SELECTION_CHANGED:
			setSelection( SelectionUtil.firstNode( e.getSelection() ) );
			break;
			
		case HOVER_CHANGED:
			break;
			
		case MULTI_SELECTION_LIGHT:
			break;
			
		case MULTI_SELECTION:
			break;
			
		case VIEW_CHANGED:
			break;
			
		case UNDEFINED:
			break;
		}
	}

	@Override
	public void onOpened( LifecycleEvent q )
	{
	}

	@Override
	public void onClosed( LifecycleEvent q )
	{
	}

	@Override
	public void onLoaded( LifecycleEvent q )
	{
	}

	@Override
	public void onUpdated( LifecycleEvent q )
	{
	}

	@Override
	public void onError( LifecycleEvent q )
	{
	}

	/**
	 * Static, so the value is shared by every frame and survives across constructions.
	 */
	public static void setStartupArgs(String[] startupArgs)
	{
		MainFrame2.startupArgs = startupArgs;
	}

	public static String[] getStartupArgs()
	{
		return startupArgs;
	}
	
	private static String[] startupArgs;
	/**
	 * Filled once by the static block below; its 28 slots must exist before any constructor or
	 * toolbar reads them.
	 */
	private static final String[] stringTable;
	// decode the packed string table
	static
	{
		String[] result = new String[28];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 17;
		int position = -1;
		int key = 62;
		boolean secondPart = false;

		// An empty source fills every slot with the empty string. Otherwise, chunks are cut in
		// turn, each chunk's length taken from the character that follows the previous chunk, and
		// a second source is read after the first.
		if (packed.isEmpty())
		{
			java.util.Arrays.fill(result, "");
		}
		else
		while( true )
		{
			position++;
			char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch( index % 7 )
				{
				case 0:
					mask = 6;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 40;
					break;
				case 5:
					mask = 48;
					break;
				default:
					mask = 95;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while( index < chars.length );

			result[count++] = new String( chars ).intern();

			position += chunkLength;
			if( position < packedLength )
			{
				chunkLength = packed.charAt( position );
				continue;
			}
			if( secondPart )
			{
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = 5;
			position = -1;
			key = 33;
			secondPart = true;
		}

		stringTable = result;
		
		// Final, so it has to be assigned here, once the table is filled.
		DEFAULT_LABEL = result[19];
	}
}
