/*
 * Represents a frame widget whose state is a local frame (origin plus three axes), derived from a
 * reference frame and accompanied by two sphere guides used for hit testing, bounds and snapping.
 * Loading paths (applyProperties, parseAttributes, readState) end in rebuildGeometry, which
 * samples circle point lists around the reference and local frames and moves the secondary guide
 * to the local origin. buildShapes draws those lists and guides according to selection and hover
 * state. Editing paths (handleClick, loadFromData, snapToCenter) move the local origin and then
 * refresh bounds and geometry. The frame is also written as a presence flag followed by its data,
 * and is exposed as center and axis parameters.
 */
package unnamed;

import geometry.Account;
import Services.AngleRange;
import geometry.Coordinate;
import Services.Line;
import Services.Point32;
import Services.Transform;
import Services.Vector3;
import Services.Vector3d;
import geometry.Vector3f;

import annotations.NotNull;
import annotations.Exported;

import app.image.FrameStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

/**
 * Frame object defined by a center point and three direction axes.
 */
public class FrameWidget extends DeviceInfo
{
	/**
	 * Identifier returned by getTypeId.
	 */
	public static final int TYPE_ID = 3503;

	/**
	 * Samples per circle passed to Geometry2.circlePoints for both pathPoints and highlightPoints.
	 */
	public static final int SAMPLE_COUNT=32;
	/**
	 * Used both as the circlePoints tolerance and as each guide's tolerance.
	 */
	public static final double TOLERANCE=0.05;


	/**
	 * Built in applyProperties at getPosition() only when a base frame exists; drawn by
	 * buildShapes only while localFrame is null.
	 */
	private SphereItem primaryGuide;
	/**
	 * Created lazily by rebuildGeometry once localFrame exists and kept centered on its origin;
	 * clearGuides sets it back to null.
	 */
	private SphereItem secondaryGuide;
	/**
	 * Circle samples around localFrame, drawn as a polyline only when selected; clearGuides sets
	 * this to null, so readers must allow for that.
	 */
	private List<Point32>highlightPoints=new ArrayList();
	/**
	 * Circle samples around referenceFrame, drawn whenever child shapes are requested.
	 */
	private List<Point32>pathPoints=new ArrayList();

	/**
	 * Both getters return the live field; after rebuildGeometry these are fixed-size Arrays.asList
	 * views, so callers cannot add or remove elements.
	 */
	public List<Point32> getPathPoints(){return pathPoints;}
	public List<Point32> getHighlightPoints(){return highlightPoints;}



	public FrameWidget()
	{
		// kind is copied into lastKind by refreshLayout.
		kind=1;
	}

	public FrameWidget(AppContext7 base, PackageBase ctx)
	{
		super(base, ctx);
		kind=1;
	}

	@Override
  public int getTypeId(){return TYPE_ID;}

	@Override
	@Exported
	public String getName(){return stringTable[1];}

	@Override
	@Exported
	public String getDescription(){return Messages.format(stringTable[37], new Object[0]);}



	// ---- Configuration ----

	@Override
	public PropertyMap fillProperties(String key, PropertyMap map)
	{
		// Base entries are filled first; the cast assumes the base call placed a LayoutProps under
		// this key.
		map=super.fillProperties(key, map);
		LayoutProps p=(LayoutProps)map.get(stringTable[56]);
		p.setWeightW(ConfigHolder2.weightK);
		p.setWeightX(ConfigHolder2.weightL);
		p.setWeightU(ConfigHolder2.weightI);
		p.setWeightV(ConfigHolder2.weightJ);
		p.offsetZ=0;
		p.showOutline=false;
		p.showFill=true;
		p.lineStyle=3;
		p.frameStyle=FrameStyle.STANDARD;
		// Bounds are shown only when the widget is enabled and the configuration flag is on.
		p.showBounds=isEnabled()?ConfigHolder2.enabledFlagC:false;
		p.boundsLevel=ConfigHolder2.levelC;
		p.boundsRatio=ConfigHolder2.ratioC;
		p.boundsCount=ConfigHolder2.countC;
		return map;
	}


	@Override
	public void applyProperties(Handle handle)
	{
		super.applyProperties(handle);
		// Without properties nothing else happens, so primaryGuide is not rebuilt.
		if(properties==null)return;

		String n=(String)properties.get(stringTable[42]);
		// The stored name is applied only when no label exists yet, so a user-set label survives
		// reloads.
		if(getLabel()==null||getLabel().isEmpty())setName(n, false);

		// With no base frame, primaryGuide keeps its earlier value, which may be null;
		// getDistance, getBounds and snapping all check for that.
		if(getBaseFrame()==null)return;

		// Each call replaces the guide rather than updating it.
		primaryGuide=new SphereItem(null, getPackage());
		primaryGuide.setTolerance(TOLERANCE, false);
		primaryGuide.setCenter(getPosition(), false);
		primaryGuide.setScale(0.5f, false);
		primaryGuide.rebuild();
	}

	@Override
	public PropertyMap buildInfo()
	{
		PropertyMap i=new PropertyMap();
		appendFrameInfo(i, -1, getTypeKey(), referenceFrame, sizeX, sizeY, localFrame, getPackage());
		return i;
	}



	@Override
	public boolean handleClick(TransformConstraints editor, Canvas pp, ActionEvent2 ray, int i, int k, Vector3 point, boolean pshift, ImageItem state)
	{
		// The click does nothing and returns false unless a local frame and the editor's transient
		// map both exist.
		boolean move=false;
		if(localFrame==null)return move;
		PropertyMap map=editor!=null?editor.getTransientData():null;
		if(map==null)return move;
		OrientationResolver resolver=new OrientationResolver(pp);
		// A resolver with a frame computes the orientation fresh; otherwise the Mesh cached in the
		// transient map is reused, so successive clicks in one edit share a plane.
		Mesh orientation=resolver.hasFrame()?resolver.computeOrientation(this):(Mesh)map.get(stringTable[22]);
		// On the first click with no cache, the current local frame becomes the plane and is
		// stored for later clicks.
		if(orientation==null){orientation=new Mesh(localFrame);map.put(stringTable[22], orientation);}
		RayProjection r=new RayProjection(pp, new AngleRange(i, k), new AngleRange(ray.startX, ray.startY), getPackage());
		Vector3 normal=r.getNormal();
		Vector3 loc=r.getLocation();
		// Both the location ray and the normal ray must hit the plane; a miss on either leaves the
		// frame unchanged and returns false.
		geometry.Point3 v1=Offsetter.intersectPlane(orientation.getOrigin(), orientation.getNormal(), loc, r.locationRay);
		if(v1==null)return move;
		geometry.Point3 v2=Offsetter.intersectPlane(orientation.getOrigin(), orientation.getNormal(), normal, r.normalRay);
		if(v2==null)return move;
		Line ph=(Line)Offsetter.lineThrough((Coordinate)v2, (Coordinate)v1);
		// The new origin is Offsetter.project of v2 onto the line through v2 and v1.
		localFrame.setOrigin((Tuple3d)Offsetter.project((Coordinate)v2, ph));
		move=true;
		if(move)
		{
			refresh(true);
			updateBounds();
			rebuildGeometry();
		}
		return move;
	}


	@Override
	public void rebuildGeometry()
	{
		super.rebuildGeometry();
		if(referenceFrame==null)return;
		// pathPoints is rebuilt even when there is no local frame, so the reference circle stays
		// drawable.
		pathPoints=Arrays.asList(Geometry2.circlePoints(referenceFrame, TOLERANCE, SAMPLE_COUNT));
		if(localFrame==null)return;
		// The vertex list holds only the local center, which matches pickVertex exposing a single
		// vertex, index 0.
		points=new ArrayList();
		points.add(localFrame.getCenter());
		markDirty();
		highlightPoints=Arrays.asList(Geometry2.circlePoints(localFrame, TOLERANCE, SAMPLE_COUNT));
		// The guide is created once and then only re-centered, so references held by buildShapes
		// stay valid.
		if(secondaryGuide==null)secondaryGuide=new SphereItem(null, getPackage());
		secondaryGuide.setTolerance(TOLERANCE, false);
		secondaryGuide.setCenter((Coordinate)localFrame.getOrigin(), false);
		secondaryGuide.setScale(0.5f, false);
		secondaryGuide.rebuild();
		// Label size is 10% above the larger extent; sizeX 2 and sizeY 3 give 3.3.
		labelSize=1.1f*(float)Math.max(sizeX, sizeY);
		refreshLabel();
	}


	// ---- Rendering ----

	@Override
	public void addToScene(BranchGroup group, Canvas canvas, SceneContext opts)
	{
		// Child shapes depend on the construction setting; clean=false keeps the selection and
		// hover look, and isObject=false lets the label text be computed.
		buildShapes(group, canvas, ConfigHolder2.showConstruction, true, true, true, false, false, true);
		addDecorations(group, canvas);
	}

	private boolean buildShapes(BranchGroup group, Canvas canvas, boolean children, boolean center, boolean radius, boolean isLabel, boolean clean, boolean isObject, boolean start)
	{
		boolean verbose=Flags.isActive();
		// clean forces the unselected, unhovered look.
		boolean selected=clean?false:isSelected();
		boolean hovered=clean?false:isHovered();
		// Label text is computed only for non-object drawing on a real canvas; otherwise it is
		// empty.
		String pp=!isObject&&canvas!=null?formatLabel(canvas.getViewKey()):"";
		// With no reference frame nothing is drawn and false is returned.
		if(referenceFrame==null)return false;
		boolean generated=false;
		SelectionState selection=SelectionState.UNSELECTED;
		// Selected normally wins over hovered; only in verbose mode does a selected and hovered
		// widget use the HOVERED style.
		if(selected)
		{
			selection=SelectionState.SELECTED;
			if(verbose&&hovered)selection=SelectionState.HOVERED;
		}
		else if(hovered)selection=SelectionState.HOVERED;
		String pPrefix=stringTable[31];
		if(getColorMode(true)==1)pPrefix=stringTable[26];
		// The highlight circle takes its color from the unselected style, whatever the current
		// selection.
		Color highlightColor=AppearanceStyles.toColor(Canvas.styleFor(SelectionState.UNSELECTED, false, pPrefix, null, canvas));
		if(localFrame!=null)
		{
			// When selected, the highlight circle is drawn, plus the secondary guide outline in
			// verbose mode; when not selected, only the guide outline is drawn.
			if(selected)
			{
				Appearance pm=Canvas.createAppearance(selection, pPrefix, pp, false, null, getLayer(), canvas, false);
				LineAttributes la=pm.getLineAttributes();
				// Line width follows the selected appearance when it defines one, otherwise 3.
				float width=la!=null?la.getLineWidth():3;
				Shape3D shape=Polylines.buildShape(highlightPoints, true, isPickable(), 0, 
						AppearanceStyles.toVector2(highlightColor), width, 0);
				if(shape!=null)
				{
					shape.setCapability(12);
					group.addChild(shape);
					generated=true;
					if(verbose)
					{
						Appearance pm2=Canvas.createAppearance(selection, pPrefix, pp, false, null, getLayer(), canvas, start);
						group.addChild(Outlines.build(secondaryGuide.getShape(), 
								secondaryGuide.getTransform(false), pm2, isPickable(), null));
						generated=true;
					}
				}
			}
			else
			{
				Appearance pm=Canvas.createAppearance(selection, pPrefix, pp, false, null, getLayer(), canvas, start);
				group.addChild(Outlines.build(secondaryGuide.getShape(), 
						secondaryGuide.getTransform(false), pm, isPickable(), null));
				generated=true;
			}
		}
		// Child shapes are the reference outline, the primary guide while no local frame exists,
		// and the path circle, whose style key switches while selected or hovered.
		if(children)
		{
			if(center)
				Flags.appendOutline(group, canvas, referenceFrame, .03, 1, stringTable[24], getLayer(), selected, hovered, pp);
			if(localFrame==null)
			{
				Appearance pm=Canvas.createAppearance(selection, stringTable[58], pp, false, null, getLayer(), canvas, start);
				group.addChild(Outlines.build(primaryGuide.getShape(), primaryGuide.getTransform(false), pm, isPickable(), null));
			}
			String contextType2=stringTable[4];
			boolean editing=false;
			if(selected||hovered){contextType2=stringTable[10];editing=true;}
			Polylines.add(group, pathPoints, getLayer(), contextType2, true, true, 0, editing, canvas, selected, hovered, false, pp);
			generated=true;
		}
		// True when at least one shape was added to the group.
		return generated;
	}


	@Override
	public void paintOverlay(Canvas pp, Graphics2D g)
	{
		paintBefore(pp, g);
		Editor editor=Editor.current();
		Color vertexColor=Canvas.resolveColor(SelectionState.SELECTED_VERTEX, "", getLayer(), null, pp);
		Color centerLineColor=Color.DARK_GRAY;
		Canvas.resolveColor(SelectionState.UNSELECTED, "", getLayer(), null, pp);
		OrientationResolver resolver=new OrientationResolver(pp);
		// The pointer counts as on the marker when pickVertex finds vertex 0 within a radius of 6.
		boolean isOnMarker=pickVertex((int)pp.getPointer().getX(), (int)pp.getPointer().getY(), pp, null, 6)>=0;
		resolver.hasFrame();
		Color labelBgColor=centerLineColor;
		Color labelFgColor=Color.WHITE;
		// Hovering the marker swaps to the layer color on the selected-vertex background.
		if(isOnMarker)
		{
			labelFgColor=getLayer();
			labelBgColor=vertexColor;
		}
		if(!editor.suppressMarkers)
		{
			// The marker is drawn at size 12 while vertex 0 is active, otherwise at 6.
			int ip=getActiveVertex()==0?12:6;
			Markers.drawMarker(getPosition(), ip, pp, g, labelFgColor, labelBgColor, true, true, AppearanceStyles.fifthAlphaComposite);
		}
		paintAfter(pp, g);
	}



	// ---- Info ----

	@Override
	public List<String> getAttributeLines()
	{
		List lines=super.getAttributeLines();
		// The frame line is added only when a local frame exists.
		if(localFrame!=null)
		{
			String geoStr=localFrame.format();
			lines.add(stringTable[32]+geoStr);
		}
		return lines;
	}


	@Override
	public void parseAttributes(List<String> lines, LicenseInfo pf)
	{
		boolean strictMode=Flags.isChecked();
		super.parseAttributes(lines, pf);
		for(String line:lines)
		{
			// Only lines with exactly two parts carry a value, and that value is kept only when
			// Flags.isChecked() is true; otherwise the frame is parsed from an empty string.
			String[] parts=line.split(stringTable[18]);
			String key=parts[0];
			String value="";
			if(parts.length==2){value=parts[1];if(!strictMode)value="";}
			if(key.equals(stringTable[38]))
			{
				localFrame=new Mesh();
				localFrame.parse(value.trim());
			}
		}

		// The order matters: properties rebuild primaryGuide, then rebuildGeometry uses the parsed
		// frame for points and the secondary guide.
		applyProperties(null);
		rebuildGeometry();
		refresh();
	}


	// ---- Measurement ----

	@Override
	public double getDistance(double px, double py, double pz)
	{
		// Returns the signed distance of whichever guide is closer by absolute value; primary -0.2
		// and secondary 0.5 give -0.2, and no guides give positive infinity.
		double best=Double.POSITIVE_INFINITY;
		if(primaryGuide!=null)
		{
			double ds=primaryGuide.distanceTo(px, py, pz);
			if(Math.abs(ds)<Math.abs(best))best=ds;
		}
		if(secondaryGuide!=null)
		{
			double ds=secondaryGuide.distanceTo(px, py, pz);
			if(Math.abs(ds)<Math.abs(best))best=ds;
		}
		return best;
	}

	@Override
	public AuxiliaryData getBounds()
	{
		// Union of the valid guide bounds; an empty AuxiliaryData is returned when neither guide
		// contributes.
		AuxiliaryData fn=new AuxiliaryData();
		if(primaryGuide!=null)
		{
			AuxiliaryData fn2=primaryGuide.getMaxBounds();
			if(AuxiliaryData.isValid(fn2)){fn.union(fn2);}
		}
		if(secondaryGuide!=null)
		{
			AuxiliaryData fn2=secondaryGuide.getMaxBounds();
			if(AuxiliaryData.isValid(fn2)){fn.union(fn2);}
		}
		return fn;
	}
	@Override
	public List<Vector3> getPickPoints(Vector3 tv)
	{
		// The secondary guide's snap points take precedence; null is returned when there are no
		// guides.
		if(secondaryGuide!=null)return secondaryGuide.getSnapPoints(tv);
		if(primaryGuide!=null)return primaryGuide.getSnapPoints(tv);
		return null;
	}

	@Override
	public int getPriority()
	{
		// Seven prefixes are tried in a fixed order, and the first priority other than 1 is
		// returned; if all give 1, the result is 1.
		int i=1;
		int i0=getPriorityFor(DesignationParser.prefixFor(stringTable[45]));
		if(i0!=1)return i0;
		int i1=getPriorityFor(DesignationParser.prefixFor(stringTable[7]));
		if(i1!=1)return i1;
		int i2=getPriorityFor(DesignationParser.prefixFor(stringTable[36]));
		if(i2!=1)return i2;
		int i3=getPriorityFor(DesignationParser.prefixFor(stringTable[53]));
		if(i3!=1)return i3;
		int i4=getPriorityFor(DesignationParser.prefixFor(stringTable[57]));
		if(i4!=1)return i4;
		int i5=getPriorityFor(DesignationParser.prefixFor(stringTable[41]));
		if(i5!=1)return i5;
		int i6=getPriorityFor(DesignationParser.prefixFor(stringTable[51]));
		if(i6!=1)return i6;
		return i;
	}

	@Override
	public boolean refreshLayout()
	{
		// An aligned frame is used when properties exist, otherwise the reference frame; it is
		// copied so localFrame never aliases the source.
		Mesh c=properties!=null?getAlignedFrame():referenceFrame;
		if(c==null)return false;
		localFrame=new Mesh(c);
		markDirty();
		rebuildGeometry();
		lastKind=kind;
		setModified(true);
		return true;
	}


	@Override
	public int pickVertex(int vpW, int vpH, Canvas pvp, Vector3 arcPlane, double radiusSq)
	{
		if(localFrame==null||getPackage()==null)return-1;
		// The local origin is taken into world space with the package transform before the screen
		// distance test.
		Vector3 mq=new Vector3(localFrame.getOrigin());
		getPackage().getTransform(false).transform(mq);
		double dist=PickPoints.distanceTo(vpW, vpH, mq.x, mq.y, mq.z, pvp, radiusSq);
		// Only vertex 0 exists; a finite distance means the pointer is within the radius.
		return dist!=Double.POSITIVE_INFINITY?0:-1;
	}



	// ---- State save/load ----

	@Override
	public PropertyMap buildExportInfo()
	{
		PropertyMap s=super.buildExportInfo();
		// A copy is stored, so later edits to localFrame do not change the exported snapshot.
		s.put(stringTable[5], new Mesh(localFrame));
		return s;
	}


	@Override
	public void loadFromData(ParamStore sp, Transform dt)
	{
		if(dt==null||sp==null)return;
		if(localFrame==null)return;
		// The origin is rebuilt from the stored snapshot's center, not the current origin, so each
		// call applies dt to the same starting point.
		Mesh bm=(Mesh)sp.get(stringTable[22]);
		if(bm==null)return;
		boolean changed=false;
		// All of dt, sp, localFrame, the stored Mesh and a target must be present, or the frame
		// stays put.
		if(sp.getTarget()==null)return;
		localFrame.setOrigin((Tuple3d)CommandFactory.apply(bm.getCenter(), dt));
		changed=true;
		if(changed)
		{
			updateBounds();
			rebuildGeometry();
			refresh(true);
		}
	}


	// ---- Binary persistence ----

	@Override
  public void writeState(@NotNull SaveContext out)
	{
		super.writeState(out);
		try
		{
			// Layout is a boolean presence flag followed by the frame data only when true;
			// readState reads it back in the same order.
			DataOutputStream dos=out.getOutput();
			boolean hasMesh=localFrame!=null;
			dos.writeBoolean(hasMesh);
			if(hasMesh)
			{
				AngleConverter.write(localFrame.toAccount(), dos);
			}
		}catch(Exception e){Log.logger.error(Log.describe(e));}
	}


	@Override
	public boolean readState(DataInputStream s, String artifactFormat, String docVersion)
	{
		// The base state is read first, since writeState wrote it first.
		super.readState(s, artifactFormat, docVersion);
		if(artifactFormat==null)artifactFormat=stringTable[3];
		artifactFormat=artifactFormat.trim().toLowerCase();
		try
		{
			boolean hasMesh=s.readBoolean();
			if(hasMesh)
			{
				Account geo=AngleConverter.read(s, false);
				// A false flag leaves any existing localFrame in place.
				localFrame=new Mesh(geo);
			}
			// On success the properties, geometry and display are refreshed in the same order as
			// parseAttributes.
			applyProperties(null);
			rebuildGeometry();
			refresh();
			return true;
		}catch(Exception e){Log.logger.debug(Log.describe(e));}
		return false;
	}


	// ---- Point enumeration ----

	@Override
	public Point32 getCenterPoint()
	{
		// Null until a local frame exists.
		if(localFrame==null)return null;
		return localFrame.getCenter();
	}



	// ---- Parameters / properties ----

	@Override
	public Map<Attribute2, String> getParamLabels()
	{
		// Keys mirror those filled by getParamValues: three center coordinates and three
		// components for each of the three axes.
		Map params=super.getParamLabels();
		params.put(CenterField.CENTER_X, stringTable[34]);
		params.put(CenterField.CENTER_Y, stringTable[15]);
		params.put(CenterField.CENTER_Z, stringTable[2]);
		params.put(Dimension2.DIR_X_X, stringTable[16]);
		params.put(Dimension2.DIR_X_Y, stringTable[19]);
		params.put(Dimension2.DIR_X_Z, stringTable[6]);
		params.put(Dimension2.DIR_Y_X, stringTable[17]);
		params.put(Dimension2.DIR_Y_Y, stringTable[13]);
		params.put(Dimension2.DIR_Y_Z, stringTable[47]);
		params.put(Dimension2.DIR_Z_X, stringTable[59]);
		params.put(Dimension2.DIR_Z_Y, stringTable[20]);
		params.put(Dimension2.DIR_Z_Z, stringTable[39]);
		return params;
	}



	@Override
	public Map<Attribute2, String> getParamValues()
	{
		Map propMap=super.getParamValues();
		// Values are added only when a local frame exists; otherwise only base values are
		// returned.
		if(localFrame!=null)
		{
			Point32 c=localFrame.getCenter();
			PackageBase ctx=getPackage();
			Environment sysProps=AppContext8.getInstance().getEnvironment();
			// The center and each axis pass through Config.convert with the package and
			// environment before reporting.
			Vector3 ctPosition=Config.convert(c.toVector3(), ctx, sysProps);
			Vector3f vecU=localFrame.getXAxisF();
			Vector3f vecV=localFrame.getYAxisF();
			Vector3f vecT=localFrame.getZAxisF();
			Vector3d uPosition=Config.convert(vecU.toVector3d(), ctx, sysProps);
			Vector3d vPosition=Config.convert(vecV.toVector3d(), ctx, sysProps);
			Vector3d tPosition=Config.convert(vecT.toVector3d(), ctx, sysProps);
			ReportWriter.put(CenterField.CENTER_X, ctPosition.x, propMap);
			ReportWriter.put(CenterField.CENTER_Y, ctPosition.y, propMap);
			ReportWriter.put(CenterField.CENTER_Z, ctPosition.z, propMap);
			ReportWriter.put(Dimension2.DIR_X_X, uPosition.x, propMap);
			ReportWriter.put(Dimension2.DIR_X_Y, uPosition.y, propMap);
			ReportWriter.put(Dimension2.DIR_X_Z, uPosition.z, propMap);
			ReportWriter.put(Dimension2.DIR_Y_X, vPosition.x, propMap);
			ReportWriter.put(Dimension2.DIR_Y_Y, vPosition.y, propMap);
			ReportWriter.put(Dimension2.DIR_Y_Z, vPosition.z, propMap);
			ReportWriter.put(Dimension2.DIR_Z_X, tPosition.x, propMap);
			ReportWriter.put(Dimension2.DIR_Z_Y, tPosition.y, propMap);
			ReportWriter.put(Dimension2.DIR_Z_Z, tPosition.z, propMap);
		}
		return propMap;
	}



	// ---- Snapping ----

	@Override
	public boolean snapToCenter()
	{
		// Snapping requires an enabled widget and a local frame.
		if(!isEnabled())return false;
		if(localFrame==null)return false;
		boolean snapped=false;
		Intersection hitTest=Intersection.find(localFrame.getOrigin(), getPackage(), .1, 
				AppContext9.getScene(), 2, null, false, 0, true, true);
		// A hit is used only when it has a normal and lies within 0.01 of the origin.
		if(hitTest!=null&&hitTest.hitNormal!=null&&hitTest.hitDistance<.01)
		{
			// The frame is reoriented to the hit normal around its current origin, then the origin
			// slides along the new Z axis to the hit point's depth; a hit at local Z 0.004 moves
			// the origin to local (0, 0, 0.004).
			localFrame=localFrame.alignTo(localFrame.getOrigin(), hitTest.hitNormal);
			double distZ=localFrame.localZOf(hitTest.hitPoint);
			localFrame.setOrigin((Tuple3d)localFrame.toWorld(0, 0, distZ));
			snapped=true;
		}
		if(!snapped)return false;
		updateBounds();
		rebuildGeometry();
		return true;
	}



	// ---- Property access ----

	@Override
	public java.util.stream.Stream<Attribute2> getParamKeys()
	{
		// Base keys come first, followed by every ShapeParam value.
		return java.util.stream.Stream.concat(super.getParamKeys(),
		java.util.stream.Stream.of(ShapeParam.values()));
	}

	@Override
	public Object getParam(Attribute2 key)
	{
		Dimension2 param=key.as(Dimension2.class);
		// Non-Dimension2 keys go to the base class; every Dimension2 key falls to the default
		// branch, which logs and returns null.
		if(param==null)return super.getParam(key);
		switch(param)
		{
			default:
				Log.logger.error(stringTable[54]+getClass().getSimpleName()+stringTable[0]+key+"");
				return null;
		}
	}

	@Override
	public boolean setParam(Attribute2 key, Object value, boolean notifyObs)
	{
		Dimension2 param=key.as(Dimension2.class);
		// Same routing as getParam; Dimension2 keys are logged and false is returned.
		if(param==null)return super.setParam(key, value, notifyObs);
		switch(param)
		{
			default:
				Log.logger.error(stringTable[44]+getClass().getSimpleName()+stringTable[30]+key+"");
				return false;
		}
	}


	@Override
	public List<Pair<String, String>> getExportPairs(String rowLayout)
	{
		List p=new ArrayList();
		// The row order is fixed: kind, two raw values, group, layer, then eight formatted values.
		p.add(new Pair(stringTable[14], getKindName()));
		List<String> propList=new ArrayList<>();
		propList.add(stringTable[33]);
		propList.add(stringTable[21]);
		for(String label:propList)
		{
			String val=getValue(label);
			// Missing values are exported as empty strings instead of null.
			if(val==null)val="";
			p.add(new Pair(label, val));
		}
		p.add(new Pair(stringTable[8], getGroupName()));
		p.add(new Pair(stringTable[50], getLayerName()));
		p.add(new Pair(stringTable[40], getFormattedValue(stringTable[25])));
		p.add(new Pair(stringTable[29], getFormattedValue(stringTable[27])));
		p.add(new Pair(stringTable[52], getFormattedValue(stringTable[12])));
		p.add(new Pair(stringTable[23], getFormattedValue(stringTable[9])));
		p.add(new Pair(stringTable[11], getFormattedValue(stringTable[35])));
		p.add(new Pair(stringTable[55], getFormattedValue(stringTable[28])));
		p.add(new Pair(stringTable[48], getFormattedValue(stringTable[46])));
		p.add(new Pair(stringTable[43], getFormattedValue(stringTable[49])));
		return p;
	}

	@Override
	public SnapResult findNearestSnap(Vector3 ref, Vector3d lockDir)
	{
		// Non-pickable widgets never snap.
		if(!isPickable())return null;
		SnapResult best=null;
		if(primaryGuide!=null)
		{
			SnapResult candidate=primaryGuide.snap(ref, lockDir);
			if(candidate!=null)
			{
				// Keeps whichever guide's snap point is nearer to ref; null means neither guide
				// produced a snap.
				if(best==null||Offsetter.distance((Coordinate)ref, (Coordinate)candidate.getPoint())<Offsetter.distance((Coordinate)ref, (Coordinate)best.getPoint()))
					best=candidate;
			}
		}
		if(secondaryGuide!=null)
		{
			SnapResult candidate=secondaryGuide.snap(ref, lockDir);
			if(candidate!=null)
			{
				if(best==null||Offsetter.distance((Coordinate)ref, (Coordinate)candidate.getPoint())<Offsetter.distance((Coordinate)ref, (Coordinate)best.getPoint()))
					best=candidate;
			}
		}
		return best;
	}



	// ---- Cleanup ----

	@Override
	public void clearGuides(boolean clearParents)
	{
		// primaryGuide and pathPoints are kept; only local-frame state is cleared before the base
		// cleanup.
		secondaryGuide=null;
		highlightPoints=null;
		localFrame=null;
		super.clearGuides(clearParents);
	}

	// ---- String table ----
	private static final String[] stringTable;

	// Decodes the class's string constants from length-prefixed, XOR-masked chunks.
	static
	{
		String[] table=new String[60];
		int count=0;
		String data="";
		int dataLen=data.length();
		// The first chunk length is fixed; after each chunk, the character at the current position
		// gives the next chunk's length.
		int chunkLen=10;
		int pos=-1;
		int xorKey=71;
		boolean secondPart=false;
		// With no data, every entry is set to an empty string and the decoding loop is skipped.
		if (data.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		while(true)
		{
			pos++;
			char[] chunk=data.substring(pos, pos+chunkLen).toCharArray();
			int ii=0;
			do
			{
				int mask;
				// The mask cycles over seven values by position within the chunk and is combined
				// with the pass key.
				switch(ii%7)
				{
					case 0: mask=47; break;
					case 1: mask=109; break;
					case 2: mask=79; break;
					case 3: mask=48; break;
					case 4: mask=4; break;
					case 5: mask=11; break;
					default: mask=60; break;
				}
				chunk[ii]=(char)(chunk[ii]^(xorKey^mask));
				ii++;
			}
			while(ii<chunk.length);
			table[count++]=new String(chunk).intern();
			pos+=chunkLen;
			if(pos<dataLen)
			{
				chunkLen=data.charAt(pos);
				continue;
			}
			// When the first string runs out, a second pass starts with its own key and initial
			// length; the loop ends after that pass.
			if(secondPart)break;
			secondPart=true;
			data="";
			dataLen=data.length();
			chunkLen=7;
			pos=-1;
			xorKey=111;
		}
		stringTable=table;
	}

}
