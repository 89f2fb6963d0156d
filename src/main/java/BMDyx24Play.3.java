import java.applet.Applet;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Path2D;

final public class BMDyx24Play extends Applet implements Runnable, 
            MouseListener, MouseMotionListener, KeyListener,ItemListener { 

    /**
     * Shared buffer of projected points, overwritten on every call. Full-face paths use indices up
     * to nbs*3 and clipped paths up to nbs*3+3, so with 30 entries nbs must be at most 9 for a
     * full face and at most 8 for a clipped one.
     */
    private Point3d[] dd=new Point3d[30];
    
    /**
     * Builds the outline of face k of b. It returns an empty path when mian is negative, when an
     * unclipped face fails the orientation test, or when no start vertex lies on the kept side of
     * b.p[sx-1] or b.p[-sx-1].
     */
    Path2D gettiansepath(Piece b, int k) {
        Point3d[] pp;
        Point3d p1 = new Point3d();
        Point3d p2 = new Point3d();
        Point3d p3 = new Point3d();
        Point3d nn = new Point3d();
        int nbs, ti, iii, i, j, h, tc, tt, t1, i4, i5, i6;
        double dd1, dd2, dx1, dx2, dy1, dy2;
        Path2D p = new Path2D.Double();

        nbs = b.face[k].bs;
        if (b.face[k].mian >= 0) {
            if (b.face[k].sx == 0) {
                // edge[] holds nonzero, 1-based, signed indices into leng. A positive entry runs
                // from leng[ti][0] to leng[ti][1], a negative one runs the other way, and
                // leng[ti][2] is the control vertex, with a negative value meaning a straight
                // edge.
                if (b.face[k].edge[0] < 0) {
                    ti = -b.face[k].edge[0];
                    ti--;
                    i = b.leng[ti][1];
                    j = b.leng[ti][0];
                } else {
                    ti = b.face[k].edge[0] - 1;
                    i = b.leng[ti][0];
                    j = b.leng[ti][1];
                }

                if (b.face[k].edge[1] < 0) {
                    ti = -b.face[k].edge[1];
                    ti--;
                    h = b.leng[ti][0];
                } else {
                    ti = b.face[k].edge[1] - 1;
                    h = b.leng[ti][1];
                }

                dbh3(p1, b.p[i]);
                dbh3(p2, b.p[j]);
                dbh3(p3, b.p[h]);
                dd1 = dbh5xx(p1);
                dd2 = dbh5yy(p1);
                dx1 = dbh5xx(p2);
                dx2 = dbh5yy(p2);
                dy1 = dbh5xx(p3);
                dy2 = dbh5yy(p3);

                // This is twice the signed area of p1, p2, p3 in projected coordinates. For (0,0),
                // (1,0), (0,1) it gives 1, so nothing is drawn. Only a negative value produces a
                // path, and only unclipped faces (sx == 0) are tested this way.
                if ((dd1 * dx2 + dd2 * dy1 + dx1 * dy2 - dx2 * dy1 - dd1 * dy2 - dd2 * dx1) < 0) {
                    // Each edge takes three slots: two control points and its end vertex. Slot 0
                    // is the first start vertex, so edge i ends at slot (i+1)*3.
                    pp = new Point3d[nbs*3+1];
                    for (i = 0; i < nbs*3+1; i++) {
                        pp[i] = new Point3d();
                    }

                    if (b.face[k].edge[0] < 0) {
                        ti = -b.face[k].edge[0];
                        ti--;
                        iii = b.leng[ti][1];
                    } else {
                        ti = b.face[k].edge[0] - 1;
                        iii = b.leng[ti][0];
                    }
                    pp[0].x = b.p[iii].x;
                    pp[0].y = b.p[iii].y;
                    pp[0].z = b.p[iii].z;
                    dbh3(dd[0], pp[0]);

                    p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));
                    for (i = 0; i < nbs; i++) {
                        if (b.face[k].edge[i] < 0) {
                            ti = -b.face[k].edge[i];
                            ti--;
                            i4 = b.leng[ti][2];
                            i5 = b.leng[ti][0];
                        } else {
                            ti = b.face[k].edge[i] - 1;
                            i4 = b.leng[ti][2];
                            i5 = b.leng[ti][1];
                        }

                        pp[(i + 1)*3].x = b.p[i5].x;
                        pp[(i + 1)*3].y = b.p[i5].y;
                        pp[(i + 1)*3].z = b.p[i5].z;
                        dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);

                        if (i4 >= 0) {
                            // kongzhidian is called with the endpoints in both orders. This gives
                            // the cubic's control point near the start and then the one near the
                            // end, matching the argument order of curveTo.
                            pp[i*3 + 1] = kongzhidian(b.p[i4], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[i4], pp[(i + 1)*3], pp[i*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        } else {
                            p.lineTo(dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        }
                    }
                }
            } else if (b.face[k].sx > 0) { // 内多边形 去掉与多边切点在外一边的部份
                tc = 0;
                tt = b.face[k].sx - 1;

                for (j = 0; j < nbs; j++) {
                    if (b.face[k].edge[j] < 0) {
                        ti = -b.face[k].edge[j];
                        ti--;
                        h = b.leng[ti][1];
                    } else {
                        ti = b.face[k].edge[j] - 1;
                        h = b.leng[ti][0];
                    }
                    dd1 = xianshizhi(b.p[h], b.p[tt]);
                    if (dd1 < 0) {
                        tc++;
                    }
                }

                // Every vertex is inside, so the face is drawn whole, without the orientation
                // test.
                if (tc == nbs) { // 多边形全在里面
                    pp = new Point3d[nbs*3+1];
                    for (i = 0; i < nbs*3+1; i++) {
                        pp[i] = new Point3d();
                    }

                    if (b.face[k].edge[0] < 0) {
                        ti = -b.face[k].edge[0];
                        ti--;
                        iii = b.leng[ti][1];
                    } else {
                        ti = b.face[k].edge[0] - 1;
                        iii = b.leng[ti][0];
                    }
                    pp[0].x = b.p[iii].x;
                    pp[0].y = b.p[iii].y;
                    pp[0].z = b.p[iii].z;
                    dbh3(dd[0], pp[0]);

                    p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));
                    for (i = 0; i < nbs; i++) {
                        if (b.face[k].edge[i] < 0) {
                            ti = -b.face[k].edge[i];
                            ti--;
                            i4 = b.leng[ti][2];
                            i5 = b.leng[ti][0];
                        } else {
                            ti = b.face[k].edge[i] - 1;
                            i4 = b.leng[ti][2];
                            i5 = b.leng[ti][1];
                        }

                        pp[(i + 1)*3].x = b.p[i5].x;
                        pp[(i + 1)*3].y = b.p[i5].y;
                        pp[(i + 1)*3].z = b.p[i5].z;
                        dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);

                        if (i4 >= 0) {
                            pp[i*3 + 1] = kongzhidian(b.p[i4], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[i4], pp[(i + 1)*3], pp[i*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        } else {
                            p.lineTo(dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        }
                    }
                } else if (tc > 0) { // 多边形一部份在里一部份在外
                    pp=new Point3d[nbs*3+7];
                    for (i=0; i<nbs*3+7; i++) {
                        pp[i]=new Point3d();
                    }

                    // Finds the first outside start vertex.
                    t1 = -1;
                    for (i = 0; i < nbs; i++) {
                        if (b.face[k].edge[i] < 0) {
                            ti=-b.face[k].edge[i]; ti--;
                            h=b.leng[ti][1];
                        }
                        else {
                            ti=b.face[k].edge[i]-1;
                            h=b.leng[ti][0];
                        }
                        dd1=xianshizhi(b.p[h], b.p[tt]);
                        if (dd1>=0) {
                            t1=i;
                            break;
                        }
                    }

                    // Walking on from that outside vertex, t1 becomes the first inside vertex that
                    // follows an outside one. The path starts on the edge entering it.
                    for (i = 0; i < nbs; i++) {
                        ti=b.face[k].edge[(i+t1+nbs)%nbs];
                        if (ti < 0) {
                            ti = -ti;
                            ti--;
                            h = b.leng[ti][1];
                        } else {
                            ti--;
                            h = b.leng[ti][0];
                        }
                        dd1 = xianshizhi(b.p[h], b.p[tt]);
                        if (dd1 < 0) {
                            t1 = (i + t1 + nbs) % nbs;
                            break;
                        }
                    }

                    tc=0;

                    // Edge t1-1 runs from an outside vertex (i6) to the inside vertex t1 (i5). Its
                    // crossing with b.p[tt] starts the path.
                    ti=b.face[k].edge[(t1+nbs-1)%nbs];
                    if (ti < 0) {
                        ti = -ti;
                        ti--;
                        i5 = b.leng[ti][0];
                        i4 = b.leng[ti][2];
                        i6 = b.leng[ti][1];
                    } else {
                        ti--;
                        i5 = b.leng[ti][1];
                        i4 = b.leng[ti][2];
                        i6 = b.leng[ti][0];
                    }

                    pp[0] = hulingjiedian(b.p[tt], b.p[i4], b.p[i6], b.p[i5]);
                    dbh3(dd[0], pp[0]);
                    p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));

                    // Edges are taken from t1-1 onward. Each one ending inside is kept whole from
                    // the previous point. The first one ending outside is cut at its crossing, and
                    // then the loop ends. Because some vertex is outside, that break is always
                    // reached within nbs steps.
                    for (i = 0; i < nbs; i++) {
                        ti=b.face[k].edge[(t1+i+nbs-1)%nbs];
                        if (ti < 0) {
                            ti = -ti;
                            ti--;
                            i5 = b.leng[ti][0];
                            i4 = b.leng[ti][2];
                            i6 = b.leng[ti][1];
                        } else {
                            ti--;
                            i5 = b.leng[ti][1];
                            i4 = b.leng[ti][2];
                            i6 = b.leng[ti][0];
                        }

                        dd1 = xianshizhi(b.p[i5], b.p[tt]);
                        if (dd1 < 0) {
                            pp[(i + 1)*3].x = b.p[i5].x;
                            pp[(i + 1)*3].y = b.p[i5].y;
                            pp[(i + 1)*3].z = b.p[i5].z;
                            pp[i*3 + 1] = kongzhidian(b.p[i4], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[i4], pp[(i + 1)*3], pp[i*3]);

                            dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                        } else {
                            // The end point is replaced by the exit crossing, but the edge's own
                            // control vertex i4 still shapes the shortened curve.
                            pp[(i + 1)*3] = hulingjiedian(b.p[tt], b.p[i4], b.p[i6], b.p[i5]);
                            pp[i*3 + 1] = kongzhidian(b.p[i4], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[i4], pp[(i + 1)*3], pp[i*3]);
                            dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));

                            // Moves on to the next three slots so the closing curve does not
                            // overwrite the exit curve. This is why pp and dd need room up to
                            // nbs*3+3.
                            i++;
                            pp[(i + 1)*3].x = pp[0].x;
                            pp[(i + 1)*3].y = pp[0].y;
                            pp[(i + 1)*3].z = pp[0].z;
                            // The closing arc runs from the exit crossing back to pp[0], using
                            // b.p[tt] instead of an edge control vertex.
                            pp[i*3 + 1] = kongzhidian(b.p[tt], pp[i*3], pp[(i + 1)*3]);
                            pp[i*3 + 2] = kongzhidian(b.p[tt], pp[(i + 1)*3], pp[i*3]);
                            dbh3(dd[(i + 1)*3], pp[(i + 1)*3]);
                            dbh3(dd[i*3 + 1], pp[i*3 + 1]);
                            dbh3(dd[i*3 + 2], pp[i*3 + 2]);
                            p.curveTo(dbh5x(dd[i*3 + 1]), dbh5y(dd[i*3 + 1]),
                                    dbh5x(dd[i*3 + 2]), dbh5y(dd[i*3 + 2]),
                                    dbh5x(dd[i*3 + 3]), dbh5y(dd[i*3 + 3]));
                            break;
                        }
                    }
                }
            } else { //面网 去掉与多边切点在里一边的部份
            tc=0;
            tt=-b.face[k].sx-1;

            for (j=0; j<nbs; j++) {
                if (b.face[k].edge[j]<0) {
                    ti=-b.face[k].edge[j]; ti--;
                    h=b.leng[ti][1];
                }
                else {
                    ti=b.face[k].edge[j]-1;
                    h=b.leng[ti][0];
                }
                dd1=xianshizhi(b.p[h], b.p[tt]);
                if (dd1>=0) {
                    tc++;
                }
            }

            // All vertices are on the kept side, so the face is drawn whole. If tc is 0, the path
            // stays empty.
            if (tc==nbs) { //多边形全在外面
                pp=new Point3d[nbs*3+1];
                for (i=0; i<nbs*3+1; i++) {
                    pp[i]=new Point3d();
                }

                if (b.face[k].edge[0]<0) {
                    ti=-b.face[k].edge[0]; ti--;
                    i=b.leng[ti][1];
                }
                else {
                    ti=b.face[k].edge[0]-1;
                    i=b.leng[ti][0];
                }
                pp[0].x=b.p[i].x;
                pp[0].y=b.p[i].y;
                pp[0].z=b.p[i].z;
                dbh3(dd[0], pp[0]);


                p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));
                for (i=0; i<nbs; i++) {
                    if (b.face[k].edge[i]<0) {
                        ti=-b.face[k].edge[i]; ti--;
                        i4=b.leng[ti][2];
                        i5=b.leng[ti][0];
                    }
                    else {
                        ti=b.face[k].edge[i]-1;
                        i4=b.leng[ti][2];
                        i5=b.leng[ti][1];
                    }

                    pp[(i+1)*3].x=b.p[i5].x;
                    pp[(i+1)*3].y=b.p[i5].y;
                    pp[(i+1)*3].z=b.p[i5].z;
                    dbh3(dd[(i+1)*3], pp[(i+1)*3]);
                    if (i4>=0) {
                        pp[i*3+1]=kongzhidian(b.p[i4], pp[i*3], pp[(i+1)*3]);
                        pp[i*3+2]=kongzhidian(b.p[i4], pp[(i+1)*3], pp[i*3]);
                        dbh3(dd[i*3+1], pp[i*3+1]);
                        dbh3(dd[i*3+2], pp[i*3+2]);
                        p.curveTo(dbh5x(dd[i*3+1]), dbh5y(dd[i*3+1]),
                                dbh5x(dd[i*3+2]), dbh5y(dd[i*3+2]),
                                dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));
                    }
                    else {
                        p.lineTo(dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));
                    }
                }
            }
            else if (tc>0) { // 多边形一部份在里一部份在外
            pp=new Point3d[nbs*3+7];
            for (i=0; i<nbs*3+7; i++) {
                pp[i]=new Point3d();
            }

            t1=-1;
            for (i=0; i<nbs; i++) {
                if (b.face[k].edge[i]<0) {
                    ti=-b.face[k].edge[i]; ti--;
                    h=b.leng[ti][1];
                }
                else {
                    ti=b.face[k].edge[i]-1;
                    h=b.leng[ti][0];
                }
                dd1=xianshizhi(b.p[h], b.p[tt]);
                // Finds the first vertex that is not kept.
                if (dd1<0) {
                    t1=i;
                    break;
                }
            }

            for (i=0; i<nbs; i++) {
                ti=b.face[k].edge[(i+t1+nbs)%nbs];
                if (ti<0) {
                    ti=-ti; ti--;
                    h=b.leng[ti][1];
                }
                else {
                    ti--;
                    h=b.leng[ti][0];
                }
                dd1=xianshizhi(b.p[h], b.p[tt]);
                // t1 becomes the first kept vertex after a run of vertices that are not kept.
                if (dd1>=0) {
                    t1=(i+t1+nbs)%nbs;
                    break;
                }
            }

            tc=0;
            ti=b.face[k].edge[(t1+nbs-1)%nbs];
            if (ti<0) {
                ti=-ti; ti--;
                i5=b.leng[ti][0];
                i4=b.leng[ti][2];
                i6=b.leng[ti][1];
            }
            else {
                ti--;
                i5=b.leng[ti][1];
                i4=b.leng[ti][2];
                i6=b.leng[ti][0];
            }

            // Entry crossing on edge t1-1, which runs from a vertex that is not kept into the kept
            // vertex t1.
            pp[0]=hulingjiedian(b.p[tt], b.p[i4], b.p[i6], b.p[i5]);
            dbh3(dd[0], pp[0]);
            p.moveTo(dbh5x(dd[0]), dbh5y(dd[0]));

            for (i=0; i<nbs; i++) {
                ti=b.face[k].edge[(t1+i+nbs-1)%nbs];
                if (ti<0) {
                    ti=-ti; ti--;
                    i5=b.leng[ti][0];
                    i4=b.leng[ti][2];
                    i6=b.leng[ti][1];
                }
                else {
                    ti--;
                    i5=b.leng[ti][1];
                    i4=b.leng[ti][2];
                    i6=b.leng[ti][0];
                }

                dd1=xianshizhi(b.p[i5], b.p[tt]);
                // Zero counts as kept here, while in the inner-polygon branch zero counts as
                // removed.
                if (dd1>=0) {
                    pp[(i+1)*3].x=b.p[i5].x;
                    pp[(i+1)*3].y=b.p[i5].y;
                    pp[(i+1)*3].z=b.p[i5].z;
                    pp[i*3+1]=kongzhidian(b.p[i4], pp[i*3], pp[(i+1)*3]);
                    pp[i*3+2]=kongzhidian(b.p[i4], pp[(i+1)*3], pp[i*3]);

                    dbh3(dd[(i+1)*3], pp[(i+1)*3]);
                    dbh3(dd[i*3+1], pp[i*3+1]);
                    dbh3(dd[i*3+2], pp[i*3+2]);
                    p.curveTo(dbh5x(dd[i*3+1]), dbh5y(dd[i*3+1]),
                            dbh5x(dd[i*3+2]), dbh5y(dd[i*3+2]),
                            dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));
                }
                else {
                    pp[(i+1)*3]=hulingjiedian(b.p[tt], b.p[i4], b.p[i6], b.p[i5]);
                    pp[i*3+1]=kongzhidian(b.p[i4], pp[i*3], pp[(i+1)*3]);
                    pp[i*3+2]=kongzhidian(b.p[i4], pp[(i+1)*3], pp[i*3]);
                    dbh3(dd[(i+1)*3], pp[(i+1)*3]);
                    dbh3(dd[i*3+1], pp[i*3+1]);
                    dbh3(dd[i*3+2], pp[i*3+2]);
                    p.curveTo(dbh5x(dd[i*3+1]), dbh5y(dd[i*3+1]),
                            dbh5x(dd[i*3+2]), dbh5y(dd[i*3+2]),
                            dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));

                    // Uses fresh slots for the closing arc back to pp[0]. Indices reach nbs*3+3.
                    i++;
                    pp[(i+1)*3].x=pp[0].x;
                    pp[(i+1)*3].y=pp[0].y;
                    pp[(i+1)*3].z=pp[0].z;
                    pp[i*3+1]=kongzhidian(b.p[tt], pp[i*3], pp[(i+1)*3]);
                    pp[i*3+2]=kongzhidian(b.p[tt], pp[(i+1)*3], pp[i*3]);
                    dbh3(dd[(i+1)*3], pp[(i+1)*3]);
                    dbh3(dd[i*3+1], pp[i*3+1]);
                    dbh3(dd[i*3+2], pp[i*3+2]);
                    p.curveTo(dbh5x(dd[i*3+1]), dbh5y(dd[i*3+1]),
                            dbh5x(dd[i*3+2]), dbh5y(dd[i*3+2]),
                            dbh5x(dd[i*3+3]), dbh5y(dd[i*3+3]));

                    break;
                }
            }
        }
        }
        }
    return p;
	}
}
