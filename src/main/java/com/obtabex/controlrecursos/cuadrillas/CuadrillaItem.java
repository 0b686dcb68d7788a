/*
 * Serializable record of a cuadrilla and its vehicle: ids and number, descriptions, two status
 * fields, vehicle maker, model, engine, color, IMEI and an auth value, plus start and end dates,
 * all as strings. Only five fields have getters: infocuadrilla, descripcionvehiculo,
 * cuadrillaNumber, cuadrillaid and descripcioncuadrilla. The rest have setters only, so code
 * outside this class can write them but not read them back.
 */
package com.obtabex.controlrecursos.cuadrillas;

import java.io.Serializable;

public class CuadrillaItem implements Serializable {
    /**
     * cuadrillaid and cuadrillaNumber are separate values; setting one leaves the other unchanged.
     */
    private String cuadrillaid;
    private String cuadrillaNumber;
    private String infocuadrilla;
    private String descripcioncuadrilla;
    private String descripcionvehiculo;
    /**
     * estado and estadocuadrilla are two separate status strings with their own setters, and
     * nothing here keeps them in agreement.
     */
    private String estado;
    private String estadocuadrilla;
    private String motorvehiculo;
    private String modelovehiculo;
    private String fabricantevehiculo;
    private String colorvehiculo;
    private String vehiculoimei;
    private String vehiculoauth;
    /**
     * Both dates are stored exactly as given; nothing here parses them or checks that fechainicial
     * comes before fechafinal.
     */
    private String fechainicial;
    private String fechafinal;


    public String getInfocuadrilla() {
        return infocuadrilla;
    }


    public String getDescripcionvehiculo() {
        return descripcionvehiculo;
    }


    public void setCuadrillaNumber(String cuadrillaNumber){
        this.cuadrillaNumber = cuadrillaNumber;
    }


    public String getCuadrillaNumber(){return cuadrillaNumber;}

    public void setCuadrillaid(String cuadrillaid) {
        this.cuadrillaid = cuadrillaid;
    }


    public String getCuadrillaid(){
        return cuadrillaid;
    }

    public void setVehiculoimei(String vehiculoimei) {
        this.vehiculoimei = vehiculoimei;
    }

    public void setFechainicial(String fechainicial) {
        this.fechainicial = fechainicial;
    }

    public void setFechafinal(String fechafinal) {
        this.fechafinal = fechafinal;
    }

    public void setDescripcioncuadrilla(String descripcioncuadrilla) {
        this.descripcioncuadrilla = descripcioncuadrilla;
    }

    public String getDescripcioncuadrilla() {
        return descripcioncuadrilla;
    }

    public void setInfocuadrilla(String infocuadrilla) {
        this.infocuadrilla = infocuadrilla;
    }

    public void setEstadocuadrilla(String estadocuadrilla) {
        this.estadocuadrilla = estadocuadrilla;
    }

    public void setMotorvehiculo(String motorvehiculo) {
        this.motorvehiculo = motorvehiculo;
    }

    public void setModelovehiculo(String modelovehiculo) {
        this.modelovehiculo = modelovehiculo;
    }

    public void setFabricantevehiculo(String fabricantevehiculo) {
        this.fabricantevehiculo = fabricantevehiculo;
    }

    public void setColorvehiculo(String colorvehiculo) {
        this.colorvehiculo = colorvehiculo;
    }

    public void setDescripcionvehiculo(String descripcionvehiculo) {
        this.descripcionvehiculo = descripcionvehiculo;
    }

    public void setVehiculoauth(String vehiculoauth) {
        this.vehiculoauth = vehiculoauth;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }
}
