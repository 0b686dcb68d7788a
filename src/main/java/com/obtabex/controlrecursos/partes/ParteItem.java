/*
 * Holds one parte record as plain String properties, each with a getter and setter. It implements
 * Serializable so a whole item can be written and read back with Java object serialization, and it
 * does no parsing or checking of its own.
 */
package com.obtabex.controlrecursos.partes;

import java.io.Serializable;

public class ParteItem implements Serializable{
    /**
     * Every field starts null and stays null until its setter runs. Ids such as proyectoid and
     * puesto_trabajo_id are kept as text, so they must be compared with equals, and they sort as
     * text: "10" comes before "9".
     */
    private String parteNumber;
    private String name_project;
    private String descripcion;
    private String nombre;
    private String class_name;
    private String proyectoid;
    private String puesto_trabajo_id;
    private String parte_nombre;
    private String equipo_seguridad_id;

    public String getEquipo_seguridad_id() {
        return equipo_seguridad_id;
    }

    public void setEquipo_seguridad_id(String equipo_seguridad_id) {
        this.equipo_seguridad_id = equipo_seguridad_id;
    }

    public String getParte_nombre() {
        return parte_nombre;
    }

    public void setParte_nombre(String parte_nombre) {
        this.parte_nombre = parte_nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }


    public String getName_project() {
        return name_project;
    }

    public void setName_project(String name_project) {
        this.name_project = name_project;
    }

    public String getProyectoid() {
        return proyectoid;
    }

    public void setProyectoid(String proyectoid) {
        this.proyectoid = proyectoid;
    }

    public String getPuesto_trabajo_id() {
        return puesto_trabajo_id;
    }

    public void setPuesto_trabajo_id(String puesto_trabajo_id) {
        this.puesto_trabajo_id = puesto_trabajo_id;
    }

    public String getParteNumber() {
        return parteNumber;
    }

    public void setParteNumber(String parteNumber) {
        this.parteNumber = parteNumber;
    }
}
