/*
 * Hosts two child fragments, the shopping cart and the saved-for-later list, in
 * R.id.cart_content_layout, with one button for each. changeFragment hides both fragments and then
 * shows or lazily adds the chosen one in a single transaction. When the tab is shown,
 * onShowFragment reads the TempData strategy flags to decide whether and how to refresh each
 * child. When the tab is hidden or paused, the cart child is told to update its cart data first.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.vo.CartDataEntity;
import com.garrobex.xutils3lib.tools.UtilLog;

public class CartTabFragment extends MyFragment {

    private static final String TAG = "MainActivity";

    private Button mShoppingCart, mViewSavedForLater;
    /**
     * Only changeFragment sets this, to the last requested position: 0 is the cart and 1 is
     * saved-for-later.
     */
    private int currentIndex = 0;

    private ShoppingCartFragment cartFragment;
    private ViewSavedForLaterFragment viewSavedForLaterFragment;

    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UtilLog.d(TAG, "CartTabFragment onCreateView()");
        View view = inflater.inflate(R.layout.cart_tab, container, false);

        fragmentManager = getChildFragmentManager();
        // Looking children up by tag lets fragments the child manager already holds be reused, so
        // they are shown rather than added twice. These tags must match the ones passed to
        // transaction.add.
        cartFragment = (ShoppingCartFragment) fragmentManager.findFragmentByTag("ShoppingCartFragment");
        viewSavedForLaterFragment = (ViewSavedForLaterFragment) fragmentManager.findFragmentByTag("ViewSavedForLaterFragment");

        mShoppingCart = (Button) view.findViewById(R.id.shoppingCart);
        mShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCart();
            }
        });

        mViewSavedForLater = (Button) view.findViewById(R.id.viewSavedForLater);
        mViewSavedForLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewSavedForLater();
            }
        });

        // The cart tab is selected each time the view is created, so a new view always opens on
        // the cart.
        showCart();

        return view;
    }

    @Override
    public void onShowFragment() {
        // Strategy 1 asks MainActivity to fetch cart data. Strategy 2 reuses the cached
        // TempData.tempCartDataFromServer to update the tab badge and the visible cart without
        // fetching. Any other value skips the cart. Strategies 1 and 2 act only when the host is a
        // MainActivity.
        if (TempData.updateCartDataStrategy == 1){
            if (getActivity() instanceof MainActivity){
                UtilLog.d(TAG, "CartTabFragment onShowFragment() -> getCartData()");
                ((MainActivity)getActivity()).getCartData();
            }
        } else if (TempData.updateCartDataStrategy == 2){
            if (getActivity() instanceof MainActivity) {
                UtilLog.d(TAG, "CartTabFragment onShowFragment() -> updateCartTabNumber()");
                ((MainActivity) getActivity()).updateCartTabNumber(TempData.tempCartDataFromServer);//update cart tab number
                refreshCartIfVisible(TempData.tempCartDataFromServer);//refresh cart page if it is visible
            }
        } else {
            UtilLog.d(TAG, "CartTabFragment onShowFragment() --> do not update shopping cart");
        }

        // Strategy 1 reloads saved-for-later at once and strategy 2 loads it with a delay. Any
        // other value skips it. Both act only if that child is currently visible.
        if (TempData.updateViewSavedForLaterStrategy == 1){
            UtilLog.d(TAG, "CartTabFragment onShowFragment() -> refreshSavedForLaterIfVisible(false)");
            refreshSavedForLaterIfVisible(false);//refresh saved for later page if it is visible.
        } else if (TempData.updateViewSavedForLaterStrategy == 2){
            UtilLog.d(TAG, "CartTabFragment onShowFragment() -> refreshSavedForLaterIfVisible(true)");
            refreshSavedForLaterIfVisible(true);//refresh saved for later page with delayed data loading if it is visible
        } else {
            UtilLog.d(TAG, "CartTabFragment onShowFragment() --> do not update saved for later");
        }
    }

    @Override
    public void onHideFragment() {
        // cartFragment stays null until onCreateView has run, so this can be called before any
        // child exists.
        if (cartFragment != null) {
            cartFragment.updateCartDataBeforeLeaveFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.d(TAG, "CartTabFragment onResume()");
    }

    @Override
    public void onPause() {
        // The cart data is updated before super.onPause, while the child fragment is still in its
        // resumed state.
        if (cartFragment != null) {
            cartFragment.updateCartDataBeforeLeaveFragment();
        }
        super.onPause();
    }


    // control button select status when a tab button is clicked.
    private void setTabBarSelect(int index) {
        // Any index other than 0 or 1 leaves both buttons as they were.
        if (index == 0) {
            mShoppingCart.setSelected(true);
            mViewSavedForLater.setSelected(false);
        } else if (index == 1) {
            mShoppingCart.setSelected(false);
            mViewSavedForLater.setSelected(true);
        }
    }

    // change fragment and return whether a new fragment was added
    private boolean changeFragment(int position) {

        // hide the soft keyboard before switching fragments
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The result is true only when a new fragment is added, because that new instance loads
        // its own data. Showing an existing fragment, or an unknown position, returns false.
        // showCart and showViewSavedForLater ignore the result.
        boolean shouldUpdateUiData = true;

        // Start a transaction; managed through the support FragmentManager
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentIndex = position;

        // hide currently fragment
        hideFragment(transaction);

        switch (position) {
            // showing fragment for the shopping cart tab
            case 0:
                // A reference that is no longer added to the manager is replaced with a fresh
                // instance rather than shown.
                if (cartFragment == null || !cartFragment.isAdded()) {
                    cartFragment = new ShoppingCartFragment();
                    transaction.add(R.id.cart_content_layout, cartFragment, "ShoppingCartFragment");
                } else {
                    transaction.show(cartFragment);
                    shouldUpdateUiData = false;
                }
                break;

            // showing fragment for the saved for later tab
            case 1:
                if (viewSavedForLaterFragment == null || !viewSavedForLaterFragment.isAdded()) {
                    viewSavedForLaterFragment = new ViewSavedForLaterFragment();
                    transaction.add(R.id.cart_content_layout, viewSavedForLaterFragment, "ViewSavedForLaterFragment");
                } else {
                    transaction.show(viewSavedForLaterFragment);
                    shouldUpdateUiData = false;
                }
                break;

            default:
                shouldUpdateUiData = false;
                break;
        }
        // commit even if the state has already been saved
        transaction.commitAllowingStateLoss();
        return shouldUpdateUiData;
    }

    // hide both child fragments
    private void hideFragment(FragmentTransaction transaction) {
        if (cartFragment != null) {
            transaction.hide(cartFragment);
        }

        if (viewSavedForLaterFragment != null) {
            transaction.hide(viewSavedForLaterFragment);
        }
    }

    public void showCart() {
        setTabBarSelect(0);
        changeFragment(0);
    }

    private void showViewSavedForLater() {
        setTabBarSelect(1);
        changeFragment(1);
    }

    public void refreshCartIfVisible(CartDataEntity data){
        // isVisible is false while the cart is hidden or not yet added, so data reaches it only
        // while it is the displayed tab.
        if (cartFragment != null && cartFragment.isVisible()){
            cartFragment.updateUI(data);
        }
    }

    public void refreshSavedForLaterIfVisible(boolean isDelatedGetData){
        // The flag is passed through unchanged. onShowFragment passes true for strategy 2 and
        // false for strategy 1.
        if (viewSavedForLaterFragment != null && viewSavedForLaterFragment.isVisible()){
            viewSavedForLaterFragment.getSavedForLaterDatas(isDelatedGetData);
        }
    }
}
