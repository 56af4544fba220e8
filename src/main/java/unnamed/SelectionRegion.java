package unnamed;

import geometry.Matrix3;
import geometry.Plane;
import geometry.Point22;
import geometry.Point3;
import geometry.Ray3;
import geometry.Tuple3;
import geometry.Vertex;

import annotations.Exported;
import annotations.NotNull;

import app.image.FrameStyle;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public class SelectionRegion extends DeviceInfo
{

	public static final int typeCode=3505;
	private static final float edgeFactor=0.15f;
	private static final double padding=0.04;

	private List<Vertex> innerRing=null;
	private List<Vertex> outerRing=null;
	private Sampler outerBounds;
	protected List<Integer> outerIndices=null;

	private List<Vertex> expandedRing=null;
	private Sampler expandedBounds;
	protected List<Integer> expandedIndices=null;
	private String label=null;
	private Sampler expandedOuterBounds;

	public SelectionRegion() {
		super();
	}

	public SelectionRegion(AppContext7 context, PackageBase parent)
	{
		super(context,parent);
	}

	@Override
	public void initGeometry(Handle defaultHandle)
	{
		super.initGeometry(defaultHandle);
		if (sourceData!=null && referenceFrame!=null)
		{
			String labelCandidate=(String)sourceData.get(SelectionRegion.stringTable[59]);
			if (getName()==null || getName().isEmpty())
				setName(labelCandidate,false);
			label=labelCandidate;
			innerRing= Flags.rectangle(referenceFrame,regionWidth,regionHeight,padding);
			outerRing=computeRing(referenceFrame, regionWidth, regionHeight, padding, margin, false);
			outerBounds=new ProfileSampler(outerRing,false);
			outerIndices=outerBounds.indices(true);
		}
	}

	@Override
	public String getDisplayName() {
		return getIdentifier();
	}

	@Override
	public ActiveState buildMesh()
	{
		List<Vertex> ring=expandedRing!=null?expandedRing:outerRing;
		if (CollectionUtils.isEmpty(ring) || ring.size()<3)
			return null;
		LoopBuilder builder=new LoopBuilder(null);
		builder.segments=Arrays.asList(new RingSegment(ring));
		return builder.build(true,null,null,true,false);
	}

	/**
	 * Builds the eight-point outline of the region; with z set the corners are moved outwards.
	 */
	private static List<Vertex> computeRing(Mesh map, double displayWidth, double displayDepth,  double displayHeight, double y, boolean z)
	{
		Matrix3 matA00=Offsetter.firstAxis();
		Matrix3 matB01=Offsetter.secondAxis();

		List<Vertex> ring;

		Vertex topLeft=null;
		Vertex topRight=null;
		Vertex bottomLeft=null;
		Vertex bottomRight=null;

		ring =Flags.rectangle(null,displayWidth,displayDepth,displayHeight);
		topLeft = Flags.topLeft(ring);
		topRight = Flags.topRight(ring);
		bottomRight = Flags.bottomRight(ring);
		bottomLeft = Flags.bottomLeft(ring);

		double padSize=0.3*y;

		if (z) {
			topLeft.y+=0.2*displayDepth;
			topRight.y+=0.2*displayDepth;
			bottomLeft.y+=padSize;
			bottomRight.y+=padSize;
			topLeft.x-=padSize;
			topRight.x+=padSize;
			bottomLeft.x-=padSize;
			bottomRight.x+=padSize;
		}

		padSize=z?y-2*padSize:y;
		Vertex topLeftExt= Offsetter.offset(topLeft,matA00,-padSize);
		Vertex topRightExt= Offsetter.offset(topRight,matA00,padSize);

		Vertex bottomLeftExt= Offsetter.offset(bottomLeft,matB01,padSize);
		Point3 cand0= Offsetter.intersect(topLeftExt,matB01, bottomLeftExt,matA00,false);
		if (cand0==null)
			return null;
		Vertex midLeft= new Vertex(cand0);
		Point3 cand1= Offsetter.intersect(topRightExt,matB01, bottomLeftExt,matA00,false);
		Vertex midRight=new Vertex(cand1);

		ring=new ArrayList<>();
		ring.add((map!=null)? map.toWorld(topLeft):topLeft);
		ring.add((map!=null)? map.toWorld(topLeftExt):topLeftExt);
		ring.add((map!=null)? map.toWorld(midLeft):midLeft);
		ring.add((map!=null)? map.toWorld(midRight):midRight);
		ring.add((map!=null)? map.toWorld(topRightExt):topRightExt);
		ring.add((map!=null)? map.toWorld(topRight):topRight);
		ring.add((map!=null)? map.toWorld(bottomRight):bottomRight);
		ring.add((map!=null)? map.toWorld(bottomLeft):bottomLeft);

		return ring;
	}

	@Override
	public PropertyMap buildPropertySet() {
		PropertyMap map=new PropertyMap();
		fillProperties(map,-1,getCategory(),referenceFrame,regionWidth,regionHeight,regionFrame,getOwner());
		if (regionFrame!=null)
		{
			final boolean centeredArea=true;
			double borderY=(centeredArea?regionHeight+padding:regionHeight);

			Plane originPoint=regionFrame.toLocalVector(regionWidth,0.0,0.0);
			Plane topPoint=regionFrame.toLocalVector(0.0,borderY,0.0);

			double originX=referenceFrame.project(originPoint.x,originPoint.y,originPoint.z);
			double originY=referenceFrame.project(topPoint.x,topPoint.y,topPoint.z);

			map.put(DesignationParser.createKey(SelectionRegion.stringTable[60], -1, -1, false, false, false, false, false), originX);
			map.put(DesignationParser.createKey(SelectionRegion.stringTable[28], -1, -1, false, false, false, false, false), originY);
		}
		return map;
	}

	@Override
	public void updateFromSurface(Mesh newOrientation, double width, double height) {
		if (referenceFrame!=null && newOrientation!=null)
		{
			Mesh orientation=new Mesh(newOrientation);
			if (Offsetter.dot((Tuple3)referenceFrame.getZAxis(),(Tuple3)orientation.getZAxis())<0)
				orientation.invert();
			cornerPoints= Flags.rectangle(orientation,width,height,padding);
			recomputeBounds();
			savedState=currentState;
			fitted=true;
			setModified(true);
		}
	}

	@Override
	public List<Vertex> getInnerRing() {
		return outerRing;
	}

	@Override
	public List<Vertex> getExpandedRing() {
		return expandedRing;
	}

	@Override
	public boolean isEditable(TransformConstraints constraints, Canvas canvas)
	{
		return isLocked()==false;
	}

	@Override
	public boolean handleClick(TransformConstraints constraints, Canvas canvas, ActionEvent2 mouseEvent, int startX, int startY, Point3 lensCenter,
							   boolean localHit, ImageItem clickSource)
	{
		boolean lockOrigin=Flags.isActive();
		boolean broken=lockOrigin;
		boolean result=false;

		OrientationResolver projection =new OrientationResolver(canvas);
		int axisConfig= projection.firstIndex;

		Mesh displayPos= projection.hasFrame()?projection.computeOrientation(this):regionFrame;

		PickRay pickRay = new PickRay(canvas, new Point22(startX, startY), new Point22(mouseEvent.x, mouseEvent.y), getOwner());
		Point3 startPoint = pickRay.getStart();
		Point3 endPoint = pickRay.getEnd();

		if (constraints==null)
			return false;

		if (constraints.getTarget()==null)
			return false;

		switch(axisConfig)
		{
			case 2:
				result=applyDrag(constraints, displayPos, startPoint, endPoint, false);
				if (broken==false)
					result=applyDrag(constraints, displayPos, startPoint, endPoint, (constraints.getOptions()!=null && constraints.getOptions().enabled));
				break;

			default:
				result=applyDrag(constraints, displayPos, startPoint, endPoint, (constraints.getOptions()!=null && constraints.getOptions().enabled));
		}

		if (result) {
			fireChanged();
			invalidate();
			recomputeBounds();
		}
		return result;
	}

	@Override
	public void recomputeBounds()
	{
		boolean exitEarly=Flags.isEnabled();
		super.recomputeBounds();
		regionFrame=null;
		expandedRing=null;
		expandedBounds=null;
		expandedIndices=null;
		expandedOuterBounds=null;
		if (cornerPoints !=null && cornerPoints.size()>3)
		{
			regionFrame= Flags.fitFrame(cornerPoints,padding);
			if (referenceFrame==null)
				initGeometry((Handle)null);
			if (Offsetter.dot((Tuple3)referenceFrame.getZAxis(),(Tuple3)regionFrame.getZAxis())<0)
				regionFrame.invert();
			double xMaximum=Double.NEGATIVE_INFINITY;
			double xMinimum=Double.POSITIVE_INFINITY;
			double yMaximum=Double.NEGATIVE_INFINITY;
			double yMinimum=Double.POSITIVE_INFINITY;
			double zMaximum=Double.NEGATIVE_INFINITY;
			double zMinimum=Double.POSITIVE_INFINITY;
			// with the flag set the first point is taken without checking hasNext()
			Iterator<Vertex> points=cornerPoints.iterator();
			boolean first=exitEarly;
			while (first || points.hasNext())
			{
				first=false;
				Vertex pt=points.next();
				Vertex ptLocal=regionFrame.toLocal(pt);
				if (ptLocal.x<xMinimum)
					xMinimum=ptLocal.x;
				if (ptLocal.y<yMinimum)
					yMinimum=ptLocal.y;
				if (ptLocal.z<zMinimum)
					zMinimum=ptLocal.z;
				if (ptLocal.x>xMaximum)
					xMaximum=ptLocal.x;
				if (ptLocal.y>yMaximum)
					yMaximum=ptLocal.y;
				if (ptLocal.z>zMaximum)
					zMaximum=ptLocal.z;
			}
			expandedRing=computeRing(regionFrame, regionWidth, regionHeight, padding, margin, false);
			expandedBounds=new ProfileSampler(expandedRing,false);
			expandedIndices=outerBounds.indices(true);
			List<Vertex> expandedOuterRing=computeRing(regionFrame, regionWidth, regionHeight, padding, margin, true);
			expandedOuterBounds=new ProfileSampler(expandedOuterRing,false);
			handleSize=edgeFactor*(float)Math.max((xMaximum-xMinimum), Math.max((yMaximum-yMinimum), (zMaximum-zMinimum)));
			boundsChanged();
		}
	}

	@Override
	public void addToScene(BranchGroup parentGroup, Canvas canvas, SceneContext renderStyles) {
		int polygonColor=getColor(true);
		boolean simpleWireframe=useWireframe();
		boolean simpleSurfaces=useSimpleSurfaces();
		Flags.addRegion(parentGroup,getExpandedRing(),getInnerRing(),referenceFrame,canvas, ConfigHolder2.showGuides,false,false,true,getAppearance(),"",true,simpleWireframe,simpleSurfaces,polygonColor,getColorScheme(),-1);
		addHandles(parentGroup, canvas);
	}

	/**
	 * Draws the corner handles, the edges and the guide lines of the region.
	 */
	@Override
	public void paintOverlay(Canvas canvas, Graphics2D graphics)
	{
		boolean exitEarly=Flags.isEnabled();
		AppContext8 appContext=AppContext8.getInstance();

		Color handleColor=Canvas.stateColor(SelectionState.SELECTED_VERTEX,"", getColorScheme(),null, canvas);

		TransformConstraints constraints = TransformConstraints.current();
		List<Point3> corners=toPoints(cornerPoints);

		paintBackground(canvas,graphics);

		if (CollectionUtils.isEmpty(corners) || referenceFrame==null)
		{
			paintForeground(canvas,graphics);
			return;
		}

		OrientationResolver projection =new OrientationResolver(canvas);
		int axisConfig= projection.firstIndex;
		boolean quadMode=projection.hasFrame();
		if (quadMode)
		{
			for (int k = 0; (k == 0 && exitEarly) || k < corners.size(); k++) {
				int pixelSize = (k != getActiveIndex()) ? 6 : 12;
				Composite fill = (k != getActiveIndex()) ? AppearanceStyles.normalComposite : AppearanceStyles.activeComposite;
				Markers.drawHandle(corners.get(k), pixelSize,  canvas, graphics, getColorScheme(), handleColor, true, true, fill);
			}
			switch (axisConfig) {
				case 1:
					if (constraints.hideOverlays==false)
					{
						for (int k = 0; (k == 0 && exitEarly) || k < corners.size(); k++)
						{
							if (k<corners.size()-1 || corners.size()==4)
								Markers.drawEdge(corners.get(k), corners.get((k + 1) % cornerPoints.size()), 0.01, Color.white, canvas, graphics);
						}
						if (getSelectedEdge()!=-1)
							Markers.drawSelection(getEdge(getSelectedEdge()),null, appContext.getEnvironment(),colorFor(SelectionState.SELECTED),  canvas, graphics);
						if (referenceFrame!=null && ConfigHolder2.showGuides)
						{
							for (int k = 0; (k == 0 && exitEarly) || k < cornerPoints.size(); k++)
							{
								Vertex localvx=cornerPoints.get(k);
								Vertex keyvx=innerRing.get(k);

								Vertex tgtx = referenceFrame.toLocal(localvx);
								Vertex tgtz=referenceFrame.toLocalVertex(tgtx.x,tgtx.y,0.0f);
								Vertex ky=new Vertex(tgtz);
								drawGuide(ky,keyvx,referenceFrame,canvas,graphics, Color.cyan);
							}
							if (innerRing !=null && fitted && cornerPoints.size()>2)
							{
								Vertex origin = Offsetter.midpoint(cornerPoints.get(0), cornerPoints.get(2));
								Vertex originTexture = Offsetter.midpoint(innerRing.get(0), innerRing.get(2));
								Point3 xy = referenceFrame.toLocalPoint(new Point3(origin));
								Point3 tz=referenceFrame.toWorldPoint(xy.x,xy.y,0.0);
								Vertex ptr=new Vertex(tz);
								Vertex ptd=originTexture;
								drawGuide(ptr,ptd,referenceFrame,canvas,graphics, Color.cyan);
							}
						}
					}
					paintForeground(canvas,graphics);
					return;

				case 2:
					if (constraints.hideOverlays==false && referenceFrame!=null && ConfigHolder2.showGuides)
					{
						AuxiliaryData bvol= AuxiliaryData.create(regionFrame, referenceFrame, regionWidth, regionHeight);

						// vertical edges of the enclosing box
						if (AuxiliaryData.isValid(bvol)) {
							double x0 = bvol.getMin().x;
							double y0 = bvol.getMin().y;
							double z0 = bvol.getMin().z;
							double x1 = bvol.getMax().x;
							double y1 = bvol.getMax().y;
							double z1 = bvol.getMax().z;
							Point3 p1 = referenceFrame.toWorldPoint(x0, y0, z0);
							Point3 p2 = referenceFrame.toWorldPoint(x0, y0, z1);
							drawGuide(new Vertex(p1), new Vertex(p2), referenceFrame, canvas, graphics, Color.cyan);
							Point3 p3 = referenceFrame.toWorldPoint(x0, y1, z0);
							Point3 p4 = referenceFrame.toWorldPoint(x0, y1, z1);
							drawGuide(new Vertex(p3), new Vertex(p4), referenceFrame, canvas, graphics, Color.cyan);
							Point3 p5 = referenceFrame.toWorldPoint(x1, y1, z0);
							Point3 p6 = referenceFrame.toWorldPoint(x1, y1, z1);
							drawGuide(new Vertex(p5), new Vertex(p6), referenceFrame, canvas, graphics, Color.cyan);
							Point3 p7 = referenceFrame.toWorldPoint(x1, y0, z0);
							Point3 p8 = referenceFrame.toWorldPoint(x1, y0, z1);
							drawGuide(new Vertex(p7), new Vertex(p8), referenceFrame, canvas, graphics, Color.cyan);
						}
					}
					paintForeground(canvas,graphics);
					return;

				default:
					if (!exitEarly)
					{
						paintForeground(canvas,graphics);
						return;
					}
			}
		}

		if (isSelected() && getSelectionCount()>1)
		{
			for (int k = 0; (k == 0 && exitEarly) || k < corners.size(); k++)
			{
				int pixelSize = (k != getActiveIndex()) ? 6 : 12;
				Composite fill = (k != getActiveIndex()) ? AppearanceStyles.normalComposite : AppearanceStyles.activeComposite;
				Markers.drawHandle(corners.get(k), pixelSize,  canvas, graphics, getColorScheme(), handleColor, true, true, fill);
				if (constraints.hideOverlays==false && (k<corners.size()-1 || corners.size()==4))
					Markers.drawEdge(corners.get(k), corners.get((k + 1) % cornerPoints.size()), 0.01, Color.white, canvas, graphics);
			}
			if (constraints.hideOverlays==false && getSelectedEdge()!=-1)
				Markers.drawSelection(getEdge(getSelectedEdge()),null,appContext.getEnvironment(),colorFor(SelectionState.SELECTED),  canvas, graphics);
		}
		paintForeground(canvas,graphics);
	}

	@Override
	public List<String> getSummary()
	{
		List<String> values=super.getSummary();
		return values;
	}

	@Override
	public void restoreState(List<String> data, LicenseInfo fault)
	{
		super.restoreState(data,fault);
		initGeometry((Handle)null);
		recomputeBounds();
		refresh();
	}

	@Override
	public int getTypeCode() {
		return typeCode;
	}

	@Override
	public double distanceTo(double wx, double wy, double wz) {
		Sampler target=(expandedBounds!=null)?expandedBounds:outerBounds;
		if (target!=null)
			return target.distance(wx,wy,wz);
		return Double.POSITIVE_INFINITY;
	}

	@Override
	public AuxiliaryData getBoundingVolume()
	{
		if (fitted==false || CollectionUtils.isEmpty(expandedRing))
			return BoundsFactory.fromPoints(outerRing);
		return BoundsFactory.fromPoints(expandedRing);
	}

	/**
	 * Returns the points of the expanded ring, or of the outer ring if there is no expanded ring.
	 */
	@Override
	public List<Point3> getSnapPoints(Point3 preferredLocus)
	{
		boolean isOuterFrame=Flags.isActive();

		List<Vertex> ring=!CollectionUtils.isEmpty(expandedRing)?expandedRing:outerRing; 
		if (CollectionUtils.isEmpty(ring))
			return null;

		java.util.List<Point3> results=new ArrayList<>();
		Iterator<Vertex> vertices=ring.iterator();
		boolean first=!isOuterFrame;
		while (first || vertices.hasNext())
		{
			first=false;
			Vertex vert=vertices.next();
			Point3 target=new Point3(vert);
			results.add(target);
		}
		return results;
	}

	@Override
	public boolean intersects(AuxiliaryData another) {
		Containment rel = classify(another);
		return (rel == Containment.INCLUDED || rel == Containment.PARTIALLY);
	}

	@Override
	public Containment classify(AuxiliaryData test)
	{
		boolean includeReferralPts=Flags.isActive();
		Sampler s=null;
		List<Integer> edgeVerts=null;
		if (expandedBounds!=null) {
			s = expandedBounds;
			edgeVerts = expandedIndices;
			if (!includeReferralPts)
			{
				s=outerBounds;
				edgeVerts=outerIndices;
			}
		}
		else
		{
			s=outerBounds;
			edgeVerts=outerIndices;
		}
		if (s==null || s.isValid()==false)
			return Containment.EXCLUDED;
		Containment result=test.classify(s,edgeVerts,null);
		if (result==Containment.INCLUDED || result==Containment.PARTIALLY)
			return Containment.PARTIALLY;
		return Containment.EXCLUDED;
	}

	@Override
	public String getName()
	{
		return CollectionUtils.isEmpty(names)?(label!=null?label:""):names.get(0);
	}

	@Override
	public int getPriority()
	{
		int si=rankOf(DesignationParser.lookup(SelectionRegion.stringTable[13]));
		if (si!=1)
			return si;
		si=rankOf(DesignationParser.lookup(SelectionRegion.stringTable[14]));
		if (si!=1)
			return si;
		si=rankOf(DesignationParser.lookup(SelectionRegion.stringTable[44]));
		if (si!=1)
			return si;
		si=rankOf(DesignationParser.lookup(SelectionRegion.stringTable[57]));
		if (si!=1)
			return si;
		si=rankOf(DesignationParser.lookup(SelectionRegion.stringTable[2]));
		if (si!=1)
			return si;
		si=rankOf(DesignationParser.lookup(SelectionRegion.stringTable[56]));
		if (si!=1)
			return si;
		return 1;
	}

	@Override
	@Exported
	public String getIdentifier()
	{
		return SelectionRegion.stringTable[32];
	}

	@Exported
	@Override
	public String getTitle() {
		return Messages.get(SelectionRegion.stringTable[25], new Object[0]);
	}

	@Override
	public PropertyMap applyStyle(String layers, PropertyMap params)
	{
		PropertyMap results=super.applyStyle(layers,params);
		LayoutProps props= (LayoutProps)results.get(SelectionRegion.stringTable[58]);

		props.setWeightW(ConfigHolder2.weightW);
		props.setWeightX(ConfigHolder2.weightX);
		props.setWeightU(ConfigHolder2.weightU);
		props.setWeightV(ConfigHolder2.weightV);

		props.offsetZ=0.0;

		props.showOutline=true;
		props.showFill=true;

		props.lineStyle=3;

		props.frameStyle=FrameStyle.STANDARD;

		props.showBounds=isBoundsVisible()?ConfigHolder2.enabledFlagB:false;
		props.boundsLevel=ConfigHolder2.levelB;
		props.boundsRatio=ConfigHolder2.ratioB;
		props.boundsCount=ConfigHolder2.countB;

		return results;
	}

	@Override
	public boolean tryAutoFit()
	{
		if (innerRing.size()!=4)
			return false;
		Mesh frame=getImageFrame();
		if (frame==null)
			return false;
		Mesh orientation=new Mesh(frame);
		if (Offsetter.dot((Tuple3)referenceFrame.getZAxis(),(Tuple3)orientation.getZAxis())<0)
			orientation.invert();
		cornerPoints= Flags.rectangle(orientation,getImageWidth(),getImageHeight(),padding);
		fitted=true;
		recomputeBounds();
		savedState=currentState;
		setModified(true);
		return true;
	}

	@Override
	public int findVertexAt(int pickX, int pickY, Canvas canvas, Point3 lensPosition, double cursorRadius)
	{
		if (CollectionUtils.isEmpty(cornerPoints))
			return -1;
		return PickPoints.findPoint(pickX, pickY, toPoints(cornerPoints),null, true, canvas,cursorRadius);
	}

	@Override
	public int findEdgeAt(int pickX, int pickY, Canvas canvas, Point3 lensPosition, double cursorRadius)
	{
		if (CollectionUtils.isEmpty(cornerPoints))
			return -1;
		return PickPoints.findEdge(pickX, pickY, toPoints(cornerPoints), null, canvas, cursorRadius);
	}

	@Override
	public PropertyMap buildExportData()
	{
		boolean exportEdgeIndices=Flags.isEnabled();
		PropertyMap data=super.buildExportData();

		if (cornerPoints ==null)
			return data;

		List<Vertex> pointList=new ArrayList<>();
		for (int j=0;(j==0 && exportEdgeIndices) || j<cornerPoints.size();j++)
			pointList.add(new Vertex(getCorner(j)));

		data.put(SelectionRegion.stringTable[48], pointList);

		return data;
	}

	@Override
	public void loadFrom(ParamStore paramStore, Ray3 from)
	{
		List<Vertex> points = (List<Vertex>) paramStore.get(SelectionRegion.stringTable[8]);
		List<Vertex> pnts=Flags.transform(points,from);
		if (pnts==null)
			return;
		cornerPoints =pnts;
		invalidate();
		recomputeBounds();
		fireChanged();
	}

	@Override
	public void applyTheme(@NotNull SaveContext styleAttribs)
	{
		super.applyTheme(styleAttribs);
	}

	@Override
	public boolean readFrom(DataInputStream reader, String resFolder, String tmpFolder) {
		boolean result=super.readFrom(reader,resFolder,tmpFolder);
		return result;
	}

	@Override
	public Map<Attribute2, String> getPropertyLabels()
	{
		Map<Attribute2,String> map=super.getPropertyLabels();
		map.put(CenterField.CENTER_X, SelectionRegion.stringTable[37]);
		map.put(CenterField.CENTER_Y, SelectionRegion.stringTable[15]);
		map.put(CenterField.CENTER_Z, SelectionRegion.stringTable[3]);
		map.put(DimensionKey.DIR_X_X, SelectionRegion.stringTable[30]);
		map.put(DimensionKey.DIR_X_Y, SelectionRegion.stringTable[17]);
		map.put(DimensionKey.DIR_X_Z, SelectionRegion.stringTable[36]);
		map.put(DimensionKey.DIR_Y_X, SelectionRegion.stringTable[7]);
		map.put(DimensionKey.DIR_Y_Y, SelectionRegion.stringTable[0]);
		map.put(DimensionKey.DIR_Y_Z, SelectionRegion.stringTable[54]);
		map.put(DimensionKey.DIR_Z_X, SelectionRegion.stringTable[19]);
		map.put(DimensionKey.DIR_Z_Y, SelectionRegion.stringTable[4]);
		map.put(DimensionKey.DIR_Z_Z, SelectionRegion.stringTable[5]);
		map.put(DimensionKey.WIDTH, SelectionRegion.stringTable[50]);
		map.put(DimensionKey.DEPTH, SelectionRegion.stringTable[41]);
		map.put(DimensionKey.HEIGHT, SelectionRegion.stringTable[9]);
		return map;
	}

	@Override
	public Map<Attribute2, String> getPropertyValues()
	{
		Map<Attribute2,String> map=super.getPropertyValues();
		Mesh frame=getFrame(1);
		if (frame==null)
			return map;
		Vertex position=frame.getOrigin();
		PackageBase context=getOwner();
		Environment unitSystem=AppContext8.getInstance().getEnvironment();
		Point3 locus=Config.toDisplay(position.toPoint(),context,unitSystem);  // xyz location
		Matrix3 axes=frame.getXAxis();
		Matrix3 xAxis=frame.getYAxis();
		Matrix3 yAxis=frame.getZAxis();
		Plane xDirInCustomOrientation =Config.toDisplayDirection(axes.asDirection(),context,unitSystem);
		Plane yDirInCustomOrientation =Config.toDisplayDirection(xAxis.asDirection(),context,unitSystem);
		Plane zDirInCustomOrientation =Config.toDisplayDirection(yAxis.asDirection(),context,unitSystem);

		ReportWriter.put(CenterField.CENTER_X, locus.x, map);
		ReportWriter.put(CenterField.CENTER_Y, locus.y, map);
		ReportWriter.put(CenterField.CENTER_Z, locus.z, map);
		ReportWriter.put(DimensionKey.DIR_X_X, xDirInCustomOrientation.x, map);
		ReportWriter.put(DimensionKey.DIR_X_Y, xDirInCustomOrientation.y, map);
		ReportWriter.put(DimensionKey.DIR_X_Z, xDirInCustomOrientation.z, map);
		ReportWriter.put(DimensionKey.DIR_Y_X, yDirInCustomOrientation.x, map);
		ReportWriter.put(DimensionKey.DIR_Y_Y, yDirInCustomOrientation.y, map);
		ReportWriter.put(DimensionKey.DIR_Y_Z, yDirInCustomOrientation.z, map);
		ReportWriter.put(DimensionKey.DIR_Z_X, zDirInCustomOrientation.x, map);
		ReportWriter.put(DimensionKey.DIR_Z_Y, zDirInCustomOrientation.y, map);
		ReportWriter.put(DimensionKey.DIR_Z_Z, zDirInCustomOrientation.z, map);
		ReportWriter.put(DimensionKey.WIDTH, regionWidth, map);
		ReportWriter.put(DimensionKey.HEIGHT, regionHeight, map);
		ReportWriter.put(DimensionKey.DEPTH, regionDepth, map);
		return map;
	}

	@Override
	public java.util.stream.Stream<Attribute2> getPropertyKeys() {
		return Stream.concat(super.getPropertyKeys(), Stream.of(DimensionKey.values()));
	}

	@Override
	public Object getProperty(Attribute2 key)
	{
		DimensionKey titleKey = key.as(DimensionKey.class);
		if (titleKey==null)
			return super.getProperty(key);
		Log.logger.error(SelectionRegion.stringTable[42] + getClass().getSimpleName() + SelectionRegion.stringTable[52] + key + "");
		return null;
	}

	@Override
	public boolean setProperty(Attribute2 key, Object value, boolean appendIfMultivalued)
	{
		DimensionKey titleKey = key.as(DimensionKey.class);
		if (titleKey==null)
			return super.setProperty(key,value,appendIfMultivalued);
		Log.logger.error(SelectionRegion.stringTable[1] + getClass().getSimpleName() + SelectionRegion.stringTable[61] + key + "");
		return false;
	}

	@Override
	public List<Pair<String,String>> getDetailRows(String supplementName)
	{
		List<Pair<String, String>> results=new ArrayList<>();

		results.add(new Pair<String, String>(SelectionRegion.stringTable[45], getKindName()));

		List<String> defnNames=new ArrayList<>();
		defnNames.add(SelectionRegion.stringTable[20]);
		boolean ignoreReferral=Flags.isActive();
		defnNames.add(SelectionRegion.stringTable[31]);
		Iterator<String> nameIterator=defnNames.iterator();
		boolean first=!ignoreReferral;
		while (first || nameIterator.hasNext())
		{
			first=false;
			String k=nameIterator.next();
			String outImage= getText(k);
			if (outImage==null)
				outImage="";
			results.add(new Pair<String,String> (k,outImage));
		}

		String posX= getPositionX();
		results.add(new Pair<String,String>(SelectionRegion.stringTable[21],posX));

		String posY= getPositionY();
		results.add(new Pair<String,String>(SelectionRegion.stringTable[22],posY));

		String boundary=(int)(1000*regionWidth)+""+(int)(1000*regionHeight);
		results.add(new Pair<String,String>(SelectionRegion.stringTable[38],boundary));

		results.add(new Pair<String,String>(SelectionRegion.stringTable[12], formatValue(SelectionRegion.stringTable[29])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[16], formatValue(SelectionRegion.stringTable[49])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[40], formatValue(SelectionRegion.stringTable[6])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[11], formatValue(SelectionRegion.stringTable[26])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[51], formatValue(SelectionRegion.stringTable[43])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[53], formatValue(SelectionRegion.stringTable[47])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[33], formatValue(SelectionRegion.stringTable[39])));

		if (ConfigHolder2.matchesGroupOf(SelectionRegion.stringTable[55], this))
			results.add(new Pair<String,String>(SelectionRegion.stringTable[35], formatValue(SelectionRegion.stringTable[46])));
		if (ConfigHolder2.matchesGroupOf(SelectionRegion.stringTable[34], this))
			results.add(new Pair<String,String>(SelectionRegion.stringTable[18], formatValue(SelectionRegion.stringTable[23])));
		if (ConfigHolder2.matchesGroupOf(SelectionRegion.stringTable[24], this))
			results.add(new Pair<String,String>(SelectionRegion.stringTable[27], formatValue(SelectionRegion.stringTable[10])));

		return results;
	}

	/**
	 * Fits the corner points to the image of this item.
	 * @return true if successful, false otherwise
	 */
	@Override
	public boolean tryApplyImage()
	{
		if (!hasImage())
			return false;

		if (regionFrame==null)
			return false;

		if (expandedOuterBounds==null)
			return false;

		ImageInfo info = getImageInfo();
		if (info ==null)
			return false;

		Mesh orientation =getImageFrame();

		BufferedImage imo=getImageSource(0).getImage();
		if (imo==null)
			return false;
		int sliceWidth=imo.getWidth();

		double pixToMm=info.size/sliceWidth;

		final Mesh planeN=expandedOuterBounds.getFrame();

		Predicate<Point3> tst=pt-> {
				double dist=Math.abs(planeN.signedDistance(pt));
				if (dist>ConfigHolder2.defaultStepW)
					return false;
				return expandedOuterBounds.contains(pt.x,pt.y,pt.z);
			};
		if (Flags.fitToImage(imo,pixToMm,orientation,regionFrame,cornerPoints,regionWidth,regionHeight, padding, tst)==false)
			return false;

		recomputeBounds();
		savedState=currentState;
		fitted=true;
		setModified(true);
		invalidate();

		return true;
	}

	private static final String[] stringTable;

	static {
		String[] table = new String[62];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		outer:
		while (true) {
			int key = 114;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 38;
							break;
						case 1:
							mask = 31;
							break;
						case 2:
							mask = 110;
							break;
						case 3:
							mask = 2;
							break;
						case 4:
							mask = 40;
							break;
						case 5:
							mask = 126;
							break;
						default:
							mask = 18;
							break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
					j++;
				} while (j < chars.length);
				String decoded = new String(chars).intern();
				table[count++] = decoded;
				if ((pos += chunkLength) < packedLength) {
					chunkLength = packed.charAt(pos);
					if (pass != 0)
						continue outer;
				} else if (pass == 0) {
					break outer;
				} else {
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0012';
					pos = -1;
				}
				key = 21;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		stringTable = table;
	}
}
