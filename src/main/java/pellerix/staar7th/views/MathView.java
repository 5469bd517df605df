/*
 * Shows text with math in a WebView by wrapping it in an HTML page that loads MathJax from the
 * app's assets. The page stays hidden until MathJax has processed it, then becomes visible and
 * runs any JavaScript set through setCallBack. Colors come from the tag read in the constructor or
 * from the setters, and a load happens each time new text is set.
 */
package pellerix.staar7th.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import pellerix.staar7th.configs.Config;

public class MathView extends WebView {

    /**
     * Defaults are black text on white; the tag branches in loadMath overwrite these before
     * building the page.
     */
    String textColor = "#000000";
    String backgroundColor = "#ffffff";
    /**
     * loaded is never set in this class.
     */
    public Boolean loaded = false;
    /**
     * Selects the color scheme in loadMath; only white, purple, purple_dark and gray lead to a
     * page load.
     */
    public String tag = "white";

    public String text = "";
    /**
     * JavaScript placed after the code that makes the body visible, inside the MathJax queue, so
     * it runs once typesetting finishes.
     */
    public String callBack = "";

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same cache mode is set again in initView.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        String tag = "white";

        if (attrs != null) {
            // Reads the android:tag attribute from XML, and returns null when it is absent, which
            // initView treats as keeping white.
            tag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "tag");
        }

        initView(context, tag);
    }

    /**
     * Setting the text triggers a reload straight away, so set the colors and callback before
     * calling this.
     */
    public void displayText(String string) {
        this.text = string;
        loadMath();
    }

    /**
     * Has no effect until the next load, because it is only read when the template is built.
     */
    public void setCallBack(String string) {
        this.callBack = string;
    }

    private String getTemplate() {
        // Point the remote url at the asset path because files are stored in the asset folder.
        text = text.replaceAll(new Config().getUrl(), "file:///android_asset/mathview");
        text = text.trim();

        // The body starts hidden, and MathJax.Hub.Queue shows it only after typesetting, so raw
        // TeX is never visible.
        return
            "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
                "<style>\n" +
                "        img {\n" +
                "            max-width: 90% !important;\n" +
                "            height: auto!important;\n" +
                "        }\n" +
                "        .mjx-chtml {\n" +
                "            font-size: 100% !important;\n" +
                "        }\n" +
                "    </style>\n" +
            "    <script src=\"file:///android_asset/mathview/MathJax.js?config=TeX-MML-AM_CHTML\"></script>\n" +
            "    <script src=\"file:///android_asset/mathview/extensions/img.js?config=TeX-MML-AM_CHTML\"></script>\n" +
            "    <script>\n" +
            "        MathJax.Hub.Config({\n" +
            "            \"HTML-CSS\": {\n" +
            "                linebreaks: {\n" +
            "                    automatic: !0\n" +
            "                }\n" +
            "            },\n" +
            "            CommonHTML: {\n" +
            "                linebreaks: {\n" +
            "                    automatic: true\n" +
            "                }\n" +
            "            },\n" +
            "            SVG: {\n" +
            "                linebreaks: {\n" +
            "                    automatic: true\n" +
            "                }\n" +
            "            },\n" +
            "            displayAlign: \"left\"\n" +
            "        });\n" +
            "MathJax.Hub.Queue(function(){document.body.style.visibility='visible';" + this.callBack + "});" +
            "    </script>\n" +
            "</head>\n" +
            "\n" +
            "<body style=\"visibility:hidden;background:" + backgroundColor + ";color:" + textColor + ";overflow:hidden;font-family:serif;\">\n" +
            text +
            "</body>\n" +
            "\n" +
            "</html>";
    }

    /**
     * Called from the constructor, before any text is set.
     */
    private void initView(Context context, @Nullable String tag) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(false);
        getSettings().setLoadWithOverviewMode(false);
        getSettings().setDomStorageEnabled(true);
        // Enable access to file system
        getSettings().setAllowFileAccess(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (tag != null) {
            this.tag = tag;
        }

        // The text is still empty at this point, so this call loads nothing.
        loadMath();
    }

    /**
     * Nothing loads for empty text or for an unknown tag, and the view keeps whatever it showed
     * before.
     */
    private void loadMath() {
        if (!text.equals("")) {
            if (tag.equals("white")) {
                // The white branch does not reset colors, so setBackground and setTextColor values
                // apply here.
                loadDataWithBaseURL("null", getTemplate(), "text/html", "UTF-8", "about:blank");
            } else if (tag.equals("purple")) {
                // For purple, white text on #da4b71 is forced on every load, so the color setters
                // have no effect with this tag.
                textColor = "#ffffff";
                backgroundColor = "#da4b71";

                loadDataWithBaseURL("null", getTemplate(), "text/html", "UTF-8", "about:blank");
            } else if (tag.equals("purple_dark")) {
                textColor = "#ffffff";
                backgroundColor = "#bb4061";

                loadDataWithBaseURL("null", getTemplate(), "text/html", "UTF-8", "about:blank");
            } else if (tag.equals("gray")) {
                // Gray only overrides the background, so a text color set with setTextColor still
                // applies.
                backgroundColor = "#f1f1f1";

                loadDataWithBaseURL("null", getTemplate(), "text/html", "UTF-8", "about:blank");
            }
        }
    }

    /**
     * Works the same as displayText and updateValue: it stores the text and reloads.
     */
    public void passValue(String text) {
        this.text = text;
        loadMath();
    }

    public void updateValue(String text) {
        this.text = text;
        loadMath();
    }

    /**
     * Takes a CSS color string and is only used at the next load; for purple and gray tags
     * loadMath overwrites it.
     */
    public void setBackground(String color) {
        backgroundColor = color;
    }

    public void setTextColor(String color) {
        textColor = color;
    }

    /**
     * Makes the protected horizontal scroll range readable from outside the view.
     */
    public int computeHorizontalScrollRangePublic() {
        return super.computeHorizontalScrollRange();
    }

    public void setValues(float values[]) { }
}
