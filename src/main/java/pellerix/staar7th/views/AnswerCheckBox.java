/*
 * A radio button subclass with only a context constructor, so it can be created in code but not
 * inflated from XML.
 */
package pellerix.staar7th.views;

import android.content.Context;

import androidx.appcompat.widget.AppCompatRadioButton;

public class AnswerCheckBox extends AppCompatRadioButton {
    public AnswerCheckBox(Context context) {
        super(context);
    }
}
