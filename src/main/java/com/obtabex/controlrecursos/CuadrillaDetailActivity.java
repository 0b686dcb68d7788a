/*
 * Shows one cuadrilla's detail screen: a two-tab pager (members and sites) plus a
 * CuadrillaDetailFragment built from the intent's cuadrilla id, and a chain of Volley and Retrofit
 * HTTP calls behind both tabs. When the members list reports a member with no job position, the
 * project's positions are loaded into PuestosContent and PuestosDialog is shown. The dialog's
 * choice returns through onSelectedItem, which posts the assignment and then reloads members into
 * IntegrantesContent and the members tab. When the sites list reports a site and
 * CuadrillaListActivity.validarSitios allows it, safety-equipment parts are loaded per position
 * and attached to each member. The employee parts for that project, cuadrilla and site are then
 * loaded into PartesEmpleadoContent before ScreenSlidePagerActivity opens. State moves through
 * static content holders and the Globals singleton (project id, selected cuadrilla, selected
 * site).
 */
package com.obtabex.controlrecursos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtabex.controlrecursos.dialogs.PuestosDialog;
import com.obtabex.controlrecursos.integrantes.IntegranteItem;
import com.obtabex.controlrecursos.integrantes.IntegrantesContent;
import com.obtabex.controlrecursos.interfaces.IEndpoint;
import com.obtabex.controlrecursos.partes.ParteItem;
import com.obtabex.controlrecursos.partes.PartesContent;
import com.obtabex.controlrecursos.partesEmpleado.PartesEmpleado;
import com.obtabex.controlrecursos.partesEmpleado.PartesEmpleadoContent;
import com.obtabex.controlrecursos.puestos.PuestoItem;
import com.obtabex.controlrecursos.puestos.PuestosContent;
import com.obtabex.controlrecursos.sitios.SitioItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * An activity representing a single Cuadrilla detail screen.
 */
public class CuadrillaDetailActivity extends AppCompatActivity
        implements IntegranteFragment.OnListFragmentInteractionListener, SitioFragment.OnListFragmentInteractionListener, PuestosDialog.IDialogListener {

    /**
     * The member whose position is being chosen. It is set only when that member has no position,
     * and onSelectedItem reads it after the dialog answers, so it stays null until the first such
     * selection.
     */
    IntegranteItem integranteSelected;
    /**
     * Kept as a field so updateIntegrantesList can reach the members page through the pager's
     * adapter after a position is assigned.
     */
    ViewPager mViewPager;
    /**
     * Sets up the toolbar with Up, wires the two-page adapter to the TabLayout, and adds the
     * detail fragment only on a fresh start, because after a configuration change the fragment
     * manager restores it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuadrilla_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mViewPager = findViewById(R.id.container);
        CuadrillasPagerAdapter adapter = new CuadrillasPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        TabLayout tabs = findViewById(R.id.tabs_detail);
        // setupWithViewPager takes tab labels from getPageTitle, and getItem passes those same
        // strings to SectionFragment, so the label text also decides which layout each page
        // inflates.
        tabs.setupWithViewPager(mViewPager);

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // The id extra is passed through unchanged; if the intent lacks it, the argument is
            // stored as null while the key still exists.
            arguments.putString(CuadrillaDetailFragment.ARG_ITEM_ID,
                    getIntent().getStringExtra(CuadrillaDetailFragment.ARG_ITEM_ID));
            CuadrillaDetailFragment fragment = new CuadrillaDetailFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.cuadrilla_detail_container, fragment)
                    .commit();
        }
    }


    /**
     * Reuses the main menu resource and hides its first item on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // getItem(0) requires menu_main to contain at least one item, otherwise it throws.
        menu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up always goes to CuadrillaListActivity through an explicit intent, not through a
        // declared parent.
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure.
            NavUtils.navigateUpTo(this, new Intent(this, CuadrillaListActivity.class));
            return true;
        }
        // Logout clears every stored preference through the editor kept in Globals, then opens
        // LoginActivity and finishes this activity. If Globals holds no editor, nothing is cleared
        // and nothing opens.
        if(R.id.logout == id){
            final Globals gVariables = Globals.getInstance();
            SharedPreferences.Editor editor = gVariables.getEditor();
            if(editor!=null) {
                Log.d("logout", String.valueOf(editor));
                editor.clear();
                // commit writes synchronously, so the cleared preferences are stored before the
                // login screen starts.
                editor.commit();
                gVariables.setEditor(editor);
                Intent i = new Intent(getApplicationContext(),
                        LoginActivity.class);
                startActivity(i);
                finish();
            }
        }
        // The logout branch does not return, so logout events also reach the superclass here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * String.valueOf(...).equals("null") matches both a Java null and the text "null" that
     * JSONObject.getString gives for a JSON null. Members loaded by updateIntegrantesList
     * therefore count as having no position when the server sent null. A member with a position
     * only logs; otherwise the positions for the member's project are requested.
     */
    @Override
    public void onListFragmentInteraction(IntegranteItem integranteItem) {
        if(!String.valueOf(integranteItem.getPuesto_trabajo_id()).equals("null")) {
            Log.d("con puesto","con");
        }else{
            // Stored before the request because the chosen position arrives later through
            // onSelectedItem, which has only the list index and needs this member.
            integranteSelected = integranteItem;
            getPuestosTrabajo(integranteItem.getProyectoid());
        }
        Log.d("employeeid",integranteItem.getEmployeeid());
    }
    /**
     * Fetches the job positions of one project. A non-empty list replaces PuestosContent.ITEMS and
     * opens PuestosDialog; an empty list shows a message and opens nothing.
     */
    private void getPuestosTrabajo(String proyectoid){
        RequestQueue queue = Globals.getInstance().getRequestQueue(this);
        String url ="http://api.backend.example:3003/api/puestosProyecto?proyectoid="+proyectoid;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        int success,error;
                        JSONArray puestos;
                        try {
                            // The casts need integer values. A missing key throws JSONException,
                            // which the catch below turns into a stack trace and nothing else.
                            success = (int) response.get("success");
                            error = (int) response.get("error");
                            // && binds tighter than ||, so this reads success==1 || (success==0 &&
                            // error==4). For example, success 0 with error 4 still goes on to
                            // parse the list, while success 0 with error 2 skips straight to the
                            // final log.
                            if(success==1 || success==0 && error==4) {
                                // The shape of "list" is tested by parsing it: a JSON object means
                                // there are no positions, and a JSON array holds the positions.
                                if(new JSONTokener(response.getString("list")).nextValue() instanceof JSONObject){
                                    String message = "No existen puestos de trabajo para este proyecto";
                                    Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                    //let puestos empty list
                                    PuestosContent.ITEMS = new ArrayList<PuestoItem>();
                                }else{
                                    puestos = response.getJSONArray("list");
                                    PuestoItem puestoItem;
                                    ArrayList<PuestoItem> puestosList = new ArrayList<>();
                                    for (int i = 0; i < puestos.length(); i++) {
                                        JSONObject object = puestos.getJSONObject(i);
                                        puestoItem = new PuestoItem();
                                        // Display numbers are 1-based: the element at index 0 gets
                                        // "1".
                                        puestoItem.setPuestoNumber(String.valueOf(i+1));
                                        puestoItem.setPuesto_trabajo_id(object.getString("puesto_trabajo_id"));
                                        puestoItem.setNombre(object.getString("nombre"));
                                        puestoItem.setDescripcion(object.getString("descripcion"));
                                        puestoItem.setProyectoid(object.getString("proyectoid"));
                                        puestoItem.setName_project(object.getString("name_project"));
                                        puestoItem.setPuestos_proyectos_id(object.getString("puestos_proyectos_id"));
                                        puestosList.add(puestoItem);
                                        // ITEM_MAP is keyed by puesto_trabajo_id and is only added
                                        // to here, so entries from earlier projects remain. ITEMS,
                                        // by contrast, is replaced as a whole.
                                        PuestosContent.ITEM_MAP.put(puestoItem.getPuesto_trabajo_id(),puestoItem);
                                    }
                                    PuestosContent.ITEMS = puestosList;
                                    Log.d("Response PUESTOS", PuestosContent.ITEMS.toString() );
                                    // The dialog is shown only after ITEMS is replaced, because
                                    // onSelectedItem uses the dialog's index to read from
                                    // PuestosContent.ITEMS.
                                    PuestosDialog listPuestosDialog = new PuestosDialog();
                                    listPuestosDialog.show(getSupportFragmentManager(), "puestos");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after a JSONException as well, so the raw response is always
                        // logged.
                        Log.d("Response", response.toString());

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        // Network or HTTP errors only show a toast; nothing is retried and no list
                        // is changed.
                        Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        );
        // add it to the RequestQueue
        queue.add(getRequest);
    }

    /**
     * Reloads the members of one cuadrilla in one project, replaces IntegrantesContent.ITEMS and
     * pushes the new list into the members tab. It runs after a successful position assignment.
     */
    private void updateIntegrantesList(String cuadrillaid, String proyectoid){
        RequestQueue queue = Globals.getInstance().getRequestQueue(this.getApplicationContext());
        String integrantesRequest = "http://api.backend.example:3003/api/integrantesCuadrillaProyecto?cuadrillaid="+cuadrillaid+"&proyectoid="+proyectoid;
        JsonObjectRequest getRequest2 = new JsonObjectRequest(Request.Method.GET, integrantesRequest, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        int success;
                        JSONArray integrantes;
                        try {
                            success = (int) response.get("success");
                            // "list" is read as an array before success is checked, so a non-array
                            // list throws JSONException and leaves the members unchanged.
                            integrantes = response.getJSONArray("list");
                            if(success==1){
                                ArrayList<IntegranteItem> integrantesList = new ArrayList<>();
                                for (int i = 0; i < integrantes.length(); i++) {
                                    JSONObject object = integrantes.getJSONObject(i);
                                    IntegranteItem integranteItem = new IntegranteItem();
                                    // Same 1-based numbering as the positions: index 0 shows as
                                    // "1".
                                    integranteItem.setIntegranteNumber(String.valueOf(i+1));
                                    integranteItem.setTeamleadercolor(object.getString("teamleadercolor"));
                                    integranteItem.setTeamleadertext(object.getString("teamleadertext"));
                                    integranteItem.setCuadrillaid(object.getString("cuadrillaid"));
                                    integranteItem.setEmployeeid(object.getString("employeeid"));
                                    integranteItem.setEmail(object.getString("email"));
                                    integranteItem.setNombrecuadrilla(object.getString("nombrecuadrilla"));
                                    integranteItem.setFechafinal(object.getString("fechafinal"));
                                    integranteItem.setFechainicial(object.getString("fechainicial"));
                                    integranteItem.setNombretecnico(object.getString("nombretecnico"));
                                    integranteItem.setTeamleader(object.getString("teamleader"));
                                    integranteItem.setProyectoid(object.getString("proyectoid"));
                                    integranteItem.setNombreproyecto(object.getString("nombreproyecto"));
                                    integranteItem.setIdentidad(object.getString("identidad"));
                                    integranteItem.setCellphone(object.getString("cellphone"));
                                    // A JSON null arrives here as the text "null", which
                                    // onListFragmentInteraction treats as having no position.
                                    integranteItem.setPuesto_trabajo_id(object.getString("puesto_trabajo_id"));
                                    integranteItem.setNombre(object.getString("nombre"));
                                    integranteItem.setShowasignarbutton(object.getString("showasignarbutton"));
                                    integrantesList.add(integranteItem);
                                    // ITEM_MAP is keyed by employeeid, so a reloaded member
                                    // overwrites its old entry; members who are no longer returned
                                    // stay in the map.
                                    IntegrantesContent.ITEM_MAP.put(integranteItem.getEmployeeid(), integranteItem);
                                }
                                IntegrantesContent.ITEMS = integrantesList;
                                // FragmentPagerAdapter.instantiateItem returns the page fragment
                                // the manager already holds for position 0, or creates one through
                                // getItem. Position 0 is the INTEGRANTES page, so the cast to
                                // SectionFragment gives the page whose IntegranteFragment was
                                // placed in its view.
                                SectionFragment innerFragment = (SectionFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 0);
                                // This works through the IntegranteFragment instance kept in the
                                // SectionFragment field, the same one committed into the members
                                // container.
                                innerFragment.fragmentIntegrantes.updateIntegrantes(IntegrantesContent.ITEMS);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        );
        // add it to the RequestQueue
        queue.add(getRequest2);
    }

    /**
     * The site is stored in Globals before the check because getPartesPuestoProyecto and its
     * nested Retrofit call read the selected site from there. If validarSitios returns false, only
     * a message is shown and no request is made.
     */
    @Override
    public void onListFragmentInteraction(SitioItem item) {
        Boolean garantizarAcceso = CuadrillaListActivity.validarSitios();
        Log.d("selectedsite",item.getSiteid());
        final Globals gVariables = Globals.getInstance();
        Log.d("Proyecto seleccionado",String.valueOf(gVariables.getProyectoid()));
        gVariables.setSelectedSitio(item);
        if (garantizarAcceso) {
            getPartesPuestoProyecto();
        } else {
            String message = "Uno o mas empleados no tienen puesto de trabajo asignado..";
            Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Runs two requests in sequence. The Volley GET loads the equipment parts for every position
     * of the current project and assigns them to members. Only when parts exist does the Retrofit
     * call load this site's employee parts and open ScreenSlidePagerActivity.
     */
    private void getPartesPuestoProyecto(){
        RequestQueue queue = Globals.getInstance().getRequestQueue(this.getApplicationContext());
        final Globals gVariables = Globals.getInstance();
        Log.d("Proyecto seleccionado",String.valueOf(gVariables.getProyectoid()));
        // The project id comes from Globals, not from a member, so it must have been set before a
        // site is chosen.
        final String partesRequest = "http://api.backend.example:3003/api/partesPuestoTrabajoProyecto?proyectoid="+gVariables.getProyectoid();
        JsonObjectRequest getRequest2 = new JsonObjectRequest(Request.Method.GET, partesRequest, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        int success;
                        JSONArray partes;
                        try {
                            Log.d("Resp partes puesto",String.valueOf(response));
                            success = (int) response.get("success");
                            // Only success 1 continues; any other value ends after the log,
                            // without a message.
                            if(success==1){
                                // A JSON object in "list" means no parts: a message is shown,
                                // PartesContent.ITEMS is emptied, and the employee-parts request
                                // and the navigation are skipped.
                                if(new JSONTokener(response.getString("list")).nextValue() instanceof JSONObject){
                                    String message = "No existen partes de epp para los puestos.";
                                    Snackbar.make(CuadrillaDetailActivity.this.findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                    //let partes empty list
                                    PartesContent.ITEMS = new ArrayList<ParteItem>();
                                }else{
                                    partes = response.getJSONArray("list");
                                    ParteItem parteItem;
                                    ArrayList<ParteItem> partesList = new ArrayList<>();
                                    for (int i = 0; i < partes.length(); i++) {
                                        JSONObject object = partes.getJSONObject(i);
                                        parteItem = new ParteItem();
                                        parteItem.setParteNumber(String.valueOf(i+1));
                                        parteItem.setEquipo_seguridad_id(object.getString("equipo_seguridad_id"));
                                        parteItem.setParte_nombre(object.getString("parte_nombre"));
                                        parteItem.setDescripcion(object.getString("descripcion"));
                                        parteItem.setClass_name(object.getString("class"));
                                        parteItem.setNombre(object.getString("nombre"));
                                        parteItem.setName_project(object.getString("name_project"));
                                        parteItem.setProyectoid(object.getString("proyectoid"));
                                        parteItem.setPuesto_trabajo_id(object.getString("puesto_trabajo_id"));
                                        partesList.add(parteItem);
                                        // ITEM_MAP is keyed by equipo_seguridad_id and only added
                                        // to; ITEMS is replaced by the new list just below.
                                        PartesContent.ITEM_MAP.put(parteItem.getEquipo_seguridad_id(), parteItem);
                                    }
                                    PartesContent.ITEMS = partesList;
                                    ArrayList<ParteItem> listaPartesDePuestos;
                                    // Joins parts to members by position. For each member in the
                                    // last loaded IntegrantesContent.ITEMS, a new list gets every
                                    // part whose puesto_trabajo_id equals the member's.
                                    // TextUtils.equals also counts two nulls as equal. For
                                    // example, with parts for positions "2", "2" and "5", a member
                                    // in "2" gets the first two parts and a member in "7" gets an
                                    // empty list.
                                    for (IntegranteItem item : IntegrantesContent.ITEMS) {
                                        listaPartesDePuestos = new ArrayList<>();
                                        for (ParteItem parte : PartesContent.ITEMS){
                                            if(TextUtils.equals(parte.getPuesto_trabajo_id(), item.getPuesto_trabajo_id())){
                                                listaPartesDePuestos.add(parte);
                                            }
                                        }
                                        item.setPartesPuesto(listaPartesDePuestos);
                                    }

                    //backend
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("http://api.backend.example:3003/api/")
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    IEndpoint api = retrofit.create(IEndpoint.class);
                    String proyectoid = gVariables.getProyectoid();
                    // Cuadrilla and site come from Globals; the site was set in
                    // onListFragmentInteraction just before this chain started.
                    String cuadrillaid = gVariables.getSelectedCuadrilla().getCuadrillaid();
                    String siteid = gVariables.getSelectedSitio().getSiteid();
                    Call<JsonObject> responseCall = api.getPartesEmpleado(proyectoid, cuadrillaid, siteid);
                    // enqueue runs the call in the background, and Retrofit on Android delivers
                    // the callback on the main thread, so the toast and startActivity below run on
                    // the UI thread.
                    responseCall.enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                            // Retrofit leaves body null for non-2xx responses; these are sent to
                            // onFailure wrapped in HttpException, so both failure paths end in the
                            // same toast.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            JsonElement success = response.body().get("success");
                            // The comparison is on text, so both a JSON number 1 and a JSON string
                            // "1" pass.
                            if(success.getAsString().equals("1")){
                                Log.d("Partes BDD...",String.valueOf(response.body())+" "+success.getAsString());
                                JsonArray partesEmpleado = response.body().getAsJsonArray("list");
                                // Both holders are cleared before refilling so they hold only this
                                // project, cuadrilla and site.
                                PartesEmpleadoContent.ITEMS.clear();
                                PartesEmpleadoContent.ITEM_MAP.clear();
                                for (JsonElement object : partesEmpleado) {
                                    PartesEmpleado parteEmpleado = new PartesEmpleado();
                                    parteEmpleado.setPartes_empleado_id(object.getAsJsonObject().get("partes_empleado_id").getAsString());
                                    parteEmpleado.setCuadrillaid(object.getAsJsonObject().get("cuadrillaid").getAsString());
                                    parteEmpleado.setEmployeeid(object.getAsJsonObject().get("employeeid").getAsString());
                                    parteEmpleado.setEquipo_seguridad_id(object.getAsJsonObject().get("equipo_seguridad_id").getAsString());
                                    parteEmpleado.setProyectoid(object.getAsJsonObject().get("proyectoid").getAsString());
                                    // String.valueOf on a JsonElement gives its JSON text: a
                                    // number 12 becomes 12, but a string "12" keeps its quotes.
                                    // Every other field uses getAsString.
                                    parteEmpleado.setSiteid(String.valueOf(object.getAsJsonObject().get("id")));
                                    parteEmpleado.setSelected(object.getAsJsonObject().get("selected").getAsString());
                                    parteEmpleado.setUserid(object.getAsJsonObject().get("userid").getAsString());
                                    PartesEmpleadoContent.ITEMS.add(parteEmpleado);
                                    PartesEmpleadoContent.ITEM_MAP.put(parteEmpleado.getPartes_empleado_id(), parteEmpleado);
                                }
                                Log.d("Resp PEmpCont Activity", String.valueOf(PartesEmpleadoContent.ITEMS));
                            }else{
                                Log.d("No existe parte","para este sitio");
                                // Clearing only when non-empty leaves the same final state as
                                // clearing every time.
                                if(PartesEmpleadoContent.ITEMS.size()>0) {
                                    PartesEmpleadoContent.ITEMS.clear();
                                    PartesEmpleadoContent.ITEM_MAP.clear();
                                }
                            }
                            // Reached after both success and non-success bodies, so the slide
                            // screen opens even when this site has no employee parts yet. It is
                            // not reached from onFailure.
                            Intent i = new Intent(getApplicationContext(),
                                    ScreenSlidePagerActivity.class);
                            startActivity(i);
                        }
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // t.getMessage() can be null, so String.valueOf keeps the log call
                            // from failing on it.
                            Log.d("failure: ",String.valueOf(t.getMessage()));
                            Toast.makeText(getApplicationContext(),t.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    });
                                }

                            }
                        } catch (JSONException e) {
                            // Any JSONException stops the chain before the Retrofit call, so no
                            // navigation happens.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        );
        // add it to the RequestQueue
        queue.add(getRequest2);
    }
    /*
    Respuesta del dialogo de puestos
     */
    @Override
    public void onSelectedItem(int selectedItem){
        // selectedItem indexes PuestosContent.ITEMS as getPuestosTrabajo last filled it, so index
        // 0 is the position numbered "1". The position goes to the member stored in
        // integranteSelected.
        Log.d("Selected item",String.valueOf(PuestosContent.ITEMS.get(selectedItem).getNombre()));
        String puesto_trabajo_id = PuestosContent.ITEMS.get(selectedItem).getPuesto_trabajo_id();
        asignarPuestoTrabajo(puesto_trabajo_id,integranteSelected);
    }

    /**
     * Posts a position assignment with every value in the query string and no body;
     * empleado_puesto_id is sent empty. The member's cuadrilla and project are captured as finals
     * so the success handler can reload that list.
     */
    private void asignarPuestoTrabajo(String puesto_trabajo_id, IntegranteItem integranteItem){
        final String employeeid = integranteItem.getEmployeeid();
        final String cuadrillaid = integranteItem.getCuadrillaid();
        final String proyectoid = integranteItem.getProyectoid();
        RequestQueue queue = Globals.getInstance().getRequestQueue(this);
        String url = "http://api.backend.example:3003/api/puestosEmpleado?empleado_puesto_id=&employeeid="+employeeid+"&puesto_trabajo_id="+puesto_trabajo_id+"&proyectoid="+proyectoid;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // This endpoint's success is cast to Boolean, while the GET handlers
                            // cast success to int, so the two response formats differ.
                            Boolean success = (Boolean) response.get("success");
                            if(success) {
                                String message = "Puesto de trabajo asignado con exito.";
                                Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                // The reload refreshes the members tab, so the newly assigned
                                // member no longer opens the positions dialog.
                                updateIntegrantesList(cuadrillaid, proyectoid);
                            }else{
                                String message = "Ha ocurrido un error al asignar el puesto.";
                                Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.d("Response", response.toString() );

                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        // Unlike the other error handlers, this one shows error.toString(), which
                        // names the error class even when the message is null.
                        Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_LONG).show();
                    }
                }
        );
        // add it to the RequestQueue
        queue.add(getRequest);
    }

    /**
     * One instance per pager page. It picks the layout and child list fragment from the section
     * name that CuadrillasPagerAdapter.getItem sets.
     */
    public static class SectionFragment extends Fragment{
        public static final String ARG_SECTION_NAME = "section_name";
        /**
         * Created with each SectionFragment and kept in a field so updateIntegrantesList can call
         * updateIntegrantes on it. On the SITIOS page it is created but never attached.
         */
        IntegranteFragment fragmentIntegrantes = new IntegranteFragment();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                Bundle args = getArguments();
                View rootView = null;

                // The switch needs the argument to be non-null; getItem always sets it. A name
                // that matches no case leaves rootView null.
                switch (args.getString(ARG_SECTION_NAME)) {

                    case "INTEGRANTES":
                        rootView = inflater.inflate(R.layout.fragment_integrantes_tab,
                                container, false);
                        // commitNow attaches the child list synchronously, and the child fragment
                        // manager keeps it inside this page's lifecycle.
                        getChildFragmentManager()
                                .beginTransaction().replace(R.id.integrantes_container_child,
                                fragmentIntegrantes).commitNow();
                        break;
                    case "SITIOS":
                        rootView = inflater.inflate(R.layout.fragment_sitios_tab,
                                container, false);
                        // A new SitioFragment is made each time this page's view is created, and
                        // replace swaps out any earlier one.
                        SitioFragment fragmentSitios = new SitioFragment();
                        getChildFragmentManager()
                                .beginTransaction().replace(R.id.sitios_container_child,
                                fragmentSitios).commitNow();
                        break;
                }
                return rootView;

        }
    }


    // CuadrillasPagerAdapter maneja y actualiza el contenido dependiendo de la tab seleccionado
    public class CuadrillasPagerAdapter extends FragmentPagerAdapter {

        public CuadrillasPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Only positions 0 and 1 exist, matching INTEGRANTES and SITIOS.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position with no case returns an empty string.
            String currentTab="";
            switch (position){
                case 0:
                    currentTab = "INTEGRANTES";
                    break;
                case 1:
                    currentTab = "SITIOS";
                    break;
                case 2:
                    currentTab = "CHECKLIST";
                    break;
            }
            return currentTab;
        }

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position yet. The
         * tab title is reused as the section key, so titles and SectionFragment cases must match
         * exactly.
         */
        @Override
        public Fragment getItem(int i) {
            Log.d("getItem...",String.valueOf(i));

            Fragment fragment = new SectionFragment();
            Bundle args = new Bundle();
            args.putString(SectionFragment.ARG_SECTION_NAME, getPageTitle(i).toString());
            fragment.setArguments(args);
            return fragment;
        }
    }
}
