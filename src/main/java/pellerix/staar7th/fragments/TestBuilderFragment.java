/*
 * Shows the test builder tab: it inflates the layout, asks GetQuestions in the background for the
 * bookmarked count, and enables the checkbox from that answer. A click on the build button then
 * starts QuizActivity. The slider's value goes along as the question count, with a bookmarked flag
 * added only when the box is ticked. The checkbox starts disabled, so it stays off until the
 * background answer arrives.
 */
package pellerix.staar7th.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import pellerix.staar7th.QuizActivity;
import pellerix.staar7th.R;
import pellerix.staar7th.asyncs.GetQuestions;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.views.QuestionsSlider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test builder tab: picks a question count (and optionally bookmarked questions only) and starts a
 * random quiz.
 */
public class TestBuilderFragment extends Fragment {

    public TestBuilderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_builder, container, false);
        final QuestionsSlider questionsSlider = view.findViewById(R.id.questionsSlider);
        final CheckBox bookmarkedCb = view.findViewById(R.id.bookmarkedCb);

        // Bookmarked-only can be chosen only once there are bookmarked questions.
        bookmarkedCb.setEnabled(false);
        // These parameters ask GetQuestions for a count rather than for questions. The key is a
        // literal, so put has no bad name to reject, and the catch is left empty.
        JSONObject params = new JSONObject();
        try {
            params.put("getBookmarkedCount", 1);
        } catch (JSONException e) { }
        new GetQuestions(getActivity(), new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // The result is cast to Integer, so this request must answer with a number. For
                // example, 0 keeps the checkbox disabled and 3 enables it.
                bookmarkedCb.setEnabled((Integer) output > 0);
            }
        }, params, false).execute();

        Button buildTestBtn = view.findViewById(R.id.buildTestBtn);
        buildTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), QuizActivity.class);
                // The count goes as a float extra, so the receiving side has to read it with
                // getFloatExtra; an int getter would not find it.
                intent.putExtra("testBuilderId", 0);
                intent.putExtra("questionCount", (float) questionsSlider.getCurrentValue());
                // When the box is unticked, no bookmarked key is put at all, rather than false.
                if (bookmarkedCb.isChecked()) {
                    intent.putExtra("bookmarked", true);
                }
                v.getContext().startActivity(intent);
            }
        });
        return view;
    }
}
