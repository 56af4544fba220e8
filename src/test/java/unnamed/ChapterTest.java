/*
 * Lays out a chapter row with two action children, paints it into an image with a hit target and
 * checks its text description. It also builds intervals from two overlapping actions and checks
 * that a document's description is built from its interval list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static unnamed.ScheduleModelsTest.action;
import static unnamed.ScheduleModelsTest.at;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A chapter row of the timeline chart ({@link Chapter}) and a document's interval list as text
 * ({@link DescriptionBuilder}). */
class ChapterTest {

    @Test
    void laidOutPaintedAndDescribedWithItsChildren() {
        // The chapter spans at(1) to at(3), so painting at at(2) falls inside it.
        Chapter chapter = new Chapter(null, "c1", new ArrayList<>(List.of("alpha")), null, "Intro", null, at(1), at(3),
                null, null, null, null, null, null);
        ActionItem first = new ActionItem("first", null);
        ActionItem second = new ActionItem("second", null);
        chapter.children.add(first);
        chapter.children.add(second);
        int size = chapter.getMetrics().size;
        int gap = chapter.getMetrics().gap;

        // Starting at 10, the first child is placed one row size below, at 10 + size, and the
        // second one gap further on.
        assertTrue(chapter.layoutChildren(10));
        assertEquals(10 + size, first.offset);
        assertEquals(10 + size + gap, second.offset);

        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        HitTarget hit = new HitTarget();
        // Painting at the point (1, 12) records the chapter in the hit target and leaves that
        // pixel white.
        assertTrue(chapter.paint(true, new Services.Point2(1, 12), g, at(2), null, hit, 400));
        g.dispose();
        assertSame(chapter, hit.node);
        assertEquals(0xFFFFFF, image.getRGB(1, 12) & 0xFFFFFF);
        assertTrue(chapter.accept(null));

        String text = chapter.describe();
        // The description holds the chapter's title, the value 2.0 and its tag.
        assertTrue(text.contains("Intro") && text.contains("2.0") && text.contains("alpha"), text);
    }

    @Test
    void documentIntervalsDescribed() {
        ProjectDocument document = new ProjectDocument(null);
        // Actions a (0 to 4) and b (2 to 6) on the same "e" overlap.
        List<Interval> intervals = Interval.buildAll(List.of(action("a", 0, 4, "e"), action("b", 2, 6, "e")));
        document.intervalList.items.addAll(intervals);

        String text = new DescriptionBuilder(document).describe();
        // The document's text equals the first interval's description, and that text names both
        // actions, so both overlapping actions are in that first interval.
        assertEquals(intervals.get(0).describe(), text);
        assertTrue(text.contains("a") && text.contains("b"), text);
    }
}
