/*
 * Serializable record of one checklist criterion together with its checklist: the criterion's id
 * and name, the checklist's id, name and description, and the id of the input type used to answer
 * it.
 */
package com.obtabex.controlrecursos.checklist.criterios;

import java.io.Serializable;

public class CriteriosItem implements Serializable {
    /**
     * No field has a default value, so every getter returns null until its setter has run.
     */
    private String criterios_checklist_id;
    private String checklist_id;
    private String criterio_nombre;
    private String checklist_nombre;
    /**
     * Kept as a string, as in ComboItem, so comparing the two ids needs equals rather than ==.
     */
    private String input_types_id;
    private String checklist_descripcion;

    public String getChecklist_id() {
        return checklist_id;
    }

    public void setChecklist_id(String checklist_id) {
        this.checklist_id = checklist_id;
    }

    public String getChecklist_nombre() {
        return checklist_nombre;
    }

    public void setChecklist_nombre(String checklist_nombre) {
        this.checklist_nombre = checklist_nombre;
    }

    public String getChecklist_descripcion() {
        return checklist_descripcion;
    }

    public void setChecklist_descripcion(String checklist_descripcion) {
        this.checklist_descripcion = checklist_descripcion;
    }

    public String getCriterio_nombre() {
        return criterio_nombre;
    }

    public void setCriterio_nombre(String criterio_nombre) {
        this.criterio_nombre = criterio_nombre;
    }

    public String getCriterios_checklist_id() {
        return criterios_checklist_id;
    }

    public void setCriterios_checklist_id(String criterios_checklist_id) {
        this.criterios_checklist_id = criterios_checklist_id;
    }

    public String getInput_types_id() {
        return input_types_id;
    }

    public void setInput_types_id(String input_types_id) {
        this.input_types_id = input_types_id;
    }

}
