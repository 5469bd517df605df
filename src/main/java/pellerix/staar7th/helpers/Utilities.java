/*
 * Gives display and text helpers that work from a held Context. toastDensityOfDisplay reads the
 * screen density and shows it in a toast, followed by a second toast naming a density bucket.
 * listAllImages pulls URL-like substrings out of a text into a list.
 */
package pellerix.staar7th.helpers;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {
    Context context;
    public Utilities(Context context) {
        this.context = context;
    }

    public void toastDensityOfDisplay(){
        float density = context.getResources().getDisplayMetrics().density;
        Toast.makeText(context,"aaa:" + density,Toast.LENGTH_LONG).show();
        // A density of exactly 0.75 gets only the first toast. Below 1.0 otherwise, or above 3.0,
        // gives "else". For example, 1.25 gives MDPI, 2.5 gives "Low display", and 3.5 gives
        // "else".
        if (density != 0.75F) {
            if (density >= 1.0 && density < 1.5) {
                Toast.makeText(context, "MDPI display", Toast.LENGTH_LONG).show();
            } else if (density == 1.5F) {
                Toast.makeText(context, "HDPI display", Toast.LENGTH_LONG).show();
            } else if (density > 1.5 && density <= 2.0) {
                Toast.makeText(context, "XHDPI display", Toast.LENGTH_LONG).show();
            } else if (density > 2.0 && density <= 3.0) {
                Toast.makeText(context, "Low display", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "else", Toast.LENGTH_LONG).show();
            }
        }
    }
    public void listAllImages(String text){
        List<String> links = new ArrayList<>();
        // Matches a scheme, a host containing a dot and ending in a two- or three-letter suffix,
        // and an optional path of non-space characters.
        String regex = "(http|https|ftp|ftps)\\:\\/\\/[a-zA-Z0-9\\-\\.]+\\.[a-zA-Z]{2,3}(\\/\\S*)?";
        // Backslashes are removed first so that escaped slashes such as "http:\/\/" still match
        // the pattern.
        Matcher m = Pattern.compile(regex).matcher(text.replaceAll("\\\\",""));
        while(m.find()) {
            // The path part stops only at whitespace, so trailing "$" and "}" characters caught in
            // a match are stripped afterwards.
            links.add(m.group().replaceAll("\\$","").replaceAll("\\}", ""));
        }
        for (String img:links
             ) {

        }
    }
}
