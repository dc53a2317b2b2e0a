/*
 * Turns a weather condition string into an animated scene on a fixed set of views: a background, a
 * sun or moon icon, cloud layers, a lightning image and DrawView particle layers for rain, snow
 * and wind. obtenerAnimacionTiempo is the entry point. It stores the views in static fields, hides
 * and stops whatever the previous scene left running, then picks one setEstado builder from the
 * upper-cased condition, falling back to wind. The builders share helpers: a day or night
 * background chosen from sunrise and sunset at the given coordinates, cloud, sun and lightning
 * animations that loop by restarting themselves from their listeners, and particle layers
 * configured with a type, speed and count. clearAnimations reads only the static fields, so
 * setVariables must have run before it.
 */
package com.sytenex.eltiempo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sytenex.eltiempo.DrawView;
import com.sytenex.eltiempo.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds only static members and keeps no per-instance state; every call works on the views it is
 * passed or on the static copies below.
 */
public class AnimationsTiempo {

	/**
	 * These static references hold the views from the latest obtenerAnimacionTiempo call, so
	 * clearAnimations can reset them without arguments. They stay null until setVariables runs.
	 */
	public static ImageView mImagenestado;
	public static ImageView mImageBackground;
	public static ImageView mImageNube1;
	public static ImageView mImageNube2;
	public static ImageView mImageNuboso;
	public static DrawView mDrawLluvia;
	public static DrawView mDrawNieve;
	public static DrawView mDrawViento;
	public static ImageView mImagenAnimacionSol;
	public static ImageView mImageRayo;
	
	
	/**
	 * Builds a full scene in three steps, and the order matters: store the views, clear the old
	 * scene, then build the new one. Clearing first means a switch such as rain to sun does not
	 * leave the rain layer visible, because each builder only turns on the views it uses.
	 */
	public static void obtenerAnimacionTiempo(String clima,String estadoDiurno, Context context,
			DrawView drawLluvia, DrawView drawNieve, DrawView drawViento,
			ImageView imagenestado, ImageView imagenanimacionsol,
			ImageView imageBackground, ImageView imagenube1,
			ImageView imagenube2, ImageView imageNuboso, ImageView imageRayo,
			double latitude, double longitude) {

		//Nos pasan las variables que necesitamos para cada caso
		setVariables(drawLluvia, drawNieve, drawViento, imagenestado,
				imagenanimacionsol, imageBackground, imagenube1, imagenube2,
				imageNuboso, imageRayo);
		//Borramos todas las animaciones que haya anteriormente
		clearAnimations();
		
		//Mostramos el fondo de pantalla en funcion del tiempo, si de estado tiene error, mostraremos viento
		if (clima != null) {
			// Each branch upper-cases clima again before comparing, so "sol" and "Sol" both match.
			// Paired codes, such as a _LLUVIA condition and its _TORMENTA twin, share one builder.
			if (clima.toUpperCase().equals("SOL")) {

				setImgBackgroundDiaNocheConSol(context,estadoDiurno, imagenestado,imagenanimacionsol, imageBackground, latitude,longitude);
					
			} else if (clima.toUpperCase().equals("POCO_NUBOSO")) {
					
				setEstadoPocoNuboso(context,estadoDiurno, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("INTERVALO_NUBOSO")) {
					
				setEstadoIntervaloNuboso(context,estadoDiurno, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imagenube2, imageNuboso, latitude,longitude);
			} else if (clima.toUpperCase().equals("NUBE_ALTA")) {
					
				setEstadoNubeAlta(context,estadoDiurno, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("CUBIERTO")) {

				// CUBIERTO gets the fixed cloudy background and two moving clouds, with no day or
				// night check and no sun or moon icon.
				setEstadoCubierto(context, imageBackground, imagenube1,imagenube2);
			} else if (clima.toUpperCase().equals("NUBOSO")) {
					
				setEstadoNuboso(context,estadoDiurno, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imagenube2, imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("MUY_NUBOSO")) {
					
				setEstadoMuyNuboso(context,estadoDiurno, imagenestado, imagenanimacionsol,imageBackground, imagenube1, imagenube2, latitude,longitude);
			} else if (clima.toUpperCase().equals("INTERVALO_NUBOSO_LLUVIA") || clima.toUpperCase().equals("INTERVALO_NUBOSO_TORMENTA")) {
					
				setEstadoIntervaloNubosoLluvia(context,estadoDiurno, drawLluvia, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imagenube2, imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("NUBOSO_LLUVIA") || clima.toUpperCase().equals("NUBOSO_TORMENTA")) {
					
				setEstadoNubosoLluvia(context,estadoDiurno, drawLluvia, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imagenube2, imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("MUY_NUBOSO_LLUVIA") || clima.toUpperCase().equals("MUY_NUBOSO_TORMENTA")) {
					
				setEstadoMuyNubosoLluvia(context,estadoDiurno, drawLluvia, imageBackground, imagenube1, imagenube2);
			} else if (clima.toUpperCase().equals("CUBIERTO_LLUVIA")) {
					
				setEstadoCubiertoLluvia(context, drawLluvia, imagenestado, imagenanimacionsol, imageBackground, imagenube1, imagenube2, latitude, longitude);
			} else if (clima.toUpperCase().equals("INTERVALO_NUBOSO_NIEVE") || clima.toUpperCase().equals("INTERVALO_NUBOSO_NIEVE_ESCASA")) {
					
				setEstadoIntervaloNubosoNieve(context,estadoDiurno, drawNieve, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imagenube2, imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("NUBOSO_NIEVE") || clima.toUpperCase().equals("NUBOSO_NIEVE_ESCASA")) {
					
				setEstadoNubosoNieve(context,estadoDiurno, drawNieve, imagenestado, imagenanimacionsol, imageBackground, imagenube1,imagenube2, imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("MUY_NUBOSO_NIEVE") || clima.toUpperCase().equals("MUY_NUBOSO_NIEVE_ESCASA")) {
					
				setEstadoMuyNubosoNieve(context,estadoDiurno, drawNieve, imageBackground, imagenube1, imagenube2);
			} else if (clima.toUpperCase().equals("CUBIERTO_NIEVE") || clima.toUpperCase().equals("CUBIERTO_NIEVE_ESCASA")) {
					
				setEstadoCubiertoNieve(context, drawNieve,imageBackground, imagenube1, imagenube2);
			} else if (clima.toUpperCase().equals("INTERVALO_NUBOSO_LLUVIA_ESCASA") || clima.toUpperCase().equals("INTERVALO_NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
					
				setEstadoIntervaloNubosoLLuviaEscasa(context,estadoDiurno, drawLluvia, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imagenube2, imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("NUBOSO_LLUVIA_ESCASA") || clima.toUpperCase().equals("NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
					
				setEstadoNubosoLLuviaEscasa(context,estadoDiurno, drawLluvia, imagenestado,imagenanimacionsol, imageBackground, imagenube1,imagenube2, imageNuboso, latitude, longitude);
			} else if (clima.toUpperCase().equals("MUY_NUBOSO_LLUVIA_ESCASA") || clima.toUpperCase().equals("MUY_NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
					
				setEstadoMuyNubosoLLuviaEscasa(context,estadoDiurno, drawLluvia, imagenestado, imagenanimacionsol, imageBackground, imagenube1, imagenube2, latitude, longitude);
			} else if (clima.toUpperCase().equals("CUBIERTO_LLUVIA_ESCASA") || clima.toUpperCase().equals("CUBIERTO_TORMENTA_LLUVIA_ESCASA")) {
					
				setEstadoCubiertoLLuviaEscasa(context, drawLluvia,imageBackground, imagenube1, imagenube2);
			} else if (clima.toUpperCase().equals("RAYO") || clima.toUpperCase().equals("CUBIERTO_TORMENTA")) {
					
				// RAYO and CUBIERTO_TORMENTA use the lightning scene, which is the only branch
				// that animates the bolt view.
				setEstadoRayo(context, drawLluvia,imageBackground, imageRayo);
			} else if (clima.toUpperCase().equals("AGUANIEVE")) {

				setEstadoAguanieve(context, drawLluvia, drawNieve,imageBackground);
			} else if (clima.toUpperCase().equals("LLOVIZNA")) {

				setEstadoLlovizna(context, drawLluvia,imageBackground, imagenube1, imagenube2);
			} else if (clima.toUpperCase().equals("NUBE_NIEVE")) {

				setEstadoNubeNieve(context, drawNieve,imageBackground, imagenube1, imagenube2);
			} else {

				// A non-null code that matches no branch shows only the wind particle layer over
				// an otherwise empty scene.
				generaViento(drawViento, context);
			}

		} else {

			// A null code shows the same wind-only scene as an unknown one.
			generaViento(drawViento, context);
		}
		
	}
	
	/**
	 * Copies each view into its static field so later calls can reach it. Calling it with new
	 * views replaces the old references, and clearAnimations then works only on the new ones.
	 */
	public static void setVariables(DrawView drawLluvia, DrawView drawNieve,
			DrawView drawViento, ImageView imagenestado,
			ImageView imagenanimacionsol, ImageView imageBackground,
			ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso,
			ImageView imageRayo) {

		mDrawLluvia = drawLluvia;
		mDrawNieve = drawNieve;
		mDrawViento = drawViento;
		mImagenestado = imagenestado;
		mImagenAnimacionSol = imagenanimacionsol;
		mImageBackground = imageBackground;
		mImageNube1 = imagenube1;
		mImageNube2 = imagenube2;
		mImageNuboso = imageNuboso;
		mImageRayo = imageRayo;

	}
	
	/**
	 * Resets the views held in the static fields. If setVariables has never run, those fields are
	 * null and goneAnimations throws a NullPointerException on the first view it touches.
	 */
	public static void clearAnimations() {

		goneAnimations(mDrawLluvia, mDrawNieve, mDrawViento, mImagenestado,
				mImagenAnimacionSol, mImageBackground, mImageNube1,mImageNube2, mImageNuboso, mImageRayo);

	}
	
	/**
	 * Puts every scene view in View.GONE, which removes it from layout, and stops the running
	 * animations of the animated ones. Hiding the bolt view here also ends the lightning glow
	 * loop, because that loop restarts only while the bolt is visible.
	 */
	public static void goneAnimations(DrawView drawLluvia, DrawView drawNieve,
			DrawView drawViento, ImageView imagenestado,
			ImageView imagenanimacionsol, ImageView imageBackground,
			ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso,
			ImageView imageRayo) {

		imageBackground.setVisibility(View.GONE);
		imageBackground.clearAnimation();
		imagenestado.setVisibility(View.GONE);

		imagenanimacionsol.setVisibility(View.GONE);
		imagenanimacionsol.clearAnimation();

		imagenube2.setVisibility(View.GONE);
		imagenube2.clearAnimation();
		imagenube1.setVisibility(View.GONE);
		imagenube1.clearAnimation();
		imageNuboso.setVisibility(View.GONE);

		imageRayo.setVisibility(View.GONE);
		
		imageRayo.clearAnimation();
		drawLluvia.setVisibility(View.GONE);
		drawNieve.setVisibility(View.GONE);
		drawViento.setVisibility(View.GONE);
		drawLluvia.clearAnimation();
		drawNieve.clearAnimation();
		drawViento.clearAnimation();

	}


	/**
	 * Makes a faint pulsing glow. Two AlphaAnimations hand off to each other through their
	 * listeners: when fade-in ends it starts fade-out, and when fade-out ends it starts fade-in
	 * again. The loop therefore runs until the view's animation is cleared.
	 */
	public static void sunAnimation(Context context, final ImageView imagen) {

		Animation animfadein, animfadeout;

		// Each half waits 5000 ms and then fades over 5000 ms, between fully transparent and 0.15
		// opacity. One full in-and-out cycle therefore lasts 20000 ms.
		animfadein = new AlphaAnimation(0.00f, 0.15f);
		animfadein.setDuration(5000);
		animfadein.setRepeatMode(Animation.REVERSE);
		animfadein.setStartOffset(5000);

		animfadeout = new AlphaAnimation(0.15f, 0.00f);
		animfadeout.setDuration(5000);
		animfadeout.setRepeatMode(Animation.REVERSE);
		animfadeout.setStartOffset(5000);

		imagen.setAnimation(animfadein);
		imagen.setAnimation(animfadeout);
		imagen.setVisibility(View.VISIBLE);
		animfadein.start();

		// The listeners are attached after start() is called. This works because the animation
		// only reports its end later, from the view's drawing pass.
		animfadein.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				imagen.startAnimation(animfadeout);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});
		animfadeout.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {
				imagen.startAnimation(animfadein);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}

		});

	}
	
	/**
	 * Shows the rear cloud layer with the nube_segundoplano texture and loops the animacion1
	 * movement on it. A null view is skipped without error.
	 */
	public static void nubeSegundoPlano(Context context, final ImageView imagen) {

		if (imagen != null) {

			// ImageView.setAlpha(int) takes 0 to 255, so 190 draws the rear cloud at about 75%
			// opacity. That is fainter than the front cloud's 240.
			imagen.setAlpha(190);

			imagen.setVisibility(View.VISIBLE);

			// textura nube
			imagen.setImageResource(R.drawable.nube_segundoplano);

			// animar nube a derechas
			final Animation moverNube1;
			moverNube1 = AnimationUtils.loadAnimation(context,R.anim.animacion1);
			moverNube1.setRepeatMode(Animation.REVERSE);
			// Repeats by restarting from onAnimationEnd. The end sets alpha to 0 and the restart's
			// onAnimationStart sets it back to 190, so the cloud is hidden during the handover.
			moverNube1.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					imagen.setAlpha(190);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imagen.setAlpha(0);
					imagen.startAnimation(moverNube1);

				}
			});
			// With fill-before enabled, the animation's first frame applies before it starts
			// running. The cloud therefore appears at its starting position rather than its layout
			// position.
			moverNube1.setFillEnabled(true);
			moverNube1.setFillBefore(true);
			imagen.startAnimation(moverNube1);

		}

	}
	
	/**
	 * Shows the front cloud layer, scaled up from the nube_primerplano bitmap, and loops the
	 * animacion2 movement on it. A null view is skipped. The resource is decoded and scaled again
	 * on every call.
	 */
	public static void nubePrimerPlano(Context context, final ImageView imagen) {

		if (imagen != null) {

			imagen.setAlpha(240);

			imagen.setVisibility(View.VISIBLE);

			// textura nube
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.nube_primerplano);
			// The scale matrix stretches the width by 1.6 and the height by 1.8. For example, a
			// 200 x 100 bitmap becomes 320 x 180, and the filter flag smooths the result.
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// create a matrix object
			Matrix matrix = new Matrix();
			// resize the bit map
			matrix.postScale(1.6f, 1.8f);
			// recreate the new Bitmap and set it back
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,height, matrix, true);
			imagen.setImageDrawable(new BitmapDrawable(resizedBitmap));

			// animar nube
			final Animation moverNube2;
			// Uses the same restart-on-end loop as the rear cloud, but with alpha 240, so the
			// front layer is nearly opaque.
			moverNube2 = AnimationUtils.loadAnimation(context,R.anim.animacion2);
			moverNube2.setRepeatMode(Animation.REVERSE);
			moverNube2.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					imagen.setAlpha(240);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imagen.setAlpha(0);
					imagen.startAnimation(moverNube2);

				}
			});
			moverNube2.setFillEnabled(true);
			moverNube2.setFillBefore(true);
			imagen.startAnimation(moverNube2);

		}

	}
	
	/**
	 * Sets a fixed cloud background image on the view without starting any animation.
	 * goneAnimations therefore only hides this view and does not clear an animation on it.
	 */
	public static void nubeEstatica(Context context, final ImageView imagen) {

		if (imagen != null) {

			imagen.setVisibility(View.VISIBLE);

			// textura nube
			imagen.setBackgroundResource(R.drawable.muy_nuboso);
		}

	}
	
	/**
	 * Lightning bolt plus its glow on the background. Both loop by restarting themselves from
	 * onAnimationEnd, and each waits 3000 ms before every cycle. The glow's fade2 animation runs
	 * on imageBackground and restarts only while the bolt is visible, so clearing the scene stops
	 * the glow. Passing a null bolt view skips both.
	 */
	public static void rayoAnimation(Context context,final ImageView imagenRayo,final ImageView imageBackground) {

		if (imagenRayo != null) {

			// Animacion fade in fade out del rayo

			imagenRayo.setVisibility(View.VISIBLE);

			// The bolt image is set before its animation starts, so the first fade already has
			// content to show.
			imagenRayo.setImageResource(R.drawable.rayo_animacion);
			final Animation rayo;
			rayo = AnimationUtils.loadAnimation(context, R.anim.fade);
			rayo.setRepeatMode(Animation.REVERSE);
			rayo.setStartOffset(3000);
			rayo.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					imagenRayo.setAlpha(190);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Alpha 0 keeps the bolt hidden between cycles. The next onAnimationStart
					// restores it to 190.
					imagenRayo.setAlpha(0);
					imagenRayo.startAnimation(rayo);

				}
			});
			rayo.setFillEnabled(true);
			rayo.setFillBefore(true);
			imagenRayo.startAnimation(rayo);

			// Animacion imagen reflejo del rayo

			final Animation rayoReflejo;
			rayoReflejo = AnimationUtils.loadAnimation(context, R.anim.fade2);
			rayoReflejo.setRepeatMode(Animation.REVERSE);
			rayoReflejo.setStartOffset(3000);
			rayoReflejo.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The glow goes on only while the bolt is shown; clearing the scene hides
					// the bolt and also ends this animation.
					if (imagenRayo.getVisibility() == View.VISIBLE)
						imageBackground.startAnimation(rayoReflejo);

				}
			});
			rayoReflejo.setFillEnabled(true);
			rayoReflejo.setFillBefore(true);
			// The glow runs on the shared background view, so it animates the whole background
			// image. setEstadoRayo has already set that background to the cloudy one.
			imageBackground.startAnimation(rayoReflejo);
		}

	}
	
	/**
	 * Turns on the wind particle layer with speed 10 and 10 particles. The type, speed and count
	 * are all set before init(context) is called.
	 */
	public static void generaViento(DrawView drawViento, Context context) {

		drawViento.setVisibility(View.VISIBLE);

		drawViento.setTipo("viento");
		drawViento.setVelocidad(10);
		drawViento.setParticulas(10);
		drawViento.init(context);

	}
	
	/**
	 * Heavy rain uses twice the speed and twice the particle count of light rain: 30 and 40,
	 * against 15 and 20.
	 */
	public static void generaLluviaFuerte(DrawView drawLluvia, Context context) {

		drawLluvia.setVisibility(View.VISIBLE);

		drawLluvia.setTipo("lluvia");
		drawLluvia.setVelocidad(30);
		drawLluvia.setParticulas(40);
		drawLluvia.init(context);

	}
	
	/**
	 * Light rain, used by the scarce-rain, interval-rain and sleet scenes.
	 */
	public static void generaLluviaDebil(DrawView drawLluvia, Context context) {

		drawLluvia.setVisibility(View.VISIBLE);

		drawLluvia.setTipo("lluvia");
		drawLluvia.setVelocidad(15);
		drawLluvia.setParticulas(20);
		drawLluvia.init(context);

	}
	
	/**
	 * Snow with speed 2 and 20 particles. Every snow scene, and the snow half of sleet, reaches
	 * one of these two snow helpers.
	 */
	public static void generaNieveFuerte(DrawView drawNieve, Context context) {

		drawNieve.setVisibility(View.VISIBLE);

		drawNieve.setTipo("nieve");
		drawNieve.setVelocidad(2);
		drawNieve.setParticulas(20);
		drawNieve.init(context);

	}
	
	/**
	 * Snow layer used only by the sleet scene, alongside light rain.
	 */
	public static void generaNieveDebil(DrawView drawNieve, Context context) {

		drawNieve.setVisibility(View.VISIBLE);

		drawNieve.setTipo("nieve");
		drawNieve.setVelocidad(2);
		drawNieve.setParticulas(20);
		drawNieve.init(context);

	}
	
	/**
	 * Shows the sun icon and starts the pulsing glow behind it. Alpha 10 out of 255 makes the
	 * animaropacidad background very faint before the 0 to 0.15 pulse is applied on top of it.
	 */
	public static void setSol(Context context, ImageView imagenEstado,
			ImageView imagenAnimacionSol) {

		imagenEstado.setVisibility(View.VISIBLE);

		imagenAnimacionSol.setVisibility(View.VISIBLE);
		imagenAnimacionSol.setBackgroundResource(R.drawable.animaropacidad);
		imagenAnimacionSol.setAlpha(10);
		sunAnimation(context, imagenAnimacionSol);
		imagenEstado.setBackgroundResource(R.drawable.sun03);

	}

	/**
	 * Night counterpart of setSol: a static moon icon with no glow.
	 */
	public static void setLuna(Context context, ImageView imagenEstado) {

		imagenEstado.setVisibility(View.VISIBLE);

		imagenEstado.setBackgroundResource(R.drawable.luna_small);

	}
	
	
	/**
	 * Chooses a day or night background but shows no sun or moon icon. The back, imagenEstado and
	 * imagenAnimacionSol parameters are not read here.
	 */
	public static void setImgBackgroundDiaNocheSinSol(Context context, String back, ImageView imagenEstado, ImageView imagenAnimacionSol, ImageView mImageBackground,
		                                              double latitude, double longitude) {

		//comparaciones para el calculo de cuando es de día o de noche, dependiendo del momento se pondrá en segundo plano de día o de noche mas oscuro
		Calendar now = Calendar.getInstance();
		// Works out today's sunrise and sunset for the given coordinates, then compares the
		// current time against them.
		Calendar sunRise = Calendar.getInstance();
		// The hour offset passed to SunriseSunset always comes from the Europe/Madrid zone at the
		// current instant, whatever the coordinates are.
		TimeZone madrid = TimeZone.getTimeZone("Europe/Madrid");
		Calendar c = Calendar.getInstance(Locale.UK);
		long miliseconds = c.getTimeInMillis();
		int offset = madrid.getOffset(miliseconds);
		// Converts the offset from milliseconds to hours. For example, 7200000 ms divided by
		// 3600000.0 gives 2.0, and 3600000 ms gives 1.0.
		double timeZone = offset / 3600000.0;
		SunriseSunset horaSol = new SunriseSunset(latitude, longitude, c.getTime(), timeZone);
		Calendar sunSet = Calendar.getInstance();
		// The Dates returned by SunriseSunset are wrapped in Calendars so they can be compared
		// with now using after and before.
		sunSet.setTime(horaSol.getSunset());
		sunRise.setTime(horaSol.getSunrise());


		// The night background is chosen before today's sunrise and after today's sunset.
		if (now.after(sunSet) || now.before(sunRise)) {
			// Both branches make the background visible again, because clearAnimations left it
			// GONE.
			mImageBackground.setVisibility(View.VISIBLE);
			mImageBackground.setBackgroundResource(R.drawable.noche_despejada);

		} else {

			mImageBackground.setVisibility(View.VISIBLE);
			mImageBackground.setBackgroundResource(R.drawable.background);

		}

	}

	/**
	 * Makes the same sunrise and sunset calculation as setImgBackgroundDiaNocheSinSol, but also
	 * shows the moon at night or the sun with its glow by day. Only the clear-sky and light-cloud
	 * scenes use this version.
	 */
	public static void setImgBackgroundDiaNocheConSol(Context context, String back, ImageView imagenEstado, ImageView imagenAnimacionSol, ImageView mImageBackground,
												double latitude, double longitude) {
		//comparaciones para el calculo de cuando es de día o de noche, dependiendo del momento se pondrá en segundo plano de día o de noche mas oscuro
		Calendar now = Calendar.getInstance();
		Calendar sunRise = Calendar.getInstance();
		TimeZone madrid = TimeZone.getTimeZone("Europe/Madrid");
		Calendar c = Calendar.getInstance(Locale.UK);
		long miliseconds = c.getTimeInMillis();
		int offset = madrid.getOffset(miliseconds);
		double timeZone = offset / 3600000.0;
		SunriseSunset horaSol = new SunriseSunset(latitude, longitude, c.getTime(), timeZone);
		Calendar sunSet = Calendar.getInstance();
		sunSet.setTime(horaSol.getSunset());
		sunRise.setTime(horaSol.getSunrise());


		// For example, with sunset at 21:30 and the time at 22:00, now.after(sunSet) is true, so
		// the night background and the moon are shown. At 12:00, with sunrise at 07:30, neither
		// test holds and the sun is shown.
		if (now.after(sunSet) || now.before(sunRise)) {
			mImageBackground.setVisibility(View.VISIBLE);
			mImageBackground.setBackgroundResource(R.drawable.noche_despejada);
			setLuna(context, imagenEstado);
		} else {

			mImageBackground.setVisibility(View.VISIBLE);
			mImageBackground.setBackgroundResource(R.drawable.background);
			setSol(context, imagenEstado, imagenAnimacionSol);
		}

	}

	/**
	 * Shows the overcast background, which is the same at any hour and has no day or night
	 * calculation.
	 */
	public static void setImgBackgroundNuboso(Context context,ImageView mImageBackground) {
		mImageBackground.setVisibility(View.VISIBLE);
		mImageBackground.setBackgroundResource(R.drawable.backgroundlluvia);

	}
	
	/**
	 * Light cloud: a day or night sky with the sun or moon, one moving front cloud and the static
	 * cloud image.
	 */
	public static void setEstadoPocoNuboso(Context context, String back,ImageView imagenestado, ImageView imagenanimacionSol,ImageView mImageBackground, ImageView imageNube1,ImageView imageNuboso, double latitude, double longitude) {
		setImgBackgroundDiaNocheConSol(context,back, imagenestado, imagenanimacionSol,mImageBackground, latitude, longitude);
		nubePrimerPlano(context,imageNube1);
		nubeEstatica(context,imageNuboso);
	}

	/**
	 * Cloud intervals: like light cloud, but with the rear cloud layer added as well.
	 */
	public static void setEstadoIntervaloNuboso(Context context, String back,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imageNube1, ImageView imageNube2, ImageView imageNuboso, double latitude, double longitude) {
		setImgBackgroundDiaNocheConSol(context,back, imagenestado, imagenanimacionsol,mImageBackground, latitude, longitude);
		nubePrimerPlano(context,imageNube1);
		nubeSegundoPlano(context,imageNube2);
		nubeEstatica(context,imageNuboso);
	}
	
	/**
	 * Cloudy scene with a day or night sky and all three cloud layers, but no sun or moon icon.
	 * The cloudy rain and snow scenes build on it.
	 */
	public static void setEstadoNuboso(Context context, String back,ImageView imagenestado, ImageView imagenanimacionSol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso, double latitude, double longitude) {
		setImgBackgroundDiaNocheSinSol(context,back, imagenestado, imagenanimacionSol,mImageBackground, latitude, longitude);
		nubePrimerPlano(context,imagenube1);
		nubeSegundoPlano(context,imagenube2);
		nubeEstatica(context,imageNuboso);
	}

	/**
	 * Very cloudy: the overcast background with the front and rear clouds, and no static cloud or
	 * celestial icon.
	 */
	public static void setEstadoMuyNuboso(Context context, String back,ImageView imagenestado, ImageView imagenanimacionsol, ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, double latitude, double longitude) {
		setImgBackgroundNuboso(context,mImageBackground);
		nubePrimerPlano(context,imagenube1);
		nubeSegundoPlano(context,imagenube2);

	}

	/**
	 * Overcast base scene. The very-cloudy rain and snow scenes, the overcast rain and snow
	 * scenes, drizzle and cloud-snow all start from it.
	 */
	public static void setEstadoCubierto(Context context, ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2) {
		setImgBackgroundNuboso(context,mImageBackground);
		nubePrimerPlano(context,imagenube1);
		nubeSegundoPlano(context,imagenube2);

	}

	/**
	 * High cloud draws the same views as light cloud.
	 */
	public static void setEstadoNubeAlta(Context context, String back,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imageNuboso, double latitude, double longitude) {
		setImgBackgroundDiaNocheConSol(context,back, imagenestado, imagenanimacionsol,mImageBackground, latitude, longitude);
		nubePrimerPlano(context,imagenube1);
		nubeEstatica(context,imageNuboso);

	}

	/**
	 * Interval rain reaches light rain, not heavy rain, even for the LLUVIA code. Only the nuboso,
	 * muy nuboso and cubierto rain codes reach heavy rain.
	 */
	public static void setEstadoIntervaloNubosoLluvia(Context context, String back,DrawView drawlluvia,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso, double latitude, double longitude) {
		setImgBackgroundDiaNocheSinSol(context,back, imagenestado, imagenanimacionsol,mImageBackground, latitude, longitude);
		nubePrimerPlano(context,imagenube1);
		nubeSegundoPlano(context,imagenube2);
		nubeEstatica(context,imageNuboso);
		generaLluviaDebil(drawlluvia,context);

	}

	/**
	 * Cloudy rain adds heavy rain to the cloudy scene.
	 */
	public static void setEstadoNubosoLluvia(Context context, String back,DrawView drawlluvia,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso, double latitude, double longitude) {
		setEstadoNuboso(context, back, imagenestado, imagenanimacionsol,mImageBackground, imagenube1, imagenube2, imageNuboso, latitude, longitude);
		generaLluviaFuerte(drawlluvia,context);

	}


	/**
	 * Very cloudy rain is built on the overcast scene plus heavy rain, rather than on
	 * setEstadoMuyNuboso.
	 */
	public static void setEstadoMuyNubosoLluvia(Context context, String back,DrawView drawlluvia,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2) {
		setEstadoCubierto(context, mImageBackground, imagenube1, imagenube2);
		generaLluviaFuerte(drawlluvia,context);

	}

	/**
	 * Overcast rain draws the same views as very cloudy rain.
	 */
	public static void setEstadoCubiertoLluvia(Context context, DrawView drawlluvia,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, double latitude, double longitude) {
		setEstadoCubierto(context, mImageBackground, imagenube1, imagenube2);
		generaLluviaFuerte(drawlluvia,context);

	}

	/**
	 * Interval snow uses the same snow helper as the other snow scenes.
	 */
	public static void setEstadoIntervaloNubosoNieve(Context context, String back,DrawView drawnieve,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso, double latitude, double longitude) {
		setImgBackgroundDiaNocheSinSol(context,back, imagenestado, imagenanimacionsol,mImageBackground, latitude, longitude);
		nubePrimerPlano(context,imagenube1);
		nubeSegundoPlano(context,imagenube2);
		nubeEstatica(context,imageNuboso);
		generaNieveFuerte(drawnieve,context);

	}

	/**
	 * Cloudy snow is the cloudy scene plus snow.
	 */
	public static void setEstadoNubosoNieve(Context context, String back,DrawView drawnieve,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso, double latitude, double longitude) {
		setEstadoNuboso(context, back, imagenestado, imagenanimacionsol, mImageBackground, imagenube1, imagenube2, imageNuboso, latitude, longitude);
		generaNieveFuerte(drawnieve,context);
	}

	/**
	 * Very cloudy snow is the overcast scene plus snow, like overcast snow.
	 */
	public static void setEstadoMuyNubosoNieve(Context context, String back,DrawView drawnieve, ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2) {
		setEstadoCubierto(context, mImageBackground, imagenube1, imagenube2);
		generaNieveFuerte(drawnieve,context);

	}


	/**
	 * Overcast snow: the overcast background, two moving clouds and snow. setEstadoNubeNieve
	 * reuses it.
	 */
	public static void setEstadoCubiertoNieve(Context context, DrawView drawnieve,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2) {
		setEstadoCubierto(context, mImageBackground, imagenube1, imagenube2);
		generaNieveFuerte(drawnieve,context);

	}


	
	/**
	 * Interval scarce rain draws the same views as interval rain.
	 */
	public static void setEstadoIntervaloNubosoLLuviaEscasa(Context context, String back,DrawView drawlluvia,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso, double latitude, double longitude) {
		setImgBackgroundDiaNocheSinSol(context,back, imagenestado, imagenanimacionsol,mImageBackground, latitude, longitude);
		nubePrimerPlano(context,imagenube1);
		nubeSegundoPlano(context,imagenube2);
		nubeEstatica(context,imageNuboso);
		generaLluviaDebil(drawlluvia,context);

	}
	
	/**
	 * Cloudy scarce rain is the cloudy scene with light rain instead of heavy rain.
	 */
	public static void setEstadoNubosoLLuviaEscasa(Context context, String back,DrawView drawlluvia,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, ImageView imageNuboso, double latitude, double longitude) {
		setEstadoNuboso(context, back, imagenestado, imagenanimacionsol,mImageBackground, imagenube1, imagenube2, imageNuboso, latitude, longitude);
		generaLluviaDebil(drawlluvia,context);
	}
	
	/**
	 * This is the one scarce-rain scene built on setEstadoMuyNuboso.
	 */
	public static void setEstadoMuyNubosoLLuviaEscasa(Context context, String back,DrawView drawlluvia,ImageView imagenestado, ImageView imagenanimacionsol,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2, double latitude, double longitude) {
		setEstadoMuyNuboso(context, back, imagenestado, imagenanimacionsol,mImageBackground, imagenube1, imagenube2, latitude, longitude);
		generaLluviaDebil(drawlluvia,context);
	}
	
	/**
	 * Overcast scarce rain is the overcast scene plus light rain. Drizzle reuses it.
	 */
	public static void setEstadoCubiertoLLuviaEscasa(Context context, DrawView drawlluvia,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2) {
		setEstadoCubierto(context, mImageBackground, imagenube1, imagenube2);
		generaLluviaDebil(drawlluvia,context);
	}

	/**
	 * Storm scene: the overcast background plus the looping bolt and background glow. It shows no
	 * cloud layers.
	 */
	public static void setEstadoRayo(Context context, DrawView drawlluvia,ImageView mImageBackground, ImageView imagenRayo) {
		setImgBackgroundNuboso(context,mImageBackground);
		rayoAnimation(context,imagenRayo,mImageBackground);
	}

	/**
	 * Sleet shows the rain and snow particle layers at the same time, over the overcast background
	 * with no clouds.
	 */
	public static void setEstadoAguanieve(Context context, DrawView drawlluvia, DrawView drawnieve,ImageView mImageBackground) {
		setImgBackgroundNuboso(context, mImageBackground);
		generaLluviaDebil(drawlluvia,context);
		generaNieveDebil(drawnieve,context);

	}

	/**
	 * Drizzle produces exactly the overcast scarce-rain scene.
	 */
	public static void setEstadoLlovizna(Context context, DrawView drawlluvia,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2) {
		setEstadoCubiertoLLuviaEscasa(context, drawlluvia, mImageBackground, imagenube1, imagenube2);

	}

	/**
	 * The cloud-snow code produces exactly the overcast snow scene.
	 */
	public static void setEstadoNubeNieve(Context context, DrawView drawnieve,ImageView mImageBackground, ImageView imagenube1, ImageView imagenube2) {
		setEstadoCubiertoNieve(context, drawnieve, mImageBackground, imagenube1, imagenube2);

	}
	
	
}
