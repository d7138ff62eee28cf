/*
 * Builds a TableLayout row by row at run time. createRow starts a new TableRow held in mLastRow,
 * and the add methods create text views, edit fields, check boxes, buttons, spinners, lists,
 * images or web views and append them to that row. addRow then attaches the finished row to the
 * table, so createRow must come before any add call and addRow after them. Each row and each added
 * view takes its id from the shared counter mGlobalID, which starts at the constructor's start id.
 * Many add methods return the id they used so callers can find the view later, and clear empties
 * the table and rewinds the counter so ids are reused.
 */
package com.lordalix.picbazr.svActivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.picbazr.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svInputTable {

    Activity mActivity;
    TableLayout mModelTable;
    /**
     * Row currently being filled; null until the first createRow, and clear does not reset it.
     */
    TableRow mLastRow;
    /**
     * Next id to hand out; each row and view consumes at least one.
     */
    int mGlobalID;
    /**
     * Value mGlobalID returns to on clear, so a cleared table reuses the same ids.
     */
    int mStartID;
    int mRowNo;

    public svInputTable(Activity activity, int start_id, int table_id){
        mActivity = activity;
        // The table is looked up in the activity's current content view, so the activity's layout
        // must already be set when this runs.
        mModelTable = (TableLayout) mActivity.findViewById(table_id);
        mGlobalID = start_id;
        mStartID = start_id;
        mRowNo = 0;
    }

    public void createRow(){
        mLastRow = new TableRow(mActivity);
        // The row itself consumes an id, so the first view added after it gets the following
        // number.
        mLastRow.setId(mGlobalID);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
        layoutParams.setMargins(5, 5, 5, 5);
        // These params only last until addRow, which attaches the row with its own WRAP_CONTENT
        // params in their place.
        mLastRow.setLayoutParams(layoutParams);
        mGlobalID++;
    }

    /**
     * Same as createRow() but with a background color and a WRAP_CONTENT height.
     */
    public void createRow(int color){
        mLastRow = new TableRow(mActivity);
        mLastRow.setId(mGlobalID);
        mLastRow.setBackgroundColor(color);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        mLastRow.setLayoutParams(layoutParams);
        mGlobalID++;
    }

    public void addView(String value, int color, int span){
        TextView textView = new TextView(mActivity);
        textView.setId(mGlobalID);
        textView.setText(value);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        mLastRow.addView(textView);
        // TableRow gives a child added without params a default TableRow.LayoutParams, so this
        // cast holds once the view is in the row.
        TableRow.LayoutParams param = (TableRow.LayoutParams)textView.getLayoutParams();
        param.span=span;
        textView.setLayoutParams(param);
        // The counter skips by the span: with mGlobalID at 100 and span 3, this view gets 100 and
        // the next view gets 103.
        mGlobalID += span;
    }

    public int addViewW(String value, int color, int weight){
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mActivity, R.style.ThemeTextView );
        TextView textView = new TextView(wrapper);
        textView.setId(mGlobalID);
        textView.setText(value);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(2, 2, 2, 2);
        mLastRow.addView(textView);
        // A weight of -1 keeps the default width; otherwise width 0 lets weight split the row's
        // spare width, so weights 1 and 2 in one row give one third and two thirds.
        if(weight!=-1) {
            TableRow.LayoutParams param = (TableRow.LayoutParams) textView.getLayoutParams();
            param.weight = weight;
            param.width = 0;
            textView.setLayoutParams(param);
        }
        mGlobalID++;
        // Returns the id just assigned, which is one less than the advanced counter.
        return mGlobalID-1;
    }

    public int addView(String value, int color){
        return addViewW(value, color, -1);
    }


    public void addGravityView(String value, int color, int gravity){
        TextView textView = new TextView(mActivity);
        textView.setId(mGlobalID);
        textView.setText(value);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(2, 2, 2, 2);
        mLastRow.addView(textView);
        TableRow.LayoutParams param = (TableRow.LayoutParams) textView.getLayoutParams();
        // This sets the layout gravity, which places the view inside its cell, unlike
        // addGravityViewW, which aligns the text inside the view.
        param.gravity = gravity;
        textView.setLayoutParams(param);
        mGlobalID++;
    }

    /**
     * Like addView with span, the counter advances by span, or by one when span is -1. The layout
     * params are only changed when span is not -1.
     */
    public void addGravityViewW(String value, int color, int span, int gravity){
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mActivity, R.style.ThemeTextView );
        TextView textView = new TextView(wrapper);
        textView.setId(mGlobalID);
        textView.setText(value);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(2, 2, 2, 2);
        textView.setGravity(gravity);
        mLastRow.addView(textView);
        if(span!=-1) {
            TableRow.LayoutParams param = (TableRow.LayoutParams) textView.getLayoutParams();
            param.span = span;
            param.width = 0;
            textView.setLayoutParams(param);
        }
        mGlobalID += (span != -1) ? span : 1;
    }

    /**
     * Black text, default width, and the given hint.
     */
    public int addEditViewH(String value, String hint){
        return addEditViewWH(value, Color.BLACK, -1, hint);
    }

    public int addEditView(String value, int color){
        return addEditViewW(value, color, -1);
    }

    /**
     * The weight handling matches addViewW: -1 leaves the width alone, and any other value sets
     * width 0 with that weight.
     */
    public int addEditViewWH(String value, int color, int weight, String hint){
        EditText editText = new EditText(mActivity);
        editText.setId(mGlobalID);
        editText.setText(value);
        editText.setTextColor(Color.BLACK);
        editText.setClickable(true);
        editText.setPadding(2, 2, 2, 2);
        editText.setHint(hint);
        editText.setBackgroundColor(Color.LTGRAY);
        mLastRow.addView(editText);
        if(weight!=-1){
            TableRow.LayoutParams param = (TableRow.LayoutParams) editText.getLayoutParams();
            param.weight = weight;
            param.width=0;
            editText.setLayoutParams(param);
        }
        mGlobalID++;
        return mGlobalID-1;
    }


    public int addEditViewW(String value, int color, int weight){
        return addEditViewWH(value, color, weight, "Enter Value");
    }

    public int addCheckBox(String value, int color){
        CheckBox checkBox = new CheckBox(mActivity);
        checkBox.setId(mGlobalID);
        checkBox.setText(value);
        checkBox.setTextColor(color);
        checkBox.setClickable(true);
        checkBox.setPadding(2, 2, 2, 2);
        checkBox.setBackgroundColor(Color.WHITE);
        mLastRow.addView(checkBox);
        mGlobalID++;
        return mGlobalID-1;
    }

    /**
     * type is a set of InputType flags applied as given, with a fixed "Enter Value" hint and no
     * weight.
     */
    public int addEditView(String value, int color, int type){
        EditText editText = new EditText(mActivity);
        editText.setId(mGlobalID);
        editText.setText(value);
        editText.setTextColor(color);
        editText.setClickable(true);
        editText.setHint("Enter Value");
        editText.setPadding(2, 2, 2, 2);
        editText.setBackgroundColor(Color.WHITE);
        editText.setInputType(type);
        mLastRow.addView(editText);
        mGlobalID++;
        return mGlobalID-1;
    }

    public int addEditViewNH(String value, int color, String hint){
        return addEditViewNWH(value, color, -1, hint);
    }

    public int addEditViewN(String value, int color){
        return addEditViewNWH(value, color, -1, "Enter Value");
    }

    public int addEditViewNW(String value, int color, int weight){
        return addEditViewNWH(value, color, weight, "Enter Value");
    }

    public int addEditViewNWH(String value, int color, int weight, String hint){
        EditText editText = new EditText(mActivity);
        editText.setId(mGlobalID);
        editText.setText(value);
        editText.setTextColor(color);
        // Brings up a numeric keyboard that also accepts a decimal point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setClickable(true);
        editText.setPadding(2, 2, 2, 2);
        editText.setHint(hint);
        editText.setBackgroundColor(Color.WHITE);
        mLastRow.addView(editText);
        if(weight!=-1){
            TableRow.LayoutParams param = (TableRow.LayoutParams) editText.getLayoutParams();
            param.weight = weight;
            param.width=0;
            editText.setLayoutParams(param);
        }
        mGlobalID++;
        return mGlobalID-1;
    }

    public int addButton(String value, int color){
       // A color of -1 is the int 0xFFFFFFFF, which is opaque white, so these buttons get white
       // text, default width and centered text.
       return addGravityButtonW(value, -1, -1, Gravity.CENTER);
    }

    public int addGravityButtonW(String value, int color, int weight, int gravity){
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mActivity, R.style.ThemeUpdateButton );
        Button button = new Button(wrapper);
        button.setId(mGlobalID);
        button.setText(value);
        button.setTextColor(color);
        button.setClickable(true);
        button.setGravity(gravity);
        button.setPadding(2, 2, 2, 2);
        mLastRow.addView(button);
        if(weight!=-1) {
            TableRow.LayoutParams param = (TableRow.LayoutParams) button.getLayoutParams();
            param.weight = weight;
            param.width = 0;
            button.setLayoutParams(param);
        }
        mGlobalID++;
        return mGlobalID-1;
    }

    /**
     * The button is given no image here; callers must set one through the returned id.
     */
    public int addImageButtonW(String value, int color, int weight){
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mActivity, R.style.ThemeUpdateButton );
        ImageButton button = new ImageButton(wrapper);
        button.setId(mGlobalID);
        button.setClickable(true);
        button.setPadding(2, 2, 2, 2);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setAdjustViewBounds(true);
        mLastRow.addView(button);
        if(weight!=-1) {
            TableRow.LayoutParams param = (TableRow.LayoutParams) button.getLayoutParams();
            param.weight = weight;
            // Weighted buttons still get a fixed 480 by 600 pixel size alongside their weight.
            param.width = 480;
            param.height = 600;
            button.setLayoutParams(param);
        } else {
            // Without a weight, the default params the row created are reused with the same 480 by
            // 600 pixel size.
            ViewGroup.LayoutParams param = button.getLayoutParams();
            param.width = 480;
            param.height = 600;
            button.setLayoutParams(param);
        }
        mGlobalID++;
        return mGlobalID-1;
    }

    public int addImageButton(String value, int color){
        return addImageButtonW(value, color, -1);
    }

    public void addWebView(double latitude, double longitude){
        WebView webView = new WebView(mActivity);
        webView.setId(mGlobalID);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setSupportZoom(true);
        String url="http://maps.google.co.in/?q=";
        url+=""+latitude+","+longitude;
        // Builds a static map request centred on the coordinates, with a red marker labelled C at
        // the same point; the doubles are written with Java's default formatting, for example
        // 12.5,77.25.
        url="http://maps.google.com/maps/api/staticmap?center="+latitude+","+longitude;
        url+="&zoom=14&size=320x240";
        url+="&markers=color:red%7Clabel:C%7C"+latitude+","+longitude;
        url += "&sensor=false";
        webView.setVisibility(View.VISIBLE);
        // The map image is fetched from the network when the web view loads.
        webView.loadUrl(url);
        mLastRow.addView(webView);
        mGlobalID++;
    }

    private void loadError(WebView webView){
        String htmlStr = "<html><body><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr></table><html><body>";
        // The HTML is Base64-encoded and loaded with the "base64" encoding argument, so characters
        // such as '#' or '%' in it are not read as URL syntax.
        webView.loadData(Base64.encodeToString(htmlStr.getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
        System.out.println("loaded html");
    }

    public int addComboBoxW(String[] list, int color, int weight){
        List<String> tempList = new ArrayList<String>();
        // Copying into an ArrayList gives the adapter a resizable list, whereas Arrays.asList is
        // fixed-size and would throw if the adapter later added or removed items.
        tempList.addAll(Arrays.asList(list));
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mActivity, R.layout.sv_layout_attendance_report_listview_row, tempList);
        Spinner combo = new Spinner(mActivity);
        combo.setAdapter(mAdapter);
        combo.setId(mGlobalID);
        // Preselects the first entry, so a spinner built from a non-empty array always shows a
        // value.
        combo.setSelection(0);
        combo.setBackgroundColor(Color.LTGRAY);
        mLastRow.addView(combo);
        if(weight!=-1) {
            TableRow.LayoutParams param = (TableRow.LayoutParams) combo.getLayoutParams();
            param.weight = weight;
            param.width = 0;
            combo.setLayoutParams(param);
        }
        mGlobalID++;
        return mGlobalID-1;
    }

    public int addComboBox(String[] list, int color){
        return addComboBoxW(list, color, -1);
    }

    /**
     * span is the column span. Height is 130 px per entry, so 4 entries make it 520 px tall with
     * no internal scrolling needed.
     */
    public void addListBox(String[] list, int color, int span){
        List<String> tempList = new ArrayList<String>();
        tempList.addAll(Arrays.asList(list));
        ListView listView = new ListView(mActivity);
        listView.setId(mGlobalID);
        listView.setBackgroundColor(Color.LTGRAY);
        listView.setClickable(true);
        ListAdapter mAdapter = new ArrayAdapter<String>(mActivity, R.layout.sv_layout_attendance_report_listview_row, tempList);
        listView.setAdapter(mAdapter);
        listView.setSelector(android.R.color.holo_blue_light);
        // Single choice mode lets the list track one checked position, which callers can read back
        // from the view found by its id.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        mLastRow.addView(listView);
        TableRow.LayoutParams param = (TableRow.LayoutParams) listView.getLayoutParams();
        param.span = span;
        // An empty array gives a height of 0, so the list takes no vertical space.
        param.height=130*tempList.size();
        listView.setLayoutParams(param);
        // The click handler does nothing; selection is kept only by the list's choice mode and
        // selector.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
            }
        });
        mGlobalID++;
    }

    public void addView(View view){
        // Any id the view already had is replaced with the next counter value.
        view.setId(mGlobalID);
        mLastRow.addView(view);
        mGlobalID++;
    }

    public void addImage(String filepath){
        ImageView imageView = new ImageView(mActivity);
        imageView.setId(mGlobalID);
        File image = new File(filepath);
        // A missing file still adds an empty ImageView and uses an id, keeping the ids of later
        // views unchanged.
        if (image.exists()) {
            Bitmap bMap=null;
            // decodeFile returns null for a file it cannot decode, which leaves the image empty.
            bMap = BitmapFactory.decodeFile(image.getAbsolutePath());
            imageView.setImageBitmap(bMap);
        }
        mLastRow.addView(imageView);
        mGlobalID++;
    }

    public void clear(){
        int count = mModelTable.getChildCount();
        if(count>0){
            // Removes every row, including rows from before the last clear.
            mModelTable.removeViews(0, count);
        }
        // Ids restart at the start id, so ids of removed views are handed out again to new ones.
        mGlobalID = mStartID;
    }

    public void addRow(){
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        // A row can have only one parent, so calling this twice without a createRow in between
        // throws an IllegalStateException.
        mModelTable.addView(mLastRow, layoutParams);
    }

    /**
     * Returns the id the next row or view will get, not the last one assigned.
     */
    public int getGlobalID(){
        return mGlobalID;
    }

    public void addWebView(String filePath){
        WebView webView = new WebView(mActivity);
        webView.setId(mGlobalID);
        // The path is written unquoted into the src attribute, so the image is loaded from
        // whatever URL or path string is passed.
        String url="<html><body><img src="+filePath+"></img></body></html>";
        webView.loadData(url, "text/html", "UTF-8");
        mLastRow.addView(webView);
        mGlobalID++;
    }

    /**
     * A null latitude or longitude is concatenated as the text "null" rather than failing here.
     */
    public void addLocation(Double latitude, Double longitude, int type){
        String url = "http://maps.google.com/maps/api/staticmap?center="+latitude+","+longitude;
        url += "&zoom=14&size=320x240";
        url += "&markers=color:red%7Clabel:C%7C" + latitude + "," + longitude;
        url += "&sensor=false";
        // The map URL goes in as the image source, so the static map is shown inside a small HTML
        // page rather than loaded directly as a page.
        addWebView(url);
    }

}
