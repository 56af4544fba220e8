package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Writes the image of a model ({@link Model#getImageExporter()}) to a file, in the format of its extension. */
public interface ModelImageExporter {

    /** Draws the plan (seen from above, x across, z down) of the model's nodes, each a box of its size. */
    ModelImageExporter PLAN = (target, model) -> {
        List<Model> nodes = new ArrayList<>();
        nodes.add(model);
        // The model is added first, since visit only reaches the nodes below it.
        model.visit(nodes::add);
        Rectangle2D bounds = null;
        List<Rectangle2D> boxes = new ArrayList<>();
        for (Model node : nodes) {
            // Plan view: x goes across and z down; y is dropped.
            Rectangle2D box = new Rectangle2D.Double(node.getLocation().x, node.getLocation().z,
                    node.getDimension().x, node.getDimension().z);
            boxes.add(box);
            bounds = bounds == null ? box : bounds.createUnion(box);
        }
        int size = 256;
        // The larger side of the bounds fills 255 pixels and the aspect is kept; e.g. bounds 10 by
        // 5 give 25.5 pixels a unit.
        double scale = (size - 1) / Math.max(bounds.getWidth(), bounds.getHeight());
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.DARK_GRAY);
        for (Rectangle2D box : boxes) {
            // Boxes are offset by the bounds' corner so the union starts at pixel 0,0.
            g.drawRect((int) ((box.getX() - bounds.getX()) * scale), (int) ((box.getY() - bounds.getY()) * scale),
                    (int) (box.getWidth() * scale), (int) (box.getHeight() * scale));
        }
        g.dispose();
        ImageUtils.write(image, target.toFile(), ImageFormat.fromFile(target.toFile()));
    };

    void export(Path target, Model model);
}
