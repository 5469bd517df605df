/*
 * Runs a practice screen with a swipeable pager of chapter cards, a ring showing how many child
 * practices are done, a navigation drawer and a premium purchase button. onCreate wires the views
 * and starts the billing processor. It then starts two background loads whose callbacks fill the
 * pager and the progress ring. Each page selection is saved to preferences and restored once
 * chapters arrive, and the arrow controls dim to half opacity at either end. Back moves the pager
 * one page left, and asks before leaving from the first page.
 */
package pellerix.staar7th;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import pellerix.staar7th.adapters.ChapterPagerAdapter;
import pellerix.staar7th.adapters.ProgressCircleAdapter;
import pellerix.staar7th.asyncs.GetChapters;
import pellerix.staar7th.asyncs.GetPractices;
import pellerix.staar7th.configs.Config;
import pellerix.staar7th.helpers.ChaptersShadowTransformer;
import pellerix.staar7th.helpers.NavigationDrawerHelper;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.Purchases;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Chapter;
import pellerix.staar7th.models.Practice;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for drawer item selections and billing callbacks, so both
 * the NavigationView and the BillingProcessor receive this.
 */
public class PracticeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,BillingProcessor.IBillingHandler{

    NavigationView navigationView = null;

    /* ViewPager for chapter cards */
    private ViewPager                mViewPager;
    /**
     * Cards are added to this adapter only when chapters arrive, and only then is it set on the
     * pager, so until that point the pager's getAdapter() returns null.
     */
    private ChapterPagerAdapter mChapterAdapter;
    private ChaptersShadowTransformer mChapterShadowTransformer;
    ImageView leftController,rightController;
    /**
     * Created only when Back is pressed on the first page, so it stays null until then and is
     * null-checked before dismissal.
     */
    LovelyStandardDialog backDialog;

    /**
     * Created and initialized in onCreate, handed activity results in onActivityResult and
     * released in onDestroy.
     */
    BillingProcessor bp;
    Purchases purchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the toggle's indicator to whether the drawer is currently open.
        toggle.syncState();

        Button navigationDrawerBtn = (Button)findViewById(R.id.navigationDrawerBtn);
        navigationDrawerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This custom button opens the drawer from the start edge when it is closed and
                // closes it when open.
                if(drawer.isDrawerOpen(GravityCompat.START))
                    drawer.closeDrawer(GravityCompat.START);
                else drawer.openDrawer(GravityCompat.START);
            }
        });
        navigationDrawerBtn.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this,R.drawable.ic_menu), null, null);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.bringToFront();

        mViewPager = (ViewPager) findViewById(R.id.vpChapters);
        // The arrow handlers are attached before any adapter exists, which is why each of them
        // checks getAdapter() for null.
        initiateViewPagerControllers(mViewPager);
        mChapterAdapter = new ChapterPagerAdapter();
        mChapterAdapter.setViewPager(mViewPager);

        // Scaling is not switched on here; the chapters callback enables it after the cards are
        // added.
        mChapterShadowTransformer = new ChaptersShadowTransformer(mViewPager, mChapterAdapter);

        mViewPager.setPageTransformer(false, mChapterShadowTransformer);

        ImageView imageView = (ImageView) findViewById(R.id.backToPracticesFrag);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PracticeActivity.this,MainActivity.class);
                // Sends the same extra as the back dialog's confirm button, so both ways out open
                // MainActivity alike.
                intent.putExtra("fragment","practices");
                startActivity(intent);
            }
        });

        // The key comes from Config, and this activity receives the initialization, purchase and
        // error callbacks.
        bp = new BillingProcessor(this,new Config().getGoogleSecret(),this);
        bp.initialize();

        purchases = new Purchases(this,bp);
        final Button buyPremiumButton = (Button)findViewById(R.id.buyPremiumBtn);
        buyPremiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchases.purchasePremiumProcess();
            }
        });
        // Shakes the button for 1500 ms, repeated 5 times, to draw the eye to it.
        YoYo.with(Techniques.Shake)
                .duration(1500)
                .repeat(5)
                .playOn(buyPremiumButton);

        // A premium flag stored in preferences hides the button; after a purchase, recreate() runs
        // onCreate again so this check hides it.
        if((new OurPreferences(this)).checkIfPremium())
            buyPremiumButton.setVisibility(View.GONE);
        else buyPremiumButton.setVisibility(View.VISIBLE);


        // Sent with no keys, unlike the practice request below, which carries an id or a token.
        final JSONObject chapterParams = new JSONObject();
        AsyncResponse getChaptersAsyncResponse = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {

                // All cards are added before the adapter is set, so the pager sees the full count
                // at once. The saved position is applied only after that, because the pages must
                // exist first.
                ArrayList<Chapter> chapters = (ArrayList<Chapter>)output;
                for(Chapter chapter : chapters)
                    mChapterAdapter.addCardItem(chapter);
                mViewPager.setAdapter(mChapterAdapter);
                // If the restored position differs from the current one, onPageSelected fires and
                // saves it again, which also updates the arrow opacities.
                mViewPager.setCurrentItem((new OurPreferences(PracticeActivity.this)).getLastPracticePosition());
                mChapterShadowTransformer.enableScaling(true);
            }
        };
        GetChapters getChapters = new GetChapters(this, getChaptersAsyncResponse, chapterParams,false);
        getChapters.execute();


        final JSONObject params = new JSONObject();
        try{
            // An id takes priority over a token, and when neither extra is present params stays
            // empty. A JSONException leaves params holding whatever was put before it.
            if(getIntent().hasExtra("id")) params.put("id", getIntent().getIntExtra("id", 0));
            else if(getIntent().hasExtra("token")) {
                params.put("token", getIntent().getStringExtra("token"));
            }
        }
        catch (JSONException e){}
        AsyncResponse getPracticesAsyncResponse = new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                // Only the first practice returned is shown, so the list must hold at least one
                // entry because get(0) throws on an empty list.
                ArrayList<Practice> practices = (ArrayList<Practice>)output;
                updatePracticeInfo(practices.get(0));
            }
        };
        GetPractices getPractices = new GetPractices(this, getPracticesAsyncResponse, params,false);
        getPractices.execute();
    }

    /**
     * Fills the ring with the completed count against the total; for example, 3 completed of 8
     * sets max 8 and progress 3. The text adapter gets the label "practices" and the total.
     */
    public void updatePracticeInfo(Practice practice){
        CircularProgressIndicator circularProgress = (CircularProgressIndicator)findViewById(R.id.circular_progress);
        circularProgress.setMaxProgress(practice.getChild_count());
        circularProgress.setCurrentProgress(practice.getChild_completed());
        circularProgress.setProgress(practice.getChild_completed(), practice.getChild_count());
        circularProgress.setProgressTextAdapter(new ProgressCircleAdapter("practices", practice.getChild_count()));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        (new NavigationDrawerHelper()).onNavigationItemSelected(this,PracticeActivity.this,item);
        return true;
    }

    private void initiateViewPagerControllers(final ViewPager viewPager){
        leftController = (ImageView)findViewById(R.id.viewPagerLeftControl);
        rightController = (ImageView)findViewById(R.id.viewPagerRightControl);
        leftController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back only when an adapter exists and the pager is past page 0. Stepping
                // from page 1 to 0 restores the right arrow and dims the left one.
                if (viewPager.getAdapter() != null && viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                    rightController.setAlpha(1.0f);
                    if(viewPager.getCurrentItem()<=0)
                        leftController.setAlpha(0.5f);
                }
            }
        });
        rightController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward only when a later page exists; with 5 pages at position 3, it
                // moves to 4, and since 5-1 <= 4 the right arrow dims.
                if(viewPager.getAdapter()!=null&&viewPager.getAdapter().getCount()-1>viewPager.getCurrentItem()){
                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                    leftController.setAlpha(1.0f);
                    if(viewPager.getAdapter().getCount()-1<=viewPager.getCurrentItem())
                        rightController.setAlpha(0.5f);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                (new OurPreferences(PracticeActivity.this)).setLastPracticePosition(position);
                if(viewPager.getCurrentItem() > 0) leftController.setAlpha(1.0f);
                else leftController.setAlpha(0.5f);
                if(viewPager.getAdapter() != null){
                    // With a single page, position 0 is also the last one, so the right arrow
                    // stays dimmed.
                    if(viewPager.getAdapter().getCount()-1<=viewPager.getCurrentItem())
                        rightController.setAlpha(0.5f);
                    else rightController.setAlpha(1.0f);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Nothing needs to happen when billing is ready, because purchases start only from the premium
     * button.
     */
    @Override
    public void onBillingInitialized() {
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails transactionDetails) {
        // Stores the premium flag before recreate() so the rebuilt screen's visibility check hides
        // the buy button.
        Toast.makeText(this,R.string.this_is_a_premium_account_now,Toast.LENGTH_LONG).show();
        (new OurPreferences(PracticeActivity.this)).makeUserPremium();
        recreate();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
        // Every billing error shows the same toast, and errorCode is not examined.
        Toast.makeText(this,R.string.purchase_failed,Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor looks at each result first, and only results it does not handle
        // reach the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        // Closes an open back dialog so it does not stay up after the activity leaves the
        // foreground.
        if(backDialog!=null)
            backDialog.dismiss();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(backDialog!=null)
            backDialog.dismiss();
        if (bp != null) {
            // Ends the billing connection opened by initialize() in onCreate.
            bp.release();
        }
        super.onDestroy();
    }

     public void onBackPressed() {
        // On the first page, or before chapters load when the position is still 0, Back asks for
        // confirmation instead of finishing. The confirm button starts MainActivity without
        // finishing this activity, and the negative button only closes the dialog.
        if(mViewPager.getCurrentItem()==0){
            backDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL)
                    .setTopColorRes(R.color.colorPrimaryDark)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setTitle(R.string.show_main_page)
                    .setPositiveButton(R.string.yes_show_main_page, new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent i = new Intent(PracticeActivity.this,MainActivity.class);
                            i.putExtra("fragment","practices");
                            startActivity(i);
                        }
                    })
                    .setNegativeButton(android.R.string.no, null);
                    backDialog.show();
        }
        else {
            // Stepping one page left triggers onPageSelected, which saves the new position and
            // updates the arrows.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

}
