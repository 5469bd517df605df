/*
 * Shows the user's profile page: a line chart of finished test scores, a list of those tests to
 * reopen for review, a study tip for the topic with the most wrong guesses, and a premium purchase
 * offer. onCreateView wires the views and asks GetGuesses for a guess count. Its callback either
 * draws an empty chart or calls buildProfileBaseOnGuesses, which starts two more queries: finished
 * quizzes feed generateValues and the review list, and the most-missed part feeds the
 * recommendation. generateValues fills scoresTab row 0 and attachedQuizzes, which generateData
 * turns into points and ValueTouchListener reads back by point index. The BillingProcessor created
 * in onCreateView serves purchase clicks, receives forwarded activity results and is released in
 * onDestroy.
 */
package pellerix.staar7th.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import pellerix.staar7th.MainActivity;
import pellerix.staar7th.QuizActivity;
import pellerix.staar7th.R;
import pellerix.staar7th.adapters.OldQuizzesAdapter;
import pellerix.staar7th.asyncs.GetGuesses;
import pellerix.staar7th.asyncs.GetParts;
import pellerix.staar7th.asyncs.GetQuizzes;
import pellerix.staar7th.configs.Config;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.Purchases;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Part;
import pellerix.staar7th.models.Quiz;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the billing handler so purchase success and failure from bp are reported to this
 * fragment.
 */
public class ProfileFragment extends Fragment implements BillingProcessor.IBillingHandler {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set from the host in onAttach and cleared in onDetach; onButtonPressed forwards only while
     * it is set.
     */
    private OnFragmentInteractionListener mListener;

    private LineChartView chart;
    /**
     * Parent passed to onCreateView, kept so setListViewHeightBasedOnItems can ask it to lay out
     * again after the list height changes.
     */
    public ViewGroup container;
    private LineChartData data;
    /**
     * generateData builds this many lines, each from one scoresTab row.
     */
    private int numberOfLines = 1;
    /**
     * Sets the row count of scoresTab.
     */
    private int maxNumberOfLines = 4;
    /**
     * Cap on plotted tests and the right edge of the x axis, since points sit at x = 1 to
     * numberOfPoints.
     */
    private int numberOfPoints = 10;

    /**
     * One row per line and one column per test. Only row 0 is written, by generateValues. Columns
     * it does not write keep their earlier value, which is 0 on a new fragment, so they plot as
     * 0%.
     */
    int[][] scoresTab = new int[maxNumberOfLines][numberOfPoints];

    /**
     * Chart style flags read by generateData each time it rebuilds the line data.
     */
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = true;
    private boolean hasLabels = false;
    private boolean isCubic = true;
    private boolean hasLabelForSelected = true;
    private boolean pointsHaveDifferentColor = false;
    private boolean hasGradientToTransparent = false;

    private LottieAnimationView profileAnimation;

    private TextView profileRecommendationTv;
    private Button profileRecommendationBtn;

    private ListView oldTestsLv;
    private TextView showOldQuizzes;

    /**
     * Quizzes whose scores are plotted, in point order, so ValueTouchListener maps point index i
     * to attachedQuizzes.get(i). It is cleared at the start of every generateValues call.
     */
    private ArrayList<Quiz> attachedQuizzes = new ArrayList<>();

    private OldQuizzesAdapter oldQuizzesAdapter;

    Context mContext;

    public LinearLayout recommendationFree;
    public LinearLayout recommendationPremium;

    private TextView buyPremiumTv;
    LinearLayout buyPremiumTextContainer;
    private Button buyPremiumBtn;

    LinearLayout buyPremiumAds;
    LinearLayout buyPremiumAnimationContainer;
    LinearLayout buyPremiumTestTextContainer;
    TextView buyPremiumTestTitleTv;
    LinearLayout buyPremiumTestBuilderTextContainer;
    TextView buyPremiumTestBuilderTitleTv;
    LinearLayout buyPremiumPartTextContainer;
    TextView buyPremiumPartTitleTv;

    BillingProcessor bp;

    private TextView graphExplainTv;

    Purchases purchases;

    /**
     * Read once from Config at construction and shown in the buy button label.
     */
    private int premiumQuestionCount;
    public ProfileFragment() {
        premiumQuestionCount = new Config().getPremiumQuestionCount();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        // The values are stored as fragment arguments, so the framework hands them back when it
        // recreates the fragment.
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor rather than
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        oldTestsLv = (ListView) rootView.findViewById(R.id.oldTestsLv);
        showOldQuizzes = (TextView) rootView.findViewById(R.id.showOldQuizzes);
        // The tap is one-way: it reveals the full list and removes the link that revealed it.
        showOldQuizzes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oldTestsLv.setVisibility(View.VISIBLE);
                showOldQuizzes.setVisibility(View.GONE);
            }
        });

        profileRecommendationTv = (TextView) rootView.findViewById(R.id.profileRecommendationTv);
        profileRecommendationBtn = (Button) rootView.findViewById(R.id.profileRecommendationBtn);

        chart = (LineChartView) rootView.findViewById(R.id.takenTestsPercentChart);
        // Chart point taps go to ValueTouchListener, which offers to reopen the matching quiz.
        chart.setOnValueTouchListener(new ValueTouchListener());
        profileAnimation = (LottieAnimationView) rootView.findViewById(R.id.profileAnimation);
        playAnimationAfterAWhite();

        // The request carries only a countGuess flag. The callback expects the result as a numeric
        // string.
        JSONObject doneGuesses = new JSONObject();

        try {
            doneGuesses.put("countGuess", 1);
        } catch (JSONException e) { }

        // The output must parse as an integer, or parseInt throws NumberFormatException. Any count
        // above 0 builds the full profile; 0 or less shows the explanation and a single zero
        // point.
        new GetGuesses(getActivity(), new AsyncResponse(){

            @Override
            public void processFinish(Object output) {
                if(Integer.parseInt((String) output) > 0){
                    buildProfileBaseOnGuesses();
                } else {
                    buildProfileBaseOnNoGuess();
                }
            }
        }, doneGuesses,false).execute();

        // Default action opens MainActivity on the practices screen.
        // updateRecommendationBaseOnMostWrongGuess replaces this listener once a weak part is
        // known.
        profileRecommendationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toStart = new Intent(getContext(), MainActivity.class);
                toStart.putExtra("fragment", "practices");
                getContext().startActivity(toStart);
            }
        });

        recommendationFree = (LinearLayout) rootView.findViewById(R.id.recommendationFree);
        recommendationPremium = (LinearLayout) rootView.findViewById(R.id.recommendationPremium);

        // The premium flag stored in preferences picks which recommendation block becomes visible;
        // the other keeps its layout visibility.
        if(new OurPreferences(getContext()).checkIfPremium()){
            recommendationPremium.setVisibility(View.VISIBLE);
        } else {
            recommendationFree.setVisibility(View.VISIBLE);
        }

        buyPremiumTv = (TextView) rootView.findViewById(R.id.buyPremiumTv);
        buyPremiumTv.setText(
                Html.fromHtml("<b>Save $67 and use premium features:</b>" +
                        "<br />- <b>1,500+</b> Grade 7 STAAR mathematics questions" +
                        "<br />- <b>2 Complete Grade 7 STAAR Math Practice Tests</b> that reflect the format and question types on Grade 7 STAAR " +
                        "<br/>- <b>Score your Grade 7 STAAR</b> Mathematical Reasoning Tests instantly" +
                        "<br />- <b>Compare your score</b> with others" +
                        "<br/>- <b>Review detailed explanations</b> of your practice tests"));

        buyPremiumBtn = (Button) rootView.findViewById(R.id.buyPremiumBtn);
        // With a count of 1500 the label reads "Go Premium (Unlock 1500+ Questions)".
        buyPremiumBtn.setText("Go Premium (Unlock " + premiumQuestionCount + "+ Questions)");
        // bp is built with the key from Config and this fragment as handler, and it is initialized
        // before Purchases wraps it. Purchases starts the flow, and results come back through
        // onActivityResult and then onProductPurchased or onBillingError.
        bp = new BillingProcessor(getContext(), new Config().getGoogleSecret(), this);
        bp.initialize();
        purchases = new Purchases(getContext(), bp);

        buyPremiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchases.purchasePremiumProcess();
            }
        });

        // Draws attention to the offer: a 1500 ms wobble, repeated 5 times.
        YoYo.with(Techniques.Wobble)
                .duration(1500)
                .repeat(5)
                .playOn(buyPremiumBtn);

        graphExplainTv = (TextView) rootView.findViewById(R.id.graphExplainTv);
        // Raises the explanation above its sibling views so it stays visible and can be tapped.
        graphExplainTv.bringToFront();
        graphExplainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity on the tests screen so the user can take a first test.
                Intent toStart = new Intent(getContext(), MainActivity.class);
                toStart.putExtra("fragment", "tests");
                getContext().startActivity(toStart);
            }
        });

        buyPremiumAds = (LinearLayout) rootView.findViewById(R.id.buyPremiumAds);

        buyPremiumAnimationContainer = (LinearLayout) rootView.findViewById(R.id.buyPremiumAnimationContainer);
        buyPremiumTextContainer = (LinearLayout) rootView.findViewById(R.id.buyPremiumTextContainer);
        buyPremiumTestTextContainer = (LinearLayout) rootView.findViewById(R.id.buyPremiumTestTextContainer);
        buyPremiumTestBuilderTextContainer = (LinearLayout) rootView.findViewById(R.id.buyPremiumTestBuilderTextContainer);
        buyPremiumPartTextContainer = (LinearLayout) rootView.findViewById(R.id.buyPremiumPartTextContainer);

        buyPremiumTestTitleTv = (TextView) rootView.findViewById(R.id.buyPremiumTestTitleTv);
        buyPremiumTestBuilderTitleTv = (TextView) rootView.findViewById(R.id.buyPremiumTestBuilderTitleTv);
        buyPremiumPartTitleTv = (TextView) rootView.findViewById(R.id.buyPremiumPartTitleTv);

        buyPremiumBtn = (Button) rootView.findViewById(R.id.buyPremiumBtn);

        // The gift animation is built in code, added to its container right away, and started 1000
        // ms later through a Handler on the thread that created the view.
        LottieAnimationView gift = new LottieAnimationView(getContext());
        gift.setAnimation("gift_animation.json");

        Handler animationHandler = new Handler();
        animationHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                gift.playAnimation();
            }
        }, 1000);

        buyPremiumAnimationContainer.addView(gift);

        return rootView;
    }

    /**
     * Used when the user has no guesses. generateValues(null) plots one 0 point and leaves
     * attachedQuizzes empty, so chart taps do nothing.
     */
    private void buildProfileBaseOnNoGuess() {
        graphExplainTv.setVisibility(View.VISIBLE);
        generateValues(null);
    }

    /**
     * Starts two separate queries. Neither waits for the other, and each callback updates only its
     * own views.
     */
    private void buildProfileBaseOnGuesses() {
        JSONObject doneTests = new JSONObject();
        try {
            doneTests.put("doneTest", 1);
        } catch (JSONException e) { }

        new GetQuizzes(getActivity(), new AsyncResponse(){

            @Override
            public void processFinish(Object output) {
                // A non-empty result reveals the list link, plots the scores and fills the review
                // list; an empty one plots the single zero point.
                ArrayList<Quiz> quizList = (ArrayList<Quiz>) output;
                if(quizList.size() > 0){
                    showOldQuizzes.setVisibility(View.VISIBLE);
                    generateTestsGraph(quizList);
                    updateListOfTestsToReview(quizList);
                } else {
                    generateTestsGraph(null);
                }
            }
        }, doneTests,false).execute();

        JSONObject mostWrongPart = new JSONObject();
        try {
            mostWrongPart.put("mostWrongPart", 1);
        } catch (JSONException e) { }

        new GetGuesses(getActivity(), new AsyncResponse(){

            @Override
            public void processFinish(Object output) {
                // The result is a part id as a string. Null, empty and the literal "null" all mean
                // no part and leave the default recommendation in place.
                String mostWrongId = (String) output;
                if(output != null && !mostWrongId.equals("") && !mostWrongId.equals("null")){
                    updateRecommendationBaseOnMostWrongGuess(Integer.parseInt(mostWrongId));
                }
            }
        }, mostWrongPart,false).execute();
    }

    /**
     * Fills the review list. Clicking a row asks for confirmation, and the positive button opens
     * QuizActivity with that quiz's id.
     */
    private void updateListOfTestsToReview(ArrayList<Quiz> quizList) {
        if(quizList != null && quizList.size() > 0) {
            oldQuizzesAdapter = new OldQuizzesAdapter(quizList, getContext());
            oldTestsLv.setAdapter(oldQuizzesAdapter);
            oldTestsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Held in a field so onDestroy can dismiss it if it is still showing.
                    reviewDialogQuestion = new LovelyStandardDialog(getContext(), LovelyStandardDialog.ButtonLayout.VERTICAL)
                            .setTopColorRes(R.color.colorPrimaryDark)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setTitle("Do you want to review this test?")
                            .setMessage("This test started in: " + oldQuizzesAdapter.getDataAt(position).getStartDate())
                            .setPositiveButton("I want to see.", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent quizIntent = new Intent(getContext(), QuizActivity.class);
                                    quizIntent.putExtra("quizId", oldQuizzesAdapter.getDataAt(position).getId());
                                    getContext().startActivity(quizIntent);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null);
                    reviewDialogQuestion.show();
                }
            });

            // Sizes the list to the full height of its rows, so every row shows without the list
            // scrolling on its own.
            setListViewHeightBasedOnItems(oldTestsLv, container);
        }
    }

    /**
     * Makes the chart visible before plotting; a null list plots the zero point.
     */
    private void generateTestsGraph(@Nullable ArrayList<Quiz> quizList) {
        chart.setVisibility(View.VISIBLE);
        generateValues(quizList);
    }

    /**
     * Looks up the part by id and uses only the first element of the result. Both the text and a
     * new button action point to that part, and the button opens QuizActivity with the part's
     * token.
     */
    private void updateRecommendationBaseOnMostWrongGuess(Integer guessedPart) {
        JSONObject partItem = new JSONObject();
        try {
            partItem.put("id", guessedPart);
        } catch (JSONException e) { }
        new GetParts(getActivity(), new AsyncResponse(){

            @Override
            public void processFinish(Object output) {
                ArrayList<Part> partToRecommend = (ArrayList<Part>) output;
                profileRecommendationTv.setText("You should read more about topic " + partToRecommend.get(0).getName());
                profileRecommendationBtn.setText("Start " + partToRecommend.get(0).getName());
                profileRecommendationBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent quizIntent = new Intent(getContext(), QuizActivity.class);
                        quizIntent.putExtra("partToken", partToRecommend.get(0).getToken());
                        getContext().startActivity(quizIntent);
                    }
                });
            }
        }, partItem,false).execute();
    }

    /**
     * Starts the profile animation 400 ms after the view is built.
     */
    private void playAnimationAfterAWhite() {
        Handler animationHandler = new Handler();
        animationHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                profileAnimation.playAnimation();
            }
        }, 400);
    }

    /**
     * Forwards the uri to the host only while it is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Kept so onDestroy can dismiss whichever dialog is still open.
     */
    LovelyStandardDialog reviewDialog;
    LovelyStandardDialog reviewDialogQuestion;

    /**
     * Plots at most numberOfPoints quizzes from the front of the list. For example, 14 quizzes
     * give countOfValues 10 and only the first ten are plotted; 3 quizzes give 3. Null entries are
     * skipped, so they write no score and are not added to attachedQuizzes.
     */
    private void generateValues(@Nullable ArrayList<Quiz> quizzes) {
        attachedQuizzes.clear();
        if(quizzes != null){
            int countOfValues = numberOfPoints;
            if(quizzes.size() < numberOfPoints){
                countOfValues = quizzes.size();
            }
            // Same bound as i < countOfValues.
            for (int i = 0; i <= countOfValues-1; ++i) {
                if (quizzes.get(i) != null) {
                    scoresTab[0][i] = quizzes.get(i).getScore();
                    attachedQuizzes.add(quizzes.get(i));
                }
            }
        } else {
            // The null case sets only the first cell. The other cells keep their values.
            scoresTab[0][0] = 0;
        }

        generateData();
    }

    /**
     * Y runs 0 to 100 for percentages, and X runs 1 to numberOfPoints to match the x values in
     * generateData. Setting both the maximum and the current viewport shows the whole range with
     * no zoom.
     */
    private void resetViewport() {
        // Reset viewport height range to (0,100)
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = 100;
        v.left = 1;
        v.right = numberOfPoints;
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    /**
     * Each line gets numberOfPoints points at x = j + 1 and y = score. For example, row {80, 65,
     * 0, ...} gives (1,80), (2,65), (3,0) and so on up to x = 10.
     */
    private void generateData() {
        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {

            List<PointValue> values = new ArrayList<PointValue>();
            for (int j = 0; j < numberOfPoints; ++j) {
                values.add(new PointValue(j+1, scoresTab[i][j]));
            }

            Line line = new Line(values);
            // The line color comes from the chart library palette by line index.
            line.setColor(ChartUtils.COLORS[i]);
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);

            if (pointsHaveDifferentColor){
                // The modulo wraps the index so the point color stays inside the palette.
                line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
            }

            lines.add(line);
        }

        data = new LineChartData(lines);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("Test");
                axisY.setName("Percent");

                SimpleAxisValueFormatter simpleAxisValueFormatter = new SimpleAxisValueFormatter();
                // Zero decimals make the test axis read 1, 2, 3 instead of 1.0, 2.0.
                simpleAxisValueFormatter.setDecimalDigitsNumber(0);

                axisX.setFormatter(simpleAxisValueFormatter);
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        // A base value of negative infinity starts the area fill at the bottom of the chart rather
        // than at 0.
        data.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(data);
        // Called after the data is set, so the fixed 0 to 100 range replaces the one fitted to the
        // data.
        resetViewport();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Measures each row unconstrained (spec 0 means UNSPECIFIED) and adds the divider height
     * between rows. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
     * Returns false, changing nothing, when the list has no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView, ViewGroup container) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
            // The parent must lay out again too, or the space around the list keeps its old size.
            container.requestLayout();
            return true;

        } else {
            return false;
        }

    }

    /**
     * No work is needed once billing is ready.
     */
    @Override
    public void onBillingInitialized() { }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Toast.makeText(getContext(), "This is a premium account.", Toast.LENGTH_LONG).show();
        new OurPreferences(getContext()).makeUserPremium();

        Intent reloadNow = new Intent(getContext(), MainActivity.class);
        getContext().startActivity(reloadNow);
    }

    @Override
    public void onPurchaseHistoryRestored() { }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(getContext(), "Purchase failed.", Toast.LENGTH_LONG).show();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Point indexes past the end of attachedQuizzes, which are the zero padding, are ignored. A
     * real point shows its score and offers to reopen that quiz.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            if(attachedQuizzes != null && attachedQuizzes.size() > pointIndex && attachedQuizzes.get(pointIndex) != null){
                Toast.makeText(getActivity(), "Score: " + attachedQuizzes.get(pointIndex).getScore() + "%", Toast.LENGTH_SHORT).show();
                reviewDialog = new LovelyStandardDialog(getContext(), LovelyStandardDialog.ButtonLayout.VERTICAL)
                        .setTopColorRes(R.color.colorPrimaryDark)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setTitle("Do you want to review this test?")
                        .setMessage("This test started in: " + attachedQuizzes.get(pointIndex).getStartDate())
                        .setPositiveButton("I want to see.", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent quizIntent = new Intent(getContext(), QuizActivity.class);
                                quizIntent.putExtra("quizId", attachedQuizzes.get(pointIndex).getId());
                                getContext().startActivity(quizIntent);
                            }
                        })
                        .setNegativeButton(android.R.string.no, null);
                reviewDialog.show();
            }
        }

        @Override
        public void onValueDeselected() {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (reviewDialog != null){
            reviewDialog.dismiss();
        }
        if (reviewDialogQuestion != null){
            reviewDialogQuestion.dismiss();
        }

        if (bp != null){
            bp.release();
        }

        super.onDestroy();
    }
}
