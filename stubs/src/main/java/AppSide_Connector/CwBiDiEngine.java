/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package AppSide_Connector;

import java.text.Bidi;

/**
 * Bidirectional text between formats named by five letters, of which the first is the ordering: I (implicit,
 * logical order) or V (visual order). A change of ordering reorders the runs as displayed; the other letters
 * (orientation, symmetric swapping, shaping, numerals) are left as they are.
 */
public class CwBiDiEngine {
    public static String BiDiStringTransformation(String value, String fmtFrom, String fmtTo) {
        if (value == null || fmtFrom == null || fmtTo == null || fmtFrom.isEmpty() || fmtTo.isEmpty()
                || Character.toUpperCase(fmtFrom.charAt(0)) == Character.toUpperCase(fmtTo.charAt(0)))
            return value;
        Bidi bidi = new Bidi(value, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        int runs = bidi.getRunCount();
        byte[] levels = new byte[runs];
        String[] texts = new String[runs];
        for (int i = 0; i < runs; i++) {
            levels[i] = (byte) bidi.getRunLevel(i);
            String run = value.substring(bidi.getRunStart(i), bidi.getRunLimit(i));
            texts[i] = levels[i] % 2 == 1 ? new StringBuilder(run).reverse().toString() : run;
        }
        Bidi.reorderVisually(levels, 0, texts, 0, runs);
        return String.join("", texts);
    }
}
