package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * The look of the program's sliders: the plain slider with its current value written next to the thumb. A
 * formatter turns the value into its text (a length with its unit, a percentage...); without one the number is
 * written as it is.
 */
public class SliderUi extends BasicSliderUI {

    private Function<Integer, String> valueFormatter;

    public SliderUi(JSlider slider) {
        super(slider);
    }

    /**
     * @param valueFormatter how the value is written, or null for the plain number
     */
    public void setValueFormatter(Function<Integer, String> valueFormatter) {
        this.valueFormatter = valueFormatter;
        // slider is set only once the UI is installed; before that there is nothing to repaint.
        if (slider != null) {
            slider.repaint();
        }
    }

    /**
     * @return the text shown for the slider's current value
     */
    public String getValueText() {
        int value = slider.getValue();
        if (valueFormatter == null) {
            return String.valueOf(value);
        }
        try {
            String text = valueFormatter.apply(value);
            // A null text also falls back to the plain number.
            return text != null ? text : String.valueOf(value);
        } catch (RuntimeException ex) {
            // a format the text table does not give (blank) falls back to the number
            return String.valueOf(value);
        }
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        String text = getValueText();
        // Only horizontal sliders get the text, and an empty text draws nothing.
        if (text.isEmpty() || slider.getOrientation() != JSlider.HORIZONTAL) {
            return;
        }
        FontMetrics metrics = g.getFontMetrics(slider.getFont());
        Rectangle thumb = thumbRect;
        // Centred over the thumb, then kept inside the slider's width; e.g. a 40 pixel text at a
        // thumb centre of 10 starts at 0, not -10.
        int x = thumb.x + thumb.width / 2 - metrics.stringWidth(text) / 2;
        x = Math.max(0, Math.min(x, slider.getWidth() - metrics.stringWidth(text)));
        int y = thumb.y - 1;
        // The baseline sits one pixel above the thumb; when the text would rise past the top, it
        // goes below the thumb instead.
        if (y - metrics.getAscent() < 0) {
            y = thumb.y + thumb.height + metrics.getAscent();
        }
        // A disabled slider draws its text in the shadow colour.
        g.setColor(slider.isEnabled() ? slider.getForeground() : getShadowColor());
        g.setFont(slider.getFont());
        g.drawString(text, x, y);
    }
}
