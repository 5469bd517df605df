/*
 * Shows one question and its answer choices, both fetched in the background using the token passed
 * in the fragment's arguments. onCreateView inflates the layout and starts two independent
 * requests. GetQuestions sends the token and hands the first returned question to
 * updateQuestionInfo. GetAnswers sends the same token as parentToken and builds one row per answer
 * into llAnswersList. The two results may arrive in either order, since they fill separate views.
 * Text containing a backslash or a dollar sign is rendered through MathView and other text through
 * a plain TextView, and a "review" argument switches the answers from selectable to read-only with
 * the correct one marked.
 */
package pellerix.staar7th.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import pellerix.staar7th.R;
import pellerix.staar7th.adapters.AnswerAdapter;
import pellerix.staar7th.asyncs.GetAnswers;
import pellerix.staar7th.asyncs.GetQuestions;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Answer;
import pellerix.staar7th.models.Question;
import pellerix.staar7th.views.MathView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link QuestionFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link QuestionFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p>
 */
public class QuestionFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; updateQuestionInfo looks up its title, description and
     * input views here, so it can only run after onCreateView has set it.
     */
    View view;

    private static AnswerAdapter answerAdapter;
    private OnFragmentInteractionListener mListener;
    /**
     * Every answer's radio button in display order; the selection listeners walk this list to
     * uncheck every button but the one just checked.
     */
    private ArrayList<RadioButton> radioButtons;
    /**
     * Answer rows, filled alongside radioButtons and in the same order.
     */
    private ArrayList<LinearLayout> linearLayouts;

    /**
     * Container in the inflated layout that receives one row per answer.
     */
    LinearLayout llAnswersList;

    public QuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; callers put the "token" and optional "review" keys into
     * it, and onCreateView reads both from here.
     */
    public static QuestionFragment newInstance() {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_question, container, false);

        llAnswersList = view.findViewById(R.id.llAnswersList);

        // Both lists start empty on each view creation, so rows from an earlier view are not
        // carried into a new one.
        radioButtons = new ArrayList<>();
        linearLayouts = new ArrayList<>();

        // newInstance always supplies a bundle, so for fragments made there both requests always
        // start.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("token", bundle.getString("token"));
            } catch (JSONException e) {
            }

            // The question request posts the token; only the first question in the result is
            // shown, and an empty result leaves the question views as inflated.
            new GetQuestions((Activity) container.getContext(), new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    ArrayList<Question> questions = (ArrayList<Question>) output;
                    if (questions.size() > 0) {
                        Question question = questions.get(0);
                        updateQuestionInfo(question);
                    }
                }
            }, json, false).execute();

            // The answer request sends the same token under the parentToken key.
            JSONObject json2 = new JSONObject();
            try {
                json2.put("parentToken", bundle.getString("token"));
            } catch (JSONException e) {
            }

            new GetAnswers((Activity) getContext(), new AsyncResponse() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void processFinish(Object output) {
                    // A fragment left before the answers arrived has no context to build rows in.
                    if (getContext() == null) return;
                    ArrayList<Answer> answers = ((ArrayList<Answer>) output);
                    int index = 0;
                    // Letter shown before each answer's text. index counts answers from 1, so the
                    // first answer stays A, the second becomes B, the third C and the fourth D,
                    // and any later answer keeps D.
                    String charIndex = "A";
                    for (final Answer answer : answers) {

                        final LinearLayout llAnswerItem = new LinearLayout(getContext());
                        llAnswerItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        llAnswerItem.setPadding(10, 40, 10, 40);
                        llAnswerItem.setBackgroundColor(Color.parseColor("#f1f1f1"));

                        // An answer counts as math when its text holds a backslash or a dollar
                        // sign; for example "$x^2$" goes to a MathView and "12 apples" goes to a
                        // TextView.
                        Boolean hasMath = false;
                        if (answer.getText().contains("\\") || answer.getText().contains("$")) {
                            hasMath = true;
                        }

                        if (++index == 2) {
                            charIndex = "B";
                        } else if (index == 3) {
                            charIndex = "C";
                        } else if (index == 4) {
                            charIndex = "D";
                        }

                        MathView mathView = null;
                        TextView textView = null;

                        if (hasMath) {
                            mathView = new MathView(getContext(), null);
                            mathView.displayText(charIndex + ": " + answer.getText());
                            // View ids are the 1-based answer positions, so the rows' text views
                            // get ids 1, 2, 3 and so on.
                            mathView.setId(index);
                            mathView.setBackground("#f1f1f1");
                            mathView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        } else {
                            textView = new TextView(getContext());
                            textView.setText(charIndex + ": " + answer.getText());
                            textView.setId(index);
                            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            // These params replace the ones set just above, and the -40 top margin
                            // cancels the row's 40 px top padding for plain text.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, -40, 0, 0);
                            textView.setLayoutParams(lp);
                        }

                        final RadioButton radioButton;
                        // Without a "review" key the answer is selectable: touching the row, its
                        // text or the button itself checks the button.
                        if (!bundle.containsKey("review")) {
                            radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.answer_checkbox_item, null);

                            llAnswerItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    radioButton.setChecked(true);
                                }
                            });

                            if (hasMath) {
                                mathView.setOnTouchListener(new View.OnTouchListener() {
                                    @SuppressLint("ClickableViewAccessibility")
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        radioButton.setChecked(true);
                                        // Returning false leaves the touch unconsumed, so the
                                        // MathView still receives it after the button is checked.
                                        return false;
                                    }
                                });
                            } else {
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        radioButton.setChecked(true);
                                    }
                                });
                            }

                            // Each row is a separate layout, so the single choice is kept here:
                            // when this button becomes checked, every other button in radioButtons
                            // is unchecked, and their own listeners see false and do nothing.
                            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    if (b) {
                                        for (RadioButton rb : radioButtons) {
                                            if (rb != radioButton) {
                                                rb.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            });
                        } else {

                            // In review mode the correct answer (getCorrect() == 1) uses its own
                            // item layout and is checked before the listener below is attached, so
                            // that first check shows no toast; rows and text get no click
                            // handlers.
                            if (answer.getCorrect() == 1) {
                                radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.answer_checkbox_correct_item, null);
                                radioButton.setChecked(true);
                            } else {
                                radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.answer_checkbox_item, null);
                            }

                            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                    // Any change by the user is undone at once by setting the
                                    // opposite state, and a toast explains why, so the correct
                                    // answer stays checked and the others stay unchecked.
                                    radioButton.setChecked(!b);

                                    Toast.makeText(getContext(), "Not able to change the answer in review mode.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                        // The button is added first, so it sits before the text in the row's
                        // default horizontal layout.
                        llAnswerItem.addView(radioButton);
                        if (hasMath) {
                            llAnswerItem.addView(mathView);
                        } else {
                            llAnswerItem.addView(textView);
                        }

                        // The listener reads radioButtons only when it fires, so it also sees
                        // buttons that are added later in this loop.
                        radioButtons.add(radioButton);
                        linearLayouts.add(llAnswerItem);
                        llAnswersList.addView(llAnswerItem);
                    }
                }
            }, json2, false).execute();
        }

        return view;
    }

    /**
     * Fills the title, description and answer-input area from a question; it is called from the
     * question request's callback after onCreateView has set view.
     */
    public void updateQuestionInfo(Question question) {
        Boolean hasTitleMath = false;
        if (question.getTitle().contains("\\") || question.getTitle().contains("$")) {
            hasTitleMath = true;
        }

        Boolean hasDescriptionMath = false;
        if (question.getDescription().contains("\\") || question.getDescription().contains("$")) {
            hasDescriptionMath = true;
        }

        MathView mathView = view.findViewById(R.id.titleMathView);
        TextView textView = view.findViewById(R.id.titleTv);
        String titleStr;
        // A non-empty prefix goes before the title, joined by a newline for plain text or by the
        // literal $$$$ when the title has math. For example, prefix "Read:" and title "Find x"
        // give "Question: Read:\nFind x".
        if(question.getTitle_prepend().equals("")) {
            titleStr = "Question: " + question.getTitle();
        } else {
            String spaceTxt = "\n";
            if(hasTitleMath) {
                spaceTxt = "$$$$";
            }

            titleStr = "Question: " + question.getTitle_prepend() + spaceTxt + question.getTitle();
        }
        // Only one of the two title views stays visible: the MathView when the title has math,
        // otherwise the TextView.
        if (hasTitleMath) {
            mathView.setBackground("#ffffff");
            mathView.displayText(titleStr);
            textView.setVisibility(View.GONE);
        } else {
            mathView.setVisibility(View.GONE);
            textView.setText(titleStr);
            textView.setVisibility(View.VISIBLE);
        }

        mathView = view.findViewById(R.id.descriptionMathView);
        textView = view.findViewById(R.id.descriptionTv);
        // A null description and the literal text "null" both count as absent, and the math view
        // is then hidden. In the plain branch, the TextView is shown only when a description is
        // present; otherwise it keeps its layout visibility.
        if (hasDescriptionMath) {
            if(question.getDescription() == null || question.getDescription().equals("null")) {
                mathView.setVisibility(View.GONE);
            } else {
                mathView.setBackground("#ffffff");
                mathView.displayText(question.getDescription());
            }
            textView.setVisibility(View.GONE);
        } else {
            mathView.setVisibility(View.GONE);
            if(question.getDescription() != null && !question.getDescription().equals("null")) {
                textView.setText(question.getDescription());
                textView.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout inputContainer = view.findViewById(R.id.inputContainer);
        // The input area is made visible only when the question has a result; otherwise its
        // visibility stays as set in the layout.
        if(question.getResult() == null || question.getResult().equals("null")) {
        } else {
            inputContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards a URI to the attached host if there is one; mListener is null before onAttach and
     * after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; attaching to any other context
        // throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
