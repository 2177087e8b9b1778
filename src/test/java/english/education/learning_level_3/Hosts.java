package english.education.learning_level_3;

import english.education.learning_level_3.utils.Contants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Points every address setting of Contants (the API_ endpoints, the token address and the audio
 * and media hosts) at another server, keeping their paths.
 */
public class Hosts {
    public static void pointAt(String base) throws IllegalAccessException {
        for (Field field : Contants.class.getFields()) {
            if (!Modifier.isFinal(field.getModifiers()) && field.getType() == String.class) {
                String value = (String) field.get(null);
                if (value.startsWith("http")) {
                    field.set(null, value.replaceFirst("^https?://[^/]+", base));
                }
            }
        }
    }
}
