/*
 * Parses a JSON object holding forecasts for several stations into a list of PrevisionesList, one
 * per station. The object's first value, in names() order, is an array of reading objects. The
 * second is an array of station objects, each with its own previsiones array. Entries at the same
 * index in the two arrays are joined into one PrevisionesList through its setters. Each station's
 * day list is then checked against today's date taken from Utils. When the first day is not today,
 * that day is dropped and an empty PrevisionDia is added at the end, so the list keeps its length.
 */
package com.sytenex.eltiempo.modelado;

import com.sytenex.eltiempo.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrevisionesListPorIds
{
    JSONArray listaPrevisiones = null;
    /**
     * Despite its name, this holds one PrevisionesList per station, not day forecasts.
     */
    List<PrevisionesList> diasPrevisiones;

    public PrevisionesListPorIds()
    {
        super();
    }


    /**
     * Throws JSONException for missing data, an index beyond the second array, or a non-numeric
     * value, and passes on IOException from the declared signature.
     */
    public void init(JSONObject json) throws JSONException, IOException {

        // Compares only the first 11 characters of Utils.millisToString for today and for each
        // station's first forecast, so the two strings must share the same format up to that
        // length.
        String hoy = Utils.millisToString(Utils.getToday()).substring(0, 11);


        // A new list on each call means a second init replaces the stations instead of adding to
        // them.
        this.diasPrevisiones = new ArrayList<>();
        // Values come in names() order: position 0 is taken as the readings array and position 1
        // as the station array.
        JSONArray jsonDatosAux=json.toJSONArray(json.names());
        // A body that was not JSON reaches here as an empty object, with no arrays to read.
        if (jsonDatosAux == null) throw new JSONException("Sin datos");
        JSONObject jsonObjectDatos;
        JSONObject jsonEstacion;
        JSONObject jsonPrevision;
        PrevisionesList previsionesList;
        PrevisionDia previsionDia;

        // The loop count comes from the readings array. The station array is read with the same
        // index, so it must have at least as many entries, or getJSONObject throws.
        for(int i=0;i<jsonDatosAux.getJSONArray(0).length();i++) {
           // Built through setters rather than PrevisionesList.init, because one station's data is
           // split across the two arrays.
           previsionesList = new PrevisionesList();
            jsonObjectDatos=jsonDatosAux.getJSONArray(0).getJSONObject(i);
            // Missing or null keys leave the field null (0.0 for coordinates), as in
            // PrevisionesList.init.
            if(!jsonObjectDatos.isNull("humedadRelativa"))
                previsionesList.setHumedadRelativa(jsonObjectDatos.getInt("humedadRelativa"));
            if(!jsonObjectDatos.isNull("precipitacion"))
                previsionesList.setPrecipitacion(jsonObjectDatos.getInt("precipitacion"));
            if(!jsonObjectDatos.isNull("horaProceso"))
                previsionesList.setHoraProceso(jsonObjectDatos.getInt("horaProceso"));
            if(!jsonObjectDatos.isNull("temperaturaMaxAyer"))
                previsionesList.setTemperaturaMaxAyer(jsonObjectDatos.getInt("temperaturaMaxAyer"));
            if(!jsonObjectDatos.isNull("nameStation"))
                previsionesList.setNameStation(jsonObjectDatos.getString("nameStation"));
            if(!jsonObjectDatos.isNull("temperaturaMinAyer"))
                previsionesList.setTemperaturaMinAyer(jsonObjectDatos.getInt("temperaturaMinAyer"));
            if(!jsonObjectDatos.isNull("hour"))
                previsionesList.setHora(jsonObjectDatos.getInt("hour"));
            if(!jsonObjectDatos.isNull("temperatura"))
                previsionesList.setTemperatura(jsonObjectDatos.getInt("temperatura"));
            if(!jsonObjectDatos.isNull("grosorDeNieve"))
                previsionesList.setGrosorDeNieve(jsonObjectDatos.getInt("grosorDeNieve"));
            if(!jsonObjectDatos.isNull("temperaturaMax"))
                previsionesList.setTemperaturaMax(jsonObjectDatos.getInt("temperaturaMax"));
            if(!jsonObjectDatos.isNull("velViento"))
                previsionesList.setVelViento(jsonObjectDatos.getInt("velViento"));
            if(!jsonObjectDatos.isNull("sensacionTermica"))
                previsionesList.setSensacionTermica(jsonObjectDatos.getInt("sensacionTermica"));
            if(!jsonObjectDatos.isNull("temperaturaMin"))
                previsionesList.setTemperaturaMin(jsonObjectDatos.getInt("temperaturaMin"));
            if(!jsonObjectDatos.isNull("day"))
                previsionesList.setDay(jsonObjectDatos.getInt("day"));
            if(!jsonObjectDatos.isNull("indiceBochorno"))
                previsionesList.setIndiceBochorno(jsonObjectDatos.getInt("indiceBochorno"));
            if(!jsonObjectDatos.isNull("presionAtmosferica"))
                previsionesList.setPresionAtmosferica(jsonObjectDatos.getInt("presionAtmosferica"));
            if(!jsonObjectDatos.isNull("dirViento"))
                previsionesList.setDirViento(jsonObjectDatos.getString("dirViento"));
            if(!jsonObjectDatos.isNull("latitud"))
                previsionesList.setLatitud(jsonObjectDatos.getDouble("latitud"));
            if(!jsonObjectDatos.isNull("longitud"))
                previsionesList.setLongitud(jsonObjectDatos.getDouble("longitud"));


            // The same index i joins this station to the readings just copied.
            jsonEstacion=jsonDatosAux.getJSONArray(1).getJSONObject(i);
            // Read after the readings, so a present traduccion replaces any nameStation set above.
            if(!jsonEstacion.isNull("traduccion"))
                previsionesList.setNameStation(jsonEstacion.getString("traduccion"));
            if(!jsonEstacion.isNull("nombre"))
                previsionesList.setNombre(jsonEstacion.getString("nombre"));
            if(!jsonEstacion.isNull("id"))
                previsionesList.setId(jsonEstacion.getInt("id"));

            // This local list hides the field of the same name; it holds only this station's days.
            List<PrevisionDia> diasPrevisiones = new ArrayList<>();
            // Required key: getJSONArray throws if previsiones is missing or is not an array.
            JSONArray previsiones = jsonEstacion.getJSONArray("previsiones");
           for(int j=0;j< previsiones.length();j++) {
               jsonPrevision = previsiones.getJSONObject(j);
               previsionDia = new PrevisionDia();

                if (!jsonPrevision.isNull("cieloAM"))
                    previsionDia.setCieloAM(jsonPrevision.getString("cieloAM"));
                if (!jsonPrevision.isNull("cieloPM"))
                    previsionDia.setCieloPM(jsonPrevision.getString("cieloPM"));
                if (!jsonPrevision.isNull("cieloSum"))
                    previsionDia.setCieloSum(jsonPrevision.getString("cieloSum"));
                if (!jsonPrevision.isNull("cotaNieve"))
                    previsionDia.setCotaNieve(jsonPrevision.getInt("cotaNieve"));
                if (!jsonPrevision.isNull("day"))
                    previsionDia.setDay(jsonPrevision.getInt("day"));
                if (!jsonPrevision.isNull("dirVientoAM"))
                    previsionDia.setDirVientoAM(jsonPrevision.getString("dirVientoAM"));
                if (!jsonPrevision.isNull("dirVientoPM"))
                    previsionDia.setDirVientoPM(jsonPrevision.getString("dirVientoPM"));
                if (!jsonPrevision.isNull("dirVientoSum"))
                    previsionDia.setDirVientoSum(jsonPrevision.getString("dirVientoSum"));
                if (!jsonPrevision.isNull("fecha"))
                    previsionDia.setFecha(jsonPrevision.getLong("fecha"));
                if (!jsonPrevision.isNull("probPrecipitacion"))
                    previsionDia.setProbPrecipitacion(jsonPrevision.getInt("probPrecipitacion"));
                if (!jsonPrevision.isNull("tempMax"))
                    previsionDia.setTempMax(jsonPrevision.getInt("tempMax"));
                if (!jsonPrevision.isNull("tempMin"))
                    previsionDia.setTempMin(jsonPrevision.getInt("tempMin"));
                if (!jsonPrevision.isNull("uvMax"))
                    previsionDia.setUvMax(jsonPrevision.getInt("uvMax"));
                if (!jsonPrevision.isNull("velVientoAM"))
                    previsionDia.setVelVientoAM(jsonPrevision.getInt("velVientoAM"));
                if (!jsonPrevision.isNull("velVientoPM"))
                    previsionDia.setVelVientoPM(jsonPrevision.getInt("velVientoPM"));
                if (!jsonPrevision.isNull("velVientoSum"))
                    previsionDia.setVelVientoSum(jsonPrevision.getInt("velVientoSum"));
                diasPrevisiones.add(previsionDia);
            }
            // Si la primera previsión no es de hoy, se descarta y se rellena al final
            if (!diasPrevisiones.isEmpty() && !hoy.equalsIgnoreCase(Utils.millisToString(diasPrevisiones.get(0).getFecha()).substring(0, 11))) {
                // Removing the first day and adding an empty one keeps the size unchanged. For
                // example, seven days whose first is not today become the original days two to
                // seven at indexes 0 to 5, plus an empty PrevisionDia at index 6. Only one entry
                // is dropped per station, and the isEmpty guard keeps get(0) from running on an
                // empty list.
                diasPrevisiones.remove(0);
                diasPrevisiones.add(new PrevisionDia());
            }
            // The per-station list is attached by reference, so it is the one built and trimmed
            // above.
            previsionesList.setDiasPrevisiones(diasPrevisiones);
            this.diasPrevisiones.add(previsionesList);

        }


    }


    /**
     * Null until init or the setter runs; otherwise it holds the stations in the order of the
     * readings array.
     */
    public List<PrevisionesList> getDiasPrevisiones() {
        return diasPrevisiones;
    }

    public void setDiasPrevisiones(List<PrevisionesList> diasPrevisiones) {
        this.diasPrevisiones = diasPrevisiones;
    }



}
