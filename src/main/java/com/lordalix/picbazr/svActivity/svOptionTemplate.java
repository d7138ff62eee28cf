/*
 * Shows status text in the txtMessageStatus field and relabels six template buttons. Messages
 * reach the UI through a Handler made in onCreate: sendhandlerMessage puts the text in a Bundle
 * with the tag in arg1, and the handler writes the text into the status field only for tag 1. A
 * Messenger is also built over the same handler.
 */
package com.lordalix.picbazr.svActivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.picbazr.R;

public class svOptionTemplate extends Activity {
    /**
     * Static, so every instance shares it and each onCreate replaces it; messages go to the
     * handler created most recently.
     */
    private static Handler gMessageHandler;
    Messenger mMessenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_option_template);
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // Created without a Looper argument, the Handler binds to the thread running onCreate,
        // which is the main thread, so handleMessage may update views.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle messageBundle = message.getData();
                int actionType = message.arg1;
                if(actionType == 1) {
                    sendStatusMessage(messageBundle.getString("message"));
                }
            }
        };
    }
    void sendMessage(String ipAddress, String arrayForPass) {
        Thread msgThread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        msgThread.start();
    }

    /**
     * Safe to call from any thread, since the Handler delivers on its own thread; tags other than
     * 1 arrive but are ignored.
     */
    public void sendhandlerMessage(int tag, String message) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        msg.setData(bundle);
        msg.arg1 = tag;
        gMessageHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    public void sendStatusMessage(String strbuffer) {
        EditText txtMessageStatus = (EditText) findViewById(R.id.txtMessageStatus);
        txtMessageStatus.setText(strbuffer);
    }

    /**
     * Must run on the UI thread, and index must be 1 to 6. Any other index leaves
     * btnOptionTemplate null, so the setText call below throws NullPointerException.
     */
    public void setButtonText(int index, String strMessage, boolean buttonEnable) {
        Button btnOptionTemplate = null;
        if (1 == index) {
            btnOptionTemplate =
                    (Button) findViewById(R.id.btn_option_template_1);
        } else if (2 == index) {
            btnOptionTemplate =
                    (Button) findViewById(R.id.btn_option_template_2);
        } else if (3 == index) {
            btnOptionTemplate =
                    (Button) findViewById(R.id.btn_option_template_3);
        } else if (4 == index) {
            btnOptionTemplate =
                    (Button) findViewById(R.id.btn_option_template_4);
        } else if (5 == index) {
            btnOptionTemplate =
                    (Button) findViewById(R.id.btn_option_template_5);
        } else if (6 == index) {
            btnOptionTemplate =
                    (Button) findViewById(R.id.btn_option_template_6);
        }
        btnOptionTemplate.setText(strMessage);
        btnOptionTemplate.setEnabled(buttonEnable);
    }
}
