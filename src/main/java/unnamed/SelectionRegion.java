package unnamed;

import e.Matrix3;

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

	private List<Services.Point32> innerRing=null;
	private List<Services.Point32> outerRing=null;
	private Sampler outerBounds;
	protected List<Integer> outerIndices=null;

	private List<Services.Point32> expandedRing=null;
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
	public void applyProperties(Handle defaultHandle)
	{
		super.applyProperties(defaultHandle);
		if (properties!=null && referenceFrame!=null)
		{
			String labelCandidate=(String)properties.get(SelectionRegion.stringTable[59]);
			if (getName()==null || getName().isEmpty())
				setName(labelCandidate,false);
			label=labelCandidate;
			innerRing= Flags.rectangle(referenceFrame,sizeX,sizeY,padding);
			outerRing=computeRing(referenceFrame, sizeX, sizeY, padding, sizeZ, false);
			outerBounds=new ProfileSampler(outerRing,false);
			outerIndices=outerBounds.getIndices(true);
		}
	}

	@Override
	public String getDisplayName() {
		return getIdentifier();
	}

	@Override
	public ActiveState buildMesh()
	{
		List<Services.Point32> ring=expandedRing!=null?expandedRing:outerRing;
		if (CollectionUtils.isEmpty(ring) || ring.size()<3)
			return null;
		LoopBuilder builder=new LoopBuilder(null);
		builder.segments=Arrays.asList(new RingSegment(ring));
		return builder.build(true,null,null,true,false);
	}

	/**
	 * Builds the eight-point outline of the region; with z set the corners are moved outwards.
	 */
	private static List<Services.Point32> computeRing(Mesh map, double displayWidth, double displayDepth,  double displayHeight, double y, boolean z)
	{
		Matrix3 matA00=Offsetter.unitX();
		Matrix3 matB01=Offsetter.unitY();

		List<Services.Point32> ring;

		Services.Point32 topLeft=null;
		Services.Point32 topRight=null;
		Services.Point32 bottomLeft=null;
		Services.Point32 bottomRight=null;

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
		Services.Point32 topLeftExt= Offsetter.offset(topLeft,matA00,-padSize);
		Services.Point32 topRightExt= Offsetter.offset(topRight,matA00,padSize);

		Services.Point32 bottomLeftExt= Offsetter.offset(bottomLeft,matB01,padSize);
		Services.Vector3 cand0= Offsetter.intersect(topLeftExt,matB01, bottomLeftExt,matA00,false);
		if (cand0==null)
			return null;
		Services.Point32 midLeft= new Services.Point32(cand0);
		Services.Vector3 cand1= Offsetter.intersect(topRightExt,matB01, bottomLeftExt,matA00,false);
		Services.Point32 midRight=new Services.Point32(cand1);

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
	public PropertyMap buildInfo() {
		PropertyMap map=new PropertyMap();
		appendFrameInfo(map,-1,getCategory(),referenceFrame,sizeX,sizeY,localFrame,getPackage());
		if (localFrame!=null)
		{
			final boolean centeredArea=true;
			double borderY=(centeredArea?sizeY+padding:sizeY);

			Services.Vector3d originPoint=localFrame.vector(sizeX,0.0,0.0);
			Services.Vector3d topPoint=localFrame.vector(0.0,borderY,0.0);

			double originX=referenceFrame.measure(originPoint.x,originPoint.y,originPoint.z);
			double originY=referenceFrame.measure(topPoint.x,topPoint.y,topPoint.z);

			map.put(DesignationParser.createKey(SelectionRegion.stringTable[60], -1, -1, false, false, false, false, false), originX);
			map.put(DesignationParser.createKey(SelectionRegion.stringTable[28], -1, -1, false, false, false, false, false), originY);
		}
		return map;
	}

	@Override
	public void layoutFaces(Mesh newOrientation, double width, double height) {
		if (referenceFrame!=null && newOrientation!=null)
		{
			Mesh orientation=new Mesh(newOrientation);
			if (Offsetter.dot((geometry.Line)referenceFrame.getZAxis(),(geometry.Line)orientation.getZAxis())<0)
				orientation.invert();
			points= Flags.rectangle(orientation,width,height,padding);
			rebuildGeometry();
			committedState=currentState;
			placed=true;
			refresh(true);
		}
	}

	@Override
	public List<Services.Point32> getLocalPoints() {
		return outerRing;
	}

	@Override
	public List<Services.Point32> getOffsetPoints() {
		return expandedRing;
	}

	@Override
	public boolean canEdit(TransformConstraints constraints, Canvas canvas)
	{
		return isLocked()==false;
	}

	@Override
	public boolean handleClick(TransformConstraints constraints, Canvas canvas, ActionEvent2 mouseEvent, int startX, int startY, Services.Vector3 lensCenter,
							   boolean localHit, ImageItem clickSource)
	{
		boolean lockOrigin=Flags.isActive();
		boolean broken=lockOrigin;
		boolean result=false;

		OrientationResolver projection =new OrientationResolver(canvas);
		int axisConfig= projection.firstIndex;

		Mesh displayPos= projection.hasFrame()?projection.computeOrientation(this):localFrame;

		PickRay pickRay = new PickRay(canvas, new Services.AngleRange(startX, startY), new Services.AngleRange(mouseEvent.startX, mouseEvent.startY), getPackage());
		Services.Vector3 startPoint = pickRay.getStart();
		Services.Vector3 endPoint = pickRay.getEnd();

		if (constraints==null)
			return false;

		if (constraints.getTransientData()==null)
			return false;

		switch(axisConfig)
		{
			case 2:
				result=applyDrag(constraints, displayPos, startPoint, endPoint, false);
				if (broken==false)
					result=applyDrag(constraints, displayPos, startPoint, endPoint, (constraints.getModifier()!=null && constraints.getModifier().constrained));
				break;

			default:
				result=applyDrag(constraints, displayPos, startPoint, endPoint, (constraints.getModifier()!=null && constraints.getModifier().constrained));
		}

		if (result) {
			markModified();
			invalidate();
			rebuildGeometry();
		}
		return result;
	}

	@Override
	public void rebuildGeometry()
	{
		boolean exitEarly=Flags.flowFlag();
		super.rebuildGeometry();
		localFrame=null;
		expandedRing=null;
		expandedBounds=null;
		expandedIndices=null;
		expandedOuterBounds=null;
		if (points !=null && points.size()>3)
		{
			localFrame= Flags.fitFrame(points,padding);
			if (referenceFrame==null)
				applyProperties((Handle)null);
			if (Offsetter.dot((geometry.Line)referenceFrame.getZAxis(),(geometry.Line)localFrame.getZAxis())<0)
				localFrame.invert();
			double xMaximum=Double.NEGATIVE_INFINITY;
			double xMinimum=Double.POSITIVE_INFINITY;
			double yMaximum=Double.NEGATIVE_INFINITY;
			double yMinimum=Double.POSITIVE_INFINITY;
			double zMaximum=Double.NEGATIVE_INFINITY;
			double zMinimum=Double.POSITIVE_INFINITY;
			// with the flag set the first point is taken without checking hasNext()
			Iterator<Services.Point32> points=this.points.iterator();
			boolean first=exitEarly;
			while (first || points.hasNext())
			{
				first=false;
				Services.Point32 pt=points.next();
				Services.Point32 ptLocal=localFrame.toLocal(pt);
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
			expandedRing=computeRing(localFrame, sizeX, sizeY, padding, sizeZ, false);
			expandedBounds=new ProfileSampler(expandedRing,false);
			expandedIndices=expandedBounds.getIndices(true);
			List<Services.Point32> expandedOuterRing=computeRing(localFrame, sizeX, sizeY, padding, sizeZ, true);
			expandedOuterBounds=new ProfileSampler(expandedOuterRing,false);
			snapTolerance=edgeFactor*(float)Math.max((xMaximum-xMinimum), Math.max((yMaximum-yMinimum), (zMaximum-zMinimum)));
			updateBounds();
		}
	}

	@Override
	public void addToScene(BranchGroup parentGroup, Canvas canvas, SceneContext renderStyles) {
		int polygonColor=getColorMode(true);
		boolean simpleWireframe=isVolumeShown();
		boolean simpleSurfaces=areVertexLabelsShown();
		GeometryOps.addOverlay(parentGroup,getOffsetPoints(),getLocalPoints(),referenceFrame,canvas, ConfigHolder2.showGuides,false,false,true,getStyle(),"",true,simpleWireframe,simpleSurfaces,polygonColor,getLayer(),-1);
		addDecorations(parentGroup, canvas);
	}

	/**
	 * Draws the corner handles, the edges and the guide lines of the region.
	 */
	@Override
	public void paintOverlay(Canvas canvas, Graphics2D graphics)
	{
		boolean exitEarly=Flags.flowFlag();
		AppContext8 appContext=AppContext8.getInstance();

		Color handleColor=Canvas.resolveColor(SelectionState.SELECTED_VERTEX,"", getLayer(),null, canvas);

		TransformConstraints constraints = TransformConstraints.getInstance();
		List<Services.Vector3> corners=toWorldPoints(points);

		paintBefore(canvas,graphics);

		if (CollectionUtils.isEmpty(corners) || referenceFrame==null)
		{
			paintAfter(canvas,graphics);
			return;
		}

		OrientationResolver projection =new OrientationResolver(canvas);
		int axisConfig= projection.firstIndex;
		boolean quadMode=projection.hasFrame();
		if (quadMode)
		{
			for (int k = 0; (k == 0 && exitEarly) || k < corners.size(); k++) {
				int pixelSize = (k != getActiveVertex()) ? 6 : 12;
				Composite fill = (k != getActiveVertex()) ? AppearanceStyles.halfAlphaComposite : AppearanceStyles.fifthAlphaComposite;
				Markers.drawMarker(corners.get(k), pixelSize,  canvas, graphics, getLayer(), handleColor, true, true, fill);
			}
			switch (axisConfig) {
				case 1:
					if (constraints.axisAligned==false)
					{
						for (int k = 0; (k == 0 && exitEarly) || k < corners.size(); k++)
						{
							if (k<corners.size()-1 || corners.size()==4)
								Markers.drawLine(corners.get(k), corners.get((k + 1) % points.size()), 0.01, Color.white, canvas, graphics);
						}
						if (getSelectedSegment()!=-1)
							Markers.drawHighlight(getSegment(getSelectedSegment()),null, appContext.getEnvironment(),getColor(SelectionState.SELECTED),  canvas, graphics);
						if (referenceFrame!=null && innerRing!=null && ConfigHolder2.showGuides)
						{
							for (int k = 0; (k == 0 && exitEarly) || k < points.size(); k++)
							{
								Services.Point32 localvx=points.get(k);
								Services.Point32 keyvx=innerRing.get(k);

								Services.Point32 tgtx = referenceFrame.toLocal(localvx);
								Services.Point32 tgtz=referenceFrame.toWorld(new Services.Point32(tgtx.x,tgtx.y,0.0f));
								Services.Point32 ky=new Services.Point32(tgtz);
								drawGuide(ky,keyvx,referenceFrame,canvas,graphics, Color.cyan);
							}
							if (innerRing !=null && placed && points.size()>2)
							{
								Services.Point32 origin = Offsetter.midpoint(points.get(0), points.get(2));
								Services.Point32 originTexture = Offsetter.midpoint(innerRing.get(0), innerRing.get(2));
								Services.Vector3 xy = referenceFrame.toLocal(new Services.Vector3(origin));
								Services.Vector3 tz=referenceFrame.toWorld(xy.x,xy.y,0.0);
								Services.Point32 ptr=new Services.Point32(tz);
								Services.Point32 ptd=originTexture;
								drawGuide(ptr,ptd,referenceFrame,canvas,graphics, Color.cyan);
							}
						}
					}
					paintAfter(canvas,graphics);
					return;

				case 2:
					if (constraints.axisAligned==false && referenceFrame!=null && ConfigHolder2.showGuides)
					{
						AuxiliaryData bvol= AuxiliaryData.create(localFrame, referenceFrame, sizeX, sizeY);

						// vertical edges of the enclosing box
						if (AuxiliaryData.isValid(bvol)) {
							double x0 = bvol.getMin().x;
							double y0 = bvol.getMin().y;
							double z0 = bvol.getMin().z;
							double x1 = bvol.getMax().x;
							double y1 = bvol.getMax().y;
							double z1 = bvol.getMax().z;
							Services.Vector3 p1 = referenceFrame.toWorld(x0, y0, z0);
							Services.Vector3 p2 = referenceFrame.toWorld(x0, y0, z1);
							drawGuide(new Services.Point32(p1), new Services.Point32(p2), referenceFrame, canvas, graphics, Color.cyan);
							Services.Vector3 p3 = referenceFrame.toWorld(x0, y1, z0);
							Services.Vector3 p4 = referenceFrame.toWorld(x0, y1, z1);
							drawGuide(new Services.Point32(p3), new Services.Point32(p4), referenceFrame, canvas, graphics, Color.cyan);
							Services.Vector3 p5 = referenceFrame.toWorld(x1, y1, z0);
							Services.Vector3 p6 = referenceFrame.toWorld(x1, y1, z1);
							drawGuide(new Services.Point32(p5), new Services.Point32(p6), referenceFrame, canvas, graphics, Color.cyan);
							Services.Vector3 p7 = referenceFrame.toWorld(x1, y0, z0);
							Services.Vector3 p8 = referenceFrame.toWorld(x1, y0, z1);
							drawGuide(new Services.Point32(p7), new Services.Point32(p8), referenceFrame, canvas, graphics, Color.cyan);
						}
					}
					paintAfter(canvas,graphics);
					return;

				default:
					if (!exitEarly)
					{
						paintAfter(canvas,graphics);
						return;
					}
			}
		}

		if (isSelected() && getSelectionCount()>1)
		{
			for (int k = 0; (k == 0 && exitEarly) || k < corners.size(); k++)
			{
				int pixelSize = (k != getActiveVertex()) ? 6 : 12;
				Composite fill = (k != getActiveVertex()) ? AppearanceStyles.halfAlphaComposite : AppearanceStyles.fifthAlphaComposite;
				Markers.drawMarker(corners.get(k), pixelSize,  canvas, graphics, getLayer(), handleColor, true, true, fill);
				if (constraints.axisAligned==false && (k<corners.size()-1 || corners.size()==4))
					Markers.drawLine(corners.get(k), corners.get((k + 1) % points.size()), 0.01, Color.white, canvas, graphics);
			}
			if (constraints.axisAligned==false && getSelectedSegment()!=-1)
				Markers.drawHighlight(getSegment(getSelectedSegment()),null,appContext.getEnvironment(),getColor(SelectionState.SELECTED),  canvas, graphics);
		}
		paintAfter(canvas,graphics);
	}

	@Override
	public List<String> getAttributeLines()
	{
		List<String> values=super.getAttributeLines();
		return values;
	}

	@Override
	public void parseAttributes(List<String> data, LicenseInfo fault)
	{
		super.parseAttributes(data,fault);
		applyProperties((Handle)null);
		rebuildGeometry();
		resetState();
	}

	@Override
	public int getTypeId() {
		return typeCode;
	}

	@Override
	public double getDistance(double wx, double wy, double wz) {
		Sampler target=(expandedBounds!=null)?expandedBounds:outerBounds;
		if (target!=null)
			return target.distance(wx,wy,wz);
		return Double.POSITIVE_INFINITY;
	}

	@Override
	public AuxiliaryData getBounds()
	{
		if (placed==false || CollectionUtils.isEmpty(expandedRing))
			return BoundsFactory.of(outerRing);
		return BoundsFactory.of(expandedRing);
	}

	/**
	 * Returns the points of the expanded ring, or of the outer ring if there is no expanded ring.
	 */
	@Override
	public List<Services.Vector3> getPickPoints(Services.Vector3 preferredLocus)
	{
		boolean isOuterFrame=Flags.isActive();

		List<Services.Point32> ring=!CollectionUtils.isEmpty(expandedRing)?expandedRing:outerRing; 
		if (CollectionUtils.isEmpty(ring))
			return null;

		java.util.List<Services.Vector3> results=new ArrayList<>();
		Iterator<Services.Point32> vertices=ring.iterator();
		boolean first=!isOuterFrame;
		while (first || vertices.hasNext())
		{
			first=false;
			Services.Point32 vert=vertices.next();
			Services.Vector3 target=new Services.Vector3(vert);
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
	public int findSelectedCorner()
	{
		int si=checkField(DesignationParser.lookup(SelectionRegion.stringTable[13]));
		if (si!=1)
			return si;
		si=checkField(DesignationParser.lookup(SelectionRegion.stringTable[14]));
		if (si!=1)
			return si;
		si=checkField(DesignationParser.lookup(SelectionRegion.stringTable[44]));
		if (si!=1)
			return si;
		si=checkField(DesignationParser.lookup(SelectionRegion.stringTable[57]));
		if (si!=1)
			return si;
		si=checkField(DesignationParser.lookup(SelectionRegion.stringTable[2]));
		if (si!=1)
			return si;
		si=checkField(DesignationParser.lookup(SelectionRegion.stringTable[56]));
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
	public String getDescription() {
		return Messages.get(SelectionRegion.stringTable[25], new Object[0]);
	}

	@Override
	public PropertyMap fillProperties(String layers, PropertyMap params)
	{
		PropertyMap results=super.fillProperties(layers,params);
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

		props.showBounds=isEnabled()?ConfigHolder2.enabledFlagB:false;
		props.boundsLevel=ConfigHolder2.levelB;
		props.boundsRatio=ConfigHolder2.ratioB;
		props.boundsCount=ConfigHolder2.countB;

		return results;
	}

	@Override
	public boolean refreshLayout()
	{
		if (innerRing==null || innerRing.size()!=4)
			return false;
		Mesh frame=getAlignedFrame();
		if (frame==null)
			return false;
		Mesh orientation=new Mesh(frame);
		if (Offsetter.dot((geometry.Line)referenceFrame.getZAxis(),(geometry.Line)orientation.getZAxis())<0)
			orientation.invert();
		points= Flags.rectangle(orientation,getTargetWidth(),getTargetHeight(),padding);
		placed=true;
		rebuildGeometry();
		committedState=currentState;
		refresh(true);
		return true;
	}

	@Override
	public int pickVertex(int pickX, int pickY, Canvas canvas, Services.Vector3 lensPosition, double cursorRadius)
	{
		if (CollectionUtils.isEmpty(points))
			return -1;
		return PickPoints.pickVertex(pickX, pickY, toWorldPoints(points),null, true, canvas,cursorRadius);
	}

	@Override
	public int pickEdge(int pickX, int pickY, Canvas canvas, Services.Vector3 lensPosition, double cursorRadius)
	{
		if (CollectionUtils.isEmpty(points))
			return -1;
		return PickPoints.pickEdge(pickX, pickY, toWorldPoints(points), null, canvas, cursorRadius);
	}

	@Override
	public PropertyMap buildExportInfo()
	{
		boolean exportEdgeIndices=Flags.flowFlag();
		PropertyMap data=super.buildExportInfo();

		if (points ==null)
			return data;

		List<Services.Point32> pointList=new ArrayList<>();
		for (int j=0;(j==0 && exportEdgeIndices) || j<points.size();j++)
			pointList.add(new Services.Point32(getPoint(j)));

		data.put(SelectionRegion.stringTable[48], pointList);

		return data;
	}

	@Override
	public void loadFromData(ParamStore paramStore, Services.Transform from)
	{
		List<Services.Point32> points = (List<Services.Point32>) paramStore.get(SelectionRegion.stringTable[8]);
		List<Services.Point32> pnts=Flags.transformPoints(points,from);
		if (pnts==null)
			return;
		this.points =pnts;
		invalidate();
		rebuildGeometry();
		markModified();
	}

	@Override
	public void writeState(@NotNull SaveContext styleAttribs)
	{
		super.writeState(styleAttribs);
	}

	@Override
	public boolean readState(DataInputStream reader, String resFolder, String tmpFolder) {
		boolean result=super.readState(reader,resFolder,tmpFolder);
		return result;
	}

	@Override
	public Map<Attribute2, String> getParamLabels()
	{
		Map<Attribute2,String> map=super.getParamLabels();
		map.put(CenterField.CENTER_X, SelectionRegion.stringTable[37]);
		map.put(CenterField.CENTER_Y, SelectionRegion.stringTable[15]);
		map.put(CenterField.CENTER_Z, SelectionRegion.stringTable[3]);
		map.put(ShapeParam.DIR_X_X, SelectionRegion.stringTable[30]);
		map.put(ShapeParam.DIR_X_Y, SelectionRegion.stringTable[17]);
		map.put(ShapeParam.DIR_X_Z, SelectionRegion.stringTable[36]);
		map.put(ShapeParam.DIR_Y_X, SelectionRegion.stringTable[7]);
		map.put(ShapeParam.DIR_Y_Y, SelectionRegion.stringTable[0]);
		map.put(ShapeParam.DIR_Y_Z, SelectionRegion.stringTable[54]);
		map.put(ShapeParam.DIR_Z_X, SelectionRegion.stringTable[19]);
		map.put(ShapeParam.DIR_Z_Y, SelectionRegion.stringTable[4]);
		map.put(ShapeParam.DIR_Z_Z, SelectionRegion.stringTable[5]);
		map.put(ShapeParam.WIDTH, SelectionRegion.stringTable[50]);
		map.put(ShapeParam.DEPTH, SelectionRegion.stringTable[41]);
		map.put(ShapeParam.HEIGHT, SelectionRegion.stringTable[9]);
		return map;
	}

	@Override
	public Map<Attribute2, String> getParamValues()
	{
		Map<Attribute2,String> map=super.getParamValues();
		Mesh frame=getFrame(1);
		if (frame==null)
			return map;
		Services.Point32 position=frame.getCenter();
		PackageBase context=getPackage();
		Environment unitSystem=AppContext8.getInstance().getEnvironment();
		Services.Vector3 locus=Config.convert(position.toVector3(),context,unitSystem);  // xyz location
		geometry.Direction3 axes=frame.getAxisX();
		geometry.Direction3 xAxis=frame.getAxisY();
		geometry.Direction3 yAxis=frame.getAxisZ();
		Services.Vector3d xDirInCustomOrientation =Config.convert(axes.toVector(),context,unitSystem);
		Services.Vector3d yDirInCustomOrientation =Config.convert(xAxis.toVector(),context,unitSystem);
		Services.Vector3d zDirInCustomOrientation =Config.convert(yAxis.toVector(),context,unitSystem);

		ReportWriter.put(CenterField.CENTER_X, locus.x, map);
		ReportWriter.put(CenterField.CENTER_Y, locus.y, map);
		ReportWriter.put(CenterField.CENTER_Z, locus.z, map);
		ReportWriter.put(ShapeParam.DIR_X_X, xDirInCustomOrientation.x, map);
		ReportWriter.put(ShapeParam.DIR_X_Y, xDirInCustomOrientation.y, map);
		ReportWriter.put(ShapeParam.DIR_X_Z, xDirInCustomOrientation.z, map);
		ReportWriter.put(ShapeParam.DIR_Y_X, yDirInCustomOrientation.x, map);
		ReportWriter.put(ShapeParam.DIR_Y_Y, yDirInCustomOrientation.y, map);
		ReportWriter.put(ShapeParam.DIR_Y_Z, yDirInCustomOrientation.z, map);
		ReportWriter.put(ShapeParam.DIR_Z_X, zDirInCustomOrientation.x, map);
		ReportWriter.put(ShapeParam.DIR_Z_Y, zDirInCustomOrientation.y, map);
		ReportWriter.put(ShapeParam.DIR_Z_Z, zDirInCustomOrientation.z, map);
		ReportWriter.put(ShapeParam.WIDTH, sizeX, map);
		ReportWriter.put(ShapeParam.HEIGHT, sizeY, map);
		ReportWriter.put(ShapeParam.DEPTH, depth, map);
		return map;
	}

	@Override
	public java.util.stream.Stream<Attribute2> getParamKeys() {
		return Stream.concat(super.getParamKeys(), Stream.of(ShapeParam.values()));
	}

	@Override
	public Object getParam(Attribute2 key)
	{
		ShapeParam titleKey = key.as(ShapeParam.class);
		if (titleKey==null)
			return super.getParam(key);
		Log.logger.error(SelectionRegion.stringTable[42] + getClass().getSimpleName() + SelectionRegion.stringTable[52] + key + "");
		return null;
	}

	@Override
	public boolean setParam(Attribute2 key, Object value, boolean appendIfMultivalued)
	{
		ShapeParam titleKey = key.as(ShapeParam.class);
		if (titleKey==null)
			return super.setParam(key,value,appendIfMultivalued);
		Log.logger.error(SelectionRegion.stringTable[1] + getClass().getSimpleName() + SelectionRegion.stringTable[61] + key + "");
		return false;
	}

	@Override
	public List<Pair<String,String>> getExportPairs(String supplementName)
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
			String outImage= getValue(k);
			if (outImage==null)
				outImage="";
			results.add(new Pair<String,String> (k,outImage));
		}

		String posX= getGroupName();
		results.add(new Pair<String,String>(SelectionRegion.stringTable[21],posX));

		String posY= getLayerName();
		results.add(new Pair<String,String>(SelectionRegion.stringTable[22],posY));

		String boundary=(int)(1000*sizeX)+""+(int)(1000*sizeY);
		results.add(new Pair<String,String>(SelectionRegion.stringTable[38],boundary));

		results.add(new Pair<String,String>(SelectionRegion.stringTable[12], getFormattedValue(SelectionRegion.stringTable[29])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[16], getFormattedValue(SelectionRegion.stringTable[49])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[40], getFormattedValue(SelectionRegion.stringTable[6])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[11], getFormattedValue(SelectionRegion.stringTable[26])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[51], getFormattedValue(SelectionRegion.stringTable[43])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[53], getFormattedValue(SelectionRegion.stringTable[47])));
		results.add(new Pair<String,String>(SelectionRegion.stringTable[33], getFormattedValue(SelectionRegion.stringTable[39])));

		if (ConfigHolder2.matchesGroupOf(SelectionRegion.stringTable[55], this))
			results.add(new Pair<String,String>(SelectionRegion.stringTable[35], getFormattedValue(SelectionRegion.stringTable[46])));
		if (ConfigHolder2.matchesGroupOf(SelectionRegion.stringTable[34], this))
			results.add(new Pair<String,String>(SelectionRegion.stringTable[18], getFormattedValue(SelectionRegion.stringTable[23])));
		if (ConfigHolder2.matchesGroupOf(SelectionRegion.stringTable[24], this))
			results.add(new Pair<String,String>(SelectionRegion.stringTable[27], getFormattedValue(SelectionRegion.stringTable[10])));

		return results;
	}

	/**
	 * Fits the corner points to the image of this item.
	 * @return true if successful, false otherwise
	 */
	@Override
	public boolean rebuildFromImage()
	{
		if (!hasImage())
			return false;

		if (localFrame==null)
			return false;

		if (expandedOuterBounds==null)
			return false;

		ImageInfo info = getImageInfo();
		if (info ==null)
			return false;

		Mesh orientation =getAlignedFrame();

		BufferedImage imo=getImageState(0).getImage();
		if (imo==null)
			return false;
		int sliceWidth=imo.getWidth();

		double pixToMm=info.physicalWidth/sliceWidth;

		final Mesh planeN=expandedOuterBounds.getModel();

		Predicate<Services.Vector3> tst=pt-> {
				double dist=Math.abs(planeN.localZOf(pt));
				if (dist>ConfigHolder2.defaultStepW)
					return false;
				return expandedOuterBounds.contains(pt.x,pt.y,pt.z);
			};
		if (Flags.fitToImage(imo,pixToMm,orientation,localFrame,points,sizeX,sizeY, padding, tst)==false)
			return false;

		rebuildGeometry();
		committedState=currentState;
		placed=true;
		refresh(true);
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
