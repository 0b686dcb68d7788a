/*
 * Holds one site's record as plain strings, filled in through setters and read back through
 * getters. Only sitioNumber, fecha, siteid and nombredelsitio have getters, so code can read just
 * those four back by name. The rest are written from outside and travel with the object when Java
 * serialization writes it, for example when it is kept as the selected site that the checklist
 * test reads the name from.
 */
package com.obtabex.controlrecursos.sitios;

import java.io.Serializable;

/**
 * Implementing Serializable writes every non-transient field; with no serialVersionUID declared,
 * the JVM derives one from the class's shape, so adding, removing or retyping a field makes older
 * serialized copies unreadable.
 */
public class SitioItem implements Serializable {

    /**
     * Every field is a String, so coordinates, dates, phone numbers and mail addresses are kept
     * exactly as given, with no parsing, range or format check, and null is accepted for each.
     */
    private String sitioNumber;
    private String cuadrillaid;
    private String fecha;
    private String siteid;
    private String id2gfinal;
    private String latitud;
    private String longitud;
    private String nombredelsitio;
    private String departamento;
    private String municipio;
    private String direccion;
    private String region;
    private String zona;
    private String criticidadsitio;
    private String encargado;
    private String telefono;
    private String mailencargado;
    private String jefedearea;
    private String telefonojefedearea;

    public String getSitioNumber() { return sitioNumber; }

    public void setSitioNumber(String sitioNumber) { this.sitioNumber = sitioNumber; }

    public void setCuadrillaid(String cuadrillaid) { this.cuadrillaid = cuadrillaid; }

    public String getFecha() { return fecha; }

    public void setFecha(String fecha) { this.fecha = fecha; }

    public String getSiteid() { return siteid; }

    public void setSiteid(String siteid) { this.siteid = siteid; }

    public void setId2gfinal(String id2gfinal) { this.id2gfinal = id2gfinal; }

    public void setLatitud(String latitud) { this.latitud = latitud; }

    public void setLongitud(String longitud) { this.longitud = longitud; }

    public String getNombredelsitio() { return nombredelsitio; }

    public void setNombredelsitio(String nombredelsitio) { this.nombredelsitio = nombredelsitio; }

    public void setDepartamento(String departamento) { this.departamento = departamento; }

    public void setMunicipio(String municipio) { this.municipio = municipio; }

    public void setDireccion(String direccion) { this.direccion = direccion; }

    public void setRegion(String region) { this.region = region; }

    public void setZona(String zona) { this.zona = zona; }

    public void setCriticidadsitio(String criticidadsitio) { this.criticidadsitio = criticidadsitio; }

    public void setEncargado(String encargado) { this.encargado = encargado; }

    public void setTelefono(String telefono) { this.telefono = telefono; }

    public void setMailencargado(String mailencargado) { this.mailencargado = mailencargado; }

    public void setJefedearea(String jefedearea) { this.jefedearea = jefedearea; }

    public void setTelefonojefedearea(String telefonojefedearea) { this.telefonojefedearea = telefonojefedearea; }
}
