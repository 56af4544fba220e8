/*
 * Converts geometry vectors and points into cadex vector, point and direction types, optionally
 * running each point through a Transform first. addVectors and addPoints walk their arrays and
 * pass each element to toModelVector or toModelPoint. A private static flag is shared across
 * calls: addPoints and toModelPoint read it, addPoints may invert it afterwards, and
 * AppearanceConverter reads it too.
 */
package unnamed;

import cadex.ModelData_Direction;
import cadex.ModelData_Point;
import cadex.ModelData_PointList;
import cadex.ModelData_Vectorf;
import cadex.ModelData_VectorfList;

import Services.Coordinate;
import Services.Transform;
import Services.Vector3;
import Services.Vector3d;
import geometry.Vector3f;

public class ModelDataConverter {

	public static void addVectors(final ModelData_VectorfList ems_normals, final Vector3f[] normals) {
		final boolean flag = getFlag();
		final Vector3f[] array = normals;
		// n2 starts as 1 when the flag is set, which forces the body to run on the first pass
		// whatever j < length says. The update clears it, so later passes depend on j alone.
		for (int length = array.length, n2 = flag ? 1 : 0, j = 0; j < length || n2 != 0; ++j, n2 = 0) {
			final Vector3f normal = array[j];
			final ModelData_Vectorf ems_normal = toModelVector(normal);
			ems_normals.add(ems_normal);
		}
	}

	public static void addPoints(final ModelData_PointList ems_points, final Vector3[] points, final Transform transform) {
		final boolean flag = getFlag();
		// One scratch vector serves every point. set() reloads it from the source point on each
		// pass so that earlier transform results do not carry over, and toModelPoint builds a
		// fresh point from its coordinates.
		final Vector3 transformed_point = new Vector3();
		final Vector3[] array = points;
		for (int length = array.length, n2 = flag ? 1 : 0, j = 0; j < length || n2 != 0; ++j) {
			final Vector3 point = array[j];
			transformed_point.set(point);
			if (transform != null) {
				transform.transform(transformed_point);
			}
			final ModelData_Point ems_point = toModelPoint(transformed_point);
			ems_points.add(ems_point);
			n2 = 0;
		}
		// The flag is inverted after the run only while ArrayFlag holds no value. toModelPoint
		// stores a new four-element array there whenever the flag is set.
		if (ArrayFlag.getValue() == null) {
			setFlag(!flag);
		}
	}

	public static ModelData_Point toModelPoint(final Coordinate location) {
		final boolean flag_clear = isFlagClear();
		final Vector3 point = new Vector3(location.getX(), location.getY(), location.getZ());
		final ModelData_Point ems_point = new ModelData_Point(point.x, point.y, point.z);
		if (!flag_clear) {
			ArrayFlag.setValue(new ArrayFlag[4]);
		}
		return ems_point;
	}

	public static ModelData_Vectorf toModelVector(final Vector3f normal) {
		final ModelData_Vectorf ems_normal = new ModelData_Vectorf(normal.x, normal.y, normal.z);
		return ems_normal;
	}

	public static ModelData_Direction toModelDirection(final Vector3d direction) {
		final ModelData_Direction ems_direction = new ModelData_Direction(direction.x, direction.y, direction.z);
		return ems_direction;
	}

	public static void setFlag(final boolean flag) {
		ModelDataConverter.flag = flag;
	}

	public static boolean getFlag() {
		return ModelDataConverter.flag;
	}

	public static boolean isFlagClear() {
		return !getFlag();
	}

	static {
		// The field starts false, so the flag reads clear here and is left unchanged.
		if (! isFlagClear()) {
			setFlag(true);
		}
	}

	private static boolean flag;
}
