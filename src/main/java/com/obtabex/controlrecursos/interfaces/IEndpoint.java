/*
 * Declares the Retrofit HTTP calls for checklists, site history and employee parts, each path
 * relative to the Retrofit base URL. Retrofit builds the implementation from these annotations,
 * and each method returns an unexecuted Call whose response body is read as a Gson JsonObject.
 */
package com.obtabex.controlrecursos.interfaces;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IEndpoint{
    @GET("checklist")
    Call<JsonObject> getDBChecklist(@Query("proyectoid") String proyectoid, @Query("cuadrillaid") String cuadrillaid, @Query("siteid") String siteid);

    @GET("contenidoChecklist")
    Call<JsonObject> getChecklistContenido();

    @GET("criteriosChecklist")
    Call<JsonObject> getChecklistCriterios();

    @GET("inputContenido")
    Call<JsonObject> getChecklistContenidoCombos();

    @FormUrlEncoded
    @POST("checklist")
    Call <JsonObject> setChecklistDetalle(@FieldMap Map<String, String> params);

    @GET("sitiosCuadrillaHistorico")
    Call<JsonObject> getSitiosHistorico(@Query("cuadrillaid") String cuadrillaid);

    @GET("partesEmpleado")
    Call<JsonObject> getPartesEmpleado(@Query("proyectoid") String proyectoid, @Query("cuadrillaid") String cuadrillaid, @Query("siteid") String siteid);

    @FormUrlEncoded
    @POST("partesEmpleado")
    Call <JsonObject> setPartesEmpleado(@FieldMap Map<String, String> params);

    @GET("partesEmpleadoHistorico")
    Call<JsonObject> getPartesEmpleadoHistorico(@Query("proyectoid") String proyectoid, @Query("cuadrillaid") String cuadrillaid, @Query("siteid") String siteid, @Query("fecha") String fecha);
}
