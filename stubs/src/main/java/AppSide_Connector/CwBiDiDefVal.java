/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package AppSide_Connector;

public class CwBiDiDefVal {
    public String BiDiDefValTransformation(String value, String fmtFrom, String fmtTo) {
        return CwBiDiEngine.BiDiStringTransformation(value, fmtFrom, fmtTo);
    }
}
