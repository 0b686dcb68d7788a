/*
 * Holds app-wide state in one lazily created instance: user and project ids, the selected sitio,
 * cuadrilla, project and historical sitio, a SharedPreferences handle with its editor, and the
 * shared Volley request queue. Screens call getInstance and then read or write fields through
 * plain getters and setters. A value set by one screen is seen by any later caller until it is
 * overwritten. The values sit in static memory and live only as long as the process; nothing here
 * writes them to storage.
 */
package com.obtabex.controlrecursos;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obtabex.controlrecursos.cuadrillas.CuadrillaItem;
import com.obtabex.controlrecursos.proyectos.ProyectoItem;
import com.obtabex.controlrecursos.sitios.SitioItem;

/**
 * En esta clase se manejan las variables globales de la aplicación
 */
public class Globals {
    /**
     * Created by getInstance on its first call.
     */
    private static Globals ourInstance;

    /**
     * Every field starts as null and stays null until its setter (for the queue, getRequestQueue) runs.
     */
    private String proyectoid;
    private String userid;
    private SitioItem selectedSitio;
    private CuadrillaItem selectedCuadrilla;
    private ProyectoItem selectedProject;
    private SharedPreferences pref;
    /**
     * Stored apart from pref, so setting one does not set the other and callers that need both
     * must set both.
     */
    private SharedPreferences.Editor editor;

    private SitioItem selectedSitioHistorico;
    private RequestQueue requestQueue;

    public SitioItem getSelectedSitioHistorico() {
        return selectedSitioHistorico;
    }

    public void setSelectedSitioHistorico(SitioItem selectedSitioHistorico) {
        this.selectedSitioHistorico = selectedSitioHistorico;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public SharedPreferences getPref() {
        return pref;
    }

    public void setPref(SharedPreferences pref) {
        this.pref = pref;
    }

    public String getProyectoid() {
        return proyectoid;
    }

    public void setProyectoid(String proyectoid) {
        this.proyectoid = proyectoid;
    }

    public ProyectoItem getSelectedProject() {
        return selectedProject;
    }

    public void setSelectedProject(ProyectoItem selectedProject) {
        this.selectedProject = selectedProject;
    }

    public CuadrillaItem getSelectedCuadrilla() {
        return selectedCuadrilla;
    }

    public void setSelectedCuadrilla(CuadrillaItem selectedCuadrilla) {
        this.selectedCuadrilla = selectedCuadrilla;
    }

    public SitioItem getSelectedSitio() {
        return selectedSitio;
    }

    public void setSelectedSitio(SitioItem selectedSitio) {
        this.selectedSitio = selectedSitio;
    }

    /**
     * The app's one Volley queue, made on first use with the application context, so that each
     * request does not start dispatcher threads of its own.
     */
    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Passing the application context rather than the caller's keeps the long-lived queue
            // from holding a reference to an activity after it is closed.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }


    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and each
     * create an instance.
     */
    public static synchronized Globals getInstance(){
        if(ourInstance == null){
            ourInstance = new Globals();
        }
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private Globals() {

    }
}
