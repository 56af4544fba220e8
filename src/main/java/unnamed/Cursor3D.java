/*
 * Keeps the look and position of a 3D cursor placed relative to a target view, and builds its Java
 * 3D scene node. The constructor sets defaults and then lets the host's preferences override them,
 * using keys from the labels table. The moving methods need a target set through setTarget first.
 * Each one rewrites the shared position object in place and, after a move, dispatches
 * PROPAGATE_CURSOR3D_CHANGE to the host. buildNodeWithColor reads the current material,
 * transparency, radius and line width fields, so settings must be loaded before nodes are built.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.utils.geometry.Sphere;

public class Cursor3D {
	private geometry.Color3f  materialColor;
	private geometry.Color3f  lineColor;
	private double   shininess;
	private double   transparency;
	private double   radius;
	private double   lineWidth;
	/**
	 * Mutated in place by every move, so a reference returned by getPosition follows the cursor.
	 */
	private geometry.Point3  position;
	private AppContext7 host;
	private BaseView view; // base view associated with Cursor3D
	protected ArrayList<Canvas> listeners;

	/**
	 * Keys for the preference lookups in loadSettings and texts for the debug log in
	 * moveOntoPlane, filled once by the static block below.
	 */
	private static final String[] labels;

	static {
		// Builds the table from two encoded parts. In each part, a character gives the length of
		// the next chunk, and every chunk becomes one interned label. If the first part is empty,
		// the table is filled directly without any decoding.
		final String[] decoded = new String[15];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '1';
		int pos = -1;
		int key = 77;
		boolean lastPart = false;
		if (encoded.isEmpty()) {
			java.util.Arrays.fill(decoded, "");
		} else
		while (true) {
			pos++;
			final char[] chars = encoded.substring(pos, pos + chunkLength)
					.toCharArray();
			int index = 0;
			// each character is xored with the part's key and a mask that
			// repeats every 7 characters
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 28;
					break;
				case 1:
					mask = 54;
					break;
				case 2:
					mask = 9;
					break;
				case 3:
					mask = 53;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 114;
					break;
				default:
					mask = 29;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			// The character after a chunk holds the next chunk's length. Once a part is used up,
			// the loop either stops or switches to the second part.
			if (pos < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// second part of the table, decoded with another key
			lastPart = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0010';
			pos = -1;
			key = 49;
		}
		labels = decoded;
	}

	public void setLineColor(final Color c) {
		if (c != null) {
			lineColor.set(c.getRed(), c.getGreen(), c.getBlue());
		}
	}

	public geometry.Point3 getPosition() {
		return position;
	}

	/**
	 * Straight-line distance from the cursor to the target's position; a target must be set, since
	 * view is dereferenced without a check.
	 */
	public double getDistance() {
		return Offsetter
				.distance(position,
						view.getPlacement().getPosition(null));
	}

	public BaseView getTarget() {
		return view;
	}

	public Cursor3D(final AppContext7 _context) {
		final boolean active = Flags.isActive();
		materialColor = new geometry.Color3f(1.0f, 0.9529412f, 0.60784316f);
		lineColor = new geometry.Color3f(0.0f, 1.0f, 0.0f);
		shininess = 64;
		transparency = 0.6000000238418579;
		radius = 0.019999999552965164;
		lineWidth = 2;
		position = new geometry.Point3(0.0D, 0.0D, -1.0D);
		view = null;
		listeners = new ArrayList<Canvas>();

		host = _context;
		// Preferences are read after the defaults above, so every numeric setting missing from
		// them keeps its default.
		loadSettings(host.getPreferences());
		if (Marker.getMarkers() == null) {
			Flags.update(!active);
		}
	}

	private void loadSettings(final PropertyMap preferences) {
		// Colors are taken from the preferences with no fallback, while each number falls back to
		// the value the constructor just set.
		materialColor = preferences.get(labels[3], geometry.Color3f.class);
		lineColor = preferences.get(labels[1], geometry.Color3f.class);

		shininess = preferences.getDouble(labels[9], shininess);

		transparency = preferences.getDouble(labels[2], transparency);

		radius = preferences.getDouble(labels[14], radius);
		lineWidth = preferences.getDouble(labels[8], lineWidth);
	}

	/**
	 * Ignores null, the current view and any view without a placement, so a newly set target has a
	 * placement at that moment.
	 */
	public void setTarget(final BaseView v) {
		if (view != v && v != null && v.getPlacement() != null) {
			view = v;
		}
	}

	public void setPosition(final geometry.Point3 inPos, final Config d) {
		// A null point is ignored and sends no change event.
		if (inPos == null) {
			return;
		}

		setPositionXyz(inPos.x, inPos.y, inPos.z, d);
	}

	public void setPositionXyz(final double x, final double y, final double z,
			final Config d) {
		// The point is converted through Config.transformPoint with d before it is stored.
		final geometry.Point3 p = Config.transformPoint(x, y, z, d);

		position.set(p);
		host.dispatch(Command.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	public void moveOntoPlane(final geometry.Plane rawPlaneN, final Config coordSys) {
		final boolean checked = Flags.isChecked();
		// Without a target or a target placement there is nothing to intersect, so the cursor
		// stays put.
		if (view == null) {
			return;
		}

		if (view.getPlacement() == null) {
			return;
		}

		geometry.Plane planeN = null;

		try {
			planeN = new geometry.Plane(rawPlaneN);
			planeN = Config.transformVector(planeN, coordSys);
			planeN.normalize();

			final geometry.Point3 targetPosition = view.getPlacement().getPosition(null);
			// The cursor keeps its current height. Offsetter.intersectPlane gets the horizontal
			// plane through y = position.y, given by point (0, y, 0) and normal (0, 1, 0),
			// together with the target position and the transformed, normalized planeN.
			final geometry.Plane plane_point = new geometry.Plane(0.0, position.y, 0.0);

			final geometry.Plane norm_vec3 = new geometry.Plane(0.0, 1.0, 0.0);

			final geometry.Point3 pos = Offsetter.intersectPlane(plane_point, norm_vec3,
					targetPosition, planeN);

			// No intersection leaves the cursor unchanged and sends no event.
			if (pos != null) {
				position.set(pos);
				host.dispatch(Command.PROPAGATE_CURSOR3D_CHANGE, null);
			}
		} catch (final Exception e) {
			// Any failure is logged at debug level with the input plane, transformed plane, cursor
			// position and target state; the exception message, if any, is logged at error level.
			Log.logger.debug(Log.stackTrace(e));
			Log.logger.debug(labels[0]); //$NON-NLS-1$
			Log.logger.debug(labels[7] + rawPlaneN); //$NON-NLS-1$
			Log.logger.debug(
					(planeN == null) ? labels[12] : (labels[11] + planeN));
			Log.logger.debug((position == null) ? labels[13]
					: (labels[4] + position));
			boolean reported = false;
			if (view.getPlacement() == null) {
				Log.logger.debug(labels[10]); //$NON-NLS-1$
				reported = checked;
			}
			if (!reported && view.getPlacement().getPosition(null) == null) {
				Log.logger.debug(labels[6]); //$NON-NLS-1$
				reported = checked;
			}
			if (!reported) {
				Log.logger.debug(labels[5] //$NON-NLS-1$
						+ view.getPlacement().getPosition(null));
			}

			if (e.getMessage() != null) {
				Log.logger.error(e.getMessage());
			}
		}
	}

	public void pushFromTarget(final double z) {
		if (view == null) {
			return;
		}

		final geometry.Point3 targetPosition = view.getPlacement().getPosition(null);
		// The cursor moves along the line from the target by z, giving new distance = old distance
		// + z. Example: target at the origin, cursor at (0, 0, -1) and z = 0.5 give distance 1.5
		// and position (0, 0, -1.5). A negative z pulls the cursor toward the target.
		final double _newDistance = Offsetter
				.distance(position,
						targetPosition)
				+ z;

		final geometry.Plane _direction = new geometry.Plane(
				position.x - targetPosition.x, position.y - targetPosition.y,
				position.z - targetPosition.z);
		_direction.normalize();

		position.set(targetPosition.x + _newDistance * _direction.x,
				targetPosition.y + _newDistance * _direction.y,
				targetPosition.z + _newDistance * _direction.z);
		host.dispatch(Command.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	public void setDistanceFromTarget(final double z) {
		if (view == null) {
			return;
		}

		final geometry.Point3 targetPosition = view.getPlacement().getPosition(null);
		// Keeps the direction from target to cursor but sets the distance to exactly z. With the
		// target at the origin and the cursor at (0, 0, -1), z = 3 gives (0, 0, -3).
		final geometry.Plane _direction = new geometry.Plane(
				position.x - targetPosition.x, position.y - targetPosition.y,
				position.z - targetPosition.z);
		_direction.normalize();

		position.set(targetPosition.x + z * _direction.x,
				targetPosition.y + z * _direction.y,
				targetPosition.z + z * _direction.z);
		host.dispatch(Command.PROPAGATE_CURSOR3D_CHANGE, null);
	}

	public void update(final geometry.Point3 curPosIn,
			final Config curPosCoordinates, final geometry.Plane planeN,
			final Config curPlaneCoords, final boolean isOnPlane,
			final boolean hasChanged) {
		final boolean active = Flags.isActive();
		// A changed on-plane position is applied first. Whether moveOntoPlane then also runs
		// depends on Flags.isActive(); in every other case only moveOntoPlane runs.
		if (isOnPlane && hasChanged) {
			setPosition(curPosIn, curPosCoordinates);

			if (!active) {
				return;
			}
		}

		moveOntoPlane(planeN, curPlaneCoords);
	}

	public BranchGroup buildNode(final Color _color, final geometry.Point3 position, 
								final geometry.Point3 coneHeightVec) {
		// The given color is used only for the line; the sphere always takes materialColor.
		final geometry.Color3f color3f = new geometry.Color3f(_color);
		
		return buildNodeWithColor(color3f, position, coneHeightVec);
	}

	public BranchGroup buildNodeWithColor(final geometry.Color3f _color, final geometry.Point3 position, 
											final geometry.Point3 coneHeightVec) {
		final BranchGroup branchGroup = new BranchGroup();
		// Picking passes over this group, so the cursor's own geometry is never picked.
		branchGroup.setPickable(false);
		final boolean checked = Flags.isChecked();

		final Transform3D t3d = new Transform3D();
		final geometry.Plane v3d = new geometry.Plane(coneHeightVec);

		// The sphere sits at coneHeightVec, not at position; position is the far end of the line.
		t3d.setTranslation(v3d);

		// Create sphere geometry at the cursor position ...
		final TransformGroup vTg = new TransformGroup(t3d);
		vTg.setCapability(18);

		// Set appearance ...
		final Appearance vAppear = new Appearance();

		// The material uses materialColor for ambient, diffuse and specular light, with no
		// emission.
		final Material m = new Material();
		m.setAmbientColor(materialColor);
		m.setEmissiveColor(0, 0, 0);
		m.setDiffuseColor(materialColor);
		m.setSpecularColor(materialColor);

		m.setShininess((float) shininess);

		vAppear.setMaterial(m);

		final TransparencyAttributes transAttr = new TransparencyAttributes();
		transAttr.setTransparencyMode(2);

		transAttr.setTransparency((float) transparency);
		vAppear.setTransparencyAttributes(transAttr);

		final Sphere sph = new Sphere((float) radius, 1, 20, vAppear);
		vTg.addChild(sph);

		branchGroup.addChild(vTg);

		// Create line ...
		final ArrayList line = new ArrayList();
		// The line runs from the sphere's center at coneHeightVec to position.
		line.add(coneHeightVec);
		line.add(position);

		final Appearance lineAppear = new Appearance();
		final LineAttributes lineAttr = new LineAttributes((float) lineWidth, // width
																				// of
																				// the line
				0, true);
		lineAppear.setLineAttributes(lineAttr);
		// The line shares the sphere's TransparencyAttributes object, so both use one transparency
		// value.
		lineAppear.setTransparencyAttributes(transAttr);

		branchGroup.addChild(Geometry2.createLine(line, false, _color, (float) radius, 
																				lineAppear, false));

		if (!checked) {
			Marker.setMarkers(new Marker[2]);
		}

		return branchGroup;
	}

	/**
	 * Builds a marker: a sphere at {@code tip} joined by a line to {@code base}.
	 */
	public BranchGroup createMarker(final Color _color, final geometry.Point3 base,
			final geometry.Vector3 tip) {
		return buildNode(_color, new geometry.Point3(base), new geometry.Point3(tip));
	}
}
