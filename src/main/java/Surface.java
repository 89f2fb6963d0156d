/**
 * 切割用的平面（sx为0：a*x+b*y+c*z=d）或球面（sx为1：球心(a,b,c)，带符号半径d）。
 */
class Surface {
	/**
	 * Selects how a to d are read; a new Surface starts at 0, a plane.
	 */
	int sx;
	double a, b, c, d;
}
