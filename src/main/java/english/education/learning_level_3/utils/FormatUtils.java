/*
 * Formats an int with grouped thousands and three decimals, showing every separator as a dot.
 */
package english.education.learning_level_3.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FormatUtils {
    public static String formatNumber(int balance) {
        String text = "";
        // Zero bypasses the pattern, because the pattern would render it as ".000".
        if (balance == 0){
            text = String.valueOf(balance);
        }else{
            try {
                NumberFormat formatter = new DecimalFormat("###,###.000");
                // In an English locale, 1234 becomes "1,234.000" and then "1.234.000".
                text = formatter.format(balance).replaceAll(",", ".");
            } catch (Exception e) {
            }
        }
        return text;
    }

}
