/*
 * Holds one project record as plain String properties, each with a getter and setter, and is
 * Serializable so a whole item can be written and read back with Java object serialization.
 */
package com.obtabex.controlrecursos.proyectos;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * a field makes items serialized earlier unreadable.
 */
public class ProyectoItem implements Serializable{
    /**
     * Every field defaults to null and none is checked or converted, so color and status are
     * stored exactly as set. Ids such as proyectoid, cuadrillaid and autoid compare as text, where
     * "10" sorts before "9".
     */
    private String proyectoNumber;
    private String cuadrillaid;
    private String autoid;
    private String name_project;
    private String descripcion;
    private String color;
    private String status;
    private String pseudonimo;
    private String proyectoid;
    private String informacion;

    public String getCuadrillaid() {
        return cuadrillaid;
    }

    public void setCuadrillaid(String cuadrillaid) {
        this.cuadrillaid = cuadrillaid;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPseudonimo() {
        return pseudonimo;
    }

    public void setPseudonimo(String pseudonimo) {
        this.pseudonimo = pseudonimo;
    }

    public String getInformacion() {
        return informacion;
    }

    public void setInformacion(String informacion) {
        this.informacion = informacion;
    }


    public String getAutoid() {
        return autoid;
    }

    public void setAutoid(String autoid) {
        this.autoid = autoid;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProyectoNumber() {
        return proyectoNumber;
    }

    public void setProyectoNumber(String proyectoNumber) {
        this.proyectoNumber = proyectoNumber;
    }
}
