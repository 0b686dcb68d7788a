/*
 * Shows a searchable list of cuadrillas fetched with Volley and lets the user drill into one,
 * either in a detail pane driven by a bottom navigation bar (two-pane) or by starting
 * BottomNavigation. Tapping a row fetches its projects: with several projects a ListDialog picks
 * one and onSelectedProject continues, while with one project the click handler continues
 * directly; both paths then load integrantes and, only after that succeeds, sitios. The parsed
 * results are stored in the static ITEMS and ITEM_MAP fields of the *Content classes and in
 * Globals, where fragments and later requests read them. Fragment and dialog callbacks come back
 * here to assign a puesto to an integrante, to open a sitio after fetching partes, and to post
 * checklist values through Retrofit. Several fields (theView, frag, integranteSelected, the
 * selected ids) carry state between a user action and the network callback that finishes it.
 */
package com.obtabex.controlrecursos;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import com.obtabex.controlrecursos.cuadrillas.CuadrillaItem;
import com.obtabex.controlrecursos.cuadrillas.CuadrillasContent;
import com.obtabex.controlrecursos.dialogs.ChecklistDialog;
import com.obtabex.controlrecursos.dialogs.ListDialog;
import com.obtabex.controlrecursos.dialogs.PuestosDialog;
import com.obtabex.controlrecursos.dummy.DummyContent;
import com.obtabex.controlrecursos.fragments.SitioHistoricoFragment;
import com.obtabex.controlrecursos.integrantes.IntegranteItem;
import com.obtabex.controlrecursos.integrantes.IntegrantesContent;
import com.obtabex.controlrecursos.interfaces.IEndpoint;
import com.obtabex.controlrecursos.partes.ParteItem;
import com.obtabex.controlrecursos.partes.PartesContent;
import com.obtabex.controlrecursos.proyectos.ProyectoItem;
import com.obtabex.controlrecursos.proyectos.ProyectosContent;
import com.obtabex.controlrecursos.puestos.PuestoItem;
import com.obtabex.controlrecursos.puestos.PuestosContent;
import com.obtabex.controlrecursos.sitios.SitioItem;
import com.obtabex.controlrecursos.sitios.SitiosContent;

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
 * An activity representing a list of Cuadrillas. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link BottomNavigation} activity representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 */
public class CuadrillaListActivity extends AppCompatActivity implements IntegranteFragment.OnListFragmentInteractionListener, SitioFragment.OnListFragmentInteractionListener, ListDialog.IDialogListener, PuestosDialog.IDialogListener, ChecklistFragment.OnListFragmentInteractionListener,ChecklistDialog.IChecklistDialogListener{
    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;
    /**
     * Row view from the most recent list tap; getIntegrantesSitios takes its Context to start
     * BottomNavigation in single-pane mode, so a row must be tapped before onSelectedProject runs.
     */
    View theView;
    /**
     * Stays null until the first successful cuadrillas response builds it, which is why the search
     * listener checks for null before filtering.
     */
    SimpleItemRecyclerViewAdapter cuadrillasAdapter;
    /**
     * Set by the row click handler and read by onSelectedProject; it holds an empty string until a
     * row has been tapped.
     */
    String selectedCuadrillaId = "";
    /**
     * Filled by onSelectedProject from the index the project dialog reports; the single-project
     * path never writes it and stores its project in Globals instead.
     */
    String selectedProyectoId = "";
    /**
     * Integrante waiting for a puesto; stored before the puestos request starts and read by
     * onSelectedItem once the user picks from PuestosDialog.
     */
    IntegranteItem integranteSelected;
    ViewPager mViewPager;
    private BottomNavigationView mBottomNav;
    /**
     * Bundle key under which the checked bottom-navigation entry survives recreation.
     */
    private static final String SELECTED_ITEM = "arg_selected_item";
    /**
     * Holds a menu item id, not a position, so onCreate restores it with findItem rather than
     * getItem.
     */
    private int mSelectedItem;
    /**
     * Fragment most recently committed to the detail container. updateIntegrantesList casts it to
     * IntegranteFragment and saveCriteriosChecklist takes its Context and View, so each relies on
     * the matching fragment being the one shown.
     */
    Fragment frag = null;
    /**
     * Sets the layout, processes the launch intent, installs the toolbar and starts the cuadrillas
     * request right away; the bottom navigation is wired only when the layout contains the detail
     * container.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cuadrilla_list);
        // Only a search intent is acted on, and it is just logged; live filtering is done by the
        // SearchView listener instead.
        handleIntent(getIntent());
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());
        View recyclerView = findViewById(R.id.cuadrilla_list);
        assert recyclerView != null;
        // Shows a blocking progress dialog and queues the cuadrillas request; the adapter is
        // attached later, inside the response callback.
        setupRecyclerView((RecyclerView) recyclerView);
        if (findViewById(R.id.cuadrilla_detail_container) != null) {
            // The detail container view will be present only in the
            // large-screen layouts.
            // If this view is present, then the activity should be
            // in two-pane mode.
            mTwoPane = true;
            // The pager and bottom bar exist only in the large-screen layout, so these lookups run
            // only once two-pane mode is confirmed.
            mViewPager = findViewById(R.id.container);
            mBottomNav = findViewById(R.id.bottom_navigation_view);
            // Each tap on a bottom entry swaps the detail fragment; returning true marks the
            // tapped entry as the selected one.
            mBottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                    selectFragment(item);
                    return true;
                }
            });
            MenuItem selectedItem;
            // After recreation the saved item id is looked up in the menu; a fresh start shows the
            // first entry, which selectFragment maps to the integrantes list.
            if (savedInstanceState != null) {
                mSelectedItem = savedInstanceState.getInt(SELECTED_ITEM, 0);
                selectedItem = mBottomNav.getMenu().findItem(mSelectedItem);
            } else {
                selectedItem = mBottomNav.getMenu().getItem(0);
            }
            selectFragment(selectedItem);
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SELECTED_ITEM, mSelectedItem);
        super.onSaveInstanceState(outState);
    }
    /**
     * Maps each bottom-navigation item id to a new fragment, each built with newInstance(1), and
     * swaps it into the detail container. An id matching no case leaves frag holding the previous
     * fragment, and that fragment is committed again.
     */
    private void selectFragment(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.action_one: {
                Log.d("item ","integrantes");
                frag = IntegranteFragment.newInstance(1);
                break;
            }
            case R.id.action_two: {
                Log.d("item ","sitios");
                frag = SitioFragment.newInstance(1);
                break;
            }
            case R.id.action_three: {
                Log.d("item ","checklist");
                frag = ChecklistFragment.newInstance(1);
                break;
            }
            case R.id.action_four: {
                frag = SitioHistoricoFragment.newInstance(1);
                break;
            }
        }

        // The id is recorded before the commit so onSaveInstanceState always stores the entry the
        // user chose last.
        mSelectedItem = item.getItemId();

        if (frag != null) {
            // replace removes the previous detail fragment, so only one fragment sits in the
            // container at a time and frag points at it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.cuadrilla_detail_container, frag);
            ft.commit();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change re-filters from the adapter's full copy; an empty string brings back
                // every cuadrilla.
                Log.d("search: ", newText);
                if (cuadrillasAdapter != null) {   // none until the crews have loaded
                    cuadrillasAdapter.filter(newText);
                }
                return true;
            }
        });
        // Hides the menu entry at position 2, so this depends on the order of items in menu_main.
        MenuItem item = menu.getItem(2);
        item.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if(R.id.logout == id){
            final Globals gVariables = Globals.getInstance();
            final SharedPreferences.Editor editor = gVariables.getEditor();
            if (editor != null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // setCancelable(false) means the dialog can only be closed with one of its two
                // buttons.
                builder.setMessage("¿Está seguro que desea salir?")
                        .setTitle("Salir")
                        .setCancelable(false)
                        .setPositiveButton("Si",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Clearing and committing wipes every preference written
                                        // through this editor before the login screen opens;
                                        // commit writes synchronously.
                                        editor.clear();
                                        editor.commit();
                                        gVariables.setEditor(editor);
                                        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                                        startActivity(intent);
                                        // finish removes this activity, so Back from the login
                                        // screen does not return to the cuadrillas list.
                                        finish();
                                    }
                                })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();


            }
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            Log.d("buscar",query);
        }
    }
    /**
     * Loads every cuadrilla once and attaches the adapter. A progress dialog that cannot be
     * dismissed blocks the screen until either the response or the error callback runs.
     */
    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        final RequestQueue queue = Globals.getInstance().getRequestQueue(this);
        final ProgressDialog progress = new ProgressDialog(recyclerView.getContext());
        progress.setTitle("Cargando cuadrillas");
        progress.setMessage("Espere un momento...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, "http://api.fieldops.example:3003/api/cuadrillas?tag=listCuadrillas", null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // The cast requires "success" to arrive as a JSON integer; a missing key
                    // throws JSONException and the list stays empty.
                    int success = (int) response.get("success");
                    if(success == 1) {

                        JSONArray cuadrillas = response.getJSONArray("list");
                        ArrayList<CuadrillaItem> cuadrillaList = new ArrayList<>();
                        JSONObject cuadrilla;
                        for (int i = 0; i < cuadrillas.length(); i++) {
                            cuadrilla = cuadrillas.getJSONObject(i);
                            CuadrillaItem cuadrillaItem = new CuadrillaItem();

                            // Display numbers are 1-based positions in the response, so the third
                            // element is shown as "3"; they are not server ids.
                            cuadrillaItem.setCuadrillaNumber(String.valueOf(i+1));
                            cuadrillaItem.setCuadrillaid(cuadrilla.getString("cuadrillaid"));
                            cuadrillaItem.setVehiculoimei(cuadrilla.getString("vehiculoimei"));
                            cuadrillaItem.setFechainicial(cuadrilla.getString("fechainicial"));
                            cuadrillaItem.setFechafinal(cuadrilla.getString("fechafinal"));
                            cuadrillaItem.setDescripcioncuadrilla(cuadrilla.getString("descripcioncuadrilla"));

                            // org.json turns a JSON null into the string "null" on getString, so
                            // this check shows an empty description instead of that word.
                            if(cuadrilla.getString("infocuadrilla").equals("null")) {
                                cuadrillaItem.setInfocuadrilla("");
                            } else {
                                cuadrillaItem.setInfocuadrilla(cuadrilla.getString("infocuadrilla"));
                            }

                            cuadrillaItem.setEstadocuadrilla(cuadrilla.getString("estadocuadrilla"));
                            cuadrillaItem.setMotorvehiculo(cuadrilla.getString("motorvehiculo"));
                            cuadrillaItem.setModelovehiculo(cuadrilla.getString("modelovehiculo"));
                            cuadrillaItem.setFabricantevehiculo(cuadrilla.getString("fabricantevehiculo"));
                            cuadrillaItem.setColorvehiculo(cuadrilla.getString("colorvehiculo"));
                            cuadrillaItem.setDescripcionvehiculo(cuadrilla.getString("descripcionvehiculo"));
                            cuadrillaItem.setVehiculoauth(cuadrilla.getString("vehiculoauth"));
                            cuadrillaItem.setEstado(cuadrilla.getString("estado"));

                            cuadrillaList.add(cuadrillaItem);
                            // Entries are added under cuadrillaid and never cleared here, so ids
                            // from earlier loads stay in the map.
                            CuadrillasContent.ITEM_MAP.put(cuadrillaItem.getCuadrillaid(),cuadrillaItem);
                        }
                        // The adapter gets the same list object that CuadrillasContent.ITEMS now
                        // points to, so filtering the adapter also changes that static list.
                        CuadrillasContent.ITEMS = cuadrillaList;
                        cuadrillasAdapter = new SimpleItemRecyclerViewAdapter(CuadrillasContent.ITEMS);
                        recyclerView.setAdapter(cuadrillasAdapter);
                    } else {
                        // Any success value other than 1 is handled as a session error: the server
                        // message is shown and the login screen is started, while this activity
                        // stays on the back stack.
                        String errorMessage = (String) response.get("error_msg");
                        Snackbar.make(recyclerView,errorMessage,Snackbar.LENGTH_LONG).setAction("Action",null).show();
                        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; execution still reaches the dismiss below,
                    // so the dialog does not stay open.
                    e.printStackTrace();
                }
                Log.d("Response", response.toString());
                progress.dismiss();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before logging so a network failure never leaves the
                // screen blocked.
                progress.dismiss();

                Log.d("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_LONG).show();
            }
        }
        );
        // add it to the RequestQueue
        queue.add(getRequest);
    }

    /**
     * Fetches the puestos of one project and, when there are any, shows PuestosDialog. It is
     * accepted when success is 1 or when success is 0 with error 4; any other combination does
     * nothing visible. Both keys must be JSON integers, otherwise JSONException skips everything.
     */
    private void getPuestosTrabajo(String proyectoid) {
        RequestQueue queue = Globals.getInstance().getRequestQueue(this);
        String url = "http://api.fieldops.example:3003/api/puestosProyecto?proyectoid="+proyectoid;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    int success = (int) response.get("success");
                    int error = (int) response.get("error");
                    if(success == 1 || (success == 0 && error == 4)) {
                        // The list field is re-read as JSON text and tokenized to find out its
                        // type: an array such as [{...}] holds puestos, while an object stands for
                        // "no puestos".
                        Object json = new JSONTokener(response.getString("list")).nextValue();
                        if (json instanceof JSONObject) {
                            String message = "No existen puestos de trabajo para este proyecto";
                            Snackbar.make(findViewById(R.id.container),message,Snackbar.LENGTH_LONG).setAction("Action",null).show();
                            // An empty list is stored so the dialog path cannot show puestos left
                            // over from another project.
                            PuestosContent.ITEMS = new ArrayList<>();
                        } else {
                            JSONArray puestos = response.getJSONArray("list");
                            ArrayList<PuestoItem> puestosList = new ArrayList<>();
                            JSONObject puesto;
                            for (int i = 0; i < puestos.length(); i++) {
                                puesto = puestos.getJSONObject(i);
                                PuestoItem puestoItem = new PuestoItem();
                                // Numbers are 1-based positions in the response, so the first
                                // puesto is "1".
                                puestoItem.setPuestoNumber(String.valueOf(i + 1));
                                puestoItem.setPuesto_trabajo_id(puesto.getString("puesto_trabajo_id"));
                                puestoItem.setNombre(puesto.getString("nombre"));
                                puestoItem.setDescripcion(puesto.getString("descripcion"));
                                puestoItem.setProyectoid(puesto.getString("proyectoid"));
                                puestoItem.setName_project(puesto.getString("name_project"));
                                puestoItem.setPuestos_proyectos_id(puesto.getString("puestos_proyectos_id"));
                                puestosList.add(puestoItem);
                                PuestosContent.ITEM_MAP.put(puestoItem.getPuesto_trabajo_id(), puestoItem);
                            }
                            // ITEMS is assigned before the dialog is shown; onSelectedItem later
                            // indexes this same list with the position the dialog reports.
                            PuestosContent.ITEMS = puestosList;
                            Log.d("Response PUESTOS", PuestosContent.ITEMS.toString());
                            PuestosDialog listPuestosDialog = new PuestosDialog();
                            listPuestosDialog.show(getSupportFragmentManager(), "puestos");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("Response", response.toString());
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
        );
        // add it to the RequestQueue
        queue.add(getRequest);

    }
    @Override
    public void onListFragmentInteraction(IntegranteItem integranteItem) {

        if(String.valueOf(integranteItem.getPuesto_trabajo_id()).equals("null")) {
            // Kept in a field because the puesto choice arrives later, in onSelectedItem, after
            // the request and the dialog.
            integranteSelected = integranteItem;
            getPuestosTrabajo(integranteItem.getProyectoid());
        } else {
            Log.d("con puesto","con");
        }
        Log.d("employeeid",integranteItem.getEmployeeid());
    }

    /**
     * Pager adapter for the detail pages. getCount returns 2, so only positions 0 and 1 are
     * requested, and each page is a CuadrillaDetailActivity.SectionFragment that is told which
     * section it is through its page title.
     */
    public class CuadrillasPagerAdapter extends FragmentPagerAdapter {

        public CuadrillasPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0: title = "INTEGRANTES"; break;
                case 1: title = "SITIOS"; break;
                case 2: title = "BEBIDAS"; break;
                default: title = ""; break;
            }

            return title;
        }

        @Override
        public Fragment getItem(final int i) {
            Log.d("getItem...",String.valueOf(i));
            Fragment fragment = new CuadrillaDetailActivity.SectionFragment();

            Bundle args = new Bundle();
            args.putString(CuadrillaDetailActivity.SectionFragment.ARG_SECTION_NAME, getPageTitle(i).toString());
            fragment.setArguments(args);
            return fragment;
        }
    }
    @Override
    public void onListFragmentInteraction(SitioItem item) {

        final boolean garantizarAcceso = validarSitios();
        final Globals gVariables = Globals.getInstance();
        gVariables.setSelectedSitio(item);
        if(garantizarAcceso) {
            getPartesPuestoProyecto();
        } else {
            final String message = "Uno o mas empleados no tienen puesto de trabajo asignado..";
            Snackbar.make(findViewById(R.id.container),message,Snackbar.LENGTH_LONG).setAction("Action",null).show();
        }

    }

    /**
     * Static check over IntegrantesContent.ITEMS that returns false on the first integrante whose
     * puesto id is null or the text "null". For members with puestos "7", "null", "3" it stops at
     * the second; an empty list returns true.
     */
    public static boolean validarSitios() {
        boolean garantizarAcceso = true;
        for (IntegranteItem integrante : IntegrantesContent.ITEMS) {
            if(integrante.getPuesto_trabajo_id() == null || integrante.getPuesto_trabajo_id().equals("null")) {
                garantizarAcceso = false;
                break;
            }
        }
        return garantizarAcceso;
    }
    /**
     * Loads the partes of the project stored in Globals, attaches to each integrante the partes
     * that belong to its puesto, and then starts ScreenSlidePagerActivity. Nothing is opened
     * unless success is 1.
     */
    private void getPartesPuestoProyecto() {

        RequestQueue queue2 = Globals.getInstance().getRequestQueue(getApplicationContext());
        Globals globalVariables = Globals.getInstance();
        String partesRequest = "http://api.fieldops.example:3003/api/partesPuestoTrabajoProyecto?proyectoid="+globalVariables.getProyectoid();

        JsonObjectRequest getRequest2 = new JsonObjectRequest(Request.Method.GET, partesRequest, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = (int) response.get("success");
                    // "list" is read before success is checked, so a response without it throws
                    // JSONException and nothing is opened.
                    JSONArray partes = response.getJSONArray("list");
                    if(success == 1) {
                        ArrayList<ParteItem> partesList = new ArrayList<>();
                        JSONObject parte;
                        for (int i = 0; i < partes.length(); i++) {
                            parte = partes.getJSONObject(i);
                            ParteItem parteItem = new ParteItem();

                            parteItem.setParteNumber(String.valueOf(i+1));
                            parteItem.setEquipo_seguridad_id(parte.getString("equipo_seguridad_id"));
                            parteItem.setParte_nombre(parte.getString("parte_nombre"));
                            parteItem.setDescripcion(parte.getString("descripcion"));
                            // The JSON key "class" is stored as class_name.
                            parteItem.setClass_name(parte.getString("class"));
                            parteItem.setNombre(parte.getString("nombre"));
                            parteItem.setName_project(parte.getString("name_project"));
                            parteItem.setProyectoid(parte.getString("proyectoid"));
                            parteItem.setPuesto_trabajo_id(parte.getString("puesto_trabajo_id"));

                            partesList.add(parteItem);
                            PartesContent.ITEM_MAP.put(parteItem.getEquipo_seguridad_id(),parteItem);
                        }
                        PartesContent.ITEMS = partesList;

                        // group the parts by each member's work position
                        for (IntegranteItem  integrante : IntegrantesContent.ITEMS) {
                            // Each integrante gets a new list holding only the partes whose puesto
                            // id equals its own; TextUtils.equals also treats two nulls as equal.
                            // With partes for puestos A, A, B, an integrante with puesto A gets
                            // two partes. The cost is integrantes times partes.
                            ArrayList<ParteItem> partesPuesto = new ArrayList<>();
                            for (ParteItem  parte2 : PartesContent.ITEMS) {
                                if(TextUtils.equals(parte2.getPuesto_trabajo_id(), integrante.getPuesto_trabajo_id())) {
                                    partesPuesto.add(parte2);
                                }
                            }
                            integrante.setPartesPuesto(partesPuesto);
                        }

                        // Started only after every integrante has its partes, so the next screen
                        // can read them from IntegrantesContent.
                        Intent intent = new Intent(getApplicationContext(),ScreenSlidePagerActivity.class);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
        );
        queue2.add(getRequest2);
    }
    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {

    }
    @Override
    public void onSelectedProject(int selectedProject) {
        selectedProyectoId = ProyectosContent.ITEMS.get(selectedProject).getProyectoid();
        getIntegrantesSitios(selectedCuadrillaId, selectedProyectoId,theView);
        Log.d("Selected index project",selectedProyectoId+" "+selectedCuadrillaId);
        Globals globalVariables = Globals.getInstance();
        globalVariables.setProyectoid(selectedProyectoId);
        globalVariables.setSelectedProject(ProyectosContent.ITEMS.get(selectedProject));
    }
    /**
     * Multi-project counterpart of the chain in the row click handler: integrantes are loaded
     * first and sitios only after they succeed, then the detail is shown. theView has to be the
     * tapped row, because its Context starts BottomNavigation.
     */
    private void getIntegrantesSitios(final String cuadrillaId, final String proyectoid, final View theView) {

        // begin: get integrantes
        final RequestQueue queue2 = Globals.getInstance().getRequestQueue(getApplicationContext());

        String integrantesRequest = "http://api.fieldops.example:3003/api/integrantesCuadrillaProyecto?cuadrillaid="+cuadrillaId+"&proyectoid="+proyectoid;

        JsonObjectRequest getRequest2 = new JsonObjectRequest(Request.Method.GET, integrantesRequest, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // success must be a JSON integer and list must be present; otherwise
                    // JSONException stops the chain before sitios are requested.
                    int success = (int) response.get("success");
                    JSONArray integrantes = response.getJSONArray("list");
                    if(success == 1) {
                        ArrayList<IntegranteItem> integrantesList = new ArrayList<>();
                        JSONObject integrante;
                        for (int i = 0; i < integrantes.length(); i++) {
                            integrante = integrantes.getJSONObject(i);
                            IntegranteItem integranteItem = new IntegranteItem();

                            integranteItem.setIntegranteNumber(String.valueOf(i+1));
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
                            // A JSON null arrives as the text "null", which validarSitios and the
                            // integrante tap handler test for.
                            integranteItem.setPuesto_trabajo_id(integrante.getString("puesto_trabajo_id"));
                            integranteItem.setNombre(integrante.getString("nombre"));
                            integranteItem.setShowasignarbutton(integrante.getString("showasignarbutton"));

                            integrantesList.add(integranteItem);
                            IntegrantesContent.ITEM_MAP.put(integranteItem.getEmployeeid(),integranteItem);
                        }
                        // ITEMS is replaced, not appended to, while ITEM_MAP keeps entries from
                        // earlier cuadrillas keyed by employeeid.
                        IntegrantesContent.ITEMS = integrantesList;
                        Log.d("Response Integrantes 2",IntegrantesContent.ITEMS.toString());
                        // begin: get sitios
                        String sitiosRequest = "http://api.fieldops.example:3003/api/sitiosCuadrilla?cuadrillaid="+cuadrillaId;
                        JsonObjectRequest getSitiosRequest = new JsonObjectRequest(Request.Method.GET, sitiosRequest, null, new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    int successSitios = (int) response.get("success");
                                    int error = (int) response.get("error");
                                    // Same acceptance rule as the puestos request: success 1, or
                                    // success 0 together with error 4.
                                    if(successSitios == 1 || (successSitios == 0 && error == 4)) {
                                        Object json = new JSONTokener(response.getString("list")).nextValue();
                                        // An object in place of an array is treated as "no
                                        // sitios", so ITEMS is emptied.
                                        if (json instanceof JSONObject) {
                                            Log.d("no hay ","sitios...2");
                                            SitiosContent.ITEMS = new ArrayList<>();
                                        } else {
                                            JSONArray sitios = response.getJSONArray("list");
                                            ArrayList<SitioItem> sitiosList = new ArrayList<>();

                                            JSONObject sitio;
                                            for (int i = 0; i < sitios.length(); i++) {
                                                sitio = sitios.getJSONObject(i);
                                                SitioItem sitioItem = new SitioItem();

                                                sitioItem.setSitioNumber(String.valueOf(i+1));
                                                sitioItem.setCuadrillaid(sitio.getString("cuadrillaid"));
                                                sitioItem.setFecha(sitio.getString("fecha"));
                                                sitioItem.setSiteid(sitio.getString("siteid"));
                                                sitioItem.setId2gfinal(sitio.getString("id2gfinal"));
                                                sitioItem.setLatitud(sitio.getString("latitud"));
                                                sitioItem.setLongitud(sitio.getString("longitud"));
                                                sitioItem.setNombredelsitio(sitio.getString("nombredelsitio"));
                                                sitioItem.setDepartamento(sitio.getString("departamento"));
                                                sitioItem.setMunicipio(sitio.getString("municipio"));
                                                sitioItem.setDireccion(sitio.getString("direccion"));
                                                sitioItem.setRegion(sitio.getString("region"));
                                                sitioItem.setZona(sitio.getString("zona"));
                                                sitioItem.setCriticidadsitio(sitio.getString("criticidadsitio"));
                                                sitioItem.setEncargado(sitio.getString("encargado"));
                                                sitioItem.setTelefono(sitio.getString("telefono"));
                                                sitioItem.setMailencargado(sitio.getString("mailencargado"));
                                                sitioItem.setJefedearea(sitio.getString("jefedearea"));
                                                sitioItem.setTelefonojefedearea(sitio.getString("telefonojefedearea"));
                                                sitiosList.add(sitioItem);
                                                SitiosContent.ITEM_MAP.put(sitioItem.getSiteid(),sitioItem);
                                            }
                                            // An empty array leaves SitiosContent.ITEMS holding
                                            // whatever it held before; only a non-empty result
                                            // replaces it.
                                            if(sitiosList.size() > 0) {
                                                SitiosContent.ITEMS = sitiosList;
                                                Log.d("Response SITIOS 2",SitiosContent.ITEMS.toString());
                                            }

                                        }
                                        // In two-pane mode the first bottom entry is checked and
                                        // selected, which puts the integrantes fragment into the
                                        // detail pane; on phones BottomNavigation is started with
                                        // the cuadrilla id as an extra.
                                        if (mTwoPane) {
                                            Bundle arguments = new Bundle();
                                            arguments.putString("cuadrilla_id",cuadrillaId);
                                            MenuItem menuItem = mBottomNav.getMenu().getItem(0);
                                            menuItem.setChecked(true);
                                            selectFragment(menuItem);
                                        } else {

                                            Context context = theView.getContext();
                                            Intent intent = new Intent(context, BottomNavigation.class);
                                            intent.putExtra("cuadrilla_id", cuadrillaId);
                                            context.startActivity(intent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener()
                        {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.d("Error.Response", error.toString());
                                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                            }
                        }
                        );
                        // add it to the RequestQueue
                        queue2.add(getSitiosRequest);
                        //end: get sitios

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
        );
        // add it to the RequestQueue
        queue2.add(getRequest2);
        //end: get integrantes

    }
    @Override
    public void onSelectedItem(int selectedItem) {
        Log.d("Selected item", String.valueOf(PuestosContent.ITEMS.get(selectedItem).getNombre()));
        String puesto_trabajo_id =  PuestosContent.ITEMS.get(selectedItem).getPuesto_trabajo_id();
        asignarPuestoTrabajo(puesto_trabajo_id,integranteSelected);
    }
    /**
     * Posts the puesto assignment with every value in the query string and no body. Unlike the
     * other responses, success here must be a JSON boolean; on true the integrantes list is
     * reloaded so the detail pane shows the new puesto.
     */
    private void asignarPuestoTrabajo(String puesto_trabajo_id, IntegranteItem integranteItem) {

        // cuadrillaid and proyectoid are captured here because the response callback uses them for
        // the reload.
        String employeeid = integranteItem.getEmployeeid();
        String cuadrillaid = integranteItem.getCuadrillaid();
        String proyectoid = integranteItem.getProyectoid();

        RequestQueue queue = Globals.getInstance().getRequestQueue(this);
        String url = "http://api.fieldops.example:3003/api/puestosEmpleado?empleado_puesto_id=&employeeid="+employeeid+"&puesto_trabajo_id="+puesto_trabajo_id+"&proyectoid="+proyectoid;
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // A non-boolean success value would throw ClassCastException, which the
                    // JSONException catch does not handle.
                    Boolean success = (Boolean) response.get("success");
                    if(success) {
                        String message = "Puesto de trabajo asignado con exito.";
                        Snackbar.make(findViewById(R.id.container),message,Snackbar.LENGTH_LONG).setAction("Action",null).show();
                        // refresh integrantes list
                        updateIntegrantesList(cuadrillaid,proyectoid);

                    } else {
                        String message = "Ha ocurrido un error al asignar el puesto.";
                        Snackbar.make(findViewById(R.id.container),message,Snackbar.LENGTH_LONG).setAction("Action",null).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("Response", response.toString());
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_LONG).show();
            }
        }
        );
        // add it to the RequestQueue
        queue.add(getRequest);

    }
    /**
     * Reloads the integrantes of a cuadrilla and project after an assignment, replaces
     * IntegrantesContent.ITEMS and pushes the new list into the fragment shown in the detail pane.
     */
    private void updateIntegrantesList(final String cuadrillaId, final String proyectoid) {

        RequestQueue queue2 = Globals.getInstance().getRequestQueue(getApplicationContext());

        String integrantesRequest = "http://api.fieldops.example:3003/api/integrantesCuadrillaProyecto?cuadrillaid="+cuadrillaId+"&proyectoid="+proyectoid;

        JsonObjectRequest getRequest2 = new JsonObjectRequest(Request.Method.GET, integrantesRequest, null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Only success 1 refreshes anything; any other value leaves both the static
                    // list and the fragment unchanged.
                    int success = (int) response.get("success");
                    JSONArray integrantes = response.getJSONArray("list");
                    if(success == 1) {
                        ArrayList<IntegranteItem> integrantesList = new ArrayList<>();
                        JSONObject integrante;
                        for (int i = 0; i < integrantes.length(); i++) {
                            integrante = integrantes.getJSONObject(i);
                            IntegranteItem integranteItem = new IntegranteItem();

                            integranteItem.setIntegranteNumber(String.valueOf(i+1));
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
                            integranteItem.setShowasignarbutton(integrante.getString("showasignarbutton"));

                            integrantesList.add(integranteItem);
                            // Existing entries under the same employeeid are overwritten, so the
                            // map holds the updated puesto.
                            IntegrantesContent.ITEM_MAP.put(integranteItem.getEmployeeid(),integranteItem);
                        }
                        IntegrantesContent.ITEMS = integrantesList;

                        // in two-pane mode the members list is the fragment shown in the detail pane
                        ((IntegranteFragment) frag).updateIntegrantes(IntegrantesContent.ITEMS);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Error.Response", error.toString());
                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
            }
        }
        );
        // add it to the RequestQueue
        queue2.add(getRequest2);
        //end: get integrantes

    }
    @Override
    public void saveCriteriosChecklist(final String checkBoxValue, final String contenidoChecklistID, final String checklistID, final List cantidadValues,  String comboboxSelectedID, final List criteriosChecklistID, final List cuadrillaChecklistDetalleID) {
        final Globals gVariables = Globals.getInstance();

        JsonObject detalle;
        JsonArray items = new JsonArray();
        JsonObject rootObject = new JsonObject();

        // The first branch sends one detail built from the first element of each id list; the
        // other sends one detail per cantidadValues entry.
        if(checkBoxValue != "null") {
            Log.d("Al salvar...",checkBoxValue);

            detalle = new JsonObject();
            // Index 0 is read from both id lists, so they must not be empty in this branch.
            detalle.addProperty("cuadrilla_chklist_detalle_id", String.valueOf(cuadrillaChecklistDetalleID.get(0)));
            detalle.addProperty("valor", checkBoxValue);
            // These getters are set by the row tap (cuadrilla), the sitio tap (sitio) and the
            // project choice (project); a missing one would fail here.
            detalle.addProperty("siteid", gVariables.getSelectedSitio().getSiteid());
            detalle.addProperty("cuadrillaid", gVariables.getSelectedCuadrilla().getCuadrillaid());
            detalle.addProperty("proyectoid", gVariables.getSelectedProject().getProyectoid());
            detalle.addProperty("contenido_checklist_id", contenidoChecklistID);
            detalle.addProperty("criterios_checklist_id",  String.valueOf(criteriosChecklistID.get(0)));
            detalle.addProperty("user_id", gVariables.getUserid());
            items.add(detalle);

        } else {

            Log.d("guardar ","dialog textboxes...");

            // The i-th element of each id list is paired with the i-th quantity, so both lists
            // must be at least as long as cantidadValues. Three quantities give three detail
            // objects.
            for(int i=0; i<cantidadValues.size();i++) {
                detalle = new JsonObject();
                detalle.addProperty("cuadrilla_chklist_detalle_id", String.valueOf(cuadrillaChecklistDetalleID.get(i)));
                detalle.addProperty("valor", String.valueOf((cantidadValues.get(i))));
                detalle.addProperty("siteid", gVariables.getSelectedSitio().getSiteid());
                detalle.addProperty("cuadrillaid", gVariables.getSelectedCuadrilla().getCuadrillaid());
                detalle.addProperty("proyectoid", gVariables.getSelectedProject().getProyectoid());
                detalle.addProperty("contenido_checklist_id", contenidoChecklistID);
                detalle.addProperty("criterios_checklist_id",  String.valueOf(criteriosChecklistID.get(i)));
                detalle.addProperty("user_id", gVariables.getUserid());
                items.add(detalle);
            }

        }
        // The body becomes {"items":[...]}, holding one object for each detail built above.
        rootObject.add("items", items);
        Gson gson = new Gson();
        String output = gson.toJson(rootObject);
        // The whole JSON text is sent as a single value under the key "checklist"; IEndpoint
        // decides how the map is encoded.
        Map<String, String> myMap = new HashMap<String, String>();
        myMap.put("checklist", output);
        Log.d("Guardar...", String.valueOf(myMap));

        final ProgressDialog progress = new ProgressDialog(frag.getContext());
        progress.setTitle("Cargando");
        progress.setMessage("Espere un momento...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();
        // A new Retrofit instance is built on every save; Retrofit requires the base URL to end
        // with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.fieldops.example:3003/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        IEndpoint myApi = retrofit.create(IEndpoint.class);
        Call<JsonObject> responseCall = myApi.setChecklistDetalle(myMap);
        // Retrofit runs the call in the background and, on Android, calls back on the main thread,
        // so the UI can be updated directly here.
        responseCall.enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                Log.d("Response", String.valueOf(response.body()));
                progress.dismiss();
                // A response without a body, for example from a non-2xx status, is passed on to
                // onFailure wrapped in an HttpException, so both paths end in a Toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // The body must contain success and message; success decides between a Snackbar on
                // the fragment's view and a Toast.
                JsonElement success = response.body().get("success");
                JsonElement message = response.body().get("message");
                if (success.getAsBoolean()) {
                    Snackbar.make(frag.getView(), message.getAsString(), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    Toast.makeText(getApplicationContext(),message.getAsString(),Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.dismiss();
                Log.d("failure: ", String.valueOf(t.getMessage()));
                Toast.makeText(getApplicationContext(),t.getMessage(),Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * RecyclerView adapter over the cuadrillas. mValues is the caller's list itself and itemsCopy
     * is a snapshot taken at construction, so filtering always starts from the full set even
     * though it empties and refills the shared list.
     */
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {


        private List<CuadrillaItem> mValues;
        private final List<CuadrillaItem> itemsCopy;
        public SimpleItemRecyclerViewAdapter(List<CuadrillaItem> items) {
            mValues = items;
            itemsCopy = new ArrayList<CuadrillaItem>();
            itemsCopy.addAll(items);

        }

        /**
         * Case-insensitive substring match on descripcioncuadrilla against the snapshot; for
         * example "nor" keeps a cuadrilla described "Zona Norte". An empty query restores every
         * item, and a full refresh follows in each case.
         */
        public void filter(String query) {

            mValues.clear();
            // query must not be null; isEmpty would throw.
            if (query.isEmpty()) {
                mValues.addAll(itemsCopy);
            } else {
                query = query.toLowerCase();
                for (CuadrillaItem cItem : itemsCopy) {
                    if (cItem.getDescripcioncuadrilla().toLowerCase().contains(query.toLowerCase())) {
                        mValues.add(cItem);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cuadrilla_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.mItem = mValues.get(position);
            holder.mIdView.setText(mValues.get(position).getCuadrillaNumber());
            holder.mContentView.setText(mValues.get(position).getDescripcioncuadrilla());
            holder.mVehicleView.setText(mValues.get(position).getDescripcionvehiculo());

            // Shows infocuadrilla, which the loader sets to an empty string when the server sent
            // null.
            holder.mCuadrillaDescripcion.setText(mValues.get(position).getInfocuadrilla());
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // show loading
                    final ProgressDialog progress = new ProgressDialog(v.getContext());
                    progress.setTitle("Cargando");
                    progress.setMessage("Espere un momento...");
                    progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                    progress.show();
                    // Saved for onSelectedProject, which runs later from the project dialog and
                    // needs a view to start BottomNavigation.
                    theView = v;
                    //end show loading
                    RequestQueue queue = Globals.getInstance().getRequestQueue(getApplicationContext());
                    String proyectosRequest = "http://api.fieldops.example:3003/api/proyectosCuadrilla?cuadrillaid="+holder.mItem.getCuadrillaid();
                    selectedCuadrillaId = holder.mItem.getCuadrillaid();
                    Log.d("Selected CUADRILLA",selectedCuadrillaId);
                    Globals gVariables = Globals.getInstance();
                    // The row's cuadrilla goes into Globals before any request, because
                    // saveCriteriosChecklist reads it later; the title shows its description.
                    gVariables.setSelectedCuadrilla(mValues.get(position));
                    setTitle(gVariables.getSelectedCuadrilla().getDescripcioncuadrilla());
                    JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET, proyectosRequest, null, new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The first dialog closes as soon as projects arrive; the
                            // single-project path opens its own dialog below.
                            progress.dismiss();
                            Log.d("Cuadrilla", holder.mItem.getDescripcioncuadrilla());
                            try {
                                int success = (int) response.get("success");
                                if(success == 1) {
                                    int cantidadProyectos = response.getJSONArray("list").length();
                                    JSONArray proyectos = response.getJSONArray("list");

                                    // More than one project goes through ListDialog and resumes in
                                    // onSelectedProject. Otherwise element 0 is used, and an empty
                                    // list makes getJSONObject(0) throw, which the catch below
                                    // handles.
                                    if(cantidadProyectos > 1) {
                                        ArrayList<ProyectoItem> proyectosList = new ArrayList<>();
                                        JSONObject proyecto;
                                        for (int i = 0; i < proyectos.length(); i++) {
                                            proyecto = proyectos.getJSONObject(i);
                                            ProyectoItem proyectoItem = new ProyectoItem();

                                            proyectoItem.setProyectoNumber(String.valueOf(i+1));
                                            proyectoItem.setCuadrillaid(proyecto.getString("cuadrillaid"));
                                            proyectoItem.setDescripcion(proyecto.getString("descripcion"));
                                            proyectoItem.setColor(proyecto.getString("color"));
                                            proyectoItem.setPseudonimo(proyecto.getString("pseudonimo"));
                                            proyectoItem.setInformacion(proyecto.getString("informacion"));
                                            proyectoItem.setAutoid(proyecto.getString("autoid"));
                                            proyectoItem.setProyectoid(proyecto.getString("proyectoid"));
                                            proyectoItem.setName_project(proyecto.getString("name_project"));
                                            proyectoItem.setStatus(proyecto.getString("status"));

                                            proyectosList.add(proyectoItem);
                                            ProyectosContent.ITEM_MAP.put(proyectoItem.getProyectoid(),proyectoItem);
                                        }
                                        ProyectosContent.ITEMS = proyectosList;
                                        ListDialog listProyectos = new ListDialog();
                                        listProyectos.show(getSupportFragmentManager(), "proyectos");
                                    } else {
                                        JSONObject proyecto = proyectos.getJSONObject(0);
                                        ProyectoItem proyectoItem = new ProyectoItem();
                                        proyectoItem.setProyectoNumber("1");
                                        proyectoItem.setCuadrillaid(proyecto.getString("cuadrillaid"));
                                        proyectoItem.setDescripcion(proyecto.getString("descripcion"));
                                        proyectoItem.setColor(proyecto.getString("color"));
                                        proyectoItem.setPseudonimo(proyecto.getString("pseudonimo"));
                                        proyectoItem.setInformacion(proyecto.getString("informacion"));
                                        proyectoItem.setAutoid(proyecto.getString("autoid"));
                                        proyectoItem.setProyectoid(proyecto.getString("proyectoid"));
                                        proyectoItem.setName_project(proyecto.getString("name_project"));
                                        proyectoItem.setStatus(proyecto.getString("status"));
                                        Log.d("Selected project",proyectoItem.getProyectoid());

                                        // With one project the choice is made here, so Globals is
                                        // filled directly and selectedProyectoId is not set.
                                        Globals globalVariables = Globals.getInstance();
                                        globalVariables.setProyectoid(proyectoItem.getProyectoid());
                                        globalVariables.setSelectedProject(proyectoItem);


                                        final RequestQueue queue = Globals.getInstance().getRequestQueue(getApplicationContext());
                                        String integrantesRequest = "http://api.fieldops.example:3003/api/integrantesCuadrillaProyecto?cuadrillaid="+holder.mItem.getCuadrillaid()+"&proyectoid="+proyectoItem.getProyectoid();
                                        // show loading
                                        final ProgressDialog progress = new ProgressDialog(v.getContext());
                                        progress.setTitle("Cargando");
                                        progress.setMessage("Espere un momento...");
                                        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
                                        progress.show();
                                        //end show loading
                                        JsonObjectRequest getRequest2 = new JsonObjectRequest(Request.Method.GET, integrantesRequest, null, new Response.Listener<JSONObject>()
                                        {
                                            @Override
                                            public void onResponse(JSONObject response) {

                                                // Dismissed as soon as integrantes arrive, before
                                                // sitios are fetched; the later dismiss calls in the
                                                // sitios callbacks act on a dialog that is already
                                                // closed.
                                                progress.dismiss();
                                                try {
                                                    int success = (int) response.get("success");
                                                    JSONArray integrantes = response.getJSONArray("list");
                                                    if(success == 1) {
                                                        ArrayList<IntegranteItem> integrantesList = new ArrayList<>();
                                                        JSONObject integrante;
                                                        for (int i = 0; i < integrantes.length(); i++) {
                                                            integrante = integrantes.getJSONObject(i);
                                                            IntegranteItem integranteItem = new IntegranteItem();

                                                            integranteItem.setIntegranteNumber(String.valueOf(i+1));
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
                                                            integranteItem.setShowasignarbutton(integrante.getString("showasignarbutton"));

                                                            integrantesList.add(integranteItem);
                                                            IntegrantesContent.ITEM_MAP.put(integranteItem.getEmployeeid(),integranteItem);
                                                        }
                                                        // Replaces the shared integrantes list; ITEM_MAP
                                                        // keeps earlier entries keyed by employeeid.
                                                        IntegrantesContent.ITEMS = integrantesList;
                                                        Log.d("Response Integrantes",IntegrantesContent.ITEMS.toString());
                                                        // begin: get sitios
                                                        String sitiosRequest = "http://api.fieldops.example:3003/api/sitiosCuadrilla?cuadrillaid="+holder.mItem.getCuadrillaid();
                                                        JsonObjectRequest getSitiosRequest = new JsonObjectRequest(Request.Method.GET, sitiosRequest, null, new Response.Listener<JSONObject>()
                                                        {
                                                            @Override
                                                            public void onResponse(JSONObject response) {
                                                                try {

                                                                    int successSitios = (int) response.get("success");
                                                                    int error = (int) response.get("error");
                                                                    // Same acceptance rule as before: success 1, or
                                                                    // success 0 with error 4; anything else neither
                                                                    // updates the lists nor opens the detail.
                                                                    if(successSitios == 1 || (successSitios == 0 && error == 4)) {
                                                                        Object json = new JSONTokener(response.getString("list")).nextValue();
                                                                        if (json instanceof JSONObject) {
                                                                            Log.d("no hay ","sitios...");
                                                                            SitiosContent.ITEMS = new ArrayList<>();
                                                                        } else {
                                                                            JSONArray sitios = response.getJSONArray("list");
                                                                            ArrayList<SitioItem> sitiosList = new ArrayList<>();

                                                                            JSONObject sitio;
                                                                            for (int i = 0; i < sitios.length(); i++) {
                                                                                sitio = sitios.getJSONObject(i);
                                                                                SitioItem sitioItem = new SitioItem();

                                                                                sitioItem.setSitioNumber(String.valueOf(i+1));
                                                                                sitioItem.setCuadrillaid(sitio.getString("cuadrillaid"));
                                                                                sitioItem.setFecha(sitio.getString("fecha"));
                                                                                sitioItem.setSiteid(sitio.getString("siteid"));
                                                                                sitioItem.setId2gfinal(sitio.getString("id2gfinal"));
                                                                                sitioItem.setLatitud(sitio.getString("latitud"));
                                                                                sitioItem.setLongitud(sitio.getString("longitud"));
                                                                                sitioItem.setNombredelsitio(sitio.getString("nombredelsitio"));
                                                                                sitioItem.setDepartamento(sitio.getString("departamento"));
                                                                                sitioItem.setMunicipio(sitio.getString("municipio"));
                                                                                sitioItem.setDireccion(sitio.getString("direccion"));
                                                                                sitioItem.setRegion(sitio.getString("region"));
                                                                                sitioItem.setZona(sitio.getString("zona"));
                                                                                sitioItem.setCriticidadsitio(sitio.getString("criticidadsitio"));
                                                                                sitioItem.setEncargado(sitio.getString("encargado"));
                                                                                sitioItem.setTelefono(sitio.getString("telefono"));
                                                                                sitioItem.setMailencargado(sitio.getString("mailencargado"));
                                                                                sitioItem.setJefedearea(sitio.getString("jefedearea"));
                                                                                sitioItem.setTelefonojefedearea(sitio.getString("telefonojefedearea"));
                                                                                sitiosList.add(sitioItem);
                                                                                SitiosContent.ITEM_MAP.put(sitioItem.getSiteid(),sitioItem);
                                                                            }
                                                                            // An empty array leaves the previous
                                                                            // SitiosContent.ITEMS in place.
                                                                            if(sitiosList.size() > 0) {
                                                                                SitiosContent.ITEMS = sitiosList;
                                                                                Log.d("Response SITIOS",SitiosContent.ITEMS.toString());
                                                                            }
                                                                        }
                                                                        // Two-pane selects the first bottom entry so the
                                                                        // integrantes fragment is shown; phones start
                                                                        // BottomNavigation with the tapped cuadrilla's id.
                                                                        if (mTwoPane) {
                                                                            MenuItem menuItem = mBottomNav.getMenu().getItem(0);
                                                                            menuItem.setChecked(true);
                                                                            selectFragment(menuItem);
                                                                        } else {
                                                                            Context context = v.getContext();
                                                                            Intent intent = new Intent(context, BottomNavigation.class);
                                                                            intent.putExtra("cuadrilla_id", holder.mItem.getCuadrillaid());
                                                                            context.startActivity(intent);
                                                                        }
                                                                    }
                                                                } catch (JSONException e) {
                                                                    progress.dismiss();
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }, new Response.ErrorListener()
                                                        {
                                                            @Override
                                                            public void onErrorResponse(VolleyError error) {
                                                                progress.dismiss();
                                                                Log.d("Error.Response", error.toString());
                                                                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                        );
                                                        // add it to the RequestQueue
                                                        queue.add(getSitiosRequest);
                                                        //end: get sitios


                                                    }

                                                } catch (JSONException e) {
                                                    progress.dismiss();
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener()
                                        {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                progress.dismiss();
                                                Log.d("Error.Response", error.toString());
                                                Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        );
                                        // add it to the RequestQueue
                                        queue.add(getRequest2);


                                        //end: get integrantes

                                    }
                                } else {
                                    // A success other than 1 shows the server's error_msg anchored
                                    // on the tapped row.
                                    progress.dismiss();
                                    String errorMessage = (String) response.get("error_msg");

                                    Snackbar.make(v,errorMessage,Snackbar.LENGTH_LONG).setAction("Action",null).show();
                                }

                            } catch (JSONException e) {
                                progress.dismiss();

                                e.printStackTrace();
                            }
                            Log.d("Response Proyecto", response.toString());

                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progress.dismiss();
                            Log.d("Error.Response", error.toString());
                            Toast.makeText(getApplicationContext(),error.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                    );
                    // add it to the RequestQueue
                    queue.add(getRequest);


                }
            });
        }


        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Holds the row's views and the bound CuadrillaItem; the click handler reads mItem for the
         * cuadrilla id.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mIdView;
            public final TextView mContentView;
            public final TextView mVehicleView;
            public final TextView mCuadrillaDescripcion;
            public CuadrillaItem mItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mIdView = view.findViewById(R.id.id);
                mContentView = view.findViewById(R.id.content);
                mVehicleView  = view.findViewById(R.id.txtVehiculo);
                mCuadrillaDescripcion = view.findViewById(R.id.txtCuadrillaDescripcion);
            }

            @Override
            public String toString() {
                // Adds the row's description text to the default string for easier logging.
                return super.toString() + " '" + mContentView.getText() + "'";
            }
        }

    }
}
