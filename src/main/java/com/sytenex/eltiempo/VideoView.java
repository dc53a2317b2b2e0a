/*
 * Plays one video whose id arrives in the "idVideo" extra. onCreate hides the navigation bar on
 * newer systems and checks the id. iniciarVideo then shows a progress dialog, registers the
 * prepared listener on a helper thread, attaches a media controller and calls loadZtnr. That
 * method asks ZtnrFilterTester in an AsyncTask for a playable address. On success postZTNR sets it
 * as the video URI with completion and error listeners, and playback starts once the player is
 * prepared. An empty result, or an id missing from the start, shows a dialog whose button finishes
 * the activity.
 */
package com.sytenex.eltiempo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.sytenex.eltiempo.cifrado.ZtnrFilterTester;
import com.sytenex.eltiempo.util.Utils;
import com.sytenex.stats.StatsManage;


@SuppressWarnings("deprecation")
public class VideoView extends Activity{

	private static final String TAG = "VideoView";
	/**
	 * Preference file holding saved positions, one int per video id.
	 */
	private final String PREFS_NAME = "videos_position"; 
	private String idVideo, tituloVideo, ztnr;
	private Context context = this;
	private android.widget.VideoView mVideoView;
	private MediaPlayer mediaPlayer;
	private ProgressDialog pd;
	private ImageButton shareButton;
	/**
	 * Delay in milliseconds before the navigation bar is hidden again after a touch.
	 */
	private final int TIME_HIDE_ACTION = 1000;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoplayer);
		
		mVideoView = (android.widget.VideoView) findViewById(R.id.videoView1);
		
		// Build.VERSION.SDK is the level as a string, so it is parsed before comparing.
		final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		if (sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
			 mVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		
		// Touching brings the navigation bar back. Each touch event starts a task that waits
		// TIME_HIDE_ACTION and then hides it again on the UI thread. Returning false lets the
		// touch continue to other handlers.
		mVideoView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(final View v, MotionEvent event) {
				
				new AsyncTask<Void, Void, Void> () {
		   			 
		    		@Override
		    		protected Void doInBackground(Void... params) {
		    			
		    			try {
		    				Thread.sleep(TIME_HIDE_ACTION);
		    			} catch (InterruptedException e) {
		    				e.printStackTrace();
		    			}
		    			return null;
		    		}
		    		
		    		@SuppressLint("NewApi")
		    		protected void onPostExecute(Void result) {
		    			if (sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
		    				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		    			}
		    		}
		    	}.execute();
				
				return false;
			}
		});
		
		//Recuperamos los valores del intent
		if (getIntent() != null && getIntent().getExtras() != null) {
			idVideo = getIntent().getExtras().getString("idVideo");
			tituloVideo = getIntent().getExtras().getString("urlVideo");
			
			// A null or empty id goes straight to videoError.
			if (idVideo != null && !idVideo.equalsIgnoreCase(""))
				iniciarVideo();
			else
				videoError();
		}
		else
			videoError();
	}
	
	/**
	 * Inicia la reproducción del video
	 */
	public void iniciarVideo() {
		
		try {
			
			// Dismissed in onPrepared, in the error listener or on a load failure.
			pd = new ProgressDialog(context);
			pd.setMessage(getString(R.string.cargando_video));
			pd.closeOptionsMenu();
			pd.show();
			
			new Thread() {
				public void run() {
					try {
												
						// Fires only after postZTNR has set the URI and the player is prepared.
						mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				            public void onPrepared(MediaPlayer mp) {
				            	pd.dismiss();
				            	mVideoView.start();
				            	Log.i(TAG, "Video preparado");
				            }
				        });
						
						// The label uses tituloVideo as it arrived, so it reads "Noticias/null"
						// when the extra is absent.
						StatsManage.sendEvent("verVideo", "Noticias/" + tituloVideo, 0l);
						
					} catch (Exception e) {
						// The dialogs are handled on the UI thread; this one has no looper.
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								showAlertDialog(context);
							}
						});
					}
				}
			}.start();
			mVideoView.setMediaController(new MediaController(this));
			
			loadZtnr(idVideo, true);
			
		} catch (Exception e) {
			Log.e("VideoError", e.getMessage());
			pd.dismiss();
			showAlertDialog(context);
		}
	}
	
	/**
	 * AsyncTask - Llama al servidor ZTNR para comprobar el video
	 */
	public void loadZtnr(String idVideo, final Boolean video) {

		final ZtnrFilterTester consumer = new ZtnrFilterTester();

		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				String responseZtnr = "";
				try {
					// params[0] is the id given to execute.
					responseZtnr = consumer.testOkVideo(context, params[0], video, null);
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					// Shown from the UI thread: a looper run here would never end this task.
					runOnUiThread(new Runnable() {
						public void run() {
							Utils.errorConexSinLoop(context);
						}
					});
				}
				// After an exception the result is still "", so onPostExecute also shows the
				// playback error.
				return responseZtnr;
			}

			protected void onPostExecute(String result) {

				if (result != null && !result.equalsIgnoreCase("")) {
					ztnr = result;
					postZTNR(video);
				} 
				else {
					pd.dismiss();
					videoError();
				}
			}
		}.execute(idVideo);

	}

	public void postZTNR(Boolean video) {

		// Setting the URI starts preparing the player; onPrepared then dismisses the dialog and
		// starts playback.
		mVideoView.setVideoURI(Uri.parse(ztnr));
		mVideoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			}
		});
		
		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Playback that ends closes the player screen.
				finish();
			}
		});
		
		mVideoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pd.dismiss();
				mp.reset();
				// Returning false leaves the error to VideoView's own handling after the reset.
				return false;
			}
		});
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
		mVideoView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, including right after onCreate.
		mVideoView.start();
		StatsManage.resumeActivity(this);
	}

	@Override
	protected void onDestroy() {
		// The loading dialog would leak its window if still showing.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}
	
	private void saveVideoPosition() {
		
		// Obtenemos las preferencias compartidas
		SharedPreferences preferences = getSharedPreferences(this.PREFS_NAME, context.MODE_PRIVATE);
		
		// Pedimos permiso de escritura
		SharedPreferences.Editor editor = preferences.edit();
		
		try {
			//Si existe el mediaPlayer guardamos la duracion en las pref compartidas
			if(mediaPlayer != null) {
				// Stores 0 once the position reaches the duration, so a finished video restarts
				// from the beginning.
				if (mediaPlayer.getCurrentPosition() < mediaPlayer.getDuration())
					editor.putInt(idVideo, mediaPlayer.getCurrentPosition());
				else
					editor.putInt(idVideo, 0);
				
				editor.commit();				
			}
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	private void showAlertDialog(Context context){
		AlertDialog ad = new AlertDialog.Builder(context).create();  
	    ad.setMessage(getString(R.string.error));  
	    
	    ad.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ad.dismiss();
			}
		});
	    
	    ad.show();
	}
	
	private int getLastVideoPosition(){
		
		// Obtenemos las preferencias compartidas
		SharedPreferences preferences = getSharedPreferences(this.PREFS_NAME, context.MODE_PRIVATE);
		
		// Returns 0 when no position was saved for this id.
		return preferences.getInt(idVideo, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			// finish() is called, and the key still goes on to the default handling.
			finish();
			
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The builder is cancelable by default, so Back closes this dialog without finishing the
	 * activity.
	 */
	private void videoError() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.no_puede_reprod_video));
		builder.setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		
		builder.show();
	}
}
