package d0;

/** core's FontResourcesParserCompat.FamilyResourceEntry: a parsed font family resource. */
public interface g {
}
