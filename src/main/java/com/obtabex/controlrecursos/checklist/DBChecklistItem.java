/*
 * Serializable record of one checklist answer: the content and criterion it answers, the value
 * given, a date string, the project, cuadrilla and site it applies to, and a detail id. Every
 * field is a plain string with no parsing or checks, so formats are whatever the filling code
 * supplies.
 */
package com.obtabex.controlrecursos.checklist;

import java.io.Serializable;

public class DBChecklistItem implements Serializable {
    /**
     * Package-private like ComboItem's fields, so code in the checklist package can set them
     * directly and bypass the setters.
     */
    String contenido_checklist_id;
    String criterios_checklist_id;
    String valor;
    String fecha;
    String proyectoid;
    String cuadrillaid;
    String siteid;
    /**
     * Stays null until set; nothing in this class generates it.
     */
    String cuadrilla_chklist_detalle_id;

    public String getCuadrilla_chklist_detalle_id() {
        return cuadrilla_chklist_detalle_id;
    }

    public void setCuadrilla_chklist_detalle_id(String cuadrilla_chklist_detalle_id) {
        this.cuadrilla_chklist_detalle_id = cuadrilla_chklist_detalle_id;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getCuadrillaid() {
        return cuadrillaid;
    }

    public void setCuadrillaid(String cuadrillaid) {
        this.cuadrillaid = cuadrillaid;
    }

    public String getProyectoid() {
        return proyectoid;
    }

    public void setProyectoid(String proyectoid) {
        this.proyectoid = proyectoid;
    }

    public String getContenido_checklist_id() {
        return contenido_checklist_id;
    }

    public void setContenido_checklist_id(String contenido_checklist_id) {
        this.contenido_checklist_id = contenido_checklist_id;
    }

    public String getCriterios_checklist_id() {
        return criterios_checklist_id;
    }

    public void setCriterios_checklist_id(String criterios_checklist_id) {
        this.criterios_checklist_id = criterios_checklist_id;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
