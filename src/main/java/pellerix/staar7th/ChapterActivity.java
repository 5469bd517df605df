/*
 * Shows a chapter's parts as swipeable cards and lets the user page through them, go back to the
 * chapter's practice screen, or buy premium. onCreate wires the drawer, arrows, back button and
 * billing, then starts two background loads: GetParts fills the card adapter and picks the opening
 * card, and GetChapters passes the first chapter to updateChapterInfo, which sets the practice
 * token and the header. onSaveInstanceState stores the current card's token so a recreated screen
 * reopens on it. A successful purchase stores the premium flag and recreates the activity, and
 * onDestroy releases the billing processor.
 */
package pellerix.staar7th;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import pellerix.staar7th.adapters.PartPagerAdapter;
import pellerix.staar7th.adapters.ProgressCircleAdapter;
import pellerix.staar7th.asyncs.GetChapters;
import pellerix.staar7th.asyncs.GetParts;
import pellerix.staar7th.configs.Config;
import pellerix.staar7th.helpers.NavigationDrawerHelper;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.PartsShadowTransformer;
import pellerix.staar7th.helpers.Purchases;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Chapter;
import pellerix.staar7th.models.Part;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, BillingProcessor.IBillingHandler {
    NavigationView navigationView = null;
    private ViewPager mViewPager;
    private PartPagerAdapter mPartAdapter;
    private PartsShadowTransformer mPartShadowTransformer;
    /**
     * Kept in a field so onPause and onDestroy can dismiss it; it stays null until back is pressed
     * on the first card.
     */
    LovelyStandardDialog backDialog;
    /**
     * Empty until updateChapterInfo runs with the loaded chapter; the back dialog's positive
     * button does nothing while it is still empty.
     */
    private String practiceToken = "";
    private String chapterToken = "";
    ImageView leftController;
    ImageView rightController;
    BillingProcessor bp;
    Purchases purchases;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter has no cards until GetParts finishes, so saving before then stores no token
        // and the recreated screen opens on the first card.
        if (mPartAdapter.getCount() > 0) {
            outState.putString("scrollTo", mPartAdapter.getDataAt(mViewPager.getCurrentItem()).getToken());
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        Button btn = findViewById(R.id.navigationDrawerBtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        btn.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this, R.drawable.ic_menu),
                null,
                null);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.bringToFront();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The arrow handlers are attached before any adapter exists; each handler checks
        // getAdapter() for null, so taps before the parts load do nothing.
        initiateViewPagerControllers(mViewPager);
        mPartAdapter = new PartPagerAdapter();
        mPartAdapter.setViewPager(mViewPager);
        mPartShadowTransformer = new PartsShadowTransformer(mViewPager, mPartAdapter);
        // Passing false keeps the normal drawing order of pages; the transformer's scaling stays
        // off until the parts are loaded.
        mViewPager.setPageTransformer(false, mPartShadowTransformer);
        ImageView backBtn = findViewById(R.id.backToPracticeAct);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChapterActivity.this, PracticeActivity.class);
                intent.putExtra("token", practiceToken);
                startActivity(intent);
            }
        });
        // This activity is the billing handler, so purchase results come back through
        // onProductPurchased and onBillingError, and onActivityResult must forward results to bp.
        bp = new BillingProcessor(this, new Config().getGoogleSecret(), this);
        bp.initialize();
        purchases = new Purchases(this, bp);
        Button buyPremiumBtn = findViewById(R.id.buyPremiumBtn);
        buyPremiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchases.purchasePremiumProcess();
            }
        });
        // Shakes for 1500 ms and repeats 5 times; it plays before the premium check below, so for
        // premium users it runs on a button that is then hidden.
        YoYo.with(Techniques.Shake)
                .duration(1500)
                .repeat(5)
                .playOn(buyPremiumBtn);
        // The stored premium flag decides visibility; onProductPurchased recreates the activity so
        // this check runs again after a purchase.
        if(new OurPreferences(ChapterActivity.this).checkIfPremium()) {
            buyPremiumBtn.setVisibility(View.GONE);
        } else {
            buyPremiumBtn.setVisibility(View.VISIBLE);
        }


        // The chapter token from the intent is the parent whose parts are requested; if put fails,
        // the request is sent with an empty object.
        JSONObject par = new JSONObject();
        try {
            par.put("parentToken", getIntent().getStringExtra("token"));
        } catch (JSONException ignored) {
        }

        new GetParts(this, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                int defaultIndex = 0;
                int timesLooped = 0;
                // Finds the index of the card whose token matches "scrollTo": with parts A, B, C
                // and scrollTo "C", defaultIndex ends at 2. An intent extra wins over saved state,
                // and with duplicate tokens the last match wins.
                for (Part part : (ArrayList<Part>) output) {
                    mPartAdapter.addCardItem(part);
                    if (getIntent().hasExtra("scrollTo")) {
                        if (part.getToken().equals(getIntent().getStringExtra("scrollTo"))) {
                            defaultIndex = timesLooped;
                        }
                    } else if (savedInstanceState != null && savedInstanceState.containsKey("scrollTo")) {
                        if (part.getToken().equals(savedInstanceState.getString("scrollTo"))) {
                            defaultIndex = timesLooped;
                        }
                    }
                    timesLooped++;
                }
                // The adapter is attached only after every card is added, and setCurrentItem must
                // follow it because the pager has no pages before that.
                mViewPager.setAdapter(mPartAdapter);
                mViewPager.setCurrentItem(defaultIndex);
                // Scaling is turned on only once the pager has real pages to scale.
                mPartShadowTransformer.enableScaling(true);
            }
        }, par, false).execute();

        JSONObject paramsChapter = new JSONObject();

        // An integer "id" extra takes precedence over "token"; with neither, the chapter request
        // is sent with no parameters.
        try {
            //set params
            if(getIntent().hasExtra("id")) {
                paramsChapter.put("id", getIntent().getIntExtra("id", 0));
            } else if (getIntent().hasExtra("token")) {
                paramsChapter.put("token", getIntent().getStringExtra("token"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //get chapter details
        new GetChapters(this, new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // Only the first chapter in the result is used for the header and tokens.
                ArrayList<Chapter> chapters = (ArrayList<Chapter>) output;
                updateChapterInfo(chapters.get(0));
            }
        }, paramsChapter, false).execute();
    }

    public void updateChapterInfo(Chapter chapter) {
        // The practice token stored here is what the back button and the back dialog put in the
        // PracticeActivity intent.
        chapterToken = chapter.getToken();
        practiceToken = chapter.getPractice_token();

        TextView chapterName = findViewById(R.id.tvChapterName);
        chapterName.setText("Chapter: " + chapter.getName());

        CircularProgressIndicator circularProgressIndicator = findViewById(R.id.circular_progress);
        // The ring spans the chapter's part count and fills to the completed count, so with 3 of 8
        // parts done it shows 3 out of 8.
        circularProgressIndicator.setMaxProgress(chapter.getChild_count());
        circularProgressIndicator.setCurrentProgress(chapter.getChild_completed());
        circularProgressIndicator.setProgress(chapter.getChild_completed(), chapter.getChild_count());
        circularProgressIndicator.setProgressTextAdapter(new ProgressCircleAdapter("parts", chapter.getChild_count()));

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Drawer navigation is shared through NavigationDrawerHelper; returning true shows the
        // tapped item as selected.
        new NavigationDrawerHelper().onNavigationItemSelected(ChapterActivity.this, ChapterActivity.this, item);
        return true;
    }

    /**
     * Alpha 1 marks an arrow that can move, 0.5 one that is at the end of the cards; the click
     * handlers and onPageSelected keep both arrows in step.
     */
    private void initiateViewPagerControllers(final ViewPager mViewPager) {
        leftController = findViewById(R.id.viewPagerLeftControl);
        rightController = findViewById(R.id.viewPagerRightControl);
        leftController.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager.getAdapter() != null) {
                            // From card 1 a tap moves to card 0, brightens the right arrow and
                            // then dims the left one because there is no card before 0.
                            if (mViewPager.getCurrentItem() > 0) {
                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                                rightController.setAlpha(1f);
                                if (mViewPager.getCurrentItem() <= 0) {
                                    leftController.setAlpha(.5f);
                                }
                            }
                        }
                    }
                }
        );
        rightController.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager.getAdapter() != null) {
                            // With 4 cards and current card 2, the tap moves to 3, brightens the
                            // left arrow, and dims the right one since 3 is the last index.
                            if (mViewPager.getAdapter().getCount() - 1 > mViewPager.getCurrentItem()) {
                                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                                leftController.setAlpha(1f);
                                if (mViewPager.getAdapter().getCount() - 1 <= mViewPager.getCurrentItem()) {
                                    rightController.setAlpha(.5f);
                                }
                            }
                        }
                    }
                }
        );

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes as well as arrow taps, and recomputes both arrows from the
                // current item so their state matches however the page changed.
                if (mViewPager.getCurrentItem() > 0) {
                    leftController.setAlpha(1f);
                } else {
                    leftController.setAlpha(.5f);
                }

                if (mViewPager.getAdapter() != null) {
                    if (mViewPager.getAdapter().getCount() - 1 <= mViewPager.getCurrentItem()) {
                        rightController.setAlpha(.5f);
                    } else {
                        rightController.setAlpha(1f);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the first card, back asks whether to show the chapter list instead of leaving; on any
        // other card it moves one card to the left.
        if (mViewPager.getCurrentItem() == 0) {
            backDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setTitle(R.string.show_list_of_chapters)
                    .setPositiveButton(R.string.yes_show_all_chapters, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty token means the chapter details have not loaded yet, so
                            // there is no practice screen to open.
                            if(!practiceToken.equals("")) {
                                Intent intent = new Intent(ChapterActivity.this, PracticeActivity.class);
                                intent.putExtra("token", practiceToken);
                                startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, null);
            backDialog.show();
        } else {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Stores the premium flag and recreates the activity, so onCreate runs again and hides the
        // buy button.
        Toast.makeText(ChapterActivity.this, R.string.this_is_a_premium_account_now, Toast.LENGTH_LONG).show();
        new OurPreferences(this).makeUserPremium();
        recreate();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Toast.makeText(ChapterActivity.this, R.string.purchase_failed, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingInitialized() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor gets the first chance at the result; only results it does not
        // handle reach the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // Dismissed here so the dialog does not stay attached while the activity leaves the
        // foreground.
        if(backDialog != null) {
            backDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(backDialog != null) {
            backDialog.dismiss();
        }
        if (bp != null) {
            // Releases the billing processor created in onCreate; the null check covers
            // destruction before it was assigned.
            bp.release();
        }
        super.onDestroy();
    }
}
