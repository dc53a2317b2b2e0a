/*
 * Runs a full-screen, untitled tools screen with two wired image buttons. One opens a fixed web
 * page in whatever app handles it. The other builds a support email carrying device and app
 * version details and lets the user pick a mail client. Resume and pause are reported to
 * StatsManage. The back key asks for confirmation, and confirming empties the application's list
 * of cities sent to statistics, tells StatsManage the app is closing and finishes.
 */
package com.sytenex.eltiempo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.db.CiudadesDataHelper;
import com.sytenex.stats.StatsManage;
import com.sytenex.utils.Devices;

import java.util.ArrayList;

public class Herramientas extends Activity {

	private ElTiempoAplicacion app;

	ArrayAdapter<String> adapter;

	private CiudadesDataHelper ciudadesDataHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView adds content, which is why this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.app = (ElTiempoAplicacion) getApplication();

		setContentView(R.layout.herramientas);

		ImageButton launchNewWebViewButton = (ImageButton) findViewById(R.id.ImageButton01);
		launchNewWebViewButton.setOnClickListener(this.mOpenListener);
		launchNewWebViewButton.setClickable(true);

		ImageButton sendMailButton = (ImageButton) findViewById(R.id.ImageButton03);
		sendMailButton.setOnClickListener(mSendMailListener);

	}

	private View.OnClickListener mOpenListener = new View.OnClickListener() {
		public void onClick(View v) {

			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse("http://www.canalmeteo.example/eltiempo"));
			startActivity(myIntent);
		}
	};

	private View.OnClickListener mSendMailListener = new View.OnClickListener() {
		public void onClick(View v) {

			String datosDispositivo = Devices.getDeviceName()
					+ " - " + Devices.getAndroidVersion();

			// This stays empty if the package lookup fails, so the mail then ends with the device
			// line only.
			String version = "";

			PackageInfo pinfo;
			try {
				pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				// For an app name App, version name 1.4 and code 14 this yields App 1.4 (14).
				version = getString(R.string.app_name)
						+ " "
						+ pinfo.versionName + " (" + pinfo.versionCode + ")";
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			// EXTRA_EMAIL takes an array of recipients, and here it holds the single support
			// address from resources.
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { getString(R.string.mail_movil) });
			// The body runs in this order: intro, three prompts, six blank lines left for the
			// user's description, then device data and version.
			emailIntent.putExtra(
					Intent.EXTRA_TEXT,
					getString(R.string.msg_mail)
							+ getText(R.string.haciendo_cuando_problema)
							+ getText(R.string.esperabas_sucediera)
							+ getText(R.string.sucedio_en_su_lugar)
							+ "\n\n\n\n\n\n" + datosDispositivo + "\n\n"
							+ version);
			emailIntent
					.putExtra(
							Intent.EXTRA_SUBJECT,
							"Canal Meteo El Tiempo Android - soporte (Problema El Tiempo Android)");
			// The chooser asks for a client each time instead of using a saved default.
			startActivity(Intent.createChooser(emailIntent, "Cliente de Correo"));
		}
	};

	private View.OnClickListener mGoMarketListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent goMarketIntent = new Intent(Intent.ACTION_VIEW);
			// Opens the url_google resource with ACTION_VIEW.
			goMarketIntent.setData(Uri.parse(getString(R.string.url_google)));
			startActivity(goMarketIntent);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsManage.resumeActivity(this);
	}
	
	// Este metodo se ejecutara cuando se pulse una tecla
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The dialog is not cancelable, so back or an outside tap cannot dismiss it and the
			// user must pick yes or no.
			builder.setMessage(getText(R.string.seguro_salir_app))
					.setCancelable(false)
					.setPositiveButton(R.string.si,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The list is replaced by an empty one before the close event
									// is sent.
									app.setListaCiudadesEnviadasStadisticas(new ArrayList<String>());
									StatsManage.appClose();
									finish();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								// No does nothing beyond the dialog closing itself.
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).setTitle(R.string.alert_title);
			AlertDialog alert = builder.create();
			alert.show();
		}
		// Back only shows the dialog; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}
}
