/*
 * Shows one question fetched at random, either as multiple choice with up to four answer rows or
 * as a free-text field, and lets the user guess, check the guess, bookmark the question or load
 * another. The flow runs from onCreateView through initiateQuestionViews to a GetQuestions
 * request, then updateQuestionLayout, which either fetches answers with showQuestionAnswers or
 * opens the text field. The check button calls saveGuess, which persists a Guess and then calls
 * showCorrectAnswer; that sets review to true and marks the guess as correct, wrong or empty. The
 * methods share the current question, the review flag, correctAnswer, the gusses map keyed by
 * question token, selectedPosition and the answer tokens stored as tags on the radio images.
 * MathViews report their rendered height back through the resize method, which is exposed to page
 * script as "MyApp".
 */
package pellerix.staar7th.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import pellerix.staar7th.R;
import pellerix.staar7th.asyncs.GetAnswers;
import pellerix.staar7th.asyncs.GetParts;
import pellerix.staar7th.asyncs.GetQuestions;
import pellerix.staar7th.asyncs.SaveGuesses;
import pellerix.staar7th.asyncs.UpdateQuestion;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Answer;
import pellerix.staar7th.models.Guess;
import pellerix.staar7th.models.Part;
import pellerix.staar7th.models.Question;
import pellerix.staar7th.views.AnswerInput;
import pellerix.staar7th.views.MathView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RandomsFragment extends Fragment {
    /**
     * Bundle keys used by newInstance to store the two arguments and by onCreate to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed only forwards to it
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;

    private LinearLayout llRandomQuestion;
    private LinearLayout llAnswersList;
    private LinearLayout inputContainer;
    private MathView titleMathView;
    private TextView questionTitleTv;
    private LinearLayout answerAll,answerBll,answerCll,answerDll;
    private MathView answerAMathView,answerBMathView,answerCMathView,answerDMathView;
    private TextView answerATv,answerBTv,answerCTv,answerDTv;
    private ImageView answerAIv,answerBIv,answerCIv,answerDIv;
    private AnswerInput answerInput;
    /**
     * These four lists are filled in the order A, B, C, D, so index i in each one refers to the
     * same answer row and to answer i as returned by GetAnswers.
     */
    private ArrayList<LinearLayout> answerLls = new ArrayList<>();
    private ArrayList<MathView> answerMathViews = new ArrayList<>();
    private ArrayList<TextView> answerTvs = new ArrayList<>();
    private ArrayList<ImageView> radioImageViews = new ArrayList<>();
    /**
     * Maps a question token to the guess saved for it, with spaces removed; saveGuess writes it,
     * and showSelectedAnswer and showCorrectAnswer read it.
     */
    HashMap<String, String > gusses = new HashMap<>();
    HashMap<String, String > gussesStatus = new HashMap<>();
    /**
     * Index of the chosen answer row, or -1 when none is chosen; extractUserInput reads the radio
     * tag at this index.
     */
    public int selectedPosition = -1;
    private TextView correctAnswerTv;
    ImageView bookmarkIv;
    /**
     * Tracks which star drawable is on screen, so applyBookmark swaps the image only when the
     * state changes.
     */
    Boolean bookmarked = false;
    private LinearLayout yourAnswerReviewContainer;
    private TextView yourAnswerReviewtv;
    private Button checkAnswerBtn;
    private ImageView refreshRandomQuestion;
    private TextView endQuizNowTv;
    /**
     * Answers of the current multiple-choice question, in display order. showQuestionAnswers
     * appends to it, clearForNewQuestion empties it, and saveGuess passes it to showCorrectAnswer.
     */
    ArrayList<Answer> answers = new ArrayList<Answer>();
    Question question;
    /**
     * Loading dialog created by chromeClient; it is dismissed when the page reaches 100 percent,
     * after a 6 second fallback, or in onDestroy.
     */
    ProgressDialog questionsLoading;
    /**
     * While true, updateQuestionLayout sends the title to the MathView without choosing between it
     * and the plain TextView.
     */
    Boolean firstLoad = true;
    /**
     * For free-text questions this is the result with spaces removed; for multiple choice it is
     * the token of the answer marked correct. saveGuess compares the user input against it.
     */
    private String correctAnswer;
    /**
     * Set to true by showCorrectAnswer. While true, setGuess leaves the radio images alone and
     * updateQuestionLayout keeps the previous selection.
     */
    Boolean review = false;

    public RandomsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument Bundle, so onCreate can restore them after the fragment
     * is recreated.
     */
    public static RandomsFragment newInstance(String param1, String param2) {
        RandomsFragment fragment = new RandomsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initiateQuestionViews(View view) {
        llRandomQuestion = view.findViewById(R.id.llRandomQuestion);
        llAnswersList = view.findViewById(R.id.llAnswersList);
        inputContainer = view.findViewById(R.id.inputContainer);
        titleMathView = view.findViewById(R.id.titleMathView);
        // From API 17, page script can reach only methods annotated with @JavascriptInterface,
        // which here means resize; below that level no interface or callback is registered.
        if(Build.VERSION.SDK_INT>16){
            titleMathView.addJavascriptInterface(RandomsFragment.this, "MyApp");
            titleMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'title')");
        }
        // The chromeClient constructor opens the loading dialog if none exists, so the dialog
        // appears while the views are still being bound.
        titleMathView.setWebChromeClient(new chromeClient());
        questionTitleTv = view.findViewById(R.id.questionTitleTv);
        answerAll = view.findViewById(R.id.answerAll);
        answerBll = view.findViewById(R.id.answerBll);
        answerCll = view.findViewById(R.id.answerCll);
        answerDll = view.findViewById(R.id.answerDll);
        answerLls.add(answerAll);
        answerLls.add(answerBll);
        answerLls.add(answerCll);
        answerLls.add(answerDll);
        answerAMathView = view.findViewById(R.id.answerAMathView);
        answerBMathView = view.findViewById(R.id.answerBMathView);
        answerCMathView = view.findViewById(R.id.answerCMathView);
        answerDMathView = view.findViewById(R.id.answerDMathView);
        if(Build.VERSION.SDK_INT>16){
            answerAMathView.addJavascriptInterface(RandomsFragment.this, "MyApp");
            answerAMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'answerA')");

            answerBMathView.addJavascriptInterface(RandomsFragment.this, "MyApp");
            answerBMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'answerB')");

            answerCMathView.addJavascriptInterface(RandomsFragment.this, "MyApp");
            answerCMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'answerC')");

            answerDMathView.addJavascriptInterface(RandomsFragment.this, "MyApp");
            answerDMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'answerD')");
        }
        answerMathViews.add(answerAMathView);
        answerMathViews.add(answerBMathView);
        answerMathViews.add(answerCMathView);
        answerMathViews.add(answerDMathView);
        answerATv = view.findViewById(R.id.answerATv);
        answerBTv = view.findViewById(R.id.answerBTv);
        answerCTv = view.findViewById(R.id.answerCTv);
        answerDTv = view.findViewById(R.id.answerDTv);
        answerTvs.add(answerATv);
        answerTvs.add(answerBTv);
        answerTvs.add(answerCTv);
        answerTvs.add(answerDTv);
        answerAIv = view.findViewById(R.id.answerAIv);
        answerBIv = view.findViewById(R.id.answerBIv);
        answerCIv = view.findViewById(R.id.answerCIv);
        answerDIv = view.findViewById(R.id.answerDIv);
        radioImageViews.add(answerAIv);
        radioImageViews.add(answerBIv);
        radioImageViews.add(answerCIv);
        radioImageViews.add(answerDIv);
        answerInput = view.findViewById(R.id.answerInput);
        yourAnswerReviewContainer = view.findViewById(R.id.yourAnswerReviewContainer);
        yourAnswerReviewtv = view.findViewById(R.id.yourAnswerReviewTv);
        correctAnswerTv = view.findViewById(R.id.correctAnswerTv);
        bookmarkIv = view.findViewById(R.id.bookmarkIv);
        // Taps are ignored until the first question has loaded.
        bookmarkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(question!=null)
                    toggleBookmark(question);
            }
        });
        checkAnswerBtn = view.findViewById(R.id.checkAnswerBtn);
        checkAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveGuess();
            }
        });
        refreshRandomQuestion = view.findViewById(R.id.refreshRandomQuestion);
        // Refresh resets the shared state, then fetches a new random question. review is cleared
        // before updateQuestionLayout, so the new question opens with no selection and an empty
        // text field.
        refreshRandomQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearForNewQuestion();
                JSONObject getParams = new JSONObject();
                try {
                    getParams.put("getRandom",1);
                } catch (JSONException e) {
                }
                new GetQuestions(getActivity(), new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        ArrayList<Question> questions = (ArrayList<Question>) output;
                        // When the response is empty, the previous question stays in place,
                        // although its answers list has already been cleared.
                        if(questions.size()>0){
                            question = questions.get(0);
                            review = false;
                            updateQuestionLayout(questions.get(0));
                        }
                    }
                },getParams,false).execute();
            }
        });
    }

    /**
     * The text input type re-enables typing after review mode set it to TYPE_NULL. It also
     * restores the neutral background.
     */
    private void clearForNewQuestion(){
        // showQuestionAnswers appends to answers, so the list has to be emptied before the next
        // question's answers arrive; otherwise old and new answers would mix.
        answers.clear();
        correctAnswerTv.setVisibility(View.GONE);
        answerInput.setInputType(InputType.TYPE_CLASS_TEXT);
        answerInput.setBackground(ContextCompat.getDrawable(getActivity(),R.drawable.input_field_bg));
    }

    /**
     * Builds a Guess scored with the question's points when the input matches correctAnswer and 0
     * otherwise, then saves it. A question that has a part token first has its part looked up so
     * the part id can be set. The review display opens only after the save callback runs.
     */
    private void saveGuess(){
        String managedUserInput = extractUserInput();
        int guessStatus = 0;
        // Both strings have their spaces stripped, so a typed "3 / 4" becomes "3/4" and matches a
        // result stored as "3/4". For multiple choice, the input is the token of the selected
        // radio.
        if (correctAnswer != null && correctAnswer.equals(managedUserInput) ){
            guessStatus = question.getPoint();
        }
        if(question!=null) {
            final Guess guess = new Guess(0, question.getId(), question.getToken(), managedUserInput, guessStatus, 0);
            // An empty part token means the question belongs to no part, so the guess is saved
            // straight away without a GetParts lookup.
            if (!question.getPart_token().equals("")) {
                JSONObject params = new JSONObject();
                try {
                    params.put("token", question.getPart_token());
                } catch (JSONException e) {
                }
                new GetParts(getActivity(), new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        ArrayList<Part> parts = (ArrayList<Part>) output;
                        // Only the first part returned is used to supply the part id.
                        guess.setPart_id(parts.get(0).getId());
                        ArrayList<Guess> guessesToSave = new ArrayList<>();
                        guessesToSave.add(guess);
                        new SaveGuesses(getActivity(), guessesToSave, new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                // answers is still empty for a free-text question, so
                                // showCorrectAnswer takes its text-field branch in that case.
                                showCorrectAnswer(question, answers);
                            }
                        }, false).execute();
                    }
                }, params, false).execute();
            } else {
                ArrayList<Guess> guessesToSave = new ArrayList<>();
                guessesToSave.add(guess);
                new SaveGuesses(getActivity(), guessesToSave, new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        showCorrectAnswer(question, answers);
                    }
                }, false).execute();
            }
            // Keyed by token so that showSelectedAnswer and showCorrectAnswer can find this guess
            // again, including from the save callbacks above.
            gusses.put(question.getToken(), managedUserInput);
        }
    }

    /**
     * Fills every view for one question. Answer rows are hidden until showQuestionAnswers fades
     * them back in. An empty or "null" result selects multiple choice; any other result selects
     * the text field. The click listeners are bound again on each call.
     */
    private void updateQuestionLayout(Question question) {
        for(LinearLayout theAnswerLls : answerLls){
            theAnswerLls.setVisibility(View.GONE);
        }
        applyBookmark(question);
        String qToken = question.getToken();
        // In review mode the selection and the typed text are kept, so the marks drawn by
        // showCorrectAnswer stay visible.
        if(!review){
            selectedPosition = -1;
            answerInput.setText("");
            for (ImageView answerRadioImageView : radioImageViews) {
                // Clearing the tags keeps a token from the previous question from matching a
                // stored guess; showQuestionAnswers sets the new tokens.
                answerRadioImageView.setTag(null);
                changeRadioImageStatus(answerRadioImageView,"unchecked");
            }
            yourAnswerReviewContainer.setVisibility(View.GONE);
        }
        String title;
        // Both empty strings and the literal "null" count as absent. Parts are joined with "$$$$";
        // for example, prepend "Solve" with title "x+1=3" and no description gives "Question:
        // Solve$$$$x+1=3".
        if(!question.getTitle_prepend().equals("") && !question.getTitle_prepend().equals("null")){
            title = "Question: "+question.getTitle_prepend()+"$$$$"+question.getTitle();
        }else{
            title = "Question: "+question.getTitle();
        }
        if(!question.getDescription().equals("") && !question.getDescription().equals("null"))
            title += "$$$$"+question.getDescription();
        if(firstLoad){
            titleMathView.displayText(title);
        }else{
            // After the first load, the MathView is used only when the text has a backslash, a
            // "$$" in the title or description, or "http". Otherwise the TextView shows it, so
            // "Question: Solve$$$$x+1=3" appears as two lines.
            if(title.contains("\\")  || question.getTitle().contains("$$")
                    || question.getDescription().contains("$$")
                    || question.getTitle().contains("http")
                    || title.contains("http")
            ) {
                titleMathView.displayText(title);
                questionTitleTv.setVisibility(View.GONE);
                titleMathView.setVisibility(View.VISIBLE);
            }else{
                titleMathView.setVisibility(View.GONE);
                questionTitleTv.setVisibility(View.VISIBLE);
                questionTitleTv.setText(title.replaceAll("\\$\\$\\$\\$","\n"));
            }
        }
        // With no stored result, the question is multiple choice and its answers are fetched
        // asynchronously.
        if(question.getResult().equals("") || question.getResult().equals("null")){
            inputContainer.setVisibility(View.GONE);
            showQuestionAnswers(question);
            llAnswersList.setVisibility(View.VISIBLE);
        }else{
            correctAnswer = question.getResult();
            // Spaces are stripped to match extractUserInput, so spacing never decides whether an
            // answer counts as correct.
            correctAnswer = correctAnswer.replaceAll(" ","");
            inputContainer.setVisibility(View.VISIBLE);
            llAnswersList.setVisibility(View.GONE);
            // For multiple choice, firstLoad is cleared in the GetAnswers callback instead.
            firstLoad = false;
            if(!review) {
                showSelectedAnswer(question);
            }else{
                // A null answer list sends showCorrectAnswer down its free-text branch.
                showCorrectAnswer(question,null);
            }
        }
        // handle the click event for answer elements
        {
            int i=0;
            // finalI fixes each row's position for its listener, so a tap on row 2 selects index
            // 2.
            for (LinearLayout baseAnswer : answerLls) {
                final int finalI = i;
                baseAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setGuess(finalI);
                    }
                });
                i++;
            }
        }
        //handle the click event for the MathView answer items
        {
            int i=0;
            for (MathView answerMathView : answerMathViews) {
                setOnClickListenerForAnswerMathView(answerMathView,i);
                i++;
            }
        }
        // handle the click event for the TextView answer items
        {
            int i=0;
            for (TextView answerTv : answerTvs) {
                final int finalI = i;
                // Returning false leaves the touch unconsumed for other handlers. Any touch
                // action, including a move, selects the row.
                answerTv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        setGuess(finalI);
                        return false;
                    }
                });
                i++;
            }
        }
        // showCorrectAnswer hides this button again once a guess has been checked.
        checkAnswerBtn.setVisibility(View.VISIBLE);
    }

    private void setOnClickListenerForAnswerMathView(final MathView answewMathView, final int i){
        // Selects the answer when the finger is lifted; a release while dragging is ignored.
        answewMathView.setOnTouchListener(new View.OnTouchListener() {

            // The listener keeps its own state, so each answer MathView tracks its own gesture. A
            // down then up selects, because down lands in the default case, not DRAGGING. A down,
            // move, up sequence does not select.
            public static final int FINGER_RELEASED = 0;
            public static final int FINGER_TOUCHED = 1;
            public static final int FINGER_DRAGGING = 2;
            public static final int FINGER_UNDEFINED = 3;
            private int fingerState = FINGER_RELEASED;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        if (fingerState == FINGER_DRAGGING) {
                            fingerState = FINGER_RELEASED;
                        } else {
                            fingerState = FINGER_RELEASED;
                            setGuess(i);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        fingerState = FINGER_DRAGGING;
                        break;
                    default:
                        fingerState = FINGER_UNDEFINED;
                }
                // Returning false lets the MathView handle the touch as well.
                return false;
            }
        });
    }

    /**
     * Questions with a non-empty test token get no star. Otherwise the star is yellow when
     * getBookmarked() is above 0 and white when it is not.
     */
    private void applyBookmark(Question question) {
        if(!question.getTest_token().equals("")){
            bookmarkIv.setVisibility(View.GONE);
        }else{
            bookmarkIv.setVisibility(View.VISIBLE);
            if(question.getBookmarked()>0){
                if(!bookmarked){
                    bookmarkIv.setImageResource(R.drawable.ic_star_filled_yellow);
                    bookmarked = true;
                }
            }else{
                if(bookmarked){
                    bookmarkIv.setImageResource(R.drawable.ic_star_filled_white);
                    bookmarked = false;
                }
            }
        }
    }

    /**
     * Flips the bookmark value on the question object before the update is sent. The callback then
     * runs applyBookmark, so the star and the bookmarked flag change only after UpdateQuestion has
     * finished.
     */
    public void toggleBookmark(final Question bookmarkQuestion){
        if(bookmarked){
            bookmarkQuestion.setBookmarked(0);
            new UpdateQuestion(getActivity(), bookmarkQuestion, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    applyBookmark(bookmarkQuestion);
                    Toast.makeText(getActivity(),"Question removed form bookmarked list.",Toast.LENGTH_SHORT).show();
                }
            },false).execute();
        }else{
            bookmarkQuestion.setBookmarked(1);
            new UpdateQuestion(getActivity(), bookmarkQuestion, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    applyBookmark(bookmarkQuestion);
                    Toast.makeText(getActivity(),"Question is now bookmarked.",Toast.LENGTH_SHORT).show();
                }
            },false).execute();
        }
    }

    /**
     * Text in the input field takes precedence. Otherwise, when the answer list is shown, the
     * token tagged on the radio at selectedPosition is used. With nothing chosen, or an untagged
     * radio, the result is "". For example, selectedPosition 2 with tag "abc" returns "abc".
     */
    public String extractUserInput(){
        String userInput = "";
        if(answerInput.getText().toString().equals("")){
            if(llAnswersList.getVisibility()==View.VISIBLE) {
                int i = 0;
                for (ImageView answerRadioImageView : radioImageViews) {
                    if(selectedPosition==i) {
                        if (answerRadioImageView.getTag() != null) {
                            userInput = answerRadioImageView.getTag().toString();
                        }
                    }
                    i++;
                }
            }
        }else{
            userInput = answerInput.getText().toString();
        }
        userInput = userInput.replaceAll(" ","");
        return userInput;
    }

    /**
     * The position is recorded even in review mode, but the images change only outside review so
     * the review marks are not overwritten.
     */
    private void setGuess(int i){
        selectedPosition = i;
        if(!review) {
            for(ImageView theImageView : radioImageViews){
                changeRadioImageStatus(theImageView,"unchecked");
            }
            changeRadioImageStatus(radioImageViews.get(i),"selected");
        }
    }

    /**
     * Requests the answers whose parent is this question. Answer i goes into MathView i when its
     * text has a backslash or "$$", or when it has an image; otherwise it goes into TextView i.
     * The callback also records the correct token, tags the radios, restores the guess or review
     * marks, and fades the rows in.
     */
    private void showQuestionAnswers(final Question question) {
        JSONObject getParams = new JSONObject();
        try {
            getParams.put("parentToken",question.getToken());
        } catch (JSONException e) {
        }
        new GetAnswers(getActivity(), new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                final ArrayList<Answer> answerList = (ArrayList<Answer>) output;
                int i=0;
                for (Answer theAnswer : answerList) {
                    if(theAnswer.getText().contains("\\")  || theAnswer.getText().contains("$$")
                            || !answerList.get(i).getImage().equals("") && !answerList.get(i).getImage().equals("null")) {
                        String answerText = theAnswer.getText();
                        // An image replaces the answer text entirely and is wrapped as math
                        // markup, so the MathView renders only the image.
                        if(!answerList.get(i).getImage().equals("") && !answerList.get(i).getImage().equals("null")){
                            answerText = "$$ \\img{"+answerList.get(i).getImage()+"} $$";
                        }
                        answerMathViews.get(i).displayText(answerText);
                        answerMathViews.get(i).setVisibility(View.VISIBLE);
                        answerTvs.get(i).setVisibility(View.GONE);
                    }else{
                        answerTvs.get(i).setVisibility(View.VISIBLE);
                        answerTvs.get(i).setText(answerList.get(i).getText());
                        answerMathViews.get(i).setVisibility(View.GONE);
                    }
                    answers.add(theAnswer);
                    // If more than one answer has a correct value above 0, the last one becomes
                    // correctAnswer.
                    if(theAnswer.getCorrect()>0){
                        correctAnswer = theAnswer.getToken();
                    }
                    i++;
                }
                {
                    // Each radio view j takes the token of answer j, or no tag when there is no
                    // answer j. These tags are what guesses are compared against.
                    int j=0;
                    for (ImageView answerRadioImageView : radioImageViews) {
                        answerRadioImageView.setTag(j < answerList.size() ? answerList.get(j).getToken() : null);
                        j++;
                    }
                }
                // Tags are set just above, so both showCorrectAnswer and showSelectedAnswer can
                // compare them against the stored guess.
                if(review) {
                    showCorrectAnswer(question,answerList);
                }
                if(!review) {
                    showSelectedAnswer(question);
                }
                // Each row fades from alpha 0 to 1 over 2200 ms; the end listener sets the row
                // visible once more.
                for(final LinearLayout answerll:answerLls) {
                    answerll.setVisibility(View.VISIBLE);
                    answerll.setAlpha(0f);
                    answerll.animate()
                            .setDuration(2200)
                            .alpha(1f)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    answerll.setVisibility(View.VISIBLE);
                                }
                            });
                }
                firstLoad = false;
            }
        },getParams,false).execute();
    }

    /**
     * Restores a guess already made in this session. For multiple choice, the radio whose tag
     * equals the stored token is marked and its index becomes selectedPosition. For free text, the
     * stored string is put back into the field, or "" when there is none or it is "null". The
     * multiple-choice case needs the radio tags to be set first.
     */
    private void showSelectedAnswer(Question question) {
        if(question.getResult().equals("") || question.getResult().equals("null")) {
            int i=0;
            for (ImageView answerRadioImageView : radioImageViews) {
                if (answerRadioImageView.getTag() != null && answerRadioImageView.getTag().toString().equals(gusses.get(question.getToken()))) {
                    changeRadioImageStatus(answerRadioImageView,"selected");
                    selectedPosition = i;
                }
                i++;
            }
        }else{
            if(gusses.get(question.getToken()) != null) {
                if(!gusses.get(question.getToken()).equals("") && !gusses.get(question.getToken()).equals("null")) {
                    answerInput.setText(gusses.get(question.getToken()));
                }else{
                    answerInput.setText("");
                }
            }else{
                answerInput.setText("");
            }
        }
    }

    /**
     * Enters review mode and marks the result. A non-empty list marks the correct radio green,
     * marks the guessed radio red when it is wrong, and marks the others red-empty when no guess
     * was made. Otherwise the text field is coloured and locked. For example, with tokens t0, t1
     * (correct) and t2 and guess t2: radio 1 is checked, radio 2 becomes wrong, and the message
     * reads wrong.
     */
    private void showCorrectAnswer(Question question, @Nullable ArrayList<Answer> answerList) {
        review = true;
        String theGuess = gusses.get(question.getToken());
        if(theGuess == null){
            // This early message can be replaced below once the correct answer is found.
            setYourAnswerReview("empty");
        }
        if(answerList !=null && answerList.size()>0){
            String correctToken = "";
            int i=0;
            for (Answer theAnswer : answerList) {
                if(theAnswer.getCorrect()>0){
                    changeRadioImageStatus(radioImageViews.get(i),"checked");
                    correctToken = theAnswer.getToken();
                    if(correctToken.equals(theGuess)){
                        setYourAnswerReview("correct");
                    }else{
                        if(theGuess != null) {
                            if(theGuess.equals("")) {
                                setYourAnswerReview("empty");
                            }else {
                                setYourAnswerReview("wrong");
                            }
                        }else{
                            setYourAnswerReview("empty");
                        }
                    }
                }else{
                    if(theGuess != null) {
                        if(theGuess.equals("")) {
                            changeRadioImageStatus(radioImageViews.get(i),"unchecked-wrong");
                        }else{
                            changeRadioImageStatus(radioImageViews.get(i),"unchecked");
                        }
                    }else {
                        changeRadioImageStatus(radioImageViews.get(i), "unchecked-wrong");
                    }
                }
                i++;
            }
            // Runs after the first loop because correctToken is only known once every answer has
            // been seen; the guessed radio is marked wrong only if it is not the correct one.
            for (ImageView answerRadioImageView : radioImageViews) {
                if (answerRadioImageView.getTag() != null && answerRadioImageView.getTag().toString().equals(theGuess) && !answerRadioImageView.getTag().toString().equals(correctToken)) {
                    changeRadioImageStatus(answerRadioImageView,"wrong");
                }
            }
        }else{
            // Also reached with an empty list, which is the case when saveGuess passes the answers
            // of a free-text question.
            showSelectedAnswer(question);
            if(theGuess != null) {
                // The result is stripped of spaces before comparing, so a result "3 / 4" matches
                // the stored guess "3/4".
                if (theGuess.equals(question.getResult().replaceAll(" ", ""))) {
                    answerInput.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.input_correct_bg));
                    setYourAnswerReview("correct");
                    answerInput.setText(theGuess);
                }else if(!theGuess.equals("") && !theGuess.equals("null")){
                    setYourAnswerReview("wrong");
                    answerInput.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.input_wrong_error_bg));
                    answerInput.setText(theGuess);
                 } else{
                    setYourAnswerReview("empty");
                    answerInput.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.input_empty_error_bg));
                    answerInput.setText("");
                }
            }else{
                setYourAnswerReview("empty");
                answerInput.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.input_empty_error_bg));
                answerInput.setText("");
            }
            correctAnswerTv.setVisibility(View.VISIBLE);
            correctAnswerTv.setText("Correct answer is: "+question.getResult());
            // TYPE_NULL stops further typing until clearForNewQuestion restores it.
            answerInput.setInputType(InputType.TYPE_NULL);
        }
        // The check button stays hidden until updateQuestionLayout shows it again for the next
        // question.
        checkAnswerBtn.setVisibility(View.GONE);
    }

    /**
     * Any status other than the three listed leaves the text unchanged but still shows the
     * container.
     */
    public void setYourAnswerReview(String status){
        switch (status){
            case "correct":
                yourAnswerReviewtv.setText("Your answer was correct!");
                yourAnswerReviewtv.setTextColor(Color.parseColor("#27b50b"));
                break;
            case "wrong":
                yourAnswerReviewtv.setText("Your answer was wrong.");
                yourAnswerReviewtv.setTextColor(Color.parseColor("#D80027"));
                break;
            case "empty":
                yourAnswerReviewtv.setText("You didn't answer this question.");
                yourAnswerReviewtv.setTextColor(Color.WHITE);
                break;
        }
        yourAnswerReviewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a status name to a drawable; an unknown status leaves the current image in place.
     */
    private void changeRadioImageStatus(ImageView theImageView, String status){
        if (status.equals("selected")){
            theImageView.setImageResource(R.drawable.ic_selected_answer_white);
        }else if(status.equals("checked")){
            theImageView.setImageResource(R.drawable.ic_correct_green);
        }else if(status.equals("wrong")){
            theImageView.setImageResource(R.drawable.ic_wrong_red);
        }else if(status.equals("unchecked")){
            theImageView.setImageResource(R.drawable.ic_no_answer_white);
        }else if(status.equals("unchecked-wrong")){
            theImageView.setImageResource(R.drawable.ic_no_answer_red);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_randoms, container, false);
        // The views must be bound first, because the GetQuestions callback fills them through
        // updateQuestionLayout.
        initiateQuestionViews(view);
        JSONObject getParams = new JSONObject();
        try {
            getParams.put("getRandom",1);
        } catch (JSONException e) {
        }
        new GetQuestions(getActivity(), new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ArrayList<Question> questions = (ArrayList<Question>) output;
                if(questions.size()>0){
                    question = questions.get(0);
                    updateQuestionLayout(questions.get(0));
                }
            }
        },getParams,false).execute();
        return view;
    }

    /**
     * Forwards the URI only while a host is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener makes attaching fail with a
        // RuntimeException.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not stay on screen after the fragment is gone.
        if (questionsLoading!= null)
            questionsLoading.dismiss();
    }

    @JavascriptInterface
    public void resize(final float height, final String location) {
        // A fragment that is no longer attached has no layout left to resize.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(location.equals("title")){
                    // The title view gets FrameLayout parameters, while the answer views below get
                    // LinearLayout parameters.
                    titleMathView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)+100));
                }else if(location.equals("answerA")){
                    answerAMathView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,(int) (height * getResources().getDisplayMetrics().density)+100));
                }else if(location.equals("answerB")){
                    answerBMathView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,(int) (height * getResources().getDisplayMetrics().density)+100));
                }else if(location.equals("answerC")){
                    answerCMathView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,(int) (height * getResources().getDisplayMetrics().density)+100));
                }else if(location.equals("answerD")){
                    answerDMathView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,(int) (height * getResources().getDisplayMetrics().density)+100));
                }
            }
        });
    }

    /**
     * Implemented by the host activity to receive URIs from onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Shows the loading dialog when it is constructed, if none exists yet, and hides it when the
     * page reports 100 percent progress. A 6 second timer hides it even if that report never
     * comes.
     */
    private class chromeClient extends WebChromeClient {
        private chromeClient(){
            if(questionsLoading == null){
                showLoadingRunnable.run();
            }
        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if(newProgress ==100) {
                if (questionsLoading != null) {
                    hideLoadingRunnable.run();
                }
            }
        }

        Runnable hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                questionsLoading.dismiss();
            }
        };

        Runnable showLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                questionsLoading = ProgressDialog.show(getContext(), "", "Selecting a random question...", true);
                        // The Handler is created on the thread that runs this Runnable, here the
                        // UI thread during view binding, so the delayed hide runs on that same
                        // thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(questionsLoading!= null && questionsLoading.isShowing()) {
                                    hideLoadingRunnable.run();
                                }
                            }
                        }, 6000);
            }
        };
    }


}
