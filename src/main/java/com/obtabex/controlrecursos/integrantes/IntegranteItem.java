/*
 * Holds one crew member's record: crew, employee, contact, project and team-leader details, a
 * display number and a list of ParteItem entries. Every field is a String except partesPuesto, and
 * each is read and written through plain getters and setters with no checks or conversion.
 * Serializable lets an instance be written into a Bundle or Intent extra; that only succeeds if
 * the ParteItem objects in partesPuesto are serializable too.
 */
package com.obtabex.controlrecursos.integrantes;

import com.obtabex.controlrecursos.partes.ParteItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * There is no explicit constructor, so every field starts null until its setter runs; callers must
 * check for null before using any field.
 */
public class IntegranteItem implements Serializable {

    private String cuadrillaid;
    private String employeeid;
    private String email;
    private String nombrecuadrilla;
    private String fechafinal;
    private String fechainicial;
    private String nombretecnico;
    private String teamleader;
    /**
     * Colour and label for the team-leader display are kept as raw strings; nothing here parses or
     * validates them.
     */
    private String teamleadercolor;
    private String teamleadertext;
    private String proyectoid;
    private String nombreproyecto;
    private String identidad;
    private String nombre;
    private String cellphone;
    /**
     * The underscore name is matched by getPuesto_trabajo_id and setPuesto_trabajo_id below.
     */
    private String puesto_trabajo_id;
    /**
     * Kept as a String rather than a boolean, so callers decide what value means the button is
     * shown.
     */
    private String showasignarbutton;
    /**
     * Display number stored as text, the same way SitioItem keeps its site number.
     */
    private String integranteNumber;
    /**
     * Null until setPartesPuesto is called; it is not filled automatically.
     */
    private ArrayList<ParteItem> partesPuesto;

    public String getTeamleadercolor() { return teamleadercolor; }

    public void setTeamleadercolor(String teamleadercolor) { this.teamleadercolor = teamleadercolor; }

    public String getTeamleadertext() { return teamleadertext; }

    public void setTeamleadertext(String teamleadertext) { this.teamleadertext = teamleadertext; }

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNombrecuadrilla() {
        return nombrecuadrilla;
    }

    public void setNombrecuadrilla(String nombrecuadrilla) {
        this.nombrecuadrilla = nombrecuadrilla;
    }

    public String getFechafinal() {
        return fechafinal;
    }

    public void setFechafinal(String fechafinal) {
        this.fechafinal = fechafinal;
    }

    public String getFechainicial() {
        return fechainicial;
    }

    public void setFechainicial(String fechainicial) {
        this.fechainicial = fechainicial;
    }

    public String getNombretecnico() {
        return nombretecnico;
    }

    public void setNombretecnico(String nombretecnico) {
        this.nombretecnico = nombretecnico;
    }

    public String getTeamleader() {
        return teamleader;
    }

    public void setTeamleader(String teamleader) {
        this.teamleader = teamleader;
    }

    public String getProyectoid() {
        return proyectoid;
    }

    public void setProyectoid(String proyectoid) {
        this.proyectoid = proyectoid;
    }

    public String getNombreproyecto() {
        return nombreproyecto;
    }

    public void setNombreproyecto(String nombreproyecto) {
        this.nombreproyecto = nombreproyecto;
    }

    public String getIdentidad() {
        return identidad;
    }

    public void setIdentidad(String identidad) {
        this.identidad = identidad;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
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

    public String getShowasignarbutton() {
        return showasignarbutton;
    }

    public void setShowasignarbutton(String showasignarbutton) {
        this.showasignarbutton = showasignarbutton;
    }

    public String getIntegranteNumber() {
        return integranteNumber;
    }

    public void setIntegranteNumber(String integranteNumber) {
        this.integranteNumber = integranteNumber;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this item's list
     * directly.
     */
    public ArrayList<ParteItem> getPartesPuesto() {
        return partesPuesto;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list show up here.
     */
    public void setPartesPuesto(ArrayList<ParteItem> partesPuesto) {
        this.partesPuesto = partesPuesto;
    }
}
