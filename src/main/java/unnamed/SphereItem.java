package unnamed;

import isolation.ExcludedPart;
import isolation.IsolationMode;

import geometry.Account;
import geometry.Line;
import e.Matrix3;
import geometry.Plane;
import e.Point2;
import geometry.Point22;
import geometry.Point3;
import geometry.Ray3;
import geometry.Vertex;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Tuple3f;

public class SphereItem extends ItemBase {

	public static final int TYPE_ID = 3408;
	
	@Deprecated
	public static final String LEGACY_LABEL_A;
	@Deprecated
	public static final String LEGACY_LABEL_B;
	@Deprecated
	public static final String LEGACY_LABEL_C;
	@Deprecated
	public static final String LEGACY_LABEL_D;
	@Deprecated
	public static final String LEGACY_LABEL_E;
	@Deprecated
	public static final String LEGACY_LABEL_F;
	
	private static final int ARG_COUNT_MIN = 2;
	private static final int ARG_BITS = 32;
	private static final int FLAGS_PRIMARY = 2112;
	private static final int FLAGS_SECONDARY = 2048;
	
	private static final String UNIT_LABEL;
	private static final String NAME_LABEL;
	private static final String TITLE_LABEL;

	protected ResourceLoader constraintManager;
	private ConstraintListener constraintListener;

	protected AWTEventListener eventListener;
	Map<FrameStats, FrameStats> constraintMap = new HashMap<FrameStats, FrameStats>();

	private String editState;
	private int creationStep=0;

	private static final String[] stringTable;

	// Decodes the packed string table
	static {
		final String[] table = new String[57];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000b';
		int offset = -1;
		boolean lastPart = false;
		if (packed.isEmpty()) {
			java.util.Arrays.fill(table, "");
		} else
		while (true) {
			offset++;
			final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 70;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 35;
					break;
				}
				chars[index] = (char) (chars[index] ^ (113 ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// continue with the second packed block
			packed = "";
			packedLength = "".length();
			chunkLength = '\f';
			offset = -1;
			lastPart = true;
		}
		stringTable = table;
		UNIT_LABEL = table[14];
		LEGACY_LABEL_F = table[46];
		TITLE_LABEL = table[12];
		LEGACY_LABEL_E = table[18];
		LEGACY_LABEL_A = table[48];
		LEGACY_LABEL_C = table[13];
		NAME_LABEL = table[19];
		LEGACY_LABEL_D = table[11];
		LEGACY_LABEL_B = table[45];
	}

	@Override
	public int getTypeCode() {
		return TYPE_ID;
	}
	
	@Override
	public Stream<Attribute2> getPropertyKeys() {
		return Stream.concat(super.getPropertyKeys(), Stream.of(DerivedProperty.values()));
    }
    
    @Override
    public Map<Attribute2, String> getPropertyLabels() {
		Map<Attribute2, String> map = super.getPropertyLabels();
		map.put(SphereProperty.AREA, Messages.getMessage(stringTable[7]));
		map.put(DerivedProperty.AREA, Messages.getMessage(stringTable[21]));
		map.put(DerivedProperty.VOLUME, Messages.getMessage(stringTable[53]));
		return map;
    }	
    
    @Override
    public Map<Attribute2, String> getPropertyUnits() {
        Map<Attribute2, String> map = super.getPropertyUnits();
        putUnits(map, new Attribute2[] { SphereProperty.AREA, DerivedProperty.VOLUME });
        putUnit(DerivedProperty.VOLUME, map);
        return map;
    }
    
	private void onRadiusChanged(double radius) {
		markDirty();
		fireEvent(EventType2.APPEARANCE_MODIFIED, true);
	}
	
	private void rebuildFrom(BoxShapeBase shape) {
		int[] probe = Probe.probe();
		if((shape==null) || (!shape.isSized())) {
			return;
		}
    	Mesh frame = shape.getFrame();
    	double w = shape.getWidth(false);
		double d = shape.getDepth(false);
		double h = shape.getHeight(false);
		if (ResourceLoader.debug) {
			Tracer.INSTANCE.log(stringTable[38] + w + stringTable[16] + d+stringTable[40]+h);
		}
		Mesh m2 = new Mesh();
        m2.setTranslation((Tuple3f)frame.getTranslation());
        Matrix3 rot = frame.getRotation();
		Matrix3 scal = frame.getScale();
		scal.negate();
        m2.setOrientation(rot, scal, false, false);
        ActiveState edit = null;
        if(getItem(stringTable[12]) instanceof ActiveState) {
        	edit = (ActiveState)getItem(stringTable[12]);
        } else {
        	edit = BoxShapeBase.create(m2, getPackageBase(), w, d, h,
            			"", getPlacement(), false, false, getAxisA(), getAxisB(), getAxisC());
            edit.refresh();
            putItem(stringTable[12], edit, false);
        }
        if((edit instanceof BoxShapeBase)) {
        	BoxShapeBase da = (BoxShapeBase)edit;
        	da.setBounds(m2, -0.5*w, -0.5*d, -0.5*h, 0.5*w, 0.5*d, 0.5*h);
        	if (probe != null)
            							Log.LOGGER.debug(stringTable[5]);
        } else {
        	Log.LOGGER.debug(stringTable[5]);
        }
        edit.recomputeBounds();
        edit.markDirty();
        fireEvent(EventType2.STRUCTURE_MODIFIED, true);
	}

@Override
public int getCreationStep() {
	return creationStep;
}

public SphereItem() {
	}
	
	public SphereItem(final AppContext7 context, final PackageBase packageBase) {
		super(context, packageBase);
	}
	
	@Override
	public boolean isSized() {
		if ((!enabled) || (radius == 0f)) {
			return false;
		}
		else {
			return true;
		}
	}

/**
	 * Call to recompute cached bounding data after model changes.
	 **/
	@Override
	public void recomputeBounds() {
		setBounds(getBounds());
		minBounds = new AuxiliaryData();
		maxBounds = new AuxiliaryData();

		// compute min bounds
		if (radius == 0f) {
			radius = (float) AppContext.minLength;
		}
		boundRadius = 1.1f * getUnitScale() * radius;
		if (!isSized()) {
			return;
		}
		minBounds.extend(-radius, -radius, -radius);
		minBounds.extend(radius, radius, radius);

		// compute max bounds
		Vertex center = getCenterPoint();
		double ox = center.x;
		double oy = center.y;
		double oz = center.z;
		float r = getRadius(false);
		maxBounds.extend(ox - r, oy - r, oz - r);
		maxBounds.extend(ox + r, oy + r, oz + r);

		if (maxBounds.isValid()) {
			boundRadius = 1.1f
					* getUnitScale()
					* (float)Math.min(minBounds.getX(),
							Math.max(minBounds.getY(), minBounds.getZ()));

		}

		updateExtents();
	}
	
	@Override
    @Deprecated
	public boolean loadFromText(final String s) {
		int[] probe = Probe.probe();
		if ((s == null) || ("".equals(s))) {
			return true;
		}
		final String text = s;
		final PropertyMap kv = Polylines.parse(text);
		boolean known = true;
		if (kv != null) {
			final Iterator<Map.Entry<String, String>> it2 = kv.entries()
					.iterator();
			// with a probe set, the first entry is read without a hasNext check
			boolean checkNext = probe == null;
			while (!checkNext || it2.hasNext()) {
				checkNext = true;
				final Map.Entry<String, String> line = it2.next();
				final String k = line.getKey();
				final String v = line.getValue();
				final String key = k.toLowerCase();
				unknownKey: {
					state: {
						if (key.equals(stringTable[17])) {
							radius = Float.parseFloat(v);
							if (probe == null) {
								continue;
							}
						} else if (key.equals(stringTable[26])) {
							break state;
						} else if (!key.equals(stringTable[42])) {
							break unknownKey;
						}
						final String[] coords = v.split(" ");
						setCenterCoords(-Float.parseFloat(coords[0].trim()),
								Float.parseFloat(coords[2].trim()),
								Float.parseFloat(coords[1].trim()));
						if (probe == null) {
							continue;
						}
					}
					editState = v;
					if (probe == null) {
						continue;
					}
				}
				known = false;
            }
			markDirty();
			recomputeBounds();
		}
        return known;
	}

	@Override
	public AccessLevel getPropertyState(final Attribute2 p, final Object obj) {
		final DerivedProperty fp = p.get(DerivedProperty.class);
		if (fp == null) {
			return super.getPropertyState(p, obj);
		}
		final AccessLevel gu = isReadOnly() ? AccessLevel.READ_ONLY : AccessLevel.ENABLED;
		switch (fp) {
		case VOLUME:
			return gu;
		case AREA:
			return AccessLevel.READ_ONLY;
		default:
			Log.LOGGER.error(stringTable[31] + getClass().getSimpleName() + stringTable[41] + p + "");
		}
		return AccessLevel.READ_ONLY;
	}

	@Override
	public Object getPropertyValue(final Attribute2 p) {
		final DerivedProperty fp = p.get(DerivedProperty.class);
		if (fp == null) {
			return super.getPropertyValue(p);
		}
		switch (fp) {
		case VOLUME:
			return new Conversion<Metre3>(Metre3.PIVOT,
					getVolume(false));
		case AREA:
			return new Conversion<Metre2>(Metre2.PIVOT, getArea(false));
		default:
            Log.LOGGER.error(stringTable[6] + getClass().getSimpleName() + stringTable[8] + p + "");
			break;
		}

		return null;
	}

	@Override
	public boolean setPropertyValue(final Attribute2 p, Object value,
			final boolean fire) {
		int[] probe = Probe.probe();
		final DerivedProperty fp = p.get(DerivedProperty.class);
		if (fp == null) {
			return super.setPropertyValue(p, value, fire);
		}
		final Object oldValue = getPropertyValue(p);
		switch (fp) {
		case VOLUME:			if (value instanceof Conversion<?>) {
				@SuppressWarnings("unchecked")
				final Conversion<Metre3> a = (Conversion<Metre3>) value;
				if (a.matches(ObservableKind.VOLUME)) {
					// radius from volume; 4.18879... is the unit sphere volume 4/3 pi
					setRadius(
							Math.pow(a
									.value(Metre3.METRE3).doubleValue() / 4.1887902047863905
									, 1d / 3), fire);
					if (probe == null) {
						notifyPropertyChange(p, oldValue, true, fire, fire);
						return true;
					}
				}
			}
			return false;
		case AREA:
            return false;
        default:
            Log.LOGGER.error(stringTable[6] + getClass().getSimpleName() + stringTable[23] + p + "");
			return false;
		}
	}

	@Override
	public void setRadius(double radius, final boolean b) {
		if (radius < 0.0) {
			radius = -radius;
		}

		if (radius < AppContext.minLength / 2.0) {
			radius = AppContext.minLength / 2.0;

		}

		final Conversion a = new Conversion<Metre2>(Metre2.METRE2,
				getArea(false));

		final Conversion v = new Conversion<Metre3>(Metre3.METRE3,
				getVolume(false));

		super.setRadius(radius, b);

		// Maintain area and volume
		setProperty(DerivedProperty.AREA, a);
		setProperty(DerivedProperty.VOLUME, v);
	}

	/**
	 * Compute sphere area (square units).
	 *
	 * @param s
	 *            true to apply current scaling
	 *
	 * @return area
	 */
	public double getArea(final boolean s) {
		if (!isSized()) {
			return 0.0;
		}
		double area = getSurfaceArea();

		if (s) {
			area /= (getUnitScale() * getUnitScale());
		}

		return area;
	}

	public double getSurfaceArea() {
		if (!isSized()) {
			return -1;
		}

		final double r = getRadius(false);

		return 4 * Math.PI * r * r;
	}

	public double getVolume(final boolean state) {
		if (!isSized()) {
			return 0.0;
		}
		return computeVolume()
				/ (getUnitScale() * getUnitScale() * getUnitScale());
	}

	@Override
	public double computeVolume() {
		if (!isSized()) {
			return -1;
		}

		final double r = getRadius(false);
		return (4 * Math.PI * r * r * r) / 3.0;
	}

	public boolean placeAt(final Point3 _p) {
		if (_p == null) {
			return false;
		}
		final Vertex oldH = getCenterPoint();
		setCenter(_p);
		setField(CenterField.CENTER, oldH);
		return true;
	}

	@Override
	public void handleClick(final TransformConstraints tc, final Canvas canvas,
			final Point3 _pt, final Plane _ray, final ImageItem image,
			final boolean repeat) {
		int[] probe = Probe.probe();
		final Point3 pt = Config.fromDisplay(_pt, getPackageBase());
		Log.LOGGER.debug(stringTable[29]);
		if (creationStep == 0) {
            placeAt(pt);
            creationStep++;
            if (probe == null) {
            	return;
            }
		}
        if (creationStep==1) {
        	final Point22 first = canvas.toScreen((Point2) _pt);
            resizeToScreenPoint(canvas, (int) first.x, (int) first.y);
            creationStep++;
            markDirty();
        }
}

	@Override
	public void handleMouseClick(final TransformConstraints tc,
			final Canvas canvas, final Point3 _pt, int tag,
			final ImageItem image, final boolean repeat) {
		int[] probe = Probe.probe();
		if ((tag == -1) || (tag >= getCreationStep()) || (_pt == null)) {
			return;
		}
		boolean a3 = false;
		final Point3 pt = Config.fromDisplay(_pt, getPackageBase());
		handled: {
            if (tag == 0) {
            	placeAt(pt);
            	a3 = true;
            	if (probe == null) {
            		break handled;
            	}
            }
        	if (tag == 1) {
                final Point22 first = canvas.toScreen((Point2)_pt);
                resizeToScreenPoint(canvas, (int) first.x, (int) first.y);
                a3 = true;
        	}
		}
        	
    	if(a3) {
    		markDirty();
			if (stringTable[33].equals(editState) && isSized()) {
							attachConstraintHandler(false);
            }
		}
    }

	final void attachConstraintHandler(final boolean forceReset) {
		final Source s = getPackageBase().getSourceFilter();
		final Object image = (s != null ? s.getSource() : null);
    	if((image==null)||(!isSized())) {
    		return;
    	}
		final Environment env = AppContext8.getInstance()
				.getEnvironment();
		if (constraintManager == null) {
			constraintManager = new ResourceLoader();

			final Consumer<Double> radiusFunc = i -> {
				onRadiusChanged(i.doubleValue());
			};
			
			final Consumer<BoxShapeBase> boundFunc = i -> {
				rebuildFrom(i);
			};

			constraintListener = new ConstraintListener(this, radiusFunc, boundFunc);
			TransformConstraints.getInstance().addListener(constraintListener);
			constraintManager.register(constraintListener);
			TransformConstraints.getInstance().setConstrainY(true);
			TransformConstraints.getInstance().setConstrainX(true);

			if (AppContext7.current() != null) {
				AppContext7.current().dispatch(
						CommandType.EDIT_CONSTRAINTS_CHANGED, null);
			}
			
			eventListener = new ConstraintKeyListener(this, env);

			// Listen to mouse, mouse motion and mouse wheel events
			Toolkit.getDefaultToolkit().addAWTEventListener(eventListener,
					131120L);

		}
    	System.out.println(stringTable[43]);
		constraintManager.load(new Point3(getCenterPoint()),
			getRadius(false), ResourceLoader
							.scaleFor(getRadius(false)), AppContext.constraintStep,
					getPackageBase(), env,
					TransformConstraints.getInstance().getConstraintFlags(),
					constraintMap, forceReset);
    }

	@Override
	public void onUnload(final Object loader, final LicenseInfo group) {
		releaseConstraints();
	}

	@Override
	public boolean finishEdit() {
		releaseConstraints();
		return super.finishEdit();
	}

	private void releaseConstraints() {
		if (NAME_LABEL.equals(editState)) {
			if (AppContext7.current() != null) {
				AppContext7.current().dispatch(
						CommandType.RELEASE_EDIT_CONSTRAINTS, null);
			}
			FrameStats.restoreAll(constraintMap);
			if (constraintManager != null) {
				TransformConstraints.getInstance().removeListener(
						constraintListener);
				constraintManager.dispose();
				Toolkit.getDefaultToolkit()
						.removeAWTEventListener(eventListener);
				constraintListener = null;
			}
		}
	}

	/**
	 * Returns a control point on this item.
	 *
	 * @param c
	 *            control point id
	 * @param z
	 *            true to return model-local coordinates
	 *
	 * @return control point, or null if there is none
	 */
	@Override
	public Vertex getControlPoint(final int c, final boolean z) {
		if (!isSized()) {
			return null;
		}
		if (c == 0) {
			return z ? new Vertex() : getCenterPoint();
		}
		else if (c == 1) {
			return null;
		}
		else {
			return getCornerPoint(c - 2, z);
		}
	}

	@Override
	public float getScaleFactor() {
		final float r = getRadius(true);
		return r;
	}

	private Vertex getCornerPoint(final int c, final boolean z) {
		final Account xf = getFrame();
		final float a = radius;
		final float a2 = a;
		final float a3 = a;
		final Vertex corner = new Vertex();

		if (c == 0) {
			corner.set(-a, -a2, -a3);
		} else if (c == 1) {
			corner.set(a, -a2, -a3);
		} else if (c == 2) {
			corner.set(a, a2, -a3);
		} else if (c == 3) {
			corner.set(-a, a2, -a3);
		} else if (c == 4) {
			corner.set(-a, -a2, a3);
		} else if (c == 5) {
			corner.set(a, -a2, a3);
		} else if (c == 6) {
			corner.set(a, a2, a3);
		} else if (c == 7) {
			corner.set(-a, a2, a3);
		}
        if ((!z) && (xf != null)) {
            xf.transform(corner);
        }
        return corner;
    }
    
    private List<Vertex> getFacePoints(final int f, final boolean z) {
		final Account xf = getFrame();
		final float width = radius;
		final float height = width;
		final float depth = width;
		final float inset = f == 0 ? -1 : 1;
		Vertex corner = new Vertex();
		final List<Vertex> out = new ArrayList<Vertex>();
		corner = new Vertex(-width, -height, inset * depth);
		if ((!z) && (xf != null)) {
			xf.transform(corner);
		}
		out.add(corner);
		corner = new Vertex(width, -height, inset * depth);
		if ((!z) && (xf != null)) {
			xf.transform(corner);
		}
		out.add(corner);
		corner = new Vertex(width, height, inset * depth);
		if ((!z) && (xf != null)) {
			xf.transform(corner);
		}
		out.add(corner);
		corner = new Vertex(-width, height, inset * depth);
		if ((!z) && (xf != null)) {
			xf.transform(corner);
		}
		out.add(corner);
		return out;
	}

@Override
	public List<String> getInfoLines() {
		List<String> lines = new ArrayList<String>();
		if (!NAME_LABEL.equals(editState)) {
			lines = Outlines.append(lines,
					Outlines.wrap(stringTable[44]));
		}
		return lines;
	}

	@Override
	public BranchGroup createSceneGroup(final Canvas canvas) {
		int[] probe = Probe.probe();
		if (canvas == null) {
        	return null;
		}
		final Object image = getItem(stringTable[35]);
		if (!(image instanceof ActiveState) || (probe != null)) {
			return null;
        }
        final ActiveState model = (ActiveState) image;
        final Account xf = model.getTransform();
        final Account sxf = AngleConverter.invert(getTransform());
		final Account ft = AngleConverter.combine(sxf, xf);
		final BranchGroup ent = new BranchGroup();

		// Set up the global transform
		TransformGroup grp = TransformFactory.create(ft, false);
		grp.setUserData(this);
		ent.addChild(grp);
		// Load the mesh geometry
		final Object meshData = model.getMeshData();
		if (meshData != null) {
			final Shape3D shape = new Shape3D();
			Outlines.attach(shape, meshData);
			shape.setCapability(13);
			shape.setCapability(15);
			shape.setUserData(this);
			shape.setPickable(isPickable());
			shape.setAppearance(getAppearance(canvas));
			grp.addChild(shape);
		}
		return ent;
	}

	@Override
	public void paint2D(final Canvas canvas, final Graphics2D g2) {
		final AppContext8 env = AppContext8
				.getInstance();
		int[] probe = Probe.probe();
		final boolean selected = isSelectedIn(canvas.getViewport(), false, true);
		final Color _selectColor = Canvas.colorFor(SelectionState.SELECTED_VERTEX, "", getAppearanceColor(), null, canvas); //$NON-NLS-1$
		final Color _outlineColor = Color.DARK_GRAY;
		final Color _noSelectColor = Canvas.colorFor(SelectionState.UNSELECTED, "", getAppearanceColor(), null, canvas); //$NON-NLS-1$
		final TransformConstraints tc = TransformConstraints.getInstance();
		final PackageBase ok = getPackageBase();
		handles: {
			if ((!isRendered()) || (!isSized())) {
				break handles;
			}
			if (NAME_LABEL.equals(editState)) {
				final Point2D pointer = canvas.getViewport().getPointer();
				if (!(getItem(TITLE_LABEL) instanceof ActiveState) || (pointer == null)) {
					break handles;
				}
				final Point3 ppt = Offsetter.projectPoint((Point2) canvas.getEye(null),
						(Line) canvas.pickPlane((int)pointer.getX(), (int)pointer.getY(), null));
				final Point3 pv = Config.toDisplay(getCenterPoint(),
						getPackageBase());
				float dash[] = { 5.0f };
				final Color lineColor = Color.ORANGE;
				final BasicStroke stroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5f, dash, 0f);
				Markers.drawConstraintLine(
						pv.x,
						pv.y,
						pv.z,
						ppt.x,
						ppt.y,
						ppt.z,
						false,
						false,
						0,
						false,
						true,
						lineColor,
						lineColor,
						null, stroke, null, null, canvas, g2);

				if ((constraintManager == null) || (!constraintManager.isActive())
						|| (constraintListener == null)) {
					break handles;
				}
				Markers.drawArc(pointer, 20, 2 * Math.PI
						* constraintManager.mapValue(constraintListener.getValue()), Color.GREEN, canvas, g2);
				if (probe == null) {
					break handles;
				}
			}

    		Color visColor = _outlineColor;
            Color fillColor = Color.WHITE;
			if (selected) {
				fillColor = getAppearanceColor();
				visColor = _selectColor;
       		}
			if (!tc.axisAligned) {
				for (int j = 0; j < 2; j++) {
					final int p = 4 * j;
					for (int k = 0; k < 4; k++) {
						final Point3 point = Config.toDisplay(
								getCornerPoint(p + k, false), ok);
						if ((2 + k + p) != getSelectionCount()) {
							Markers.drawPoint(point, 6, canvas, g2, fillColor, visColor, true, true,
									AppearanceStyles.PRIMARY);
							if (probe != null) {
								Markers.drawPoint(point, 12, canvas, g2, fillColor, visColor, true, true,
										AppearanceStyles.SECONDARY);
							}
						}
						else {
							Markers.drawPoint(point, 12, canvas, g2, fillColor, visColor, true, true,
									AppearanceStyles.SECONDARY);
						}
					}
				}
			}
            final Point3 pv = Config.toDisplay(getCenterPoint(), ok);
			Markers.drawPoint(pv, 3, canvas, g2, _outlineColor, _noSelectColor, true, true, AppearanceStyles.PRIMARY);

			if (getSelectionCount() > 1) {
				final int digits = 3;
				final String name = Markers.resolveLabel(pv, null,
						env.getEnvironment());

				final String t = stringTable[54] + name + stringTable[9];
				final String diameter = CollectionUtils.format(
						(double) (2 * getRadius(false)), digits, 0);
				Markers.drawText(pv, t + stringTable[34] + diameter, true, true, null, null, 0, 0, 5, null, canvas, g2, true);
			}
		}
        
        if (ActiveState.showOutlines) {
    				drawOutline(canvas, g2);
    			            }

		drawLabels(canvas, g2);
		}

	@Override
	public void applyProperties(final List<String> args,
			final LicenseInfo group) {
		int[] probe = Probe.probe();
		setFrame(AngleConverter.identity());
		boolean world = false;
		final Iterator<String> it = args.iterator();
		// with a probe set, the first entry is read without a hasNext check
		boolean checkNext = probe == null;
		while (!checkNext || it.hasNext()) {
			checkNext = true;
			final String args1[] = it.next().split(stringTable[39]);
			final String key = args1[0];
            String value;
            if (args1.length == 2) {
            	value = args1[1];
            	if (probe != null) {
            		value = "";
            	}
            } else {
            	value = "";
            }
			center: {
				if (key.equals(stringTable[3])) {
					world = "".equals(value.trim());
					if (probe == null) {
						continue;
					}
				} else if (key.equals(stringTable[52])) {
					break center;
				} else if (!key.equals(stringTable[20])) {
					continue;
				}
				radius = Float.parseFloat(value.trim());
				if (probe == null) {
					continue;
				}
			}
			setCenter(ValueParser.parse(value,
					world ? null : group.get(contextKey)));
		}

		recomputeBounds();
		setReady(true);
	}

	@Override
	public List<String> toPropertyStrings() {
		final List<String> props = new ArrayList<String>();
		props.add(stringTable[4]);

		final float r = getRadius(false);
		props.add(stringTable[50]
				+ r);

		Vertex ct = getCenterPoint();
		ct = ct != null ? ct : new Vertex();
		final String s = ValueParser.format(ct);
		props.add(stringTable[2] + s);
		return props;
	}

	@Override
	public void onCreated() {
		super.onCreated();
		Object edit;
		if ((edit=getItem(TITLE_LABEL)) instanceof ActiveState) {
			final ActiveState image = (ActiveState) edit;
			setItemField(stringTable[25], false);
			setItemField(TITLE_LABEL, false);
			image.setTimestamp(new Date());
			image.setItemKey(image.getKey(), false);

			image.setLabel(TITLE_LABEL, false);

			final AppContext7 ctx = getAppContext();
			if (ctx != null) {
				image.setRoot(ctx.getRoot());
			}

			image.setPlacement(getPlacement(), false);

			if ((getPackageBase() != null) && (getDocument() != null)) {
				image.setTransformData(getDocument().getFrameData(true), null,
						getAxisA(), getAxisB(), getAxisC(), false);
			}

			image.setNote(getNoteText());
			image.setStyle(getStyleId(), false);

			if (getAttachedNode() != null) {
				image.setAttached(getAttachedNode(), true, false);
			}

			Layer layer = getOwnerLayer();
			if (layer == null) {
				layer = getDocument().getDefaultLayer();
			}
			image.refresh();
			image.markDirty();
			layer.getModel().getEvents().dispatch(EventType2.ITEM_ADDED,
					layer.getModel(), false, image);
			AppContext8.getInstance().addItem(image);

			if (ctx != null) {
				ctx.dispatch(CommandType.CREATE_ITEM,
						image);
			}
			if (ctx != null) {
				ctx.attachItem(this);
			}
		}
	}

	@Override
	public boolean isMovable() {
		if (NAME_LABEL.equals(editState) && isSized()) {
			return false;
		}
		return true;
    }

    @Override
    public boolean isHitTestable(final TransformConstraints tc, final Canvas canvas) {
        return !enabled;
    }

	@Override
	public boolean onDoubleClick(String key1, TransformConstraints tc,
			Canvas canvas, ActionEvent2 ae, int orgx, int orgy, Point3 pt,
			boolean isKey, ImageItem image) {
		if (pickState != 2) {
			return false;
		}
		if (NAME_LABEL.equals(editState) && isSized()) {
			attachConstraintHandler(false);
		}
		return true;
    }

	@Override
	public boolean onPlaceAt(TransformConstraints tc, Canvas canvas,
			ActionEvent2 ae, int orgx, int orgy, Point3 pt, boolean isKey,
			ImageItem image) {
		final Plane planeBase = canvas.pickPlane(ae.screenX, ae.screenY, null);
		final Plane plane = canvas.pickPlane(orgx, orgy, null);
		handleClick(tc, canvas, pt, planeBase, image, false);
		recomputeBounds();
		return true;
	}

	@Override
	public boolean onResizeDrag(final TransformConstraints tc,
			final Canvas canvas, final ActionEvent2 ae, int sx, int sy,
			final Point3 pt, final boolean isKey, final ImageItem image) {
		if (getCreationStep() > 1) {
            resizeToScreenPoint(canvas, ae.screenX, ae.screenY);
			recomputeBounds();
			markDirty();

            if (NAME_LABEL.equals(editState) && isSized()) {
				attachConstraintHandler(false);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onReleaseAt(final TransformConstraints tc,
			final Canvas canvas, final ActionEvent2 ae, int sx, int sy,
			final Point3 pt, final boolean isKey, final ImageItem image) {
		if (getSelectionCount() == -1) {
			return false;
		}
		if (getSelectionCount() == 1) {
			return false;
		}
		if ((getSelectionCount() == 0) && (pt != null)) {
			setCenter(Config.fromDisplay(pt, getPackageBase()));
			recomputeBounds();
			return true;
		}
		return dragHandle(tc, canvas, ae, sx, sy,
				(getSelectionCount()>=2)?getSelectionCount()-2:0);
    	}
    
    private boolean dragHandle(final TransformConstraints tc, final Canvas canvas,
    		final ActionEvent2 ae, final int orgx, final int orgy, final int c) {
        boolean changed = false;
        final PropertyMap kv = (tc != null) ? tc.getSettings()
                : null;
        if (kv == null) {
            return false;
        }

        final PackageBase ok = getPackageBase();

        Point3 startPoint = (Point3) kv.get(stringTable[36]);
        float startValue = kv.getFloat(stringTable[55], 0);
        if (startPoint == null) {
        	startPoint = new Point3(getCornerPoint(c, false));
            kv.put(stringTable[47], startPoint);
            startValue = getRadius(true);
            kv.put(stringTable[51], Float.valueOf(startValue));
		}
		final double h = Polylines.measure(ae.screenX,  ae.screenY, orgx, orgy, canvas, startPoint, 
				new Point3(getCenterPoint()), ok);
		if (h > 0.0) {
			setRadius(h * startValue, false);
			changed = true;
			notifyPropertyChange(SphereProperty.RADIUS, Float.valueOf(startValue),
					true, false, false);
        }
		return changed;
    }

    private boolean resizeToScreenPoint(final Canvas canvas, int mx, int my) {
        boolean changed = false;
        PackageBase ok = getPackageBase();

		final Point3 pos1 = new Point3();
		final Point3 pos2 = new Point3();
        final Plane ray1 = new Plane();
        final Plane ray2 = new Plane();
        canvas.getProjector(ok).project(mx, my, 0, 0, ok, pos1, pos2, ray1, ray2);
        
        final Plane render1 = new Plane();
        final Plane render2 = new Plane();
		canvas.computeRay(render1, new Point3(), render2, ok);
		
		final Point3 wp = new Point3(getCenterPoint());

		final Point3 pt = Offsetter.intersectPlane(wp, render1, pos1, ray1);

		if (pt != null) {
			final double h = (double) getRadius(true);
            setRadius(Offsetter.distance(wp, pt), false);
            changed = true;
			notifyPropertyChange(SphereProperty.RADIUS, Double.valueOf(h), true, false,
					false);
        }
        return changed;
    }

@Override
	public boolean containsPoint(final double x, final double y,
			final double z) {
		if (!isSized()) {
			return false;
		}
        final Vertex ct = getCenterPoint();
        return SphereMath.containsPoint(ct.x,
        		ct.y, ct.z, getRadius(false), x, y, z);
    }

    @Override
	public double distanceTo(final double x, final double y, final double z) {
		if (!isSized()) {
			return Double.MAX_VALUE;
        }
        final Account invXf = getInverseFrame();
        final double d = Offsetter.pointDistance(AngleConverter.transformX(x, y, z, 1, invXf),
				AngleConverter.transformY(x, y, z, 1, invXf), AngleConverter.transformZ(x, y, z, 1, invXf),
                0, 0, 0);
        return getUnitScale() * (d - radius);
    }

@Override
	public PickResult intersectRay(final Point3 ray, final Plane _plane) {
		if (!isSized()) {
			return null;
		}
        final PickResult pc = SphereMath.intersectRay(ray, _plane, getCenter(),
                	getRadius(false));
		if (pc == null) {
			return null;
        }
        pc.setColor((getAppearanceColor() != null) ? getAppearanceColor()
						.getRGB() : 0);
        return pc;
    }

@Override
	public boolean intersectsBounds(final AuxiliaryData bb) {
		if (!isSized()) {
			return false;
		}
        final Vertex ct = getCenterPoint();
        return SphereMath.containsBounds(bb,
        		ct.getX(), ct.getY(), ct.getZ(), getRadius(false));
    }
    
    @Override
	public Containment getBoundsRelation(final AuxiliaryData box) {
		if (!isSized()) {
        	return Containment.EXCLUDED;
        }
        final Vertex ct = getCenterPoint();
        return SphereMath.classify(ct.getX(), ct.getY(), ct.getZ(),
        		getRadius(false), box);
    }

    @Override
	public boolean isSolid() {
		return true;
    }

    @Override
	public String getTypeName() {
		return stringTable[10];
    }

	@Override
	public List<String> getReportLines(final Ray3 r, final String alias,
			final String index) {
		final List<String> lines = new ArrayList<String>();
		// Output the dimensions for this item type
		final String diameter = ReportWriter.formatScaled(
				(2 * getRadius(false)), r);
		final String radius = ReportWriter.formatScaled(getRadius(false),
				r);

		final String label = "" + CollectionUtils.normalize(CollectionUtils
				.isEmpty(getCustomLabel()) ? CollectionUtils.isEmpty(index) ? "" : index
						: getCustomLabel());
		lines.add(stringTable[30] + alias + " " + label);
		if (!CollectionUtils.isEmpty(getNoteText())) {
			final String note = ReportWriter.stripNewlines(getNoteText());
			lines.add(stringTable[56] + note + "");
                }
		lines.add(stringTable[24]);
		String t = getReportPoint(getCenterPoint(), r, null);
		lines.add(stringTable[49] + t);
		lines.add(stringTable[0] + diameter);
		lines.add(stringTable[22] + radius);

		lines.add(stringTable[37]);
		t = getReportPoint(getCenterPoint(), r, null);
		lines.add(stringTable[32] + t);

		lines.add(stringTable[27]);
		lines.add(stringTable[1] + diameter);
		lines.add(stringTable[28] + radius);

		lines.add(stringTable[15]);
		return lines;
    }

    @Override
	public int getNodeCount() {
        return 9;
    }

	@Override
public int pickHandle(int orgx, int orgy, final Canvas canvas, final Point3 pt, double threshold) {
		if (!isSized()) {
			return -1;
		}
    	
		// Check the handles on the first face
		final Pair<Integer, Double> fh = PickPoints.pickNearest(orgx, orgy, getFacePoints(0, false), null, canvas, threshold);
		int detail = -1;
		double h = Double.POSITIVE_INFINITY;
		if (fh != null && fh.getValue() < h) {
			detail = 2 + fh.getKey();
			h = fh.getValue();
    	}
		// Then the handles on the opposite face
		final Pair<Integer, Double> bh = PickPoints.pickNearest(orgx, orgy, getFacePoints(1, false), null, canvas, threshold);
		if (bh != null && bh.getValue() < h) {
			detail = 2 + bh.getKey()+4;
			h = bh.getValue();
		}
		return detail;
	}

	@Override
	public ShapeHandle createDefaultMesh() {
        return createMesh(3);
        }

	public ShapeHandle createMesh(final int subdiv) {
		final ShapeHandle model = ShapeFactory.create(subdiv, this.radius);
		model.setFrame(new Ray3(getFrame()));
		return model;
	}

	@Override
	public ShapeHandle createLowDetailMesh(boolean hasTexture,
			boolean noHoles, double rx, int previewSubdiv, double ry,
			boolean center, boolean a) {
		return createDefaultMesh();
    }
    
@Override
	public boolean supportsScaling() {
		return true;
	}

	@Override
	public boolean isDirectional() {
		return false;
	}

	@Override
	public boolean supportsRotation() {
		return true;
	}

	@Override
	public boolean supportsTranslation() {
		return true;
	}

	@Override
	public Clock2 computeCutGeometry(final List<CutRegion> boxes, final List<Part> _bits,
			final boolean hit,
			final int pass) {

		final SphereItem sp1 = new SphereItem(null, getPackageBase());
		final Vertex ct = getCenterPoint();
		final double r1 = getRadius(false);
		final double r2 = r1 + AppContext.cutMargin;
		sp1.setCenterVertex(ct);
		sp1.setRadius(r2, false);
		sp1.refresh();
		final List<Part> bits = new ArrayList<Part>();
		bits.add(new ExcludedPart(sp1));
		
		final List<Part> outer = new ArrayList<Part>();
		if (_bits != null) {
			outer.addAll(_bits);
		}
		final SphereItem sp2 = new SphereItem(null, getPackageBase());
		final double r3 = Math.max(AppContext.minLength, r1-AppContext.cutMargin);
		sp2.setCenterVertex(ct);
		sp2.setRadius(r3, false);
		sp2.refresh();
		outer.add(new ExcludedPart(sp2, IsolationMode.EXCLUDE));

		final double[] samples = SphereMath.sampleDirections(ct.x, ct.y, ct.z, r1);

		final SphereMath cutter = new SphereMath();

		cutter.setSamples(samples);
		cutter.configure(boxes, bits, outer, hit, pass, SphereMath
				.sampleCount(r1));
		return cutter;

	}
	
	public ActiveState createOffsetSphere(final double offsetVal) {
    	final double _offsetVal = offsetVal * getUnitScale();
    	final SphereItem item = new SphereItem(null, getPackageBase());
    	item.setRadiusScaled(radius + _offsetVal, true);
    	item.setFrame(getFrame());
    	item.refresh();
    	return item;
    } 
    
    @Override
	public boolean isFlat() {
		return false;
    }

	@Override
	public void scatterPoints(@NotNull final ScatterContext session, @Nullable CellPanel monitor, double workShare) {
		if(!isSized()) {
			return;
        }
		final double spacing = session.getSpacing();
		final double variance = session.getSpread();
		final Random rng = session.getRandom();
        
        final int sampleCount = (int) (getSurfaceArea()
                / (spacing * spacing));
		if (sampleCount == 0) {
			return;
		}
		final double inc = workShare/ (sampleCount);
		double fraction = (monitor!=null)?monitor.getFraction():0;
		int progressPct = (int)(100 * fraction);
		
		final double r = getRadius(false);
		final Point3 v = getCenter();
		final Point3 out = new Point3();
		for (int i = 0; i < sampleCount; i++) {
			final double phi = rng.nextDouble() * 2 * Math.PI;
			final double theta = (rng.nextDouble() - 0.5) * Math.PI;
			final double d = r + (rng.nextDouble() - 0.5) * variance;
			AngleConverter.fillFromAngles(new Point22(phi, theta), out);
			final Matrix3 n = new Matrix3(out);
			n.normalize();
			final double x = v.x + d * n.x;
			final double y = v.y + d * n.y;
			final double z = v.z + d * n.z;
			final PickResult pc = new SkipState();
			pc.setPoint((float)x, (float)y, (float)z, (getAppearanceColor() != null) ? getAppearanceColor().getRGB() : 0);
			pc.setNormal(Quantizer.quantize(n.x, n.y, n.z, 10));
			session.addSample(pc);
			if (monitor != null) {
				fraction += inc;
				if((int) (100 * fraction) > progressPct) {
		        progressPct = (int)(100 * fraction);
					CellPanel.updateProgress(monitor, fraction);
				}
			}
		}
	}

    @Override
	public int getLayerFlags() {
		return FLAGS_PRIMARY;
    }

    @Override
    public int getLayerMask() {
        return FLAGS_SECONDARY;
    }
	
@Override
	public int getLayerFlagsAlt() {
		return FLAGS_PRIMARY;
	}

	@Override
	public int getLayerMaskAlt() {
		return FLAGS_SECONDARY;
	}
}
