/**
 * 一个实体块：顶点、棱和面。
 */
class Piece {
	int yc; // 移出码
	int sx; // 属性
	/**
	 * Loops must stop at ms, ds and ls, not at the array lengths.
	 */
	int ms; // 面数
	int ds; // 顶数
	int ls; // 边数
	Point3d[] p; // 顶角数组，用到前ds个
	int[][] leng; // 边数组：顶角序号一和二，弧心序号（直边为-1），用到前ls个
	Face[] face; // 面数组，用到前ms个
}
