/*
 * Shows the result screen for a finished quiz: score text, three progress circles, animated stars,
 * and next-step buttons. onCreate reads the "stats" map and "quizId" from the Intent, then starts
 * a chain of async lookups. It loads the Quiz, then the Part or Test it came from, then calls
 * initiateViews, which fills the screen from the stats map and whichever model was found. Premium
 * users of a test can also see scale points and a ranking fetched from the server. Non-premium
 * users see an upsell that starts a purchase through the shared BillingProcessor.
 */
package pellerix.staar7th;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import pellerix.staar7th.adapters.ProgressCircleAdapter;
import pellerix.staar7th.asyncs.GetParts;
import pellerix.staar7th.asyncs.GetPractices;
import pellerix.staar7th.asyncs.GetQuestions;
import pellerix.staar7th.asyncs.GetQuizzes;
import pellerix.staar7th.asyncs.GetTests;
import pellerix.staar7th.asyncs.PremiumAppUserRequests;
import pellerix.staar7th.asyncs.UpdateQuiz;
import pellerix.staar7th.configs.Config;
import pellerix.staar7th.helpers.Internet;
import pellerix.staar7th.helpers.NavigationDrawerHelper;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.Purchases;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Part;
import pellerix.staar7th.models.Practice;
import pellerix.staar7th.models.Quiz;
import pellerix.staar7th.models.Test;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own navigation-drawer listener and billing callback, so both menu clicks and
 * purchase results come back to this activity.
 */
public class StatsActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener ,BillingProcessor.IBillingHandler{

    /**
     * Created in onCreate and released in onDestroy; purchases wraps the same processor, so both
     * must refer to this one instance.
     */
    BillingProcessor bp;
    Purchases purchases;

    TextView scoreTv;

    CircularProgressIndicator correctAnsweredCountCircle;
    CircularProgressIndicator wrongAnsweredCountCircle;
    CircularProgressIndicator notAnsweredCountCircle;

    /**
     * Expected keys are "score" (a percentage), "allQuestionsCount", "countCorrectAnswered",
     * "countWrongAnswered" and "countNotAnswered"; initiateViews unboxes each one.
     */
    private HashMap<String, Integer> stats;
    /**
     * Set only after GetTests returns in updatePageInfo; null for part and test-builder quizzes,
     * which hides the compare and points sections.
     */
    private Test test;
    /**
     * Set only after GetParts returns; when non-null the dashboard link returns to the chapter and
     * a perfect score offers the next topic.
     */
    private Part part;
    /**
     * Filled by loadQuizModel before updatePageInfo runs, so the retry and compare handlers can
     * read its origin, token and synced flag.
     */
    private Quiz quiz;

    Button buyPremiumBtn;

    /**
     * Read once in onCreate from preferences; a completed purchase makes it true by recreating the
     * activity.
     */
    Boolean premium = false;

    NavigationView navigationView = null;
    Button retryTestBtn;
    TextView reviewTestTv;

    LottieAnimationView trophyAnimation;
    Button compareMyScoreBtn;
    LinearLayout compareLl;

    LinearLayout animatedStarsContainer;

    LinearLayout buyPremiumAds;
    LinearLayout buyPremiumAnimationContainer;
    LinearLayout buyPremiumTextContainer;
    LinearLayout buyPremiumTestTextContainer;
    LinearLayout buyPremiumPartTextContainer;
    LinearLayout buyPremiumTestBuilderTextContainer;
    TextView buyPremiumTestTitleTv;
    TextView buyPremiumTestBuilderTitleTv;
    TextView buyPremiumPartTitleTv;

    LinearLayout compareAnimationContainer;
    Button goToNextPartBtn;
    TextView pointAbility;

    TextView pointAbilityDescription;
    LinearLayout pointLl;
    TextView currentPoint;
    TextView allPoints;
    TextView pointPercentileTv;
    TextView pointQuantileTv;

    /**
     * Kept as a field so onPause and onDestroy can dismiss it if it is still showing.
     */
    LovelyStandardDialog backDialog;


    /**
     * Received as a long extra, but passed on to QuizActivity as an int in both review paths.
     */
    private Long quizId;

    /**
     * Sets up billing and the drawer right away. The result views are filled later, once
     * loadQuizModel's async chain reaches initiateViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        // The flag starts false, so it only changes when the stored preference says the user is
        // premium.
        OurPreferences prefs = new OurPreferences(this);
        if(prefs.checkIfPremium()){
            premium = true;
        }

        Config config = new Config();
        // The processor must exist before the Purchases helper is built, because the helper
        // receives it in its constructor.
        bp = new BillingProcessor(this, config.getGoogleSecret(), this);
        bp.initialize();
        purchases = new Purchases(this, bp);

        Toolbar toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Raising the drawer and the custom button keeps them above the content views, so their
        // touches are not swallowed.
        navigationView.bringToFront();

        Button navigationDrawerBtn = findViewById(R.id.navigationDrawerBtn);
        // Toggles the drawer from a custom button, opening it when closed and closing it when
        // open.
        navigationDrawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        // Puts the menu icon in the top compound-drawable slot, above the button text.
        navigationDrawerBtn.setCompoundDrawablesWithIntrinsicBounds(
                null,
                AppCompatResources.getDrawable(this, R.drawable.ic_menu),
                null,
                null
        );
        navigationDrawerBtn.bringToFront();


        // Without this extra, stats stays null, and initiateViews would fail on its first
        // stats.get call.
        if(getIntent().hasExtra("stats")){
            this.stats = (HashMap<String, Integer>) getIntent().getSerializableExtra("stats");
        }
        // The only entry into the page-building chain: loadQuizModel → updatePageInfo →
        // updateTestInfo, updatePartInfo or updateTestBuilderInfo → initiateViews.
        if(getIntent().hasExtra("quizId")){
            this.quizId = getIntent().getLongExtra("quizId" ,0);
            loadQuizModel();
        }
    }


    /**
     * Runs once the quiz source is known, because the compare, points, upsell and next-part
     * sections depend on whether test or part was set first.
     */
    private void initiateViews(){
        scoreTv = findViewById(R.id.reviewScoreTv);
        correctAnsweredCountCircle =  findViewById(R.id.reviewCorrectAnsweredCountCircle);
        wrongAnsweredCountCircle =  findViewById(R.id.reviewWrongAnsweredCountCircle);
        notAnsweredCountCircle =  findViewById(R.id.reviewNotAnsweredCountCircle);

        scoreTv.setText("Your score: " + String.valueOf(stats.get("score"))+"%");

        // Each circle uses the total question count as its maximum and one answer count as its
        // progress. For example, 7 correct of 10 gives a circle 70% full.
        correctAnsweredCountCircle.setMaxProgress(stats.get("allQuestionsCount"));
        correctAnsweredCountCircle.setCurrentProgress(stats.get("countCorrectAnswered"));
        correctAnsweredCountCircle.setProgress(stats.get("countCorrectAnswered"), stats.get("allQuestionsCount"));
        correctAnsweredCountCircle.setProgressTextAdapter(new ProgressCircleAdapter("answeredStat", stats.get("allQuestionsCount")));

        wrongAnsweredCountCircle.setMaxProgress(stats.get("allQuestionsCount"));
        wrongAnsweredCountCircle.setCurrentProgress(stats.get("countWrongAnswered"));
        wrongAnsweredCountCircle.setProgress(stats.get("countWrongAnswered"), stats.get("allQuestionsCount"));
        wrongAnsweredCountCircle.setProgressTextAdapter(new ProgressCircleAdapter("wrongAnsweredStat", stats.get("allQuestionsCount")));

        notAnsweredCountCircle.setMaxProgress(stats.get("allQuestionsCount"));
        notAnsweredCountCircle.setCurrentProgress(stats.get("countNotAnswered"));
        notAnsweredCountCircle.setProgress(stats.get("countNotAnswered"), stats.get("allQuestionsCount"));
        notAnsweredCountCircle.setProgressTextAdapter(new ProgressCircleAdapter("notAnsweredStat", stats.get("allQuestionsCount")));

        animatedStarsContainer = findViewById(R.id.animatedStarsContainer);
        // Depends on animatedStarsContainer being found on the line above, because the stars are
        // added into it.
        showScoreAsAnimatedStar(stats.get("score"));

        pointLl = findViewById(R.id.pointLl);
        currentPoint = findViewById(R.id.currentPoint);
        allPoints = findViewById(R.id.allPoints);
        pointAbility = findViewById(R.id.pointAbility);
        pointAbilityDescription = findViewById(R.id.pointAbilityDescription);
        pointPercentileTv = findViewById(R.id.pointPercentileTv);
        pointQuantileTv = findViewById(R.id.pointQuantileTv);

        // Only test quizzes get the ranking section; part and test-builder results skip it.
        if(test != null){
            showTestCompareContainer();
        }

        // Scale points are shown only to premium users, and only for full tests.
        if(premium && test != null){
            showTestPoints(pointLl, currentPoint, allPoints, pointAbility);
        }

        // Called after the test check, because it also chooses its upsell text by test, then part,
        // then neither.
        adsSellPremium();

        goToNextPartBtn = findViewById(R.id.goToNextPartBtn);

        retryTestBtn = findViewById(R.id.retryTestBtn);
        reviewTestTv = findViewById(R.id.reviewTestTv);

        TextView goToDashboard = findViewById(R.id.goToDashboard);

        // A perfect score on a part swaps Retry for a next-topic button. The button's text and
        // target are filled in later by an async lookup.
        if(stats.get("score") == 100 && part != null){
            retryTestBtn.setVisibility(View.GONE);
            goToNextPartBtn.setVisibility(View.VISIBLE);

            getNextUndonePartAndUpdateNextPartBtn(part, goToNextPartBtn);
        }

        retryTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextIntent = new Intent(StatsActivity.this, QuizActivity.class);
                // The retry extra depends on origin: part and test quizzes restart by their origin
                // token, and test-builder quizzes pass the quiz id. Any other origin opens
                // QuizActivity with no extra.
                if(quiz.getOrigin().equals("part"))
                    nextIntent.putExtra("partToken", quiz.getOrigin_token());
                else if(quiz.getOrigin().equals("test"))
                    nextIntent.putExtra("testToken", quiz.getOrigin_token());
                else if(quiz.getOrigin().equals("test_builder"))
                    nextIntent.putExtra("testBuilderId", quiz.getId());

                startActivity(nextIntent);
            }
        });
        // Reopens the same quiz by id, for reviewing the given answers.
        reviewTestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextIntent = new Intent(StatsActivity.this, QuizActivity.class);
                nextIntent.putExtra("quizId", quizId.intValue());
                startActivity(nextIntent);
            }
        });

        // For part quizzes the same link returns to the chapter and scrolls to this part;
        // otherwise it opens the dashboard.
        if(part != null)
            goToDashboard.setText(R.string.go_to_chapter_back);
        goToDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(part != null){
                    Intent chapterIntent = new Intent(StatsActivity.this, ChapterActivity.class);
                    chapterIntent.putExtra("token", part.getChapter_token());
                    chapterIntent.putExtra("scrollTo", part.getToken());
                    startActivity(chapterIntent);
                }else{
                    Intent mainActivity = new Intent(StatsActivity.this, MainActivity.class);
                    startActivity(mainActivity);
                }
            }
        });
    }

    /**
     * Shows the ranking in up to three network steps: register the app user if there is no stored
     * token, then submit the score if this quiz is not yet synced, then compare.
     */
    private void checkPrivilegesAndShowCompare(){

        Internet internet = new Internet(this);
        if(internet.isNetworkConnected()){
            // The loading animation replaces the trophy in the same view, and hideCompareLoading
            // puts the trophy back once a request ends.
            showCompareLoading();
            OurPreferences prefs = new OurPreferences(this);
            // An empty stored register token means this install has no server user yet, so one is
            // created before any score is sent.
            if(prefs.getRegisterToken().equals("")){
                addNewPremiumAppUserAndShowCompare();
            }else{
                // A synced quiz already has its score on the server, so only the read-only compare
                // endpoint is called. This avoids submitting the same score twice.
                if(quiz.getSynced())
                    showCompare();
                else
                    AddScoreAndShowCompare();
            }
        }else{
            // With no connection, nothing is requested and the loading animation is never started.
            Internet i = new Internet(this);
            i.showNoInternetDialog();
        }

    }

    /**
     * Reuses trophyAnimation, so this requires showTestCompareContainer to have created it first.
     */
    private void showCompareLoading(){
        trophyAnimation.setAnimation("compare_loading_animation.json");
        trophyAnimation.playAnimation();
    }

    private void hideCompareLoading(){
        trophyAnimation.setAnimation("trophy_animation.json");
        trophyAnimation.playAnimation();
    }

    /**
     * Registers an app user on the server and saves the returned userToken. It then goes on to
     * submit the score.
     */
    private void addNewPremiumAppUserAndShowCompare(){
        Config config = new Config();
        String url = config.getUrl()+"/api/public/add-app-user/" + config.getAppToken() + ":" + config.getRegisterToken() + "/" + config.getAppToken();
        // Removes line breaks from the URL before the request is built.
        url = url.replace("\n", "").replace("\r", "");
        PremiumAppUserRequests premiumAppUserRequests = new PremiumAppUserRequests(this, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                String resultResponse = (String)output;
                // An empty response string is ignored, leaving the screen as it is.
                if(!resultResponse.equals("")){
                    JSONObject result = null;
                    try {
                        result = new JSONObject(resultResponse);
                        if(result.getString("result").equals("success")){
                            OurPreferences prefs = new OurPreferences(StatsActivity.this);
                            // The token is stored before AddScoreAndShowCompare runs, because that
                            // method reads it back from preferences rather than taking it as an
                            // argument.
                            prefs.setRegisterToken(result.getString("userToken"));
                            AddScoreAndShowCompare();
                        }else{
                            Internet i = new Internet(StatsActivity.this);
                            i.showConnectionProblemDialog();
                        }
                    } catch (JSONException e) {
                        hideCompareLoading();
                        new Internet(StatsActivity.this).showConnectionProblemDialog();
                    }
                }
            }
        }, url, false);
        premiumAppUserRequests.execute();
    }

    /**
     * Sends this quiz's score with Base64 user and test tokens. On success it marks the quiz
     * synced and shows the rank from the same response.
     */
    private void AddScoreAndShowCompare(){
        Config config = new Config();

        try {
            // Base64.DEFAULT inserts line breaks into its output, and the replace calls below
            // strip them so the tokens fit in URL path segments.
            String testToken = Base64.encodeToString(test.getToken().getBytes("UTF-8"), Base64.DEFAULT);
            String userToken = Base64.encodeToString(new OurPreferences(this).getRegisterToken().getBytes("UTF-8"), Base64.DEFAULT);

            String url = config.getUrl() + "/api/public/add-user-score/" + userToken + "/" + testToken + "/" + String.valueOf(stats.get("score"));
            url = url.replace("\n", "").replace("\r", "");
            PremiumAppUserRequests premiumAppUserRequests = new PremiumAppUserRequests(this, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    String resultResponse = (String)output;
                    if(!resultResponse.equals("")){
                        JSONObject result = null;
                        try {
                            result = new JSONObject(resultResponse);
                            if(result.getString("result").equals("success")){
                                // The synced flag is set before the stats are shown, so a later
                                // visit to this quiz goes to showCompare instead of adding the
                                // score again.
                                updateQuizAndSetSynced();
                                showCompareStats(result.getInt("allTriesCount"), result.getInt("rank"));
                            }else{
                                Internet i = new Internet(StatsActivity.this);
                                i.showConnectionProblemDialog();
                            }
                            // The trophy comes back after both a success and a non-success result;
                            // a JSON parse error restores it in the catch block instead.
                            hideCompareLoading();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideCompareLoading();
                            new Internet(StatsActivity.this).showConnectionProblemDialog();
                        }
                    }
                }
            }, url, false);
            premiumAppUserRequests.execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the in-memory quiz first, then saves it through UpdateQuiz. The callback is empty
     * because nothing waits for the write.
     */
    private void updateQuizAndSetSynced(){
        quiz.setSynced(true);
        UpdateQuiz updateQuiz = new UpdateQuiz(this, quiz, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
            }
        }, false);
        updateQuiz.execute();
    }

    /**
     * Same request shape as AddScoreAndShowCompare but on the compare endpoint. It reads the rank
     * without submitting the score or changing the synced flag.
     */
    private void showCompare(){
        Config config = new Config();

        try {
            String testToken = Base64.encodeToString(test.getToken().getBytes("UTF-8"), Base64.DEFAULT);
            String userToken = Base64.encodeToString(new OurPreferences(this).getRegisterToken().getBytes("UTF-8"), Base64.DEFAULT);

            String url = config.getUrl() + "/api/public/compare-user-score/" + userToken + "/" + testToken + "/" + String.valueOf(stats.get("score"));
            url = url.replace("\n", "").replace("\r", "");
            PremiumAppUserRequests premiumAppUserRequests = new PremiumAppUserRequests(this, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    String resultResponse = (String)output;
                    if(!resultResponse.equals("")){
                        JSONObject result = null;
                        try {
                            result = new JSONObject(resultResponse);
                            if(result.getString("result").equals("success")){
                                showCompareStats(result.getInt("allTriesCount"), result.getInt("rank"));
                            }else{
                                Internet i = new Internet(StatsActivity.this);
                                i.showConnectionProblemDialog();
                            }
                            hideCompareLoading();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideCompareLoading();
                            new Internet(StatsActivity.this).showConnectionProblemDialog();
                        }
                    }
                }
            }, url, false);
            premiumAppUserRequests.execute();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rank 1 gives 100%, and a rank equal to allTriesCount gives 0%. Any other rank gives
     * (allTriesCount - rank) / allTriesCount, floored to a whole percent. For example, rank 3 of
     * 10 gives 7 / 10 → 70%.
     */
    private void showCompareStats(int allTriesCount, int rank){
        int takersPercentage = 0;
        if(rank == 1){
            takersPercentage = 100;
        }else if(allTriesCount == rank || rank == 1){
            takersPercentage = 0;
        }else{
            int fromUpUsers = allTriesCount - rank;
            // The float cast avoids integer division, which would give 0 for every rank above 1.
            takersPercentage = (int) ((fromUpUsers / (float)allTriesCount) * 100)  ;
        }

        // Hiding the button means another press cannot append a second ranking text to compareLl.
        compareMyScoreBtn.setVisibility(View.GONE);

        // Html.fromHtml applies the bold and font color markup around the rank, the total count
        // and the percentage.
        Spanned compareText = Html.fromHtml("Your ranking is <font color=\"blue\" size =\"30\"><B>"+rank+"</B></font> from <font><B>" + allTriesCount + "</B></font> test takers.<br /><br />" +
                "You are better than <font color=\"blue\" size =\"30\"><B>"+takersPercentage+"%</B></font> of test takers.");
        // The result text view is built in code and added below the existing compare content.
        TextView compareTv = new TextView(this);
        compareTv.setGravity(Gravity.CENTER);
        compareTv.setTextSize(15);
        compareTv.setPadding(5,40,5,40);
        compareTv.setText(compareText);
        compareLl.addView(compareTv);

    }

    /**
     * Binds the upsell views and wires the buy button for every user. The ad block is made visible
     * only for non-premium users.
     */
    private void adsSellPremium(){
        buyPremiumAds = findViewById(R.id.buyPremiumAds);
        buyPremiumAnimationContainer = findViewById(R.id.buyPremiumAnimationContainer);
        buyPremiumTextContainer = findViewById(R.id.buyPremiumTextContainer);
        buyPremiumTestTextContainer = findViewById(R.id.buyPremiumTestTextContainer);
        buyPremiumTestBuilderTextContainer = findViewById(R.id.buyPremiumTestBuilderTextContainer);
        buyPremiumPartTextContainer = findViewById(R.id.buyPremiumPartTextContainer);
        buyPremiumTestTitleTv = findViewById(R.id.buyPremiumTestTitleTv);
        buyPremiumTestBuilderTitleTv = findViewById(R.id.buyPremiumTestBuilderTitleTv);
        buyPremiumPartTitleTv = findViewById(R.id.buyPremiumPartTitleTv);
        buyPremiumBtn = findViewById(R.id.buyPremiumBtn);
        buyPremiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchases.purchasePremiumProcess();
            }
        });

        if(!premium){
            // Wobbles the buy button ten times, 1500 ms each, to draw attention to it.
            YoYo.with(Techniques.Wobble)
                    .duration(1500)
                    .repeat(10)
                    .playOn(buyPremiumBtn);

            // The gift animation is created in code and added to its container, much like the
            // stars and the trophy.
            LottieAnimationView giftAnimation = new LottieAnimationView(this);
            giftAnimation.setAnimation("gift_animation.json");
            giftAnimation.playAnimation();
            buyPremiumAnimationContainer.addView(giftAnimation);

            buyPremiumAds.setVisibility(View.VISIBLE);
            // Picks one text block: test quizzes first, then part quizzes, and the test-builder
            // text when neither model was loaded.
            if(test != null){
                buyPremiumTestTextContainer.setVisibility(View.VISIBLE);
            }else if(part != null){
                buyPremiumPartTextContainer.setVisibility(View.VISIBLE);
                updatePartPremiumQuestionsCount();
            }else{
                buyPremiumTestBuilderTextContainer.setVisibility(View.VISIBLE);
                Config config = new Config();
                // The builder text uses the extra question count from Config, so the message
                // follows that value.
                buyPremiumTestBuilderTitleTv.setText("Get +" + config.premiumQuestionCount + " more questions in your selection for next building");
            }
        }
    }

    /**
     * Asks GetQuestions for the number of premium questions for this part, then writes that number
     * into the part upsell title.
     */
    private void updatePartPremiumQuestionsCount(){
        JSONObject params = new JSONObject();
        try {
            params.put("getPartPremiumCount", part.getToken());
        } catch (JSONException e) {
        }
        GetQuestions getQuestions = new GetQuestions(this, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // The result arrives as an Object and is cast to int, so GetQuestions must return
                // an Integer for this parameter.
                int allCount = (int) output;
                buyPremiumPartTitleTv.setText("Get " + allCount + " more questions about " + part.getName());
            }
        }, params, false);
        getQuestions.execute();
    }

    /**
     * Passes every drawer selection to the shared helper and always returns true, so the item is
     * shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        NavigationDrawerHelper nav = new NavigationDrawerHelper();
        nav.onNavigationItemSelected(this, this, menuItem);
        return true;
    }




    // Maps the number of correct answers to a scale score, percentile and quantile.
    private void showTestPoints(LinearLayout pointLl, TextView currentPoint, TextView allPoints, TextView pointAbility){
        // Points are read from the count of correct answers, not the percentage score, so they
        // follow the raw count in the stats map.
        pointLl.setVisibility(View.VISIBLE);

        // Returns the same map as the stats field, so this local shadows the field without copying
        // it.
        HashMap<String, Integer> stats = calculateStats();

        String quantile = "";
        int point = 0;
        int percentile = 0;
        // Only counts 0 to 40 have entries. Any other count keeps point 0, an empty quantile and
        // percentile 0.
        switch (stats.get("countCorrectAnswered")){
            case 0:
                point = 1044;
                quantile = "EM";
                percentile = 0;
                break;
            case 1:
                point = 1178;
                quantile = "115Q";
                percentile = 0;
                break;
            case 2:
                point = 1259;
                quantile = "240Q";
                percentile = 0;
                break;
            case 3:
                point = 1309;
                quantile = "320Q";
                percentile = 0;
                break;
            case 4:
                point = 1346;
                quantile = "375Q";
                percentile = 0;
                break;
            case 5:
                point = 1377;
                quantile = "425Q";
                percentile = 0;
                break;
            case 6:
                point = 1403;
                quantile = "465Q";
                percentile = 1;
                break;
            case 7:
                point = 1425;
                quantile = "500Q";
                percentile = 2;
                break;
            case 8:
                point = 1446;
                quantile = "530Q";
                percentile = 3;
                break;
            case 9:
                point = 1465;
                quantile = "560Q";
                percentile = 6;
                break;
            case 10:
                point = 1483;
                quantile = "590Q";
                percentile = 9;
                break;
            case 11:
                point = 1499;
                quantile = "610Q";
                percentile = 13;
                break;
            case 12:
                point = 1515;
                quantile = "640Q";
                percentile = 17;
                break;
            case 13:
                point = 1530;
                quantile = "660Q";
                percentile = 21;
                break;
            case 14:
                point = 1545;
                quantile = "685Q";
                percentile = 26;
                break;
            case 15:
                point = 1559;
                quantile = "705Q";
                percentile = 30;
                break;
            case 16:
                point = 1575;
                quantile = "730Q";
                percentile = 36;
                break;
            case 17:
                point = 1586;
                quantile = "750Q";
                percentile = 38;
                break;
            case 18:
                point = 1600;
                quantile = "770Q";
                percentile = 42;
                break;
            case 19:
                point = 1613;
                quantile = "790Q";
                percentile = 46;
                break;
            case 20:
                point = 1626;
                quantile = "810Q";
                percentile = 49;
                break;
            case 21:
                point = 1638;
                quantile = "830Q";
                percentile = 52;
                break;
            case 22:
                point = 1651;
                quantile = "850Q";
                percentile = 56;
                break;
            case 23:
                point = 1664;
                quantile = "870Q";
                percentile = 59;
                break;
            case 24:
                point = 1677;
                quantile = "890Q";
                percentile = 62;
                break;
            case 25:
                point = 1688;
                quantile = "905Q";
                percentile = 65;
                break;
            case 26:
                point = 1704;
                quantile = "930Q";
                percentile = 69;
                break;
            case 27:
                point = 1718;
                quantile = "955Q";
                percentile = 72;
                break;
            case 28:
                point = 1733;
                quantile = "980Q";
                percentile = 75;
                break;
            case 29:
                point = 1748;
                quantile = "1000Q";
                percentile = 78;
                break;
            case 30:
                point = 1764;
                quantile = "1025Q";
                percentile = 81;
                break;
            case 31:
                point = 1780;
                quantile = "1050Q";
                percentile = 83;
                break;
            case 32:
                point = 1798;
                quantile = "1080Q";
                percentile = 87;
                break;
            case 33:
                point = 1818;
                quantile = "1110Q";
                percentile = 89;
                break;
            case 34:
                point = 1839;
                quantile = "1145Q";
                percentile = 91;
                break;
            case 35:
                point = 1864;
                quantile = "1180Q";
                percentile = 93;
                break;
            case 36:
                point = 1893;
                quantile = "1225Q";
                percentile = 95;
                break;
            case 37:
                point = 1929;
                quantile = "1285Q";
                percentile = 97;
                break;
            case 38:
                point = 1977;
                quantile = "1325Q";
                percentile = 98;
                break;
            case 39:
                point = 2057;
                quantile = "1325Q";
                percentile = 99;
                break;
            case 40:
                point = 2190;
                quantile = "1325Q";
                percentile = 100;
                break;
        }
        // The "/2190" total matches the point value for 40 correct, the top of the table.
        currentPoint.setText(point+"");
        allPoints.setText("/2190");
        // The layout's existing label text is used as the prefix, so each call appends another ":
        // value" to whatever text is already there.
        pointPercentileTv.setText(pointPercentileTv.getText() + ": " + percentile);
        pointQuantileTv.setText(pointQuantileTv.getText() + ": " + quantile);
        // Levels by correct count: 0–15 Did Not Meet, 16–24 Approaches, 25–31 Meets, and 32 or
        // more Masters. For example, 28 correct fails the first two checks and shows "Meets Grade
        // Level".
        if(stats.get("countCorrectAnswered") <= 15){
            pointAbility.setText("Did Not Meet Grade Level");
            pointAbility.setTextColor(Color.parseColor("#c00000"));
            pointAbilityDescription.setText(
                    Html.fromHtml("" +
                            "<b>Ooops! Unfortunately, you did not meet standard scale score. It means that you</b> " +
                            "are unlikely to succeed in the next grade or course without significant, ongoing academic intervention.<br />" +
                            "To prepare for your next STAAR Math test, you can go to Practice section and study more." )
            );
        }else if(stats.get("countCorrectAnswered") <= 24){
            pointAbility.setText("Approaches Grade Level");
            pointAbility.setTextColor(Color.parseColor("#9b3568"));
            pointAbilityDescription.setText(
                    Html.fromHtml("" +
                            "<b>Nice! You</b> met the minimum standard scale score. " +
                            "<b>Congratulation!</b><br /><b>Your score means that</b> you are likely to succeed in the next grade or course " +
                            "with targeted academic intervention.<br /><b>But you can do better!</b> To prepare for your next STAAR Math " +
                            "test, you can go to Practice section and study more. " )
            );
        }else if(stats.get("countCorrectAnswered") <= 31){
            pointAbility.setText("Meets Grade Level");
            pointAbility.setTextColor(Color.parseColor("#2f5496"));
            pointAbilityDescription.setText(
                    Html.fromHtml("" +
                            "<b>Awesome! You met postsecondary readiness standard scale score.</b><br />Your score demonstrates that " +
                            "you have a high likelihood of success in the next grade or course but may still " +
                            "need some short-term, targeted academic intervention.<br />" +
                            "<b>You can do better!</b> To prepare for your next STAAR Math test, you can go to Practice section and study more." )
            );
        }else{
            pointAbility.setText("Masters Grade Level");
            pointAbility.setTextColor(Color.parseColor("#007000"));
            pointAbilityDescription.setText(
                    Html.fromHtml("" +
                            "<b>Amazing! You did a GREAT Job!</b><br />Your score shows that You are expected " +
                            "to succeed in the next grade or course with little or no academic intervention."));

        }
    }


    /**
     * Shows the compare section and creates trophyAnimation. The loading-animation helpers rely on
     * it, and the compare button that triggers them exists only here.
     */
    private void showTestCompareContainer(){
        compareLl = findViewById(R.id.compareLl);
        compareLl.setVisibility(View.VISIBLE);
        compareAnimationContainer = findViewById(R.id.compareAnimationContainer);

        compareMyScoreBtn = findViewById(R.id.compareMyScoreBtn);
        compareMyScoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Premium users start the compare chain, and others are sent to the purchase flow
                // instead.
                if(premium){
                    checkPrivilegesAndShowCompare();
                }else{
                    purchases.purchasePremiumProcess();
                }
            }
        });

        trophyAnimation = new LottieAnimationView(this);
        trophyAnimation.setAnimation("trophy_animation.json");
        trophyAnimation.playAnimation();
        compareAnimationContainer.addView(trophyAnimation);

    }


    /**
     * Returns the stats map from the Intent unchanged; the caller reads its counts directly.
     */
    private HashMap<String, Integer> calculateStats(){
        return stats;
    }

    /**
     * Asks GetParts for the part after this one in the same chapter. If there is none, it falls
     * back to the first practice, and if there is no practice either it hides the button.
     */
    private void getNextUndonePartAndUpdateNextPartBtn(Part part, final Button btn){
        JSONObject partParams = new JSONObject();
        try {
            // Both the current part id and its chapter token go into the query, so the next part
            // is looked for only within that chapter.
            partParams.put("nextPart", part.getId());
            partParams.put("chapterToCheck", part.getChapter_token());
        } catch (JSONException e) {
        }
        GetParts getParts = new GetParts(this, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                final ArrayList<Part> newFetchedParts = (ArrayList<Part>)output;
                // Only the first returned part is used; its name labels the button and its token
                // starts the next quiz.
                if(newFetchedParts.size() > 0){
                    btn.setText("Next Topic: " + newFetchedParts.get(0).getName());
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent nextIntent = new Intent(StatsActivity.this ,QuizActivity.class);
                            nextIntent.putExtra("partToken", newFetchedParts.get(0).getToken());
                            startActivity(nextIntent);
                        }
                    });
                }else{
                    // No next part: offer the first practice instead, or hide the button
                    JSONObject practiceParams = new JSONObject();
                    // The practice query sends an empty parameter object, and the first practice
                    // returned becomes the button target.
                    GetPractices getPractices = new GetPractices(StatsActivity.this, new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            final ArrayList<Practice> practices = (ArrayList<Practice>) output;
                            if(practices.size() > 0){
                                btn.setText(R.string.show_chapters_list);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(StatsActivity.this, PracticeActivity.class);
                                        i.putExtra("token", practices.get(0).getToken());
                                        startActivity(i);
                                    }
                                });
                            }else{
                                btn.setVisibility(View.GONE);
                            }
                        }
                    }, practiceParams, false);
                    getPractices.execute();
                }
            }
        }, partParams, false);
        getParts.execute();
    }

    /**
     * Looks up the quiz by id, then hands its origin to updatePageInfo, which loads the matching
     * test or part.
     */
    public void loadQuizModel(){


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", this.quizId);
        } catch (JSONException e) {
        }

        GetQuizzes getQuizzes = new GetQuizzes(this, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                final ArrayList<Quiz> quizes = (ArrayList<Quiz>)output;

                // If no quiz matches the id, the chain stops here and initiateViews is never
                // called.
                if(quizes.size() > 0){
                    quiz = quizes.get(0);
                    // "test" origins pass the token as a test token and "part" origins as a part
                    // token. Every other origin passes neither, which leads to the test-builder
                    // path.
                    if(quiz.getOrigin().equals("test"))
                        updatePageInfo(null, 0, quiz.getOrigin_token(), 0);
                    else if(quiz.getOrigin().equals("part"))
                        updatePageInfo(quiz.getOrigin_token(), 0, null, 0);
                    else
                        updatePageInfo(null, 0, null, 0);
                }

            }
        }, jsonObject, false);
        getQuizzes.execute();
    }

    /**
     * Picks the part path, then the test path, and otherwise the test-builder path, then loads the
     * model and finishes through initiateViews.
     */
    public void updatePageInfo(@Nullable String partToken, int partId, @Nullable String testToken, int testId){
        if(getIntent().hasExtra("partToken") || getIntent().hasExtra("partId") || partToken != null || partToken != null){
            JSONObject jsonObject = new JSONObject();
            try {
                // Within the part path, Intent extras take precedence: partId, then partToken,
                // then the partId argument, then the partToken argument.
                if(getIntent().hasExtra("partId"))
                    jsonObject.put("id", getIntent().getIntExtra("partId", 0));
                else if(getIntent().hasExtra("partToken"))
                    jsonObject.put("token", getIntent().getStringExtra("partToken"));
                else if(partId > 0)
                    jsonObject.put("id", partId);
                else if(partToken != null)
                    jsonObject.put("token", partToken);
            } catch (JSONException e) {
            }
            GetParts getParts = new GetParts(this, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    ArrayList<Part> newFetchedParts = (ArrayList<Part>)output;
                    // Only the first returned part is used; an empty list would throw at get(0).
                    updatePartInfo(newFetchedParts.get(0));
                }
            }, jsonObject, false);
            getParts.execute();

        }else if(getIntent().hasExtra("testToken") || getIntent().hasExtra("testId") || testToken != null || testId > 0){
            JSONObject jsonObject = new JSONObject();
            try {
                if(getIntent().hasExtra("testId"))
                    jsonObject.put("id", getIntent().getIntExtra("testId", 0));
                else if(getIntent().hasExtra("testToken"))
                    jsonObject.put("token", getIntent().getStringExtra("testToken"));
                if(testId > 0)
                    jsonObject.put("id", testId);
                else if(testToken != null)
                    jsonObject.put("token", testToken);
            } catch (JSONException e) {
            }
            GetTests getTests = new GetTests(this, new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    ArrayList<Test> newFetchedTests = (ArrayList<Test>)output;
                    // The first returned test becomes this.test before initiateViews runs, which
                    // enables the compare section.
                    updateTestInfo(newFetchedTests.get(0));
                }
            }, jsonObject, false);
            getTests.execute();
        }else{
            // With no part or test source, the screen is built with both models null, which shows
            // the test-builder upsell text.
            updateTestBuilderInfo();
        }
    }

    /**
     * Sets the test before building the views, because initiateViews checks test to decide which
     * sections to show.
     */
    public void updateTestInfo(Test test){
        this.test = test;
        initiateViews();
    }

    /**
     * Builds the views with test and part left null.
     */
    public void updateTestBuilderInfo(){
        initiateViews();
    }

    /**
     * Sets the part before building the views, so the chapter link and next-part logic see it.
     */
    public void updatePartInfo(Part part){
        this.part = part;
        initiateViews();
    }


    /**
     * One star per full 20 points, using integer division. For example, 65 gives 3 and "not that
     * bad". Scores below 40 give 0 or 1 and keep the default title.
     */
    private String getScoreTitle(int score){
        int starsCount = (int) Math.floor(score / 20);

        String title = getString(R.string.not_good);
        if(starsCount == 2)
            title = getString(R.string.you_can_do_better);
        else if(starsCount == 3)
            title = getString(R.string.not_that_bad);
        else if(starsCount == 4)
            title = getString(R.string.good_but_not_enough);
        else if(starsCount == 5)
            title = getString(R.string.wow_greate);

        return title;
    }

    /**
     * Uses the same star count as getScoreTitle. Counts of 0 or 1 keep the one-star image, and 100
     * gives 5 stars.
     */
    private int getScoreImage(int score){
        int starsCount = (int) Math.floor(score / 20);

        int image = R.drawable.icon_one_start_yellow;
        if(starsCount == 2)
            image = R.drawable.icon_two_start_yellow;
        else if(starsCount == 3)
            image = R.drawable.icon_three_start_yellow;
        else if(starsCount == 4)
            image = R.drawable.icon_four_start_yellow;
        else if(starsCount == 5)
            image = R.drawable.icon_five_start_yellow;

        return image;
    }

    /**
     * Adds one star animation per full 20 points of the score, with at least one star, then starts
     * them all after a delay.
     */
    private void showScoreAsAnimatedStar(int score){

        // For example, score 45 → 45 / 20 = 2 stars; a score under 20 gives 0, which is raised to
        // 1 below.
        int starsCount = (int) Math.floor(score / 20);
        if(starsCount < 1)
            starsCount = 1;

        final ArrayList<LottieAnimationView> allStars = new ArrayList<>();
        for(int i = 1 ; i <= starsCount ; i++){
            LottieAnimationView iStar = new LottieAnimationView(this);
            iStar.setAnimation("star_animation.json");
            // Each star gets the fixed size from the dimension resources, converted to whole
            // pixels.
            int width = (int)getResources().getDimension(R.dimen.statStarWidth);
            int height = (int)getResources().getDimension(R.dimen.statStarHeight);
            iStar.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            animatedStarsContainer.addView(iStar);
            allStars.add(iStar);
        }

        for (final LottieAnimationView item : allStars) {
            // Each star is posted with the same 1000 ms delay, so all stars start playing together
            // one second after the views are added.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    item.playAnimation();
                }
            }, 1000);
        }

    }

    /**
     * Back closes an open drawer first. Otherwise it asks whether to review the answers or go to
     * the dashboard, instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Kept in backDialog so lifecycle callbacks can dismiss it; the positive button
            // reopens the quiz by id, like the review link.
            backDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setTitle(R.string.do_you_want_to_review_your_answers)
                    .setMessage(R.string.if_you_want_to_review_say_yes)
                    .setPositiveButton(R.string.yes_show_my_answers, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent nextIntent = new Intent(StatsActivity.this, QuizActivity.class);
                            nextIntent.putExtra("quizId", quizId.intValue());
                            startActivity(nextIntent);
                        }
                    })
                    .setNegativeButton(R.string.go_to_dashboard, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mainActivity = new Intent(StatsActivity.this, MainActivity.class);
                            startActivity(mainActivity);
                        }
                    });
            backDialog.show();
        }
    }


    /**
     * Saves premium status in preferences, then recreates the activity so onCreate reads the new
     * flag and the upsell is replaced by premium sections.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Toast t = Toast.makeText(this, R.string.this_is_a_premium_account_now, Toast.LENGTH_LONG);
        t.show();
        OurPreferences prefs = new OurPreferences(this);
        prefs.makeUserPremium();
        recreate();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Any billing error only shows a toast; the premium flag is left unchanged.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast t = Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_LONG);
        t.show();
    }

    @Override
    public void onBillingInitialized() {

    }

    /**
     * The billing processor gets the purchase result first, and only results it does not handle go
     * to the default handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dismisses the back dialog before pausing, so it is not left attached to a window that is
     * going away.
     */
    @Override
    protected void onPause() {
        if( backDialog != null )
            backDialog.dismiss();
        super.onPause();
    }

    /**
     * Dismisses the dialog and releases the billing processor's connection before the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        if( backDialog != null )
            backDialog.dismiss();
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }
}
