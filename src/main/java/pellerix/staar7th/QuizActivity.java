/*
 * Runs one quiz session: it creates or reopens a stored quiz, loads its questions into a
 * ViewPager, shows each as plain text or in a MathView, and records the user's answers as guesses.
 * Loading chains through lookup callbacks, from addNewQuiz or buildATest to saveQuiz,
 * loadQuizModel, initiateQuestions and processInitiateQuestions, so quiz and the pager stay null
 * until those callbacks have run. Page changes call updateQuestionLayout, while the two maps keyed
 * by question token carry answers and their points to calculateStats. Review mode marks answers
 * instead of saving them, and ending a quiz saves completion through part, chapter and practice
 * and opens the stats screen.
 */
package pellerix.staar7th;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.yarolegovich.lovelydialog.LovelyCustomDialog;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;
import com.yarolegovich.lovelydialog.ViewConfigurator;

import pellerix.staar7th.adapters.QuestionPagerAdapter;
import pellerix.staar7th.asyncs.GetAnswers;
import pellerix.staar7th.asyncs.GetChapters;
import pellerix.staar7th.asyncs.GetGuesses;
import pellerix.staar7th.asyncs.GetParts;
import pellerix.staar7th.asyncs.GetPractices;
import pellerix.staar7th.asyncs.GetQuestions;
import pellerix.staar7th.asyncs.GetQuizzes;
import pellerix.staar7th.asyncs.GetTests;
import pellerix.staar7th.asyncs.RemoveGuess;
import pellerix.staar7th.asyncs.SaveGuesses;
import pellerix.staar7th.asyncs.SaveQuizzes;
import pellerix.staar7th.asyncs.UpdateChapter;
import pellerix.staar7th.asyncs.UpdateGuess;
import pellerix.staar7th.asyncs.UpdatePart;
import pellerix.staar7th.asyncs.UpdatePractice;
import pellerix.staar7th.asyncs.UpdateQuestion;
import pellerix.staar7th.asyncs.UpdateQuiz;
import pellerix.staar7th.fragments.QuestionFragment;
import pellerix.staar7th.helpers.DateAndTime;
import pellerix.staar7th.helpers.NavigationDrawerHelper;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.QuestionsShadowTransformer;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Answer;
import pellerix.staar7th.models.Chapter;
import pellerix.staar7th.models.Guess;
import pellerix.staar7th.models.Part;
import pellerix.staar7th.models.Practice;
import pellerix.staar7th.models.Question;
import pellerix.staar7th.models.Quiz;
import pellerix.staar7th.models.Test;
import pellerix.staar7th.views.AnswerInput;
import pellerix.staar7th.views.MathView;
import pellerix.staar7th.views.SlidingDrawer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import pl.kitek.timertextview.TimerTextView;

public class QuizActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, QuestionFragment.OnFragmentInteractionListener, ViewPager.OnPageChangeListener {

    NavigationView navigationView = null;
    // Preferences
    Boolean premium = false;
    /**
     * Holds the four answer rows. It is shown only for multiple choice questions, and
     * extractUserInput reads its visibility to decide whether a radio choice counts as the answer.
     */
    private LinearLayout llAnswersList;
    // FAB
    private FloatingActionButton fb;
    private final FragmentTransaction[] fragmentTransaction = {getSupportFragmentManager().beginTransaction()};
    private LinearLayout inputContainer;
    /**
     * Loading dialog created by chromeClient. Once set it stays set, even after dismissal, and
     * that also keeps a later client from showing it a second time.
     */
    private ProgressDialog questionsLoading;
    // For quizzes
    private Long quizId;
    /**
     * Current quiz record, null until the loadQuizModel callback has run; onSaveInstanceState
     * saves nothing while it is null.
     */
    private Quiz quiz;
    // Common stuff
    private ViewPager mViewPager;
    /**
     * Holds the questions in page order, so throughout this class a page index is also the index
     * into this adapter.
     */
    private QuestionPagerAdapter mQuestionAdapter;
    private QuestionsShadowTransformer mQuestionShadowTransformer;
    /**
     * Stays true until the first question has been laid out; while it is true, the title always
     * goes to the MathView whatever its content.
     */
    private Boolean firstLoad = true;
    // Question elements
    private MathView titleMathView;
    private TextView questionTitleTv;
    private LinearLayout answerAll;
    private LinearLayout answerBll;
    private LinearLayout answerCll;
    private LinearLayout answerDll;
    private MathView answerAMathView;
    private MathView answerBMathView;
    private MathView answerCMathView;
    private MathView answerDMathView;
    private TextView answerATv;
    private TextView answerBTv;
    private TextView answerCTv;
    private TextView answerDTv;
    private ImageView answerAIv;
    private ImageView answerBIv;
    private ImageView answerCIv;
    private ImageView answerDIv;
    private AnswerInput answerInput;
    /**
     * Expected answer of the current page, compared with extractUserInput in saveGuess. For typed
     * questions it is the result with spaces removed; for multiple choice it is the token of the
     * answer flagged correct, set only when the answers callback runs.
     */
    private String correctAnswer;
    /**
     * Countdown that ends the quiz; it is created in enableTimer and cancelled in onDestroy.
     */
    Timer actualTimer;
    /**
     * Countdown length in seconds used when no positive timer is given, 6900 seconds or 115
     * minutes; it is also the full length recorded for quizzes that are neither parts nor given a
     * time extra.
     */
    double defaultTimeSec = 6900;
    double defaultTimeMiliSec = defaultTimeSec * 1000;
    /**
     * enableTimer replaces this with the real deadline before any value reaches the TimerTextView.
     */
    private long endTime = (long) (System.currentTimeMillis() + defaultTimeMiliSec);
    // Slidings
    SlidingDrawer explainSlidingDrawer;
    SlidingDrawer hintSlidingDrawer;
    private Boolean showTimer = false;
    /**
     * Remaining seconds, taken from the time extra or recomputed after recreation; it is stored on
     * newly created quizzes and used by enableTimer when positive.
     */
    private int timer = 0;
    /**
     * Full length in seconds, saved so the remaining time can be recomputed from the quiz start
     * date after recreation; it is 0 for part quizzes.
     */
    private int originalTimer = 0;
    /**
     * Mode flags read by applySettings; review and done quizzes turn hints and skip off and turn
     * previous on.
     */
    private Boolean showCorrectAnswersAtEnd = false;
    private Boolean showExplain = false;
    private Boolean showHints = true;
    /**
     * Records which text the explain panel holds: part, test or test_builder for an origin's
     * fallback, product for a question's own text, and empty before the first fill. applyExplain
     * uses it to avoid reloading a fallback that is already shown.
     */
    private String lastExplainType = "";
    private String lastHintType = "";
    private Boolean showSkip = true;
    private Boolean showPrevious = false;
    /**
     * Review mode, set by a quizId extra or by loading a quiz marked done; in this mode guesses
     * are not saved and answers are marked instead.
     */
    private Boolean review = false;
    TimerTextView timerTextView;
    // Stats
    LovelyCustomDialog quizEndDialog;
    LovelyStandardDialog openChapterDialog;
    LovelyStandardDialog quizEndDialogStandard;
    LovelyStandardDialog skipDialog;
    private TextView yourAnswerReviewtv;
    private TextView correctAnswerTv;
    private TextView previousTv;
    /**
     * Tracks which panel is in front; displayHint and displayExplain keep at most one of these two
     * flags true.
     */
    private Boolean hintsDisplayed = false;
    private Boolean explainDisplayed = false;
    MathView explainMathView = null;
    MathView hintMathView = null;
    private TextView skipTv;
    /**
     * Mirrors the star currently shown and is changed only in applyBookmark; toggleBookmark reads
     * it to decide the direction of the flip.
     */
    private Boolean bookmarked = false;
    private FrameLayout flExplain;
    private FrameLayout flHint;
    private TextView endQuizNowTv;
    private LinearLayout yourAnswerReviewContainer;
    private ImageView bookmarkIv;
    /**
     * Origin records set by the lookups in updatePageInfo, which takes a single branch, so at most
     * one of the two is set; when they are null, navigation goes to the tests list or the test
     * builder instead.
     */
    private Test test;
    private Part part;
    private TextView tvInsideHint;
    private TextView tvInsideExplain;
    private LinearLayout hintContainer;
    private LinearLayout explainContainer;
    private TextView explainTv;
    private TextView hintTv;
    // for answer matching
    private ArrayList<LinearLayout> answerLls = new ArrayList<LinearLayout>();
    /**
     * Parallel lists indexed 0 to 3 for answers A to D, filled in that order in
     * initiateQuestionViews, so one index means the same row in every list.
     */
    private ArrayList<TextView> answerTvs = new ArrayList<TextView>();
    private ArrayList<MathView> answerMathViews = new ArrayList<MathView>();
    private ArrayList<ImageView> radioImageViews = new ArrayList<ImageView>();
    // saved answers
    HashMap<String, String> gusses = new HashMap<String, String>();
    /**
     * Status per question token, kept next to the answer map above: the question's points when
     * correct, 0 when wrong and -1 when skipped or removed.
     */
    HashMap<String, Integer> gussesStatus = new HashMap<String, Integer>();
    /**
     * Page to show after recreation; it is 0 when nothing was restored.
     */
    int currentQuestionNumber;
    /**
     * Row chosen on the current page, with -1 meaning none; outside review it is reset for each
     * new question.
     */
    public int selectedPosition = -1;

    /**
     * Saves just enough to rebuild the session after recreation: the stored quiz id, the remaining
     * and the full timer in seconds, the start date used to recompute elapsed time, and the
     * current page. mViewPager is set in the same callback as quiz, so it is non-null whenever
     * this block runs.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // only do this if quiz is created
        if (quiz != null) {
            savedInstanceState.putInt("quizId", quiz.getId());
            savedInstanceState.putInt("timer", timer);
            savedInstanceState.putInt("originalTimer", originalTimer);
            savedInstanceState.putString("startDate", quiz.getStartDate());
            savedInstanceState.putInt("currentQuestionNumber", mViewPager.getCurrentItem());
        }
    }

    /**
     * Decides the mode and the timer from the intent and any saved state, wires the toolbar,
     * drawers and tool labels, then starts loading through initiateQuiz. Order matters here:
     * premium must be known before a quizId extra turns explanations on, and timer and quizId must
     * be settled before initiateQuiz reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OurPreferences preferences = new OurPreferences(this);
        if (preferences.checkIfPremium()){ premium = true; }

        // The time extra is given in minutes and is converted to seconds, so 2.0 gives 120. Part
        // quizzes record no full length at all, and every other quiz falls back to defaultTimeSec.
        if (getIntent().getFloatExtra("time", 0) > 0){
            timer = (int) getIntent().getFloatExtra("time", 0)*60;
            originalTimer = timer;
        } else if (getIntent().hasExtra("partToken") || getIntent().hasExtra("partId")){
            originalTimer = 0;
        } else {
            originalTimer = (int) defaultTimeSec;
        }

        // After recreation the remaining time is the saved full length minus the seconds since the
        // start date, kept at least 2 so the countdown still fires. For example 600 with 150
        // elapsed gives 450, while 700 elapsed gives 2. If the date cannot be parsed, timer keeps
        // the saved remaining value and originalTimer keeps its intent-based value.
        if (savedInstanceState != null){
            quizId = (long) savedInstanceState.getInt("quizId", 0);
            timer = savedInstanceState.getInt("timer", 0);
            DateAndTime da = new DateAndTime();

            try {
                int diff = (int) da.getDateTimeDifferenceSeconds(da.getDateTimeFormated(), savedInstanceState.getString("startDate"));
                originalTimer = savedInstanceState.getInt("originalTimer", 0);
                timer = originalTimer-diff;
                if (timer < 2){
                    timer = 2;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            currentQuestionNumber = savedInstanceState.getInt("currentQuestionNumber", 0);
        }

        // A quizId extra opens an existing quiz for review and replaces any restored id.
        // loadQuizModel can switch to the same mode later on its own, when the stored quiz turns
        // out to be marked done.
        if (getIntent().hasExtra("quizId")){
            review = true;
            showPrevious = true;

            if (premium){
                showExplain = true;
            }

            showHints = false;

            quizId = (long) getIntent().getIntExtra("quizId", 0);
        }

        setContentView(R.layout.activity_quiz);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        final Button navigationDrawerBtn = (Button) findViewById(R.id.navigationDrawerBtn);
        // The toolbar button opens or closes the start-side drawer depending on its current state,
        // alongside the ActionBarDrawerToggle.
        navigationDrawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        navigationDrawerBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_menu), null, null);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // bringToFront draws the navigation view above any sibling views that overlap it.
        navigationView.bringToFront();

        explainSlidingDrawer = (SlidingDrawer) findViewById(R.id.explainSlidingdrawer);
        // Both sliding panels get the same three heights from dimension resources; getDimension
        // returns pixels as a float, which is truncated here.
        explainSlidingDrawer.setClosedPostionHeight((int) getResources().getDimension(R.dimen.sliding_drawer_closed));
        explainSlidingDrawer.setPartlyPositionHeight((int) getResources().getDimension(R.dimen.sliding_drawer_partly));
        explainSlidingDrawer.setAutoRewindHeight((int) getResources().getDimension(R.dimen.sliding_drawer_rewind));

        hintSlidingDrawer = (SlidingDrawer) findViewById(R.id.hintSlidingdrawer);
        hintSlidingDrawer.setClosedPostionHeight((int) getResources().getDimension(R.dimen.sliding_drawer_closed));
        hintSlidingDrawer.setPartlyPositionHeight((int) getResources().getDimension(R.dimen.sliding_drawer_partly));
        hintSlidingDrawer.setAutoRewindHeight((int) getResources().getDimension(R.dimen.sliding_drawer_rewind));

        timerTextView = (TimerTextView) findViewById(R.id.quizTimer);
        tvInsideHint = (TextView) findViewById(R.id.tvInsideHint);
        tvInsideExplain = (TextView) findViewById(R.id.tvInsideExplain);
        hintContainer = (LinearLayout) findViewById(R.id.hintContainer);
        explainContainer = (LinearLayout) findViewById(R.id.explainContainer);

        fb = (FloatingActionButton) findViewById(R.id.nextFab);
        // The floating button has two roles: while either panel is open it only closes them, and
        // otherwise it advances through goToNextQuestion, which saves the guess outside review.
        fb.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onClick(View view) {
                // first close the hint and explain (drawer status 0 means closed)
                if (explainSlidingDrawer.getStatus() == 0 &&
                        hintSlidingDrawer.getStatus() == 0) {

                    goToNextQuestion(false);
                } else {
                    hideHintAndExplain();
                }
            }
        });
        fb.bringToFront();

        LinearLayout toolsLl = (LinearLayout) findViewById(R.id.toolsLL);
        toolsLl.bringToFront();

        // For hint
        hintTv = (TextView) findViewById(R.id.hintTv);
        // A tap on the hint label opens the hint panel when it is closed, switches to it when the
        // explain panel is the active one, and closes both when the hint is already in front.
        hintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hintSlidingDrawer.getStatus() == 0){
                    displayHint();
                } else {
                    // it can be explain slider open or hint slider open
                    if (explainDisplayed){
                        displayHint();
                    } else {
                        // in this case hint is displayed already so close it
                        hideHintAndExplain();
                    }
                }
            }
        });

        // For Skip
        skipTv = (TextView) findViewById(R.id.skipTv);
        // Skipping first asks for confirmation when an answer is present, then removes any stored
        // guess; see goToNextQuestion.
        skipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToNextQuestion(true);
            }
        });

        // For Previous
        previousTv = (TextView) findViewById(R.id.previousTv);
        previousTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPreviousQuestion();
            }
        });

        // For Explain
        explainTv = (TextView) findViewById(R.id.explainTv);
        // Mirrors the hint label: opens explain when closed, switches to it from the hint, or
        // closes both when explain is already in front.
        explainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (explainSlidingDrawer.getStatus() == 0){
                    displayExplain();
                } else {
                    // in this case explain is displayed already so close it
                    if (hintsDisplayed){
                        displayExplain();
                    } else {
                        hideHintAndExplain();
                    }
                }
            }
        });

        // For bookmark
        bookmarkIv = (ImageView) findViewById(R.id.bookmarkIv);
        // Flips the bookmark of the question on the current page; see toggleBookmark.
        bookmarkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBookmark();
            }
        });

        // These three run in a fixed order: the tool icons first, then the question views and
        // their lists, then quiz loading, because the loading callbacks fill views found by
        // initiateQuestionViews.
        initiateViews();
        initiateQuestionViews();
        initiateQuiz();
    }

    // for setting up the normal views
    private void initiateViews() {
        // AppCompatResources.getDrawable loads these icons, including vector drawables on older
        // platform versions.
        timerTextView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_timer_white), null, null, null);
        hintTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_icon_help_gray), null, null, null);
        previousTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_back_gray), null, null, null);
        explainTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_explain_gray), null, null, null);
        skipTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_skip_gray), null, null, null);
    }

    /**
     * Maps a status word to the button icon: check on the last question, next on the others, and
     * view while a panel is open. Any other word leaves the icon unchanged.
     */
    private void changeFabStatus(String status) {
        if (status.equals("check")){
            fb.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_icon_check_white));
        } else if (status.equals("next")) {
            fb.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_next_white));
        } else if (status.equals("view")){
            fb.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_view_white));
        }
    }

    /**
     * Finds the question and answer views once and builds the four parallel lists in A to D order;
     * setGuess, extractUserInput and showQuestionAnswers all rely on that order. It also registers
     * this activity as the page object MyApp, so each MathView can report its content height back
     * to resize.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initiateQuestionViews(){

        llAnswersList = (LinearLayout) findViewById(R.id.llAnswersList);
        inputContainer = (LinearLayout) findViewById(R.id.inputContainer);
        titleMathView = (MathView) findViewById(R.id.titleMathView);
        // On API 17 and above, only methods marked @JavascriptInterface are reachable from page
        // script; below that the bridge is not added and the views keep their layout size. The
        // callback script passes the body height and a location word, which resize matches.
        if(Build.VERSION.SDK_INT>16) {
            titleMathView.addJavascriptInterface(this, "MyApp");
            titleMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'title')");
        }

        // Only the title view gets chromeClient, whose constructor shows the loading dialog at
        // once and which hides it when this view's page finishes loading.
        titleMathView.setWebChromeClient(new chromeClient());
        questionTitleTv = (TextView) findViewById(R.id.questionTitleTv);

        // Answer ll
        answerAll = (LinearLayout) findViewById(R.id.answerAll);
        answerBll = (LinearLayout) findViewById(R.id.answerBll);
        answerCll = (LinearLayout) findViewById(R.id.answerCll);
        answerDll = (LinearLayout) findViewById(R.id.answerDll);
        answerLls.add(answerAll);
        answerLls.add(answerBll);
        answerLls.add(answerCll);
        answerLls.add(answerDll);

        answerAMathView = (MathView) findViewById(R.id.answerAMathView);
        answerBMathView = (MathView) findViewById(R.id.answerBMathView);
        answerCMathView = (MathView) findViewById(R.id.answerCMathView);
        answerDMathView = (MathView) findViewById(R.id.answerDMathView);
        if(Build.VERSION.SDK_INT>16) {
            answerAMathView.addJavascriptInterface(this, "MyApp");
            answerAMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'answerA')");
            answerBMathView.addJavascriptInterface(this, "MyApp");
            answerBMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'answerB')");
            answerCMathView.addJavascriptInterface(this, "MyApp");
            answerCMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'answerC')");
            answerDMathView.addJavascriptInterface(this, "MyApp");
            answerDMathView.setCallBack("MyApp.resize(document.body.getBoundingClientRect().height,'answerD')");
        }
        answerMathViews.add(answerAMathView);
        answerMathViews.add(answerBMathView);
        answerMathViews.add(answerCMathView);
        answerMathViews.add(answerDMathView);
        answerATv = (TextView) findViewById(R.id.answerATv);
        answerBTv = (TextView) findViewById(R.id.answerBTv);
        answerCTv = (TextView) findViewById(R.id.answerCTv);
        answerDTv = (TextView) findViewById(R.id.answerDTv);
        answerTvs.add(answerATv);
        answerTvs.add(answerBTv);
        answerTvs.add(answerCTv);
        answerTvs.add(answerDTv);

        // Radio icons
        answerAIv = (ImageView) findViewById(R.id.answerAIv);
        answerBIv = (ImageView) findViewById(R.id.answerBIv);
        answerCIv = (ImageView) findViewById(R.id.answerCIv);
        answerDIv = (ImageView) findViewById(R.id.answerDIv);
        radioImageViews.add(answerAIv);
        radioImageViews.add(answerBIv);
        radioImageViews.add(answerCIv);
        radioImageViews.add(answerDIv);

        // For input
        answerInput = (AnswerInput) findViewById(R.id.answerInput);

        yourAnswerReviewContainer = (LinearLayout) findViewById(R.id.yourAnswerReviewContainer);
        yourAnswerReviewtv = (TextView) findViewById(R.id.yourAnswerReviewTv);

        // For Correct Answer
        correctAnswerTv = (TextView) findViewById(R.id.correctAnswerTv);

        // For end quiz now
        endQuizNowTv = (TextView) findViewById(R.id.endQuizNowTv);
        endQuizNowTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_end_white), null, null, null);
        // This button opens the three-choice end dialog, rather than the short confirmation used
        // when advancing past the last question.
        endQuizNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quizEnd(false, false);
            }
        });
    }

    /**
     * Lays out one question: it resets the previous selection outside review, builds the title
     * text, chooses plain text or MathView, then shows either the input or the answer list and
     * reattaches the row listeners. It is called from processInitiateQuestions for the first page
     * and from onPageSelected on every page change, and the answer rows stay hidden until
     * showQuestionAnswers fades them in.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void updateQuestionLayout(Question question){

        // just hide the view here, it will be shown later in different functions after they are set
        for (LinearLayout lL : answerLls){
            lL.setVisibility(View.GONE);
        }

        applyBookmark(question);

        // Outside review the old choice, typed text and radio tags are cleared, so a stale tag
        // cannot be read as this question's answer. In review they are kept and are later
        // overwritten by the marking.
        if (!review){
            // reset previously selected stuff
            selectedPosition = -1;
            answerInput.setText("");
            for (ImageView iv : radioImageViews){
                iv.setTag(null);
                changeRadioImageStatus(iv, "unchecked");
            }
            yourAnswerReviewContainer.setVisibility(View.GONE);
        }

        // if there is a title_prepend, it is put before the title
        String content = "";
        // Title pieces are joined by $$$$, which the plain-text path turns into line breaks. For
        // example, prepend Read and title What is 2+2? give Question: Read$$$$What is 2+2?, which
        // is shown as two lines. The literal text null counts as absent, as it does throughout
        // this class.
        if (!question.getTitle_prepend().equals("") && !question.getTitle_prepend().equals("null")){
            content = "Question: "+question.getTitle_prepend() + "$$$$" + question.getTitle();
        } else {
            content = "Question: "+question.getTitle();
        }

        if (!question.getDescription().equals("") && !question.getDescription().equals("null")){
            content += "$$$$"+question.getDescription();
        }

        // The first question always goes to the MathView. Later ones use the TextView when the
        // text has no backslash, the title and description have no $$, and there is no http link;
        // the web view is kept for content with any of these markers.
        if (firstLoad){
            // it is first load, no need to check anything, just paste it on webview
            titleMathView.displayText(content);
        } else {
            // it is not the first load, check if there are some formatting
            // formatting can be in title or description
            if (!content.contains("\\") && !question.getTitle().contains("$$") && !question.getDescription().contains("$$")
                    && !question.getDescription().contains("http") && !content.contains("http")){

                // no formatting so make it simple and hide the webview for now
                titleMathView.setVisibility(View.GONE);
                questionTitleTv.setVisibility(View.VISIBLE);
                questionTitleTv.setText(content.replaceAll("\\$\\$\\$\\$", "\n"));
            } else {
                // it has formatting so show the web view
                titleMathView.displayText(content);
                questionTitleTv.setVisibility(View.GONE);
                titleMathView.setVisibility(View.VISIBLE);
            }
        }

        // if there are result text, then it is an input, lets show that
        if (!question.getResult().equals("") && !question.getResult().equals("null")){
            // A non-empty result marks a typed-answer question. Its expected answer is stored with
            // spaces removed, the same way extractUserInput strips the user's text, so 3 / 4 and
            // 3/4 compare equal.
            correctAnswer = question.getResult();
            correctAnswer = correctAnswer.replaceAll(" ", "");

            // means it is an input
            inputContainer.setVisibility(View.VISIBLE);
            llAnswersList.setVisibility(View.GONE);

            // Typed questions clear firstLoad here, while multiple choice questions clear it at
            // the end of the answers callback.
            firstLoad = false;

            // show the selected answer
            if (!review){
                showSelectedAnswer(question);
            } else {
                showCorrectAnswer(question, null);
            }
        } else {
            inputContainer.setVisibility(View.GONE);

            // Multiple choice answers arrive through a lookup callback, which also sets
            // correctAnswer and the radio tags before any selection is restored.
            showQuestionAnswers(question);

            llAnswersList.setVisibility(View.VISIBLE);
        }

        // Listeners are set again for every question; setOnClickListener and setOnTouchListener
        // replace the earlier ones, so each row keeps exactly one. Each anonymous class captures
        // its own final copy of the index.
        int index = 0;
        for (LinearLayout lL : answerLls){
            final int finalI = index;
            lL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setGuess(finalI);
                }
            });
            index++;
        }

        int index2 = 0;
        for (MathView wv : answerMathViews){
            setOnClickListenerForAnswerMathView(wv, index2);
            index2++;
        }

        int index3 = 0;
        // These touch listeners return false, so the touch goes on to normal handling and the row
        // click can still fire; both paths call setGuess with the same index.
        for (TextView tv : answerTvs){
            final int finalI = index3;
            tv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    setGuess(finalI);
                    return false;
                }
            });
            index3++;
        }
    }

    /**
     * Selection on a MathView is detected from raw touch events. DOWN then UP selects the answer,
     * while DOWN, MOVE, UP only resets the state, so scrolling the rendered content picks nothing.
     * Returning false leaves every event to the web view.
     */
    private void setOnClickListenerForAnswerMathView(MathView webView, final int position){
        webView.setOnTouchListener(new View.OnTouchListener() {

            // ACTION_MOVE marks a drag, so the ACTION_UP that ends it selects nothing; any other
            // event sets the state to FINGER_UNDEFINED.
            public static final int FINGER_RELEASED = 0;
            public static final int FINGER_TOUCHED = 1;
            public static final int FINGER_DRAGGING = 2;
            public static final int FINGER_UNDEFINED = 3;

            private int fingerState = FINGER_RELEASED;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_MOVE) {
                    fingerState = FINGER_DRAGGING;
                } else if(event.getAction() != MotionEvent.ACTION_UP) {
                    fingerState = FINGER_UNDEFINED;
                } else {
                    if (fingerState != FINGER_DRAGGING) {
                        fingerState = FINGER_RELEASED;
                        setGuess(position);
                    } else if (fingerState == FINGER_DRAGGING) {
                        fingerState = FINGER_RELEASED;
                    } else {
                        fingerState = FINGER_UNDEFINED;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Stores the current page's answer. An empty answer deletes any stored guess; otherwise the
     * points are the question's point on a match with correctAnswer and 0 otherwise. An existing
     * guess is found by quiz and question id and its first match updated, while a new one is saved
     * with the part id, or 0 without a part. The memory maps change at once, without waiting for
     * storage, so calculateStats sees the answer right away.
     */
    public void saveGuess(){
        String extractedUserInput = extractUserInput();

        // set token for current question
        Question currentQuestion = mQuestionAdapter.getDataAt(mViewPager.getCurrentItem());
        String currentQuestionToken = currentQuestion.getToken();

        if (extractedUserInput.equals("")){
            // this is skipped so remove
            removeCurrentGuess();
        } else {
            int points;
            // For multiple choice both sides are answer tokens; for typed questions both are text
            // without spaces, so a result of 12 5 is held as 125 and an input of 125 earns the
            // point.
            if (correctAnswer.equals(extractedUserInput)){
                points = currentQuestion.getPoint();
            } else {
                points = 0;
            }

            if (gusses.containsKey(currentQuestionToken)){
                // this is an update
                JSONObject params = new JSONObject();
                try {
                    params.put("quizId", quiz.getId());
                    params.put("questionId", currentQuestion.getId());
                } catch (JSONException e){ }

                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object objectList) {

                        final ArrayList<Guess> guesses = (ArrayList<Guess>) objectList;

                        if (guesses.size() > 0){

                            guesses.get(0).setAnswer(extractedUserInput);
                            guesses.get(0).setPoint(points);

                            // update the data
                            AsyncResponse handler2 = new AsyncResponse() {
                                @Override
                                public void processFinish(Object object) {

                                }
                            };

                            new UpdateGuess(QuizActivity.this, guesses.get(0), handler2, false).execute();
                        }
                    }
                };

                new GetGuesses(this, handler, params, false).execute();
            } else {
                // this is a new one.
                Guess guess = new Guess(quiz.getId(), currentQuestion.getId(),
                                                currentQuestion.getToken(), extractedUserInput, points, 0);

                if (part != null){
                    guess = new Guess(quiz.getId(), currentQuestion.getId(),
                                                currentQuestion.getToken(), extractedUserInput,
                            points, part.getId());
                }

                final ArrayList<Guess> guesses = new ArrayList<Guess>();
                guesses.add(guess);

                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object objectList) {

                    }
                };

                new SaveGuesses(this, guesses, handler, false).execute();
            }

            // keep the guess in memory too
            gusses.put(currentQuestionToken, extractedUserInput);

            // The literal text null is kept in the answer map but gets status -1, the same as a
            // skip, so calculateStats counts it as neither right nor wrong.
            if (!extractedUserInput.equals("") && !extractedUserInput.equals("null")){

                if (correctAnswer.equals(extractedUserInput)){
                    // this is correct answer
                    gussesStatus.put(currentQuestionToken, currentQuestion.getPoint());
                } else {
                    // this is incorrect answer
                    gussesStatus.put(currentQuestionToken, 0);
                }
            } else {
                // this is a skipped
                gussesStatus.put(currentQuestionToken, -1);
            }
        }
    }

    /**
     * Deletes the stored guess of the current page, found by quiz and question id, only when the
     * memory map has an entry for it. The status is set to -1 in every case, so a skipped page
     * appears in the status map yet is ignored by the counts in calculateStats.
     */
    public void removeCurrentGuess(){
        // set token for current question
        Question currentQuestion = mQuestionAdapter.getDataAt(mViewPager.getCurrentItem());
        String currentQuestionToken = currentQuestion.getToken();

        if (gusses.containsKey(currentQuestionToken)){
            // this is an update
            JSONObject params = new JSONObject();
            try {
                params.put("quizId", quiz.getId());
                params.put("questionId", currentQuestion.getId());
            } catch (JSONException e){ }

            AsyncResponse handler = new AsyncResponse() {
                @Override
                public void processFinish(Object objectList) {

                    final ArrayList<Guess> guesses = (ArrayList<Guess>) objectList;

                    if (guesses.size() > 0){

                        // remove the data
                        AsyncResponse handler2 = new AsyncResponse() {
                            @Override
                            public void processFinish(Object object) {

                            }
                        };

                        new RemoveGuess(QuizActivity.this, guesses.get(0), handler2, false).execute();
                    }
                }
            };

            new GetGuesses(this, handler, params, false).execute();
        }

        // also remove from arrays
        gusses.remove(currentQuestionToken);
        gussesStatus.put(currentQuestionToken, -1);
    }

    /**
     * Typed text takes precedence; only when the input is empty and the answer list is visible is
     * the chosen radio's tag, an answer token, used instead. With no choice, selectedPosition -1
     * matches no index and the result is empty. Spaces are removed in both cases.
     */
    public String extractUserInput(){
        String userInput = "";
        if (answerInput.getText().toString().equals("")){

            if (llAnswersList.getVisibility() == View.VISIBLE){

                int index = 0;
                for (ImageView iv : radioImageViews){
                    if (selectedPosition == index){
                        if (iv.getTag() != null) {
                            userInput = iv.getTag().toString();
                        }
                    }
                    index++;
                }
            }
        } else {
            userInput =  answerInput.getText().toString();
        }
        userInput = userInput.replaceAll(" ", "");

        return userInput;

    }

    /**
     * Records the chosen row in every mode but redraws the radio icons only outside review, so the
     * marks painted by showCorrectAnswer stay in place.
     */
    private void setGuess(int index){
        selectedPosition = index;

        if (!review){
            // unselect all image views
            for (ImageView iv : radioImageViews){
                changeRadioImageStatus(iv, "unchecked");
            }

            // set the selected image to selected
            changeRadioImageStatus(radioImageViews.get(index), "selected");
        }
    }

    /**
     * Maps a status word to a radio icon, and an unknown word leaves the image as it was;
     * unchecked-wrong marks the other rows when the user gave no answer in review.
     */
    private void changeRadioImageStatus(ImageView iV, String type){

        if (type.equals("selected")){
            iV.setImageResource(R.drawable.ic_selected_answer_blue);
        } else if (type.equals("checked")){
            iV.setImageResource(R.drawable.ic_correct_green);
        } else if (type.equals("wrong")){
            iV.setImageResource(R.drawable.ic_wrong_red);
        } else if (type.equals("unchecked")){
            iV.setImageResource(R.drawable.ic_no_answer_gray);
        } else if (type.equals("unchecked-wrong")){
            iV.setImageResource(R.drawable.ic_no_answer_red);
        }
    }

    /**
     * Loads the answers whose parent is this question's token and, in the callback, fills the rows
     * in result order: MathView for text with a backslash, $$ or an image, and TextView otherwise.
     * It sets correctAnswer from the answer flagged correct, tags the radios, then marks review
     * results or restores the saved choice, and fades all four rows in over 2200 ms.
     */
    private void showQuestionAnswers(final Question question){

        JSONObject params = new JSONObject();
        try {
            params.put("parentToken", question.getToken());
        } catch (JSONException e){ }

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object objectList) {
                final ArrayList<Answer> answers = (ArrayList<Answer>) objectList;

                // put the values to text views
                int index = 0;
                for (Answer a: answers){
                    String content = a.getText();
                    // An image replaces the text entirely, wrapped as $$ \img{...} $$ for the
                    // MathView to render.
                    if (content.contains("\\") || content.contains("$$") || (!answers.get(index).getImage().equals("") &&
                            !answers.get(index).getImage().equals("null"))){

                        // check the answer for images
                        if (!answers.get(index).getImage().equals("") &&
                                !answers.get(index).getImage().equals("null")){
                            content = "$$ \\img{"+answers.get(index).getImage()+"} $$";
                        }

                        answerMathViews.get(index).displayText(content);
                        answerMathViews.get(index).setVisibility(View.VISIBLE);
                        answerTvs.get(index).setVisibility(View.GONE);
                    } else {
                        answerTvs.get(index).setVisibility(View.VISIBLE);
                        answerTvs.get(index).setText(answers.get(index).getText());

                        answerMathViews.get(index).setVisibility(View.GONE);
                    }

                    // If more than one answer has a positive correct flag, the last one wins,
                    // because each assignment overwrites the one before.
                    if (a.getCorrect() > 0){
                        // set the correct answer
                        correctAnswer = a.getToken();
                    }
                    index++;
                }

                // set the tags
                int index2 = 0;
                // Tags are assigned to the four radio views by position; a view with no answer
                // gets no tag. Each tag holds the answer token that extractUserInput later reads
                // as the guess.
                for (ImageView iV : radioImageViews){
                    iV.setTag(index2 < answers.size() ? answers.get(index2).getToken() : null);
                    index2++;
                }

                // Review marking and restoring the saved choice both compare against the radio
                // tags set above, so they must run after the tag loop.
                if (review){
                    showCorrectAnswer(question, answers);
                }

                if (!review){
                    // also put the selected answer
                    showSelectedAnswer(question);
                }

                // Each row starts fully transparent and fades to full opacity over 2200 ms.
                for (final LinearLayout answerll : answerLls){
                    answerll.setVisibility(View.VISIBLE);
                    answerll.setAlpha(0f);
                    answerll.animate().setDuration(2200).alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            answerll.setVisibility(View.VISIBLE);
                        }
                    });
                }

                firstLoad = false;
            }
        };

        new GetAnswers(this, handler, params, false).execute();
    }

    /**
     * Restores the saved answer of a question: typed text goes into the input, or, for multiple
     * choice, the radio whose tag equals the saved token gets the selected icon and becomes
     * selectedPosition. Missing, empty or null text clears the input. The radio branch needs the
     * tags set by showQuestionAnswers, which is why it is called from that callback.
     */
    private void showSelectedAnswer(Question question){
        // also put the selected answer
        if (!question.getResult().equals("") && !question.getResult().equals("null")) {


            if (gusses.get(question.getToken()) != null){

                if (!gusses.get(question.getToken()).equals("") && !gusses.get(question.getToken()).equals("null")){
                    answerInput.setText(gusses.get(question.getToken()));
                }
                else {
                    answerInput.setText("");
                }
            } else {
                answerInput.setText("");
            }

        } else {

            int index = 0;
            for (ImageView iV : radioImageViews){
                if (iV.getTag() != null){
                    if (iV.getTag().toString().equals(gusses.get(question.getToken()))){
                        changeRadioImageStatus(iV, "selected");
                        // also update the selected position
                        selectedPosition = index;
                    }
                }
                index++;
            }
        }
    }

    /**
     * Marks a question in review. With answers it paints the correct row green, the user's other
     * choice red and the remaining rows gray, or red-outlined when there was no answer. With null
     * answers it treats the question as typed and colours the input by comparing the guess with
     * the result. Each setYourAnswerReview call overwrites the message, so the last branch reached
     * decides it.
     */
    private void showCorrectAnswer(Question question, @Nullable ArrayList<Answer> answers){
        // show the correct answer, good or wrong. first find out if it is answered or not
        String userGuess = gusses.get(question.getToken());

        String correct = "";

        // A missing guess shows the not-answered message straight away; the calls below set the
        // same message again for this case.
        if (userGuess == null){
            setYourAnswerReview("empty");
        }

        if (answers != null) {
            // its normal question with answers

            int index = 0;
            for (Answer a : answers){
                if (a.getCorrect() > 0){
                    // check if the answer was wrong

                    changeRadioImageStatus(radioImageViews.get(index), "checked");
                    correct = a.getToken();

                    if (a.getToken().equals(userGuess)){

                        setYourAnswerReview("correct");
                    } else {

                        if (userGuess != null) {
                            if (!userGuess.equals("")){
                                setYourAnswerReview("wrong");
                            } else {
                                setYourAnswerReview("empty");
                            }
                        } else {
                            setYourAnswerReview("empty");
                        }
                    }
                } else {
                    // For rows that are not correct, an empty or missing guess paints them
                    // red-outlined and a real guess paints them gray; the loop below then turns
                    // the chosen wrong row red.
                    if (userGuess != null) {

                        if (userGuess.equals(""))
                            changeRadioImageStatus(radioImageViews.get(index), "unchecked-wrong");
                        else
                            changeRadioImageStatus(radioImageViews.get(index), "unchecked");
                    } else {
                        changeRadioImageStatus(radioImageViews.get(index), "unchecked-wrong");
                    }
                }
                index++;
            }

            // for wrong ones
            for (ImageView iV : radioImageViews){
                // Example: with correct token B and guess C, row B is checked, rows A and D are
                // unchecked, and row C is first unchecked and then turned wrong here.
                if (iV.getTag() != null){

                    // if selected and is not the correct one it is wrong
                    if (iV.getTag().toString().equals(userGuess) && !iV.getTag().toString().equals(correct)){

                        changeRadioImageStatus(iV, "wrong");
                    }
                }

            }

        } else {
            // this is an input
            // first, show the selected (entered one)
            showSelectedAnswer(question);

            // The guess is compared with the result after removing spaces, the same rule saveGuess
            // applies through correctAnswer.
            if (userGuess != null){
                if (userGuess.equals(question.getResult().replaceAll(" ", ""))){
                    // correct answer
                    answerInput.setBackground(ContextCompat.getDrawable(this, R.drawable.input_correct_bg));
                    setYourAnswerReview("correct");
                    answerInput.setText(userGuess);
                } else if (!userGuess.equals("") && !userGuess.equals("null")){
                    // wrong answer

                    setYourAnswerReview("wrong");

                    answerInput.setBackground(ContextCompat.getDrawable(this, R.drawable.input_wrong_error_bg));
                    answerInput.setText(userGuess);

                } else {
                    // empty

                    setYourAnswerReview("empty");
                    answerInput.setBackground(ContextCompat.getDrawable(this, R.drawable.input_empty_error_bg));
                    answerInput.setText("");
                }
            } else {
                // emtpy
                setYourAnswerReview("empty");
                answerInput.setBackground(ContextCompat.getDrawable(this, R.drawable.input_empty_error_bg));
                answerInput.setText("");
            }

            correctAnswerTv.setVisibility(View.VISIBLE);
            correctAnswerTv.setText(getString(R.string.correct_answer_is)+question.getResult());
            // TYPE_NULL makes the input non-editable through the soft keyboard during review.
            answerInput.setInputType(InputType.TYPE_NULL);
        }

    }

    /**
     * Sets the review message and its colour, then shows the container; an unknown word only shows
     * the container with its previous text.
     */
    public void setYourAnswerReview(String type){
        switch(type){
            case "correct":
                yourAnswerReviewtv.setText(R.string.your_answer_was_correct);
                yourAnswerReviewtv.setTextColor(Color.parseColor("#27b50b"));
                break;
            case "wrong":
                yourAnswerReviewtv.setText(R.string.your_answer_was_wrong);
                yourAnswerReviewtv.setTextColor(Color.RED);
                break;
            case "empty":
                yourAnswerReviewtv.setText(R.string.you_did_not_answer);
                yourAnswerReviewtv.setTextColor(Color.BLACK);
                break;
        }

        yourAnswerReviewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the bookmark of the current question according to the bookmarked field, saves the
     * question, and then, in the save callback, updates the star and shows a toast. With no
     * questions loaded it does nothing.
     */
    public void toggleBookmark(){
        if (mQuestionAdapter.getCount() > 0){
            final Question question = mQuestionAdapter.getDataAt(mViewPager.getCurrentItem());

            if (bookmarked){

                question.setBookmarked(0);

                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {

                        applyBookmark(question);

                        Toast.makeText(QuizActivity.this, R.string.question_removed_from_bookmarked, Toast.LENGTH_SHORT).show();
                    }
                };

                UpdateQuestion updateQuestion = new UpdateQuestion(this, question, handler, false);
                updateQuestion.execute();
            } else {
                question.setBookmarked(1);

                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {

                        applyBookmark(question);

                        Toast.makeText(QuizActivity.this, R.string.question_is_now_bookmarked, Toast.LENGTH_SHORT).show();
                    }
                };

                UpdateQuestion updateQuestion = new UpdateQuestion(this, question, handler, false);
                updateQuestion.execute();
            }
        }
    }

    /**
     * Advances one page. A skip asks for confirmation only when there is something to lose, that
     * is typed text for a typed question or a chosen row for multiple choice; confirming, or
     * having nothing to lose, calls skipQuestion. A normal advance goes to loadNextQuestion. The
     * keyboard is hidden first in both cases.
     */
    public void goToNextQuestion(Boolean skip){
        hideKeyboard(this);

        if (mQuestionAdapter.getCount() > 0){
            Question currentQuestion = mQuestionAdapter.getDataAt(mViewPager.getCurrentItem());
            if (skip) {

                if (!currentQuestion.getResult().equals("")
                        && !currentQuestion.getResult().equals("null")) {

                    // For typed questions, any text other than empty or the literal null counts as
                    // an answer that the skip would lose.
                    if (!answerInput.getText().toString().equals("")
                            && !answerInput.getText().toString().equals("null")) {
                        // the input is filled, double check
                        skipDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                .setTopColorRes(R.color.colorPrimaryDark)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setTitle(R.string.do_you_want_to_remove_answer)
                                .setMessage(R.string.want_to_remove_answer_description)
                                .setPositiveButton(R.string.yes_skip, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        skipQuestion();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null);

                        skipDialog.show();
                    } else {
                        skipQuestion();
                    }
                } else {
                    // if not an input, double check
                    if (selectedPosition != -1) {
                        // For multiple choice questions, any chosen row counts as an answer that
                        // the skip would lose.
                        skipDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                                .setTopColorRes(R.color.colorPrimaryDark)
                                .setButtonsColorRes(R.color.colorPrimaryDark)
                                .setTitle(R.string.do_you_want_to_remove_answer)
                                .setMessage(R.string.remove_answer_sure)
                                .setPositiveButton(R.string.yes_skip, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        skipQuestion();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null);

                        skipDialog.show();
                    } else {
                        skipQuestion();
                    }
                }

            } else {
                loadNextQuestion();
            }
        }
    }

    /**
     * Saves the guess before moving, because saveGuess reads the current item and correctAnswer,
     * which setCurrentItem and the onPageSelected it triggers would replace. On the last page it
     * asks to end the quiz instead; after moving onto the last page the button becomes check.
     */
    private void loadNextQuestion(){

        if (!review){
            // save guess
            saveGuess();
        }

        if (mViewPager.getAdapter() != null){

            // With 5 questions the last index is 4: on page 4 the end confirmation opens, while on
            // page 3 the pager moves to 4 and the icon changes to check.
            if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1){
                // this is the last slide
                quizEnd(false, true);
            } else {
                // go to next slide
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);

                if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1){
                    // if it is set the fab icon
                    changeFabStatus("check");
                }
            }
        }

        // show previous if this is not the first slide
        if (mViewPager.getCurrentItem() > 0){
            if (showPrevious){
                previousTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same movement as loadNextQuestion, but first closes the panels and deletes any
     * guess for the current page instead of saving one.
     */
    public void skipQuestion(){
        hideHintAndExplain();

        // also reset the guess for this question if there is one
        removeCurrentGuess();

        if (mViewPager.getAdapter() != null){

            if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1){
                // this is the last slide
                quizEnd(false, true);
            } else {
                // go to next slide
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);

                if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1){
                    // if it is set the fab icon
                    changeFabStatus("check");
                }
            }
        }

        // show previous if this is not the first slide
        if (mViewPager.getCurrentItem() > 0){
            if (showPrevious){
                previousTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On the first page there is nothing behind, so it offers to leave: the end dialog in review,
     * the chapter for a part quiz, the tests list for a test, and the test builder otherwise. The
     * confirm buttons start those screens without finishing this one. On other pages it closes
     * open panels, steps back one page, and restores next and skip when leaving the last page.
     */
    public void goToPreviousQuestion(){
        // if there is no previous then it is gong send the user to previous page
        if (mViewPager.getCurrentItem() == 0){
            if (review){
                // finish the review
                quizEnd(false, false);
            } else {
                if (part != null){
                    // this is a test from part
                    openChapterDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setTitle(R.string.terminate_test_and_open_chapter)
                            .setMessage(R.string.terminate_test_open_chapter_description)
                            .setPositiveButton(R.string.yes_open_chapter, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent go = new Intent(QuizActivity.this, ChapterActivity.class);
                                    go.putExtra("token", part.getChapter_token());
                                    go.putExtra("scrollTo", part.getToken());
                                    startActivity(go);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null);

                    openChapterDialog.show();
                } else if (test != null){
                    openChapterDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setTitle(R.string.terminate_test)
                            .setMessage(R.string.test_will_be_terminated_list_of_tests)
                            .setPositiveButton(R.string.yes_terminate_it, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent go = new Intent(QuizActivity.this, MainActivity.class);
                                    go.putExtra("fragment", "tests");
                                    startActivity(go);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null);

                    openChapterDialog.show();
                } else {
                    openChapterDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setTitle(R.string.terminate_test)
                            .setMessage(R.string.test_will_be_terminated_test_builder)
                            .setPositiveButton(R.string.yes_terminate_it, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent go = new Intent(QuizActivity.this, MainActivity.class);
                                    go.putExtra("fragment", "builder");
                                    startActivity(go);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null);

                    openChapterDialog.show();
                }
            }
        } else {
            // close any explain and hint
            if (explainSlidingDrawer.getStatus() != 0 ||
                    hintSlidingDrawer.getStatus() != 0) {

                hideKeyboard(this);

                hideHintAndExplain();
            }

            // if it has previous then go
            mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
            if (mViewPager.getAdapter() != null){

                // getCount()-2 is the page just before the last, which a single step back reaches
                // only from the last page, so the check icon turns back into next here.
                if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-2){
                    // if it is set the fab icon
                    changeFabStatus("next");

                    if (showSkip){
                        skipTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (mViewPager.getCurrentItem() == 0){
                if (showPrevious){
                    previousTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Makes explain the active panel: highlights its label, greys the hint label, sets the view
     * icon, opens the explain drawer if it is closed and closes the hint drawer if it is open,
     * status 1. The two flags are set opposite so the label handlers know which panel is in front.
     */
    public void displayExplain(){
        explainDisplayed = true;
        hintsDisplayed = false;

        explainTv.setTextColor(Color.parseColor("#4655b6"));
        explainTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_explain_active), null, null, null);
        hintTv.setTextColor(Color.parseColor("#999999"));
        hintTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_icon_help_gray), null, null, null);

        changeFabStatus("view");

        if (explainSlidingDrawer.getStatus() == 0){
            explainSlidingDrawer.open();
        }

        if (hintSlidingDrawer.getStatus() == 1){
            hintSlidingDrawer.close();
        }
    }

    /**
     * Mirror of displayExplain with the roles of hint and explain swapped.
     */
    public void displayHint(){
        hintsDisplayed = true;
        explainDisplayed = false;

        explainTv.setTextColor(Color.parseColor("#999999"));
        explainTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_explain_gray), null, null, null);
        hintTv.setTextColor(Color.parseColor("#4655b6"));
        hintTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_icon_help_active), null, null, null);

        changeFabStatus("view");

        if (hintSlidingDrawer.getStatus() == 0){
            hintSlidingDrawer.open();
        }

        if (explainSlidingDrawer.getStatus() == 1){
            explainSlidingDrawer.close();
        }
    }

    /**
     * Clears both flags and labels, closes the drawers, and sets the button icon back from the
     * pager position: check on the last page and next elsewhere. While the pager has no adapter
     * the icon is left as it is.
     */
    public void hideHintAndExplain(){
        hintsDisplayed = false;
        explainDisplayed = false;

        explainTv.setTextColor(Color.parseColor("#999999"));
        explainTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_explain_gray), null, null, null);
        hintTv.setTextColor(Color.parseColor("#999999"));
        hintTv.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(this, R.drawable.ic_icon_help_gray), null, null, null);

        explainSlidingDrawer.close();

        if (mViewPager.getAdapter() != null){

            if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1){
                // if it is set the fab icon
                changeFabStatus("check");
            } else {
                changeFabStatus("next");
            }
        }

        if (hintSlidingDrawer.getStatus() == 1){
            hintSlidingDrawer.close();
        }
        if (explainSlidingDrawer.getStatus() == 1){
            explainSlidingDrawer.close();
        }
    }

    /**
     * Gets the question list for the quiz and hands it to processInitiateQuestions. A test builder
     * quiz uses the list passed in, or fetches by its stored id list and calls itself again with
     * the result. Other quizzes fetch by id list when one is stored, or by part or test token on a
     * first start, when the id list is built and saved on the quiz so a reopened quiz loads the
     * same questions by id.
     */
    public void initiateQuestions(final ArrayList<Question> questions){

        if (questions != null){
            // With one question or none, the first page is also the last, so the button shows
            // check and skip is turned off.
            if (questions.size() < 2){

                changeFabStatus("check");
                showSkip = false;
            }
        }

        if (quiz.getOrigin().equals("test_builder")){

            // check if this has been already loaded, if so skip this
            if (questions != null){
                processInitiateQuestions(questions);
            } else{
                JSONObject params = new JSONObject();
                try {
                    params.put("idSet", quiz.getQuestions());
                } catch (JSONException e){ }

                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object objectList) {
                        final ArrayList<Question> questions = (ArrayList<Question>) objectList;

                        initiateQuestions(questions);
                    }
                };

                new GetQuestions(this, handler, params, false).execute();
            }
        } else {

            if (quiz.getQuestions() != null){
                if (quiz.getQuestions().equals("")){
                    // first get the questions from db
                    JSONObject params = new JSONObject();
                    try {
                        if (quiz.getOrigin().equals("part")){
                            params.put("partToken", quiz.getOrigin_token());
                        } else if (quiz.getOrigin().equals("test")){
                            params.put("testToken", quiz.getOrigin_token());
                        }
                    } catch (JSONException e){ }

                    AsyncResponse handler = new AsyncResponse() {
                        @Override
                        public void processFinish(Object objectList) {
                            ArrayList<Question> questions = (ArrayList<Question>) objectList;

                            if (questions != null){
                                if (questions.size() > 0){

                                    // Ids are joined with commas and no trailing comma, so ids 4,
                                    // 9 and 12 give 4,9,12.
                                    StringBuilder sb = new StringBuilder();
                                    int index = 1;
                                    for (Question question : questions){
                                        sb.append(String.valueOf(question.getId()));
                                        if (index != questions.size()){
                                            sb.append(",");
                                        }
                                        index++;
                                    }

                                    quiz.setQuestions(sb.toString());

                                    AsyncResponse handler = new AsyncResponse() {
                                        @Override
                                        public void processFinish(Object object) {

                                        }
                                    };

                                    UpdateQuiz updateQuiz = new UpdateQuiz(QuizActivity.this, quiz, handler, false);
                                    updateQuiz.execute();

                                    // process the data
                                    processInitiateQuestions(questions);
                                }
                            }
                        }
                    };

                    new GetQuestions(this, handler, params, false).execute();
                } else {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("idSet", quiz.getQuestions());
                    } catch (JSONException e){ }

                    AsyncResponse handler = new AsyncResponse() {
                        @Override
                        public void processFinish(Object objectList) {
                            ArrayList<Question> questions = (ArrayList<Question>) objectList;

                            processInitiateQuestions(questions);
                        }
                    };

                    // regular get from database
                    new GetQuestions(this, handler, params, false).execute();
                }
            }

            // clean page change listerenes
            mViewPager.clearOnPageChangeListeners();

            // Note, we give this to the ShadowTransformer
            mQuestionShadowTransformer = new QuestionsShadowTransformer(mViewPager, mQuestionAdapter);

            // Scaling stays off until processInitiateQuestions has set the adapter and turns it on
            // again.
            mQuestionShadowTransformer.enableScaling(false);

            mViewPager.setPageTransformer(false, mQuestionShadowTransformer);

            // set the event to viewpager
            mViewPager.addOnPageChangeListener(this);
        }
    }

    /**
     * Fills the adapter, lays out the page at currentQuestionNumber directly, then sets the
     * adapter and applies explain and hint for the current item. currentQuestionNumber is 0 unless
     * restored and has to be below the list size. In review it also rebuilds the pager with each
     * card's result status.
     */
    private void processInitiateQuestions(ArrayList<Question> questions){
        for (Question question : questions){
            mQuestionAdapter.addCardItem(question);
        }

        if (questions.size() > 0) {
            updateQuestionLayout(questions.get(currentQuestionNumber));
        }

        mViewPager.setAdapter(mQuestionAdapter);

        mQuestionShadowTransformer.enableScaling(true);

        applyExplain();
        applyHint();

        if (review){
            updateAllQuestionAdapterItemStatusesBasedOnAnswer();
        }
    }

    /**
     * Finds the quiz's origin and loads its record. A part is looked up by intent partId, intent
     * partToken, argument id or argument token, in that order. For a test, the argument values are
     * put last and replace intent values under the same key. Anything else gets the test builder
     * setup. The first record in each result is the one used.
     */
    public void updatePageInfo(@Nullable String partToken, int partId, @Nullable String testToken, int testId){
        // check if there is a part token or id
        if (getIntent().hasExtra("partToken") || getIntent().hasExtra("partId") ||
                partToken != null || partId > 0) {

            JSONObject params = new JSONObject();
            try {
                if (getIntent().hasExtra("partId")) {
                    params.put("id", getIntent().getIntExtra("partId", 0));
                } else if (getIntent().hasExtra("partToken")){
                    params.put("token", getIntent().getStringExtra("partToken"));
                } else if(partId > 0){
                    params.put("id", partId);
                } else if (partToken != null){
                    params.put("token", partToken);
                }
            } catch (JSONException e){ }

            AsyncResponse handler = new AsyncResponse() {
                @Override
                public void processFinish(Object objectList) {
                    ArrayList<Part> parts = (ArrayList<Part>) objectList;
                    updatePartInfo(parts.get(0));
                }
            };

            // there is a part id or token so it is from part
            new GetParts(this, handler, params, false).execute();
        } else if(getIntent().hasExtra("testToken") || getIntent().hasExtra("testId") ||
                testToken != null || testId > 0){

            // it is test
            JSONObject params = new JSONObject();
            try {
                if (getIntent().hasExtra("testId")) {
                    params.put("id", getIntent().getIntExtra("testId", 0));
                } else if (getIntent().hasExtra("testToken")){
                    params.put("token", getIntent().getStringExtra("testToken"));
                }

                if (testId > 0){
                    params.put("id", testId);
                } else if (testToken != null){
                    params.put("token", testToken);
                }
            } catch (JSONException e){ }

            AsyncResponse handler = new AsyncResponse() {
                @Override
                public void processFinish(Object objectList) {
                    ArrayList<Test> tests = (ArrayList<Test>) objectList;

                    updateTestInfo(tests.get(0));
                }
            };

            new GetTests(this, handler, params, false).execute();
        } else {
            // Only this branch starts the countdown, through updateTestBuilderInfo; part and test
            // quizzes run without a timer.
            updateTestBuilderInfo();
        }
    }

    /**
     * Keeps the test for navigation and for fallback hint text, and hides the bookmark star for
     * test quizzes.
     */
    public void updateTestInfo(Test test){
        // this is a test, hide the bookmark
        this.test = test;
        bookmarkIv.setVisibility(View.GONE);
    }

    public void updateTestBuilderInfo(){

        if (!review){
            enableTimer();
        }

        bookmarkIv.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the part for navigation, completion updates and fallback text, and shows its name as
     * the page title. It turns skip off when the part has fewer than 2 children, so a one-question
     * part shows check at once.
     */
    public void updatePartInfo(Part part){
        // this is from part so set the page name
        this.part = part;

        TextView examName = (TextView) findViewById(R.id.pageNameTv);
        examName.setText(part.getName());
        examName.setVisibility(View.VISIBLE);

        if (part.getChild_count() < 2){
            // only 1 questions, no need to skip
            changeFabStatus("check");
            showSkip = false;
        }

        bookmarkIv.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the explain panel for the current page, only for premium users with explanations
     * turned on. A question's own text wins and sets lastExplainType to product; without one, the
     * origin's fallback text is loaded only when the panel does not hold it already. Example: page
     * 1 has its own text and pages 2 and 3 do not, so page 2 loads the fallback and page 3 leaves
     * it in place.
     */
    private void applyExplain(){
        if (showExplain && premium) {
            // get current question
            Question question = mQuestionAdapter.getDataAt(mViewPager.getCurrentItem());

            // if the question has no explain of its own, fall back to the origin's one
            if (question.getExplain().equals("") || question.getExplain().equals("null")){

                if (quiz.getOrigin().equals("part")
                        && !lastExplainType.equals("part")) {

                    insertOrUpdateExplainView(part.getHints());
                    lastExplainType = "part";
                } else if (quiz.getOrigin().equals("test")
                        && !lastExplainType.equals("test")) {

                    lastExplainType = "test";
                    insertOrUpdateExplainView(test.getCheetsheat());
                } else if (quiz.getOrigin().equals("test_builder")
                        && !lastExplainType.equals("test_builder")){

                    lastExplainType = "test_builder";
                    insertOrUpdateExplainView("");
                }
            } else {

                insertOrUpdateExplainView(question.getExplain());
                lastExplainType = "product";
            }
        }
    }

    /**
     * Uses the same selection as applyExplain for the hint panel, when hints are on and questions
     * exist; the test fallback also waits until the test record has arrived.
     */
    private void applyHint(){
        if (showHints && mQuestionAdapter.getCount() > 0) {

            // get current question
            Question question = mQuestionAdapter.getDataAt(mViewPager.getCurrentItem());

            // if the question has no hint of its own, fall back to the origin's one
            if (question.getHint().equals("") || question.getHint().equals("null")){

                if (quiz.getOrigin().equals("part")
                        && !lastHintType.equals("part")) {

                    insertOrUpdateHintView(part.getHints());
                    lastHintType = "part";
                } else if (quiz.getOrigin().equals("test")
                        && !lastHintType.equals("test") && test != null) {

                    insertOrUpdateHintView(test.getCheetsheat());
                    lastHintType = "test";
                } else if (quiz.getOrigin().equals("test_builder")
                        && !lastHintType.equals("test_builder")){

                    lastHintType = "test_builder";
                    insertOrUpdateHintView("");
                }
            } else {

                insertOrUpdateHintView(question.getHint());
                lastHintType = "product";
            }
        }
    }

    /**
     * Creates the explain MathView on first use, with full-size layout and a light background, and
     * afterwards only replaces its text. Empty or null text hides the explain label, so the test
     * builder fallback, which passes empty text, shows no explain toggle.
     */
    private void insertOrUpdateExplainView(String text){
        if (showExplain && premium) {
            if (!text.equals("")
                    && !text.equals("null")){

                explainTv.setVisibility(View.VISIBLE);
                explainContainer.setVisibility(View.VISIBLE);

                if (explainMathView == null) {

                    explainContainer.removeView(explainMathView);
                    explainMathView = new MathView(this, null);
                    explainMathView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    explainMathView.setBackground("#f9f9f9");

                    explainMathView.displayText(text);

                    explainContainer.addView(explainMathView);
                } else {
                    explainMathView.displayText(text);
                }
            } else {
                // hide explain
                explainTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same as insertOrUpdateExplainView for the hint panel, but gated on showHints alone.
     */
    private void insertOrUpdateHintView(String text){
        if (showHints) {
            if (!text.equals("")
                    && !text.equals("null")){

                hintTv.setVisibility(View.VISIBLE);
                if (hintMathView == null) {
                    hintMathView = new MathView(this, null);
                    hintMathView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    hintMathView.displayText(text);

                    hintMathView.setBackground("#f9f9f9");

                    hintContainer.addView(hintMathView);
                } else {
                    hintMathView.displayText(text);
                }
            } else {
                // hide hint
                hintTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A non-zero quizId, from the intent or the saved state, reopens a stored quiz, and both the
     * guess and quiz lookups are started. Otherwise a new quiz is created from the intent.
     * applySettings runs at once with the current flags, before mViewPager exists, and
     * loadQuizModel runs it again if the quiz turns out to be done.
     */
    public void initiateQuiz(){

        // check if there is a saved quiz
        if (quizId != null){
            if (quizId != 0){
                // there is a quiz id, set the data
                loadUserGuesses();
                loadQuizModel(null);
            } else {
                addNewQuiz();
            }
        } else {
            addNewQuiz();
        }

        // apply settings
        applySettings();

        // make the necessary actions for start
        quizStart();
    }

    /**
     * Rebuilds both memory maps from the stored guesses, keyed by question token. The stored point
     * value becomes the status, so a reopened quiz keeps its correct and wrong counts.
     */
    private void loadUserGuesses(){
        JSONObject params = new JSONObject();
        try {
            params.put("quizId", Integer.parseInt(quizId.toString()));
        } catch (JSONException e){ }

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object objectList) {
                final ArrayList<Guess> guesses = (ArrayList<Guess>) objectList;

                if (guesses.size() > 0){

                    for (final Guess guess : guesses){

                        Integer points = guess.getPoint();
                        gusses.put(guess.getQuestion_token(), guess.getAnswer());
                        gussesStatus.put(guess.getQuestion_token(), points);
                    }
                }
            }
        };

        new GetGuesses(this, handler, params, false).execute();
    }

    /**
     * Creates a quiz record from the intent, with part token taking precedence over test token,
     * then test builder id. Part and test quizzes start with an empty question list, which
     * initiateQuestions fills later. Each record gets the current timer and the current date and
     * time as its start date. With none of the three extras, no quiz is created.
     */
    public void addNewQuiz(){

        final ArrayList<Quiz> addableQuizzes = new ArrayList<Quiz>();

        if (getIntent().hasExtra("partToken")) {
            // this is from part, so lets get the questions of part, first set the quiz
            Quiz quiz = new Quiz("part", getIntent().getStringExtra("partToken"), "", timer, new DateAndTime().getDateTimeFormated());
            addableQuizzes.add(quiz);
            saveQuiz(addableQuizzes, null);
        } else if(getIntent().hasExtra("testToken")){
            // there is a test token, so this is a test
            Quiz quiz = new Quiz("test", getIntent().getStringExtra("testToken"), "", timer, new DateAndTime().getDateTimeFormated());
            addableQuizzes.add(quiz);
            saveQuiz(addableQuizzes, null);
        } else if (getIntent().hasExtra("testBuilderId")) {
            // this is clicked on a test, create and fill
            buildATest(getIntent().getIntExtra("testBuilderId", 0));
        }
    }

    /**
     * Saves the new quiz and, in the callback, takes the first returned id as quizId before
     * loading the stored record back through loadQuizModel. Questions already fetched by
     * buildATest are passed along so they are not fetched twice.
     */
    public void saveQuiz(final ArrayList<Quiz> addableQuizzes, @Nullable final ArrayList<Question> questions){
        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                quizId = ((List<Long>) output).get(0);

                loadQuizModel(questions);
            }
        };

        SaveQuizzes saveQuizzes = new SaveQuizzes(this, addableQuizzes, handler, false);
        saveQuizzes.execute();
    }


    /**
     * Creates a test builder quiz. An id of 0 or less draws random questions, limited to
     * bookmarked ones when the bookmarked extra is present, and stores their ids. A positive id
     * copies the id list of the stored quiz with that id and keeps the id as origin token; the
     * retry button in showQuizEndedPopup passes quiz ids this way.
     */
    public void buildATest(final int testBuilderId){

        final ArrayList<Quiz> addableQuizzes = new ArrayList<Quiz>();

        if (testBuilderId <= 0){
            JSONObject params = new JSONObject();
            try {
                // The question count extra is a float and is passed into the query parameters
                // unchanged.
                params.put("getRandom", getIntent().getFloatExtra("questionCount", 0));
                if (getIntent().hasExtra("bookmarked")){
                    params.put("bookmarked", "yes");
                }
            } catch (JSONException e){ }

            final AsyncResponse handler = new AsyncResponse() {
                @Override
                public void processFinish(Object objectList) {
                    final ArrayList<Question> questions = (ArrayList<Question>) objectList;

                    StringBuilder sb = new StringBuilder();
                    int index = 1;
                    for (Question question : questions){
                        sb.append(String.valueOf(question.getId()));
                        if (index != questions.size()){
                            sb.append(",");
                        }
                        index++;
                    }

                    Quiz quiz = new Quiz("test_builder", "", sb.toString(), timer, new DateAndTime().getDateTimeFormated());
                    addableQuizzes.add(quiz);
                    saveQuiz(addableQuizzes, questions);
                }
            };

            new GetQuestions(this, handler, params, false).execute();
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("id", testBuilderId);
            } catch (JSONException e){ }

            AsyncResponse handler = new AsyncResponse() {
                @Override
                public void processFinish(Object objectList) {
                    final ArrayList<Quiz> quizzes = (ArrayList<Quiz>) objectList;

                    if (quizzes.size() > 0){
                        Quiz quiz = new Quiz("test_builder", testBuilderId+"", quizzes.get(0).getQuestions(), timer, new DateAndTime().getDateTimeFormated());
                        addableQuizzes.add(quiz);
                        saveQuiz(addableQuizzes,  null);
                    }
                }
            };

            new GetQuizzes(this, handler, params, false).execute();
        }
    }

    /**
     * Loads the quiz by quizId and makes it the current quiz, and a quiz marked done switches the
     * screen to review. It then requests the origin info, builds a fresh adapter and pager setup,
     * and requests the questions. mViewPager is first looked up here, so code that can run before
     * this callback must allow it to be null.
     */
    public void loadQuizModel(@Nullable final ArrayList<Question> questions) {

        JSONObject params = new JSONObject();
        try {
            params.put("id", quizId);
        } catch (JSONException e){ }

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object objectList) {
                ArrayList<Quiz> quizzes = (ArrayList<Quiz>) objectList;

                if (quizzes.size() > 0) {

                    quiz = quizzes.get(0);

                    // Check if this quiz is done
                    if (quiz.getDone() > 0)
                    {
                        review = true;
                        showSkip = false;
                        showHints = false;

                        if (premium){
                            showExplain = true;
                        }

                        // enable the previous
                        showPrevious = true;

                        applySettings();
                    }

                    // check if this has a test id
                    if (quiz.getOrigin().equals("test")) {
                        // this is from test, update page info first
                        updatePageInfo(null, 0, quiz.getOrigin_token(), 0);
                    } else if (quiz.getOrigin().equals("part")) {
                        // this is from part, update page info first
                        updatePageInfo(quiz.getOrigin_token(), 0, null, 0);
                    } else {
                        updatePageInfo(null, 0, null, 0);
                    }

                    mViewPager = (ViewPager) findViewById(R.id.viewPager);

                    // Instantiate a ViewPager and a PagerAdapter.
                    mQuestionAdapter = new QuestionPagerAdapter(quiz);
                    mQuestionAdapter.setViewPager(mViewPager);

                    // clean page change listerenes
                    mViewPager.clearOnPageChangeListeners();

                    // Note, we give this to the ShadowTransformer
                    mQuestionShadowTransformer = new QuestionsShadowTransformer(mViewPager, mQuestionAdapter);

                    mQuestionShadowTransformer.enableScaling(false);

                    mViewPager.setPageTransformer(false, mQuestionShadowTransformer);

                    // set the event to viewpager
                    mViewPager.addOnPageChangeListener(QuizActivity.this);

                    // get the questions of selected part or test
                    initiateQuestions(questions);
                }
            }
        };

        GetQuizzes getQuizzes = new GetQuizzes(this, handler, params, false);
        getQuizzes.execute();
    }

    /**
     * When mustEnd is set, the quiz ends at once without asking, as the countdown does. Otherwise
     * standardDialog picks between a short yes or no confirmation, used after the last question,
     * and a custom dialog whose three controls cancel, end normally, or leave for another screen.
     */
    public void quizEnd(Boolean mustEnd, Boolean standardDialog){
        if (mustEnd){
            // force end
            quizEndAction();
        } else {
            if (!standardDialog){

                String title = getString(R.string.do_you_want_end_test);
                String message = "Do you want to end this test manually?";

                if (review){
                    title = getString(R.string.do_you_want_to_end_review);
                    message = "Review will be ended and stats will be displayed if you agree.";
                }

                // need new dialog
                quizEndDialog = new LovelyCustomDialog(this);
                quizEndDialog
                        .setView(R.layout.end_test_item)
                        .setTopColorRes(R.color.colorPrimaryDarker)
                        .setIcon(R.drawable.ic_end_white)
                        .setTitle(title)
                        .setMessage(message).configureView(new ViewConfigurator<View>() {
                    @Override
                    public void configureView(View v) {
                        Button endTestNormally = (Button) v.findViewById(R.id.endTestNormally);
                        TextView cancel = (TextView) v.findViewById(R.id.cancelEndTestDialog);
                        TextView terminateTest = (TextView) v.findViewById(R.id.terminateTest);

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                quizEndDialog.dismiss();
                            }
                        });

                        endTestNormally.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                quizEndDialog.dismiss();

                                quizEndAction();
                            }
                        });


                        // In review the third control goes to the part's chapter, the tests list
                        // or the test builder without ending. Outside review it dismisses the
                        // dialog and leaves for the same places, without saving or showing stats.
                        if (review){
                            endTestNormally.setText(R.string.end_review_and_show_stats);

                            if (part != null){
                                terminateTest.setText("Show chapter");

                                terminateTest.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent go = new Intent(QuizActivity.this, ChapterActivity.class);
                                        go.putExtra("token", part.getChapter_token());
                                        go.putExtra("scrollTo", part.getToken());
                                        startActivity(go);
                                    }
                                });
                            } else if (test != null){
                                terminateTest.setText(R.string.show_tests);
                                terminateTest.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        quizEndDialog.dismiss();
                                        Intent go = new Intent(QuizActivity.this, MainActivity.class);
                                        go.putExtra("fragment", "tests");
                                        startActivity(go);
                                    }
                                });
                            } else {
                                terminateTest.setText(R.string.show_test_builder);
                                terminateTest.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        quizEndDialog.dismiss();
                                        Intent go = new Intent(QuizActivity.this, MainActivity.class);
                                        go.putExtra("fragment", "builder");
                                        startActivity(go);
                                    }
                                });
                            }
                        } else {
                            terminateTest.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                quizEndDialog.dismiss();
                                if (review){
                                    Intent go = new Intent(QuizActivity.this, MainActivity.class);
                                    startActivity(go);
                                } else {
                                    if (part != null){
                                        Intent go = new Intent(QuizActivity.this, ChapterActivity.class);
                                        go.putExtra("token", part.getChapter_token());
                                        go.putExtra("scrollTo", part.getToken());
                                        startActivity(go);
                                    } else if (test != null){
                                        Intent go = new Intent(QuizActivity.this, MainActivity.class);
                                        go.putExtra("fragment", "tests");
                                        startActivity(go);
                                    } else {
                                        Intent go = new Intent(QuizActivity.this, MainActivity.class);
                                        go.putExtra("fragment", "builder");
                                        startActivity(go);
                                    }
                                }
                                }
                            });
                        }
                    }
                })
                .show();
            } else {
                String title = getString(R.string.do_you_want_end_test);

                if (review){
                    title = getString(R.string.do_you_want_to_end_review);
                }

                quizEndDialogStandard = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setTitle(title)
                        .setMessage(R.string.overview_and_stats_will_display)
                        .setPositiveButton(R.string.yes_end_now, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            quizEndAction();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null);

                quizEndDialogStandard.show();
            }
        }
    }

    /**
     * Stats are computed before saving, and a review session is not saved again; showStatsActivity
     * then finishes this activity.
     */
    private void quizEndAction(){
        final HashMap<String, Integer> stats = calculateStats();

        // Call saveDoneQuiz
        if (!review){
            saveDoneQuiz();
        }

        // start intent to Stats activity
        showStatsActivity(stats);
    }

    /**
     * Counts from the status map: a positive status is correct and adds its points, 0 is wrong,
     * and -1 counts as neither. Not answered is the question count minus the answered ones, so
     * allQuestionsCount equals the question count. Example: 10 questions with statuses 2, 0 and -1
     * give correct 1, wrong 1, not answered 8, points 2 and score (100 + 5) / 10 = 10.
     */
    private HashMap<String, Integer> calculateStats(){
        int scorePercentage = 0;
        int correctAnswerCount = 0;
        int wrongAnswerCount = 0;
        int notAnsweredCount = 0;
        int countAnswered = 0;
        int countPoints = 0;

        String[] keys = gussesStatus.keySet().toArray(new String[gussesStatus.size()]);

        for (String key : keys){

            if (gussesStatus.get(key) > 0){
                correctAnswerCount++;

                countPoints += gussesStatus.get(key);
            } else if (gussesStatus.get(key) == 0){
                wrongAnswerCount++;
            }
        }

        int allGuessedQuestions = mQuestionAdapter.getCount();

        countAnswered = correctAnswerCount + wrongAnswerCount;

        notAnsweredCount = allGuessedQuestions - countAnswered;

        int allQuestionsCount = notAnsweredCount + countAnswered;

        if (allQuestionsCount > 0){
            // Adding half the count, all >> 1, before dividing rounds to the nearest whole number:
            // 2 correct of 3 gives (200 + 1) / 3 = 67, where plain division would give 66.
            scorePercentage = ((correctAnswerCount*100) + (allQuestionsCount>>1)) / allQuestionsCount;
        }

        HashMap<String, Integer> stats = new HashMap<String, Integer>();
        stats.put("score", scorePercentage);
        stats.put("countNotAnswered", notAnsweredCount);
        stats.put("countAnswered", countAnswered);
        stats.put("countWrongAnswered", wrongAnswerCount);
        stats.put("countCorrectAnswered", correctAnswerCount);
        stats.put("countPoints", countPoints);
        stats.put("allQuestionsCount", allQuestionsCount);

        return stats;
    }

    /**
     * Marks the quiz done with its score and end date and saves it. For a part quiz the callback
     * then syncs completion: a score of 100 on a part not yet completed marks it completed and
     * raises the chapter count, while a lower score on a completed part unmarks it and lowers the
     * count. A repeated pass or a repeated fail changes nothing.
     */
    private void saveDoneQuiz(){
        // update the quiz to done and set the values
        quiz.setDone(1);

        HashMap<String, Integer> stats = calculateStats();
        quiz.setScore(stats.get("score"));

        DateAndTime da = new DateAndTime();
        quiz.setEndDate(da.getDateTimeFormated());

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                // if this is a part, then update the completed
                if (part != null){
                    HashMap<String, Integer> stats = calculateStats();

                    if (stats.get("score") == 100){
                        if (part.getCompleted() == 0){
                            // part must be marked completed
                            setPartCompletedAndUpdateChapter();
                        }
                    } else {
                        if (part.getCompleted() > 0){
                            // this part was completed before but failed this time
                            // so mark this part as not complete
                            setPartNotCompletedAndUpdateChapter();
                        }
                    }

                }

            }
        };

        UpdateQuiz updateQuiz = new UpdateQuiz(this, quiz, handler, false);
        updateQuiz.execute();
    }

    /**
     * A completed part counts all of its children as done before it is saved.
     */
    private void setPartCompletedAndUpdateChapter(){
        part.setCompleted(1);
        part.setChild_completed(part.getChild_count());

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                increaseChapterCompletedChild(part.getChapter_token());
            }
        };

        UpdatePart updatePart = new UpdatePart(this, part, handler, false);
        updatePart.execute();
    }

    /**
     * A part that is no longer completed records its correct answer count as done children, so 5
     * questions with 3 correct give 3.
     */
    private void setPartNotCompletedAndUpdateChapter(){
        part.setCompleted(0);

        HashMap<String, Integer> stats = calculateStats();
        part.setChild_completed(stats.get("countCorrectAnswered"));

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                decreaseChapterCompletedChild(part.getChapter_token());
            }
        };

        UpdatePart updatePart = new UpdatePart(this, part, handler, false);
        updatePart.execute();
    }

    /**
     * Adds one completed child to the chapter. When the count reaches the chapter's child count,
     * the chapter is marked completed and, once it is saved, its practice gains one completed
     * child too. Example: child count 4 with 3 completed becomes 4, so the practice count also
     * rises.
     */
    private void increaseChapterCompletedChild(String chapterToken){
        JSONObject params = new JSONObject();
        try {
            params.put("token", chapterToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                final ArrayList<Chapter> chapters = (ArrayList) output;

                final Chapter chapterToUpdate = chapters.get(0);

                // update child completed by one
                chapterToUpdate.setChild_completed(chapterToUpdate.getChild_completed()+1);

                // check if it reached its child count limit
                if (chapterToUpdate.getChild_count() == chapterToUpdate.getChild_completed()){
                    chapterToUpdate.setCompleted(1);
                }

                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {

                        if (chapterToUpdate.getChild_count() == chapterToUpdate.getChild_completed()){
                            increasePracticeCompletedChild(chapterToUpdate.getPractice_token());
                        }
                    }
                };

                UpdateChapter updateChapter = new UpdateChapter(QuizActivity.this, chapterToUpdate, handler, false);
                updateChapter.execute();
            }
        };

        GetChapters getChapters = new GetChapters(this, handler, params, false);
        getChapters.execute();
    }

    /**
     * Adds one completed child to the practice and saves it; no completed flag is set at this
     * level.
     */
    private void increasePracticeCompletedChild(String practiceToken){
        JSONObject params = new JSONObject();
        try {
            params.put("token", practiceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                final ArrayList<Practice> practices = (ArrayList) output;

                final Practice practiceToUpdate = practices.get(0);

                // update child completed by one
                practiceToUpdate.setChild_completed(practiceToUpdate.getChild_completed()+1);

                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {

                    }
                };

                UpdatePractice updatePractice = new UpdatePractice(QuizActivity.this, practiceToUpdate, handler, false);
                updatePractice.execute();
            }
        };

        GetPractices getPractices = new GetPractices(this, handler, params, false);
        getPractices.execute();
    }

    /**
     * Removes one completed child and clears the chapter's completed flag. The practice count
     * drops only if the chapter was completed before, mirroring the raise in
     * increaseChapterCompletedChild.
     */
    private void decreaseChapterCompletedChild(String chapterToken){
        JSONObject params = new JSONObject();
        try {
            params.put("token", chapterToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                final ArrayList<Chapter> chapters = (ArrayList) output;

                final Chapter chapterToUpdate = chapters.get(0);

                // decrease child completed by one
                chapterToUpdate.setChild_completed(chapterToUpdate.getChild_completed()-1);

                Boolean shouldDecrease = false;
                // remember whether the chapter was completed before
                if (chapterToUpdate.getCompleted() > 0){
                    shouldDecrease = true;
                }

                // The earlier completed state was captured above, before this reset, because the
                // save callback needs the old value to decide on the practice.
                chapterToUpdate.setCompleted(0);

                final Boolean finalShouldDecrease = shouldDecrease;
                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {

                        if (finalShouldDecrease){
                            decreasePracticeCompletedChild(chapterToUpdate.getPractice_token());
                        }
                    }
                };

                UpdateChapter updateChapter = new UpdateChapter(QuizActivity.this, chapterToUpdate, handler, false);
                updateChapter.execute();
            }
        };

        GetChapters getChapters = new GetChapters(this, handler, params, false);
        getChapters.execute();
    }

    private void decreasePracticeCompletedChild(String practiceToken){
        JSONObject params = new JSONObject();
        try {
            params.put("token", practiceToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                final ArrayList<Practice> practices = (ArrayList) output;

                final Practice practiceToUpdate = practices.get(0);

                // decrease child completed by one
                practiceToUpdate.setChild_completed(practiceToUpdate.getChild_completed()-1);

                AsyncResponse handler = new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {

                    }
                };

                UpdatePractice updatePractice = new UpdatePractice(QuizActivity.this, practiceToUpdate, handler, false);
                updatePractice.execute();
            }
        };

        GetPractices getPractices = new GetPractices(this, handler, params, false);
        getPractices.execute();
    }

    /**
     * Gives each card a review status: its points when correct, 0 when wrong, and -1 when empty or
     * unanswered. Multiple choice cards use the status map, while typed cards compare the saved
     * text with the result without spaces. Then the adapter, transformer and page listener are set
     * again, and the pager returns to currentQuestionNumber with the next icon unless that is the
     * last page.
     */
    private void updateAllQuestionAdapterItemStatusesBasedOnAnswer(){
        // Go through all the answers and set the question item statuses
        int i = 0;
        while (i < mQuestionAdapter.getCount()) {
            final Question question = mQuestionAdapter.getDataAt(i);

            if (gusses.containsKey(question.getToken())){
                // the question was answered

                if (question.getResult().equals("") || question.getResult().equals("null")) {
                    // this was a multiple choice question, check the correctness
                    if (gussesStatus.get(question.getToken()) > 0) {
                        // it is correct
                        mQuestionAdapter.updateStatus(i, question.getPoint());
                    } else if (gussesStatus.get(question.getToken()).equals(0)) {
                        // it is wrong
                        mQuestionAdapter.updateStatus(i, 0);
                    } else {
                        // it is empty
                        mQuestionAdapter.updateStatus(i, -1);
                    }
                } else {
                    // this is an input question, check if the guess is same as result
                    if (gusses.get(question.getToken()).equals(question.getResult().replaceAll(" ", ""))){
                        mQuestionAdapter.updateStatus(i, question.getPoint());
                    } else if (!gusses.get(question.getToken()).equals("") && !question.getResult().equals("null")){
                        // it is wrong
                        mQuestionAdapter.updateStatus(i, 0);
                    } else {
                        // empty question
                        mQuestionAdapter.updateStatus(i, -1);
                    }
                }

            } else {
                // the question was not answered
                mQuestionAdapter.updateStatus(i, -1);
            }
            i++;
        }

        // set the adapter to pager
        mViewPager.setAdapter(mQuestionAdapter);

        // clean page change listerenes
        mViewPager.clearOnPageChangeListeners();

        // Note, we give this to the ShadowTransformer
        mQuestionShadowTransformer = new QuestionsShadowTransformer(mViewPager, mQuestionAdapter);

        mQuestionShadowTransformer.enableScaling(true);

        mViewPager.setPageTransformer(false, mQuestionShadowTransformer);

        // set the event to viewpager
        mViewPager.addOnPageChangeListener(this);

        // set the current page number
        mViewPager.setCurrentItem(currentQuestionNumber);

        // if it is not last question then next should be made visible
        if (mViewPager.getAdapter() != null){

            if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount()-1){
                changeFabStatus("next");
            }
        }
    }

    public void quizStart(){
    }

    /**
     * Passes the stats map as a serializable extra together with the test or part token, test
     * first, plus the quiz id and a review flag, then finishes this activity, removing it from the
     * back stack.
     */
    private void showStatsActivity(HashMap<String, Integer> stats){
        Intent intent = new Intent(this, StatsActivity.class);

        // pass the stats
        intent.putExtra("stats", stats);

        if (test != null){
            // pass the test token
            intent.putExtra("testToken", test.getToken());
        } else if (part != null){
            intent.putExtra("partToken", part.getToken());
        }

        intent.putExtra("quizId", quizId);

        if (review){
            intent.putExtra("review", true);
        }

        startActivity(intent);

        finish();
    }

    /**
     * Builds a score dialog from a stats map: icon, title and message chosen by score, the four
     * counts, test points for premium users, and buttons to retry, review, go on to the next part,
     * or go to the chapter or the dashboard. Retry starts a new quiz of the same origin; for a
     * test builder quiz it passes this quiz's id, which buildATest uses to copy the question list.
     */
    private void showQuizEndedPopup(final HashMap<String, Integer> stats){

        final LovelyCustomDialog tempDialog = new LovelyCustomDialog(this);
        tempDialog.setView(R.layout.overview_item)
                .setTopColorRes(R.color.colorPrimaryDarker)
                .setIcon(getScoreImage(stats.get("score")))
                .setTitle(getScoreTitle(stats.get("score")))
                .setMessage(getScoreMessage(stats.get("score"))).configureView(new ViewConfigurator<View>() {
                    @Override
                    public void configureView(View v) {
                        TextView scoreTv = (TextView) v.findViewById(R.id.reviewScoreTv);
                        TextView correctAnwserTv = (TextView) v.findViewById(R.id.reviewCorrectAnsweredCountTv);
                        TextView wrongAnswerTv = (TextView) v.findViewById(R.id.reviewWrongAnsweredCountTv);
                        TextView notAnsweredCount = (TextView) v.findViewById(R.id.reviewNotAnsweredCountTv);

                        scoreTv.setText("Your score: "+stats.get("score")+"%");
                        correctAnwserTv.setText("Correct answered: "+stats.get("countCorrectAnswered"));
                        wrongAnswerTv.setText("Wrong answered: "+stats.get("countWrongAnswered"));
                        notAnsweredCount.setText("Not answered: "+stats.get("countNotAnswered"));

                        LinearLayout pointLl = (LinearLayout) v.findViewById(R.id.pointLl);
                        TextView currentPointTv = (TextView) v.findViewById(R.id.currentPoint);
                        TextView allPoint = (TextView) v.findViewById(R.id.allPoints);
                        TextView ability = (TextView) v.findViewById(R.id.pointAbility);

                        if (premium && test != null){
                            showTestPoints(pointLl, currentPointTv, allPoint, ability);
                        }

                        Button goToNextPartBtn = (Button) v.findViewById(R.id.goToNextPartBtn);
                        Button retryTestBtn = (Button) v.findViewById(R.id.retryTestBtn);
                        TextView reviewTestTv = (TextView) v.findViewById(R.id.reviewTestTv);
                        TextView goToDashboard = (TextView) v.findViewById(R.id.goToDashboard);

                        // Only a perfect part score swaps retry for the next part button, which
                        // getNextUndonePartAndUpdateNextPartBtn later labels or hides.
                        if (stats.get("score") == 100 && part != null){

                            retryTestBtn.setVisibility(View.GONE);
                            goToNextPartBtn.setVisibility(View.VISIBLE);

                            getNextUndonePartAndUpdateNextPartBtn(part, goToNextPartBtn);
                        }

                        retryTestBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent go = new Intent(QuizActivity.this, QuizActivity.class);
                                if (quiz.getOrigin().equals("part")){
                                    go.putExtra("partToken", quiz.getOrigin_token());
                                } else if (quiz.getOrigin().equals("test")){
                                    go.putExtra("testToken", quiz.getOrigin_token());
                                } else if (quiz.getOrigin().equals("test_builder")){
                                    go.putExtra("testBuilderId", quiz.getId());
                                }

                                startActivity(go);
                            }
                        });

                        reviewTestTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tempDialog.dismiss();
                            }
                        });

                        if (part != null){
                            goToDashboard.setText(R.string.go_to_chapter);
                        }

                        goToDashboard.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (part != null){
                                    Intent goToChapter = new Intent(QuizActivity.this, ChapterActivity.class);
                                    goToChapter.putExtra("token", part.getChapter_token());
                                    startActivity(goToChapter);
                                } else {
                                    Intent goToDashboard = new Intent(QuizActivity.this, MainActivity.class);
                                    startActivity(goToDashboard);
                                }
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Scales the earned points to the 200 scale shown: 100 plus points times 2.04, rounded. For
     * example, 30 points give 61.2, rounded to 61, for 161, which falls in the band from 145 to
     * 164. Bands are checked from the bottom up, so each upper bound is exclusive.
     */
    private void showTestPoints(LinearLayout pointLl, TextView currentPointTv, TextView allPoint, TextView ability) {

        pointLl.setVisibility(View.VISIBLE);

        double rawPoint = calculateStats().get("countPoints");
        int newPoint = 100 + (int) Math.round(rawPoint*2.04);

        currentPointTv.setText(""+newPoint);
        allPoint.setText("/200");

        if (newPoint < 145){
            ability.setText("Not Passing");
            ability.setTextColor(Color.parseColor("#de0707"));
        } else if (newPoint < 165){
            ability.setText("Grade 7 STAAR Passing Score/High School Equivalency");
            ability.setTextColor(Color.parseColor("#24ae00"));
        } else if (newPoint < 175) {
            ability.setText("Grade 7 STAAR College Ready");
            ability.setTextColor(Color.parseColor("#24ae00"));
        } else {
            ability.setText("Grade 7 STAAR College Ready + Credit");
            ability.setTextColor(Color.parseColor("#6fece4"));
        }
    }

    /**
     * Asks for the parts after this part's id within its chapter; the first result becomes the
     * button's label and target, and an empty result hides the button.
     */
    private void getNextUndonePartAndUpdateNextPartBtn(Part partOfRef, final Button btn){
        JSONObject params = new JSONObject();
        try {
            params.put("nextPart", partOfRef.getId());
            params.put("chapterToCheck", partOfRef.getChapter_token());
        } catch (JSONException e){ }

        AsyncResponse handler = new AsyncResponse() {
            @Override
            public void processFinish(Object objectList) {
                final ArrayList<Part> parts = (ArrayList<Part>) objectList;

                if (parts.size() > 0){
                    btn.setText("Next Topic: "+parts.get(0).getName());
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent go = new Intent(QuizActivity.this, QuizActivity.class);
                            go.putExtra("partToken", parts.get(0).getToken());
                            startActivity(go);
                        }
                    });
                } else {
                    btn.setVisibility(View.GONE);
                }
            }
        };

        new GetParts(QuizActivity.this, handler, params, false).execute();
    }

    /**
     * Only a score of exactly 100 counts as passing here; any lower score gets the retry message.
     */
    private String getScoreMessage(Integer score){
        String message = "You failed this test, do you want to retry?";

        if (score == 100){
            message = "You passed the test. good job!";
        }

        return message;
    }

    /**
     * score/20 is integer division, so the floor call changes nothing. Scores 0 to 39 keep Not
     * good., 40 to 59 give band 2, 60 to 79 band 3, 80 to 99 band 4, and 100 band 5.
     */
    private String getScoreTitle(int score){
        String title = "Not good.";

        if ((int) Math.floor(score/20) == 2){
            title = "You can do better.";
        } else if ((int) Math.floor(score/20) == 3){
            title = "Not that bad.";
        } else if ((int) Math.floor(score/20) == 4){
            title = "Good, but not enough.";
        } else if ((int) Math.floor(score/20) == 5){
            title = "Wow! Great.";
        }

        return title;
    }

    /**
     * Uses the same bands as getScoreTitle, from icon_one_start_yellow for 0 to 39 up to
     * icon_five_start_yellow for 100.
     */
    private int getScoreImage(int score){
        int drawable = R.drawable.icon_one_start_yellow;

        if ((int) Math.floor(score/20) == 2){
            drawable = R.drawable.icon_two_start_yellow;
        } else if ((int) Math.floor(score/20) == 3){
            drawable = R.drawable.icon_three_start_yellow;
        } else if ((int) Math.floor(score/20) == 4){
            drawable = R.drawable.icon_four_start_yellow;
        } else if ((int) Math.floor(score/20) == 5){
            drawable = R.drawable.icon_five_start_yellow;
        }

        return drawable;
    }

    /**
     * Starts the countdown, using the remaining timer in seconds when it is positive and
     * defaultTimeMiliSec otherwise: 450 seconds give a 450000 ms delay, and 0 gives 6900000 ms.
     * The TimerTextView counts down to the same end time, and onDestroy cancels the Timer.
     */
    public void enableTimer(){

        int delayMillis = (int) defaultTimeMiliSec;

        // Current part will have its own time, see if it is passed
        if (timer > 0){
            // change timer long
            delayMillis = timer*1000;
        }

        showTimer = true;
        timerTextView.setVisibility(View.VISIBLE);
        actualTimer = new Timer();
        // The task runs on the Timer's own background thread, so it hands the forced end, without
        // a dialog, to the UI thread.
        actualTimer.schedule(new TimerTask() { // ends the quiz when the time is up
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        quizEnd(true, false);
                    }
                });
            }
        }, delayMillis);

        endTime = System.currentTimeMillis() + delayMillis;
        timerTextView.setEndTime(endTime);
    }

    /**
     * Applies the mode flags to the tool labels and drawers, and the explain label also needs
     * premium. Previous is shown only away from the first page and is skipped while mViewPager is
     * still null, as it is on the first call from initiateQuiz. The end label text follows review.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void applySettings(){
        if (!showExplain){
            explainSlidingDrawer.setVisibility(View.GONE);
            explainTv.setVisibility(View.GONE);
        } else {
            explainSlidingDrawer.setVisibility(View.VISIBLE);
            if (premium){
                explainTv.setVisibility(View.VISIBLE);
            }
        }

        if (!showHints){
            hintSlidingDrawer.setVisibility(View.GONE);
            hintTv.setVisibility(View.GONE);
        } else {
            hintSlidingDrawer.setVisibility(View.VISIBLE);
            hintTv.setVisibility(View.VISIBLE);
        }

        if (!showSkip){
            skipTv.setVisibility(View.GONE);
        } else {
            skipTv.setVisibility(View.VISIBLE);
        }

        if (showPrevious && mViewPager != null){
            if (mViewPager != null && mViewPager.getCurrentItem() != 0){
                previousTv.setVisibility(View.VISIBLE);
            }
        } else {
            previousTv.setVisibility(View.GONE);
        }

        if (!showTimer){
            timerTextView.setVisibility(View.GONE);
        } else {
            timerTextView.setVisibility(View.VISIBLE);
        }

        if (review){
            endQuizNowTv.setText("End Review");
        } else {
            endQuizNowTv.setText("End Test");
        }
    }

    /**
     * Menu handling is passed to NavigationDrawerHelper; returning true shows the item as the
     * selected one.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        new NavigationDrawerHelper().onNavigationItemSelected(QuizActivity.this, QuizActivity.this, item);
        return true;
    }

    /**
     * Covers the title view's page load with a loading dialog. The constructor shows the dialog
     * when none exists yet, and it is dismissed when progress reaches 100 or, at the latest, after
     * 6000 ms, whichever comes first.
     */
    private class chromeClient extends WebChromeClient {

        Runnable hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                questionsLoading.dismiss();
            }
        };

        Runnable showLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                questionsLoading = ProgressDialog.show(QuizActivity.this, "", "Loading questions...", true);

                // after 6 seconds hide the loading in case the progress never reaches 100
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (questionsLoading != null && questionsLoading.isShowing()){
                            hideLoadingRunnable.run();
                        }
                    }
                }, 6000);
            }
        };

        private chromeClient(){
            if (questionsLoading == null){
                showLoadingRunnable.run();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100 && questionsLoading != null) {
                hideLoadingRunnable.run();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Runs on every page change, including those made by setCurrentItem from the buttons. It lays
     * out the new question, sets next or check and the skip label from the position, shows
     * previous away from the first page, and refreshes explain and hint.
     */
    @Override
    public void onPageSelected(int position) {

        updateQuestionLayout(mQuestionAdapter.getDataAt(position));

        if (mViewPager.getAdapter() != null){

            // if it is not last question then fab should be shown as next
            if (mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount()-1){
                changeFabStatus("next");

                if (showSkip){
                    skipTv.setVisibility(View.VISIBLE);
                }
            } else {
                // it is on last question so check should be shown
                changeFabStatus("check");
            }
        }

        if (mViewPager.getCurrentItem() == 0){
            if (showPrevious){
                previousTv.setVisibility(View.GONE);
            }
        } else {
            if (showPrevious){
                previousTv.setVisibility(View.VISIBLE);
            }
        }

        applyExplain();
        applyHint();
    }

    /**
     * Changes the star only when the question's state differs from the bookmarked field, and keeps
     * that field in step with the icon it sets.
     */
    private void applyBookmark(Question question){
        if (question.getBookmarked() > 0){
            if (!bookmarked){
                bookmarkIv.setImageResource(R.drawable.ic_star_filled_yellow);
                bookmarked = true;
            }
        } else {
            if (bookmarked){
                bookmarkIv.setImageResource(R.drawable.ic_star_filled_white);
                bookmarked = false;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Back closes an open panel first; with both panels closed it acts like the previous label,
     * which on the first page offers to leave.
     */
    @Override
    public void onBackPressed() {
        if (explainSlidingDrawer.getStatus() == 0 &&
                hintSlidingDrawer.getStatus() == 0) {

            goToPreviousQuestion();
        } else {
            // hide keyboard first
            hideKeyboard(this);

            hideHintAndExplain();
        }
    }

    /**
     * Static, so it needs only an activity to work; when no input method service is available it
     * does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Dismisses every dialog created so far when the activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (skipDialog != null){
            skipDialog.dismiss();
        }

        if (openChapterDialog != null){
            openChapterDialog.dismiss();
        }

        if (quizEndDialogStandard != null){
            quizEndDialogStandard.dismiss();
        }

        if (quizEndDialog != null){
            quizEndDialog.dismiss();
        }
    }

    /**
     * Repeats the dialog cleanup, cancels the countdown so its TimerTask cannot end the quiz after
     * the activity is gone, and dismisses the loading dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (skipDialog != null){
            skipDialog.dismiss();
        }
        if (openChapterDialog != null){
            openChapterDialog.dismiss();
        }
        if (quizEndDialogStandard != null){
            quizEndDialogStandard.dismiss();
        }

        if (quizEndDialog != null){
            quizEndDialog.dismiss();
        }

        if (actualTimer != null){
            actualTimer.cancel();
        }

        if (questionsLoading != null){
            questionsLoading.dismiss();
        }
    }

    /**
     * Called from MathView page script with the content height in CSS pixels and a location word;
     * JavaScript interface calls arrive off the UI thread, so the layout change is posted to it.
     * The new height is the height times display density plus 100 pixels, across the full screen
     * width: 120 at density 2.0 gives 340 pixels. An unknown location changes nothing, and the
     * title uses FrameLayout parameters while the answers use LinearLayout ones.
     */
    @JavascriptInterface
    public void resize(final float height, final String location) {
        runOnUiThread(new Runnable() {
            public void run() {
                if(location.equals("title")){

                    titleMathView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                            (int) (height * getResources().getDisplayMetrics().density) + 100));
                } else if (location.equals("answerA")){

                    answerAMathView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                            (int) (height * getResources().getDisplayMetrics().density) + 100));
                } else if (location.equals("answerB")){

                    answerBMathView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                            (int) (height * getResources().getDisplayMetrics().density) + 100));
                } else if (location.equals("answerC")){

                    answerCMathView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                            (int) (height * getResources().getDisplayMetrics().density) + 100));
                } else if (location.equals("answerD")){

                    answerDMathView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                            (int) (height * getResources().getDisplayMetrics().density) + 100));
                }
            }
        });
    }
}
