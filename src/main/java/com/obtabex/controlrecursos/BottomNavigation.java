/*
 * Shows a bottom navigation bar that swaps one of four list fragments into the container view, and
 * acts as the listener for those fragments and for the position and checklist dialogs. Tapping a
 * team member who has no work position starts a Volley request for the project's positions, shows
 * PuestosDialog, posts the chosen assignment, then reloads the member list into the visible
 * fragment. Selecting a current or historic site checks CuadrillaListActivity.validarSitios, loads
 * the protective parts per position, attaches them to each member, then loads the employee parts
 * through Retrofit before opening a pager activity. State is shared through the Globals singleton,
 * the static ITEMS and ITEM_MAP fields of the content classes, and the frag field.
 */
package com.obtabex.controlrecursos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtabex.controlrecursos.dialogs.ChecklistDialog;
import com.obtabex.controlrecursos.dialogs.PuestosDialog;
import com.obtabex.controlrecursos.dummy.DummyContent;
import com.obtabex.controlrecursos.fragments.ChecklistHistoricoFragment;
import com.obtabex.controlrecursos.fragments.ChecklistTabFragment;
import com.obtabex.controlrecursos.fragments.SitioHistoricoFragment;
import com.obtabex.controlrecursos.helper.BottomNavigationViewHelper;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The three onListFragmentInteraction overloads are told apart only by parameter type (member,
 * site, dummy item), and the two onFragmentInteraction overloads by their parameter list.
 */
public class BottomNavigation extends AppCompatActivity
        implements IntegranteFragment.OnListFragmentInteractionListener,
        PlusOneFragment.OnFragmentInteractionListener,
        SitioFragment.OnListFragmentInteractionListener,
        SitioHistoricoFragment.OnListHistoricoFragmentInteractionListener,
        PuestosDialog.IDialogListener,
        ChecklistFragment.OnListFragmentInteractionListener, ChecklistHistoricoFragment.OnFragmentInteractionListener,
        ChecklistDialog.IChecklistDialogListener,
        ChecklistTabFragment.OnFragmentInteractionListener {
    /**
     * Used in three roles: as the request code when the historic pager is started, as the result
     * code onActivityResult reacts to, and as the menu position (third item) that is then
     * selected.
     */
    private static final int HIDE_BUTTONS_ON_ACTIVITY = 2;
    SearchView searchView = null;
    /**
     * Holds the fragment most recently built by selectFragment. The posted transaction, the cast
     * in updateIntegrantesList, and the progress dialog and Snackbar in saveCriteriosChecklist all
     * read it, so it must refer to the fragment currently on screen.
     */
    Fragment frag = null;
    private BottomNavigationView mBottomNav;
    /**
     * Bundle key under which the selected menu item id survives recreation.
     */
    private static final String SELECTED_ITEM = "arg_selected_item";
    /**
     * Stores a menu item id, not a position; onBackPressed compares it with the id of the first
     * item.
     */
    private int mSelectedItem;
    /**
     * Set when a member without a position is tapped and read later in onSelectedItem, after the
     * user picks from the dialog, to know whom the position is for.
     */
    IntegranteItem integranteSelected;

    @Override
    /**
     ** onCreate
     * Setup del layout del activity.
     * -- toolbar del layout
     * -- bottom navigation del layout
     * -- selección del fragment de la vista señalado por SELECTED_ITEM.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The navigation view is stored in a field because onBackPressed, onActivityResult and the
        // historic Snackbar all use it after creation.
        mBottomNav = findViewById(R.id.bottom_navigation_view);
        BottomNavigationViewHelper.disableShiftMode(mBottomNav);

        // Returning true lets the bar mark the tapped item as selected; the fragment switch itself
        // is done by selectFragment.
        mBottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                selectFragment(item);
                return true;
            }
        });

        MenuItem selectedItem;
        // After recreation the item is looked up by the id saved in onSaveInstanceState; on a
        // fresh start the first item is taken by position.
        if (savedInstanceState != null) {
            mSelectedItem = savedInstanceState.getInt(SELECTED_ITEM, 0);
            selectedItem = mBottomNav.getMenu().findItem(mSelectedItem);
        } else {
            selectedItem = mBottomNav.getMenu().getItem(0);
        }

        // Globals must already hold a selected cuadrilla before this activity starts, because its
        // description is read here with no null check.
        Globals gVariables = Globals.getInstance();

        setTitle(gVariables.getSelectedCuadrilla().getDescripcioncuadrilla());

        // Runs after the listener is registered; it records the item id and posts the first
        // fragment transaction.
        selectFragment(selectedItem);
    }

    @Override
    /**
     * onCreateOptionsMenu
     * Infla el menú y oculta el primer y el tercer elemento.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Items are hidden by position, positions 0 and 2 of menu_main, so reordering that menu
        // changes which entries disappear.
        MenuItem item1 = menu.getItem(0);
        item1.setVisible(false);

        MenuItem item2 = menu.getItem(2);
        item2.setVisible(false);

        return true;
    }

    /**
     * Si logout fue presionado, se sale del activity y regresa a Login de usuarios.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Only logout is handled here; every other item goes straight to the superclass.
        if (R.id.logout == id) {
            Globals gVariables = Globals.getInstance();
            final SharedPreferences.Editor editor = gVariables.getEditor();
            // The confirmation dialog appears only when Globals holds a preferences editor;
            // without one, tapping logout has no visible effect.
            if (editor != null) {

                // The dialog is not cancelable, so the user must answer Yes or No to close it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("¿Está seguro que desea salir?")
                        .setTitle("Salir")
                        .setCancelable(false)
                        .setPositiveButton("Si",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Clearing and committing writes the emptied preferences
                                        // synchronously before the login screen starts, so the
                                        // stored user data is gone when LoginActivity reads it.
                                        editor.clear(); //Limpiar los datos de usuario del cellphone
                                        editor.commit();

                                        // The same editor instance is put back into Globals after
                                        // clearing.
                                        gVariables.setEditor(editor);

                                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                                        startActivity(intent);
                                        // Finishing removes this activity from the back stack, so
                                        // Back from the login screen does not return here.
                                        finish();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            //No button clicked, do something, or nothing
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }

        // The superclass result is returned even when logout was handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the item id is saved; the fragment is rebuilt from it in onCreate.
        outState.putInt(SELECTED_ITEM, mSelectedItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first returns to the first tab; only when that tab is already selected does the
        // default behaviour run and close the activity.
        MenuItem homeItem = mBottomNav.getMenu().getItem(0);
        if (mSelectedItem != homeItem.getItemId()) {
            selectFragment(homeItem);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a new fragment instance on every selection, each with argument 1, so list state is
     * not kept between tab switches.
     */
    private void selectFragment(MenuItem item) {

        // init corresponding fragment
        switch (item.getItemId()) {
            case R.id.action_one:
                frag = IntegranteFragment.newInstance(1);
                break;
            case R.id.action_two:
                frag = SitioFragment.newInstance(1);
                break;
            case R.id.action_three:
                frag = ChecklistTabFragment.newInstance(1);
                break;
            case R.id.action_four:
                frag = SitioHistoricoFragment.newInstance(1);
                break;
        }

        // update selected item
        mSelectedItem = item.getItemId();

        // frag is a field, so this check only stops the transaction before any fragment has ever
        // been created.
        if (frag != null) {
            // The transaction is posted to the looper of the calling thread (the main thread here)
            // so it runs after the current callback returns. The runnable reads frag when it runs,
            // so two quick selections both commit the later fragment.
            Handler pending = new Handler();

            pending.post(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container, frag);
                    ft.commit();
                }
            });
        }
    }

    /**
     * Es llamado cuando se hace click en el listado de integrantes.
     */
    @Override
    public void onListFragmentInteraction(IntegranteItem integranteItem) {
        // Compared with the literal text null because the member list is parsed with org.json
        // getString, which turns a JSON null into the string "null". Only members without a
        // position open the position dialog; every tap is logged.
        if(integranteItem.getPuesto_trabajo_id().equals("null")) {
            integranteSelected = integranteItem;
            getPuestosTrabajo(integranteItem.getProyectoid());
        }
        Log.d("employeeid", integranteItem.getEmployeeid());
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Se ejecuta cuando es seleccionado un sitio de la lista mediante onListFragmentInteraction
     * del fragmento de sitios sitiosFragment.
     */
    @Override
    public void onListFragmentInteraction(SitioItem sitioItem) {
        // The result of this static check decides whether the parts are loaded or a Snackbar
        // explains that some employee lacks a position.
        boolean garantizarAcceso = CuadrillaListActivity.validarSitios();

        Log.d("selectedsite", sitioItem.getSiteid());

        Globals gVariables = Globals.getInstance();

        Log.d("Proyecto seleccionado", String.valueOf(gVariables.getProyectoid()));

        // The current site is stored and the historic one cleared, so later code sees a
        // current-site selection.
        gVariables.setSelectedSitio(sitioItem);

        gVariables.setSelectedSitioHistorico(null);

        if(garantizarAcceso) {
            // Only this path opens the pager, after the two chained requests in
            // getPartesPuestoProyecto complete.
            this.getPartesPuestoProyecto();
        } else {
            String message = "Uno o mas empleados no tienen puesto de trabajo asignado..";

            Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    @Override
    /**
     * Se ejecuta cuando es seleccionado un sitio del listado histórico.
     */
    public void onListHistoricoFragmentInteraction(SitioItem sitioItem) {
        // Same gate as for current sites; here only the historic site is set and the current site
        // selection is left as it was.
        boolean garantizarAcceso = CuadrillaListActivity.validarSitios();

        Log.d("selected historico...", sitioItem.getSiteid());

        Globals gVariables = Globals.getInstance();

        // Must be set before getPartesPuestoProyectoHistorico runs, since its Retrofit call reads
        // the site id and date from this value.
        gVariables.setSelectedSitioHistorico(sitioItem);

        if(garantizarAcceso) {
            this.getPartesPuestoProyectoHistorico();
        } else {
            String message = "Uno o mas empleados no tienen puesto de trabajo asignado..";

            Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Loads the work positions of one project, fills PuestosContent and shows PuestosDialog, whose
     * choice returns through onSelectedItem.
     */
    private void getPuestosTrabajo(String proyectoid) {
        RequestQueue queue = Globals.getInstance().getRequestQueue(BottomNavigation.this);
        String url ="http://api.recursos.example:3003/api/puestosProyecto?proyectoid=" + proyectoid;

        // prepare the Request
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Both fields are read as integers. The list is processed when success
                            // is 1 or when success is 0 with error 4; any other pair only reaches
                            // the response log.
                            int success = (int) response.get("success");
                            int error = (int) response.get("error");

                            if(success == 1 || (success == 0 && error == 4)) {

                                // The list value is tokenized only to learn its JSON type: an
                                // object means there are no positions, an array is parsed. For
                                // example "{}" gives a JSONObject and the empty branch, while
                                // "[{...}]" gives a JSONArray.
                                JSONTokener tokener = new JSONTokener(response.getString("list"));

                                Object jsonType = tokener.nextValue();
                                if (jsonType instanceof JSONObject) {
                                    final String message = "No existen puestos de trabajo para este proyecto";

                                    Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();

                                    // Only ITEMS is emptied here; ITEM_MAP keeps whatever it held
                                    // before.
                                    PuestosContent.ITEMS = new ArrayList<>();
                                } else {
                                    JSONArray puestos = response.getJSONArray("list");
                                    ArrayList<PuestoItem> puestosList = new ArrayList<>();

                                    // Each array element must carry all seven string fields, or
                                    // getString throws and the loop stops at that element.
                                    for (int i = 0; i < puestos.length(); i++) {
                                        JSONObject puesto = puestos.getJSONObject(i);

                                        PuestoItem puestoItem = new PuestoItem();

                                        // Display numbering is one-based: element 0 becomes "1",
                                        // element 1 becomes "2".
                                        puestoItem.setPuestoNumber(String.valueOf(i + 1));
                                        puestoItem.setPuesto_trabajo_id(puesto.getString("puesto_trabajo_id"));
                                        puestoItem.setNombre(puesto.getString("nombre"));
                                        puestoItem.setDescripcion(puesto.getString("descripcion"));
                                        puestoItem.setProyectoid(puesto.getString("proyectoid"));
                                        puestoItem.setName_project(puesto.getString("name_project"));
                                        puestoItem.setPuestos_proyectos_id(puesto.getString("puestos_proyectos_id"));

                                        puestosList.add(puestoItem);

                                        // ITEM_MAP is keyed by puesto_trabajo_id and is not
                                        // cleared in this method, so entries from earlier projects
                                        // stay in it.
                                        PuestosContent.ITEM_MAP.put(puestoItem.getPuesto_trabajo_id(), puestoItem);
                                    }

                                    // onSelectedItem indexes this list with the position the
                                    // dialog reports, so the order built here defines which
                                    // position each row selects.
                                    PuestosContent.ITEMS = puestosList;

                                    Log.d("Response PUESTOS", PuestosContent.ITEMS.toString());

                                    // The dialog is shown only when positions exist.
                                    PuestosDialog listPuestosDialog = new PuestosDialog();

                                    listPuestosDialog.show(getSupportFragmentManager(), "puestos");

                                }
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }

                        // Logged after the try block, so it also runs when parsing failed.
                        Log.d("Response", response.toString());
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures are logged and shown as a Toast; PuestosContent
                        // is left unchanged.
                        Log.d("Error.Response", error.toString());
                        Toast.makeText( getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG ).show();
                    }
                }
        );

        queue.add(getRequest);
    }

    @Override
    /**
     * onSelectedItem: permite asignar un puesto de trabajo a un integrante.
     */
    public void onSelectedItem(int selectedItem) {

        // selectedItem is the row position chosen in PuestosDialog and must be a valid index into
        // PuestosContent.ITEMS.
        Log.d("Selected item", String.valueOf(PuestosContent.ITEMS.get(selectedItem).getNombre()));

        String puesto_trabajo_id = PuestosContent.ITEMS.get(selectedItem).getPuesto_trabajo_id();

        // Pairs the chosen position with the member saved when the list row was tapped.
        this.asignarPuestoTrabajo(puesto_trabajo_id, integranteSelected);
    }

    /**
     * asignarPuestoTrabajo: hace una assignacion del puesto_trabajo_id escogido en el menu.
     */
    private void asignarPuestoTrabajo(String puesto_trabajo_id, IntegranteItem integranteItem) {
        // Copied into final locals so the response listener can use them to reload the member list
        // after the assignment.
        final String employeeid = integranteItem.getEmployeeid();
        final String cuadrillaid = integranteItem.getCuadrillaid();
        final String proyectoid = integranteItem.getProyectoid();

        RequestQueue queue = Globals.getInstance().getRequestQueue(this);
        // All values travel in the query string of a POST with no body; empleado_puesto_id is
        // always sent empty.
        String url ="http://api.recursos.example:3003/api/puestosEmpleado?empleado_puesto_id=" +
                "&employeeid=" + employeeid +
                "&puesto_trabajo_id=" + puesto_trabajo_id +
                "&proyectoid=" + proyectoid;

        // prepare the Request
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // This endpoint reports success as a boolean, unlike the integer flag
                            // the other Volley requests read.
                            Boolean success = (Boolean) response.get("success");

                            if(success) {
                                final String message = "Puesto de trabajo asignado con exito.";

                                Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();

                                // On success the member list is reloaded so the new position
                                // appears and that member no longer opens the dialog.
                                updateIntegrantesList(cuadrillaid, proyectoid);
                            } else {
                                // On a false flag only a Snackbar is shown and the list is not
                                // reloaded.
                                final String message = "Ha ocurrido un error al asignar el puesto.";

                                Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("Response", response.toString());
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error.Response", error.toString());
                        // The Toast shows the error's toString rather than its message.
                        Toast.makeText( getApplicationContext(), error.toString(), Toast.LENGTH_LONG ).show();
                    }
                }
        );

        queue.add(getRequest);
    }

    /**
     * Reloads the members of one crew and project, rebuilds IntegrantesContent and hands the list
     * to the member fragment.
     */
    private void updateIntegrantesList(String cuadrillaId, String proyectoid) {
        RequestQueue queue2 = Globals.getInstance().getRequestQueue(getApplicationContext());
        String integrantesRequest ="http://api.recursos.example:3003/api/integrantesCuadrillaProyecto?cuadrillaid=" + cuadrillaId + "&proyectoid=" + proyectoid;

        JsonObjectRequest getRequest2 = new JsonObjectRequest( Request.Method.GET, integrantesRequest, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse( JSONObject response )
                    {
                        try{

                            int success = (int) response.get("success");
                            // The list is read before success is checked, so a response without it
                            // throws JSONException and nothing is updated.
                            JSONArray integrantes = response.getJSONArray("list");

                            // Any success value other than 1 leaves IntegrantesContent and the
                            // fragment untouched.
                            if(success == 1) {
                                ArrayList<IntegranteItem> integrantesList = new ArrayList<>();

                                for(int i = 0; i < integrantes.length(); i++) {
                                    JSONObject integrante = integrantes.getJSONObject(i);

                                    IntegranteItem integranteItem = new IntegranteItem();

                                    // One-based numbering, as for positions.
                                    integranteItem.setIntegranteNumber(String.valueOf(i + 1));
                                    integranteItem.setTeamleadercolor(integrante.getString("teamleadercolor"));
                                    integranteItem.setTeamleadertext(integrante.getString("teamleadertext"));
                                    integranteItem.setCuadrillaid(integrante.getString("cuadrillaid"));
                                    integranteItem.setEmployeeid(integrante.getString("employeeid"));
                                    integranteItem.setEmail(integrante.getString("email"));
                                    integranteItem.setNombrecuadrilla(integrante.getString("nombrecuadrilla"));
                                    integranteItem.setFechafinal(integrante.getString("fechafinal"));
                                    integranteItem.setFechainicial(integrante.getString("fechainicial"));
                                    integranteItem.setNombretecnico(integrante.getString("nombretecnico"));
                                    integranteItem.setTeamleader(integrante.getString("teamleader"));
                                    integranteItem.setProyectoid(integrante.getString("proyectoid"));
                                    integranteItem.setNombreproyecto(integrante.getString("nombreproyecto"));
                                    integranteItem.setIdentidad(integrante.getString("identidad"));
                                    integranteItem.setCellphone(integrante.getString("cellphone"));
                                    integranteItem.setPuesto_trabajo_id(integrante.getString("puesto_trabajo_id"));
                                    integranteItem.setNombre(integrante.getString("nombre"));
                                    // puesto_trabajo_id is stored here as text, so a missing
                                    // position becomes "null", the value onListFragmentInteraction
                                    // tests for.
                                    integranteItem.setShowasignarbutton(integrante.getString("showasignarbutton"));

                                    integrantesList.add(integranteItem);

                                    // Keyed by employeeid; a repeated id overwrites the earlier
                                    // entry, and entries from earlier loads remain.
                                    IntegrantesContent.ITEM_MAP.put(integranteItem.getEmployeeid(), integranteItem);
                                }

                                // The static list is replaced before the fragment is updated so
                                // both refer to the same list.
                                IntegrantesContent.ITEMS = integrantesList;

                                // Assumes the member tab is still showing, since frag holds
                                // whichever fragment was selected last.
                                IntegranteFragment integranteFragment = (IntegranteFragment) frag;

                                integranteFragment.updateIntegrantes(IntegrantesContent.ITEMS);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError error )
            {
                Log.d("Error.Response", error.toString());
                Toast.makeText( getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG ).show();

            }
        }
        );

        queue2.add(getRequest2);
    }

    /**
     * Loads the protective parts for every position of the selected project, assigns each member
     * the parts of their position, then loads the parts already saved for the crew and site before
     * opening the pager. The two requests are chained so the pager only starts after both lists
     * are ready.
     */
    private void getPartesPuestoProyecto() {
        RequestQueue queue3 = Globals.getInstance().getRequestQueue(getApplicationContext());

        Globals globalVariables = Globals.getInstance();

        Log.d("Proyecto seleccionado", String.valueOf(globalVariables.getProyectoid()));

        // The project comes from Globals, not from the selected site.
        String partesRequest ="http://api.recursos.example:3003/api/partesPuestoTrabajoProyecto?proyectoid=" + globalVariables.getProyectoid();

        JsonObjectRequest getRequest2 = new JsonObjectRequest( Request.Method.GET, partesRequest, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse( JSONObject response )
                    {
                        try{
                            Log.d("Resp partes puesto", String.valueOf(response));

                            int success = (int) response.get("success");

                            // Only success 1 proceeds; any other value is logged and nothing else
                            // happens.
                            if(success == 1) {
                                // Same object-versus-array test as for positions: an object list
                                // means no parts exist, and neither the second request nor the
                                // pager follows.
                                JSONTokener tokener = new JSONTokener(response.getString("list"));

                                Object jsonType = tokener.nextValue();

                                if (jsonType instanceof JSONObject) {
                                    final String message = "No existen partes de epp para los puestos.";

                                    Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();

                                    // Only ITEMS is reset; PartesContent.ITEM_MAP and the parts
                                    // already attached to members stay as they were.
                                    PartesContent.ITEMS = new ArrayList<>();
                                } else {
                                    JSONArray partes = response.getJSONArray("list");
                                    ArrayList<ParteItem> partesList = new ArrayList<>();

                                    for (int i = 0; i < partes.length(); i++) {
                                        JSONObject parte = partes.getJSONObject(i);

                                        ParteItem parteItem = new ParteItem();

                                        // One-based part numbering, e.g. the third element becomes
                                        // "3".
                                        parteItem.setParteNumber(String.valueOf(i + 1));
                                        parteItem.setEquipo_seguridad_id(parte.getString("equipo_seguridad_id"));
                                        parteItem.setParte_nombre(parte.getString("parte_nombre"));
                                        parteItem.setDescripcion(parte.getString("descripcion"));
                                        // The server field class is stored through setClass_name.
                                        parteItem.setClass_name(parte.getString("class"));
                                        parteItem.setNombre(parte.getString("nombre"));
                                        parteItem.setName_project(parte.getString("name_project"));
                                        parteItem.setProyectoid(parte.getString("proyectoid"));
                                        parteItem.setPuesto_trabajo_id(parte.getString("puesto_trabajo_id"));

                                        partesList.add(parteItem);

                                        // Keyed by equipo_seguridad_id; the map is not cleared in
                                        // this method, so it keeps parts from earlier loads.
                                        PartesContent.ITEM_MAP.put(parteItem.getEquipo_seguridad_id(), parteItem);
                                    }

                                    PartesContent.ITEMS = partesList;

                                    // For each member, picks every part whose puesto_trabajo_id
                                    // equals the member's; TextUtils.equals treats two nulls as
                                    // equal. For example, members in positions A and B with parts
                                    // A1, A2 and B1 get [A1, A2] and [B1]. A member whose position
                                    // has no parts gets an empty list.
                                    for(IntegranteItem integranteItem: IntegrantesContent.ITEMS) {
                                        ArrayList<ParteItem> partesPuesto = new ArrayList<>();
                                        for(ParteItem parteItem: PartesContent.ITEMS) {
                                            if(TextUtils.equals(parteItem.getPuesto_trabajo_id(), integranteItem.getPuesto_trabajo_id())) {
                                                partesPuesto.add(parteItem);
                                            }
                                        }
                                        // Each member gets a fresh list, so parts from an earlier
                                        // site selection do not build up.
                                        integranteItem.setPartesPuesto(partesPuesto);
                                    }

                                    //-- Creando la instancia de retrofit para hacer la llamada
                                    Retrofit retrofit =
                                            new Retrofit.Builder()
                                                    .baseUrl("http://api.recursos.example:3003/api/")//Url base.
                                                    .addConverterFactory(GsonConverterFactory.create()) //Cambiar de json a gson.
                                                    .build();

                                    // A new Retrofit instance and service proxy are built on every
                                    // call; IEndpoint defines the paths relative to the base URL.
                                    IEndpoint api = retrofit.create(IEndpoint.class);

                                    String proyectoid = globalVariables.getProyectoid();
                                    // Crew and current site are read from Globals, so
                                    // onListFragmentInteraction must set the site before this
                                    // runs.
                                    String cuadrillaid = globalVariables.getSelectedCuadrilla().getCuadrillaid();

                                    //Antes de lanzar la actividad de partes, se actualiza la información de
                                    //PartesEmpleadoContent.
                                    Call<JsonObject> responseCall = api.getPartesEmpleado(proyectoid, cuadrillaid, globalVariables.getSelectedSitio().getSiteid());

                                    // The call runs in the background; on Android, Retrofit
                                    // delivers both callbacks on the main thread, which makes the
                                    // UI calls inside them valid.
                                    responseCall.enqueue(new retrofit2.Callback<JsonObject>() {
                                        @Override
                                        public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                                            // A missing body, as on a non-2xx response, is turned
                                            // into an HttpException and handled as a failure, so
                                            // the pager is not opened.
                                            if (response.body() == null) {
                                                onFailure(call, new HttpException(response));
                                                return;
                                            }
                                            JsonElement success = response.body().get("success");

                                            // Compared as a string so both 1 and "1" from the
                                            // server count as success.
                                            if(success.getAsString().equals("1")) {
                                                Log.d("Partes BDD...", String.valueOf(response.body()) + " " + success.getAsString());

                                                JsonArray partesEmpleadoList = response.body().getAsJsonArray("list");

                                                // Both collections are emptied before filling so
                                                // entries from a previously selected site do not
                                                // remain.
                                                PartesEmpleadoContent.ITEMS.clear();
                                                PartesEmpleadoContent.ITEM_MAP.clear();

                                                for(JsonElement pEmpleado: partesEmpleadoList) {
                                                    PartesEmpleado parteEmpleado = new PartesEmpleado();

                                                    parteEmpleado.setPartes_empleado_id(pEmpleado.getAsJsonObject().get("partes_empleado_id").getAsString());
                                                    parteEmpleado.setCuadrillaid(pEmpleado.getAsJsonObject().get("cuadrillaid").getAsString());
                                                    parteEmpleado.setEmployeeid(pEmpleado.getAsJsonObject().get("employeeid").getAsString());
                                                    parteEmpleado.setEquipo_seguridad_id(pEmpleado.getAsJsonObject().get("equipo_seguridad_id").getAsString());
                                                    parteEmpleado.setProyectoid(pEmpleado.getAsJsonObject().get("proyectoid").getAsString());
                                                    // Unlike the other fields, siteid takes the
                                                    // element's JSON text through String.valueOf, so a
                                                    // number 12 gives 12 while a string value keeps its
                                                    // quotes.
                                                    parteEmpleado.setSiteid(String.valueOf(pEmpleado.getAsJsonObject().get("id")));
                                                    parteEmpleado.setSelected(pEmpleado.getAsJsonObject().get("selected").getAsString());
                                                    parteEmpleado.setUserid(pEmpleado.getAsJsonObject().get("userid").getAsString());

                                                    PartesEmpleadoContent.ITEMS.add(parteEmpleado);

                                                    // Keyed by partes_empleado_id; a repeated id
                                                    // overwrites the earlier entry in the map while the
                                                    // list keeps both rows.
                                                    PartesEmpleadoContent.ITEM_MAP.put(parteEmpleado.getPartes_empleado_id(), parteEmpleado);
                                                }

                                                Log.d("Resp PEmpCont Activity", String.valueOf(PartesEmpleadoContent.ITEMS));
                                            } else {
                                                Log.d("No existe parte", "para este sitio");
                                                // With no saved parts the content is emptied and the
                                                // pager still opens, starting from no selections.
                                                if (PartesEmpleadoContent.ITEMS.size() > 0) {
                                                    PartesEmpleadoContent.ITEMS.clear();
                                                    PartesEmpleadoContent.ITEM_MAP.clear();
                                                }
                                            }

                                            // Reached from both branches, so the pager opens
                                            // whether or not parts were saved for the site.
                                            Intent intent = new Intent(getApplicationContext(), ScreenSlidePagerActivity.class);
                                            // Request code 1; onActivityResult looks only at the
                                            // result code, not at this value.
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            // Covers network errors and the missing-body case
                                            // forwarded above.
                                            Log.d("failure: ", String.valueOf(t.getMessage()));
                                            Toast.makeText( getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG ).show();
                                        }
                                    });
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError error )
            {
                Log.d("Error.Response", error.toString());

                Toast.makeText( getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG ).show();
            }
        }
        );

        queue3.add(getRequest2);
    }

    /**
     * Same flow as getPartesPuestoProyecto, except the second request also sends the historic
     * site's date, and the historic pager opens only when saved parts exist.
     */
    private void getPartesPuestoProyectoHistorico() {
        RequestQueue queue3 = Globals.getInstance().getRequestQueue(getApplicationContext());

        Globals globalVariables = Globals.getInstance();

        // The first request is identical to the current-site version; only the second call
        // differs.
        String partesRequest ="http://api.recursos.example:3003/api/partesPuestoTrabajoProyecto?proyectoid=" + globalVariables.getProyectoid();

        JsonObjectRequest getRequest2 = new JsonObjectRequest( Request.Method.GET, partesRequest, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse( JSONObject response )
                    {
                        try{
                            Log.d("Resp partes puesto", String.valueOf(response));

                            int success = (int) response.get("success");

                            if(success == 1) {
                                JSONTokener tokener = new JSONTokener(response.getString("list"));

                                Object jsonType = tokener.nextValue();

                                // An object list shows the Snackbar and ends the flow, so the
                                // historic pager does not open.
                                if (jsonType instanceof JSONObject) {
                                    final String message = "No existen partes de epp para los puestos.";

                                    Snackbar.make(findViewById(R.id.container), message, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();

                                    PartesContent.ITEMS = new ArrayList<>();
                                } else {
                                    JSONArray partes = response.getJSONArray("list");
                                    ArrayList<ParteItem> partesList = new ArrayList<>();

                                    for (int i = 0; i < partes.length(); i++) {
                                        JSONObject parte = partes.getJSONObject(i);

                                        ParteItem parteItem = new ParteItem();

                                        parteItem.setParteNumber(String.valueOf(i + 1));
                                        parteItem.setEquipo_seguridad_id(parte.getString("equipo_seguridad_id"));
                                        parteItem.setParte_nombre(parte.getString("parte_nombre"));
                                        parteItem.setDescripcion(parte.getString("descripcion"));
                                        parteItem.setClass_name(parte.getString("class"));
                                        parteItem.setNombre(parte.getString("nombre"));
                                        parteItem.setName_project(parte.getString("name_project"));
                                        parteItem.setProyectoid(parte.getString("proyectoid"));
                                        parteItem.setPuesto_trabajo_id(parte.getString("puesto_trabajo_id"));

                                        partesList.add(parteItem);

                                        PartesContent.ITEM_MAP.put(parteItem.getEquipo_seguridad_id(), parteItem);
                                    }

                                    PartesContent.ITEMS = partesList;

                                    // Same position-based grouping of parts onto members as in the
                                    // current-site flow.
                                    for(IntegranteItem integranteItem: IntegrantesContent.ITEMS) {
                                        ArrayList<ParteItem> partesPuesto = new ArrayList<>();
                                        for(ParteItem parteItem: PartesContent.ITEMS) {
                                            if(TextUtils.equals(parteItem.getPuesto_trabajo_id(), integranteItem.getPuesto_trabajo_id())) {
                                                partesPuesto.add(parteItem);
                                            }
                                        }
                                        integranteItem.setPartesPuesto(partesPuesto);
                                    }

                                    //-- Creando la instancia de retrofit para hacer la llamada
                                    Retrofit retrofit =
                                            new Retrofit.Builder()
                                                    .baseUrl("http://api.recursos.example:3003/api/")//Url base.
                                                    .addConverterFactory(GsonConverterFactory.create()) //Cambiar de json a gson.
                                                    .build();


                                    IEndpoint api = retrofit.create(IEndpoint.class);

                                    String proyectoid = globalVariables.getProyectoid();

                                    String cuadrillaid = globalVariables.getSelectedCuadrilla().getCuadrillaid();

                                    // Requires a historic site in Globals, which
                                    // onListHistoricoFragmentInteraction sets before calling this
                                    // method.
                                    String siteid = globalVariables.getSelectedSitioHistorico().getSiteid();

                                    String fecha = globalVariables.getSelectedSitioHistorico().getFecha();

                                    //Antes de lanzar la actividad de partes, se actualiza la información de
                                    //PartesEmpleadoContent.
                                    Call<JsonObject> responseCall = api.getPartesEmpleadoHistorico(proyectoid, cuadrillaid, siteid, fecha);

                                    responseCall.enqueue(new retrofit2.Callback<JsonObject>() {
                                        @Override
                                        public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                                            if (response.body() == null) {
                                                onFailure(call, new HttpException(response));
                                                return;
                                            }
                                            JsonElement success = response.body().get("success");

                                            if (success.getAsString().equals("1")) {
                                                JsonArray partesEmpleadoList = response.body().getAsJsonArray("list");

                                                // Emptied before filling so the pager shows only the
                                                // records of this site and date.
                                                PartesEmpleadoContent.ITEMS.clear();
                                                PartesEmpleadoContent.ITEM_MAP.clear();

                                                for (JsonElement pEmpleado : partesEmpleadoList) {
                                                    PartesEmpleado parteEmpleado = new PartesEmpleado();

                                                    parteEmpleado.setPartes_empleado_id(pEmpleado.getAsJsonObject().get("partes_empleado_id").getAsString());
                                                    parteEmpleado.setCuadrillaid(pEmpleado.getAsJsonObject().get("cuadrillaid").getAsString());
                                                    parteEmpleado.setEmployeeid(pEmpleado.getAsJsonObject().get("employeeid").getAsString());
                                                    parteEmpleado.setEquipo_seguridad_id(pEmpleado.getAsJsonObject().get("equipo_seguridad_id").getAsString());
                                                    parteEmpleado.setProyectoid(pEmpleado.getAsJsonObject().get("proyectoid").getAsString());
                                                    // siteid again takes the raw JSON text of the id
                                                    // element, as in the current-site flow.
                                                    parteEmpleado.setSiteid(String.valueOf(pEmpleado.getAsJsonObject().get("id")));
                                                    parteEmpleado.setSelected(pEmpleado.getAsJsonObject().get("selected").getAsString());
                                                    parteEmpleado.setUserid(pEmpleado.getAsJsonObject().get("userid").getAsString());

                                                    PartesEmpleadoContent.ITEMS.add(parteEmpleado);

                                                    PartesEmpleadoContent.ITEM_MAP.put(parteEmpleado.getPartes_empleado_id(), parteEmpleado);
                                                }

                                                Intent intent = new Intent(getApplicationContext(), ScreenSlidePagerHistoricoActivity.class);

                                                // Started with HIDE_BUTTONS_ON_ACTIVITY as request
                                                // code, unlike the current-site pager, which uses 1.
                                                startActivityForResult(intent, HIDE_BUTTONS_ON_ACTIVITY);
                                            } else {
                                                Log.d("No existe parte", "para este sitio");

                                                // Anchored on the navigation bar rather than on the
                                                // container view.
                                                Snackbar.make(mBottomNav, "Ninguna parte ha sido guardada para este sitio.", Snackbar.LENGTH_LONG)
                                                        .setAction("Action", null).show();

                                                // Clears leftovers so later readers of
                                                // PartesEmpleadoContent do not see records from
                                                // another site.
                                                if (PartesEmpleadoContent.ITEMS.size() > 0) {
                                                    PartesEmpleadoContent.ITEMS.clear();
                                                    PartesEmpleadoContent.ITEM_MAP.clear();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            Log.d("failure: ", String.valueOf(t.getMessage()));
                                            Toast.makeText( getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG ).show();
                                        }
                                    });
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError error )
            {
                Log.d("Error.Response", error.toString());

                Toast.makeText( getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG ).show();
            }
        }
        );

        queue3.add(getRequest2);
    }

    /**
     * Reacts only to the result code, whatever the request code: a result of
     * HIDE_BUTTONS_ON_ACTIVITY from any child selects the menu item at position 2; other results
     * leave the current tab.
     */
    @Override
    /**
     * onActivityResult recibe un resultado
     * para el filtro que hará sobre la selección de fragmento.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MenuItem selectedItem;

        if (resultCode == HIDE_BUTTONS_ON_ACTIVITY){
            selectedItem = mBottomNav.getMenu().getItem(HIDE_BUTTONS_ON_ACTIVITY);

            // Checked explicitly because selectFragment only swaps the fragment and does not
            // update the bar's highlight.
            selectedItem.setChecked(true);

            selectFragment(selectedItem);
        }
    }

    /**
     * The dummy-item callback has no effect.
     */
    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {
        //Por ahora ninguna acción.
    }

    @Override
    /**
     * saveCriteriosChecklist Enviar los valores del checklist individual hacia el servidor.
     */
    public void saveCriteriosChecklist(String checkBoxValue, String contenidoChecklistID, String checklistID, final List cantidadValues, String comboboxSelectedID, final List criteriosChecklistID, final List cuadrillaChecklistDetalleID) {
        // Site, crew, project and user all come from Globals and must be set, or these getters
        // fail before anything is sent.
        final Globals gVariables = Globals.getInstance();

        JsonArray items = new JsonArray();
        JsonObject rootObject = new JsonObject();
        if(checkBoxValue != "null") {
            JsonObject detalle = new JsonObject();

            // The checkbox branch uses only index 0 of cuadrillaChecklistDetalleID and
            // criteriosChecklistID, so both lists must be non-empty.
            detalle.addProperty("cuadrilla_chklist_detalle_id", String.valueOf(cuadrillaChecklistDetalleID.get(0)));
            detalle.addProperty("valor", checkBoxValue);
            detalle.addProperty("siteid", gVariables.getSelectedSitio().getSiteid());
            detalle.addProperty("cuadrillaid", gVariables.getSelectedCuadrilla().getCuadrillaid());
            detalle.addProperty("proyectoid", gVariables.getSelectedProject().getProyectoid());
            detalle.addProperty("contenido_checklist_id", contenidoChecklistID);
            detalle.addProperty("criterios_checklist_id", String.valueOf(criteriosChecklistID.get(0)));
            detalle.addProperty("user_id", gVariables.getUserid());

            items.add(detalle);
        } else {
            // An empty cantidadValues in this branch produces an empty items array that is still
            // sent.
            for(int i = 0; i < cantidadValues.size(); i++) {
                JsonObject detalle = new JsonObject();

                detalle.addProperty("cuadrilla_chklist_detalle_id", String.valueOf(cuadrillaChecklistDetalleID.get(i)));
                detalle.addProperty("valor", String.valueOf(cantidadValues.get(i)));
                detalle.addProperty("siteid", gVariables.getSelectedSitio().getSiteid());
                detalle.addProperty("cuadrillaid", gVariables.getSelectedCuadrilla().getCuadrillaid());
                detalle.addProperty("proyectoid", gVariables.getSelectedProject().getProyectoid());
                detalle.addProperty("contenido_checklist_id", contenidoChecklistID);
                detalle.addProperty("criterios_checklist_id", String.valueOf(criteriosChecklistID.get(i)));
                detalle.addProperty("user_id", gVariables.getUserid());

                items.add(detalle);
            }
        }

        // The payload has the shape {"items":[...]}, with every value written as a string
        // property.
        rootObject.add("items", items);

        Gson gson = new Gson();
        // The JSON is serialized to a string and passed under the key checklist, the form
        // setChecklistDetalle receives.
        String output = gson.toJson(rootObject);

        Map<String, String> myMap = new HashMap<String, String>();
        myMap.put("checklist", output);

        Log.d("Guardar...", String.valueOf(myMap));

        // Built from the current fragment's context and not cancelable, so it blocks input until
        // one of the two callbacks dismisses it.
        final ProgressDialog progress = new ProgressDialog(frag.getContext());
        progress.setTitle("Cargando");
        progress.setMessage("Espere un momento...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        //-- Creando la instancia de retrofit para hacer la llamada
        Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl("http://api.recursos.example:3003/api/")//Url base.
                        .addConverterFactory(GsonConverterFactory.create()) //Cambiar de json a gson.
                        .build();

        // A fresh Retrofit instance is built per save, as in the parts flows.
        IEndpoint myApi = retrofit.create(IEndpoint.class);

        Call<JsonObject> responseCall = myApi.setChecklistDetalle(myMap);

        responseCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                Log.d("Response", String.valueOf(response.body()));
                // Dismissed before the null-body check so the dialog closes on every outcome.
                progress.dismiss();
                // A missing body is forwarded to onFailure, which dismisses again and shows the
                // HTTP error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Here success is read as a boolean, and message supplies the text shown to the
                // user in both outcomes.
                JsonElement success = response.body().get("success");
                JsonElement message = response.body().get("message");

                // A success message appears as a Snackbar on the fragment's view, a failure
                // message as a Toast.
                if(success.getAsBoolean()) {
                    //Un mensaje cuando todo sale bien!.
                    Snackbar.make(frag.getView(), message.getAsString(), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    Toast.makeText( getApplicationContext(), message.getAsString(), Toast.LENGTH_LONG ).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Dismissed first so the blocking dialog does not stay up after a network failure.
                progress.dismiss();
                Log.d("failure: ", String.valueOf(t.getMessage()));
                Toast.makeText( getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG ).show();
            }
        });
    }

    /**
     * Part of a listener interface; no action is taken.
     */
    @Override
    public void onFragmentInteraction() {
    }

}
