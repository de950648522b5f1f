/* Stand-in for the host's repository tools (not in the repo): writes generated definitions. */
package stubhost;

import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjVerb;

/**
 * Writes ODA-generated definitions in the repository format that Repository reads. As the host's repository tools
 * do when they save a definition, each gets the ObjectEventId attribute last unless it has one.
 */
public class DefWriter {
    private static boolean hasAttribute(BusObjDef d, String name) {
        for (int i = 0; i < d.getAttrCount(); i++) if (d.getAttribute(i).getName().equals(name)) return true;
        return false;
    }

    public static String write(BusObjDef[] defs) {
        StringBuilder sb = new StringBuilder();
        if (defs == null) return sb.toString();
        for (BusObjDef d : defs) {
            sb.append("[BusinessObjectDefinition]\nName=").append(d.getName()).append("\nVersion=").append(d.getVersion())
              .append("\nAppSpecificInfo=").append(d.getAppInfo()).append('\n');
            for (int i = 0; i < d.getAttrCount(); i++) {
                BusObjAttr a = d.getAttribute(i);
                sb.append("[Attribute]\nName=").append(a.getName()).append("\nType=").append(a.getAttrTypeName())
                  .append("\nCardinality=").append(a.getCardinality()).append("\nMaxLength=").append(a.getMaxLength())
                  .append("\nIsKey=").append(a.isKey()).append("\nIsForeignKey=").append(a.isForeignKey())
                  .append("\nIsRequired=").append(a.isRequiredKey());
                if (a.getDefault() != null) sb.append("\nDefaultValue=").append(a.getDefault());
                sb.append("\nAppSpecificInfo=").append(a.getAppText() == null ? "" : a.getAppText()).append('\n');
            }
            if (!hasAttribute(d, "ObjectEventId"))
                sb.append("[Attribute]\nName=ObjectEventId\nType=String\nCardinality=1\nMaxLength=255\nIsKey=false")
                  .append("\nIsForeignKey=false\nIsRequired=false\nAppSpecificInfo=\n");
            for (Object o : d.getVerbList()) {
                BusObjVerb v = (BusObjVerb) o;
                sb.append("[Verb]\nName=").append(v.getName()).append("\nAppSpecificInfo=").append(v.getAppInfo()).append('\n');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
