package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo box of the languages the program has texts for. Each item is {@code {name in English, name in the
 * language itself, language code}}; the list shows the language's own name. The languages are English (the
 * texts of the base message bundle) and each language that has a bundle {@code messages_<code>} of its own.
 */
public class LanguageSelector extends JComboBox<String[]> {

    private static final long serialVersionUID = 1L;
    /** The language of the base message bundle. */
    public static final String DEFAULT_LANGUAGE = "en";
    private static final String BUNDLE = "messages";

    private String presetLanguage = DEFAULT_LANGUAGE;

    public LanguageSelector() {
        for (String code : findLanguages()) {
            Locale locale = new Locale(code);
            // Item order is {English name, own name, code}. The renderer and the getters index
            // into it.
            addItem(new String[]{locale.getDisplayLanguage(Locale.ENGLISH), locale.getDisplayLanguage(locale), code});
        }
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                // Shows index 1, the language's own name, such as "Deutsch" for "de".
                Object text = value instanceof String[] item ? item[1] : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }

    /** The codes of the languages with texts, English first, then by code. */
    static List<String> findLanguages() {
        Set<String> codes = new LinkedHashSet<>();
        // English goes in first. The LinkedHashSet keeps it first and drops a second "en" if a
        // messages_en bundle exists.
        codes.add(DEFAULT_LANGUAGE);
        List<String> found = new ArrayList<>();
        ClassLoader loader = LanguageSelector.class.getClassLoader();
        // Only ISO 639 language codes are probed, so a bundle named with a region suffix is not
        // found.
        for (String code : Locale.getISOLanguages()) {
            // Looked up as a resource at the class-path root, such as messages_de.properties.
            if (loader.getResource(BUNDLE + "_" + code + ".properties") != null) {
                found.add(code);
            }
        }
        found.sort(Comparator.naturalOrder());
        codes.addAll(found);
        return new ArrayList<>(codes);
    }

    /**
     * Selects the item of a language.
     *
     * @param language a language code
     * @return true when the language is in the list
     */
    public boolean selectLanguage(String language) {
        for (int i = 0; i < getItemCount(); i++) {
            // Matched by code. A null language matches nothing and returns false.
            if (getItemAt(i)[2].equals(language)) {
                setSelectedIndex(i);
                return true;
            }
        }
        return false;
    }

    /** @return the code of the selected language, or null when none is selected */
    public String getSelectedLanguage() {
        Object item = getSelectedItem();
        return item instanceof String[] selection ? selection[2] : null;
    }

    /**
     * Remembers the language to be taken when no other choice is made, and selects it when it is in the list.
     *
     * @param language a language code (the system's, for instance)
     */
    public void presetLanguage(String language) {
        if (language != null && !language.isEmpty()) {
            // Null or empty keeps the earlier preset, which is English at first.
            presetLanguage = language;
        }
        // Selects even when the preset is unchanged. If the language is not listed, the selection
        // stays as it was.
        selectLanguage(presetLanguage);
    }

    /**
     * Chooses the language without asking: the preset language when the program has texts for it, otherwise
     * English.
     *
     * @return a language code
     */
    public String chooseLanguage() {
        // Also moves the selection to the preset when it is listed. Otherwise the selection is
        // left alone and English is returned.
        return selectLanguage(presetLanguage) ? presetLanguage : DEFAULT_LANGUAGE;
    }

    /**
     * Selects the item of a language (see {@link #selectLanguage}).
     */
    public void setLanguage(String language) {
        selectLanguage(language);
    }

    /** @return the code of the selected language, or null when none is selected */
    public String getLanguage() {
        return getSelectedLanguage();
    }
}
