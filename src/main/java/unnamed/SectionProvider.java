package unnamed;

import java.util.List;

import javax.swing.JComponent;

/** Builds the property page of a {@link Page2}: its items, their component and a text describing them. */
public interface SectionProvider {

    /**
     * The component shown for the given page.
     */
    JComponent createComponent(Page2 page);

    Item3[] createItems(Page2 page);

    String describe(Page2 page);

    GroupSetting buildGroup(Page2 page);

    List<Item3> createSections(Page2 page);

    Item3 createRowItem(Page2 page);
}
