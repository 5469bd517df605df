/*
 * Lists the available tests as swipeable cards and handles the in-app purchase of premium access.
 * onCreateView builds the pager, its adapter and its shadow transformer. It then starts a
 * BillingProcessor, gives the adapter a Purchases helper built on it, and fetches the tests with
 * GetTests. The adapter is attached to the pager only when that result arrives. Left and right
 * arrow images step through the pages and dim to half alpha at either end, and a completed
 * purchase marks the user premium and starts MainActivity again on the tests screen.
 */
package pellerix.staar7th.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import pellerix.staar7th.MainActivity;
import pellerix.staar7th.R;
import pellerix.staar7th.adapters.TestPagerAdapter;
import pellerix.staar7th.asyncs.GetTests;
import pellerix.staar7th.configs.Config;
import pellerix.staar7th.helpers.OurPreferences;
import pellerix.staar7th.helpers.Purchases;
import pellerix.staar7th.helpers.TestsShadowTransformer;
import pellerix.staar7th.interfaces.AsyncResponse;
import pellerix.staar7th.models.Test;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TestsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TestsFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p>
 */
public class TestsFragment extends Fragment implements BillingProcessor.IBillingHandler {

    private TestPagerAdapter mTestAdapter;
    private ViewPager mViewPager;
    private TestsShadowTransformer mTestShadowTransformer;

    /**
     * Arrow images: full alpha means a move in that direction is possible, and half alpha means
     * the pager is at that end.
     */
    ImageView leftController;
    ImageView rightController;

    private OnFragmentInteractionListener mListener;

    /**
     * Billing client created in onCreateView and released in onDestroy; onActivityResult passes
     * purchase results to it.
     */
    BillingProcessor bp;
    Purchases purchases;

    public TestsFragment() {
        // Required empty public constructor
    }

    public static TestsFragment newInstance() {
        TestsFragment fragment = new TestsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_tests, container, false);

        final LottieAnimationView animationView = view.findViewById(R.id.testAnimation);
        animationView.enableMergePathsForKitKatAndAbove(true);

        mViewPager = view.findViewById(R.id.vpTests);
        initiateViewPagerControllers(mViewPager, view);

        mTestAdapter = new TestPagerAdapter();
        mTestAdapter.setViewPager(mViewPager);
        mTestShadowTransformer = new TestsShadowTransformer(mViewPager, mTestAdapter);
        // false keeps the pager's normal drawing order; the transformer holds both the pager and
        // the adapter.
        mViewPager.setPageTransformer(false, mTestShadowTransformer);

        // This uses the container's context, so the view must be created inside a parent
        // container. The client is initialized before the Purchases helper is built on it.
        bp = new BillingProcessor(container.getContext(), (new Config()).getGoogleSecret(), this);
        bp.initialize();
        purchases = new Purchases(getContext(), bp);
        mTestAdapter.setPurchases(purchases);

        // An empty JSON body is sent with the tests request.
        JSONObject jo = new JSONObject();
        new GetTests((Activity) getContext(), new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                for (Test test : ((ArrayList<Test>) output)) {
                    mTestAdapter.addCardItem(test);
                }
                // The adapter is set only after all cards are added, so until the result arrives
                // the pager has no adapter and both arrow handlers do nothing. Scaling is switched
                // on only once pages exist.
                mViewPager.setAdapter(mTestAdapter);
                mTestShadowTransformer.enableScaling(true);
            }
        }, jo, false).execute();
        return view;
    }

    private void initiateViewPagerControllers(final ViewPager mViewPager, View view) {
        leftController = view.findViewById(R.id.viewPagerLeftControl);
        rightController = view.findViewById(R.id.viewPagerRightControl);

        leftController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back one page when there is one; for example, moving from item 1 to item 0
                // brightens the right arrow and dims the left one.
                if(mViewPager.getAdapter() != null && mViewPager.getCurrentItem() > 0) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                    rightController.setAlpha(1f);

                    if(mViewPager.getCurrentItem() <= 0) {
                        leftController.setAlpha(0.5f);
                    }
                }
            }
        });

        rightController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps forward while the current item is below the last index. With 3 tests,
                // moving from item 1 to item 2 reaches count - 1 = 2 and dims the right arrow.
                if(mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() - 1 > mViewPager.getCurrentItem()) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    leftController.setAlpha(1f);

                    if(mViewPager.getAdapter().getCount() - 1 <= mViewPager.getCurrentItem()) {
                        rightController.setAlpha(0.5f);
                    }
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if(mViewPager.getCurrentItem() > 0) {
                    leftController.setAlpha(1f);
                } else {
                    leftController.setAlpha(0.5f);
                }

                if(mViewPager.getAdapter() != null) {
                    if (mViewPager.getAdapter().getCount() - 1 <= mViewPager.getCurrentItem()) {
                        rightController.setAlpha(0.5f);
                    } else {
                        rightController.setAlpha(1f);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; otherwise attaching throws.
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

    @Override
    public void onBillingInitialized() {

    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Shows a toast, stores premium status in preferences, then starts MainActivity with the
        // extra "fragment" set to "tests".
        Toast.makeText(getContext(), "This is a premium account.", Toast.LENGTH_LONG).show();
        (new OurPreferences(getContext())).makeUserPremium();

        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra("fragment", "tests");
        getContext().startActivity(intent);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error, whatever its code, gives the same toast.
        Toast.makeText(getContext(), "Purchase failed.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase-flow results go to the billing processor first; only results it does not handle
        // reach the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter's buy-premium dialog, if one exists, is dismissed and the billing client is
        // released before the fragment is destroyed. mTestAdapter is set in onCreateView, so this
        // relies on the view having been created.
        if (mTestAdapter.getBuyPremiumAlert() != null) {
            mTestAdapter.getBuyPremiumAlert().dismiss();
        }
        if (bp != null)
            bp.release();

        super.onDestroy();
    }
}
