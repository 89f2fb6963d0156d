/**
 * 三维点（或向量）。
 */
class Point3d {
	/**
	 * Public mutable components; a new Point3d starts at the origin with all values 0.0.
	 */
	double x, y, z;
}
