/**
 * 切割时正在构造的面。
 */
class FC {
	int bs; // 边数
	int c; // 颜色号
	int mian; // 面号
	/**
	 * qzhongxin is read only when sx is 1 or -1.
	 */
	int sx; // 0为平面，1或-1为球面
	double ld;
	Point3d qzhongxin; // 球面中心
	Point3d[] duandian; // 各边起点
	Point3d[] zhongxin; // 各弧边的圆心
	int[] msx; // 各边属性：0直边，1弧边
}
