/*
 * Draws a seven-day chart on a black canvas below a header layout. In the default mode it plots
 * two polylines, one from the min list and one from the max list, with a labelled circle at each
 * day. With one of the flags viento, lluvia, nieve or uva set, it plots only the min list, using a
 * scale and unit suffix for that flag. Callers hand over the lists and the header through setters.
 * onDraw then takes the plot height from the header's size and spaces the days at eighths of the
 * width. Every onDraw rebuilds paths, scale and text size and ends with invalidate(), so the view
 * keeps redrawing and picks up changes to the lists it holds.
 */
package com.sytenex.eltiempo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SampleView extends View implements View.OnClickListener{
	
	
	    final int ptCount = 8;
		float[] mPts = new float[ptCount*2];
		private Paint   mPaint;
	    private Path    mPath;
	    private Path    mPathMax;
	    /**
	     * Dash phase handed to makeEffects; onDraw lowers it by 2 on every frame.
	     */
	    private float   mPhase;
	    /**
	     * Rebuilt each frame by makeEffects. Every draw call in this class applies slot 0, which
	     * holds null, so lines render solid.
	     */
	    private PathEffect[] mEffects;
	    /**
	     * Slot 1 colours the min polyline and slot 2 the max polyline; slot 0 is transparent.
	     */
	    private int[] mColors;
	    /**
	     * Seven daily values read by index 0 to 6: the minimums in the default mode, otherwise the
	     * only plotted series. A null entry plots at the height of 0 and is labelled with a dash.
	     */
	    private ArrayList<Integer> min;
	    private ArrayList<Integer> max;
	    /**
	     * Maps each whole temperature from getTempMin() to getTempMax() to a pixel height above
	     * the baseline; rebuilt on every default-mode frame.
	     */
	    HashMap<Integer, Integer> mapaValores;
	    /**
	     * Half of tamPantalla; the zero level for the wind, rain and uva plots.
	     */
	    int tamMedio;
	    /**
	     * Canvas height minus header height; temperature and snow heights are measured up from it.
	     */
	    int tamPantalla;
	    /**
	     * One eighth of the canvas width, so the seven days sit at x = 1/8 to 7/8 of the width.
	     */
	    int distanciaEntreDias;
	    /**
	     * Must be set before any data is drawn: onDraw reads its height for offsets and its width
	     * for the circle size.
	     */
	    private RelativeLayout layoutCabecera;
	    private ArrayList<String> dias = null;
	    private boolean viento=false;
	    private boolean lluvia=false;
	    private boolean nieve=false;
	    private boolean uva=false;
	    
	    int multiplicadorMax;
	    int multiplicadorMin;
	    int multiplicadorTemp;
	    int margenSuperior;
	    int margenInferior;
	    
	    /**
	     * Overwritten on every frame from the measured header width, so this starting value is
	     * never used for text.
	     */
	    private int textSize = 25;
	    private int circleRadius = 26;
	    private Context contexto;

    /**
     * Dash pattern of 8 px drawn, then 5 px gap, shifted along the line by phase.
     */
    private static PathEffect makeDash(float phase) {
        return new DashPathEffect(new float[] { 8, 5 }, phase);
    }

    /**
     * Slots 1 and 2 stamp the arrow shape from makePathDash every 12 px, which is the shape's own
     * length, so the stamps touch end to end; ROTATE turns each stamp to follow the path's
     * direction.
     */
    private static void makeEffects(PathEffect[] e, float phase) {
        e[0] = null;    // no effect
        e[1] = new PathDashPathEffect(makePathDash(), 12, phase,
                                      PathDashPathEffect.Style.ROTATE);
        e[2] = new PathDashPathEffect(makePathDash(), 12, phase,
        							PathDashPathEffect.Style.ROTATE);
     
    }

    

    /**
     * Code-created variant: blue min line and a semi-transparent orange max line, 6 px stroke
     * until onDraw changes it.
     */
    public SampleView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.contexto=context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mEffects = new PathEffect[3];
        mColors = new int[] { Color.TRANSPARENT, Color.BLUE, Color.parseColor("#AAFE9A2E") };
        
    }
    /**
     * Layout-inflated variant: forces wrap-content width and full parent height, and uses cyan and
     * amber line colours in place of the other constructor's.
     */
    public SampleView(Context context, AttributeSet attrs)    {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.contexto=context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6);
        mEffects = new PathEffect[3];
    	mColors = new int[] { Color.TRANSPARENT, Color.rgb(9, 210, 223), Color.rgb(208, 148, 13) };
        
    }
    
    public RelativeLayout getLayoutCabecera() {
		return layoutCabecera;
	}
	
	public void setLayoutCabecera(RelativeLayout layoutCabecera) {
		this.layoutCabecera = layoutCabecera;
	}
	
	public boolean isViento() {
		return viento;
	}
	
	public void setViento(boolean viento) {
		this.viento = viento;
	}
	
	public boolean isLluvia() {
		return lluvia;
	}
	
	public void setLluvia(boolean lluvia) {
		this.lluvia = lluvia;
	}
	
	public boolean isNieve() {
		return nieve;
	}
	public void setNieve(boolean nieve) {
		this.nieve = nieve;
	}
	public boolean isUva() {
		return uva;
	}
	public void setUva(boolean uva) {
		this.uva = uva;
	}
	
	public ArrayList<String> getDias() {
		return dias;
	}
	public void setDias(ArrayList<String> dias) {
		this.dias = dias;
	}

	/**
	 * Draws one frame in order: mode path, layout sizes, scale, grid, polylines, then circles with
	 * labels.
	 */
	@Override
    protected void onDraw(Canvas canvas) {
		// Nothing is plotted until the lists are set: every mode reads min, temperatures also max.
		if(min==null||max==null&&!isViento()&&!isLluvia()&&!isNieve()&&!isUva()){
			// Invalidating even when there is nothing to draw keeps frames coming, so the chart
			// appears as soon as the lists are set.
			invalidate();
			return;
		}
		
        calculaMultiplicador();
		canvas.drawColor(Color.BLACK);
		// nieve wins over uva, lluvia and viento. These builders read tamPantalla, tamMedio and
		// distanciaEntreDias, which are assigned further down, so they use the values left by the
		// previous frame (0 on the first frame).
		if(isNieve()){
			mPath = makeFollowPathNieve(0, canvas);
		}else if(isUva()){
			mPath = makeFollowPathUva(0, canvas);
		}else if(isLluvia()){
			mPath = makeFollowPathLluvia(0, canvas);
		}else if(isViento()){
			mPath = makeFollowPathViento(0, canvas);
		}
		
		margenSuperior = layoutCabecera.getHeight()+50;
		margenInferior = canvas.getHeight()-100;
        // Example: canvas 1200 px high and header 200 px give tamPantalla 1000 and tamMedio 500.
        tamPantalla = canvas.getHeight()-layoutCabecera.getHeight();
		tamMedio = tamPantalla/2;
        // Example: width 1080 gives 135, so the days sit at x = 135, 270, … 945.
        distanciaEntreDias = canvas.getWidth()/8;
        
        
        
        makeEffects(mEffects, mPhase);
        mPhase -= 2;

        //Calcula la escala de temperaturas y los trazados de min y max
        if(!isViento()&&!isLluvia()&&!isNieve()&&!isUva()){
				
			// Pixels per degree, with 2 added. Example: tamMedio 500, range 2 to 12 gives 500/10+2
			// = 52. Equal extremes make the divisor zero, so the data needs at least two distinct
			// temperatures.
			multiplicadorTemp = (tamMedio/(getTempMax()-getTempMin()))+2;
			mapaValores = new HashMap<Integer, Integer>(getTempMax()-getTempMin());
			int acumulado = multiplicadorTemp;
			// Gives (t − min + 1) × step for temperature t. In the example above, 2 maps to 52 and
			// 12 maps to 572, so 12 is drawn at y = 1000 − 572 − 50 = 378.
			for(int i=getTempMin();i<=getTempMax();i++){
				mapaValores.put(i,acumulado);
				acumulado=acumulado+multiplicadorTemp; 
			}
	        // Built here, after the sizes and mapaValores are set, so these polylines use this
	        // frame's values and replace the mPath set above.
	        mPath = makeFollowPath(0, canvas);
	        mPathMax = makeFollowPathMax(0, canvas);
        }
        
        //Dibuja el grid
        // Horizontal grid lines are drawn every 40 px. Lines below the canvas height are still
        // issued but fall off screen.
        for(int i=0;i<canvas.getHeight();i++){
            mPaint.setPathEffect(mEffects[0]);
            mPaint.setColor(Color.GRAY);
            mPaint.setStrokeWidth(1);
            canvas.drawLine(0, i*40, canvas.getWidth(), i*40, mPaint);
        }
        
        if(min!=null&&!min.isEmpty()){
	        // The loop body runs once, with i = 1, and so picks mColors[1].
	        for (int i = 1; i < 2; i++) {
	            mPaint.setPathEffect(mEffects[0]);
	            mPaint.setColor(mColors[i]);
	            mPaint.setStrokeWidth(1);
	            canvas.drawPath(mPath, mPaint);
	        }
        }
        // Only default-mode frames rebuild mPathMax; in the other modes it still holds whatever an
        // earlier default-mode frame left.
        if(max!=null&&!max.isEmpty()){
	        for (int i = 1; i < 2; i++) {
	            mPaint.setPathEffect(mEffects[0]);
	            mPaint.setColor(mColors[2]);
	            mPaint.setStrokeWidth(2);
	            canvas.drawPath(mPathMax, mPaint);
	        }
        }

        
		
		// Example: a header 1080 px wide gives a circle radius of 36 px.
		circleRadius = layoutCabecera.getWidth()/30;
		TextView textTemp = new TextView(layoutCabecera.getContext());
		textTemp.setTextSize(12);
		// Starts at 12 sp and grows 1 px at a time until "1234" is at least one radius wide, so
		// labels scale with the header width.
		while(textTemp.getPaint().measureText("1234")<circleRadius) {
			textTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textTemp.getTextSize()+1);
		}
		textSize = (int) textTemp.getTextSize();
		// Labelled temperature circles need both lists filled; any other case goes to the
		// single-series branch below.
		if(min!=null&&!min.isEmpty()&&max!=null&&!max.isEmpty()){
	        //Muestra Los Textos en las mediciones alternas (Temperaturas)
	      //MIN
	      if(min!=null&!min.isEmpty()){
	          for(int i=1;i<=7;i++){
	              int temp = 0;
	              String textoCirc = "-º";
	              Paint paintCircle = new Paint();
	        	  paintCircle.setColor(Color.argb(220,255,255,255));
	              paintCircle.setStrokeWidth(1.5f);
	              paintCircle.setAntiAlias(true);
	              paintCircle.setStyle(Paint.Style.FILL);
	              
	              // A null entry keeps temp 0, which the range from getTempMin/getTempMax contains
	              // whenever a null follows index 0, so the map lookup finds a key.
	              if(min.get(i-1)!=null) {
	            	  temp = min.get(i-1);
	            	  textoCirc=min.get(i-1).toString()+contexto.getText(R.string.grados_celsius);
	              }
	              // Same height formula as makeFollowPath, so each circle sits on a polyline
	              // vertex.
	              canvas.drawCircle(distanciaEntreDias*i, tamPantalla-mapaValores.get(temp)-50, circleRadius, paintCircle);
              
              paintCircle.setStyle(Paint.Style.STROKE);
              // Same near-white paint switched to stroke, giving a ring 4 px outside the filled
              // disc.
              canvas.drawCircle(distanciaEntreDias*i, tamPantalla-mapaValores.get(temp)-50, circleRadius+4, paintCircle);
              
              Paint paintText = new Paint();
              paintText.setColor(Color.RED);
              paintText.setStrokeWidth(2.5f);
              paintText.setTextSize(textSize);
              paintText.setAntiAlias(true);
              
              // Moves the label left by radius/5 px per character, using integer division.
              // Example: radius 36 and "-º" move it 7 × 2 = 14 px. Adding radius/4 lowers the
              // baseline toward the circle's centre.
              canvas.drawText(textoCirc,((distanciaEntreDias*i)-circleRadius/5*textoCirc.length()),tamPantalla-mapaValores.get(temp)-50+(circleRadius/4),paintText);  
                    
          }
	        }
          
          // MAX
	      if(max!=null&!max.isEmpty()){
	          for(int i=1;i<=7;i++){
	              int temp = 0;
	              String textoCirc = "-º";
	              Paint paintCircle = new Paint();
	        	  paintCircle.setColor(Color.argb(220,255,255,255));
	              paintCircle.setStrokeWidth(1.5f);
	              paintCircle.setAntiAlias(true);
	              paintCircle.setStyle(Paint.Style.FILL);
	              
	              if(max.get(i-1)!=null) {
	            	  temp = max.get(i-1);
	            	  textoCirc=max.get(i-1).toString()+contexto.getText(R.string.grados_celsius);
	              }
	              canvas.drawCircle(distanciaEntreDias*i, tamPantalla-mapaValores.get(temp)-50, circleRadius, paintCircle);
	              
	              paintCircle.setStyle(Paint.Style.STROKE);
	              canvas.drawCircle(distanciaEntreDias*i, tamPantalla-mapaValores.get(temp)-50, circleRadius+4, paintCircle);
	              
	              Paint paintText = new Paint();
	              paintText.setColor(Color.RED);
	              paintText.setStrokeWidth(2.5f);
	              paintText.setTextSize(textSize);
	              paintText.setAntiAlias(true);
	              
	              canvas.drawText(textoCirc,((distanciaEntreDias*i)-circleRadius/5*textoCirc.length()),tamPantalla-mapaValores.get(temp)-50+(circleRadius/4),paintText);  
	                    
	          }
	      }
        }  else {
        	
            // A six-character sample reaches the radius at a smaller size than four characters do,
            // so wind and snow labels, which carry longer suffixes, get a smaller font.
            if(isViento()||isNieve()){
            	textTemp.setTextSize(12);
        		while(textTemp.getPaint().measureText("123456")<circleRadius) {
        			textTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, textTemp.getTextSize()+1);
        		}
        		textSize = (int) textTemp.getTextSize();
            }
            //Muestra Los Textos 
        	for(int i=1;i<=7;i++){
                int temp = 0;
                String textoCirc = "-";
                Paint paintCircle = new Paint();
                paintCircle.setColor(Color.argb(220,255,255,255));
                paintCircle.setStrokeWidth(1.5f);
                paintCircle.setAntiAlias(true);
                paintCircle.setStyle(Paint.Style.FILL);
                
                // A null value stays at 0 and keeps the dash label.
                if(min.get(i-1)!=null) {
                	temp = min.get(i-1);
                	textoCirc=min.get(i-1).toString(); 
                }
                
                // Heights per mode, matching their path builders: uva at 5 px per unit and nieve
                // at value/10 px up from tamPantalla − 25 (example: 300 is drawn at tamPantalla −
                // 55). lluvia uses 1 px per unit from tamMedio, and the remaining case uses 2 px
                // per unit; uva and that case are shifted down by the header height.
                if(isUva()){
                	canvas.drawCircle(distanciaEntreDias*i, tamMedio-temp*5+layoutCabecera.getHeight(), circleRadius, paintCircle);
                }else if(isNieve()){
                	canvas.drawCircle(distanciaEntreDias*i, tamPantalla-temp/10-25, circleRadius, paintCircle);
                }else if(isLluvia()){
                	canvas.drawCircle(distanciaEntreDias*i, tamMedio-temp, circleRadius, paintCircle);
                }else{
                	canvas.drawCircle(distanciaEntreDias*i, tamMedio-temp*2+layoutCabecera.getHeight(), circleRadius, paintCircle);
                }
                
                paintCircle.setStyle(Paint.Style.STROKE);
                
                if(isUva()){
                	canvas.drawCircle(distanciaEntreDias*i, tamMedio-temp*5+layoutCabecera.getHeight(), circleRadius+4, paintCircle);
                }else if(isNieve()){
                	canvas.drawCircle(distanciaEntreDias*i, tamPantalla-temp/10-25, circleRadius+4, paintCircle);
                }else if(isLluvia()){
                 canvas.drawCircle(distanciaEntreDias*i, tamMedio-temp, circleRadius+4, paintCircle);
                }else{
                	canvas.drawCircle(distanciaEntreDias*i, tamMedio-temp*2+layoutCabecera.getHeight(), circleRadius+4, paintCircle);
                }
                
                Paint paintText = new Paint();
                paintText.setColor(Color.RED);
                paintText.setStrokeWidth(2.5f);
                paintText.setTextSize(textSize);
                paintText.setAntiAlias(true);
              
              // The label checks run viento first and the circle checks run nieve first, so each
              // label's height repeats the formula of its own mode.
              if(isViento()){
                  textoCirc = textoCirc+contexto.getString(R.string.km_h);
                  canvas.drawText(textoCirc,((distanciaEntreDias*i)-(circleRadius/5)*textoCirc.length()),tamMedio-temp*2+layoutCabecera.getHeight()+circleRadius/4,paintText);
              
              }else if(isLluvia()){
            	  textoCirc = textoCirc+contexto.getString(R.string.per);
                  canvas.drawText(textoCirc,((distanciaEntreDias*i)-(circleRadius/5)*textoCirc.length()),tamMedio-temp+circleRadius/4,paintText);
              
              }else if(isNieve()){
                  textoCirc = textoCirc+"m";
                  canvas.drawText(textoCirc,((distanciaEntreDias*i)-(circleRadius/5)*textoCirc.length()),tamPantalla-temp/10-25+circleRadius/4,paintText);
              
              }else if(isUva()){
                  // uva labels get no suffix.
                  textoCirc = ""+textoCirc;
                  canvas.drawText(textoCirc,((distanciaEntreDias*i)-(circleRadius/5)*textoCirc.length()),tamMedio-temp*5+layoutCabecera.getHeight()+circleRadius/4,paintText);
              
              }                 
            }      	
        }

      // Requests the next frame right away, giving the continuous redraw loop.
      invalidate();
    }

    public ArrayList<Integer> getMin() {
    	return min;
    }
    
	/**
	 * Stores the caller's list itself. Later changes to it show on the next frame, and onDraw
	 * reads indices 0 to 6.
	 */
	public void setMin(ArrayList<Integer> valoresMin) {
    	this.min = valoresMin;
    }
    
    
    public ArrayList<Integer> getMax() {
    	return max;
    }
    
    public void setMax(ArrayList<Integer> valoresMax) {
    	this.max = valoresMax;
    }

    /**
     * Consumes the D-pad centre key so it goes no further; every other key goes to View.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    
    /**
     * Default-mode minimum polyline through mapaValores heights. The loop starts at the moveTo
     * point again, so the first segment has zero length. Nulls map to the height of 0.
     */
    private Path makeFollowPath(int phase, Canvas canvas) {
        Path p = new Path();
        int temp = 0; 
        
        if(min.get(0)!=null) {
        	temp = min.get(0);
        } 
        
        p.moveTo(1*distanciaEntreDias, tamPantalla-mapaValores.get(temp)-50);
        
        
        for (int i = 1; i <= 7; i++) {
            if(min.get(i-1)!=null) {
            	p.lineTo(i*distanciaEntreDias, tamPantalla-mapaValores.get(min.get(i-1))-50);
            }else{
            	p.lineTo(i*distanciaEntreDias, tamPantalla-mapaValores.get(0)-50);
            }
        }

        return p;
    }
    
    /**
     * Rain polyline at 1 px per unit up from tamMedio; a null counts as 0.
     */
    private Path makeFollowPathLluvia(int phase, Canvas canvas) {
        Path p = new Path();
        int temp = 0;
        
        if(min.get(0)!=null) {
        	temp = min.get(0);
        } 
    	p.moveTo(1*distanciaEntreDias, tamMedio-temp);

        for (int i = 1; i <= 7; i++) {
        	if(min.get(i-1)!=null) {
        		p.lineTo(i*distanciaEntreDias, tamMedio-min.get(i-1));
        	}else{
        		p.lineTo(i*distanciaEntreDias, tamMedio-0);
        	}
        }
        
        return p;
    }
    
    /**
     * Wind polyline at 2 px per unit, offset by the header height; null counts as 0, as for its
     * circle.
     */
    private Path makeFollowPathViento(int phase, Canvas canvas) {
        Path p = new Path();
        int temp = 0;
        
        if(min.get(0)!=null) {
        	temp = min.get(0);
        } 
    	p.moveTo(1*distanciaEntreDias, tamMedio-temp*2+layoutCabecera.getHeight());
    	
        for (int i = 1; i <= 7; i++) {
        	if(min.get(i-1)!=null) {
        		p.lineTo(i*distanciaEntreDias, tamMedio-min.get(i-1)*2+layoutCabecera.getHeight());
        	}else{
        		p.lineTo(i*distanciaEntreDias, tamMedio-0*2+layoutCabecera.getHeight());
        	}
        }
        return p;
    }
    
    /**
     * Snow polyline at one pixel per ten units, using integer division, up from tamPantalla − 25.
     * Example: 95 gives 9 px.
     */
    private Path makeFollowPathNieve(int phase, Canvas canvas) {
        Path p = new Path();
        int temp = 0;
        
        if(min.get(0)!=null) {
        	temp = min.get(0);
        }
    	p.moveTo(1*distanciaEntreDias, tamPantalla-temp/10-25);

        for (int i = 1; i <= 7; i++) {
        	if(min.get(i-1)!=null) {
        		p.lineTo(i*distanciaEntreDias, tamPantalla-min.get(i-1)/10-25);
        	}else{
        		p.lineTo(i*distanciaEntreDias, tamPantalla-0-25);
        	}
        }
        return p;
    }
    
    /**
     * uva polyline at 5 px per unit up from tamMedio, shifted down by the header height; a null
     * sits at tamMedio plus the header height.
     */
    private Path makeFollowPathUva(int phase, Canvas canvas) {
    	int temp = 0;
        Path p = new Path();
    	if(min.get(0)!=null) {
    		temp = min.get(0);
    	}
    	p.moveTo(1*distanciaEntreDias, tamMedio-temp*5+layoutCabecera.getHeight());
        for (int i = 1; i <= 7; i++) {
        	if(min.get(i-1)!=null) {
        		p.lineTo(i*distanciaEntreDias, tamMedio-min.get(i-1)*5+layoutCabecera.getHeight());
        	}else{
        		p.lineTo(i*distanciaEntreDias, tamMedio-0+layoutCabecera.getHeight());
        	}
        }
        return p;
    }
    
    /**
     * Maximum polyline, built like makeFollowPath but from max, with the same null handling
     * through mapaValores' key 0.
     */
    private Path makeFollowPathMax(int phase, Canvas canvas) {
        Path p = new Path();
        int temp = 0; 
        
        if(max.get(0)!=null) {
        	temp = max.get(0);
        } 
        
        p.moveTo(1*distanciaEntreDias, tamPantalla-mapaValores.get(temp)-50);
        
        
        for (int i = 1; i <= 7; i++) {
            if(max.get(i-1)!=null) {
            	p.lineTo(i*distanciaEntreDias, tamPantalla-mapaValores.get(max.get(i-1))-50);
            }else{
            	p.lineTo(i*distanciaEntreDias, tamPantalla-mapaValores.get(0)-50);
            }
        }

        return p;
    }
    
    
    /**
     * Closed arrow outline 12 px long and 8 px tall, pointing along +x, with a notch at the back.
     */
    private static Path makePathDash() {
        Path p = new Path();
        p.moveTo(4, 0);
        p.lineTo(0, -4);
        p.lineTo(8, -4);
        p.lineTo(12, 0);
        p.lineTo(8, 4);
        p.lineTo(0, 4);
        return p;
    }
    
    /**
     * Sorts each list into value bands and stores a factor in multiplicadorMax and
     * multiplicadorMin. Both lists need seven entries.
     */
    private void calculaMultiplicador(){
    	if(max!=null&&max.size()>0){
    		int multMax=0;
    		int multMin=0;
	        //calcula el multiplicador maximo
    		for(int i = 0; i<=6;i++){
	        	// Each non-null entry overwrites multMax, so the last entry decides, except that a
	        	// value from 20 to 29 stops the scan. Example: 5, 15, 25 gives 8, then 10, then 7
	        	// and stops, so the result is 7.
	        	if(max.get(i)!=null) {
	        		if(max.get(i)>0 && max.get(i)<10){
						multMax=8;
						continue;
					}else if(max.get(i)<0 && max.get(i)>-10){
						multMax=3;
						continue;
					}else if(max.get(i)>=10 && max.get(i)<20){
						multMax=10;
						continue;
					}else if(max.get(i)<=-10 && max.get(i)>-20){
						multMax=2;
						continue;
					}else if(max.get(i)>=20 && max.get(i)<30){
						multMax=7;
						break;
					}else if(max.get(i)<=-20 && max.get(i)>-30){
						multMax=2;
					}else{
						multMax=5;
					}
	        	}
			}
	        multiplicadorMax = multMax;
	        
	        //calcula el multiplicador min
    		for(int i = 0; i<=6;i++){
	        	// Same scheme for multMin. The third pair of bands tests max, not min, and a max
	        	// from −29 to −20 stops the scan.
	        	if(min.get(i)!=null) {
	        		if(min.get(i)>0 && min.get(i)<10){
						multMin=4;
						continue;
					}else if(min.get(i)<0 && min.get(i)>-10){
						multMin=6;
						continue;
					}else if(min.get(i)>=10 && min.get(i)<20){
						multMin=4;
						continue;
					}else if(min.get(i)<=-10 && min.get(i)>-20){
						multMin=5;
						continue;
					}else if(max.get(i)>=20 && max.get(i)<30){
						multMin=4;
						continue;
					}else if(max.get(i)<=-20 && max.get(i)>-30){
						break;
					}else{
						multMin=5;
					}
	        	}
			}
	        multiplicadorMin = multMin;
    	}
    	
    }
    
    
    public int getTempMin(){
    	// The first entry is unboxed directly and must not be null. Later nulls, in min or in max,
    	// count as 0, so the result is never above 0 when one is present.
    	int minimo = min.get(0);
    	// Example: min = 3, 5, null, … gives minimo 3, then 0 at index 2. A null in max at any
    	// index from 1 to 6 also pulls a positive minimum down to 0.
    	for(int i = 1; i<=6;i++){
    		int valor = 0;
    		if(min.get(i)!=null){
    			valor = min.get(i);
    		}
    		if(valor<minimo)
    			minimo=valor;
    		if(max.get(i)==null&&minimo>0)
    			minimo=0;
    	}
		return minimo;
    }

    public int getTempMax(){
    	// Same rules as getTempMin: the first entry must not be null, and later nulls, in max or in
    	// min, count as 0, so the result is never below 0 when one is present.
    	int maximo = max.get(0);
    	// Example: max = −4, −2, … with min[3] null gives maximo −2, then 0 at index 3.
    	for(int i = 1; i<=6;i++){
    		int valor = 0;
    		if(max.get(i)!=null){
    			valor = max.get(i);
    		}
    		if(valor>maximo)
    			maximo=valor;
    		if(min.get(i)==null&&maximo<0)
    			maximo=0;
    	}
		return maximo;
    }
    
    /**
     * Red zero line at tamMedio, labelled "0º" at the left edge. It reads tamMedio and mEffects as
     * the last onDraw left them, so it only lines up after at least one frame.
     */
    public void dibujaCeroGrados(Canvas canvas){
    	
        mPaint.setPathEffect(mEffects[0]);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(1);
        canvas.drawLine(0, tamMedio, canvas.getWidth(), tamMedio, mPaint);

      Paint paintText = new Paint();
      paintText.setColor(Color.RED);
      paintText.setStrokeWidth(2.5f);
      paintText.setTextSize(18);
      paintText.setAntiAlias(true);
      
      canvas.drawText("0º",5,tamMedio+5,paintText);
    	
    }


	@Override
	public void onClick(View v) {
		
	}
}
