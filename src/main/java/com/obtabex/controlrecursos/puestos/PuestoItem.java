/*
 * Holds one puesto record as plain String fields with paired getters and setters, and is
 * Serializable so an item can be passed whole through Java object serialization.
 */
package com.obtabex.controlrecursos.puestos;

import java.io.Serializable;

/**
 * As in ProyectoItem, the serialized form relies on the JVM-derived serialVersionUID, so changing
 * the set of fields breaks reading items saved earlier.
 */
public class PuestoItem implements Serializable{
    /**
     * All fields start null and are never validated. puesto_trabajo_id and puestos_proyectos_id
     * are separate ids, and setting one does not touch the other.
     */
    private String puestoNumber;
    private String puesto_trabajo_id;
    private String name_project;
    private String puestos_proyectos_id;
    private String nombre;
    private String descripcion;
    private String proyectoid;

    public String getPuestoNumber() {
        return puestoNumber;
    }

    public void setPuestoNumber(String puestoNumber) {
        this.puestoNumber = puestoNumber;
    }

    public String getPuesto_trabajo_id() {
        return puesto_trabajo_id;
    }

    public void setPuesto_trabajo_id(String puesto_trabajo_id) {
        this.puesto_trabajo_id = puesto_trabajo_id;
    }


    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getProyectoid() {
        return proyectoid;
    }

    public void setProyectoid(String proyectoid) {
        this.proyectoid = proyectoid;
    }

    public String getName_project() {
        return name_project;
    }

    public void setName_project(String name_project) {
        this.name_project = name_project;
    }

    public String getPuestos_proyectos_id() {
        return puestos_proyectos_id;
    }

    public void setPuestos_proyectos_id(String puestos_proyectos_id) {
        this.puestos_proyectos_id = puestos_proyectos_id;
    }
}
