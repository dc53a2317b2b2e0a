package com.sytenex.eltiempo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Asks the device's camera for a photo and offers it by e-mail, as FotoGaleria2 offers a picked
 * picture; a cancelled capture just closes the screen.
 */
public class CamaraView extends Activity {

	private static final int TAKE_PICTURE = 1;

	private File foto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fixed name, so the file is known again if the activity is rebuilt while the camera runs.
		foto = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "foto.jpg");
		// Only on first creation. If the activity is rebuilt while the camera is open, the result
		// comes back to the new instance, which must not start a second capture.
		if (savedInstanceState == null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(foto));
			startActivityForResult(intent, TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("image/jpeg");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { this
					.getString(R.string.mail) });
			i.putExtra(Intent.EXTRA_SUBJECT, this
					.getString(R.string.subject));
			// The stream address is the file string resource followed by the photo's absolute
			// path.
			i.putExtra(Intent.EXTRA_STREAM,
					Uri.parse(this.getString(R.string.file)
							+ foto.getAbsolutePath()));
			i.putExtra(Intent.EXTRA_TEXT, this
					.getString(R.string.data));

			startActivity(Intent.createChooser(i, this
					.getString(R.string.send)));
		}
		// Runs for every result, cancelled captures and other request codes included, so the
		// screen never stays open after the camera returns.
		finish();
	}
}
