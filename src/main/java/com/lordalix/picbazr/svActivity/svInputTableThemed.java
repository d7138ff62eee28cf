/*
 * Builds rows of a TableLayout at runtime from labels, text and number fields, check boxes,
 * buttons, spinners, lists, images and web views, giving each view a numeric ID from a running
 * counter. Callers start a row with createRow, append views with the add methods, then call addRow
 * to attach the row to the table. Every view-adding method writes into mLastRow, so calling one
 * before the first createRow fails on a null row. Most add methods return the ID they assigned, so
 * the caller can later find the view with findViewById. clear empties the table and rewinds the
 * counter, so a rebuilt form gets the same IDs again.
 */
package com.lordalix.picbazr.svActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity.svFieldType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class svInputTableThemed {
    Activity mActivity;
    /**
     * Table that finished rows are attached to and that clear empties; it is looked up once in the
     * constructor, so tableID must belong to the activity's current content view.
     */
    TableLayout mModelTable;
    /**
     * Row being built; it is replaced on each createRow and attached only by addRow, so views
     * added after addRow still land in the row that is already attached.
     */
    TableRow mLastRow;
    /**
     * Next ID to hand out; each view takes the current value, and the counter then advances by
     * one, or by the span for span-based methods.
     */
    int mGlobalID;
    /**
     * Starting ID kept so clear can rewind mGlobalID to it.
     */
    int mStartID;
    int mRowNo;

    public svInputTableThemed(Activity activity, int viewIDStart, int tableID) {
        mActivity = activity;
        mModelTable = (TableLayout) mActivity.findViewById(tableID);
        mGlobalID = viewIDStart;
        mStartID = viewIDStart;
        mRowNo = 0;
    }

    /**
     * The row itself takes an ID, so row IDs and view IDs share one sequence: starting at 100, the
     * row gets 100 and its first view 101. The MATCH_PARENT params set here are replaced by the
     * WRAP_CONTENT params that addRow passes when it attaches the row.
     */
    public void createRow() {
        mLastRow = new TableRow(mActivity);
        TableLayout.LayoutParams linearParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLastRow.setId(mGlobalID);
        linearParams.setMargins(5, 5, 5, 5);
        mLastRow.setLayoutParams(linearParams);
        mGlobalID++;
    }

    /**
     * Same as createRow, but also paints the row background in the given color.
     */
    public void createRow(int color) {
        mLastRow = new TableRow(mActivity);
        TableLayout.LayoutParams linearParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLastRow.setId(mGlobalID);
        mLastRow.setBackgroundColor(color);
        linearParams.setMargins(5, 5, 5, 5);
        mLastRow.setLayoutParams(linearParams);
        mGlobalID++;
    }

    /**
     * Adds a black, centred label that spans width table columns and advances the counter by the
     * span, leaving the skipped IDs unused: width 3 at ID 100 gives the label 100 and the next
     * view 103.
     */
    public void addView(String text, int color, int width) {
        TextView textView = null;
        textView = new TextView(mActivity);
        textView.setTextColor(Color.BLACK);

        textView.setId(mGlobalID);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        mLastRow.addView(textView);

        // Layout params exist only after the view is added to the row, which generates
        // TableRow.LayoutParams; read before addView they would be null, so this read must follow
        // it.
        TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
        params.span = width;
        textView.setLayoutParams(params);
        mGlobalID += width;
    }

    /**
     * Adds a label styled by ThemeTextView and returns its ID. A weight of -1 keeps the label's
     * natural width; any other value sets width 0 plus that weight, so weighted cells take the
     * leftover row space in proportion to their weights.
     */
    public int addViewW(String text, int color, int weight) {
        ContextThemeWrapper ctw = null;

        TextView textView = null;
        ctw = new ContextThemeWrapper(mActivity, R.style.ThemeTextView);
        textView = new TextView(ctw);
        textView.setId(mGlobalID);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(2, 2, 2, 2);
        mLastRow.addView(textView);

        if (weight != -1){
            TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
            params.weight = weight;
            params.width = 0;
            textView.setLayoutParams(params);
        }

        // Advance first, then return the previous value, which is the ID this label received.
        mGlobalID += 1;
        return (mGlobalID - 1);
    }

    public int addView(String text, int color) {
        return addViewW(text, color, -1);
    }

    /**
     * Here gravity is layout gravity, which places the black label inside its cell, whereas
     * addGravityViewW uses gravity to align the text.
     */
    @SuppressWarnings("ResourceType")
	public void addGravityView(String text, int color, int gravity) {
        TextView textView = null;
        textView = new TextView(mActivity);
        textView.setId(mGlobalID);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(2, 2, 2, 2);
        mLastRow.addView(textView);

        TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
        params.gravity = gravity;
        textView.setLayoutParams(params);

        mGlobalID += 1;
    }

    /**
     * Themed label with its text aligned by gravity. A width other than -1 makes it span that many
     * columns at width 0, and the counter advances by the span; otherwise it advances by one.
     */
    @SuppressWarnings("ResourceType")
	public void addGravityViewW(String text, int color, int width, int gravity) {
        ContextThemeWrapper ctw = null;

        TextView textView = null;
        ctw = new ContextThemeWrapper(mActivity, R.style.ThemeTextView);
        textView = new TextView(ctw);
        textView.setId(mGlobalID);
        textView.setText(text);
        textView.setGravity(gravity);
        mLastRow.addView(textView);

        if (width != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) textView.getLayoutParams();
            params.span = width;
            params.width = 0;
            textView.setLayoutParams(params);
        }

        mGlobalID += (width != -1) ? width : 1;
    }
    
    public int addEditViewH(String text, String hint, svFieldType type) {
        return addEditViewWH(text, Color.BLACK, -1, hint, type);
    }
    
    /**
     * Hinted text field with no weight, tagged svFieldType.ANY.
     */
    public int addEditViewH(String text, String hint) {
    	return addEditViewWH(text, Color.BLACK, -1, hint, svFieldType.ANY);
    }

    public int addEditView(String text, int color) {
        return addEditViewW(text, color, -1);
    }

    /**
     * Creates an EditText inside a TextInputLayout so the hint can float above the text. The ID
     * and the svFieldType tag go on the EditText, not on the wrapper, so callers find the field by
     * the returned ID and read its type with getTag. When width is not -1, the weight is set on
     * the wrapper, because the wrapper is the row's direct child.
     */
    @SuppressWarnings("ResourceType")
	public int addEditViewWH(String text, int color, int width, String hint, svFieldType type) {
        EditText editText = null;
        editText = new EditText(mActivity);
        editText.setId(mGlobalID);
        editText.setText(text);
        editText.setTag(type);
        editText.setClickable(true);

        editText.setHint(hint);
        TextInputLayout textInputLayout = new TextInputLayout(mActivity);
        textInputLayout.addView(editText);
        mLastRow.addView(textInputLayout);

        if (width != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) textInputLayout.getLayoutParams();
            params.weight = width;
            params.width = 0;
            textInputLayout.setLayoutParams(params);
        }

        mGlobalID += 1;
        return (mGlobalID - 1);
    }

    /**
     * Variants without a hint fall back to the hint Enter Value and type ANY.
     */
    public int addEditViewW(String text, int color, int width) {
        return addEditViewWH(text, color, width, "Enter Value", svFieldType.ANY);
    }

    /**
     * Bare check box on a black background; the returned ID is used later to read its checked
     * state.
     */
    public int addCheckBox(String text, int color) {
        CheckBox checkBox = null;

        checkBox = new CheckBox(mActivity);
        checkBox.setId(mGlobalID);
        checkBox.setText(text);
        checkBox.setTextColor(color);
        checkBox.setClickable(true);
        
        checkBox.setPadding(2, 2, 2, 2);
        checkBox.setBackgroundColor(Color.BLACK);
        
        mLastRow.addView(checkBox);
        mGlobalID += 1;
        return (mGlobalID - 1);
    }
    
    /**
     * Puts a white label and then the check box into one TextInputLayout. Only the check box gets
     * an ID, so the label cannot be looked up.
     */
    public int addCheckBoxH(String text, int color, String hint) {
        CheckBox checkBox = null;

        checkBox = new CheckBox(mActivity);
        checkBox.setId(mGlobalID);
        checkBox.setText(text);
        checkBox.setTextColor(color);
        checkBox.setClickable(true);
        
        checkBox.setPadding(2, 2, 2, 2);
        checkBox.setBackgroundColor(Color.WHITE);
        
        TextView textView = new TextView(mActivity);
        textView.setText(hint);
        textView.setTextColor(Color.WHITE);
        
        TextInputLayout textInputLayout = new TextInputLayout(mActivity);
        textInputLayout.addView(textView);
        textInputLayout.addView(checkBox);
        
        mLastRow.addView(textInputLayout);
        mGlobalID += 1;
        return (mGlobalID - 1);
    }
	
    /**
     * Unlike the wrapped fields, this EditText goes straight into the row with a black background
     * and the caller's InputType flags, and it carries no type tag.
     */
    public int addEditView(String text, int color, int inputType) {
        EditText editText = null;

        editText = new EditText(mActivity);
        editText.setId(mGlobalID);
        editText.setText(text);
        editText.setTextColor(color);
        editText.setClickable(true);
        
        editText.setHint("Enter Value");
        
        editText.setPadding(2, 2, 2, 2);
        editText.setBackgroundColor(Color.BLACK);
        
        editText.setInputType(inputType);
        mLastRow.addView(editText);

        mGlobalID += 1;
        return (mGlobalID - 1);
    }

    /**
     * The number-field variants all end in addEditViewNWH, with no weight unless a width is given.
     */
    public int addEditViewNH(String text, int color, String hint, svFieldType type) {
        return addEditViewNWH(text, color, -1, hint, type);
    }
    
    public int addEditViewNH(String text, int color, String hint) {
        return addEditViewNWH(text, color, -1, hint, svFieldType.ANY);
    }

    public int addEditViewN(String text, int color) {
        return addEditViewNWH(text, color, -1, "Enter Value", svFieldType.ANY);
    }

    public int addEditViewNW(String text, int color, int width) {
        return addEditViewNWH(text, color, width, "Enter Value", svFieldType.ANY);
    }

    /**
     * Same structure as addEditViewWH, but the text is always black and input is limited to
     * decimal numbers. Because the signed flag is absent, the keyboard offers a decimal point but
     * no minus sign.
     */
    @SuppressWarnings("ResourceType")
	public int addEditViewNWH(String text, int color, int width, String hint, svFieldType type) {
        EditText editText = null;
        editText = new EditText(mActivity);
        editText.setId(mGlobalID);
        editText.setText(text);
        editText.setTag(type);
        editText.setTextColor(Color.BLACK);

        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setClickable(true);

        editText.setHint(hint);
        TextInputLayout textInputLayout = new TextInputLayout(mActivity);
        textInputLayout.addView(editText);
        mLastRow.addView(textInputLayout);

        if (width != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) textInputLayout.getLayoutParams();
            params.weight = width;
            params.width = 0;
            textInputLayout.setLayoutParams(params);
        }

        mGlobalID += 1;
        return (mGlobalID - 1);
    }

    /**
     * Delegates to addGravityButtonW with black text, centre gravity and no weight.
     */
    public int addButton(String text, int color) {
        return addGravityButtonW(text, Color.BLACK, -1, Gravity.CENTER);
    }
    
    /**
     * Button styled by ThemeUpdateButton, with weight handled as in addViewW. The caller attaches
     * a click listener through the returned ID.
     */
    public int addGravityButtonW(String text, int color, int width, int gravity) {
        ContextThemeWrapper ctw = null;
        Button button = null;
        ctw = new ContextThemeWrapper(mActivity, R.style.ThemeUpdateButton);
        button = new Button(ctw);
        button.setId(mGlobalID);
        button.setText(text);
        button.setTextColor(color);
        button.setClickable(true);
        button.setGravity(gravity);
        
        button.setPadding(2, 2, 2, 2);
        
        mLastRow.addView(button);

        if (width != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) button.getLayoutParams();
            params.weight = width;
            params.width = 0;
            button.setLayoutParams(params);
        }

        mGlobalID += 1;
        return (mGlobalID - 1);
    }

    /**
     * Image button given a fixed size of 480 by 600 pixels in both branches. When width is not -1,
     * it also receives that value as a weight.
     */
    public int addImageButtonW(String path, int color, int width) {
        ContextThemeWrapper ctw = null;
        ImageButton button = null;
        ctw = new ContextThemeWrapper(mActivity, R.style.ThemeUpdateButton);
        button = new ImageButton(ctw);
        button.setId(mGlobalID);
        button.setClickable(true);
        
        button.setPadding(2, 2, 2, 2);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setAdjustViewBounds(true);
        
        mLastRow.addView(button);

        if (width != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) button.getLayoutParams();
            params.weight = width;
            params.height = 600;
            params.width = 480;
            button.setLayoutParams(params);
        }
        else {
        	// Without a weight, plain ViewGroup params are enough, since only the height and width
        	// change.
        	ViewGroup.LayoutParams params = button.getLayoutParams();
            params.height = 600;
            params.width = 480;
            button.setLayoutParams(params);
        }

        mGlobalID += 1;
        return (mGlobalID - 1);
    }

    public int addImageButton(String path, int color) {
        return addImageButtonW(path, color, -1);
    }

    /**
     * Loads a static map image for the coordinates straight into a WebView with zoom enabled.
     * Concatenation turns the doubles into text, so lat 12.5 and lon 77.25 give center=12.5,77.25
     * and the same pair for the marker; the map is 320 by 240 at zoom 14.
     */
    @SuppressWarnings("ResourceType")
	public void addWebView(double lat, double lon) {
        WebView webView = null;
        webView = new WebView(mActivity);
        webView.setId(mGlobalID);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(true);

        // Generate static image url
        String latitude = "" + lat;
        String longitude = "" + lon;
        String staticMapUrl = "http://maps.google.com/maps/api/staticmap?center=" + latitude + "," + longitude;
        staticMapUrl += "&zoom=14&size=320x240";
        staticMapUrl += "&markers=color:red%7Clabel:C%7C" + latitude + "," + longitude + "&sensor=false";

        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(staticMapUrl);

        mLastRow.addView(webView);

        mGlobalID += 1;
    }

    /**
     * Shows an inline red notice in the WebView. The markup is base64-encoded so characters such
     * as # or % are not read as URL syntax by loadData.
     */
    private void loadError(WebView webView) {
        String dummyHTML = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" " +
        "cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>";
        String base64 = Base64.encodeToString(dummyHTML.getBytes(), Base64.DEFAULT);
        webView.loadData(base64, "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }

    /**
     * Builds a RadioGroup with one button per option and checks the first, so an empty array
     * leaves nothing checked. The ID goes on the group, not the buttons, and a black hint label
     * sits above it inside a TextInputLayout.
     */
    public int addRadioListBox(String[] options, String hint, int color) {
        RadioGroup radioGroup = null;
        radioGroup = new RadioGroup(mActivity);

        radioGroup.setId(mGlobalID);
        int index = 0;
        for (String option : options) {
            RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setText(option);
            radioGroup.addView(radioButton);
            if (index == 0) {
                radioButton.setChecked(true);
            }
            index++;
        }

        TextInputLayout textInputLayout = new TextInputLayout(mActivity);
        TextView textView = new TextView(mActivity);
        textView.setText(hint);
        textView.setTextColor(Color.BLACK);
        textInputLayout.addView(textView);
        textInputLayout.addView(radioGroup);

        mLastRow.addView(textInputLayout);

        mGlobalID += 1;
        return (mGlobalID - 1);
    }

    /**
     * Copying the options into an ArrayList lets the adapter's add and remove work, which the
     * fixed-size list from Arrays.asList would reject. Selection starts at the first option. The
     * hint serves as both the dialog prompt and a black label above the spinner, and the ID goes
     * on the spinner.
     */
    public int addComboBoxW(String[] options, String hint, int color, int width) {
        ArrayList<String> data = new ArrayList<String>();
        data.addAll(Arrays.asList(options));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity,
                R.layout.sv_layout_attendance_report_listview_row, data);
        Spinner spinner = new Spinner(mActivity);
        spinner.setAdapter(arrayAdapter);
        spinner.setId(mGlobalID);
        spinner.setSelection(0);
        spinner.setPrompt(hint);
        TextInputLayout textInputLayout = new TextInputLayout(mActivity);
        TextView textView = new TextView(mActivity);
        textView.setText(hint);
        textView.setTextColor(Color.BLACK);
        textInputLayout.addView(textView);
        textInputLayout.addView(spinner);

        mLastRow.addView(textInputLayout);
        if (width != -1) {
            TableRow.LayoutParams params = (TableRow.LayoutParams) textInputLayout.getLayoutParams();
            params.weight = width;
            params.width = 0;
            textInputLayout.setLayoutParams(params);
        }

        mGlobalID += 1;
        return (mGlobalID - 1);
    }

    public int addComboBox(String[] options, String hint, int color) {
        return addComboBoxW(options, hint, color, -1);
    }

    public void addListBox(String[] options, int color, int width) {
        ArrayList<String> data = new ArrayList<String>();
        data.addAll(Arrays.asList(options));
        // The list height is fixed at 130 pixels per option: 4 options give 520.
        int heightInPixels = data.size() * 130;
        ListView listView = new ListView(mActivity);

        listView.setId(mGlobalID);
        listView.setBackgroundColor(Color.LTGRAY);
        listView.setClickable(true);
        Adapter listAdapter = new ArrayAdapter(mActivity, R.layout.sv_layout_attendance_report_listview_row, data);
        listView.setAdapter((ListAdapter) listAdapter);
        mLastRow.addView(listView);
        listView.setSelector(android.R.color.holo_blue_light);
        // Single choice mode keeps one checked position, which callers can read with
        // getCheckedItemPosition.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);

        TableRow.LayoutParams params = (TableRow.LayoutParams) listView.getLayoutParams();
        params.span = width;
        params.height = heightInPixels;
        listView.setLayoutParams(params);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        mGlobalID += 1;
    }

    /**
     * Adds a view built by the caller, overwriting any ID it already had with the next counter
     * value.
     */
    public void addView(View view) {
        view.setId(mGlobalID);
        mLastRow.addView(view);
        mGlobalID += 1;
    }

    /**
     * Decodes the file at full size when it exists. A missing path still adds an empty ImageView
     * and still uses up an ID, so later IDs keep their positions.
     */
    public void addImage(String imagePath) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setId(mGlobalID);
        File picFile = new File(imagePath);
        if (picFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(picFile.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
        }
        mLastRow.addView(imageView);
        mGlobalID += 1;
    }

    /**
     * Removes every row and rewinds the counter, so rebuilding the same form yields the same IDs.
     * mLastRow still points at the last removed row until the next createRow.
     */
    public void clear() {
        int childCount = mModelTable.getChildCount();
        if (childCount > 0)
            mModelTable.removeViews(0,childCount);
        mGlobalID = mStartID;
    }

    /**
     * Must follow createRow and that row's add calls. Calling it twice for the same row adds a
     * view that already has a parent, which Android rejects with IllegalStateException.
     */
    public void addRow() {
        TableLayout.LayoutParams linearParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(5, 5, 5, 5);
        mModelTable.addView(mLastRow, linearParams);
    }

    /**
     * Next unused ID; together with the start ID, it bounds every ID handed out since the last
     * clear.
     */
    public int getGlobalID() {
        return mGlobalID;
    }

    /**
     * Wraps the URL in an img tag and loads it as HTML data, so the WebView fetches the image
     * itself.
     */
    public void addWebView(String url) {
        WebView webView = null;
        webView = new WebView(mActivity);
        webView.setId(mGlobalID);
        webView.loadData("<html><body><img src=" + url +
                "></img></body></html>", "text/html", "UTF-8");
        mLastRow.addView(webView);

        mGlobalID += 1;

    }

    /**
     * Builds the same static map URL as addWebView(double, double) but shows it through
     * addWebView(String) as an img element. A null Double becomes the text null in the URL.
     */
    public void addLocation(Double latitude, Double longitude, int userID) {
        String latitude1 = "" + latitude;
        String longitude1 = "" + longitude;
        String staticMapUrl = "http://maps.google.com/maps/api/staticmap?center=" + latitude1 + "," + longitude1;
        staticMapUrl += "&zoom=14&size=320x240";
        staticMapUrl += "&markers=color:red%7Clabel:C%7C" + latitude1 + "," + longitude1 + "&sensor=false";
        addWebView(staticMapUrl);
    }
}
