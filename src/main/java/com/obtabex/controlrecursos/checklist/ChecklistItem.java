/*
 * Serializable holder for one checklist content entry: its own id, its display name and the id of
 * the checklist it belongs to, all kept as strings and set one at a time through setters.
 */
package com.obtabex.controlrecursos.checklist;

import java.io.Serializable;

public class ChecklistItem implements Serializable {
    private String contenido_checklist_id;
    private String contenido_checklist_nombre;
    /**
     * Same name as the field in CriteriosItem; as strings, the two must be compared with equals,
     * not ==.
     */
    private String checklist_id;

    public String getContenido_checklist_id() {
        return contenido_checklist_id;
    }

    public void setContenido_checklist_id(String contenido_checklist_id) {
        this.contenido_checklist_id = contenido_checklist_id;
    }

    public String getContenido_checklist_nombre() {
        return contenido_checklist_nombre;
    }

    public void setContenido_checklist_nombre(String contenido_checklist_nombre) {
        this.contenido_checklist_nombre = contenido_checklist_nombre;
    }

    public String getChecklist_id() {
        return checklist_id;
    }

    public void setChecklist_id(String checklist_id) {
        this.checklist_id = checklist_id;
    }
}
