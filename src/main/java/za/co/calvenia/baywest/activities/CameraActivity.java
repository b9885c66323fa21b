/*
 * Photo posting screen: the user opens an options dialog, either takes a picture or picks one from
 * the gallery, sees a preview, and posts it with a caption and a chosen category. The camera
 * action, or a "ShowOptions" message from the fragment, opens CameraOptionsDialog. The dialog's
 * buttons reach handleClick, which launches the capture or pick intent. onActivityResult shows the
 * image in the preview and writes its bytes to the private file img.jpg, which postContent uploads
 * before the activity closes.
 */
package za.co.calvenia.baywest.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.data.Category;
import za.co.calvenia.baywest.fragments.CameraFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;
import za.co.calvenia.utils.BaseActivity;

public class CameraActivity extends BaseActivity {
	
	/**
	 * Request codes that tell onActivityResult whether a result came from capture or from the
	 * gallery.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 1;
	static final int CHOOSE_PIC = 2;
	/**
	 * The File for img.jpg in app-private storage.
	 */
	File imageFile;
	DialogFragment camOptsDialog;
	CameraFragment fragment;
	
	/**
	 * Stays an empty Category until the fragment sends a "ChoseCategory" message.
	 */
	Category chosenCategory = new Category();  
	
	public CameraActivity(){
		pageTitle = "Camera";
		menu_id = R.menu.camera;
	}

	@Override
	protected Fragment getContainerFragment() {
		fragment = new CameraFragment();
		return fragment;
	}
	
	/**
	 * Returns true when the action was handled; ids other than the camera action go to
	 * BaseActivity.
	 */
	protected boolean handleActionButton(int id) {
		boolean res = true;
		
		if (id == R.id.action_camera){
			toggleOptionOverlay(true);
		} else {
			res = super.handleActionButton(id);
		}
		
		return res;
	}
	
	public void handleClick(View v){
		int id = v.getId();
		
		if (id == R.id.cancelPhotoButton){
			toggleOptionOverlay(false);
		} else if (id == R.id.choosePhotoButton) {
			dispatchPickPhotoIntent();
			toggleOptionOverlay(false);
		} else if (id == R.id.takePhotoButton) {
			dispatchTakePictureIntent();
			toggleOptionOverlay(false);
		} else if (id == R.id.cameraPost) {
			postContent();
		}

		// BaseActivity's click handling also runs for every id, including the ones matched above.
		super.handleClick(v);
	}
	
	public void handleMessage(String msg, Object data, Fragment sender){
		if (msg.equals("ShowOptions")){
			toggleOptionOverlay(true);
		} else if (msg.equals("ChoseCategory")) {
			chosenCategory = (Category) data;
		}
	}
	
	/**
	 * The upload is started and the activity finishes right away without waiting for a result;
	 * imageFile is null if no photo was chosen.
	 */
	protected void postContent(){
		String name = "New Content Item";
		EditText txt = (EditText) findViewById(R.id.photoText);
		String text = "";
		if (txt != null){
			text = txt.getText().toString();
		}
		
		BaywestApiClient client = new BaywestApiClient();
		client.uploadContent(name, text, imageFile, chosenCategory);
		
		Toast.makeText(this, "Content Posted", Toast.LENGTH_LONG).show();
		
		this.finish();
	}
	
	/**
	 * Each show creates a new dialog and keeps it in camOptsDialog, and hiding dismisses that one,
	 * so hiding expects an earlier show.
	 */
	protected void toggleOptionOverlay(boolean showhide){
		if (showhide){
			camOptsDialog = new CameraOptionsDialog();
			camOptsDialog.show(this.getFragmentManager(), "CameraOptionsDialog");
		} else {
			camOptsDialog.dismiss();
		}
	}

	private void dispatchTakePictureIntent() {
	    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // If no app can handle image capture, nothing is launched.
	    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
	        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
	    }
	}
	
	private void dispatchPickPhotoIntent() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, CHOOSE_PIC);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
	        Bundle extras = data.getExtras();
	        // Without an output location the camera app returns only a small bitmap in the "data"
	        // extra, and that bitmap is what gets saved.
	        Bitmap imageBitmap = (Bitmap) extras.get("data");
	        ImageView img = (ImageView) findViewById(R.id.photoImage);
	        if (img != null){
	        	img.setImageBitmap(imageBitmap);
	        }
	        
	        setImageFile(imageBitmap);
	    } else if (requestCode == CHOOSE_PIC && resultCode == RESULT_OK) {
	    	try {
				final Uri imageUri = data.getData();
				final InputStream imageStream = getContentResolver().openInputStream(imageUri);
				final Bitmap bmp = BitmapFactory.decodeStream(imageStream);
				imageStream.close();
				ImageView img = (ImageView) findViewById(R.id.photoImage);
				if (bmp != null && img != null){
				    img.setImageBitmap(bmp);
				}
				
				// the first stream was consumed by decoding, so read the image again
				setImageFileFromStream(getContentResolver().openInputStream(imageUri));
			} catch (IOException e) {
				Log.wtf("FIXME", e);
			}
	    }
	}
	
	protected void setImageFile(Bitmap bitmap){
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// Quality 100 gives the least JPEG compression for the camera bitmap before it is stored.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteArrayImage = baos.toByteArray();
		
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any earlier img.jpg, so the last photo taken or picked is the
			// one posted.
			fos = openFileOutput("img.jpg", Context.MODE_PRIVATE);
			fos.write(byteArrayImage);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.wtf("FIXME", e);
		} catch (IOException e) {
			Log.wtf("FIXME", e);
		}
		
		//Get File object of created image
		this.imageFile = getBaseContext().getFileStreamPath("img.jpg");
	}
	
	protected void setImageFileFromStream(InputStream inputStream){
		// The whole image is read in 8192-byte chunks into memory before any of it is written to
		// the file.
		byte[] buffer = new byte[8192];
	    int bytesRead;
	    ByteArrayOutputStream output = new ByteArrayOutputStream();
	    // try-with-resources closes the stream passed in, so callers must not reuse it.
	    try (InputStream in = inputStream) {
			while ((bytesRead = in.read(buffer)) != -1) {
			    output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			Log.wtf("FIXME", e);
		}

	    byte[] byteArrayImage = output.toByteArray();
	    
		FileOutputStream fos;
		try {
			fos = openFileOutput("img.jpg", Context.MODE_PRIVATE);
			fos.write(byteArrayImage);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.wtf("FIXME", e);
		} catch (IOException e) {
			Log.wtf("FIXME", e);
		}
		
		//Get File object of created image
		this.imageFile = getBaseContext().getFileStreamPath("img.jpg");
	}
	
	/**
	 * Being a static nested class, it holds no reference to the activity and reaches it only
	 * through getActivity().
	 */
	public static class CameraOptionsDialog extends DialogFragment {

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        
	        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.fragment_camera_options, null));
	        
	        return builder.create();
	    }
	}

}
