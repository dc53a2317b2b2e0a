/*
 * Shows a full-screen viewer: one large image in a WebView, above a Gallery strip of thumbnails
 * taken from the application's shared lists. onCreate builds the first image URL from the path_url
 * prefix plus the intent's "url" extra, fills the title and caption labels, and starts loading. A
 * thumbnail click replaces url, the labels and the loading dialog, then loads again. Loading goes
 * through a background thread that only posts mUpdateResults to mHandler, so updateResultsInUi
 * writes the HTML into the WebView on the main thread. The loading dialog is dismissed when the
 * WebView finishes the page or when the activity is destroyed.
 */
package com.sytenex.eltiempo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.util.ImageLoader;
import com.sytenex.stats.StatsManage;

import java.util.List;

public class VisorImagenGallery extends Activity{

	ImageView imgView;
	Drawable drawable;
	String url;
	WebView wv1;
	ProgressDialog pd;
	ElTiempoAplicacion app;
	TextView title;
	TextView lugar;
	private ProgressDialog dialogCarga = null;

	public void onCreate(Bundle savedInstanceState) {
        // Window flags and requestWindowFeature must come before setContentView, because
        // requesting a window feature after the content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		app = (ElTiempoAplicacion) getApplication();
		setContentView(R.layout.visorimagengallery);
		// The intent must carry extras with a "url" entry, which is appended to the path_url
		// prefix; the same extras supply the title, the caption and the starting gallery position.
		url = getString(R.string.path_url) + getIntent().getExtras().getCharSequence("url").toString();
		
		title = (TextView)findViewById(R.id.nombre);
		lugar = (TextView)findViewById(R.id.lugar);
		 // If the title or caption extra is missing, its label stays empty instead of showing
		 // null.
		 String titulo = "";
		 String lugarr = "";
		 if (getIntent().getExtras().getString("title") != null){
			 titulo = getIntent().getExtras().getString("title");
		 }
		 if (getIntent().getExtras().getString("caption") != null){
			 lugarr = getIntent().getExtras().getString("caption");
		 }
		 title.setText(titulo);
    	 lugar.setText(lugarr);
		
		wv1 = (WebView)findViewById(R.id.wv1);
		wv1.getSettings().setJavaScriptEnabled(true);
		wv1.getSettings().setSupportMultipleWindows(false);

		wv1.getSettings().setSupportZoom(true);
		wv1.getSettings().setBuiltInZoomControls(true);
		
    	wv1.setBackgroundColor(Color.BLACK);
		
        wv1.setHorizontalScrollBarEnabled(false);
        wv1.setVerticalScrollBarEnabled(false);
        // The page starts at 80 percent scale, and the zoom controls enabled above let the user
        // enlarge it.
        wv1.setInitialScale(80);
        
        // The dialog is indeterminate and is created not cancelable, then made cancelable so the
        // back key can dismiss it while a slow image loads.
        dialogCarga = ProgressDialog.show ( this, getString(R.string.loading), getString(R.string.get_image), true, false );
        dialogCarga.setCancelable(true);
        final Activity activity = this;
        wv1.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
               // Window progress runs from 0 to 10000 while WebView reports 0 to 100, hence the
               // factor of 100 (e.g. 50 becomes 5000).
               activity.setProgress(progress * 100);
             }
            
        });
        
        wv1.setWebViewClient(new WebViewClient() {
        	 
            public void onPageFinished(WebView view, String url) {
               super.onPageFinished(view, url);
               wv1.setVisibility(View.VISIBLE);
               // This ends the dialog opened in onCreate or the one opened by the latest thumbnail
               // click.
               dialogCarga.dismiss();
            }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
               // An error only raises a toast, with the WebView's description appended to the
               // error_remoto text.
               Toast.makeText(activity, getString(R.string.error_remoto)+description, Toast.LENGTH_SHORT).show();
                
            }
          });
		
		Gallery g = (Gallery) findViewById(R.id.gallery);
		g.setSpacing(3); 
		// A click indexes getListaImagenes, getListaTitle and getListaCaption with the thumbnail's
		// position, so those lists must line up with the thumbnail list.
		g.setAdapter(new GridAdapter(getApplicationContext(),app.getListaThumbNail(),this));
		// select the position passed in the intent
		g.setSelection(getIntent().getExtras().getInt("posicion"));
		// load the clicked image with its title and caption
		g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            url = getString(R.string.path_url)+app.getListaImagenes().get(position).toString();
	            // The labels are cleared first, so a null title or caption at this position
	            // doesn't leave the previous image's text showing.
	            title.setText("");
	            lugar.setText("");
	            
	            if (app.getListaTitle().get(position) != null){
	            	title.setText(app.getListaTitle().get(position).toString());
	            }
	            if (app.getListaCaption().get(position) != null){
	            	lugar.setText(app.getListaCaption().get(position).toString());
	            }
	            // Each click opens a new loading dialog and stores it in dialogCarga, where
	            // onPageFinished and onDestroy can reach it.
	            dialogCarga = ProgressDialog.show ( VisorImagenGallery.this, getString(R.string.loading), getString(R.string.get_image), true, false );
	            dialogCarga.setCancelable(true);
				startLongRunningOperation(url);
			}
		}); 
		startLongRunningOperation(url);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("VisorImageGallery","OnStop");
	}

	@Override
	protected void onDestroy() {
		// The loading dialog would leak its window if still showing.
		if (dialogCarga != null) {
			dialogCarga.dismiss();
		}
		super.onDestroy();
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * The page that gets built uses the url field as it stands when mUpdateResults runs on the
	 * main thread; the thread only hands that work over through mHandler.
	 */
	protected void startLongRunningOperation(String url) {
		// Posts the page update to the main thread from a background thread
		Thread t = new Thread() {
			public void run() {
				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}

	// create a handler to post messages to the main thread
	final Handler mHandler = new Handler() {
		// The handler is created while the activity is constructed, so it is bound to the main
		// thread. Every message code is ignored, and only Runnables posted to it, such as
		// mUpdateResults, do any work.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			}
		}
	};

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	private void updateResultsInUi() {
		// htmlEncode escapes quotes and ampersands so the URL can't close the src attribute early;
		// the image is pinned to the page's top-left corner.
		String htmlfinal = "<html><body><div style='top:0px;left:0px;position:absolute'><img " +
				"width='' src=\"" + TextUtils.htmlEncode(url) + "\"/></div></body></html>";	
		// The HTML goes straight into the WebView, and the WebViewClient's onPageFinished then
		// dismisses the loading dialog.
		wv1.loadDataWithBaseURL("fake", htmlfinal, "text/html", "UTF-8", "");
	}
	
    /**
     * Supplies one thumbnail view per entry of the given list. getItem and getItemId return
     * placeholders because the click listener works only from the position.
     */
    class GridAdapter extends BaseAdapter {
    	private Context mContext;
    	ImageLoader loader;
    	private List<String> listaThumb;
    	Activity activity;
        public GridAdapter(Context con, List<String> thumb, Activity activity) {
        	mContext = con;
        	loader = new ImageLoader(mContext);
        	listaThumb = thumb;
        	this.activity = activity;
        }
             
        public int getCount() { return listaThumb.size(); }
        public Object getItem(int position) { return null; }
        
        public long getItemId(int position) { return 0; }
        int GalItemBg;
     
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call and convertView is never reused, so each view
			// carries its own tag and its own load.
			ImageView img = new ImageView(mContext); 
            img.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setPadding(1,1,1,1);
            img.setTag(getString(R.string.path_url)+listaThumb.get(position));
            
            // The image is loaded asynchronously into img, while its tag still names this URL.
            loader.DisplayImage(getString(R.string.path_url)+listaThumb.get(position), activity, img);
			return img;
		}
    		 
    }
    
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// This call and resumeActivity in onResume keep StatsManage paired with the activity's
    	// pause and resume.
    	StatsManage.pauseActivity();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	StatsManage.resumeActivity(this);
    }
}
