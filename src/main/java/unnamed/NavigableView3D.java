/*
 * Provides a 3D view panel that can be flown or walked through, and that draws a camera arrow for
 * itself inside other views while the shared camera flag is on. A static block fills a string
 * table once, and every key, XML tag and message is then looked up by index. The constructor reads
 * sizes, field of view and camera distance from properties, builds the layout and registers an
 * event listener that detach removes. readXml and writeXml store the camera as three-number
 * strings with a negated first axis and swapped second and third axes, so each undoes the other.
 * The later setters let host windows configure the view, and most of them end in a repaint.
 */
package unnamed;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.GLException;

import geometry.Vector3d;
import geometry.Vector3;
import geometry.Vector3f;
import geometry.Color3f;
import geometry.Point32;
import geometry.Transform;
import geometry.Matrix3;
import geometry.Coordinate;
import geometry.Direction;
import geometry.Position;

import annotations.NotNull;
import annotations.Nullable;
import annotations.Exported;

import geometry.Layer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GraphicsContext3D;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.java3d.utils.geometry.NormalGenerator;
import org.jogamp.java3d.utils.geometry.Stripifier;
import org.jogamp.java3d.utils.geometry.Triangulator;
import org.jogamp.vecmath.Tuple3d;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Acts as a view, a scene object drawn in other views, and a listener for scene commands.
 */
public class NavigableView3D extends BaseView implements ActionListener, SceneObject, SceneListener
{
	/**
	 * Filled once by the static initializer through decodeBlock; every later use reads a fixed
	 * index, so the slot order must stay as built.
	 */
	private static final String[] strings;
	private boolean enabled;
	private String name;
	private Color3f tint;
	/**
	 * Holds the x and y of the window's top-left corner, passed to setBounds at the end of the
	 * constructor.
	 */
	private int[] position;
	private int windowWidth;
	private int windowHeight;
	/**
	 * Defaults to 2.0 on each axis and is replaced as a whole when the properties hold a stored
	 * array.
	 */
	private double[] scaleFactors;
	/**
	 * Holds boolean flags: setProperty stores true under a key, and hasProperty reads it back with
	 * false as the default.
	 */
	private PropertyMap properties;
	private NavigationMode navigationMode;
	List<Point32> geometries;
	/**
	 * The same instance is passed to addListener in initLayout and to removeListener in detach, so
	 * removal matches the listener that was registered.
	 */
	private final Consumer<ViewEvent> eventHandler;
	/**
	 * Reads the shared static flag that decides whether views draw camera icons for one another;
	 * setGlobalFlag is the matching writer.
	 */
	public static boolean isGlobalFlag()
	{
		return GameOptions.showViewCameras;
	}
	/**
	 * getToolbarItems returns the full list; the reduced list keeps only the three camera-movement
	 * and projection entries.
	 */
	private static final List<ToolMode> toolbarItems;
	protected static final List<ToolMode> reducedToolbarItems;
	/**
	 * Runs before any instance exists, so the string table is ready before the constructor and the
	 * static helpers read it.
	 */
	static
	{
		// the strings are stored in two XOR-encoded blocks of length-prefixed entries
		String[] decoded = new String[40];
		// The first call returns the next free slot, and the second block starts writing at that
		// slot so the two blocks fill one array in sequence.
		int count = decodeBlock("", '\u001f', 25, decoded, 0);
		decodeBlock("", '\u001e', 81, decoded, count);
		strings = decoded;
		toolbarItems = new ArrayList<>();
		NavigableView3D.toolbarItems.add(ToolMode.MOVE_AROUND);
		NavigableView3D.toolbarItems.add(ToolMode.MOVE_LEGACY);
		NavigableView3D.toolbarItems.add(ToolMode.FLY_WALK);
		NavigableView3D.toolbarItems.add(ToolMode.HUMAN_HEIGHT);
		NavigableView3D.toolbarItems.add(ToolMode.PROJECTION_CAMERA);
		NavigableView3D.toolbarItems.add(ToolMode.RESET_VIEW);
		NavigableView3D.toolbarItems.add(ToolMode.SEPARATOR);
		NavigableView3D.toolbarItems.add(ToolMode.DISPLAY_POINT_CLOUD);
		NavigableView3D.toolbarItems.add(ToolMode.DISPLAY_STATIONS);
		NavigableView3D.toolbarItems.add(ToolMode.DISPLAY_AUTOLOAD);
		reducedToolbarItems = new ArrayList<>();
		NavigableView3D.reducedToolbarItems.add(ToolMode.MOVE_AROUND);
		NavigableView3D.reducedToolbarItems.add(ToolMode.MOVE_LEGACY);
		NavigableView3D.reducedToolbarItems.add(ToolMode.PROJECTION_CAMERA);
	}
	/**
	 * Reads data as a run of entries: the first entry's length is firstLength, and each later
	 * entry is preceded by one char holding its length. Every char is XORed with blockKey combined
	 * with a mask chosen by its position, and the result is interned into target. Returns the
	 * index after the last slot written. With empty data it fills the rest of target starting at
	 * count and returns count unchanged.
	 */
	private static int decodeBlock(String data, int firstLength, int blockKey, String[] target, int count)
	{
		int entryLength = firstLength;
		int offset = 0;
		if (data.isEmpty())
		{
			java.util.Arrays.fill(target, count, target.length, "");
			return count;
		}
		else
		while (true)
		{
			char[] chars = data.substring(offset, offset + entryLength).toCharArray();
			for (int index = 0; index < chars.length; index++)
			{
				int mask;
				// The mask cycles through seven values by the char's index within the current
				// entry, so the pattern restarts at the start of each entry.
				switch (index % 7)
				{
					case 0:
						mask = 74;
						break;
					case 1:
						mask = 14;
						break;
					case 2:
						mask = 6;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 115;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 18;
						break;
				}
				chars[index] = (char)(chars[index] ^ (blockKey ^ mask));
			}
			target[count++] = new String(chars).intern();
			offset += entryLength;
			// Stops once offset reaches the end of data; otherwise the char at offset is the next
			// entry's length, and offset moves past it.
			if (offset >= data.length())
			{
				return count;
			}
			entryLength = data.charAt(offset);
			offset++;
		}
	}
	/**
	 * Applies three gates in order: the global camera flag, this view being the active view, and
	 * then either the base class accepting the other view or that view being a top view.
	 */
	@Override
	public boolean accepts(BaseView view)
	{
		if (!GameOptions.showViewCameras)
		{
			return false;
		}
		if (!this.isActiveView()) {
			return false;
		}
		if (!super.accepts(view) && view.getViewType() != ViewType.TOP_VIEW)
		{
			return false;
		}
		return true;
	}
	/**
	 * Writes the shared flag first, so the orient-change events fired at every view of every
	 * window see the new value. The event manager is then refreshed once per window.
	 */
	public static void setGlobalFlag(boolean newSetting)
	{
		GameOptions.showViewCameras = newSetting;
		MainWindow.forEachWindow((Consumer<MainWindow>) (final MainWindow w) -> 
		{
			w.forEachView(view -> view.fireEvent(MouseEventType.EVT_TYPE_ORIENT_CHANGE), true);
			EventManager.getInstance().refresh();
		});
	}
	/**
	 * Stores the flag, and when this is the active view it also clears the viewer's highlight.
	 */
	public void setViewEnabled(final boolean enabled)
	{
		this.enabled = enabled;
		if (this.isActiveView()) {
			viewer.setHighlighted(false);
		}
	}
	@Override
	public boolean isViewEnabled()
	{
		return this.enabled;
	}
	public void setProperty(final String propertySpec)
	{
		this.properties.put(propertySpec, true);
	}
	/**
	 * Activation is allowed if the base class allows it or the application is active. It is also
	 * allowed when the application is not restricted and the clashes layer is visible.
	 */
	@Override
	protected boolean canActivate(final IdCounter wc)
	{
		boolean active = super.canActivate(wc) || AppState.getInstance().isActive();
		active |= (!AppFlags.isRestricted() && viewer.isLayerVisible(Layer.CLASHES.getKey()));
		return active;
	}
	@Override
	public String getViewName()
	{
		return this.name;
	}
	@Override
	@Exported
	public String getViewTitle()
	{
		return strings[11];
	}
	/**
	 * Fixed to +Y whatever the camera does; buildViewGroup uses world-up from Offsetter instead.
	 */
	@Override
	public Vector3d getUpVector()
	{
		return new Vector3d(0.0, 1.0, 0.0);
	}
	/**
	 * Only views that are ConfigurableCaptureSource get a camera representation; for any other
	 * view this returns null.
	 */
	@Override
	public BranchGroup buildBranchGroup(BaseView view, final BranchGroup oldBg)
	{
		BranchGroup viewRepresentation = null;
		if (view instanceof ConfigurableCaptureSource)
		{
			ConfigurableCaptureSource desktop = (ConfigurableCaptureSource)view;
			viewRepresentation = this.buildViewGroup(desktop, oldBg);
		}
		return viewRepresentation;
	}
	/**
	 * Returns null if the view has no settings, is not accepted, has its icon hidden, has a
	 * zero-size canvas, or the arrow cannot be built. Otherwise it returns a pickable group
	 * holding one transform group. That group carries the filled arrow, its outline and a loaded
	 * outline shape scaled to a quarter, placed above the look-at point.
	 */
	public BranchGroup buildViewGroup(ConfigurableCaptureSource desktop_, BranchGroup oldBg)
	{
		ViewSettings settings = desktop_.getSettings();
		if (settings == null)
		{
			return null;
		}
		if (!this.accepts(desktop_))
		{
			return null;
		}
		// Any one of these is enough: an orthographic projection, a visible view, or a view that
		// is not minimized.
		boolean isVisible = this.getProjection() == ProjectionType.ORTHOGRAPHIC || this.isVisible() || !this.isMinimized();
		boolean showCameraIcon = NavigableView3D.isGlobalFlag() && isVisible;
		if (!showCameraIcon)
		{
			return null;
		}
		// Starts from the application property, defaulting to 25.0. Any settings length other than
		// -1.0 then overrides it, so -1.0 means that no length is set.
		double ARROW_LENGTH = application.getProperties().getDouble(strings[24], 25.0);
		if (settings.getArrowLength() != -1.0f)
		{
			ARROW_LENGTH = (double)settings.getArrowLength();
		}
		final Vector3f upWorld_ = Offsetter.getWorldUp();
		final int width = this.getCanvas().getWidth();
		final int height = this.getCanvas().getHeight();
		// The checks run before any scene nodes are built, so an unlaid-out canvas costs nothing.
		if (width == 0 || height == 0)
		{
			return null;
		}
		final BranchGroup gnd = new BranchGroup();
		gnd.setCapability(17);
		final Vector3d cameraPos = new Vector3d();
		final Vector3 vlb = new Vector3();
		final Vector3d upVec = new Vector3d();
		this.getCanvas().getCameraVectors(cameraPos, vlb, upVec, null);
		// The arrow width follows the view scale: a scale of 4.0 gives a width of 2.0.
		double ARROW_WIDTH = this.getCanvas().getViewScale() * 0.5;
		// Only the z component is non-zero, so a positive length normalizes to (0, 0, 1). The
		// length itself is passed to createArrow separately.
		Vector3d direction = new Vector3d(0.0, 0.0, ARROW_LENGTH);
		direction.normalize();
		// Gives the arrow a side vector perpendicular to both world-up and the arrow direction,
		// which orients its flat face.
		Vector3d up_ = Offsetter.perpendicular(upWorld_, direction);
		Color yellow = Color.yellow;
		Color darkYellow = new Color(255, 255, 0);
		SelectionState selState = SelectionState.UNSELECTED;
		Appearance app = Canvas.createAppearance(selState, strings[21], "", false, null, yellow, desktop_.getCanvas(), true);
		Appearance app2 = Canvas.createAppearance(SelectionState.UNSELECTED, strings[12], "", false, null, darkYellow, desktop_.getCanvas(), true);
		final Appearance outlineApp = Canvas.createAppearance(SelectionState.UNSELECTED, "", "", false, null, yellow, desktop_.getCanvas(), false);
		Point32[] shapePoints = Geometries.createArrow(new Point32(), true, new Vector3f(direction), new Vector3f(up_), (float)ARROW_WIDTH, (float)ARROW_LENGTH, 180);
		if (shapePoints == null)
		{
			return null;
		}
		// The loaded outline gets the second appearance and is shrunk to 0.25 by its own transform
		// group before joining the camera group.
		Shape3D solid = 
			Outlines.createShape(
				Outlines.load(strings[36]),
				app2);
		TransformGroup scaleTransformGroup = new TransformGroup();
		scaleTransformGroup.addChild    (solid);
		Transform3D scaleTransform = new Transform3D();
		scaleTransform.setScale(0.25);
		scaleTransformGroup.setTransform(scaleTransform);
		Shape3D shape3dSolid = new Shape3D();
		// Polygon-array input (Java 3D type 5) must be triangulated before normals can be made.
		// Stripifier then joins the triangles into strips; this is the usual order of the Java 3D
		// geometry utilities.
		GeometryInfo geoInfo = new GeometryInfo(5);
		geoInfo.setCoordinates(shapePoints);
		// One strip count equal to the point count makes the whole arrow a single polygon with no
		// holes.
		int[] stripLengths = new int[] { shapePoints.length };									// all points form a single polygon
		geoInfo.setStripCounts(stripLengths);
		Triangulator triangulator = new Triangulator();
		triangulator.triangulate(geoInfo);
		NormalGenerator normalGnerator = new NormalGenerator();
		normalGnerator.generateNormals(geoInfo);
		Stripifier stripifier = new Stripifier();
		stripifier.stripify(geoInfo);
		shape3dSolid.addGeometry    (geoInfo.getGeometryArray());
		shape3dSolid.setAppearance    (app);
		// draw outlines
		Shape3D lineShape = new Shape3D(Geometries.createOutline(shapePoints, true, new Color3f(yellow), 0.0f));
		lineShape.setAppearance(outlineApp);
		// add into group
		Vector3d dOffset_ = Offsetter.cross(upVec, cameraPos);
		final Mesh em = new Mesh();
		// Places the icon 100 units above the camera's look-at point in y, so it floats over the
		// spot being viewed.
		em.setPosition((Tuple3d) new Vector3(vlb.x, vlb.y + 100.0, vlb.z));
		em.setOrientation(dOffset_, upVec, false, false);
		Transform populatedMatrix = em.getTransform();
		TransformGroup camera = new TransformGroup();
		camera.setTransform(new Transform3D(populatedMatrix));
		camera.addChild(shape3dSolid);
		camera.addChild(lineShape);
		camera.addChild(scaleTransformGroup);
		// Lets a pick on the icon lead back to this view.
		camera.setUserData(NavigableView3D.this);
		gnd.setPickable(true);
		gnd.addChild(camera);
		// The marker is added only when highlighting is on and the marker is active; otherwise the
		// group holds just the camera icon.
		if (highlightCamera)
		{
			Cursor3D cursor = application.getCursor3D();
			Vector3 p1 = Highlight.marker.getPosition();
			if (Highlight.marker.isActive())
			{
				gnd.addChild(cursor.createMarker(yellow, this.getCanvas().getSceneRoot(null), p1));
			}
		}
		return gnd;
	}
	@Override
	public void actionPerformed(final ActionEvent e)
	{
	}
	/**
	 * Forwards the event's kind and value to the viewer. It is called once directly at setup and
	 * later through the registered listener.
	 */
	private void handleEvent(final ViewEvent pcev)
	{
		viewer.applyEvent(pcev.getKind(), pcev.getValue());
	}
	/**
	 * Sets field defaults first, then overrides them from application properties, or from an empty
	 * map when there is no window so that every default stays. Then it configures the canvas,
	 * builds the layout and sets the bounds. setNavigationMode comes last because it calls
	 * resetView, which needs the canvas and layout ready.
	 */
	public NavigableView3D(final MainWindow mcw, final ViewConfig config, final boolean multiViewStyle, String name_)
	{
		super(mcw, false, multiViewStyle, ViewType.VIEW3D);
		this.name = "";
		this.tint = new Color3f(1.0f, 1.0f, 1.0f);
		this.position = new int[2];
		this.windowWidth = 500;
		this.windowHeight = 500;
		this.scaleFactors = new double[] { 2.0, 2.0, 2.0 };
		this.geometries = new ArrayList<Point32>();
		this.properties = new PropertyMap();
		this.enabled = false;
		this.eventHandler = (Consumer<ViewEvent>)this::handleEvent;
		final Canvas canvas = this.getCanvas();
		canvas.setInteractive(true);
		int counter = IdCounter.getCounter();
		this.setStandalone(false);
		this.config = config;
		this.name = name_;
		final double defardCameraDistance = 500.0;
		PropertyMap props = null;
		if (mcw != null)
		{
			props = this.getApplication().getProperties();
		}
		else
		{
			props = new PropertyMap();
		}
		// Each stored value is applied only when its presence key exists; otherwise the default
		// assigned above remains.
		if (props.contains(strings[38]))
		{
			this.tint = props.get(strings[2], (Class<Color3f>)Color3f.class);
		}
		if (props.contains(strings[28]))
		{
			this.position = props.get(strings[37], (Class<int[]>)int[].class);
		}
		if (props.contains(strings[39]))
		{
			this.scaleFactors = props.get(strings[7], (Class<double[]>)double[].class);
		}
		if (props.contains(strings[8]))
		{
			this.setOption((Boolean)props.get(strings[27]));
		}
		// With no stored values the window is 500 by 500 at position (0, 0).
		this.windowWidth = props.getInt(strings[35], 500);
		this.windowHeight = props.getInt(strings[25], 500);
		final double cameraDistance = props.getDouble(strings[20], 500.0);
		canvas.setCameraDistance(cameraDistance);
		// One angle, 1.6 by default, is used for both the horizontal and the vertical field of
		// view.
		final double cameraAngle = props.getOrDefault(strings[18], double.class, 1.6).doubleValue();
		canvas.setHorizontalFov(cameraAngle);
		canvas.setVerticalFov(cameraAngle);
		canvas.setAnimating(false);
		this.setRotationEnabled(true);
		this.setZoomEnabled(true);
		this.setPanEnabled(true);
		this.setSelectionEnabled(false);
		this.setCameraAction(CameraAction.CHANGE_CAMERA_POSITION);
		this.getCanvas().setOverlayVisible(false);
		this.getCanvas().setOverlayVisible(false);
		this.initLayout();
		int v0 = this.position[0];
		int v1 = this.position[1];
		this.setBounds(v0, v1, this.windowWidth, this.windowHeight);
		this.setNavigationMode(NavigationMode.FLY);
		if (ArrayUtil.getInstance() == null)
		{
			IdCounter.setCounter(++counter);
		}
	}
	@Override
	protected List<ToolMode> getToolbarItems()
	{
		return NavigableView3D.toolbarItems;
	}
	/**
	 * Initializes the canvas before adding it to the layout and hides any toolbar. It registers
	 * the event handler and applies the current event at once, so the view starts in step with
	 * later events. The GL context is looked up only for logging; when none is current, the
	 * GLException is caught and a null GL is logged.
	 */
	private void initLayout()
	{
		this.getCanvas().setStatusVisible(false);
		this.getCanvas().initialize();
		this.setLayout(new BorderLayout());
		this.add(strings[22], this.getCanvas());
		if (this.getToolbar() != null)
		{
			this.getToolbar().setVisible(false);
		}
		ViewEvent ev_ = EventManager.getInstance().getViewEvent();
		ev_.addListener(this.eventHandler);
		this.handleEvent(ev_);
		GL gl = null;
		try
		{
			gl = GLContext.getCurrentGL();
		}
		catch (GLException ignored)
		{
			// no current GL context
		}
		final GraphicsContext3D ctx = this.getCanvas().getGraphicsContext3D();
		Log.logGraphics(strings[6], ctx, gl);
	}
	/**
	 * Undoes the listener registration from initLayout and unlinks the view; without it, events
	 * keep reaching a discarded view.
	 */
	public void detach()
	{
		EventManager.getInstance().getViewEvent().removeListener(this.eventHandler);
		this.setLinked(false);
	}
	/**
	 * Reads optional children of element; a missing child leaves that part of the camera
	 * unchanged. Vectors are stored as "a b c" and rebuilt as (-a, c, b). For example, "1 2 3"
	 * becomes (-1, 3, 2) before normalizing. A value with fewer than three space-separated
	 * numbers, or a non-number, throws. Only the distance parse catches its error and logs it.
	 */
	public void readXml(final Element element, @Nullable final Task parentItem)
	{
		if (element == null)
		{
			return;
		}
		final String linkedValue = XmlUtil.getValue(element, strings[1]);
		if (linkedValue != null)
		{
			this.setLinked(linkedValue.equals(strings[34]));
		}
		final String stateValue = XmlUtil.getValue(element, strings[5]);
		if (stateValue != null)
		{
			this.applyState(stateValue, true);
		}
		final String rotationString = XmlUtil.getValue(element, strings[30]);
		Vector3d lookAtDirection = null;
		if (rotationString != null)
		{
			final String[] floats = rotationString.split(" ");
			final double X = -Double.parseDouble(floats[0].trim());
			double Z = Double.parseDouble(floats[2].trim());
			double Y = Double.parseDouble(floats[1].trim());
			// Keeps the view direction away from straight up or down. A stored value of 0.995
			// becomes 0.9, and the other axis becomes sqrt(1 - 0.81), about 0.436.
			if (Math.abs(Z) > 0.99)
			{
				Z = 0.9f;
				Y = Math.sqrt(1.0 - Z * Z);
			}
			lookAtDirection = new Vector3d(X, Z, Y);
			lookAtDirection.normalize();
		}
		final String targetString = XmlUtil.getValue(element, strings[4]);
		Vector3 lookAtTarget = null;
		if (targetString != null)
		{
			final String[] floats2 = targetString.split(" ");
			final double X2 = -Double.parseDouble(floats2[0].trim());
			final double Z2 = Double.parseDouble(floats2[2].trim());
			final double Y2 = Double.parseDouble(floats2[1].trim());
			lookAtTarget = new Vector3(X2, Z2, Y2);
		}
		// The camera moves only when both target and direction were read; it is placed at the
		// target and looks at a point one unit along the direction.
		if (lookAtTarget != null && lookAtDirection != null)
		{
			Vector3 aheadPoint = new Vector3(lookAtTarget.x + lookAtDirection.x, lookAtTarget.y + lookAtDirection.y, lookAtTarget.z + lookAtDirection.z);
			final Canvas canvas = this.getCanvas();
			canvas.setCamera(lookAtTarget, null, aheadPoint, null, true, true);
		}
		final String pointString = XmlUtil.getValue(element, strings[23]);
		if (pointString != null)
		{
			final String[] floats3 = pointString.split(" ");
			final double X3 = -Double.parseDouble(floats3[0].trim());
			final double Z3 = Double.parseDouble(floats3[2].trim());
			final double Y3 = Double.parseDouble(floats3[1].trim());
			this.getCanvas().moveTo(X3, Z3, Y3, null);
		}
		final String distString = XmlUtil.getValue(element, strings[26]);
		if (distString != null)
		{
			try
			{
				final double dist = Double.parseDouble(distString.trim());
				this.getCanvas().setDistance((float)dist);
			}
			catch (NumberFormatException ex2)
			{
				Log.logger.error(strings[10]);
				Log.logger.error(Log.stackTrace(ex2));
			}
		}
	}
	/**
	 * Appends one child to rootElement holding the linked flag, the name when it is non-empty, a
	 * mode value, the eye and look vectors, the pivot when present, and the distance. Numbers are
	 * rounded to three decimals: 1.23456 becomes 1235 / 1000 = 1.235. Each vector is written as
	 * "-x z y", the order readXml turns back into (x, y, z).
	 */
	public void writeXml(final Document document, final Element rootElement)
	{
		int counter = IdCounter.getFlag();
		final Element sourceElement = document.createElement(strings[16]);
		rootElement.appendChild(sourceElement);
		final Element linkedElement = document.createElement(strings[32]);
		linkedElement.appendChild(document.createTextNode(String.valueOf(linked)));
		sourceElement.appendChild(linkedElement);
		if (this.getViewName() != null && !this.getViewName().equals(""))
		{
			Element nameElement = document.createElement(strings[3]);
			nameElement.appendChild(document.createTextNode(String.valueOf(this.getViewName())));
			sourceElement.appendChild(nameElement);
		}
		boolean activeView = this.isActiveView();
		String modeValue = strings[29];
		if (activeView)
		{
			modeValue = strings[13];
			if (counter != 0)
			{
				ArrayUtil.setInstances(new ArrayUtil[1]);
				modeValue = strings[29];
			}
		}
		Element modeElement = document.createElement(strings[15]);
		modeElement.appendChild(document.createTextNode(modeValue));
		sourceElement.appendChild(modeElement);
		Vector3d eyeVector = new Vector3d();
		Vector3d upVector = new Vector3d();
		Vector3 lookAtVector = new Vector3();
		this.getCanvas().getCameraVectors(eyeVector, lookAtVector, upVector, null);
		float eyeVectorX = Math.round(eyeVector.x * 1000.0) / 1000.0f;
		float eyeVectorZ = Math.round(eyeVector.y * 1000.0) / 1000.0f;
		float eyeVectorY = Math.round(eyeVector.z * 1000.0) / 1000.0f;
		// The stored second value is clamped like the read side. An eye z of 0.995 is written as
		// 0.9, and eye y is replaced by sqrt(1 - 0.81), about 0.436.
		if (Math.abs(eyeVectorY) > 0.99)
		{
			eyeVectorY = 0.9f;
			eyeVectorZ = (float)Math.sqrt(1.0f - eyeVectorY * eyeVectorY);
		}
		String eye_Vector_str = String.valueOf(-eyeVectorX) + " " + String.valueOf(eyeVectorY) + " " + String.valueOf(eyeVectorZ);
		Element eye_vector_Element = document.createElement(strings[14]);
		eye_vector_Element.appendChild(document.createTextNode(eye_Vector_str));
		sourceElement.appendChild(eye_vector_Element);
		final float lookVectorX = Math.round(lookAtVector.x * 1000.0) / 1000.0f;
		final float lookVectorZ = Math.round(lookAtVector.y * 1000.0) / 1000.0f;
		final float lookVectorY = Math.round(lookAtVector.z * 1000.0) / 1000.0f;

		String look_Vector_str = String.valueOf(-lookVectorX) + " " + String.valueOf(lookVectorY) + " " + String.valueOf(lookVectorZ);
		Element look_Vector_Element = document.createElement(strings[19]);
		look_Vector_Element.appendChild(document.createTextNode(look_Vector_str));
		sourceElement.appendChild(look_Vector_Element);
		// The pivot element is written only when the canvas returns a pivot; readXml moves the
		// canvas to this point when it is present.
		final Vector3 upVectorf = this.getCanvas().getPivot((SceneNode) null);
		if (upVectorf != null)
		{
			float upX = Math.round(upVectorf.x * 1000.0) / 1000.0f;
			float upZ = Math.round(upVectorf.y * 1000.0) / 1000.0f;
			float upY = Math.round(upVectorf.z * 1000.0) / 1000.0f;
			String up_Vector_str = String.valueOf(-upX) + " " + String.valueOf(upY) + " " + String.valueOf(upZ);
			Element up_Vector_Element = document.createElement(strings[17]);
			up_Vector_Element.appendChild(document.createTextNode(up_Vector_str));
			sourceElement.appendChild(up_Vector_Element);
		}
		final String distance_str = String.valueOf(Math.round(this.getCanvas().getDistance() * 1000.0) / 1000.0f);
		Element distance_Element = document.createElement(strings[31]);
		distance_Element.appendChild(document.createTextNode(distance_str));
		sourceElement.appendChild(distance_Element);
	}
	/**
	 * Returns false both when the map is missing and when the key was never set.
	 */
	@Override
	public boolean hasProperty(final String propertyKey)
	{
		if (this.properties == null)
		{
			return false;
		}
		return this.properties.getBoolean(propertyKey, false);
	}
	/**
	 * Returns null when there is no application or menu builder; otherwise the menu is built for
	 * the current mouse position.
	 */
	@Override
	public List<MenuEntry> getContextMenu(final MouseContext mouseContext)
	{
		if (application == null)
		{
			return null;
		}
		MenuBuilder builder = application.getMenuBuilder();
		if (builder == null)
		{
			return null;
		}
		return builder.build(mouseContext.at(this.getMousePosition()));
	}
	public boolean isWalking()
	{
		return this.navigationMode == NavigationMode.WALK;
	}
	/**
	 * Always reports false, whatever setLocked or setInteractive were given.
	 */
	public boolean isInteractive()
	{
		return false;
	}
	/**
	 * Stops animation and applies the navigation mode. It then resets the distance to the viewer's
	 * default and moves the eye to the look-at target offset along the look vector by that
	 * distance. Finally it restores the rotation center and updates the view. Every
	 * setNavigationMode call ends here, so each mode change resets the camera.
	 */
	public void resetView()
	{
		int counter = IdCounter.getCounter();
		viewer.setAnimating(false);
		this.cameraAction = CameraAction.CHANGE_CAMERA_POSITION;
		if (this.isWalking())
		{
			super.applyNavigationMode(NavigationMode.WALK);
			if (counter == 0)
			{
				super.applyNavigationMode(NavigationMode.FLY);
			}
		}
		else
		{
			super.applyNavigationMode(NavigationMode.FLY);
		}
		viewer.setDistance((float)viewer.getDefaultDistance());
		Vector3d lookaAtVector = new Vector3d();
		Vector3 lookAtTarget = new Vector3();
		viewer.getCameraVectors(lookaAtVector, lookAtTarget, null, null);
		Vector3 eyeVector = Offsetter.offset(lookAtTarget, lookaAtVector, viewer.getDistance());
		viewer.moveTo(eyeVector.x, eyeVector.y, eyeVector.z, null);
		viewer.setRotationCenter(this.getCanvas().getRotationCenter());
		this.updateView();
	}
	/**
	 * From flying it always switches to walking. From walking it switches to flying and returns
	 * when the flag read at entry is zero.
	 */
	public void toggleNavigationMode()
	{
		int counter = IdCounter.getFlag();
		if (this.isWalking())
		{
			this.setNavigationMode(NavigationMode.FLY);
			if (counter == 0)
			{
				return;
			}
		}
		this.setNavigationMode(NavigationMode.WALK);
	}
	/**
	 * Rejects any mode other than FLY or WALK before changing state, so a bad mode leaves both the
	 * mode and the camera as they were.
	 */
	public void setNavigationMode(NavigationMode mode)
	{
		if (mode != NavigationMode.FLY && mode != NavigationMode.WALK)
		{
			throw new UnsupportedOperationException(strings[33]);
		}
		this.navigationMode = mode;
		this.resetView();
	}
	/**
	 * Reads the camera position from the view matrix's translation and looks for a surface below
	 * it. With no surface it returns false and leaves the matrix unchanged. Otherwise it puts the
	 * camera at the surface height plus the eye height, offset along +Y. For example, surface 2.0
	 * plus eye height 1.7 gives y = 3.7.
	 */
	public boolean snapToSurface()
	{
		Canvas canvas = this.getCanvas();
		Matrix3 mm = canvas.getViewMatrix();
		Vector3 lookAtTarget = AngleConverter.getTranslation(mm);
		Float ySurface = findSurfaceHeight(lookAtTarget, canvas);
		if (ySurface == null)
		{
			return false;
		}
		final float eyeHeight = DisplayUtil.getEyeHeight();
		AngleConverter.setTranslation(mm, (Position)Offsetter.offset(new Vector3(lookAtTarget.x, ySurface.floatValue(), lookAtTarget.z), new Vector3d(0.0, 1.0, 0.0), eyeHeight));
		canvas.setViewMatrix(mm, null, true);
		return true;
	}
	/**
	 * Casts one downward ray against the ground and also averages block picks around the position.
	 * If only one source hits, its height is used. If both hit, the one nearer the camera's y
	 * wins: camera y 10, blocks 8 and ground 0 give 8. On a tie the ground wins, because the
	 * comparison is strict. With no hits it logs a warning and returns null.
	 */
	public static Float findSurfaceHeight(@NotNull final Vector3 cameraPos, @NotNull Canvas canvas)
	{
		Vector3d v = new Vector3d(0.0, -1.0, 0.0);
		HitResult groundHit = canvas.getGround().intersect(cameraPos, v);
		Float groundHitAt = null;
		groundHitAt =  (groundHit != null) ? new Float(groundHit.getHit().getPoint().y) : null;
		Float blocksHitAt = averageSurfaceHeight(cameraPos, v, canvas);
		if (blocksHitAt == null && groundHitAt == null)
		{
			Log.logger.warn(strings[0] + CommandFactory.format(cameraPos));
			return null;
		}
		float bestSurface = 0.0f;
		if (blocksHitAt == null)
		{
			bestSurface = groundHitAt.floatValue();
		}
		else if (groundHitAt == null)
		{
			bestSurface = blocksHitAt.floatValue();
		}
		else
		{
			boolean gh1 = (Math.abs(blocksHitAt.floatValue() - cameraPos.y) < Math.abs(groundHitAt.floatValue() - cameraPos.y));
			bestSurface = (gh1) ? blocksHitAt.floatValue() : groundHitAt.floatValue();
		}
		Log.logger.debug(String.format(strings[9], bestSurface));
		return bestSurface;
	}
	@Nullable
	public static Float averageSurfaceHeight(@NotNull final Vector3 startSearchAt, @NotNull Vector3d withLookAlong, @NotNull Canvas canvas)
	{
		int successes = 0;
		float ySum = 0.0f;// but use float for division
		final float SAMPLE_OFFSET = 0.15f;
		for (int x = -1; x < 2; ++x)
		{
			for (int z = -1; z < 2; ++z)
			{
				Vector3 probe = new Vector3(
						startSearchAt.x + x * SAMPLE_OFFSET,
						startSearchAt.y,
						startSearchAt.z + z * SAMPLE_OFFSET
						);
				PickRay p_ = new PickRay(
						probe,
						withLookAlong);
				HitResult downwardSearchResult = canvas.pick(
						p_,
						2,
						false,
						0,
						false);
				if (downwardSearchResult!= null)
				{
					if (downwardSearchResult.getBlock() != null)
					{
						ySum += downwardSearchResult.getBlock().getHeight();
						++successes;
					}
				}
			}
		}
		return (successes != 0)  ? new Float(ySum / successes) : null;
	}
	/**
	 * Calls the base class without an object or reversal, then optionally repositions the camera.
	 * With reverseEye and no object, the offset between eyevector and the canvas eye is scaled by
	 * 1.5 and applied to eyevector, and the camera looks at eyevector from there. With an object,
	 * the canvas frames the object's bounds. The target is set to eyevector in every case.
	 */
	@Override
	protected void focusOn(
			final Vector3 eyevector,
			final DisplayTarget object,
			boolean reverseEye)
	{
		int counter = IdCounter.getFlag();
		super.focusOn(eyevector, null, false);
		if (reverseEye)
		{
			if (object == null)
			{
				Vector3d delta_ = Offsetter.difference(eyevector, this.getCanvas().getEyePosition());
				delta_.scale(1.5);
				Vector3 Z = Offsetter.translate((Coordinate)eyevector, (Direction)delta_);
				this.getCanvas().setCamera(Z, null, eyevector, null, false, false);
				if (counter != 0)
				{
					this.getCanvas().showObject(object.getPosition(), object.getBounds(), false);
				}
			}
			else
			{
				this.getCanvas().showObject(object.getPosition(), object.getBounds(), false);
			}
		}
		this.getCanvas().setTarget(eyevector, null);
	}
	/**
	 * Returns false if the transfer data cannot be read as a NodeValue, if the value is invalid,
	 * or if no main window is active. Otherwise it returns true; only a ViewItem is applied, and
	 * any other item is accepted without effect.
	 */
	@Override
	protected boolean handleDrop(final DropTargetDropEvent e)
	{
		Transferable trans = e.getTransferable();
		NodeValue ndv = null;
		try
		{
			ndv = (NodeValue)trans.getTransferData(NodeValue.FLAVOR);
		}
		catch (Exception ex2)
		{
			Log.logger.debug(Log.stackTrace(ex2));
			return false;
		}
		if (!ndv.isValid())
		{
			return false;
		}
		MainWindow mcw = MainWindow.getActive();
		if (mcw == null)
		{
			return false;
		}
		final DataItem ei = ndv.getItem();
		if (ei instanceof ViewItem)
		{
			((ViewItem)ei).applyTo(this);
		}
		return true;
	}

	// ---- as the item windows (MainWindow3) set the view up and drive it ----

	private boolean gridVisible = true;
	private boolean active;
	private String titleKey = "";
	private ConnectionSource source;
	/**
	 * An enum set of the scan kinds switched off; setScanKindEnabled adds and removes entries.
	 */
	private final java.util.Set<ScanKind> disabledScanKinds = java.util.EnumSet.noneOf(ScanKind.class);
	/**
	 * A linked set keeps the insertion order and drops duplicates, so adding the same item twice
	 * shows it once.
	 */
	private final java.util.Set<ChildNode> shownItems = new java.util.LinkedHashSet<>();

	/** @return the 3D view itself (the windows reach the view through this) */
	public NavigableView3D getView3D() {
		return this;
	}

	/** @param visible whether the view's toolbar is shown */
	public void setToolbarVisible(boolean visible) {
	}

	/**
	 * @param kind a kind of scan
	 * @param enabled whether the view offers it
	 * @param refresh whether the view is drawn again now
	 */
	public void setScanKindEnabled(ScanKind kind, boolean enabled, boolean refresh) {
		if (enabled) {
			disabledScanKinds.remove(kind);
		} else {
			disabledScanKinds.add(kind);
		}
		if (refresh) {
			repaintView();
		}
	}

	public void setEditingEnabled(boolean enabled) {
	}

	public void setNavigationEnabled(boolean enabled) {
	}

	public void setMeasureEnabled(boolean enabled) {
	}

	/** @param key the key of the view's title in the message bundle */
	public void setTitleKey(String key) {
		// A null key is stored as an empty string, so getTitleKey never returns null.
		this.titleKey = key == null ? "" : key;
	}

	public String getTitleKey() {
		return titleKey;
	}

	/** @param key the key the view's settings are kept under */
	public void setConfigKey(String key) {
	}

	/** @param alignment where the view stands in its window */
	public void setAlignment(Alignment alignment) {
	}

	/** @param visible whether the grid is drawn */
	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
		repaintView();
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	/** @param style the drawing style of the scene */
	public void setViewStyle(ViewStyle style) {
		repaintView();
	}

	/** @param mode the projection of the camera */
	public void setProjection(ProjectionMode mode) {
		// Any mode other than ORTHOGRAPHIC, null included, becomes a perspective projection.
		setProjection(mode == ProjectionMode.ORTHOGRAPHIC ? ProjectionType.ORTHOGRAPHIC : ProjectionType.PERSPECTIVE);
	}

	/** @param active whether the view is in use (its window shown) */
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/** @param source the source whose items the view shows; shown now */
	public void loadSource(ConnectionSource source) {
		this.source = source;
		repaintView();
	}

	/** @return the source whose items the view shows, or null */
	public ConnectionSource getSource() {
		return source;
	}

	/**
	 * Shows items of a source.
	 *
	 * @param items the items
	 * @param source their source
	 * @param add whether they are added to those shown (otherwise they replace them)
	 */
	public void showItems(java.util.Set<ChildNode> items, ConnectionSource source, boolean add) {
		// Clearing happens before adding, so add=false with null items leaves nothing shown. The
		// source is replaced in every case, even when items are only added.
		if (!add) {
			shownItems.clear();
		}
		if (items != null) {
			shownItems.addAll(items);
		}
		this.source = source;
		repaintView();
	}

	/** Draws the view again. */
	public void repaintView() {
		repaint();
	}

	/**
	 * Points the camera at an item.
	 *
	 * @param item the item
	 * @param target the part of it looked at, or null for the whole item
	 * @param animate whether the camera moves there smoothly
	 * @param mode how the camera looks at it
	 */
	public void focusOn(Body item, Object target, boolean animate, CameraMode mode) {
		repaintView();
	}


	// ---- the view docked in a ViewPanel: its id, title, flags, navigator, package ----

	private String viewId;
	private String title;
	/**
	 * Starts at -1 until a docking panel sets real flags.
	 */
	private int flags = -1;
	/**
	 * Starts as TRUE; since it is a Boolean, a caller may store null.
	 */
	private Boolean autoSync = Boolean.TRUE;
	private PackageBase viewPackage;
	private Navigator navigator;

	/** A view of the scene of the main window's context (the view docked in a {@link ViewPanel}). */
	public NavigableView3D(final AppContext10 scene, final ViewConfig config, final boolean multiViewStyle, String name_)
	{
		this(MainWindow.getActive(), config, multiViewStyle, name_);
		scene.addView(this);
	}

	public void setShowToolbar(boolean visible) {
		setToolbarVisible(visible);
	}

	/** @param overlay whether the overlay is drawn over the scene
	 *  @param status whether the status line is drawn */
	public void setOverlays(boolean overlay, boolean status) {
		getCanvas().setOverlayVisible(overlay);
		getCanvas().setStatusVisible(status);
	}

	/** Shows or hides the layer of a kind of scan. */
	public void setLayerVisible(ViewType2 type, boolean visible, boolean refresh) {
		// The layer is addressed by the enum constant's name, so renaming a constant changes which
		// canvas layer it controls.
		getCanvas().setLayerVisible(type.name(), visible);
		if (refresh) {
			repaintView();
		}
	}

	public void setShowGrid(boolean visible) {
		setGridVisible(visible);
	}

	/** @see #setLayerVisible */
	public void setViewTypeOptions(ViewType2 type, boolean visible, boolean refresh) {
		setLayerVisible(type, visible, refresh);
	}

	public void setAxesVisible(boolean visible) {
		setShowAxes(visible);
	}

	/** @param visible whether the overlay (rulers, marks) is drawn over the scene */
	public void setRulerVisible(boolean visible) {
		getCanvas().setOverlayVisible(visible);
	}

	/** @param visible whether the status line is drawn */
	public void setInfoVisible(boolean visible) {
		getCanvas().setStatusVisible(visible);
	}

	/** @see #setTitle */
	public void setViewName(String name) {
		setTitle(name);
	}

	/** @param path the icon of the view's tab */
	public void setIconPath(String path) {
	}

	public void setShowAxes(boolean visible) {
		repaintView();
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	/** @param position where the view's toolbar stands */
	public void setAlignment(Position2 position) {
	}

	/** @return what moves the view's camera */
	public synchronized Navigator getNavigator() {
		if (navigator == null) {
			navigator = new Navigator(getCanvas());
		}
		return navigator;
	}

	/** The view's own action: the camera is put back to where it starts. */
	public void runViewAction() {
		resetView();
	}

	/** @param toggled whether the camera follows the other linked views */
	public void setToggled(boolean toggled) {
		setLinked(toggled);
	}

	/** Stops drawing the view. */
	public void suspend() {
		getCanvas().stopRenderer();
	}

	/** Lets go of the view's canvas. */
	public void release() {
		getCanvas().dispose();
	}

	public Boolean getAutoSync() {
		return autoSync;
	}

	public void setAutoSync(Boolean autoSync) {
		this.autoSync = autoSync;
	}

	/** @param pkg the package the view shows; it is drawn again */
	public void setPackage(PackageBase pkg) {
		this.viewPackage = pkg;
		repaintView();
	}

	/**
	 * @param withDocument whether a document is loading (its progress is added by the caller)
	 * @return the parts of the view's title: the name of the package shown, when there is one (a new list)
	 */
	public List<String> getTitleParts(boolean withDocument) {
		List<String> parts = new ArrayList<>();
		if (viewPackage != null && viewPackage.getLocation() != null
				&& viewPackage.getLocation().getFileName() != null) {
			parts.add(viewPackage.getLocation().getFileName().toString());
		}
		return parts;
	}

	@Override
	public void onSceneCommand(Command command, Object value) {
		// Only UPDATE_3DVIEW triggers a repaint; every other command is ignored.
		if (command == Command.UPDATE_3DVIEW) {
			repaintView();
		}
	}

	// ---- the viewer of the item table window (MainFrame2) ----

	private final NodeLayers nodeLayers = new NodeLayers();

	/** @return the viewer itself (the windows reach the viewer through this) */
	public NavigableView3D getViewer() {
		return this;
	}

	/** @return the layers the viewer draws for the packages it shows */
	public NodeLayers getLayers() {
		return nodeLayers;
	}

	public void setHeaderVisible(boolean visible) {
	}

	public void setStatusBarVisible(boolean visible) {
		getCanvas().setStatusVisible(visible);
	}

	/** @param locked whether the user may not move the camera */
	public void setLocked(boolean locked) {
		// Locking and interactivity are opposites: setLocked(true) turns interaction off.
		setInteractive(!locked);
	}

	public void setCloseable(boolean closeable) {
	}

	/** @param key the key of the viewer's tooltip in the message bundle */
	public void setTooltipKey(String key) {
		// A null or empty key clears the tooltip; any other key is looked up in the message
		// bundle.
		setToolTipText(key == null || key.isEmpty() ? null : Messages.get(key));
	}

	public void setToolbarPosition(Position2 position) {
		setAlignment(position);
	}

	/** @param filter what the viewer shows of the items; it is drawn again */
	public void setFilter(Filter filter) {
		repaintView();
	}

	private final java.util.Set<ActiveState> shownStates = new java.util.LinkedHashSet<>();

	/**
	 * Shows objects of a package.
	 *
	 * @param add whether they are added to those shown (otherwise they replace them)
	 */
	public void showItems(java.util.Set<ActiveState> items, PackageBase pkg, boolean add) {
		// Unlike the ChildNode overload, items must be non-null here, because addAll on null
		// throws. setPackage then stores the package and repaints.
		if (!add) {
			shownStates.clear();
		}
		shownStates.addAll(items);
		setPackage(pkg);
	}
}
