/*
 * Gson-mapped model for one employee parte row. Each field is a String bound to a JSON key by
 * @SerializedName, and a key missing from the JSON leaves its field null.
 */
package com.obtabex.controlrecursos.partesEmpleado;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike the item classes, it does not implement Serializable, so it cannot go through Java object
 * serialization as it stands.
 */
public class PartesEmpleado {
    @SerializedName("partes_empleado_id")
    private String partes_empleado_id;
    @SerializedName("cuadrillaid")
    private String cuadrillaid;
    @SerializedName("employeeid")
    private String employeeid;
    @SerializedName("proyectoid")
    private String proyectoid;
    @SerializedName("siteid")
    private String siteid;
    @SerializedName("equipo_seguridad_id")
    private String equipo_seguridad_id;
    /**
     * Kept as a String rather than a boolean, so whatever the JSON carries, for example 1 or true,
     * is stored as the text "1" or "true", and callers must compare that text themselves.
     */
    @SerializedName("selected")
    private String selected;
    @SerializedName("userid")
    private String userid;

    public String getPartes_empleado_id() {
        return partes_empleado_id;
    }

    public void setPartes_empleado_id(String partes_empleado_id) {
        this.partes_empleado_id = partes_empleado_id;
    }

    public String getCuadrillaid() {
        return cuadrillaid;
    }

    public void setCuadrillaid(String cuadrillaid) {
        this.cuadrillaid = cuadrillaid;
    }

    public String getEmployeeid() {
        return employeeid;
    }

    public void setEmployeeid(String employeeid) {
        this.employeeid = employeeid;
    }

    public String getEquipo_seguridad_id() {
        return equipo_seguridad_id;
    }

    public void setEquipo_seguridad_id(String equipo_seguridad_id) {
        this.equipo_seguridad_id = equipo_seguridad_id;
    }

    public String getProyectoid() {
        return proyectoid;
    }

    public void setProyectoid(String proyectoid) {
        this.proyectoid = proyectoid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
