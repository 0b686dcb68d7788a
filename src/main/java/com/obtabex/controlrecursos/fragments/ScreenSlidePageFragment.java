/*
 * Shows one team member's safety-equipment parts as a multiple-choice checklist, pre-checks the
 * parts already stored for that employee in the shared PartesEmpleadoContent list, and sends the
 * changes to the backend. onCreateView builds the list from the "integrante" argument, then
 * selectPartesDesdeBDD checks rows and fills the partesID and noSelected id lists, which the
 * row-click and select-all handlers rebuild on each change. The save button turns those lists into
 * a JSON array of records marked selected "1" or "0" and posts it through
 * IEndpoint.setPartesEmpleado. On a successful save, updatePartesEmpleadoContent reloads the
 * shared list from the server. An action_buttons argument of 1 makes the page read-only.
 */
package com.obtabex.controlrecursos.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtabex.controlrecursos.Globals;
import com.obtabex.controlrecursos.R;
import com.obtabex.controlrecursos.integrantes.IntegranteItem;
import com.obtabex.controlrecursos.interfaces.IEndpoint;
import com.obtabex.controlrecursos.partes.ParteItem;
import com.obtabex.controlrecursos.partesEmpleado.PartesEmpleado;
import com.obtabex.controlrecursos.partesEmpleado.PartesEmpleadoContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ScreenSlidePageFragment extends Fragment {
    /**
     * Read from the "action_buttons" argument in each onCreateView; 1 hides the save and
     * select-all controls and disables the list, and any other value shows them. Being static, it
     * is shared by every instance of this class.
     */
    private static int ACTION_BUTTONS;
    Globals gVariables = Globals.getInstance();
    /**
     * Wrapper that is serialized and sent on save; the built array is put under the "empleados"
     * key, and a later save replaces that member.
     */
    JsonObject rootObject = new JsonObject();
    JsonArray empleados;
    /**
     * Equipo_seguridad_id values of the checked rows (partesID) and the unchecked rows
     * (noSelected), in row order; the elements are cast to String when records are built.
     */
    private ArrayList partesID, noSelected;
    private ListView listView;
    /**
     * Holds only part names; a row position i links back to integrante.getPartesPuesto().get(i),
     * which is where the handlers read ids.
     */
    private ArrayAdapter<String> partesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment must be created with arguments holding a Serializable IntegranteItem under
        // "integrante" and an int under "action_buttons".
        Bundle bundle = this.getArguments();
        final IntegranteItem integrante = (IntegranteItem) bundle.getSerializable("integrante");
        ACTION_BUTTONS = bundle.getInt("action_buttons");


        final ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_screen_slide_page, container, false);

        // The multiple-choice row layout draws each row's check mark from the ListView's checked
        // state, so checking a row in code also updates what the user sees.
        partesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice);

        // Adds one name per part, in order, so adapter position equals the index into
        // getPartesPuesto(); every position-to-id lookup below depends on this.
        if (integrante.getPartesPuesto() != null) {
            for (int i = 0; i < integrante.getPartesPuesto().size(); i++) {
                ParteItem parte = integrante.getPartesPuesto().get(i);
                partesAdapter.add(parte.getParte_nombre());
            }
        }


        final Button btnGuardar = rootView.findViewById(R.id.btnGuardar);
        final CheckBox btnChkSelectAll = rootView.findViewById(R.id.chkSelectAll);

        listView = rootView.findViewById(R.id.partes_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(partesAdapter);

        // Must run after setAdapter, because setItemChecked and getCount work on the adapter's
        // rows; it also seeds partesID and noSelected, so a save without touching the list still
        // has the pre-checked ids.
        selectPartesDesdeBDD(integrante, btnChkSelectAll);

        if (ACTION_BUTTONS == 1) {
            btnGuardar.setVisibility(View.GONE);
            btnChkSelectAll.setVisibility(View.GONE);
            // With the list disabled, rows can't be clicked, so the item click listener never runs
            // and the id lists keep the values set by selectPartesDesdeBDD.
            listView.setEnabled(false);


        } else {
            btnGuardar.setVisibility(View.VISIBLE);
            btnChkSelectAll.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists are replaced on every click and rebuilt from the full checked state,
                // not just the toggled row. Example: with 3 parts and rows 0 and 2 checked,
                // partesID holds the ids of parts 0 and 2 and noSelected holds the id of part 1.
                partesID = new ArrayList<>();
                noSelected = new ArrayList<>();

                SparseBooleanArray selectedItems = listView.getCheckedItemPositions();
                int len = listView.getCount();
                for (int i = 0; i < len; i++) {
                    ParteItem parte = integrante.getPartesPuesto().get(i);

                    if (selectedItems.get(i)) {
                        partesID.add(parte.getEquipo_seguridad_id());

                    } else {

                        noSelected.add(parte.getEquipo_seguridad_id());
                    }
                }
                Log.d("partes :", String.valueOf(partesID));

                // Keeps the select-all box in step with the rows: checked only when every row is
                // checked.
                if (partesID.size() == len) {
                    btnChkSelectAll.setChecked(true);
                } else {
                    btnChkSelectAll.setChecked(false);
                }
            }
        });

        // The CheckBox has already toggled when onClick runs, so isChecked() gives the new state
        // the rows are set to.
        btnChkSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int len = listView.getCount();


                if (partesID == null) {
                    partesID = new ArrayList<>();
                } else {
                    partesID.clear();
                }

                if (noSelected == null) {
                    noSelected = new ArrayList<>();
                } else {
                    noSelected.clear();
                }

                if (btnChkSelectAll.isChecked()) {

                    for (int i = 0; i < len; i++) {
                        ParteItem parte = integrante.getPartesPuesto().get(i);
                        // Checking rows in code does not call the item click listener, so the ids
                        // are collected here directly.
                        listView.setItemChecked(i, true);
                        partesID.add(parte.getEquipo_seguridad_id());
                    }

                } else {
                    for (int i = 0; i < len; i++) {
                        ParteItem parte = integrante.getPartesPuesto().get(i);

                        listView.setItemChecked(i, false);

                        noSelected.add(parte.getEquipo_seguridad_id());
                    }
                }

                Log.d("partes :", String.valueOf(partesID));
            }
        });

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new array for each save.
                empleados = new JsonArray();

                // With stored records present, only the difference from them is sent; with none,
                // every checked part is sent as new.
                if (PartesEmpleadoContent.ITEMS.size() > 0) {
                    // An empty partes_empleado_id with selected "1" is what the newly checked
                    // parts are sent with.
                    String partes_empleado_id = "";
                    String selected = "1";

                    for (Object parteID : partesID) {
                        JsonObject empleado = new JsonObject();

                        String equipo_seguridad_id = (String) parteID;

                        Boolean nuevo = true;

                        // A checked id already stored for this employee is skipped. Example:
                        // stored parts A for this employee, checked A and B, so only B is added to
                        // empleados.
                        for (PartesEmpleado parteEmpleado : PartesEmpleadoContent.ITEMS) {
                            if (parteEmpleado.getEquipo_seguridad_id().equals(parteID) &&
                                    parteEmpleado.getEmployeeid().equals(integrante.getEmployeeid())) {
                                nuevo = false;
                                break;
                            }
                        }

                        if (nuevo) {
                            empleado.addProperty("partes_empleado_id", partes_empleado_id);
                            empleado.addProperty("selected", selected);
                            empleado.addProperty("employeeid", integrante.getEmployeeid());
                            empleado.addProperty("siteid", gVariables.getSelectedSitio().getSiteid());
                            empleado.addProperty("userid", gVariables.getUserid());
                            empleado.addProperty("cuadrillaid", gVariables.getSelectedCuadrilla().getCuadrillaid());
                            empleado.addProperty("proyectoid", gVariables.getSelectedProject().getProyectoid());

                            empleado.addProperty("equipo_seguridad_id", equipo_seguridad_id);
                            empleados.add(empleado);
                        }
                    }


                    // For each stored record of this employee whose part is now unchecked, sends
                    // that record's partes_empleado_id with selected "0". Example: stored A and C,
                    // user unchecks C, giving one entry for C; unchecked parts that were never
                    // stored produce nothing.
                    for (PartesEmpleado parteEmpleado : PartesEmpleadoContent.ITEMS) {

                        for (Object uncheckedID : noSelected) {
                            JsonObject empleado = new JsonObject();

                            // Reassigning these shared locals is harmless here because the loop
                            // that needed "" and "1" has already finished.
                            partes_empleado_id = parteEmpleado.getPartes_empleado_id();
                            selected = "0";

                            if (uncheckedID.equals(parteEmpleado.getEquipo_seguridad_id()) &&
                                    parteEmpleado.getEmployeeid().equals(integrante.getEmployeeid())) {


                                empleado.addProperty("partes_empleado_id", partes_empleado_id);
                                empleado.addProperty("selected", selected);
                                empleado.addProperty("employeeid", integrante.getEmployeeid());
                                empleado.addProperty("siteid", gVariables.getSelectedSitio().getSiteid());
                                empleado.addProperty("userid", gVariables.getUserid());
                                empleado.addProperty("cuadrillaid", gVariables.getSelectedCuadrilla().getCuadrillaid());
                                empleado.addProperty("proyectoid", gVariables.getSelectedProject().getProyectoid());

                                String equipo_seguridad_id = (String) uncheckedID;
                                empleado.addProperty("equipo_seguridad_id", equipo_seguridad_id);
                                empleados.add(empleado);
                            }
                        }

                    }


                } else {
                    Log.d("empleados size", String.valueOf(empleados.size()));


                    // No stored records at all, so each checked id becomes a record with an empty
                    // partes_empleado_id and selected "1".
                    if (partesID != null) {
                        for (Object parteID : partesID) {
                            String partes_empleado_id = "";
                            String selected = "1";
                            JsonObject empleado = new JsonObject();
                            empleado.addProperty("partes_empleado_id", partes_empleado_id);
                            empleado.addProperty("selected", selected);
                            empleado.addProperty("employeeid", integrante.getEmployeeid());
                            empleado.addProperty("siteid", gVariables.getSelectedSitio().getSiteid());
                            empleado.addProperty("userid", gVariables.getUserid());
                            empleado.addProperty("cuadrillaid", gVariables.getSelectedCuadrilla().getCuadrillaid());
                            empleado.addProperty("proyectoid", gVariables.getSelectedProject().getProyectoid());
                            String equipo_seguridad_id = (String) parteID;
                            empleado.addProperty("equipo_seguridad_id", equipo_seguridad_id);
                            empleados.add(empleado);
                        }

                    }
                }

                // An empty array means nothing changed against the stored records, and only a
                // message is shown.
                if (empleados.size() > 0) {
                    rootObject.add("empleados", empleados);
                    Gson gson = new Gson();
                    String output = gson.toJson(rootObject);

                    // The whole payload travels as one JSON string under the "partes" key rather
                    // than as a JSON request body.
                    Map<String, String> myMap = new HashMap<String, String>();
                    myMap.put("partes", output);

                    Log.d("guardar:", String.valueOf(myMap));


                    // The dialog can't be dismissed by the user, which blocks the page until one
                    // of the callbacks dismisses it.
                    final ProgressDialog progress = new ProgressDialog(v.getContext());
                    progress.setTitle("Cargando");
                    progress.setMessage("Espere un momento...");
                    progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                    progress.show();


                    // A Retrofit client is built for each save; the Gson converter turns the
                    // response body into a JsonObject.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("http://api.backend.example:3003/api/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    IEndpoint myApi = retrofit.create(IEndpoint.class);

                    Call<JsonObject> responseCall = myApi.setPartesEmpleado(myMap);

                    // enqueue returns at once; on Android, Retrofit delivers onResponse and
                    // onFailure on the main thread, so the callbacks can touch views.
                    responseCall.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                            Log.d("Response", String.valueOf(response.body()));

                            progress.dismiss();
                            // A missing body (such as an HTTP error status) is routed to onFailure
                            // with an HttpException, so it gets the same toast as a network error.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            JsonElement success = response.body().get("success");
                            JsonElement message = response.body().get("message");
                            // Only on success is the server message shown and the shared list
                            // reloaded, so the next save compares against the server's state; when
                            // success is false the dialog simply closes.
                            if (success.getAsBoolean()) {
                                Snackbar.make(rootView.findViewById(R.id.content), message.getAsString(), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();

                                updatePartesEmpleadoContent();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // Reached for network errors and for empty bodies passed on from
                            // onResponse; the toast uses the dialog's context.
                            progress.dismiss();
                            Log.d("failure: ", String.valueOf(t.getMessage()));
                            Toast.makeText(progress.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    String message = "Ningun cambio para guardar.";
                    Snackbar.make(rootView.findViewById(R.id.content), message, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
            }
        });


        return rootView;
    }

    /**
     * Checks each row whose part id has a stored record for this employee in
     * PartesEmpleadoContent.ITEMS, splits every row's id into partesID or noSelected, and ticks
     * the select-all box when all rows are checked. The lists are created if null and then only
     * appended to.
     */
    void selectPartesDesdeBDD(final IntegranteItem integrante, CheckBox btnCheckAll) {

        if (integrante.getPartesPuesto() != null) {
            for (int i = 0; i < integrante.getPartesPuesto().size(); i++) {
                ParteItem parte = integrante.getPartesPuesto().get(i);
                for (int j = 0; j < PartesEmpleadoContent.ITEMS.size(); j++) {

                    PartesEmpleado parteEmpleado = PartesEmpleadoContent.ITEMS.get(j);
                    // The break stops at the first matching record, so each row is checked at most
                    // once.
                    if (parte.getEquipo_seguridad_id().equals(parteEmpleado.getEquipo_seguridad_id())
                            && parteEmpleado.getEmployeeid().equals(integrante.getEmployeeid())
                            ) {

                        listView.setItemChecked(i, true);
                        break;
                    }
                }
            }
        }

        SparseBooleanArray selectedItems = listView.getCheckedItemPositions();
        if (partesID == null) {
            partesID = new ArrayList<>();
        }

        if (noSelected == null) {
            noSelected = new ArrayList<>();
        }

        // On a first build only checked rows have entries, so equal counts mean every row is
        // checked; with no parts, 0 equals 0 and the box is ticked too. The box is only ever set,
        // never cleared, here.
        if (selectedItems.size() == listView.getCount()) {
            btnCheckAll.setChecked(true);
        }

        int len = listView.getCount();
        for (int i = 0; i < len; i++) {
            ParteItem parte = integrante.getPartesPuesto().get(i);

            if (selectedItems.get(i)) {
                partesID.add(parte.getEquipo_seguridad_id());

            } else {

                noSelected.add(parte.getEquipo_seguridad_id());
            }
        }
    }

    /**
     * Fetches the employee-part records for the current project, crew and site from Globals and
     * replaces the shared PartesEmpleadoContent lists with them, so later pages and saves compare
     * against the server's data.
     */
    void updatePartesEmpleadoContent() {


        Globals gVariables = Globals.getInstance();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.backend.example:3003/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IEndpoint api = retrofit.create(IEndpoint.class);

        String proyectoid = gVariables.getProyectoid();
        String cuadrillaid = gVariables.getSelectedCuadrilla().getCuadrillaid();
        String siteid = gVariables.getSelectedSitio().getSiteid();


        Call<JsonObject> responseCall = api.getPartesEmpleado(proyectoid, cuadrillaid, siteid);
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An empty body is sent to onFailure, which only logs, leaving the shared list as
                // it was.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                JsonElement success = response.body().get("success");
                JsonElement error = response.body().get("error");

                // Both collections are cleared before success is checked, so any body whose
                // success is not "1" leaves them empty.
                PartesEmpleadoContent.ITEMS.clear();
                PartesEmpleadoContent.ITEM_MAP.clear();

                if (success.getAsString().equals("1")) {
                    JsonArray partesEmpleadoList = response.body().getAsJsonArray("list");


                    for (JsonElement item : partesEmpleadoList) {
                        PartesEmpleado parteEmpleado = new PartesEmpleado();

                        // Each field is read with getAsString, so every listed member must be
                        // present in each item.
                        parteEmpleado.setPartes_empleado_id(item.getAsJsonObject().get("partes_empleado_id").getAsString());
                        parteEmpleado.setCuadrillaid(item.getAsJsonObject().get("cuadrillaid").getAsString());
                        parteEmpleado.setEmployeeid(item.getAsJsonObject().get("employeeid").getAsString());
                        parteEmpleado.setEquipo_seguridad_id(item.getAsJsonObject().get("equipo_seguridad_id").getAsString());
                        parteEmpleado.setProyectoid(item.getAsJsonObject().get("proyectoid").getAsString());
                        // siteid takes the JSON text of the item's "id" member via String.valueOf,
                        // so a string value keeps its quotes and a missing member becomes "null".
                        parteEmpleado.setSiteid(String.valueOf(item.getAsJsonObject().get("id")));
                        parteEmpleado.setSelected(item.getAsJsonObject().get("selected").getAsString());
                        parteEmpleado.setUserid(item.getAsJsonObject().get("userid").getAsString());

                        PartesEmpleadoContent.ITEMS.add(parteEmpleado);
                        // ITEM_MAP is keyed by partes_empleado_id; if two items share an id, the
                        // later one replaces the earlier in the map while both stay in ITEMS.
                        PartesEmpleadoContent.ITEM_MAP.put(parteEmpleado.getPartes_empleado_id(), parteEmpleado);


                    }
                } else if (error.getAsString().equals("4")) {
                    // Error code "4" only logs; the collections were already cleared above, so
                    // both lines print the same empty map.
                    Log.d("Resp fragment LIMPIAR", String.valueOf(PartesEmpleadoContent.ITEM_MAP));
                    Log.d("Resp fragment LIMPIADO", String.valueOf(PartesEmpleadoContent.ITEM_MAP));

                }

                Log.d("Resp fragment slider", String.valueOf(response.body()));

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures are only logged; no message reaches the user, and the shared list keeps
                // its earlier contents.
                Log.d("failure: ", String.valueOf(t.getMessage()));
            }
        });

    }
}
