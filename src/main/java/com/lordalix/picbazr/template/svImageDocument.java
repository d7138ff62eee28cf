package com.lordalix.picbazr.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utils.svUtils;

import java.io.File;
import java.io.IOException;

/**
 * Base activity of the form screens: the shared status handler, and photo buttons that take or
 * pick a photo, store it under a key where svUtils.getFilePathAppended(key) finds it, and show it
 * in an ImageButton.
 */
public class svImageDocument extends Activity {
	/**
	 * Holds the time of the last click, starting at 0.
	 */
	protected long 						mLastClickTime 							= 	0;

	protected Messenger 				mMessenger;

	/**
	 * Static and shared by all instances; it must be assigned before a message is sent.
	 */
	protected static Handler 			gMessageHandler;         //UI loading message handler

	private static final int 			FILE_SELECT_CODE 						= 	0;
	private static final int 			CAMERA_CODE 							= 	1;

	/**
	 * Key and ImageButton id of the photo being taken or picked; kept across a recreation.
	 */
	String 								gPhotoKey;
	int 								gPhotoImageID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			gPhotoKey = savedInstanceState.getString("PhotoKey");
			gPhotoImageID = savedInstanceState.getInt("PhotoImageID");
		}
	}

	@Override
  	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("PhotoKey", gPhotoKey);
		savedInstanceState.putInt("PhotoImageID", gPhotoImageID);
	    super.onSaveInstanceState(savedInstanceState);
  	}

	/**
	 * Puts the text under the key "message" and the code in arg1, then posts it to the shared
	 * handler.
	 */
	public void sendhandlerMessage(int statusCode, String pMessage) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", pMessage);
		msg.setData(bundle);
		msg.arg1 = statusCode;
		gMessageHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		mMessenger = null;
	}

	/**
	 * Shows a status message in the status edit box
	 * @param txtMessageStatus the text to show
	 */
	public void sendStatusMessage(String txtMessageStatus) {
		((EditText)findViewById(R.id.txtMessageStatus)).setText(txtMessageStatus);
	}

	/**
	 * Returns a listener that asks whether to take or pick a photo for fileKey; the result is shown
	 * in the ImageButton imageButtonId.
	 */
	protected View.OnClickListener getOnClickDoSomething(final int buttonId, final String fileKey, final int imageButtonId) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				gPhotoKey = fileKey;
				gPhotoImageID = imageButtonId;
				showPhotoChooser();
			}
		};
	}

	private void showPhotoChooser() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Photo");
		builder.setItems(new String[] {"Take Photo", "Select from Gallery"}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					if (which == 0) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile(gPhotoKey)));
						startActivityForResult(intent, CAMERA_CODE);
					} else {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						startActivityForResult(Intent.createChooser(intent, "Select Photo"), FILE_SELECT_CODE);
					}
				} catch (ActivityNotFoundException ex) {
					sendStatusMessage("No application found for photos.");
				}
			}
		});
		builder.show();
	}

	/**
	 * The file where the photo for the key is stored, in the app's directory.
	 */
	private File getPhotoFile(String pKey) {
		return new File(svUtils.getPhotoPath(pKey));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || gPhotoKey == null)
			return;
		File file = getPhotoFile(gPhotoKey);
		if (requestCode == FILE_SELECT_CODE) {
			if (data == null || data.getData() == null)
				return;
			// copy the picked picture into the key's file
			try {
				if (svFileSystem.createFileFromInputStream(getContentResolver().openInputStream(data.getData()), file.getName()) == null)
					throw new IOException("");
			} catch (Exception e) {
				sendStatusMessage("Unable to read photo." + e.getMessage());
				return;
			}
		} else if (requestCode != CAMERA_CODE) {
			return;
		}
		showPhoto(file);
	}

	/**
	 * Shows the stored photo, scaled down to about 1024 pixels, in the ImageButton.
	 */
	private void showPhoto(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1024)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		View view = findViewById(gPhotoImageID);
		if (bitmap != null && view instanceof ImageButton)
			((ImageButton) view).setImageBitmap(bitmap);
	}
}
