/*
 * Static helpers used across the app: tables and if-chains turn forecast state names into drawable
 * resource ids or image base names, calendar fields become Spanish or localized month and weekday
 * names, and text is stripped of accents for searches, statistics keys or URLs. Other helpers
 * check connectivity, download bitmaps either synchronously or through Ion, send a timestamped
 * statistics GET, convert between Date, Calendar, milliseconds and a fixed text pattern, and show
 * connection-error dialogs. The static block fills every list and the map once, when the class
 * loads, and no method here changes them afterwards, though the fields are public and mutable. No
 * method keeps state between calls.
 */
package com.sytenex.eltiempo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sytenex.eltiempo.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {
	
	
	/**
	 * Maps each of the 35 names in estados to an image base name, not to a resource id. The
	 * mapping is many-to-one: RAYO and every TORMENTA variant share one name.
	 */
	public static HashMap<String, String> correspondenciaImagen;
	
	/**
	 * Created by its own initializer, which runs before the static block because static
	 * initializers run in textual order; the block can therefore add to it, while the other lists
	 * are created inside the block.
	 */
	public static ArrayList<String> arrayNuboso = new ArrayList<String>();
	/**
	 * Rain-like states, including AGUANIEVE, RAYO, LLOVIZNA and every TORMENTA variant. Together
	 * with arrayNuboso, arrayNieve and arrayMuyDespejado it splits the 35 names of estados so that
	 * each name sits in exactly one of the four lists (6 + 19 + 9 + 1).
	 */
	public static ArrayList<String> arrayLLuvia;
	public static ArrayList<String> arrayNieve;
	public static ArrayList<String> arrayMuyDespejado;
	/**
	 * NIEBLA and NEBLINA appear only in this list: they are in neither estados nor
	 * correspondenciaImagen, so a lookup of either in that map returns null.
	 */
	public static ArrayList<String> arrayNiebla;
	/**
	 * The full list of 35 state names; correspondenciaImagen has a key for each entry, and unlike
	 * the map this list keeps a fixed iteration order.
	 */
	public static ArrayList<String> estados;
	
	static {
		arrayNuboso.add("POCO_NUBOSO");
		arrayNuboso.add("INTERVALO_NUBOSO");
		arrayNuboso.add("NUBOSO");
		arrayNuboso.add("MUY_NUBOSO");
		arrayNuboso.add("CUBIERTO");
		arrayNuboso.add("NUBE_ALTA");

		arrayLLuvia =  new ArrayList<String>();
		arrayLLuvia.add("INTERVALO_NUBOSO_LLUVIA");
		arrayLLuvia.add("NUBOSO_LLUVIA");
		arrayLLuvia.add("MUY_NUBOSO_LLUVIA");
		arrayLLuvia.add("CUBIERTO_LLUVIA");
		arrayLLuvia.add("AGUANIEVE");
		arrayLLuvia.add("RAYO");
		arrayLLuvia.add("LLOVIZNA");
		arrayLLuvia.add("INTERVALO_NUBOSO_LLUVIA_ESCASA");
		arrayLLuvia.add("NUBOSO_LLUVIA_ESCASA");
		arrayLLuvia.add("MUY_NUBOSO_LLUVIA_ESCASA");
		arrayLLuvia.add("CUBIERTO_LLUVIA_ESCASA");
		arrayLLuvia.add("INTERVALO_NUBOSO_TORMENTA");
		arrayLLuvia.add("NUBOSO_TORMENTA");
		arrayLLuvia.add("MUY_NUBOSO_TORMENTA");
		arrayLLuvia.add("CUBIERTO_TORMENTA");
		arrayLLuvia.add("INTERVALO_NUBOSO_TORMENTA_LLUVIA_ESCASA");
		arrayLLuvia.add("NUBOSO_TORMENTA_LLUVIA_ESCASA");
		arrayLLuvia.add("MUY_NUBOSO_TORMENTA_LLUVIA_ESCASA");
		arrayLLuvia.add("CUBIERTO_TORMENTA_LLUVIA_ESCASA");
		
		arrayNieve =  new ArrayList<String>();
		arrayNieve.add("INTERVALO_NUBOSO_NIEVE");
		arrayNieve.add("NUBOSO_NIEVE");
		arrayNieve.add("MUY_NUBOSO_NIEVE");
		arrayNieve.add("CUBIERTO_NIEVE");
		arrayNieve.add("NUBE_NIEVE");
		arrayNieve.add("INTERVALO_NUBOSO_NIEVE_ESCASA");
		arrayNieve.add("NUBOSO_NIEVE_ESCASA");
		arrayNieve.add("MUY_NUBOSO_NIEVE_ESCASA");
		arrayNieve.add("CUBIERTO_NIEVE_ESCASA");
		
		arrayMuyDespejado =  new ArrayList<String>();
		// SOL is the only clear-sky state.
		arrayMuyDespejado.add("SOL");
				
		arrayNiebla =  new ArrayList<String>();
		arrayNiebla.add("NIEBLA");
		arrayNiebla.add("NEBLINA");
		
		estados =  new ArrayList<String>();
		estados.add("SOL");
		estados.add("POCO_NUBOSO");
		estados.add("INTERVALO_NUBOSO");
		estados.add("NUBOSO");		
		estados.add("MUY_NUBOSO");
		estados.add("CUBIERTO");
		estados.add("NUBE_ALTA");
		
		estados.add("INTERVALO_NUBOSO_LLUVIA");
		estados.add("NUBOSO_LLUVIA");
		estados.add("MUY_NUBOSO_LLUVIA");
		estados.add("CUBIERTO_LLUVIA");
		
		estados.add("INTERVALO_NUBOSO_NIEVE");
		estados.add("NUBOSO_NIEVE");
		estados.add("MUY_NUBOSO_NIEVE");
		estados.add("CUBIERTO_NIEVE");
		
		estados.add("INTERVALO_NUBOSO_LLUVIA_ESCASA");
		estados.add("NUBOSO_LLUVIA_ESCASA");
		estados.add("MUY_NUBOSO_LLUVIA_ESCASA");
		estados.add("CUBIERTO_LLUVIA_ESCASA");
		
		estados.add("RAYO");
		estados.add("AGUANIEVE");
		estados.add("LLOVIZNA");
		estados.add("NUBE_NIEVE");
		estados.add("INTERVALO_NUBOSO_TORMENTA");
		estados.add("NUBOSO_TORMENTA");
		estados.add("MUY_NUBOSO_TORMENTA");
		estados.add("CUBIERTO_TORMENTA");
		
				
		estados.add("INTERVALO_NUBOSO_TORMENTA_LLUVIA_ESCASA");
		estados.add("NUBOSO_TORMENTA_LLUVIA_ESCASA");
		estados.add("MUY_NUBOSO_TORMENTA_LLUVIA_ESCASA");
		estados.add("CUBIERTO_TORMENTA_LLUVIA_ESCASA");
		
		estados.add("INTERVALO_NUBOSO_NIEVE_ESCASA");
		estados.add("NUBOSO_NIEVE_ESCASA");
		estados.add("MUY_NUBOSO_NIEVE_ESCASA");
		estados.add("CUBIERTO_NIEVE_ESCASA");
		
		
		correspondenciaImagen = new HashMap<String, String>();
		correspondenciaImagen.put("SOL", "sol");
		correspondenciaImagen.put("POCO_NUBOSO", "poco_nuboso");
		correspondenciaImagen.put("INTERVALO_NUBOSO", "intervalos_nubosos");
		correspondenciaImagen.put("NUBOSO", "nuboso");
		correspondenciaImagen.put("MUY_NUBOSO", "muy_nuboso");
		correspondenciaImagen.put("CUBIERTO", "cubierto");
		correspondenciaImagen.put("NUBE_ALTA", "nubes_altas");
		
		correspondenciaImagen.put("INTERVALO_NUBOSO_LLUVIA", "intervalos_nubosos_con_lluvia");
		correspondenciaImagen.put("NUBOSO_LLUVIA", "nuboso_con_lluvia");
		correspondenciaImagen.put("MUY_NUBOSO_LLUVIA", "muy_nuboso_con_lluvia");
		correspondenciaImagen.put("CUBIERTO_LLUVIA", "cubierto_con_lluvia");
		
		correspondenciaImagen.put("INTERVALO_NUBOSO_NIEVE", "intervalos_nubosos_con_nieve");
		correspondenciaImagen.put("NUBOSO_NIEVE", "nuboso_con_nieve");
		correspondenciaImagen.put("MUY_NUBOSO_NIEVE", "muy_nuboso_con_nieve");
		correspondenciaImagen.put("CUBIERTO_NIEVE", "cubierto_con_nieve");
		
		correspondenciaImagen.put("INTERVALO_NUBOSO_LLUVIA_ESCASA", "intervalos_nubosos_con_lluvia_escasa");
		correspondenciaImagen.put("NUBOSO_LLUVIA_ESCASA", "nuboso_con_lluvia_escasa");
		correspondenciaImagen.put("MUY_NUBOSO_LLUVIA_ESCASA", "muy_nuboso_con_lluvia_escasa");
		correspondenciaImagen.put("CUBIERTO_LLUVIA_ESCASA", "cubierto_con_lluvia_escasa");
		
		correspondenciaImagen.put("RAYO", "tormenta");
		correspondenciaImagen.put("AGUANIEVE", "aguanieve");
		
		correspondenciaImagen.put("LLOVIZNA","debiles_precipitaciones");
		correspondenciaImagen.put("NUBE_NIEVE", "nube_nieve");
		correspondenciaImagen.put("INTERVALO_NUBOSO_TORMENTA", "tormenta");
		correspondenciaImagen.put("NUBOSO_TORMENTA", "tormenta");
		correspondenciaImagen.put("MUY_NUBOSO_TORMENTA", "tormenta");
		correspondenciaImagen.put("CUBIERTO_TORMENTA", "tormenta");
		
		correspondenciaImagen.put("INTERVALO_NUBOSO_TORMENTA_LLUVIA_ESCASA", "tormenta");
		correspondenciaImagen.put("MUY_NUBOSO_TORMENTA_LLUVIA_ESCASA", "tormenta");
		correspondenciaImagen.put("NUBOSO_TORMENTA_LLUVIA_ESCASA", "tormenta");
		correspondenciaImagen.put("CUBIERTO_TORMENTA_LLUVIA_ESCASA", "tormenta");
		
		// Sparse snow has no image of its own and reuses the plain-snow name for the same cloud
		// cover, so NUBOSO_NIEVE_ESCASA and NUBOSO_NIEVE both give nuboso_con_nieve.
		correspondenciaImagen.put("INTERVALO_NUBOSO_NIEVE_ESCASA", "intervalos_nubosos_con_nieve");
		correspondenciaImagen.put("NUBOSO_NIEVE_ESCASA", "nuboso_con_nieve");
		correspondenciaImagen.put("MUY_NUBOSO_NIEVE_ESCASA", "muy_nuboso_con_nieve");
		correspondenciaImagen.put("CUBIERTO_NIEVE_ESCASA", "cubierto_con_nieve");
		
	} 
	/**
	 * Maps the older state vocabulary (VARIABLE, NUBE, CHUBASCO, GRANIZO, CALIMA and the like) to
	 * widget drawables. The input is upper-cased before each comparison, so "sol" and "Sol" both
	 * match SOL. Numbered variants such as SOL2 or VARIABLE2 share their base image, except
	 * NUBE_NIEVE2, which gets estrellanieve while NUBE_NIEVE gets aguanieve. Every branch
	 * overwrites the initial 0, and null and unknown names both give nubealta.
	 */
	public static int obtenerImagenWidget(String state) {
        
        int imgAux = 0;

        

        if (state != null) {
            if (state.toUpperCase().equals("SOL")) {
                imgAux = R.drawable.sol;
                       
            } else if (state.toUpperCase().equals("SOL2")) {
                imgAux = R.drawable.sol;
              
            } else if (state.toUpperCase().equals("VARIABLE")) {
                imgAux = R.drawable.nubeysol;
            } else if (state.toUpperCase().equals("VARIABLE2")) {
                imgAux = R.drawable.nubeysol;
           
            } else if (state.toUpperCase().equals("NUBE")) {
                imgAux = R.drawable.nube;
            } else if (state.toUpperCase().equals("NUBE_NEGRA")) {
                imgAux = R.drawable.nubenegra;
            
            } else if (state.toUpperCase().equals("LLOVIZNA")) {
                imgAux = R.drawable.llovizna;
               
            } else if (state.toUpperCase().equals("CHUBASCO")) {
                imgAux = R.drawable.chubasco;
            } else if (state.toUpperCase().equals("CHUBASCO_FUERTE")) {
                imgAux = R.drawable.chubascofuerte;
            } else if (state.toUpperCase().equals("LLUVIA")) {
                imgAux = R.drawable.lluvia;
            
            } else if (state.toUpperCase().equals("CHUBASCO_NIEVE")) {
                imgAux = R.drawable.chubasconieve;
            } else if (state.toUpperCase().equals("CHUBASCO_NIEVE2")) {
                imgAux = R.drawable.chubasconieve;
           
            } else if (state.toUpperCase().equals("NUBE_NIEVE")) {
                imgAux = R.drawable.aguanieve;
            } else if (state.toUpperCase().equals("NUBE_NIEVE2")) {
                imgAux = R.drawable.estrellanieve;
               
            } else if (state.toUpperCase().equals("AGUANIEVE")) {
                imgAux = R.drawable.aguanieve;
            
            } else if (state.toUpperCase().equals("LLUVIA_FUERTE")) {
                imgAux = R.drawable.lluviafuerte;
            } else if (state.toUpperCase().equals("NUBE_ALTA")) {
                imgAux = R.drawable.nubealta;
            } else if (state.toUpperCase().equals("RAYO")) {
                imgAux = R.drawable.rayo;
            } else if (state.toUpperCase().equals("GRANIZO")) {
                imgAux = R.drawable.granizo;
            } else if (state.toUpperCase().equals("NIEBLA")) {
                imgAux = R.drawable.niebla;
            } else if (state.toUpperCase().equals("NEBLINA")) {
                imgAux = R.drawable.neblina;
            } else if (state.toUpperCase().equals("CALIMA")) {
                imgAux = R.drawable.calima;
            } else if (state.toUpperCase().equals("ESTRELLA_NIEVE")) {
                imgAux = R.drawable.estrellanieve;
            } else {
                // Most names from estados land here, because this chain knows only six of them:
                // SOL, LLOVIZNA, NUBE_NIEVE, AGUANIEVE, NUBE_ALTA and RAYO. POCO_NUBOSO or
                // CUBIERTO, for example, get nubealta.
                imgAux = R.drawable.nubealta;
            }
        } else {
            imgAux = R.drawable.nubealta;
        }
        return imgAux;
    }

	/**
	 * Maps the names in estados to widget drawables, with one branch for each of the 35 plus an
	 * extra SOL2. Cloud cover sets the intensity: for rain, INTERVALO gives chubasco, NUBOSO gives
	 * chubascofuerte, MUY_NUBOSO gives lluvia and CUBIERTO gives lluviafuerte. Every storm name
	 * collapses to rayo, and every sparse-snow name to aguanieve. Matching is case-insensitive
	 * through toUpperCase.
	 */
	public static int obtenerImagenNuevaWidget(String state) {
        
        int imgAux = 0;

        

        if (state != null) {
            if (state.toUpperCase().equals("SOL")) {
                imgAux = R.drawable.sol;
                       
            } else if (state.toUpperCase().equals("SOL2")) {
                imgAux = R.drawable.sol;
            } else if (state.toUpperCase().equals("POCO_NUBOSO")) {
                imgAux = R.drawable.nubealta;
            } else if (state.toUpperCase().equals("INTERVALO_NUBOSO")) {
                imgAux = R.drawable.nubealta;
            } else if (state.toUpperCase().equals("NUBE_ALTA")) {
                imgAux = R.drawable.nubealta;
            } else if (state.toUpperCase().equals("CUBIERTO")) {
                imgAux = R.drawable.nubenegra;
            }else if (state.toUpperCase().equals("NUBOSO")) {
                imgAux = R.drawable.nube;
            } else if (state.toUpperCase().equals("MUY_NUBOSO")) {
                imgAux = R.drawable.nube;
            } else if (state.toUpperCase().equals("INTERVALO_NUBOSO_LLUVIA")) {
                imgAux = R.drawable.chubasco;
            } else if (state.toUpperCase().equals("NUBOSO_LLUVIA")) {
                imgAux = R.drawable.chubascofuerte;
            }  else if (state.toUpperCase().equals("MUY_NUBOSO_LLUVIA")) {
                imgAux = R.drawable.lluvia;
            } else if (state.toUpperCase().equals("CUBIERTO_LLUVIA")) {
                imgAux = R.drawable.lluviafuerte;
            } else if (state.toUpperCase().equals("INTERVALO_NUBOSO_NIEVE")) {
                imgAux = R.drawable.chubasconieve;
            } else if (state.toUpperCase().equals("NUBOSO_NIEVE")) {
                imgAux = R.drawable.chubasconieve;
            } else if (state.toUpperCase().equals("MUY_NUBOSO_NIEVE")) {
                imgAux = R.drawable.estrellanieve;
            } else if (state.toUpperCase().equals("CUBIERTO_NIEVE")) {
                imgAux = R.drawable.estrellanieve;
            } else if (state.toUpperCase().equals("INTERVALO_NUBOSO_LLUVIA_ESCASA")) {
                imgAux = R.drawable.chubasco;
            } else if (state.toUpperCase().equals("NUBOSO_LLUVIA_ESCASA")) {
                imgAux = R.drawable.chubascofuerte;
            } else if (state.toUpperCase().equals("MUY_NUBOSO_LLUVIA_ESCASA")) {
                imgAux = R.drawable.chubascofuerte;
            }  else if (state.toUpperCase().equals("CUBIERTO_LLUVIA_ESCASA")) {
                imgAux = R.drawable.chubascofuerte;
            }  else if (state.toUpperCase().equals("RAYO")) {
                imgAux = R.drawable.rayo;
            } else if (state.toUpperCase().equals("AGUANIEVE")) {
                imgAux = R.drawable.aguanieve;
            }  else if (state.toUpperCase().equals("LLOVIZNA")) {
                imgAux = R.drawable.llovizna;
            }  else if (state.toUpperCase().equals("NUBE_NIEVE")) {
                imgAux = R.drawable.aguanieve;
            }  else if (state.toUpperCase().equals("INTERVALO_NUBOSO_TORMENTA")) {
                imgAux = R.drawable.rayo;
            }  else if (state.toUpperCase().equals("NUBOSO_TORMENTA")) {
                imgAux = R.drawable.rayo;
            }  else if (state.toUpperCase().equals("MUY_NUBOSO_TORMENTA")) {
                imgAux = R.drawable.rayo;
            }  else if (state.toUpperCase().equals("CUBIERTO_TORMENTA")) {
                imgAux = R.drawable.rayo;
            }  else if (state.toUpperCase().equals("INTERVALO_NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
                imgAux = R.drawable.rayo;
            }  else if (state.toUpperCase().equals("MUY_NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
                imgAux = R.drawable.rayo;
            }  else if (state.toUpperCase().equals("NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
                imgAux = R.drawable.rayo;
            }  else if (state.toUpperCase().equals("CUBIERTO_TORMENTA_LLUVIA_ESCASA")) {
                imgAux = R.drawable.rayo;
            }  else if (state.toUpperCase().equals("INTERVALO_NUBOSO_NIEVE_ESCASA")) {
                imgAux = R.drawable.aguanieve;
            }  else if (state.toUpperCase().equals("NUBOSO_NIEVE_ESCASA")) {
                imgAux = R.drawable.aguanieve;
            }  else if (state.toUpperCase().equals("MUY_NUBOSO_NIEVE_ESCASA")) {
                imgAux = R.drawable.aguanieve;
            }  else if (state.toUpperCase().equals("CUBIERTO_NIEVE_ESCASA")) {
                imgAux = R.drawable.aguanieve;
            }
            
            else {
                // A non-null name outside the table, such as NIEBLA, gets nubealta here, while
                // null gets nubeysol below, so the two fallbacks differ.
                imgAux = R.drawable.nubealta;
            }
        } else {
            imgAux = R.drawable.nubeysol;
        }
        return imgAux;
    }
	
	/**
	 * Map-marker counterpart of obtenerImagenNuevaWidget: the same 35 names plus SOL2 pick
	 * map-prefixed drawables with the same grouping. The one difference is sparse snow, which
	 * gives mapchubasconieve where the widget version gives aguanieve.
	 */
	public static int obtenerImagenNuevaMapa(String state) {
        
        int imgAux = 0;

        

        if (state != null) {
            if (state.toUpperCase().equals("SOL")) {
                imgAux = R.drawable.mapsol;
                       
            } else if (state.toUpperCase().equals("SOL2")) {
                imgAux = R.drawable.mapsol;
            } else if (state.toUpperCase().equals("POCO_NUBOSO")) {
                imgAux = R.drawable.mapnubealta;
            } else if (state.toUpperCase().equals("INTERVALO_NUBOSO")) {
                imgAux = R.drawable.mapnubealta;
            } else if (state.toUpperCase().equals("NUBE_ALTA")) {
                imgAux = R.drawable.mapnubealta;
            } else if (state.toUpperCase().equals("CUBIERTO")) {
                imgAux = R.drawable.mapnubenegra;
            }else if (state.toUpperCase().equals("NUBOSO")) {
                imgAux = R.drawable.mapnube;
            } else if (state.toUpperCase().equals("MUY_NUBOSO")) {
                imgAux = R.drawable.mapnube;
            } else if (state.toUpperCase().equals("INTERVALO_NUBOSO_LLUVIA")) {
                imgAux = R.drawable.mapchubasco;
            } else if (state.toUpperCase().equals("NUBOSO_LLUVIA")) {
                imgAux = R.drawable.mapchubascofuerte;
            }  else if (state.toUpperCase().equals("MUY_NUBOSO_LLUVIA")) {
                imgAux = R.drawable.maplluvia;
            } else if (state.toUpperCase().equals("CUBIERTO_LLUVIA")) {
                imgAux = R.drawable.maplluviafuerte;
            } else if (state.toUpperCase().equals("INTERVALO_NUBOSO_NIEVE")) {
                imgAux = R.drawable.mapchubasconieve;
            } else if (state.toUpperCase().equals("NUBOSO_NIEVE")) {
                imgAux = R.drawable.mapchubasconieve;
            } else if (state.toUpperCase().equals("MUY_NUBOSO_NIEVE")) {
                imgAux = R.drawable.mapestrellanieve;
            } else if (state.toUpperCase().equals("CUBIERTO_NIEVE")) {
                imgAux = R.drawable.mapestrellanieve;
            } else if (state.toUpperCase().equals("INTERVALO_NUBOSO_LLUVIA_ESCASA")) {
                imgAux = R.drawable.mapchubasco;
            } else if (state.toUpperCase().equals("NUBOSO_LLUVIA_ESCASA")) {
                imgAux = R.drawable.mapchubascofuerte;
            } else if (state.toUpperCase().equals("MUY_NUBOSO_LLUVIA_ESCASA")) {
                imgAux = R.drawable.mapchubascofuerte;
            }  else if (state.toUpperCase().equals("CUBIERTO_LLUVIA_ESCASA")) {
                imgAux = R.drawable.mapchubascofuerte;
            }  else if (state.toUpperCase().equals("RAYO")) {
                imgAux = R.drawable.maprayo;
            } else if (state.toUpperCase().equals("AGUANIEVE")) {
                imgAux = R.drawable.mapaguanieve;
            }  else if (state.toUpperCase().equals("LLOVIZNA")) {
                imgAux = R.drawable.mapllovizna;
            }  else if (state.toUpperCase().equals("NUBE_NIEVE")) {
                imgAux = R.drawable.mapaguanieve;
            }  else if (state.toUpperCase().equals("INTERVALO_NUBOSO_TORMENTA")) {
                imgAux = R.drawable.maprayo;
            }  else if (state.toUpperCase().equals("NUBOSO_TORMENTA")) {
                imgAux = R.drawable.maprayo;
            }  else if (state.toUpperCase().equals("MUY_NUBOSO_TORMENTA")) {
                imgAux = R.drawable.maprayo;
            }  else if (state.toUpperCase().equals("CUBIERTO_TORMENTA")) {
                imgAux = R.drawable.maprayo;
            }  else if (state.toUpperCase().equals("INTERVALO_NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
                imgAux = R.drawable.maprayo;
            }  else if (state.toUpperCase().equals("MUY_NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
                imgAux = R.drawable.maprayo;
            }  else if (state.toUpperCase().equals("NUBOSO_TORMENTA_LLUVIA_ESCASA")) {
                imgAux = R.drawable.maprayo;
            }  else if (state.toUpperCase().equals("CUBIERTO_TORMENTA_LLUVIA_ESCASA")) {
                imgAux = R.drawable.maprayo;
            }  else if (state.toUpperCase().equals("INTERVALO_NUBOSO_NIEVE_ESCASA")) {
                imgAux = R.drawable.mapchubasconieve;
            }  else if (state.toUpperCase().equals("NUBOSO_NIEVE_ESCASA")) {
                imgAux = R.drawable.mapchubasconieve;
            }  else if (state.toUpperCase().equals("MUY_NUBOSO_NIEVE_ESCASA")) {
                imgAux = R.drawable.mapchubasconieve;
            }  else if (state.toUpperCase().equals("CUBIERTO_NIEVE_ESCASA")) {
                imgAux = R.drawable.mapchubasconieve;
            }
            
            else {
                // Unknown names and null both return nubeysol, the drawable the widget method uses
                // for null.
                imgAux = R.drawable.nubeysol;
            }
        } else {
            imgAux = R.drawable.nubeysol;
        }
        return imgAux;
    }

	
	/**
	 * Map-marker version of obtenerImagenWidget for the older vocabulary, with the same branches
	 * and grouping. VARIABLE and VARIABLE2 give mapnubealta where the widget version gives
	 * nubeysol, and unknown names and null both fall back to mapnubealta.
	 */
	public static int obtenerImagenMapa(String state) {
        
        int imgAux = 0;

        

        if (state != null) {
            if (state.toUpperCase().equals("SOL")) {
                imgAux = R.drawable.mapsol;
                       
            } else if (state.toUpperCase().equals("SOL2")) {
                imgAux = R.drawable.mapsol;
              
            } else if (state.toUpperCase().equals("VARIABLE")) {
                imgAux = R.drawable.mapnubealta;
            } else if (state.toUpperCase().equals("VARIABLE2")) {
                imgAux = R.drawable.mapnubealta;
           
            } else if (state.toUpperCase().equals("NUBE")) {
                imgAux = R.drawable.mapnube;
            } else if (state.toUpperCase().equals("NUBE_NEGRA")) {
                imgAux = R.drawable.mapnubenegra;
            
            } else if (state.toUpperCase().equals("LLOVIZNA")) {
                imgAux = R.drawable.mapllovizna;
               
            } else if (state.toUpperCase().equals("CHUBASCO")) {
                imgAux = R.drawable.mapchubasco;
            } else if (state.toUpperCase().equals("CHUBASCO_FUERTE")) {
                imgAux = R.drawable.mapchubascofuerte;
            } else if (state.toUpperCase().equals("LLUVIA")) {
                imgAux = R.drawable.maplluvia;
            
            } else if (state.toUpperCase().equals("CHUBASCO_NIEVE")) {
                imgAux = R.drawable.mapchubasconieve;
            } else if (state.toUpperCase().equals("CHUBASCO_NIEVE2")) {
                imgAux = R.drawable.mapchubasconieve;
           
            } else if (state.toUpperCase().equals("NUBE_NIEVE")) {
                imgAux = R.drawable.mapaguanieve;
            } else if (state.toUpperCase().equals("NUBE_NIEVE2")) {
                imgAux = R.drawable.mapestrellanieve;
               
            } else if (state.toUpperCase().equals("AGUANIEVE")) {
                imgAux = R.drawable.mapaguanieve;
            
            } else if (state.toUpperCase().equals("LLUVIA_FUERTE")) {
                imgAux = R.drawable.maplluviafuerte;
            } else if (state.toUpperCase().equals("NUBE_ALTA")) {
                imgAux = R.drawable.mapnubealta;
            } else if (state.toUpperCase().equals("RAYO")) {
                imgAux = R.drawable.maprayo;
            } else if (state.toUpperCase().equals("GRANIZO")) {
                imgAux = R.drawable.mapgranizo;
            } else if (state.toUpperCase().equals("NIEBLA")) {
                imgAux = R.drawable.mapniebla;
            } else if (state.toUpperCase().equals("NEBLINA")) {
                imgAux = R.drawable.mapneblina;
            } else if (state.toUpperCase().equals("CALIMA")) {
                imgAux = R.drawable.mapcalima;
            } else if (state.toUpperCase().equals("ESTRELLA_NIEVE")) {
                imgAux = R.drawable.mapestrellanieve;
            } else {
                imgAux = R.drawable.mapnubealta;
            }
        } else {
            imgAux = R.drawable.mapnubealta;
        }
        return imgAux;
    }
	
	
/**
 * Copies is to os in chunks of up to 1024 bytes until read returns -1. Neither stream is flushed
 * or closed, so the caller keeps both. Any exception, including an IOException halfway through, is
 * swallowed and ends the copy, so the caller cannot tell a partial copy from a complete one.
 */
public static void CopyStream(InputStream is, OutputStream os)
    {
        final int buffer_size=1024;
        try
        {
            byte[] bytes=new byte[buffer_size];
            for(;;)
            {
              //Read bytes from input stream
               int count=is.read(bytes, 0, buffer_size);
               // read may fill fewer than 1024 bytes, so only count bytes are written; -1 marks
               // the end of the stream.
               if(count==-1)
                   break;
               //Write bytes to output stream
               os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
		/**
		 * Returns a Spanish month name from a hard-coded table rather than from resources.
		 * Calendar.MONTH is zero-based, so January (0) gives "Enero" and December (11) gives
		 * "Diciembre".
		 */
		public static String nombreMes(Calendar calendar){
			
	
			String[] meses = {	 "Enero",
					 "Febrero",
					 "Marzo",
					 "Abril",
					 "Mayo",
					 "Junio",
					 "Julio",
					 "Agosto",
					 "Septiembre",
					 "Octubre",
					 "Noviembre",
					 "Diciembre"
					}; 

			return meses[calendar.get(Calendar.MONTH)];
			
		}
		
		/**
		 * Reads R.array.meses by position. mesAnioActual must lie within that array's bounds or an
		 * ArrayIndexOutOfBoundsException is thrown; getMesActual below passes the zero-based
		 * Calendar.MONTH instead.
		 */
		public static String getMes(Context context, int mesAnioActual){
			
			return context.getResources().getStringArray(R.array.meses)[mesAnioActual];
		}
		
		public static String getMesActual(Context context, Calendar calendar){
			
			return context.getResources().getStringArray(R.array.meses)[calendar.get(Calendar.MONTH)];
		}
		
		/**
		 * diaSemanaShort indexes R.array.semana directly, with no shift, so the caller must
		 * already supply the array position. getDiaSemana instead derives that position from
		 * Calendar.DAY_OF_WEEK.
		 */
		public static String getDia(Context context, int diaSemanaShort){
			
			return context.getResources().getStringArray(R.array.semana)[diaSemanaShort];
		}
		
		public static String getFullDay(Context context, Calendar calendar){
			String[]array = context.getResources().getStringArray(R.array.fullday);			
			// The array starts on Monday: Sunday maps to the last position
			int day = (calendar.get(Calendar.DAY_OF_WEEK)%7)-1;
			// Traced: Sunday is 1, so 1%7-1 gives 0; Monday (2) gives 1; Saturday (7) gives 7%7-1
			// = -1, which this line turns into 6. The index therefore runs from 0 for Sunday to 6
			// for Saturday, and the array needs at least seven entries.
			day = day == -1 ? 6 : day;
			return array[day];
		}
		
		/**
		 * Uses the same index derivation as getFullDay on the short names in R.array.semana, so
		 * for any given day both methods read the same position.
		 */
		public static String getDiaSemana(Context context, Calendar calendar){
			
			String[]array = context.getResources().getStringArray(R.array.semana);			
			int day = (calendar.get(Calendar.DAY_OF_WEEK)%7)-1;
			day = day == -1 ? 6 : day;
			return array[day];
		}

		/**
		 * Hard-coded two-letter Spanish abbreviations starting on Sunday. DAY_OF_WEEK runs from 1
		 * (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for "Do" and 6 for "Sa". That is the
		 * same index getDiaSemana computes for each day.
		 */
		public static String getDiaDeLaSemanaPeque(Calendar calendar){
			String[] diaSemana = {"Do","Lu","Ma","Mi","Ju","Vi","Sa"};
			return diaSemana[calendar.get(Calendar.DAY_OF_WEEK)-1];
		}

        /**
         * Reports whether Wi-Fi or mobile data is available, not whether either is connected.
         * getNetworkInfo returns null for a network type the device does not support, and that
         * type then counts as unavailable.
         */
        public static boolean checkConnectionStatus(Context ctx) {

            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // Wi-Fi is tested first, but both branches return true, so the order matters only in
            // getConnectionType below.
            if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                return true;

            } else if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }

        }

        /**
         * Returns "WIFI" when Wi-Fi is available, or else "3G" when mobile data is, using the same
         * availability test as checkConnectionStatus; "3G" therefore names any mobile network
         * type. With neither available it shows a short toast and returns null, so callers must
         * handle null. Toast.makeText needs the calling thread to have a Looper.
         */
        public static String getConnectionType(Context ctx) {

            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                return "WIFI";

            } else if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()) {
                return "3G";

            } else {
                Toast.makeText(ctx, "No Dispone de red ", Toast.LENGTH_SHORT).show();
                return null;
            }
        }

	/**
	 * Replaces the lowercase umlaut vowels ä, ë, ï, ö and ü with plain letters, and each
	 * apostrophe with a space. Acute-accented vowels and uppercase forms are left as they are.
	 */
	public static String eliminarCaracteresExtranos(String string) {
		
			String stringAux = string;
			stringAux=stringAux.replace('\u00E4', 'a');
			stringAux=stringAux.replace('\u00EB', 'e');
			stringAux=stringAux.replace('\u00EF', 'i');
			stringAux=stringAux.replace('\u00F6', 'o');
			stringAux=stringAux.replace('\u00FC', 'u');
			stringAux=stringAux.replace("'", " ");			

			return stringAux;
		
		
	}

    /**
     * Applies the same umlaut and apostrophe replacements, then also strips lowercase acute
     * accents and turns spaces and slashes into underscores. Apostrophes become spaces before
     * spaces become underscores, so "L'Alcúdia" ends as "L_Alcudia" and "a/b c" ends as "a_b_c".
     */
    public static String eliminarCaracteresExtranosEstadisticas(String string) {

        String stringAux = string;

        stringAux=stringAux.replace('\u00E4', 'a');
        stringAux=stringAux.replace('\u00EB', 'e');
        stringAux=stringAux.replace('\u00EF', 'i');
        stringAux=stringAux.replace('\u00F6', 'o');
        stringAux=stringAux.replace('\u00FC', 'u');
        stringAux=stringAux.replace("'", " ");
        stringAux=stringAux.replace('\u00E1', 'a');
        stringAux=stringAux.replace('\u00E9', 'e');
        stringAux=stringAux.replace('\u00ED', 'i');
        stringAux=stringAux.replace('\u00F3', 'o');
        stringAux=stringAux.replace('\u00FA', 'u');
        stringAux=stringAux.replace(" ", "_");
        stringAux=stringAux.replace("/", "_");

        return stringAux;


    }

	public static String eliminarAcentosBusquedaCiudades(Context context,String string) {
		// Covers both UTF-8 text mis-decoded as Latin-1 and the plain accented characters

		String stringAux = string;
		stringAux=stringAux.replace("\u00c3\u00a4", "a");
		stringAux=stringAux.replace("\u00c3\u00ab", "e");		
		stringAux=stringAux.replace("\u00c3\u00af", "i");		
		stringAux=stringAux.replace("\u00c3\u00b6", "o");
		stringAux=stringAux.replace("\u00c3\u00bc", "u");
		
		// Apostrophes must become spaces before the space replacement below, so an apostrophe also
		// ends as %20: "L'Alcúdia" becomes "L%20Alcudia", with the plain ú replaced further down.
		stringAux=stringAux.replace("'", " ");
		
		stringAux=stringAux.replace("\u00c3\u00a1", "a");
		stringAux=stringAux.replace("\u00c3\u00a9", "e");
		stringAux=stringAux.replace("\u00c3\u00ad", "i");
		stringAux=stringAux.replace("\u00c3\u00b3", "o");
		stringAux=stringAux.replace("\u00c3\u00ba", "u");
		// Only spaces are percent-encoded here; any other character passes through unchanged
		// unless a later line replaces it.
		stringAux=stringAux.replace(" ", "%20");
		stringAux=stringAux.replace("\u00c3\u00b1", "n");
		// Both the two-character form and the plain ñ become n. Uppercase accented letters,
		// including Ñ, are not replaced anywhere in this method.
		stringAux=stringAux.replace("\u00f1", "n");
		
		stringAux=stringAux.replace("\u00e1", "a");
		stringAux=stringAux.replace("\u00e9", "e");
		stringAux=stringAux.replace("\u00ed", "i");
		stringAux=stringAux.replace("\u00f3", "o");
		stringAux=stringAux.replace("\u00fa", "u");

		return stringAux;
		
	}

    /**
     * Sends one statistics hit synchronously with Apache HttpClient and returns the raw response
     * without consuming its entity. A ClientProtocolException is printed and null is returned. A
     * ConnectException is rethrown as a new one without the original message, and other
     * IOExceptions propagate. As a blocking network call it must run off the main thread, where
     * Android rejects network access.
     */
    public static HttpResponse sendStadisticaNielsen() throws IllegalStateException, IOException{
        /**
         * Envia la peticion de estadistica a Nielsen
         **/
        HttpClient cliente_http = new DefaultHttpClient();
        String urlEstadistica = "http://secure-uk.imrworldwide.com/cgi-bin/m?rnd=%aleatorio%&ci=CLIENT_ID&cg=N-X-G-TENOTICI-TETIEMPO&si=http://www.broadcaster.example/app/AP_eltiempo/peticionHttp";

        // The %aleatorio% placeholder becomes the current time in milliseconds, so requests made
        // in different milliseconds have different query strings. replaceAll treats its first
        // argument as a regex, which does no harm here because % has no special meaning.
        urlEstadistica = urlEstadistica.replaceAll("%aleatorio%", String.valueOf(new Date().getTime()));

        HttpGet httpGet = new HttpGet(urlEstadistica);
        HttpResponse httpResponse = null;

        try {
            httpResponse = cliente_http.execute(httpGet);

            // The URL is logged only when the response carries an entity.
            if(httpResponse.getEntity() != null){
                Log.i("estadistica", urlEstadistica);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        }catch (ConnectException e){
            throw new ConnectException();
        }

        return httpResponse;
    }

	/**
	 * Downloads and decodes a bitmap on the calling thread, so it must not run on the main thread.
	 * It returns null when the URL is malformed, when the connection fails or when BitmapFactory
	 * cannot decode the bytes; IO errors are only printed.
	 */
	public static Bitmap downloadFile(String fileUrl) {
		/***
		  * downloads the bitmap at the specified url.
		  */
		Bitmap bitmap = null;
	    try {
	            URL myFileUrl =new URL(fileUrl);
	            HttpURLConnection conn= (HttpURLConnection)myFileUrl.openConnection();
	            conn.connect();

	            // For an HTTP error status, getInputStream throws an IOException, which the catch
	            // below handles.
	            InputStream is = conn.getInputStream();
	            bitmap = BitmapFactory.decodeStream(is);
	            is.close();
	            conn.disconnect();
	         }
	         catch (IOException e) {
	            e.printStackTrace();
	         }

	    return bitmap;
	         }
	
		/**
		 * Shows the videotiempo placeholder at once, then has Ion load the URL asynchronously. The
		 * callback swaps in the result only when it is non-null, so after a failure the
		 * placeholder stays. The return value comes from whatever the view holds at return time:
		 * the placeholder unless the callback has already run, not the downloaded image.
		 */
		public static Bitmap downloadFile(String fileUrl, final ImageView imageView, final Context context) {
			imageView.setImageResource(R.drawable.videotiempo);
			Ion.with(context).load(fileUrl).asBitmap()
					.setCallback(new FutureCallback<Bitmap>() {
						@Override
						public void onCompleted(Exception e, Bitmap result) {
							if (result !=null) imageView.setImageBitmap(result);
						}
					});
					// getDrawable is cast to BitmapDrawable, so this path needs the current
					// drawable to be a bitmap; any other drawable type throws ClassCastException.
					if (imageView!=null)
					if (imageView.getDrawable()!=null){return ((BitmapDrawable) imageView.getDrawable()).getBitmap();}
			return null;
		}

		/**
		 * Returns the current instant in milliseconds since the epoch, not the start of the day.
		 */
		public static long getToday(){
			return new Date().getTime();
		}
		/**
		 * Tries "dd-MM-yyyy HH:mm:ss" first and, if that fails, "dd MMM yyyy HH:mm:ss", where MMM
		 * is a month abbreviation in the device's default locale. Null input returns null, and so
		 * does text that neither pattern parses, after both stack traces are printed. New
		 * formatters are built on each call, so concurrent callers share none.
		 */
		public static Date StringToDate(String string){
			
			 SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			 SimpleDateFormat formateador2 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
			 Date date = null;
			 if (string == null) { return null; }

		    try
		    {
		    	date = formateador.parse(string);
		    	
		        
		    }
		    catch (ParseException ex)
		    {
		        ex.printStackTrace();
		        try
			    {
		        	date = formateador2.parse(string);
			        
			    }catch (ParseException ex2)
			    {
			        ex2.printStackTrace();
			        
			    }
		    }
		    return date;
		}
		
		public static Date millisToDate(long millis){
			 return new Date(millis);
		}
		/**
		 * Uses the same pattern as the first parser in StringToDate, so its output parses back,
		 * but milliseconds are dropped: a Date 999 ms past a second formats the same as that whole
		 * second.
		 */
		public static String dateToString(Date date){
			 SimpleDateFormat formateador = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			 
			return formateador.format(date);
		}
		/**
		 * Composes millisToDate and dateToString, so the text is in the default time zone with
		 * second precision.
		 */
		public static String millisToString(long millis){
			return dateToString(millisToDate(millis));
		}
		/**
		 * Returns a new Calendar in the default time zone and locale, set to the given date.
		 */
		public static Calendar DateToCalendar(Date date){
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return cal;
		}

		
		/**
		 * Shows a connection-error dialog whose button finishes the given context, so the context
		 * must be an Activity or the click throws ClassCastException. Looper.prepare gives a
		 * background thread the Looper the dialog needs, and it throws if the thread already has
		 * one, so this method cannot be used on the main thread. Looper.loop then keeps this
		 * thread processing messages until that Looper is quit, which nothing here does.
		 */
		public static void errorConexSalir(final Context context){
			Looper.prepare();
			AlertDialog ad = new AlertDialog.Builder(context).create();
			ad.setMessage(context.getString(R.string.error_conexion));
			ad.setButton(context.getString(R.string.aceptar),new DialogInterface.OnClickListener() {

				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity)context).finish();
				}
			});
			ad.show();
			Looper.loop();
		}

		/**
		 * Shows the same dialog as errorConexSalir without preparing or running a Looper, for
		 * threads that already run one, such as the main thread.
		 */
		public static void errorConexSalirSinLoop(final Context context){
			AlertDialog ad = new AlertDialog.Builder(context).create();
			ad.setMessage(context.getString(R.string.error_conexion));
			ad.setButton(context.getString(R.string.aceptar),new DialogInterface.OnClickListener() {


				@Override
				public void onClick(DialogInterface dialog, int which) {
					((Activity)context).finish();
				}
			});
			ad.show();

		}
		
		
		/**
		 * Looper-preparing variant whose button only dismisses the dialog and leaves the Activity
		 * open. The same Looper rules as errorConexSalir apply, and the thread stays inside
		 * Looper.loop after the dialog closes.
		 */
		public static void errorConex(Context context){
			Looper.prepare();
			final AlertDialog ad = new AlertDialog.Builder(context).create();
			ad.setMessage(context.getString(R.string.error_conexion));
			ad.setButton(context.getString(R.string.aceptar),new DialogInterface.OnClickListener() {

				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ad is final so that the listener can dismiss the dialog it belongs to.
					ad.dismiss();
				}
			});
			ad.show();
			Looper.loop();
		}

	/**
	 * Dismiss-only dialog for a thread that already has a Looper; it pairs with errorConex as
	 * errorConexSalirSinLoop pairs with errorConexSalir.
	 */
	public static void errorConexSinLoop(Context context){
		final AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setMessage(context.getString(R.string.error_conexion));
		ad.setButton(context.getString(R.string.aceptar),new DialogInterface.OnClickListener() {


			@Override
			public void onClick(DialogInterface dialog, int which) {
				ad.dismiss();
			}
		});
		ad.show();

	}

	/**
	 * Stricter than checkConnectionStatus: the active network must exist, be available and be
	 * connected, so a Wi-Fi network that is available but not connected counts as false here.
	 * getActiveNetworkInfo is queried three times, and each query returns what the system reports
	 * at that moment.
	 */
	public static boolean isConnectivity(Context context){
	    ConnectivityManager manager = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (manager.getActiveNetworkInfo() != null &&  manager.getActiveNetworkInfo().isAvailable() && manager.getActiveNetworkInfo().isConnected()){
	    	return true;
	    }
	    return false;
	}


}
