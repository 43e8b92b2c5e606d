/*
 * Turns digits 1 to 4 into positional format placeholders, e.g. "1 of 2" becomes "%1$s of %2$s";
 * null or empty input yields an empty string.
 */
package cn.calsaza.hncourierlibrary.function.helper;

import android.text.TextUtils;

public class MultiLanguageHelper {

    public static String getFormatText(String source){
        if(TextUtils.isEmpty(source)){
            return "";
        }

        String formatText = source;

        for(int t=1;t<5;t++){
            formatText = formatText.replace(String.valueOf(t),"%"+t+"$s");
        }

        return formatText;
    }


}
