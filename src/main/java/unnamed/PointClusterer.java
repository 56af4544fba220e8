/*
 * Finds straight-line segments in a binary raster. Foreground pixels are first grouped into
 * 8-connected components by a breadth-first flood fill. Each component is then fitted repeatedly
 * with a line through its two farthest points, and the points within tolerance of that line are
 * taken out as one segment. This repeats until fewer than three points remain or a fit collects
 * fewer than three, and it consumes the component list. main runs the detection on a small sample
 * raster and prints a label with the segment count, followed by each segment's points.
 */
package unnamed;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class PointClusterer {

    private static final Random random;
    /**
     * Smallest number of points a segment must have to be kept, and the smallest remaining point
     * count worth fitting.
     */
    private static final int minLinePoints = 3;
    /**
     * A point counts as an inlier only when its error to the candidate line is strictly below this
     * value, in pixels.
     */
    private static final double distanceTolerance = 1.5;
    /**
     * Upper bound on fit attempts per segment; a run of five attempts without a larger inlier set
     * ends the search sooner.
     */
    private static final int maxAttempts = 50;
    private static final String label;

    static {
        // 解码输出标签
        char[] chars = "".toCharArray();
        // Each character is XORed with 65 combined with a key chosen by its position modulo 7, and
        // the resulting string is interned as the printed prefix.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 54;
                    break;
                case 4:
                    key = 109;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (65 ^ key));
        }
        label = new String(chars).intern();
        random = new Random();
    }

    /**
     * 聚类结果主方法
     *
     * @param raster 二维栅格图 (0 = 背景, 1 = 前景)
     * @return 所有检测到的线段的点集合
     */
    public static List<List<Point>> findClusters(int[][] raster) {
        int height = raster.length;
        // Width comes from the first row, so every row must be at least that long, and an empty
        // outer array throws here.
        int width = raster[0].length;
        boolean[][] visited = new boolean[height][width];
        List<List<Point>> result = new ArrayList<>();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only cells exactly equal to 1 count as foreground, and visited stops a pixel
                // from seeding a second component.
                if (raster[y][x] == 1 && !visited[y][x]) {
                    List<Point> component = new ArrayList<>();
                    floodFill(raster, visited, x, y, component);
                    // Each component contributes zero or more segments; a component of one or two
                    // pixels contributes none.
                    result.addAll(extractLines(component));
                }
            }
        }
        return result;
    }

    // 使用 BFS 查找连通分量
    private static void floodFill(int[][] raster, boolean[][] visited, int startX, int startY, List<Point> component) {
        int height = raster.length;
        int width = raster[0].length;
        Queue<Point> queue = new LinkedList<>();
        queue.add(new Point(startX, startY));
        // Pixels are marked when they are queued rather than when they are polled, so each pixel
        // is queued at most once.
        visited[startY][startX] = true;

        while (!queue.isEmpty()) {
            Point p = queue.poll();
            component.add(p);

            // All eight neighbours are examined, so diagonal steps connect pixels.
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    if (dx == 0 && dy == 0) continue;
                    int nx = p.x + dx, ny = p.y + dy;
                    if (nx >= 0 && ny >= 0 && nx < width && ny < height &&
                            raster[ny][nx] == 1 && !visited[ny][nx]) {
                        visited[ny][nx] = true;
                        queue.add(new Point(nx, ny));
                    }
                }
            }
        }
    }

    // 循环拟合所有线段，直到剩余点不足
    private static List<List<Point>> extractLines(List<Point> points) {
        List<List<Point>> lines = new ArrayList<>();
        // fitLine removes its inliers from points, so the list shrinks each round; a fit below
        // three points also ends the loop, and its points have already been removed by then.
        while (points.size() >= minLinePoints) {
            List<Point> line = fitLine(points);
            if (line.size() >= minLinePoints) {
                lines.add(line);
            } else {
                break;
            }
        }
        return lines;
    }

    // 拟合单条线段
    private static List<Point> fitLine(List<Point> points) {
        if (points.size() < minLinePoints) return new ArrayList<>();
        List<Point> bestInliers = new ArrayList<>();
        int ignoreAttempts = 0;
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            // 选取最远两点生成候选线
            Point[] endpoints = farthestPair(points);
            // For the diagonal in main, the component runs (4,0),(3,1),(2,2),(1,3),(0,4). The
            // farthest pair is (4,0) and (0,4), which gives dx -4, dy 4, slope -1 and intercept 4,
            // and all five points have error 0.
            Point p1 = endpoints[0], p2 = endpoints[1];
            double dx = p2.x - p1.x, dy = p2.y - p1.y;
            double m = dx == 0 ? 0 : dy / dx, b = p1.y - m * p1.x;  // 垂直线按横向距离统计，避免除零

            // 统计候选点
            List<Point> inliers = new ArrayList<>();
            for (Point p : points) {
                // Non-vertical lines measure the vertical offset m*x+b-y rather than the
                // perpendicular distance; with slope -1 and intercept 4, point (6,4) has error 6
                // and is rejected.
                double err = dx == 0 ? Math.abs(p.x - p1.x) : Math.abs(m * p.x + b - p.y);
                if (err < distanceTolerance) inliers.add(p);
            }

            // 更新最佳拟合
            if (inliers.size() > bestInliers.size()) {
                bestInliers = inliers;
                ignoreAttempts = 0;
            } else {
                ignoreAttempts++;
            }
            // Five attempts in a row without a strictly larger inlier set end the search early.
            if (ignoreAttempts >= 5) break;
        }
        // Changes the caller's list, which is how extractLines makes progress.
        points.removeAll(bestInliers);  // 去除已拟合点
        return bestInliers;
    }

    private static Point[] farthestPair(List<Point> pts) {
        // Both ends start at the first point, so a set of identical points returns that point
        // twice, which the dx == 0 branch treats as a vertical line.
        Point a = pts.get(0), b = pts.get(0);
        double maxDist = 0;
        for (Point p1 : pts) {
            // Checks every ordered pair, so the cost is quadratic in the number of points; only a
            // strictly greater distance replaces the pair, so the first farthest pair found wins.
            for (Point p2 : pts) {
                double dist = p1.distance(p2);
                if (dist > maxDist) {
                    maxDist = dist;
                    a = p1;
                    b = p2;
                }
            }
        }
        return new Point[]{a, b};
    }

    public static void main(String[] args) {
        // Holds one five-pixel diagonal and an isolated pixel at (6,4); the isolated pixel forms
        // its own component, too small to fit, so a single segment is found.
        int[][] raster = {
                {0, 0, 0, 0, 1, 0, 0, 0},
                {0, 0, 0, 1, 0, 0, 0, 0},
                {0, 0, 1, 0, 0, 0, 0, 0},
                {0, 1, 0, 0, 0, 0, 0, 0},
                {1, 0, 0, 0, 0, 0, 1, 0}
        };

        List<List<Point>> clusters = findClusters(raster);
        System.out.println(label + clusters.size());
        for(var cluster : clusters) {
            System.out.println(cluster);
        }
    }
}
