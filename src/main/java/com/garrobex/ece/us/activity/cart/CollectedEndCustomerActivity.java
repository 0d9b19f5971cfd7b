/*
 * Hosts two tabs for picking or entering an end customer, then saves the entered address and
 * contact details to the server and, depending on how the screen was opened, either hands the
 * saved values back to the caller or goes straight on to cart checkout. The tab bar buttons call
 * showLeft or showRight. Each of these sets the tab selection and swaps fragments in one
 * transaction, creating each fragment the first time it is needed. saveCollectedEUInfo validates
 * the fields, keeps copies of them and posts request 313. updateUI handles the 313 reply and, when
 * the screen was not opened from PO submission, chains request 330, whose success opens
 * SubmitPoActivity and leaves this screen.
 */
package com.garrobex.ece.us.activity.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragmentActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class CollectedEndCustomerActivity extends MyFragmentActivity implements ServerCallBackListener {
    private TextView rightText;
    private TextView tips;
    private Button leftTabBtn;
    private Button rightTabBtn;
    /**
     * Chooses what a successful save does: true returns the saved fields to the caller as a
     * RESULT_OK result; false (the default, also when the extra is absent) starts checkout.
     */
    private boolean fromSubmitPo = false;
    private String collectEuInfoTips;
    /**
     * These fields hold the last values that passed validation in saveCollectedEUInfo, so the 313
     * response handler can copy them into the result intent after the asynchronous save returns.
     */
    private String companyName;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String country;
    private String zip;
    private String name;
    private String phoneNo;
    private String email;

    private FragmentManager fragmentManager;
    /**
     * Both fragments start null and are created lazily by changeFragment, so any code touching
     * them must check for null first.
     */
    private EndUserAddressBookSubFragment mEndUserAddressBookFragment; //tab two
    private EndUserSubFragment mEndUserFragment; //tab one


    /**
     * 0 means the left tab (EndUserSubFragment) and 1 means the right tab (address book); it
     * starts from the "SelectedIndex" extra and is updated on every tab switch.
     */
    private int currentIndex = 0;
    /**
     * Filled from the "SelectedShipToLocation" extra when present; otherwise it stays null.
     */
    public ContactInPoDataEntity selectedShipToLocation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(CollectedEndCustomerActivity.this);
        setContentView(R.layout.activity_collected_end_customer);
        if (getIntent().hasExtra("collectEuInfoTips")) {
            this.collectEuInfoTips = getIntent().getStringExtra("collectEuInfoTips");
        }
        if (getIntent().hasExtra("fromSubmitPo")) {
            this.fromSubmitPo = getIntent().getBooleanExtra("fromSubmitPo", false);
        }
        fragmentManager = getSupportFragmentManager();
        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        );
        // Must run before showLeft or showRight below, because both of them change rightText,
        // which is only looked up here.
        initTitleBar();

        this.tips = (TextView) findViewById(R.id.collectEuTips);
        // When no tip text was passed, the TextView keeps whatever text the layout gives it.
        if (!StringUtil.isEmpty(collectEuInfoTips)) {
            this.tips.setText(collectEuInfoTips);
        }

        leftTabBtn = (Button) findViewById(R.id.leftTabBtn);
        leftTabBtn.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              showLeft();
                                          }
                                      }
        );
        rightTabBtn = (Button) findViewById(R.id.rightTabBtn);
        rightTabBtn.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               showRight();
                                           }
                                       }
        );

        // Only 1 opens the right tab; 0, a missing extra or any other value such as 2 falls
        // through to the left tab.
        this.currentIndex = getIntent().getIntExtra("SelectedIndex", 0);

        if (getIntent().hasExtra("SelectedShipToLocation")) {
            this.selectedShipToLocation = (ContactInPoDataEntity) getIntent().getSerializableExtra("SelectedShipToLocation");
        }

        if (this.currentIndex == 1) {
            showRight();
        } else {
            showLeft();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the default back handling finishes the screen. The two
        // checks guard against no view having focus and against a focused view not yet attached to
        // a window. updateUI also leaves the screen through this method after a successful
        // request, so the keyboard is hidden on that path too.
        InputMethodManager inputManager = (InputMethodManager) CollectedEndCustomerActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (CollectedEndCustomerActivity.this.getCurrentFocus() != null) {
            if (CollectedEndCustomerActivity.this.getCurrentFocus().getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(CollectedEndCustomerActivity.this
                        .getCurrentFocus().getWindowToken(), 0);
            }
        }
        super.onBackPressed();
    }

    private void initTitleBar() {
        LinearLayout left = (LinearLayout) findViewById(R.id.leftInHeaderView);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.rightText = (TextView) findViewById(R.id.rightText);
        // The "manage" label starts hidden and is only shown while the right tab is active; see
        // showRight and showLeft.
        this.rightText.setVisibility(View.INVISIBLE);
        this.rightText.setText(getResources().getString(R.string.manage));


        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.rightInHeaderView);
        // The click listener sits on the whole right header layout whatever the label's
        // visibility. The null check therefore covers a tap before the address book tab has ever
        // been opened, since that fragment does not exist until then.
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEndUserAddressBookFragment != null) {
                    mEndUserAddressBookFragment.goToManage();
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.collectEndCustomer));
    }

    /**
     * Only indices 0 and 1 change the buttons; any other value leaves both selection states as
     * they were.
     */
    private void setTabBarSelect(int index) {
        if (index == 0) {
            leftTabBtn.setSelected(true);
            rightTabBtn.setSelected(false);
        } else if (index == 1) {
            leftTabBtn.setSelected(false);
            rightTabBtn.setSelected(true);
        }
    }

    /**
     * Hides the keyboard, then in a single transaction hides both fragments and adds or re-shows
     * the one for index. A fragment that is null or no longer added is replaced by a new instance.
     * Returns true when a new fragment was added and false when an existing one was just shown.
     * For an index other than 0 or 1, both fragments end up hidden. showLeft and showRight ignore
     * the return value.
     */
    private boolean changeFragment(int index) {
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) CollectedEndCustomerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(CollectedEndCustomerActivity.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        this.currentIndex = index;
        // Hiding both fragments first leaves only the target visible, because the show or add that
        // follows in the same transaction overrides its hide.
        hideFragment(transaction);
        boolean needShow = false;

        switch (index) {
            case 0:
                if (this.mEndUserFragment == null || !this.mEndUserFragment.isAdded()) {
                    this.mEndUserFragment = new EndUserSubFragment();
                    transaction.add(R.id.content, this.mEndUserFragment, "EndUserSubFragment");
                    needShow = true;
                } else {
                    transaction.show(this.mEndUserFragment);
                }
                break;
            case 1:
                if (this.mEndUserAddressBookFragment == null || !this.mEndUserAddressBookFragment.isAdded()) {
                    this.mEndUserAddressBookFragment = new EndUserAddressBookSubFragment();
                    transaction.add(R.id.content, this.mEndUserAddressBookFragment, "EndUserAddressBookSubFragment");
                    needShow = true;
                } else {
                    transaction.show(this.mEndUserAddressBookFragment);
                }
                break;
        }

        // commitAllowingStateLoss lets a tab switch commit even after the activity state was
        // saved, at the cost that such a change may not survive a state restore.
        transaction.commitAllowingStateLoss();
        return needShow;
    }

    private void hideFragment(FragmentTransaction transaction) {
        if (this.mEndUserFragment != null) {
            transaction.hide(this.mEndUserFragment);
        }
        if (this.mEndUserAddressBookFragment != null) {
            transaction.hide(this.mEndUserAddressBookFragment);
        }
    }

    private void showLeft() {
        this.rightText.setVisibility(View.INVISIBLE);
        setTabBarSelect(0);
        changeFragment(0);
    }

    private void showRight() {
        this.rightText.setVisibility(View.VISIBLE);
        setTabBarSelect(1);
        changeFragment(1);
    }


    /**
     * Checks the required fields in a fixed order and stops at the first empty one with a warning,
     * sending nothing. For example, if address1 and city are both empty, only the "Street
     * Address1" warning appears. companyName, address2 and country are optional: the first two
     * become "" when null, and country is passed through unchecked. Only after all checks pass are
     * the values stored and request 313 posted with this activity as the listener.
     */
    public void saveCollectedEUInfo(String companyName, String address1, String address2, String city, String state, String country, String zip, String name, String phoneNo, String email) {
        if (StringUtil.isEmpty(address1)) {
            Utilities.showWarn(this, "Street Address1 is Required!");
            return;
        }
        if (StringUtil.isEmpty(city)) {
            Utilities.showWarn(this, "City is Required!");
            return;
        }
        if (StringUtil.isEmpty(state)) {
            Utilities.showWarn(this, "State/Prov is Required!");
            return;
        }
        if (StringUtil.isEmpty(zip)) {
            Utilities.showWarn(this, "Postal/Zip Code is Required!");
            return;
        }
        if (StringUtil.isEmpty(name)) {
            Utilities.showWarn(this, "Contact Name is Required!");
            return;
        }
        if (StringUtil.isEmpty(phoneNo)) {
            Utilities.showWarn(this, "Phone is Required!");
            return;
        }
        if (StringUtil.isEmpty(email)) {
            Utilities.showWarn(this, "Email is Required!");
            return;
        }


        // Turning null into "" means the request parameter and the later result extra both carry
        // an empty string rather than null.
        if (companyName == null) {
            companyName = "";
        }
        this.companyName = companyName;
        this.address1 = address1;
        if (address2 == null) {
            address2 = "";
        }
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip = zip;
        this.name = name;
        this.phoneNo = phoneNo;
        this.email = email;


        List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
        apiParams.add(new BasicNameValuePair("companyName", companyName));
        apiParams.add(new BasicNameValuePair("address1", address1));
        apiParams.add(new BasicNameValuePair("address2", address2));
        apiParams.add(new BasicNameValuePair("city", city));
        apiParams.add(new BasicNameValuePair("state", state));
        apiParams.add(new BasicNameValuePair("country", country));
        apiParams.add(new BasicNameValuePair("zip", zip));
        apiParams.add(new BasicNameValuePair("name", name));
        apiParams.add(new BasicNameValuePair("phoneNo", phoneNo));
        apiParams.add(new BasicNameValuePair("email", email));

        // Request code 313 routes the server reply to the matching branch in updateUI. The
        // returned handle goes to startProgress so the progress display is tied to this request.
        Callback.Cancelable category = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(313,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=saveCollectedEUInfo", apiParams,
                CollectedEndCustomerActivity.this);
        startProgress(category);
    }


    /**
     * Posts an empty parameter list as request 330. It runs on its own only after a successful
     * save when the screen was not opened from PO submission.
     */
    public void requestCheckOut() {
        List<NameValuePair> apiParams = new ArrayList<NameValuePair>();

        Callback.Cancelable category = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(330,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=checkOutCart", apiParams,
                CollectedEndCustomerActivity.this);
        startProgress();
    }

    @Override
    public void updateUI(Integer requestCode, Map<String, ?> result) {
        String response = result.get("result").toString();
        GsonBuilder gBuilder = new GsonBuilder();
        Gson gson = gBuilder.create();
        //1.status:success or fail
        //1.1: success->data
        //1.2: fail->errorMessage
        try {
            switch (requestCode) {
                case 330:
                    stopProgress();
                    if (TaskResult.OK.equals(result.get("status"))) {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status"); //If success: open the PO page and leave this activity.
                        if (status.equalsIgnoreCase("success")) {
                            String data = json.getString("data");
                            Intent intent = new Intent(CollectedEndCustomerActivity.this, SubmitPoActivity.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                            // Opening the PO page first and then going back removes this screen
                            // from the stack, so returning from the PO page skips it.
                            CollectedEndCustomerActivity.this.onBackPressed();
                        } else {
                            String errorMessage = json.getString("errorMessage");
                            // An empty server message is replaced by the generic text, so the user
                            // always sees a non-blank error.
                            Utilities.showErr(CollectedEndCustomerActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
                        }
                    } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                        Toast.makeText(CollectedEndCustomerActivity.this, response, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(CollectedEndCustomerActivity.this, response);
                    }
                    break;
                case 313:
                    stopProgress();
                    if (TaskResult.OK.equals(result.get("status"))) {
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status"); // If success: return the info to the caller, or check out automatically
                        if (status.equalsIgnoreCase("success")) {
                            if (fromSubmitPo) {
                                Intent intent = new Intent();

                                intent.putExtra("companyName", this.companyName);
                                intent.putExtra("address1", this.address1);
                                intent.putExtra("address2", this.address2);
                                intent.putExtra("city", this.city);
                                intent.putExtra("state", this.state);
                                intent.putExtra("country", this.country);
                                intent.putExtra("zip", this.zip);
                                intent.putExtra("name", this.name);
                                intent.putExtra("phoneNo", this.phoneNo);
                                intent.putExtra("email", this.email);

                                // The result has to be set before leaving; onBackPressed then
                                // finishes the activity, delivering RESULT_OK with the stored
                                // fields to the caller.
                                setResult(Activity.RESULT_OK, intent);
                                CollectedEndCustomerActivity.this.onBackPressed();
                            } else {
                                // Chains save and checkout. The 330 reply then opens the PO page,
                                // so in this mode a single save leads straight to the PO screen.
                                requestCheckOut(); //Auto requestCheckOut.
                            }
                        } else {
                            String errorMessage = json.getString("errorMessage");
                            Utilities.showErr(CollectedEndCustomerActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
                        }
                    } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                        Toast.makeText(CollectedEndCustomerActivity.this, response, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(CollectedEndCustomerActivity.this, response);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
