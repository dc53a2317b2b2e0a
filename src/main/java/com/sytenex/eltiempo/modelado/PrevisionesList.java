/*
 * Turns one JSON object into a station's current readings plus a list of PrevisionDia day
 * forecasts. init reads the object's values in the order json.names() returns them. The first
 * value is an object of readings, copied into the Integer, String and double fields. The second
 * holds the station id, the name, an optional translated name and the previsiones array; each
 * element of that array becomes one PrevisionDia. A field whose key is missing or null keeps its
 * previous value, so on a new instance absent readings stay null and absent coordinates stay 0.0.
 * PrevisionesListPorIds fills instances through the setters instead of calling init.
 */
package com.sytenex.eltiempo.modelado;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrevisionesList
{
    /**
     * nombre and id come from the second JSON value, not from the readings object.
     */
    private String nombre;
    private Integer id;
    /**
     * Keeps the raw previsiones array from the latest init call; it has package access, so code in
     * the same package can read it.
     */
    JSONArray listaPrevisiones = null;

    /**
     * Set first from the readings' nameStation key, then replaced by the station's traduccion key
     * when that key is present and not null.
     */
    private String nameStation;
    private Integer day;
    /**
     * latitud and longitud are primitives, so when their keys are absent they read 0.0 instead of
     * null, unlike the Integer fields.
     */
    private double latitud;
    private double longitud;
    private String dirViento;
    private Integer presionAtmosferica;
    private Integer grosorDeNieve;
    private Integer temperaturaMinAyer;
    private Integer temperaturaMaxAyer;
    private Integer indiceBochorno;
    private Integer sensacionTermica;
    private Integer precipitacion;
    private Integer temperatura;
    private Integer velViento;
    private Integer temperaturaMax;
    private Integer temperaturaMin;
    private Integer humedadRelativa;
    /**
     * Filled from the JSON key "hour", not "hora".
     */
    private Integer hora;
    private Integer horaProceso;
    /**
     * One PrevisionDia per element of previsiones, in array order; it is null until init or
     * setDiasPrevisiones runs.
     */
    List<PrevisionDia> diasPrevisiones;

    /**
     * Leaves every field unset; call init or the setters before using the getters.
     */
    public PrevisionesList()
    {
        super();
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Needs at least two values in json: getJSONObject(1) throws JSONException when there is no
     * second value or it is not an object, and getJSONArray("previsiones") throws when that key is
     * missing.
     */
    public void init(JSONObject json) throws JSONException {

        // A new list on each call means a second init replaces the day forecasts instead of
        // appending to them.
        this.diasPrevisiones = new ArrayList<>();
        // toJSONArray(names()) yields the values in the same order as names(), and the code below
        // reads them by position 0 and 1 only.
        JSONArray jsonDatosAux=json.toJSONArray(json.names());
        JSONObject jsonDatos=null;
        JSONObject jsonPrevision=null;

        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // skips the setter. getInt and getDouble throw JSONException when a present value cannot
        // be read as a number.
        jsonDatos=jsonDatosAux.getJSONObject(0);
        if(!jsonDatos.isNull("humedadRelativa"))
           setHumedadRelativa(jsonDatos.getInt("humedadRelativa"));
        if(!jsonDatos.isNull("precipitacion"))
            setPrecipitacion(jsonDatos.getInt("precipitacion"));
        if(!jsonDatos.isNull("horaProceso"))
           setHoraProceso(jsonDatos.getInt("horaProceso"));
        if(!jsonDatos.isNull("temperaturaMaxAyer"))
           setTemperaturaMaxAyer(jsonDatos.getInt("temperaturaMaxAyer"));
        if(!jsonDatos.isNull("nameStation"))
           setNameStation(jsonDatos.getString("nameStation"));
        if(!jsonDatos.isNull("temperaturaMinAyer"))
            setTemperaturaMinAyer(jsonDatos.getInt("temperaturaMinAyer"));
        if(!jsonDatos.isNull("hour"))
            setHora(jsonDatos.getInt("hour"));
        if(!jsonDatos.isNull("temperatura"))
           setTemperatura(jsonDatos.getInt("temperatura"));
        if(!jsonDatos.isNull("grosorDeNieve"))
            setGrosorDeNieve(jsonDatos.getInt("grosorDeNieve"));
        if(!jsonDatos.isNull("temperaturaMax"))
            setTemperaturaMax(jsonDatos.getInt("temperaturaMax"));
        if(!jsonDatos.isNull("velViento"))
           setVelViento(jsonDatos.getInt("velViento"));
        if(!jsonDatos.isNull("sensacionTermica"))
            setSensacionTermica(jsonDatos.getInt("sensacionTermica"));
        if(!jsonDatos.isNull("temperaturaMin"))
            setTemperaturaMin(jsonDatos.getInt("temperaturaMin"));
        if(!jsonDatos.isNull("day"))
            setDay(jsonDatos.getInt("day"));
        if(!jsonDatos.isNull("indiceBochorno"))
            setIndiceBochorno(jsonDatos.getInt("indiceBochorno"));
        if(!jsonDatos.isNull("presionAtmosferica"))
            setPresionAtmosferica(jsonDatos.getInt("presionAtmosferica"));
        if(!jsonDatos.isNull("dirViento"))
            setDirViento(jsonDatos.getString("dirViento"));
        // Coordinates are read with getDouble; every other numeric reading here is read with
        // getInt.
        if(!jsonDatos.isNull("latitud"))
            setLatitud(jsonDatos.getDouble("latitud"));
        if(!jsonDatos.isNull("longitud"))
            setLongitud(jsonDatos.getDouble("longitud"));

        // The second value carries the station identity and its forecast array.
        jsonDatos=jsonDatosAux.getJSONObject(1);
        if(!jsonDatos.isNull("id"))
           setId(jsonDatos.getInt("id"));
        if(!jsonDatos.isNull("nombre"))
           setNombre(jsonDatos.getString("nombre"));
        // Unlike the other keys, previsiones is required: there is no isNull check, and
        // getJSONArray throws if the key is missing or is not an array.
        listaPrevisiones=jsonDatos.getJSONArray("previsiones");
        // This runs after the readings, so it wins: for example, nameStation "A" followed by
        // traduccion "B" leaves "B".
        if(!jsonDatos.isNull("traduccion"))
           setNameStation(jsonDatos.getString("traduccion"));

        // An empty previsiones array leaves diasPrevisiones as an empty list, not null.
        for (int i = 0; i < listaPrevisiones.length(); i++)
        {
            jsonPrevision=listaPrevisiones.getJSONObject(i);
            PrevisionDia pdia = new PrevisionDia();
            if(!jsonPrevision.isNull("cieloAM"))
               pdia.setCieloAM(jsonPrevision.getString("cieloAM"));
            if(!jsonPrevision.isNull("cieloPM"))
               pdia.setCieloPM(jsonPrevision.getString("cieloPM"));
            if(!jsonPrevision.isNull("cieloSum"))
               pdia.setCieloSum(jsonPrevision.getString("cieloSum"));
            if(!jsonPrevision.isNull("cotaNieve"))
               pdia.setCotaNieve(jsonPrevision.getInt("cotaNieve"));
            if(!jsonPrevision.isNull("day"))
               pdia.setDay(jsonPrevision.getInt("day"));
            if(!jsonPrevision.isNull("dirVientoAM"))
               pdia.setDirVientoAM(jsonPrevision.getString("dirVientoAM"));
            if(!jsonPrevision.isNull("dirVientoPM"))
               pdia.setDirVientoPM(jsonPrevision.getString("dirVientoPM"));
            if(!jsonPrevision.isNull("dirVientoSum"))
               pdia.setDirVientoSum(jsonPrevision.getString("dirVientoSum"));
            // fecha is read with getLong; PrevisionesListPorIds passes this value to
            // Utils.millisToString to compare it with today.
            if(!jsonPrevision.isNull("fecha"))
               pdia.setFecha(jsonPrevision.getLong("fecha"));
            if(!jsonPrevision.isNull("probPrecipitacion"))
               pdia.setProbPrecipitacion(jsonPrevision.getInt("probPrecipitacion"));
            if(!jsonPrevision.isNull("tempMax"))
               pdia.setTempMax(jsonPrevision.getInt("tempMax"));
            if(!jsonPrevision.isNull("tempMin"))
               pdia.setTempMin(jsonPrevision.getInt("tempMin"));
            if(!jsonPrevision.isNull("uvMax"))
               pdia.setUvMax(jsonPrevision.getInt("uvMax"));
            if(!jsonPrevision.isNull("velVientoAM"))
               pdia.setVelVientoAM(jsonPrevision.getInt("velVientoAM"));
            if(!jsonPrevision.isNull("velVientoPM"))
               pdia.setVelVientoPM(jsonPrevision.getInt("velVientoPM"));
            if(!jsonPrevision.isNull("velVientoSum"))
               pdia.setVelVientoSum(jsonPrevision.getInt("velVientoSum"));

            // Elements are appended in array order, so index 0 holds the first forecast in the
            // JSON.
            diasPrevisiones.add(pdia);
        }


    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getNameStation() {
        return nameStation;
    }

    public void setNameStation(String nameStation) {
        this.nameStation = nameStation;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getDirViento() {
        return dirViento;
    }

    public void setDirViento(String dirViento) {
        this.dirViento = dirViento;
    }

    public Integer getPresionAtmosferica() {
        return presionAtmosferica;
    }

    public void setPresionAtmosferica(Integer presionAtmosferica) {
        this.presionAtmosferica = presionAtmosferica;
    }

    public Integer getGrosorDeNieve() {
        return grosorDeNieve;
    }

    public void setGrosorDeNieve(Integer grosorDeNieve) {
        this.grosorDeNieve = grosorDeNieve;
    }

    public Integer getTemperaturaMinAyer() {
        return temperaturaMinAyer;
    }

    public void setTemperaturaMinAyer(Integer temperaturaMinAyer) {
        this.temperaturaMinAyer = temperaturaMinAyer;
    }

    public Integer getTemperaturaMaxAyer() {
        return temperaturaMaxAyer;
    }

    public void setTemperaturaMaxAyer(Integer temperaturaMaxAyer) {
        this.temperaturaMaxAyer = temperaturaMaxAyer;
    }

    public Integer getIndiceBochorno() {
        return indiceBochorno;
    }

    public void setIndiceBochorno(Integer indiceBochorno) {
        this.indiceBochorno = indiceBochorno;
    }

    public Integer getSensacionTermica() {
        return sensacionTermica;
    }

    public void setSensacionTermica(Integer sensacionTermica) {
        this.sensacionTermica = sensacionTermica;
    }

    public Integer getPrecipitacion() {
        return precipitacion;
    }

    public void setPrecipitacion(Integer precipitacion) {
        this.precipitacion = precipitacion;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<PrevisionDia> getDiasPrevisiones() {
        return diasPrevisiones;
    }

    /**
     * Stores the given reference as is; PrevisionesListPorIds uses this to attach the list it
     * built and trimmed.
     */
    public void setDiasPrevisiones(List<PrevisionDia> diasPrevisiones) {
        this.diasPrevisiones = diasPrevisiones;
    }

    public Integer getTemperatura() {
        return temperatura;
    }

    public void setTemperatura(Integer temperatura) {
        this.temperatura = temperatura;
    }

    public Integer getVelViento() {
        return velViento;
    }

    public void setVelViento(Integer velViento) {
        this.velViento = velViento;
    }

    public Integer getTemperaturaMax() {
        return temperaturaMax;
    }

    public void setTemperaturaMax(Integer temperaturaMax) {
        this.temperaturaMax = temperaturaMax;
    }

    public Integer getTemperaturaMin() {
        return temperaturaMin;
    }

    public void setTemperaturaMin(Integer temperaturaMin) {
        this.temperaturaMin = temperaturaMin;
    }

    public Integer getHumedadRelativa() {
        return humedadRelativa;
    }

    public void setHumedadRelativa(Integer humedadRelativa) {
        this.humedadRelativa = humedadRelativa;
    }

    public Integer getHora() {
        return hora;
    }

    public void setHora(Integer hora) {
        this.hora = hora;
    }

    public Integer getHoraProceso() {
        return horaProceso;
    }

    public void setHoraProceso(Integer horaProceso) {
        this.horaProceso = horaProceso;
    }

}
