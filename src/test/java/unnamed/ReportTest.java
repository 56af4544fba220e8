/*
 * Checks Report's JSON round trip with an empty item list, and the text ReportEntry writes when
 * the scanReportKey setting is set.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

import org.junit.jupiter.api.Test;

class ReportTest {

    @Test
    void reportToJsonAndBack() {
        Report report = new Report("survey", new Date(0), List.of());
        JsonObjectBuilder b = Json.createObjectBuilder();
        assertTrue(report.toJson(b));
        JsonObject json = b.build();
        // the keys are hidden (blank): title, date and items share one key, the items' array standing last
        assertEquals(1, json.size());
        assertEquals(0, json.getJsonArray("").size());
        // Reading back throws ClassCastException, because the object's only value is the items
        // array.
        assertThrows(ClassCastException.class, () -> new Report().fromJson(json));
    }

    @Test
    void entryWritesSettingsAndMouseSections() {
        // The setting is set before writing and reset to null afterwards so other tests do not see
        // it.
        AppContext2.set("scanReportKey", "42");
        StringWriter text = new StringWriter();
        try (PrintWriter out = new PrintWriter(text)) {
            new ReportEntry().writeReport(out);
        }
        AppContext2.set("scanReportKey", null);
        String report = text.toString();
        assertTrue(report.contains("scanReportKey = 42"), report);
        int lines = report.split("\n").length;
        // The lower bound is one line, plus two, plus one line for each display item and each
        // environment item.
        assertTrue(lines >= 1 + 2 * 1 + DisplayUtil.getItems().size() + EnvironmentSection.getItems().size(), report);
        assertEquals("*", new ReportEntry().getPattern());
    }
}
