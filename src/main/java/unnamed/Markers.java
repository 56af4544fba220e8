package unnamed;

/**
 * Drawing marks and the icons and labels that go with them.
 */
public class Markers {

    /**
     * Shared by load and getEntries; each returns a clone, so a caller that fills or sorts its
     * array never changes what the next caller gets.
     */
    private static final String[] NO_OPTIONS = new String[0];

    protected Markers() {
    }

    /**
     * @return the marker options in force (none given: an empty array)
     */
    public static String[] load() {
        // A fresh copy on every call: an empty array, never null.
        return NO_OPTIONS.clone();
    }

    /**
     * Obfuscation leftover read as a flag ({@code Settings2.loadFrom}): the entries are never null on the
     * normal path.
     *
     * @return the marker entries (none given: an empty array)
     */
    public static String[] getEntries() {
        return NO_OPTIONS.clone();
    }

    /**
     * Writes the coordinates of a point for a marker's label.
     *
     * @param point the point
     * @param format the format of each coordinate (plain numbers when null)
     * @param settings the project's display settings (not read yet: the format carries the precision)
     * @return the coordinates, separated by semicolons
     */
    public static String format(geometry.Point32 point, java.text.NumberFormat format, PropertyMap settings) {
        // A missing point gives an empty label rather than a row of zeros.
        if (point == null) {
            return "";
        }
        float[] values = {point.x, point.y, point.z};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                text.append("; ");
            }
            // Always three parts; without a format each float goes through String.valueOf, so
            // (1.5, 2, 0) gives "1.5; 2.0; 0.0".
            text.append(format != null ? format.format(values[i]) : String.valueOf(values[i]));
        }
        return text.toString();
    }
    /**
     * Draws a text with its left end at a point and its middle on the point's height, turned by the transform
     * {@code rotation} and then by {@code angle}.
     *
     * @param g            where it is drawn
     * @param text         the text
     * @param at           the point (x, y in pixels)
     * @param font         the font
     * @param asShapes     whether the glyphs are filled as shapes (for vector output) rather than drawn as text
     * @param color        the text's colour
     * @param outline      the colour of the outline around the glyphs
     * @param outlineWidth the outline's width in pixels (0: none)
     * @param angle        the angle the text is turned by, in radians
     * @param rotation     the transform applied first (null: none)
     */
    public static void drawText(java.awt.Graphics2D g, String text, geometry.AngleRange at, java.awt.Font font,
            boolean asShapes, java.awt.Color color, java.awt.Color outline, float outlineWidth, float angle,
            java.awt.geom.AffineTransform rotation) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Transform, paint and stroke are put back in the finally block, so the caller's graphics
        // are left as found even when the layout throws.
        java.awt.geom.AffineTransform saved = g.getTransform();
        java.awt.Paint savedPaint = g.getPaint();
        java.awt.Stroke savedStroke = g.getStroke();
        try {
            // Translating first makes the point the pivot for both the given transform and the
            // angle.
            g.translate(at.x, at.y);
            if (rotation != null) {
                g.transform(rotation);
            }
            g.rotate(angle);
            java.awt.font.TextLayout layout = new java.awt.font.TextLayout(text, font, g.getFontRenderContext());
            // The baseline is lowered so the middle of the glyphs lies on the point's height:
            // ascent 12 and descent 4 give a baseline 4 pixels down, so the glyphs span from -8 to
            // 8.
            float baseline = (layout.getAscent() - layout.getDescent()) / 2.0f;
            java.awt.Shape glyphs = layout.getOutline(java.awt.geom.AffineTransform.getTranslateInstance(0, baseline));
            // The outline is stroked before the fill, which covers its inner half, so only half
            // the width shows around the glyphs.
            if (outline != null && outlineWidth > 0) {
                g.setPaint(outline);
                g.setStroke(new java.awt.BasicStroke(outlineWidth));
                g.draw(glyphs);
            }
            g.setPaint(color);
            if (asShapes) {
                g.fill(glyphs);
            } else {
                // Drawn at the same baseline as the shape, so the text lines up with the outline.
                layout.draw(g, 0, baseline);
            }
        } finally {
            g.setTransform(saved);
            g.setPaint(savedPaint);
            g.setStroke(savedStroke);
        }
    }

    /**
     * @param url an image, or null
     * @param size the width and height of the icon
     * @return the image scaled to a square icon; a blank icon of that size when the image is missing or unreadable
     */
    public static javax.swing.Icon scaledIcon(java.net.URL url, int size) {
        java.awt.image.BufferedImage image = null;
        if (url != null) {
            try {
                // ImageIO.read returns null when no reader knows the format; that case and a read
                // error both lead to the blank icon.
                image = javax.imageio.ImageIO.read(url);
            } catch (java.io.IOException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
        }
        if (image == null) {
            // A transparent square of the size asked for, so callers always get an icon; a size of
            // zero or less makes this constructor throw.
            return new javax.swing.ImageIcon(new java.awt.image.BufferedImage(size, size,
                    java.awt.image.BufferedImage.TYPE_INT_ARGB));
        }
        // The image is stretched to a square; its aspect ratio is not kept.
        return new javax.swing.ImageIcon(image.getScaledInstance(size, size, java.awt.Image.SCALE_SMOOTH));
    }

    /**
     * Draws a text at a point (see {@link #drawText(java.awt.Graphics2D, String, geometry.AngleRange,
     * java.awt.Font, boolean, java.awt.Color, java.awt.Color, float, float, java.awt.geom.AffineTransform)}).
     */
    public static void drawText(java.awt.Graphics2D g, String text, geometry.Point22 at, java.awt.Font font,
            boolean asShapes, java.awt.Color color, java.awt.Color outline, float outlineWidth, float angle,
            java.awt.geom.AffineTransform rotation) {
        // Only x and y are carried over.
        drawText(g, text, new geometry.AngleRange(at.x, at.y), font, asShapes, color, outline, outlineWidth, angle,
                rotation);
    }

    /**
     * @return the height of a text in a font (ascent and descent)
     */
    public static float measureText(java.awt.Graphics2D g, String text, java.awt.Font font) {
        // A null text is measured as an empty string; line metrics give the font's line height,
        // not the bounds of the ink.
        java.awt.font.LineMetrics metrics = font.getLineMetrics(text == null ? "" : text, g.getFontRenderContext());
        return metrics.getAscent() + metrics.getDescent();
    }

    /**
     * Draws a box (when {@code draw}) and tells whether a point falls in it.
     *
     * @param draw       whether to draw (else the box is only tested)
     * @param point      the point to test (the mouse), or null
     * @param at         the top left corner
     * @param width      the width
     * @param height     the height
     * @param mode       how the box is drawn: filled, or filled and framed
     * @param fill       the fill colour
     * @param edge       the colour of the frame
     * @param fillStroke the stroke of the fill's outline, or null for none
     * @param edgeStroke the stroke of the frame, or null for none
     * @param fillAlpha  the composite of the fill, or null to keep the graphics'
     * @param edgeAlpha  the composite of the frame, or null to keep the graphics'
     * @return whether the point falls in the box
     */
    public static boolean drawBox(boolean draw, geometry.Point2 point, java.awt.Graphics2D g, geometry.Point22 at,
            int width, int height, FillMode mode, java.awt.Color fill, java.awt.Color edge,
            java.awt.Stroke fillStroke, java.awt.Stroke edgeStroke, java.awt.Composite fillAlpha,
            java.awt.Composite edgeAlpha) {
        // The box is built even when nothing is drawn, because the hit test below needs it.
        java.awt.geom.Rectangle2D box = new java.awt.geom.Rectangle2D.Double(at.x, at.y, width, height);
        // With draw off or no graphics, only the hit test runs.
        if (draw && g != null) {
            java.awt.Composite savedComposite = g.getComposite();
            java.awt.Stroke savedStroke = g.getStroke();
            java.awt.Paint savedPaint = g.getPaint();
            if (fillAlpha != null) {
                g.setComposite(fillAlpha);
            }
            g.setPaint(fill);
            g.fill(box);
            if (fillStroke != null) {
                g.setStroke(fillStroke);
                g.draw(box);
            }
            // The composite is reset here, so the fill's alpha never carries over to the frame,
            // which gets edgeAlpha or the caller's composite.
            g.setComposite(savedComposite);
            // Only FILLED_AND_HEDGE adds a frame; any other mode, null included, draws the fill
            // alone.
            if (mode == FillMode.FILLED_AND_HEDGE) {
                if (edgeAlpha != null) {
                    g.setComposite(edgeAlpha);
                }
                g.setPaint(edge);
                // Without an edge stroke the frame uses the fill stroke when one was set,
                // otherwise the caller's.
                if (edgeStroke != null) {
                    g.setStroke(edgeStroke);
                }
                g.draw(box);
            }
            g.setComposite(savedComposite);
            g.setStroke(savedStroke);
            g.setPaint(savedPaint);
        }
        // Rectangle2D.contains excludes the right and bottom edges; a null point never hits.
        return point != null && box.contains(point.x, point.y);
    }

    /**
     * Draws a marker, a square centred where a scene point shows on the canvas.
     *
     * @param point the point
     * @param size the marker's width in pixels
     * @param layerColor the colour of the item's layer, the marker's outline (none when null)
     * @param color the marker's fill
     * @param filled fill the marker
     * @param outlined draw the marker's outline
     * @param composite how the fill is blended, or null
     */
    public static void drawMarker(org.jogamp.vecmath.Tuple3d point, int size, Canvas canvas, java.awt.Graphics2D g,
            java.awt.Color layerColor, java.awt.Color color, boolean filled, boolean outlined,
            java.awt.Composite composite) {
        // A null from toScreen, or no point or canvas, skips the marker.
        java.awt.geom.Point2D at = point != null && canvas != null ? canvas.toScreen(point) : null;
        if (at == null) {
            return;
        }
        // Centres the square by integer division: size 9 at pixel 100 starts at 96.
        int x = (int) Math.round(at.getX()) - size / 2;
        int y = (int) Math.round(at.getY()) - size / 2;
        java.awt.Composite before = g.getComposite();
        if (filled) {
            if (composite != null) {
                g.setComposite(composite);
            }
            g.setColor(color != null ? color : java.awt.Color.WHITE);
            g.fillRect(x, y, size, size);
            // The composite is restored before the outline, so only the fill is blended.
            g.setComposite(before);
        }
        if (outlined && layerColor != null) {
            g.setColor(layerColor);
            // drawRect spans size + 1 pixels, so the outline's right and bottom sides lie one
            // pixel past the fill.
            g.drawRect(x, y, size, size);
        }
    }

    /**
     * Draws a line between where two scene points show on the canvas.
     *
     * @param width the line's width in the scene (metres), drawn at least a pixel wide
     */
    public static void drawLine(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d to, double width,
            java.awt.Color color, Canvas canvas, java.awt.Graphics2D g) {
        if (from == null || to == null || canvas == null) {
            return;
        }
        java.awt.geom.Point2D a = canvas.toScreen(from);
        java.awt.geom.Point2D b = canvas.toScreen(to);
        double scale = canvas.getViewScale();
        // Scene width divided by the view scale, at least one pixel: width 0.5 at scale 0.1 gives
        // 5 pixels; a scale of zero or less gives one pixel.
        float pixels = (float) Math.max(1.0D, scale > 0 ? width / scale : 1.0D);
        java.awt.Stroke before = g.getStroke();
        // Round caps reach past each end by half the width.
        g.setStroke(new java.awt.BasicStroke(pixels, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
        g.setColor(color);
        g.draw(new java.awt.geom.Line2D.Double(a, b));
        g.setStroke(before);
    }

    /**
     * Draws a highlighted polyline (a selected edge) over the canvas, three pixels wide.
     *
     * @param points the polyline's scene points
     * @param stroke how it is drawn, or null (three pixels wide)
     * @param environment how coordinates are shown (the points are the scene's either way)
     */
    public static void drawHighlight(java.util.List<? extends org.jogamp.vecmath.Tuple3d> points,
            java.awt.Stroke stroke, Environment environment, java.awt.Color color, Canvas canvas,
            java.awt.Graphics2D g) {
        // Fewer than two points make no line, so nothing is drawn.
        if (points == null || points.size() < 2 || canvas == null) {
            return;
        }
        java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
        for (int i = 0; i < points.size(); i++) {
            java.awt.geom.Point2D p = canvas.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p.getX(), p.getY());
            } else {
                path.lineTo(p.getX(), p.getY());
            }
        }
        java.awt.Stroke before = g.getStroke();
        g.setStroke(stroke != null ? stroke : new java.awt.BasicStroke(3.0F));
        g.setColor(color);
        g.draw(path);
        g.setStroke(before);
    }

    /** Same as the box drawn at a {@link geometry.Point22}, at a point given as an {@link geometry.AngleRange}. */
    public static boolean drawBox(boolean draw, geometry.Point2 point, java.awt.Graphics2D g, geometry.AngleRange at,
            int width, int height, FillMode mode, java.awt.Color fill, java.awt.Color edge,
            java.awt.Stroke fillStroke, java.awt.Stroke edgeStroke, java.awt.Composite fillAlpha,
            java.awt.Composite edgeAlpha) {
        return drawBox(draw, point, g, new geometry.Point22(at.x, at.y), width, height, mode, fill, edge, fillStroke,
                edgeStroke, fillAlpha, edgeAlpha);
    }

    /**
     * Draws a line between two points of a chart.
     *
     * @param composite how the line is blended, or null to keep the graphics'
     */
    public static void drawLine(java.awt.Graphics2D g, geometry.AngleRange from, geometry.AngleRange to,
            java.awt.Color color, java.awt.Stroke stroke, java.awt.Composite composite) {
        // Draws on a copy of the graphics, so composite, stroke and colour need no restoring.
        java.awt.Graphics2D g2 = (java.awt.Graphics2D) g.create();
        try {
            if (composite != null) {
                g2.setComposite(composite);
            }
            if (stroke != null) {
                g2.setStroke(stroke);
            }
            g2.setColor(color);
            g2.draw(new java.awt.geom.Line2D.Double(from.x, from.y, to.x, to.y));
        } finally {
            g2.dispose();
        }
    }

    /** Draws a square marker at a scene point (see {@link #drawMarker}). */
    public static void drawPoint(org.jogamp.vecmath.Tuple3d point, int size, Canvas canvas, java.awt.Graphics2D g,
            java.awt.Color fill, java.awt.Color outline, boolean filled, boolean outlined,
            java.awt.Composite composite) {
        // Fill and outline swap places here to match drawMarker's order of layer colour, then
        // colour.
        drawMarker(point, size, canvas, g, outline, fill, filled, outlined, composite);
    }

    /** Draws a text where a scene point shows on the canvas (the styling arguments are not used). */
    public static void drawText(org.jogamp.vecmath.Tuple3d point, String text, boolean filled, boolean outlined,
            java.awt.Color color, java.awt.Color background, int dx, int dy, int margin, java.awt.Font font,
            Canvas canvas, java.awt.Graphics2D g, boolean above) {
        java.awt.geom.Point2D at = point != null && canvas != null ? canvas.toScreen(point) : null;
        if (at == null || text == null) {
            return;
        }
        g.setColor(color != null ? color : java.awt.Color.WHITE);
        // The margin shifts the text right, and up when above or down otherwise: point (100, 50),
        // no offsets and margin 4 give a baseline at (104, 46) above or (104, 54) below.
        g.drawString(text, (int) at.getX() + dx + margin, (int) at.getY() + dy - (above ? margin : -margin));
    }

    /** Draws the line from (ax, ay, az) to (bx, by, bz) of a constrained edit with the given stroke. */
    public static void drawConstraintLine(double ax, double ay, double az, double bx, double by, double bz,
            boolean arrowA, boolean arrowB, int label, boolean dashed, boolean outlined, java.awt.Color color,
            java.awt.Color outlineColor, Object text, java.awt.Stroke stroke, Object font, Object composite,
            Canvas canvas, java.awt.Graphics2D g) {
        java.awt.geom.Point2D a = canvas.toScreen(new org.jogamp.vecmath.Point3d(ax, ay, az));
        java.awt.geom.Point2D b = canvas.toScreen(new org.jogamp.vecmath.Point3d(bx, by, bz));
        // If either end gives null, no line is drawn.
        if (a == null || b == null) {
            return;
        }
        java.awt.Stroke before = g.getStroke();
        if (stroke != null) {
            g.setStroke(stroke);
        }
        g.setColor(color);
        g.drawLine((int) a.getX(), (int) a.getY(), (int) b.getX(), (int) b.getY());
        g.setStroke(before);
    }

    /** Draws an arc of {@code angle} radians about a screen point. */
    public static void drawArc(java.awt.geom.Point2D at, int radius, double angle, java.awt.Color color,
            Canvas canvas, java.awt.Graphics2D g) {
        g.setColor(color);
        // Java arcs start at three o'clock and run counter-clockwise; starting at 90 with a
        // negated sweep runs clockwise from twelve o'clock, so π/2 ends at three o'clock.
        g.drawArc((int) at.getX() - radius, (int) at.getY() - radius, 2 * radius, 2 * radius, 90,
                (int) -Math.round(Math.toDegrees(angle)));
    }

    /** @return the label of a scene point: its coordinates */
    public static String resolveLabel(org.jogamp.vecmath.Tuple3d point, Object frame, Environment env) {
        return ValueParser.format(point);
    }

    /** Draws a vertex marker ({@link #drawMarker}); {@code highlighted} draws it twice as wide. */
    public static void draw(org.jogamp.vecmath.Tuple3d point, int size, Canvas canvas, java.awt.Graphics2D g,
            java.awt.Color layerColor, java.awt.Color color, boolean filled, boolean outlined,
            java.awt.Composite composite, boolean highlighted) {
        // Highlighting doubles the width and keeps the centre: size 6 draws 12 pixels wide.
        drawMarker(point, highlighted ? 2 * size : size, canvas, g, layerColor, color, filled, outlined, composite);
    }
}
