/*
 * Supplies list rows for finished quizzes from a list given by the caller. Each row shows the
 * origin with underscores turned into spaces, the stored start date and the score as a percentage.
 */
package pellerix.staar7th.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import pellerix.staar7th.R;
import pellerix.staar7th.models.Quiz;

import java.util.ArrayList;

/**
 * Rows of finished quizzes on the profile: where the quiz came from, when it started and its score.
 */
public class OldQuizzesAdapter extends BaseAdapter {

    /**
     * Used as passed in, with no copy.
     */
    private ArrayList<Quiz> quizzes;
    private Context context;

    public OldQuizzesAdapter(ArrayList<Quiz> quizzes, Context context) {
        this.quizzes = quizzes;
        this.context = context;
    }

    /**
     * Typed access to the quiz at a position, so callers need no cast from getItem.
     */
    public Quiz getDataAt(int position) {
        return quizzes.get(position);
    }

    @Override
    public int getCount() {
        return quizzes.size();
    }

    @Override
    public Object getItem(int position) {
        return quizzes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the quiz's database id, so a row keeps its id when the list order changes.
        return quizzes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and all three texts are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.old_quiz_item, parent, false);
        }
        // Example: origin "test_builder" with score 85 shows "test builder" and "85%".
        Quiz quiz = quizzes.get(position);
        // The origin is "test" or "test_builder"; part quizzes are not listed.
        ((TextView) convertView.findViewById(R.id.oldQuizOriginTv)).setText(quiz.getOrigin().replace("_", " "));
        ((TextView) convertView.findViewById(R.id.oldQuizDateTv)).setText(quiz.getStartDate());
        ((TextView) convertView.findViewById(R.id.oldQuizScoreTv)).setText(quiz.getScore() + "%");
        return convertView;
    }
}
