/*
 * Shows a log of messages as one HTML page. A background thread lists the message directory, keeps
 * the last 50 entries in sorted order, reads each .html file and prefixes it with a date and time
 * taken from its file name. The finished page is handed to the UI thread, which loads it into the
 * webViewData WebView with JavaScript enabled and a bridge object through which page script can
 * open a link in an image viewer.
 */
package com.lordalix.picbazr.svActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.utilities.svFileSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class svMessengerLogs extends svActionBarMenuActivity {

    String gMessage;
    svMessengerLogs gActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_sms_message);
        gActivity = this;
        startLoading(gMessage);
    }

    protected void startLoading(String strMessage) {
        // File reads run off the UI thread, and only the WebView work is posted back with
        // runOnUiThread, because views may be touched only from the thread that created them.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File messageDirectory = svFileSystem.getMessageDirectory();
                String allDirectories =
                        svFileSystem.getAllDirectories(messageDirectory.getAbsolutePath());
                // The listing has one entry per line. Sorting the entries as strings orders them
                // by name, so year-first timestamp names end up oldest first.
                final String[] availableForms = allDirectories.split("\n");
                List<String> fileList = new ArrayList<String>(Arrays.asList(availableForms));
                Collections.sort(fileList);
                String filePath = "";
                String fileName = "";
                String fileNamePart = "";
                String fileContent = "";
                // Keeps only the last 50 entries: with 120 entries the loop starts at index 70,
                // and with fewer than 50 it starts at 0.
                int lastPos = fileList.size() - 50;
                if (lastPos < 0)
                    lastPos = 0;
                String html = "";
                for (int tmpIndex = lastPos; tmpIndex < fileList.size(); tmpIndex++) {
                    fileName = fileList.get(tmpIndex);
                    String[] fileNameWithData =
                            fileName.split(" ");
                    // The first space-separated token of each line is the path. Entries without
                    // .html are skipped but still count toward the 50.
                    filePath = fileNameWithData[0];
                    if(!filePath.contains(".html"))
                        continue;
                    fileContent =
                            svFileSystem.readFile(filePath);
                    String[] fullPathSplit = filePath.split("/");
                    fileNamePart = fullPathSplit[fullPathSplit.length-1];
                    fileNamePart = fileNamePart.replace(".html", "");
                    String year = "";
                    String month = "";
                    String date = "";
                    String hour = "";
                    String minute = "";
                    String second = "";

                    // The name without .html must have at least 12 characters, read in pairs as
                    // year, month, day, hour, minute and second. A shorter name throws
                    // StringIndexOutOfBoundsException and ends the thread before anything is
                    // shown. The year gets a 20 prefix, and the date is written day-month-year.
                    year = fileNamePart.substring(0, 2);
                    month = fileNamePart.substring(2, 4);
                    date = fileNamePart.substring(4, 6);
                    hour = fileNamePart.substring(6, 8);
                    minute = fileNamePart.substring(8, 10);
                    second = fileNamePart.substring(10, 12);
                    String dateTime = date + "-" + month + "-20" + year + "  " + hour +
                            ":" + minute + ":" + second;
                    // Each message is appended in file order, after two line breaks and its
                    // timestamp.
                    html += "<br><br>"+dateTime + fileContent;
                }
                html = "<html><body>"+html+"</Body></HTML>";
                final String finalHtml = html;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("html "+finalHtml);
                        // The page is base64-encoded so characters such as # or % in the messages
                        // are not read as URL syntax by loadData.
                        String base64 = Base64.encodeToString(finalHtml.getBytes(), Base64.DEFAULT);
                        WebView webViewData = (WebView) findViewById(R.id.webViewData);
                        webViewData.getSettings().setJavaScriptEnabled(true);
                        // Page script sees this object as ok. Its performClick runs on a WebView
                        // background thread and opens the link as an image.
                        Object injectedObject = new Object() {
                            @JavascriptInterface
                            public void performClick(String strLink) {
                                showLargeImage(strLink);
                            }
                        };
                        webViewData.
                                addJavascriptInterface(injectedObject, "ok");

                        webViewData.loadData(base64, "text/html; charset=utf-8", "base64");
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("Message", gMessage);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Asks the system for an app that views images at the given URI; if none exists, startActivity
     * throws ActivityNotFoundException.
     */
    private void showLargeImage(String strLink) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.parse(strLink), "image/*");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
