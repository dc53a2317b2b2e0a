/*
 * Lists the favourite cities held by the application's CiudadesDataHelper, with each row built
 * from a "ciudad%nombre" string. Tapping a row opens its context menu, which either opens the main
 * tab screen at that row's position or deletes the city, and deletion is refused when the list
 * shows no more than one row. onCreateContextMenu stores the chosen row's position and city code,
 * and onContextItemSelected uses them, so the menu must be built before an item is picked. A right
 * swipe or Back opens the tab screen at the index of the last visible row, and the options menu
 * leads to GPS location, the splash refresh or exit.
 */
package com.sytenex.eltiempo;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;
import com.sytenex.eltiempo.db.CiudadesDataHelper;
import com.sytenex.stats.StatsManage;

import java.util.List;

public class Favoritas extends ListActivity {

	/**
	 * Code part of the row whose context menu was opened last, and the key passed to deleteCiudad.
	 */
	public String ciudad;

	private GestureDetector mGestureDetector;
	public ListView lista;
	/**
	 * Position of that same row, sent to ElTiempo as indice_vista.
	 */
	public int indiceVista;
	CiudadFavoritosAdapter adapter;
	private CiudadesDataHelper ciudadesDataHelper = null;

	private ElTiempoAplicacion app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, which runs below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.favoritos);

		app = (ElTiempoAplicacion) getApplication();
		lista = this.getListView();

		if (ciudadesDataHelper == null) {
			// The helper is shared through the application object rather than created here.
			ciudadesDataHelper = app.getCiudadesDatahelper();
		}

		registerForContextMenu(getListView());
		// Create and Register the Gesture Detector
		mGestureDetector = new GestureDetector(this, new LearnGestureListener());
		lista.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// The detector sees every event, but only ACTION_DOWN is consumed, so the other
				// actions still reach the list's own handling.
				mGestureDetector.onTouchEvent(event);
				return (event.getAction() == MotionEvent.ACTION_DOWN);
			}
		});

		lista.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// A single tap opens the same menu that a long press gives through
				// registerForContextMenu.
				openContextMenu(arg1);
			}

		});

		adapter = new CiudadFavoritosAdapter(Favoritas.this,
				ciudadesDataHelper.selectAllWithId());
		lista.setAdapter(adapter);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		this.indiceVista = info.position;
		// The position is also recorded in the application.
		app.setCurrentScreen(info.position);

		// Reads from the row's ViewHolder tag, which getView refreshes on every bind, so the code
		// matches the displayed row even after a view is recycled.
		ciudad = ((CiudadFavoritosAdapter.ViewHolder) info.targetView.getTag()).ciudad.toString();
		menu.setHeaderTitle(((CiudadFavoritosAdapter.ViewHolder) info.targetView.getTag()).nombre
				.getText());
		menu.add(0, 0, 0, this.getText(R.string.ver_prediccion));
		menu.add(0, 1, 0, this.getText(R.string.eliminar_prediccion));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Ids 0 and 1 are the two items added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 0:
			Intent intent = new Intent(this, ElTiempo.class);
			intent.putExtra(getString(R.string.indice_vista), indiceVista);
			startActivity(intent);
			finish();
			return true;
		case 1:
			// getChildCount counts the row views currently attached, that is the visible rows, not
			// every stored city.
			if (lista.getChildCount() > 1) {

				ciudadesDataHelper.deleteCiudad(ciudad);
				// A fresh query and a new adapter make the deleted city disappear. The application
				// flag signals that the city list changed.
				adapter = new CiudadFavoritosAdapter(Favoritas.this,
						ciudadesDataHelper.selectAllWithId());
				app.setAnadidoCiudad(true);
				lista.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this,
						this.getText(R.string.un_favorito_minimo),
						Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menuopciones, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.localizar:
			// finish only schedules the close, so the activity started next still launches.
			finish();
			startActivity(new Intent(this, LocationGPS.class));
			return true;
		case R.id.actualizar:
			finish();
			Intent splashIntent = new Intent(this, SplashActivity.class);
			startActivity(splashIntent);
			return true;
		case R.id.salir:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// Example: a drag from x 100 to x 350 with velocityX 500 passes (250 > 200, 500 >
			// 200). Leftward or short swipes do nothing.
			if ((e2.getX() - e1.getX()) > 200
					&& Math.abs(velocityX) > 200) { // swipe to the right
				Intent startIntent = new Intent(Favoritas.this, ElTiempo.class);
				startIntent.putExtra(getString(R.string.indice_vista),
						lista.getChildCount() - 1);
				startActivity(startIntent);
				finish();
			}

			return true;
		}

		@Override
		public boolean onDown(MotionEvent arg0) {
			// Returning true from onDown keeps the detector tracking the gesture, so onFling can
			// fire.
			return true;
		}

		@Override
		public void onLongPress(MotionEvent arg0) {

		}

		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent arg0) {
			return true;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector.onTouchEvent(event))
			return true;
		else
			return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the main tabs at the last visible row instead of simply closing; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, ElTiempo.class);
			intent.putExtra(getString(R.string.indice_vista),
					lista.getChildCount() - 1);
			startActivity(intent);
			finish();
		}
		// Back is always reported as handled, and other keys fall through to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatsManage.pauseActivity();

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatsManage.resumeActivity(Favoritas.this);
	}

	/**
	 * Adapter para la lista de ciudades favoritas
	 */
	class CiudadFavoritosAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private Context mContext;

		List<String> list;

		public CiudadFavoritosAdapter(Context c, List<String> list) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);

			this.list = list;

		}

		private Integer[] mImageIds = { R.drawable.nubeysol,
				R.drawable.nubeysol, R.drawable.nubeysol, R.drawable.nubeysol,
				R.drawable.nubeysol, R.drawable.nubeysol, };

		public int getCount() {
			// getItem and getItemId return the position itself, and rows read their text directly
			// from list.
			return list.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds the row of one city; entries are "ciudad%nombre"
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			final ViewHolder holder;
			// A fresh row gets a ViewHolder stored as its tag, and a recycled row reuses that
			// holder instead of looking up its views again.
			if (convertView == null) {

				v = mInflater.inflate(R.layout.rowfavoritos, null);
				holder = new ViewHolder();
				holder.nombre = (TextView) v.findViewById(R.id.text);
				holder.papelera = (ImageView) v.findViewById(R.id.papelera);
				v.setTag(holder);

			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();

			}
			// Each entry must contain "%"; without it partes has one element and partes[1] throws.
			String[] partes = list.get(position).split("%");
			holder.nombre.setText(partes[1]);
			// Keeps the code part for onCreateContextMenu, since only the name part is shown.
			holder.ciudad = partes[0];

			return v;
		}

		class ViewHolder {
			TextView nombre;
			ImageView papelera;
			String ciudad;

		}

	}

}
