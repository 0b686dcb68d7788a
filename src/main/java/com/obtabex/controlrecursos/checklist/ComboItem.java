/*
 * Serializable record for one selectable input option: the option text, the content id it belongs
 * to, and the input type's name and id, all as strings.
 */
package com.obtabex.controlrecursos.checklist;

import java.io.Serializable;

public class ComboItem implements Serializable {
    /**
     * These fields have package access, so classes in the checklist package can read and write
     * them directly without going through the setters.
     */
    String input_opcion;
    String input_contenido_id;

    String input_type_nombre;
    String input_types_id;

    public String getInput_types_id() {
        return input_types_id;
    }

    public void setInput_types_id(String input_types_id) {
        this.input_types_id = input_types_id;
    }

    public String getInput_type_nombre() {
        return input_type_nombre;
    }

    public void setInput_type_nombre(String input_type_nombre) {
        this.input_type_nombre = input_type_nombre;
    }

    public String getInput_opcion() {
        return input_opcion;
    }

    public void setInput_opcion(String input_opcion) {
        this.input_opcion = input_opcion;
    }

    public String getInput_contenido_id() {
        return input_contenido_id;
    }

    public void setInput_contenido_id(String input_contenido_id) {
        this.input_contenido_id = input_contenido_id;
    }
}
