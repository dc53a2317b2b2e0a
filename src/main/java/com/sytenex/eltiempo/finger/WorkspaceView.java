/*
 * Horizontal pager of city pages. onInterceptTouchEvent takes a touch from the children only once
 * it becomes a horizontal drag beyond the touch slop. onTouchEvent then follows the finger,
 * clamped between the first and last page, and on release picks the next page from the fling
 * velocity or from the nearest position. snapToScreen starts a Scroller animation that
 * computeScroll plays frame by frame, and paginaMostrada updates the city label, the application's
 * current screen and the dots. setNombreCiudads and setApp must be called before any page is
 * shown, since paginaMostrada reads both without checks.
 */
package com.sytenex.eltiempo.finger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.sytenex.eltiempo.aplicacion.ElTiempoAplicacion;

import java.util.List;

/**
 * Carrusel horizontal de ciudades: cada hija ocupa la vista entera y estan una al lado de otra.
 * Arrastrar o lanzar con el dedo pasa a la pagina vecina y se asienta en ella.
 */
public class WorkspaceView extends ViewGroup {

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	// lado del punto de la pagina actual y del resto, los que pone Prevision al crearlos
	private static final int LADO_PUNTO_ACTUAL = 25;
	private static final int LADO_PUNTO = 15;

	/**
	 * Index of the page settled on; snapToScreen sets it when the animation starts, not when it
	 * ends.
	 */
	private int mCurrentScreen = 0;
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Last finger position consumed; while dragging, X is updated on each move so the scroll delta
	 * covers one event.
	 */
	private float mLastMotionX;
	private float mLastMotionY;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	private final int mSnapVelocity;

	private List<String> nombreCiudades;
	private TextView localidad;
	private ElTiempoAplicacion app;
	private Context contexto;
	private LinearLayout botonera;

	public WorkspaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		// Fling speed in pixels per second needed to turn the page whatever the position: 500
		// dp/s, e.g. 1000 px/s at density 2.
		mSnapVelocity = (int) (500 * getResources().getDisplayMetrics().density);
	}

	public void setNombreCiudads(List<String> nombreCiudades, TextView localidad) {
		this.nombreCiudades = nombreCiudades;
		this.localidad = localidad;
	}

	public void setApp(ElTiempoAplicacion app) {
		this.app = app;
	}

	public void setContexto(Context contexto) {
		this.contexto = contexto;
	}

	public void setBotonera(LinearLayout botonera) {
		this.botonera = botonera;
		marcarPunto(mCurrentScreen);
	}

	/**
	 * Muestra la pagina i sin animacion.
	 */
	public void setmCurrentScreen(int i) {
		// Stops a running snap, otherwise computeScroll would keep moving the view away from page
		// i.
		mScroller.forceFinished(true);
		mCurrentScreen = i;
		// Before layout the width is 0 and this scrolls to 0; onLayout then moves to page i once
		// the size is known.
		scrollTo(i * getWidth(), 0);
		paginaMostrada(i);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int ancho = MeasureSpec.getSize(widthMeasureSpec);
		int alto = MeasureSpec.getSize(heightMeasureSpec);
		int anchoHija = MeasureSpec.makeMeasureSpec(ancho, MeasureSpec.EXACTLY);
		int altoHija = MeasureSpec.makeMeasureSpec(alto, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(anchoHija, altoHija);
		setMeasuredDimension(ancho, alto);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int ancho = r - l;
		int alto = b - t;
		// Pages sit side by side, each the full width: with a width of 1080, page 2 spans 2160 to
		// 3240.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * ancho, 0, (i + 1) * ancho, alto);
		// la pagina pedida antes de medir la vista, o tras cambiar de tamano
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST)
			scrollTo(mCurrentScreen * ancho, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Once a drag is under way, moves are taken without further checks.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST)
			return true;
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A finger landing on a page that is still settling counts as a drag at once, so the
			// page is caught where it is.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			empiezaArrastre(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true hands this event and the following ones to onTouchEvent instead of the
		// child.
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished())
				mScroller.abortAnimation();
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST)
				empiezaArrastre(x, y);
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				int delta = (int) (mLastMotionX - x);
				mLastMotionX = x;
				// Clamped to 0 through (pages - 1) times the width, e.g. 3 pages of 1080 allow 0
				// to 2160.
				int destino = Math.max(0, Math.min(getScrollX() + delta, (getChildCount() - 1) * getWidth()));
				scrollTo(destino, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float velocidadX = mVelocityTracker.getXVelocity();
				// Positive velocity means the finger moves right, which brings in the previous
				// page; slower releases snap by position.
				if (velocidadX > mSnapVelocity && mCurrentScreen > 0)
					snapToScreen(mCurrentScreen - 1);
				else if (velocidadX < -mSnapVelocity && mCurrentScreen < getChildCount() - 1)
					snapToScreen(mCurrentScreen + 1);
				else
					snapToDestination();
			}
			terminaToque();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_SCROLLING)
				snapToDestination();
			terminaToque();
			break;
		}
		return true;
	}

	private void empiezaArrastre(float x, float y) {
		float difX = Math.abs(x - mLastMotionX);
		float difY = Math.abs(y - mLastMotionY);
		// A mostly vertical move stays with the child; resetting mLastMotionX keeps the page from
		// jumping by the slop distance.
		if (difX > mTouchSlop && difX > difY) {
			mTouchState = TOUCH_STATE_SCROLLING;
			mLastMotionX = x;
		}
	}

	private void terminaToque() {
		mTouchState = TOUCH_STATE_REST;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Se asienta en la pagina que ocupa la mayor parte de la vista, como mucho la vecina.
	 */
	private void snapToDestination() {
		int ancho = getWidth();
		// Adding half a width rounds to the nearest page: a width of 1000 and scrollX 1600 give 2,
		// which is then clamped to one page either side of the current one.
		int pagina = (getScrollX() + ancho / 2) / ancho;
		snapToScreen(Math.max(mCurrentScreen - 1, Math.min(pagina, mCurrentScreen + 1)));
	}

	private void snapToScreen(int pagina) {
		pagina = Math.max(0, Math.min(pagina, getChildCount() - 1));
		boolean cambia = pagina != mCurrentScreen;
		mCurrentScreen = pagina;
		int delta = pagina * getWidth() - getScrollX();
		// The duration is twice the distance, in milliseconds: 540 pixels take 1080 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
		if (cambia)
			paginaMostrada(pagina);
	}

	/**
	 * Nombre de la ciudad, pantalla actual de la aplicacion y punto de la botonera de la pagina i.
	 */
	private void paginaMostrada(int i) {
		localidad.setText(nombreCiudades.get(i));
		app.setCurrentScreen(i);
		if (botonera != null)
			marcarPunto(i);
	}

	/**
	 * Los puntos son todas las hijas de la botonera menos la ultima, la estrella; el de la pagina
	 * i se ve mas grande que el resto.
	 */
	private void marcarPunto(int i) {
		// The last child, the star, is skipped; sizes are raw pixels, so the dots look smaller on
		// denser screens.
		for (int j = 0; j < botonera.getChildCount() - 1; j++) {
			View punto = botonera.getChildAt(j);
			LayoutParams params = punto.getLayoutParams();
			params.width = (j == i) ? LADO_PUNTO_ACTUAL : LADO_PUNTO;
			params.height = params.width;
			punto.setLayoutParams(params);
		}
	}
}
