package com.sytenex.eltiempo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Random;

/**
 * Capa de particulas de la escena del tiempo: lluvia, nieve o viento. setTipo, setVelocidad y
 * setParticulas se llaman antes de init(context), que reparte las particulas al azar.
 */
public class DrawView extends View {

	private String tipo = "lluvia";
	private int velocidad;
	private int particulas;

	private float[] x;
	private float[] y;
	// area en la que se repartieron las particulas
	private int anchoReparto;
	private int altoReparto;
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Speeds, widths and sizes are in dp and multiplied by this. A velocidad of 3 on a density of
	 * 2 moves a particle 6 px per frame.
	 */
	private final float densidad;

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		densidad = getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		paint.setAlpha(200);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2 * densidad);
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setVelocidad(int velocidad) {
		this.velocidad = velocidad;
	}

	public void setParticulas(int particulas) {
		this.particulas = particulas;
	}

	/**
	 * Coloca las particulas al azar dentro de la vista (del tamano de la pantalla si aun no se ha
	 * medido) y pide el primer fotograma.
	 */
	public void init(Context context) {
		int ancho = getWidth();
		int alto = getHeight();
		if (ancho == 0 || alto == 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			ancho = metrics.widthPixels;
			alto = metrics.heightPixels;
		}
		anchoReparto = ancho;
		altoReparto = alto;
		// The arrays are sized from particulas here, so setParticulas after init has no effect
		// until init runs again. A count of 0 leaves empty arrays and nothing is drawn.
		x = new float[particulas];
		y = new float[particulas];
		for (int i = 0; i < particulas; i++) {
			x[i] = random.nextFloat() * ancho;
			y[i] = random.nextFloat() * alto;
		}
		invalidate();
	}

	/**
	 * Si se repartieron con el tamano de la pantalla, se llevan a proporcion con el de la vista.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (x == null)
			return;
		for (int i = 0; i < x.length; i++) {
			// Keeps each particle at the same proportion of the area. An x of 540 spread over 1080
			// px becomes 270 in a 540 px view.
			x[i] = x[i] * w / anchoReparto;
			y[i] = y[i] * h / altoReparto;
		}
		anchoReparto = w;
		altoReparto = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (x == null)
			return;
		int ancho = getWidth();
		int alto = getHeight();
		for (int i = 0; i < x.length; i++) {
			if (tipo.equals("nieve")) {
				// cae despacio balanceandose a los lados
				y[i] += velocidad * densidad;
				// Adding i offsets each flake's sway, so the flakes do not move in step.
				x[i] += (float) Math.sin(y[i] / (30 * densidad) + i) * densidad;
				if (y[i] > alto) {
					y[i] = 0;
					x[i] = random.nextFloat() * ancho;
				}
				if (x[i] < 0)
					x[i] += ancho;
				else if (x[i] > ancho)
					x[i] -= ancho;
				canvas.drawCircle(x[i], y[i], 2 * densidad, paint);
			} else if (tipo.equals("viento")) {
				// rafagas horizontales de izquierda a derecha
				float largo = 3 * velocidad * densidad;
				x[i] += velocidad * densidad;
				// Resets only once the tail, largo behind the head, has passed the right edge.
				if (x[i] - largo > ancho) {
					x[i] = 0;
					y[i] = random.nextFloat() * alto;
				}
				canvas.drawLine(x[i] - largo, y[i], x[i], y[i], paint);
			} else {
				// lluvia: trazos cortos inclinados que caen
				float dy = velocidad * densidad;
				float dx = -dy / 4;
				x[i] += dx;
				y[i] += dy;
				// Resets once the top of the streak is past the bottom. x is spread over ancho +
				// alto/4 because a drop drifts alto/4 to the left on its way down, e.g. 400 px on
				// a 1600 px view.
				if (y[i] - dy > alto) {
					y[i] = 0;
					x[i] = random.nextFloat() * (ancho + alto / 4f);
				}
				canvas.drawLine(x[i] - dx, y[i] - dy, x[i], y[i], paint);
			}
		}
		// The frame loop stops while the view is not shown. Only another invalidate, or init,
		// starts it again.
		if (isShown())
			postInvalidateOnAnimation();
	}
}
