/*
 * Stores one name/value pair from the current XML element in the given map; the value comes from
 * any attribute whose name starts with custom.
 */
package layoutstate;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/** Reads a CustomAttribute / CustomMethod element: its attributeName (or methodName) and custom value. */
public final class AttributeParser {
    private AttributeParser() {
    }

    public static void parse(Context context, XmlPullParser parser, HashMap<String, String> custom) {
        String name = null;
        String value = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attribute = parser.getAttributeName(i);
            // If several name or custom attributes appear, the last one read wins.
            if ("attributeName".equals(attribute) || "methodName".equals(attribute)) {
                name = parser.getAttributeValue(i);
            } else if (attribute.startsWith("custom")) {
                value = parser.getAttributeValue(i);
            }
        }
        // With no name nothing is added; a name without a custom attribute maps to null.
        if (name != null) {
            custom.put(name, value);
        }
    }
}
