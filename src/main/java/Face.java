/**
 * 块的一个面。
 */
class Face {
	int bs; // 边数
	int c; // 颜色号
	int mian; // 面号
	int sx; // 0为平面，否则为±(球心顶点序号+1)
	double ld;
	/**
	 * An entry is never 0; the edge index is abs(entry) - 1.
	 */
	int[] edge; // 边序号，从正负1开始
}
