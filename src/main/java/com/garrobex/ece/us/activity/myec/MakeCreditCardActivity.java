/*
 * Lets a user add a new saved credit card, or edit and delete an existing one. The mode depends on
 * whether a "creditCard" entity arrives in the launching intent. onCreate fills the country and
 * state lists first, then binds the views, and last shows either the number entry or the masked
 * stored number with that card's billing data. submit reads every field into the m-prefixed
 * fields, validates them and posts an add or update request under code 807, while delete posts
 * under code 808. updateUI handles both replies; on success the activity returns RESULT_OK with a
 * "type" extra of "update" or "delete" and finishes.
 */
package com.garrobex.ece.us.activity.myec;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.DataParserUtil;
import com.garrobex.ece.us.tool.HashCode;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.FormatPhoneView;
import com.garrobex.ece.us.tool.myui.NumberPicker;
import com.garrobex.ece.us.vo.AddressVo;
import com.garrobex.ece.us.vo.CreditCardEntity;
import com.garrobex.ece.us.vo.TermsVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MakeCreditCardActivity extends MyActivity {
    private TextView title;
    /**
     * cardTypImage shows the stored card's brand in edit mode, while showTypImage follows the
     * number as it is typed in add mode.
     */
    private ImageView cardTypImage;
    private ImageView showTypImage;
    /**
     * resetControl makes one of these two visible: the masked stored number when editing, the
     * number input when adding.
     */
    private LinearLayout showCardNoLayout;
    private LinearLayout cardNoLayout;
    private EditText cardNo;

    private TextView expirationDate;
    private EditText firstName;
    private EditText lastName;
    private FormatPhoneView phone;
    private EditText email;
    private EditText address1;
    private EditText address2;
    private TextView city;
    private TextView state;
    private TextView zipCode;
    private TextView country;
    /**
     * countryCode and countryName are parallel lists filled once in initAddressDatas. The country
     * dialog returns a position in countryName that is read back from countryCode, so both lists
     * must keep the same length and order.
     */
    private ArrayList<String> countryCode = new ArrayList<String>();
    private ArrayList<String> countryName = new ArrayList<String>();
    /**
     * State names and codes for the current mcountry, rebuilt by resetStateDataByCountryCode. They
     * stay empty for any country other than US or CA.
     */
    private ArrayList<String> listStateName = new ArrayList<String>();
    private ArrayList<String> listStateCode = new ArrayList<String>();
    /**
     * Button groups for add mode and edit mode; resetControl makes one of them visible.
     */
    private LinearLayout createBtns;
    private LinearLayout editBtns;
    /**
     * Non-null only when editing. Its presence switches the title, the layout, the validation path
     * and the endpoint submit calls.
     */
    private CreditCardEntity creditCardEntity;
    /**
     * Brand code detected from the typed number by the TextWatcher, and empty when the field is
     * empty. submit checks it against cardType or against the user's terms.
     */
    private String inputCardType = "";
    /**
     * Comma-separated descriptions of accepted terms, built by checkCardType for the
     * unsupported-card warning and cleared before each submit.
     */
    private String supportType = "";
    /**
     * Accepted brands passed in as the "cardType" intent extra. When non-empty, submit matches it
     * by substring instead of running the terms check, so "" means the caller sets no restriction.
     */
    private String cardType = "";
    /**
     * City, state code and zip, either chosen on SearchZipCodeActivity or taken from the edited
     * card. When set, submit reads those three values from here instead of from the text views. It
     * is cleared when the country changes.
     */
    private AddressVo address;

    /**
     * Values that TempData.countryType is compared with to pick a default country when none is
     * known.
     */
    private static final String packCountryUS = "PackageUS";
    private static final String packCountryCA = "PackageCA";
    private static final String US = "US";
    private static final String CA = "CA";
    private static final String USName = "UNITED STATES";
    private static final String CAName = "CANADA";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.make_creditcard);
        MyApplication.getInstance().addActivity(this);
        // A "creditCard" extra puts the screen in edit mode for that entity; without it the screen
        // adds a new card.
        if(this.getIntent().hasExtra("creditCard")){
            this.creditCardEntity = (CreditCardEntity)this.getIntent().getSerializableExtra("creditCard");
        }
        if(this.getIntent().hasExtra("cardType")){
            // Optional restriction on accepted brands for this flow; it stays "" when absent.
            this.cardType = this.getIntent().getStringExtra("cardType");
        }
        this.initAddressDatas();
        this.initNaviBar();
        this.initControl();
        this.resetControl();
    }

    /**
     * The back area finishes without setting a result, and the title reflects add versus update
     * mode.
     */
    private void initNaviBar() {
        LinearLayout leftBtn = (LinearLayout)this.findViewById(R.id.leftInHeaderView);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeCreditCardActivity.this.finish();
            }
        });
        this.title = (TextView)this.findViewById(R.id.title);
        if(this.creditCardEntity != null){
            this.title.setText("Update Credit Card");
        }else{
            this.title.setText("Add Credit Card");
        }
    }

    /**
     * 创建或者修改Credit Card结果提示框中选择OK的监听器
     */
    private DialogInterface.OnClickListener createOrUpdateListener = new DialogInterface.OnClickListener() {
        // Runs when the user confirms the success dialog after an add or update (request 807). It
        // copies the values that submit last captured into the entity, creating a fresh one when
        // adding, and returns it with type "update" in both cases. Because it reads the m-prefixed
        // fields, it relies on submit having filled them for this same request.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent();
            if(MakeCreditCardActivity.this.creditCardEntity != null){
                MakeCreditCardActivity.this.creditCardEntity.setCardType(MakeCreditCardActivity.this.creditCardEntity.getCardType());
            }else{
                MakeCreditCardActivity.this.creditCardEntity = new CreditCardEntity();
            }
            MakeCreditCardActivity.this.creditCardEntity.setCardNo(MakeCreditCardActivity.this.mcardNo);
            // mexpirationDate is "MM-YYYY" as set by the date picker or by resetControl. For
            // example, "07-2027" gives month "07" and year "2027"; the leading zero is kept here,
            // unlike in the value submit posts.
            String[] date = MakeCreditCardActivity.this.mexpirationDate.split("-");
            MakeCreditCardActivity.this.creditCardEntity.setCardExpirMonth(date[0]);
            MakeCreditCardActivity.this.creditCardEntity.setCardExpirYear(date[1]);
            MakeCreditCardActivity.this.creditCardEntity.setBillFirstName(MakeCreditCardActivity.this.mfirstName);
            MakeCreditCardActivity.this.creditCardEntity.setBillLastName(MakeCreditCardActivity.this.mlastName);
            MakeCreditCardActivity.this.creditCardEntity.setBillPhone(MakeCreditCardActivity.this.mphone);
            MakeCreditCardActivity.this.creditCardEntity.setEmailAddress(MakeCreditCardActivity.this.memail);
            MakeCreditCardActivity.this.creditCardEntity.setBillAddress1(MakeCreditCardActivity.this.maddress);
            MakeCreditCardActivity.this.creditCardEntity.setBillCity(MakeCreditCardActivity.this.mcity);
            MakeCreditCardActivity.this.creditCardEntity.setBillState(MakeCreditCardActivity.this.mstate);
            MakeCreditCardActivity.this.creditCardEntity.setBillZipCode(MakeCreditCardActivity.this.mzipCode);
            MakeCreditCardActivity.this.creditCardEntity.setBillCountry(MakeCreditCardActivity.this.mcountry);
            // The second address line is only copied when non-empty, so for an edited card a
            // cleared field leaves the entity's earlier value.
            if(!StringUtil.isEmpty((MakeCreditCardActivity.this.billAddress2))) {
                MakeCreditCardActivity.this.creditCardEntity.setBillAddress2(MakeCreditCardActivity.this.billAddress2);
            }
            intent.putExtra("type","update");
            intent.putExtra("creditCard",MakeCreditCardActivity.this.creditCardEntity);
            MakeCreditCardActivity.this.setResult(RESULT_OK,intent);
            MakeCreditCardActivity.this.finish();
        }
    };
    public void initControl(){
        ScrollView scrollView=(ScrollView)this.findViewById(R.id.scrollView);
        // The ScrollView takes focus before its children and requests focus on every touch, so
        // touching elsewhere moves focus off an edit field. Returning false leaves the touch for
        // normal scrolling.
        scrollView.setDescendantFocusability(ScrollView.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.requestFocusFromTouch();
                return false;
            }
        });
        this.cardTypImage = (ImageView)this.findViewById(R.id.cardTypImage);
        this.showTypImage = (ImageView)this.findViewById(R.id.showTypImage);
        this.showCardNoLayout = (LinearLayout)this.findViewById(R.id.showCardNoLayout);
        this.cardNoLayout = (LinearLayout)this.findViewById(R.id.cardNoLayout);
        this.cardNo = (EditText)this.findViewById(R.id.cardNo);
        this.cardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied field clears both the detected brand and its image.
                if(editable.toString().length() == 0){
                    MakeCreditCardActivity.this.inputCardType = "";
                    MakeCreditCardActivity.this.showTypImage.setImageDrawable(null);
                }else {
                    MakeCreditCardActivity.this.inputCardType = StringUtil.getCardType(editable.toString());
                    int image = MakeCreditCardActivity.this.buildCardTypeImage(MakeCreditCardActivity.this.inputCardType);
                    MakeCreditCardActivity.this.showTypImage.setImageResource(image);
                }
            }
        });

        this.expirationDate = (TextView)this.findViewById(R.id.expirationDate);
        View expirationDateView = this.findViewById(R.id.expirationDateView);
        // The whole row opens the month/year picker; the TextView itself only displays the result.
        expirationDateView.setOnClickListener(showDatePicker);

        this.firstName = (EditText)this.findViewById(R.id.firstName);
        this.lastName = (EditText)this.findViewById(R.id.lastName);
        this.phone = (FormatPhoneView)this.findViewById(R.id.phone);
        this.phone.setExtPhoneVisible(false);
        this.email = (EditText)this.findViewById(R.id.email);
        this.address1 = (EditText)this.findViewById(R.id.address1);
        this.address2 = (EditText)this.findViewById(R.id.address2);
        this.city = (TextView) this.findViewById(R.id.city);
        this.state = (TextView)this.findViewById(R.id.state);
        this.zipCode = (TextView)this.findViewById(R.id.zipCode);
        View addressMoreView = this.findViewById(R.id.addressMoreView);
        addressMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 14 is matched in onActivityResult. The current country code and, if
                // present, the current address are passed so the search starts from them.
                Intent intent = new Intent(MakeCreditCardActivity.this,SearchZipCodeActivity.class);
                intent.putExtra("CountryCode",mcountry);
                if(MakeCreditCardActivity.this.address != null){
                    intent.putExtra("Address",MakeCreditCardActivity.this.address);
                }
                MakeCreditCardActivity.this.startActivityForResult(intent,14);
            }
        });
        this.country = (TextView)this.findViewById(R.id.country);
        View countryView = this.findViewById(R.id.countryView);
        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preselects the current country, matched case-insensitively after trimming. The
                // value stays -1 when mcountry is empty or not in countryCode.
                int defaultItem = -1;
                if(!StringUtil.isEmpty(MakeCreditCardActivity.this.mcountry)){
                    for(int i = 0;i < MakeCreditCardActivity.this.countryCode.size();i ++){
                        String temp =  (String)MakeCreditCardActivity.this.countryCode.get(i);
                        if(temp.equalsIgnoreCase(MakeCreditCardActivity.this.mcountry.trim())){
                            defaultItem = i;
                            break;
                        }
                    }
                }
                Utilities.showListDialog(MakeCreditCardActivity.this, "Country",
                        MakeCreditCardActivity.this.countryName, defaultItem,false, new Utilities.OnSelectInListDialogListener() {
                            @Override
                            public void onSelect(int position) {
                                String code = (String)MakeCreditCardActivity.this.countryCode.get(position);
                                // Picking the same country again changes nothing, so the chosen
                                // city, state and zip are kept.
                                if(MakeCreditCardActivity.this.mcountry != null && MakeCreditCardActivity.this.mcountry.trim().equalsIgnoreCase(code)){
                                    return;
                                }
                                MakeCreditCardActivity.this.mcountry = code;
                                // State lists are rebuilt before the address is cleared, so later
                                // state lookups use the new country.
                                MakeCreditCardActivity.this.resetStateDataByCountryCode();
                                String name = DataParserUtil.getNameFromCode(MakeCreditCardActivity.this.mcountry,
                                        MakeCreditCardActivity.this.countryName,MakeCreditCardActivity.this.countryCode);
                                if(MakeCreditCardActivity.this.countryName != null){
                                    MakeCreditCardActivity.this.country.setText(name);
                                }else {
                                    MakeCreditCardActivity.this.country.setText(mcountry);
                                }
                                // The old city, state and zip belong to the previous country, so
                                // they are dropped and the fields are blanked.
                                MakeCreditCardActivity.this.address = null;
                                MakeCreditCardActivity.this.resetAddressControl();
                            }
                        });
            }
        });

        this.createBtns = (LinearLayout)this.findViewById(R.id.createBtns);
        this.editBtns = (LinearLayout)this.findViewById(R.id.editBtns);

        Button cancel = (Button)this.findViewById(R.id.cancel);
        Button submit = (Button)this.findViewById(R.id.submit);
        Button update = (Button)this.findViewById(R.id.update);
        Button delete = (Button)this.findViewById(R.id.delete);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MakeCreditCardActivity.this.finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both submit and update clear supportType first; submit itself tells add from
                // update by creditCardEntity.
                supportType = "";
                submit();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportType = "";
                submit();
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Delete exists only among the edit buttons, so creditCardEntity is set here. After
               // the user confirms, only its sequence number is posted, under request code 808,
               // which updateUI handles.
               Utilities.dialog(MakeCreditCardActivity.this,getString(R.string.deleteCreditCard),new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                       ArrayList<NameValuePair> bizParams = new ArrayList<NameValuePair>();
                       bizParams.add(new BasicNameValuePair("seqNo",MakeCreditCardActivity.this.creditCardEntity.getCcSeqNo()));
                       // startProgress receives the request handle; updateUI stops the progress
                       // when the 808 reply arrives.
                       Callback.Cancelable cancelable = XUtilsHttpRequestTool.getInstance(MakeCreditCardActivity.this.getApplicationContext()).httpPostRequst(
                               808, Config.httpsUrls + "/ec-mobile-new/mobile/cart.do?method=deleteCustCreditCard", bizParams, MakeCreditCardActivity.this);
                       startProgress(cancelable);
                   }
               },null);
            }
        });

    }

    /**
     * Fills the form for edit mode or prepares it for entry in add mode. In edit mode the number
     * cannot be edited. The stored number is left-padded with asterisks up to the length HashCode
     * gives for its type. For example, a stored "4242" with length 16 shows twelve asterisks then
     * "4242"; a stored number already that long is shown unchanged.
     */
    private void resetControl(){
        if(this.creditCardEntity != null){
            this.cardNoLayout.setVisibility(View.GONE);
            this.showCardNoLayout.setVisibility(View.VISIBLE);
            this.createBtns.setVisibility(View.GONE);
            this.editBtns.setVisibility(View.VISIBLE);
            TextView showCardNo = (TextView)this.findViewById(R.id.showCardNo);
            String cardNo = this.creditCardEntity.getCardNo();
            int cardLength = HashCode.getCardLengthFromType(this.creditCardEntity.getCardType());
            int realLength = cardNo.length();
            if(cardLength > realLength){
                int length = cardLength - realLength;
                StringBuffer buffer = new StringBuffer();
                for(int i = 0 ;i < length;i ++){
                    buffer.append("*");
                }
                cardNo = buffer.toString() + cardNo;
            }
            showCardNo.setText(cardNo);
            // buildCardTypeImage also sets a length filter on the number input, which is hidden in
            // this mode.
            int cardTypeImage = this.buildCardTypeImage(this.creditCardEntity.getCardType());
            this.cardTypImage.setImageResource(cardTypeImage);
            this.expirationDate.setText(this.creditCardEntity.getCardExpirMonth() + "-"
                    + this.creditCardEntity.getCardExpirYear());
            this.firstName.setText(this.creditCardEntity.getBillFirstName());
            this.lastName.setText(this.creditCardEntity.getBillLastName());
            if(!StringUtil.isEmpty(this.creditCardEntity.getBillPhone())){
                this.phone.resetPhone(this.creditCardEntity.getBillPhone());
            }
            this.email.setText(this.creditCardEntity.getEmailAddress());
            this.address1.setText(this.creditCardEntity.getBillAddress1());
            this.address2.setText(this.creditCardEntity.getBillAddress2());
            // Writes city, state and zip from the AddressVo built in initAddressDatas, naming the
            // state through the lists already loaded for mcountry.
            this.resetAddressControl();

            // The country label changes only when the lookup returns a name; otherwise it keeps
            // its layout text.
            String name = DataParserUtil.getNameFromCode(this.mcountry,this.countryName,this.countryCode);
            if(name != null){
                this.country.setText(name);
            }
        }else{
            this.showCardNoLayout.setVisibility(View.GONE);
            this.cardNoLayout.setVisibility(View.VISIBLE);
            this.createBtns.setVisibility(View.VISIBLE);
            this.editBtns.setVisibility(View.GONE);
            String name = DataParserUtil.getNameFromCode(this.mcountry,this.countryName,this.countryCode);
            if(name != null){
                this.country.setText(name);
            }
        }
    }

    /**
     * Mirrors address into the three read-only fields, or blanks them when no address is chosen.
     * When the state name lookup returns null, the raw state value is shown instead.
     */
    private void resetAddressControl(){
        if(this.address != null){
            this.city.setText(this.address.getCity());
            String state =  DataParserUtil.getNameFromCode(this.address.getState(),this.listStateName,this.listStateCode);
            if(state != null){
                this.state.setText(state);
            }else {
                this.state.setText(this.address.getState());
            }
            this.zipCode.setText((this.address.getZipCode()));
        }else {
            this.city.setText("");
            this.state.setText("");
            this.zipCode.setText("");
        }
    }
    /**
     * Month (1-12) and year being picked. They are reset to the current date each time the picker
     * opens, updated live by the pickers, and read by the confirm button.
     */
    int YEAR;
    int MONTH ;
    /**
     * Builder for the picker dialog, recreated on every showDate call.
     */
    private AlertDialog.Builder aDialog;
    private View.OnClickListener showDatePicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Calendar.MONTH is zero-based, hence the +1.
            Calendar c = Calendar.getInstance();
            MONTH = c.get(Calendar.MONTH) + 1;
            YEAR = c.get(Calendar.YEAR);
            showDate();
        }
    };

    /**
     * Builds a year picker (1900-2100) and a month picker (1-12) inside a dialog. On confirm the
     * month is zero-padded and the choice is compared with the current month. A past month shows a
     * warning and leaves the field unchanged; the current month or any later one is written as
     * "MM-YYYY".
     */
    private void showDate(){
        View view=getLayoutInflater().inflate(R.layout.period_picker, null);
        final NumberPicker period_picker=(NumberPicker)view.findViewById(R.id.period);
        period_picker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        period_picker.setSpeed(100);
        period_picker.setRange(1900, 2100);
        period_picker.setCurrent(YEAR);
        period_picker.setOnChangeListener(new NumberPicker.OnChangedListener(){
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                YEAR = newVal;
            }
        });

        final NumberPicker period_type_picker=(NumberPicker)view.findViewById(R.id.period_type);
        period_type_picker.setRange(1, 12);
        period_type_picker.setCurrent(MONTH);
        period_type_picker.setOnChangeListener(new NumberPicker.OnChangedListener(){
            @Override
            public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                MONTH = newVal;
            }
        });
        if (aDialog!=null){
            aDialog=null;
        }
        aDialog=new AlertDialog.Builder(this);
        aDialog.setView(view);
        aDialog.setTitle(getString(R.string.order_electronic_select_time));
        aDialog.setPositiveButton(R.string.ascertain,  new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String year;
                String month;
                // Pads single-digit months so the display always has two digits; for example,
                // MONTH 3 and YEAR 2027 give "03" and "2027".
                if (MONTH<=9) {
                    year=String.valueOf(YEAR);
                    month="0"+String.valueOf(MONTH);
                }else {
                    year=String.valueOf(YEAR);
                    month=String.valueOf(MONTH);
                }
                //判断过期时间
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
                try {
                    Calendar calendar = Calendar.getInstance();
                    // Both values are parsed with the same yyyy/MM pattern, so each becomes the
                    // first instant of its month and only months are compared. Picking the current
                    // month passes; picking last month fails.
                    Date date = sdf.parse(year + "/" + month);
                    Date currentDate = sdf.parse(calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1));
                    if(date.getTime() < currentDate.getTime()){
                        Utilities.showWarn(MakeCreditCardActivity.this,getResources().getString(R.string.expirationDate));
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                MakeCreditCardActivity.this.expirationDate.setText(month+"-"+year);
            }
        });
        // Cancel needs no action: the field keeps its previous value, and YEAR/MONTH are reset the
        // next time the picker opens.
        aDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        aDialog.show();
    }

    /**
     * Loads the country lists, either only US and Canada when Config.CountryOnlySupportUSAndCA is
     * set, or the full resource arrays otherwise. It then takes the address and country from the
     * edited card. If no country is known yet, the default comes from TempData.countryType, and
     * the state lists are loaded for the final mcountry.
     */
    private void initAddressDatas(){
        if (Config.CountryOnlySupportUSAndCA){
            countryCode.add(US);
            countryCode.add(CA);
            countryName.add(USName);
            countryName.add(CAName);
        }else {
            String[] tempCountryCode = getResources().getStringArray(R.array.countryCode);
            String[] tempCountryName = getResources().getStringArray(R.array.countryName);
            for(String mString:tempCountryCode){
                countryCode.add(mString);
            }
            for(String mString:tempCountryName){
                countryName.add(mString);
            }
        }
        if(this.creditCardEntity != null){
            this.address = new AddressVo();
            this.address.setCity(this.creditCardEntity.getBillCity());
            this.address.setState(this.creditCardEntity.getBillState());
            this.address.setZipCode(this.creditCardEntity.getBillZipCode());

            this.mcountry = this.creditCardEntity.getBillCountry();
        }
        // Only the two package values set a default; any other countryType leaves mcountry as it
        // is.
        if(StringUtil.isEmpty(this.mcountry)){
            if(TempData.countryType.equals(packCountryUS)){
                this.mcountry = US;
            }else if(TempData.countryType.equals(packCountryCA)){
                this.mcountry = CA;
            }
        }
        this.resetStateDataByCountryCode();
    }
    /**
     * 客户所属国別发生改变（用户单方面），重置州.
     */
    private void resetStateDataByCountryCode() {
        listStateCode.clear();
        listStateName.clear();

        if(this.mcountry.equalsIgnoreCase(US)){
            String[] tempStateCode = getResources().getStringArray(R.array.state);
            String[] tempStateName = getResources().getStringArray(R.array.USStateName);
            for(String mString:tempStateCode){
                listStateCode.add(mString);
            }
            for(String mString:tempStateName){
                listStateName.add(mString);
            }
        }else if(this.mcountry.equalsIgnoreCase(CA)){
            String[] tempProvinceCode = getResources().getStringArray(R.array.province);
            String[] tempProvinceName = getResources().getStringArray(R.array.CAStateName);
            for(String mString:tempProvinceCode){
                listStateCode.add(mString);
            }
            for(String mString:tempProvinceName){
                listStateName.add(mString);
            }
        }
    }

    /**
     * change image by cardType
     */
    public int buildCardTypeImage(String type){
        if("MC".equals(type)){
            cardNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
            return R.drawable.mc;
        }else if("VS".equals(type)){
            cardNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            return R.drawable.vs;
        }else if("DV".equals(type)){
            cardNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
            return R.drawable.dv;
        }else if("AE".equals(type)){
            cardNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
            return R.drawable.ae;
        }
        cardNo.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        return R.drawable.unknown;
    }

    /**
     * Snapshot of the form taken by submit. createOrUpdateListener reads these same fields after
     * the server confirms.
     */
    private String mcardNo;
    private String mexpirationDate;
    private String mfirstName;
    private String mlastName;
    private String mphone;
    private String memail;
    private String maddress;
    private String billAddress2;
    private String mcity;
    private String mstate;
    private String mzipCode;
    /**
     * mcountry is also the live country selection. initAddressDatas and the country dialog set it;
     * resetStateDataByCountryCode, resetControl and the zip search read it.
     */
    private String mcountry;
    /**
     * Captures the form, validates it, and posts either an update (with seqNo and tokenId, no card
     * number) or an add (with fullCardNo), both under request code 807. Checks run in order and
     * stop at the first failure with a warning. The order is: required fields; then brand support
     * and length, in add mode only; then phone, email format and, for CA, the postal code.
     */
    public void submit(){
        // In edit mode the number comes from the stored entity, because the input field is hidden.
        if(this.creditCardEntity != null){
            mcardNo = this.creditCardEntity.getCardNo();
        }else{
            mcardNo = cardNo.getText().toString().trim();
        }
        mexpirationDate = expirationDate.getText().toString().trim();
        mfirstName = firstName.getText().toString().trim();
        mlastName = lastName.getText().toString().trim();
        mphone = phone.getPhone();
        memail = email.getText().toString().trim();
        maddress = address1.getText().toString().trim();
        billAddress2 = address2.getText().toString().trim();
        // A chosen address already holds a state code. Values typed into the fields need the
        // displayed state name mapped back to its code through the state lists.
        if(this.address != null){
            mcity = this.address.getCity();
            mstate = this.address.getState();
            mzipCode = this.address.getZipCode();
        }else{
            mcity = city.getText().toString().trim();
            String nameTemp = state.getText().toString();
            // mstate is assigned only when the state field has text, so an empty field leaves
            // whatever value mstate already held.
            if(!StringUtil.isEmpty(nameTemp)){
                mstate =  DataParserUtil.getCodeFromName(nameTemp,
                        this.listStateName,this.listStateCode);
            }
            mzipCode = zipCode.getText().toString().trim();
        }

        // In add mode an empty number shows a warning; in edit mode an empty stored number stops
        // submit without a message.
        if ("".equals(mcardNo)){
            if(this.creditCardEntity == null){
                Utilities.showWarn(MakeCreditCardActivity.this, "Card# is required");
                return;
            }
            return;
        }else if ("".equals(mexpirationDate)){
            Utilities.showWarn(MakeCreditCardActivity.this, "Expiration Date is required");
            return;
        }else if ("".equals(mfirstName)){
            Utilities.showWarn(MakeCreditCardActivity.this, "First Name is required");
            return;
        }else if ("".equals(mlastName)){
            Utilities.showWarn(MakeCreditCardActivity.this, "Last Name is required");
            return;
        }else if ("".equals(memail)){
            Utilities.showWarn(MakeCreditCardActivity.this, "Email is required");
            return;
        }else if ("".equals(maddress)){
            Utilities.showWarn(MakeCreditCardActivity.this, "Address is required");
            return;
        }else if ("".equals(mcity)){
            Utilities.showWarn(MakeCreditCardActivity.this, "City is required");
            return;
        }else if ("".equals(mstate)){
            Utilities.showWarn(MakeCreditCardActivity.this, "State/Province is required");
            return;
        }else if ("".equals(mzipCode)){
            Utilities.showWarn(MakeCreditCardActivity.this, "Zip/Postal is required");
            return;
        }else if ("".equals(mcountry)){
            Utilities.showWarn(MakeCreditCardActivity.this, "Country is required");
            return;
        }else if(!("".equals(mcardNo)) && this.creditCardEntity == null){
            // 判断供应商是否支持所选产品
            if(!"".equals(cardType)){
                if(cardType.indexOf(inputCardType) == -1){
                    if("MC".equals(inputCardType) || "VS".equals(inputCardType)){
                        Utilities.showWarn(MakeCreditCardActivity.this, getResources().getString(R.string.selectMVError));
                        return;
                    }else if("AE".equals(inputCardType)){
                        Utilities.showWarn(MakeCreditCardActivity.this, getResources().getString(R.string.selectAEError));
                        return;
                    }else if("DV".equals(inputCardType)){
                        Utilities.showWarn(MakeCreditCardActivity.this, getResources().getString(R.string.selectDVRError));
                        return;
                    }
                }
            }else if(checkCardType(inputCardType)){
                Utilities.showWarn(MakeCreditCardActivity.this, getResources().getString(R.string.supportCart) + " " + supportType);
                return;
            }
            // Length ranges per brand: MC 16-19 digits, VS 13-16, DV at least 16, AE at least 15.
            // A detected "other" is always rejected. For example, a 15-digit VS number passes and
            // a 12-digit one fails.
            if ("MC".equals(inputCardType)){
                if(mcardNo.length() < 16 || mcardNo.length() > 19){
                    Utilities.showWarn(MakeCreditCardActivity.this, "Invalid Credit Card#");
                    return;
                }
            }else if ("VS".equals(inputCardType)){
                if(mcardNo.length() < 13 || mcardNo.length() > 16){
                    Utilities.showWarn(MakeCreditCardActivity.this, "Invalid Credit Card#");
                    return;
                }
            }else if ("DV".equals(inputCardType)){
                if(mcardNo.length() < 16){
                    Utilities.showWarn(MakeCreditCardActivity.this, "Invalid Credit Card#");
                    return;
                }
            }else if ("AE".equals(inputCardType)){
                if(mcardNo.length() < 15){
                    Utilities.showWarn(MakeCreditCardActivity.this, "Invalid Credit Card#");
                    return;
                }
            }else if ("other".equals(inputCardType)){
                Utilities.showWarn(MakeCreditCardActivity.this, "Invalid Credit Card#,Please input again.");
                return;
            }
        }

        // FormatPhoneView returns its own error text; an empty result lets submit continue.
        String checkPhoneResult = this.phone.checkPhoneInvalid();
        if(!StringUtil.isEmpty(checkPhoneResult)){
            Utilities.showWarn(MakeCreditCardActivity.this,checkPhoneResult);
            return;
        }
        if(!"".equals(memail) && !StringUtil.isEmail(memail)){
            Utilities.showWarn(MakeCreditCardActivity.this, "Invalid email");
            return;
        }
        // The postal format is only checked for Canada.
        if(!"".equals(mzipCode) && "CA".equals(mcountry) && !StringUtil.checkCAZip(mzipCode)){
            Utilities.showWarn(MakeCreditCardActivity.this, "Invalid Zip/Postal");
            return;
        }
        ArrayList<NameValuePair> bizParams = new ArrayList<NameValuePair>();
        // Splits "MM-YYYY" and drops one leading zero for the request. For example, "07-2027"
        // posts month "7" and year "2027", while "10" is sent unchanged.
        String[] date = mexpirationDate.split("-");
        String month = date[0];
        if(month.startsWith("0")){
            month = month.substring(1);
        }
        bizParams.add(new BasicNameValuePair("cardExpirYear", date[1]));
        bizParams.add(new BasicNameValuePair("cardExpirMonth", month));
        bizParams.add(new BasicNameValuePair("billFirstName",mfirstName));
        bizParams.add(new BasicNameValuePair("billLastName",mlastName));
        bizParams.add(new BasicNameValuePair("billPhone",mphone));
        bizParams.add(new BasicNameValuePair("emailAddress",memail));
        bizParams.add(new BasicNameValuePair("billAddress1",maddress));
        bizParams.add(new BasicNameValuePair("billAddress2",billAddress2));
        bizParams.add(new BasicNameValuePair("billCity",mcity));
        bizParams.add(new BasicNameValuePair("billState",mstate));
        bizParams.add(new BasicNameValuePair("billCountry",mcountry));
        bizParams.add(new BasicNameValuePair("billZipCode",mzipCode));

        if(this.creditCardEntity != null){
            // Updates identify the card by seqNo and tokenId and do not send the number again.
            bizParams.add(new BasicNameValuePair("seqNo",this.creditCardEntity.getCcSeqNo()));
            bizParams.add(new BasicNameValuePair("tokenId",this.creditCardEntity.getTokenId()));

            Callback.Cancelable cancelable=XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
                    807, Config.httpsUrls + "/ec-mobile-new/mobile/cart.do?method=updateCustCreditCard", bizParams, this);
            startProgress(cancelable);
        }else{
            // Only a new card sends the full number.
            bizParams.add(new BasicNameValuePair("fullCardNo",mcardNo));

            Callback.Cancelable cancelable=XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
                    807, Config.httpsUrls + "/ec-mobile-new/mobile/cart.do?method=addCustCreditCard", bizParams, this);
            startProgress(cancelable);
        }
    }

    /**
     * 判断供应商支持哪些支付方式
     */
    public Boolean checkCardType(String cardTypeCode){
        boolean flag = true;
        this.supportType = "";
        TermsVo[] termsVos = UserData.userInfo.getTerms();
        String[] termCodes = UserData.userInfo.getCcTerms();
        if(termsVos != null){
            for(int i = 0;i < termsVos.length ;i ++){
                if("MC".equals(cardTypeCode) && (termsVos[i].getTermCode().equals("MV") || termsVos[i].getTermCode().equals("VS"))){
                    flag = false;
                    break;
                }else if(cardTypeCode.equals("VS") && termsVos[i].getTermCode().equals("MV")){
                    flag = false;
                    break;
                }else if(cardTypeCode.equals("DV") && termsVos[i].getTermCode().equals("DVR")){
                    flag = false;
                    break;
                }else{
                    if(termsVos[i].getTermCode().equals(cardTypeCode)){
                        flag = false;
                        break;
                    }
                }
                if(termCodes != null){
                    for(int j = 0;j < termCodes.length ;j++){
                        if(termsVos[i].getTermCode().equals(termCodes[j])){
                            supportType = supportType + "," + termsVos[i].getDescription();
                        }
                    }
                }
            }
        }
        // Strips the leading comma; for example, ",A,B" becomes "A,B".
        if(supportType.length() > 0){
            supportType = supportType.substring(1,supportType.length());
        }
        return flag;
    }
    @Override
    public void updateUI(Integer requestCode, Map<String, ?> result) {
        super.updateUI(requestCode, result);

        // The "result" entry is turned into text before the switch, so every reply is expected to
        // carry it.
        Object jsonObj=result.get("result");
        String str = jsonObj.toString();
        try {
            switch(requestCode){
                case 807:
                    this.stopProgress();
                    if(TaskResult.OK.equals(result.get("status"))){
                        JSONObject jsonObject = new JSONObject(str);
                        String status = jsonObject.getString("status");
                        if(status.equalsIgnoreCase("success")){
                            // createOrUpdateListener returns the entity and finishes once the user
                            // presses OK.
                            Utilities.showSuccessWithOK(MakeCreditCardActivity.this,jsonObject.getString("data"),createOrUpdateListener);
                        }else {
                            String message = jsonObject.getString("errorMessage");
                            if(StringUtil.isEmpty(message)){
                                message = "The server error.";
                            }
                            Utilities.showErr(MakeCreditCardActivity.this,message);
                        }

                    }else if(TaskResult.CANCELLED.equals(result.get("status"))){
                        Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
                    }else{
                        Utilities.showErr(MakeCreditCardActivity.this, str);
                    }
                    break;
                case 808:
                    this.stopProgress();
                    if(TaskResult.OK.equals(result.get("status"))){
                        JSONObject jsonObject = new JSONObject(str);
                        String status = jsonObject.getString("status");
                        if(status.equalsIgnoreCase("success")){
                            // After a delete the caller gets RESULT_OK with type "delete" and no
                            // entity.
                            Utilities.showSuccessWithOK(MakeCreditCardActivity.this,jsonObject.getString("data"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("type","delete");
                                    MakeCreditCardActivity.this.setResult(RESULT_OK,intent);
                                    MakeCreditCardActivity.this.finish();
                                }
                            });
                        }else {
                            String message = jsonObject.getString("errorMessage");
                            if(StringUtil.isEmpty(message)){
                                message = "The server error.";
                            }
                            Utilities.showErr(MakeCreditCardActivity.this,message);
                        }

                    }else if(TaskResult.CANCELLED.equals(result.get("status"))){
                        Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
                    }else{
                        Utilities.showErr(MakeCreditCardActivity.this, str);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 14 && resultCode == RESULT_OK){
            if(intent.hasExtra("Address")){
                this.address = (AddressVo)intent.getSerializableExtra("Address");
                this.resetAddressControl();
            }
        }
    }
}
