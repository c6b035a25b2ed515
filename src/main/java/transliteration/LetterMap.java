package transliteration;

import java.util.HashMap;
import java.util.Map;

/**
 * The shared map from a Gurmukhi letter's four-digit upper-case hex code to the Latin letter that the
 * search text uses for it.
 */
public final class LetterMap {

    public static final Map<String, String> letters = new HashMap<>();
}
