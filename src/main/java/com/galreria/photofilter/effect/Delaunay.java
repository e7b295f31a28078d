/*
 * Computes a Delaunay triangulation of integer points incrementally. triangulate appends a large
 * enclosing triangle from superTriangle to the caller's list, then inserts the vertices in
 * ascending x order. For each vertex, the triangles whose circumcircle contains it are removed and
 * their edges collected. removeSharedEdges cancels edges shared by two removed triangles, and the
 * remaining outline is joined to the vertex. Triangles whose circle lies wholly left of the
 * current vertex are set aside as finished. At the end, triangles touching a super-triangle vertex
 * are dropped, and the result is a flat index list with three entries per triangle.
 */
package com.galreria.photofilter.effect;

import com.galreria.photofilter.nativecode.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Delaunay triangulation
 */
final class Delaunay {

    /**
     * Encloses the points' bounding box with a large triangle. Its two lower corners sit 20 *
     * deltaMax left and right of the centre and deltaMax below it, and its apex sits 20 * deltaMax
     * above the centre. Coordinates are truncated to int.
     */
    private static ArrayList<Point> superTriangle(List<Point> points) {
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int i = points.size() - 1; i >= 0; i--) {
            Point point = points.get(i);
            if (point.x < minX) {
                minX = point.x;
            }

            if (point.x > maxX) {
                maxX = point.x;
            }

            if (point.y < minY) {
                minY = point.y;
            }

            if (point.y > maxY) {
                maxY = point.y;
            }
        }

        // Example: x from 0 to 100 and y from 0 to 50 give deltaMax 100 and centre (50, 25), so
        // the corners are (-1950, -75), (50, 2025) and (2050, -75).
        float dx = maxX - minX;
        float dy = maxY - minY;
        float deltaMax = Math.max(dx, dy);
        float centerX = minX + dx * 0.5f;
        float centerY = minY + dy * 0.5f;

        ArrayList<Point> superTriangle = new ArrayList<>(3);
        superTriangle.add(new Point((int)(centerX - 20.0f * deltaMax), (int)(centerY - deltaMax)));
        superTriangle.add(new Point((int)centerX, (int)(centerY + 20.0f * deltaMax)));
        superTriangle.add(new Point((int)(centerX + 20.0f * deltaMax), (int)(centerY - deltaMax)));
        return superTriangle;
    }

    /**
     * The centre is where the perpendicular bisectors of edges 1-2 and 2-3 meet. k12 and k23 are
     * dx/dy, so each bisector has slope -k. Example: (0,0), (2,0), (0,2) take the y1 == y2 branch.
     * centerX is 1, k23 is -1 and centerY is 1 * (1 - 1) + 1 = 1, so the radius squared to (2,0)
     * is 2.
     */
    private static Triangle circumcircle(List<Point> points, int i, int j, int k) {
        int x1 = points.get(i).x;
        int y1 = points.get(i).y;
        int x2 = points.get(j).x;
        int y2 = points.get(j).y;
        int x3 = points.get(k).x;
        int y3 = points.get(k).y;

        float centerX;
        float centerY;

        int deltaY12 = Math.abs(y1 - y2);
        int deltaY23 = Math.abs(y2 - y3);
        // A horizontal edge 1-2 has a vertical bisector, so centerX is its midpoint and only the
        // 2-3 bisector is needed. The next branch is the mirror case for edge 2-3.
        if (deltaY12 <= 0) { // y1 == y2
            centerX = (x1 + x2) / 2.0f;
            float k23 = (float)(x3 - x2) / (float)(y3 - y2);
            centerY = -k23 * (centerX - (x2 + x3) / 2.0f) + (y2 + y3) / 2.0f;
        } else if (deltaY23 <= 0) { // y2 == y3
            centerX = (x2 + x3) / 2.0f;
            float k12 = (float)(x2 - x1) / (float)(y2 - y1);
            centerY = -k12 * (centerX - (x1 + x2) / 2.0f) + (y1 + y2) / 2.0f;
        } else {
            float k12 = (float)(x2 - x1) / (float)(y2 - y1);
            float k23 = (float)(x3 - x2) / (float)(y3 - y2);
            float midX12 = (x1 + x2) / 2.0f;
            float midX23 = (x2 + x3) / 2.0f;
            float midY12 = (y1 + y2) / 2.0f;
            float midY23 = (y2 + y3) / 2.0f;

            // Intersection of the two perpendicular bisectors
            centerX = -k12 * midX12 + k23 * midX23 + midY23 - midY12;
            centerX /= (k23 - k12);

            // Either bisector yields centerY. The code uses the one from the pair with the larger
            // y difference, whose k comes from the larger divisor.
            if (deltaY12 > deltaY23) {
                // cy=-k12*(cx-midX12)+midY12
                centerY = -k12 * (centerX - midX12) + midY12;
            } else {
                // cy=-k23*(cx-midX23)+midY23
                centerY = -k23 * (centerX - midX23) + midY23;
            }
        }

        // The radius is kept squared and measured to point j; triangulate compares squared
        // distances, so no square root is taken.
        float deltaX = points.get(j).x - centerX;
        float deltaY = points.get(j).y - centerY;
        float radiusSquare = deltaX * deltaX + deltaY * deltaY;

        return new Triangle(i, j, k, centerX, centerY, radiusSquare);
    }

    /**
     * Edges are stored as two consecutive entries each and are taken from the tail. When an
     * earlier pair equals the current one in either direction, both pairs are deleted. The higher
     * indices go first, so the lower indices still point at the same entries. The empty for loop
     * then pulls end back inside the shortened list.
     */
    private static void removeSharedEdges(ArrayList<Integer> edges) {
        // Remove edges that appear twice
        int end = edges.size();
        while(end > 0) {
            for(; end > edges.size(); --end) {
            }

            if(end <= 0) {
                break;
            }

            int edgeJ2 = edges.get(--end);
            int edgeI1 = edges.get(--end);

            for(int inner = end; inner > 0; ) {
                int edgeI2 = edges.get(--inner);
                int edgeJ1 = edges.get(--inner);
                // Matches (I1, J2) against (J1, I2) as the same edge or the same edge reversed.
                // Only when neither matches does the scan move on.
                if(edgeI1 != edgeJ1 || edgeJ2 != edgeI2) {
                    if (edgeI1 != edgeI2 || edgeJ2 != edgeJ1) {
                        continue;
                    }
                }

                if(end + 1 < edges.size()) {
                    edges.remove(end + 1);
                }

                edges.remove(end);
                if(inner + 1 < edges.size()) {
                    edges.remove(inner + 1);
                }

                edges.remove(inner);
                break;
            }
        }
    }

    /**
     * Triangulate
     *
     * @param points input points
     * @return an int list including three points as a triangle
     */
    static List<Integer> triangulate(List<Point> points) {
        // Fewer than three points give an empty list and leave points untouched. Otherwise points
        // must be mutable: three super-triangle vertices are appended at indices count to count +
        // 2 and stay in the caller's list.
        final int count = points.size();
        if (count < 3) {
            return new ArrayList<>();
        }

        // 1. Sort the vertices x desc
        ArrayList<Integer> indexes = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            indexes.add(i);
        }

        // Indexes are sorted by descending x. The main loop reads this list from its tail, so
        // vertices are inserted by ascending x, which the completion test relies on.
        Collections.sort(indexes, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return points.get(rhs).x - points.get(lhs).x;
            }
        });

        // 2. Add a super triangle to the end of the points
        points.addAll(superTriangle(points));

        // 3. triangles = super triangle
        ArrayList<Triangle> triangles = new ArrayList<>();
        // The starting triangle joins the three appended super-triangle vertices at indices count,
        // count + 1 and count + 2.
        triangles.add(circumcircle(points, count, count + 1, count + 2));

        // 4. Process one vertex time
        ArrayList<Triangle> completes = new ArrayList<>();
        ArrayList<Integer> badEdgeIds = new ArrayList<>();
        int i = indexes.size() - 1;
        while (i >= 0) {
            int vertexId = indexes.get(i);

            // 5. Find bad triangles
            int j = triangles.size() - 1;
            while (j >= 0) {
                // 6. If the vertex is on the right side of the circle, the triangle is complete
                Triangle triangle = triangles.get(j);

                // 7. If the vertex is inside the circle, then the circle is bad
                Point point = points.get(vertexId);
                float deltaX = point.x - triangle.centerX;
                // The vertex lies right of the circle's rightmost x. Later vertices have x at
                // least as large, so none can fall inside, and the triangle is final.
                if (deltaX > 0.0f && deltaX * deltaX > triangle.radiusSq) {
                    completes.add(triangle);
                    triangles.remove(j);
                } else {
                    float deltaY = point.y - triangle.centerY;
                    // A squared distance not above radiusSq plus a small margin counts as inside,
                    // so points on the circle also break the triangle. Its three edges are
                    // recorded as index pairs.
                    if (!(deltaX * deltaX + deltaY * deltaY - triangle.radiusSq > 0.000000953674316f)) {
                        badEdgeIds.add(triangle.first);
                        badEdgeIds.add(triangle.second);
                        badEdgeIds.add(triangle.second);
                        badEdgeIds.add(triangle.third);
                        badEdgeIds.add(triangle.third);
                        badEdgeIds.add(triangle.first);
                        triangles.remove(j);
                    }
                }

                --j;
            }

            // 8. Remove shared edges
            removeSharedEdges(badEdgeIds);

            // Create triangles based on bad edges
            for (int end = badEdgeIds.size(); end > 0; ) {
                // Each remaining pair is an outline edge of the hole. Joining it to the new vertex
                // gives a triangle with a freshly computed circumcircle.
                int edgeJ = badEdgeIds.get(--end);
                int edgeI = badEdgeIds.get(--end);
                triangles.add(circumcircle(points, edgeI, edgeJ, vertexId));
            }

            // Cleared for each vertex, so edges from one insertion never cancel against the next.
            badEdgeIds.clear();

            // Next Point
            --i;
        }

        // 9. Add all 3 point in triangles
        i = triangles.size() - 1;
        // Triangles still open after the last vertex are final as well.
        while(i >= 0) {
            completes.add(triangles.get(i));
            --i;
        }

        triangles.clear();

        // 10. Remove triangles with super triangle vertices
        ArrayList<Integer> results =	new ArrayList<>();
        for(int index = completes.size() - 1; index >= 0; --index) {
            Triangle triangle = completes.get(index);
            // Indices at or above count belong to the super triangle. For example, with 4 input
            // points, any triangle using 4, 5 or 6 is dropped.
            if(triangle.first < count && triangle.second < count && triangle.third < count) {
                results.add(triangle.first);
                results.add(triangle.second);
                results.add(triangle.third);
            }
        }

        return results;
    }

    /**
     * Holds three indices into the points list together with the cached circumcircle centre and
     * squared radius.
     */
    private static class Triangle {
        public int first;
        public int second;
        public int third;
        float centerX;
        float centerY;
        float radiusSq;

        public Triangle(int i, int j, int k, float cx, float cy, float radiusSq)
        {
            this.first = i;
            this.second = j;
            this.third = k;
            this.centerX = cx;
            this.centerY = cy;
            this.radiusSq = radiusSq;
        }
    }
}
