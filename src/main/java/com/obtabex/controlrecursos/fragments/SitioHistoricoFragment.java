/*
 * Loads and shows the site history of the crew currently selected in Globals. When its view is
 * created, it opens a Retrofit client, shows a blocking progress dialog and requests the history
 * for that crew id. On a reply whose "success" field is "1", it refills the shared
 * SitiosContent.ITEMS_HISTORICOS list, numbering entries from 1, and attaches an adapter over that
 * list. A SearchView in the options menu passes each query change to the adapter's filter, which
 * only works once the reply has arrived. The host must implement the listener interface below, and
 * onCreateOptionsMenu also casts it to BottomNavigation.
 */
package com.obtabex.controlrecursos.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtabex.controlrecursos.BottomNavigation;
import com.obtabex.controlrecursos.Globals;
import com.obtabex.controlrecursos.R;
import com.obtabex.controlrecursos.interfaces.IEndpoint;
import com.obtabex.controlrecursos.sitios.SitioItem;
import com.obtabex.controlrecursos.sitios.SitiosContent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SitioHistoricoFragment extends Fragment {
    /**
     * Bundle key that newInstance writes and onCreate reads, so the column count survives the
     * fragment being re-created.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when no arguments were given; 1 or less selects a vertical list, anything larger a
     * grid with that many spans.
     */
    private int mColumnCount = 1;
    /**
     * Set in onAttach and cleared in onDetach; it is handed to the adapter only when the history
     * reply arrives.
     */
    private OnListHistoricoFragmentInteractionListener mListener;
    /**
     * Assigned only when the inflated root is a RecyclerView; both the search listener and the
     * network callback read it.
     */
    private RecyclerView recyclerView = null;

    /**
     * The framework re-creates fragments through this no-argument constructor, so any settings
     * must travel in the arguments bundle instead.
     */
    public SitioHistoricoFragment() {
    }

    /**
     * Stores columnCount in the arguments rather than a field, so a re-created fragment still
     * reads it in onCreate.
     */
    public static SitioHistoricoFragment newInstance(int columnCount) {
        SitioHistoricoFragment fragment = new SitioHistoricoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu the host inflated must have an item at index 0, or getItem throws.
        menu.getItem(0).setVisible(true);

        //get search feature
        MenuItem searchItem = menu.findItem(R.id.menu_search);

        //since we need a compatible layout, we need the below SearchView standard
        SearchView searchView = new SearchView(((BottomNavigation) getContext()).getSupportActionBar().getThemedContext());
        // The search item's action view is swapped for a SearchView built from the action bar's
        // themed context, which requires the host to be a BottomNavigation.
        MenuItemCompat.setActionView(searchItem, searchView);

        //now we can get the value changes
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; all
                // filtering happens in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {



                SitioHistoricoItemRecyclerViewAdapter sitiosAdapter = ((SitioHistoricoItemRecyclerViewAdapter) recyclerView.getAdapter());
                if (sitiosAdapter != null) {   // none until the history has loaded
                    sitiosAdapter.filter(newText);
                }
                // True tells the SearchView the change was handled here.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.sitio_historico_fragment_item_list, container, false);



        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            // For example, newInstance(3) gives a grid of 3 columns, while newInstance(0) or
            // newInstance(1) gives a plain list.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }


            // A new client is built each time the view is created; the Gson converter parses the
            // reply body into a JsonObject.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://api.servidor.example:3003/api/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            IEndpoint api = retrofit.create(IEndpoint.class);

            Globals gVariables = Globals.getInstance();
            // A crew must already be selected in Globals before this view is created, since
            // getCuadrillaid is called on it directly.
            String cuadrillaid = gVariables.getSelectedCuadrilla().getCuadrillaid();

            // Non-cancelable so the user waits for the reply; both onResponse and onFailure
            // dismiss it.
            final ProgressDialog progress = new ProgressDialog(getContext());
            progress.setTitle("Cargando");
            progress.setMessage("Espere un momento...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();

            Call<JsonObject> responseCall = api.getSitiosHistorico(cuadrillaid);

            // enqueue returns at once; on Android, Retrofit delivers these callbacks on the main
            // thread, so they may touch views.
            responseCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A null body, as Retrofit gives for a non-2xx status, is sent through
                    // onFailure with an HttpException, so the dialog closes and a toast shows.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    JsonElement success = response.body().get("success");
                    Log.d("historico...", String.valueOf(response.body()));
                    // Dismissed before the success check, so the dialog also closes when success
                    // is not "1"; in that case the list and adapter stay as they were.
                    progress.dismiss();
                    if (success.getAsString().equals("1")) {

                        JsonArray sitiosHistoricosList = response.body().getAsJsonArray("list");

                        // Clearing first keeps a repeated load from appending a second copy of the
                        // history to the shared list.
                        SitiosContent.ITEMS_HISTORICOS.clear();

                        // Display numbers start at 1 and are stored as strings, so three records
                        // get "1", "2" and "3".
                        Integer index = 1;

                        for (JsonElement sitio : sitiosHistoricosList) {
                            SitioItem sitioItem = new SitioItem();
                            sitioItem.setSitioNumber(index.toString());
                            // Each key is read with get(...).getAsString(), so every record must
                            // carry all of these fields.
                            sitioItem.setCuadrillaid(sitio.getAsJsonObject().get("cuadrillaid").getAsString());
                            sitioItem.setSiteid(sitio.getAsJsonObject().get("siteid").getAsString());
                            sitioItem.setFecha(sitio.getAsJsonObject().get("fechaformateada").getAsString());
                            sitioItem.setId2gfinal(sitio.getAsJsonObject().get("id2gfinal").getAsString());
                            sitioItem.setLatitud(sitio.getAsJsonObject().get("latitud").getAsString());
                            sitioItem.setLongitud(sitio.getAsJsonObject().get("longitud").getAsString());
                            sitioItem.setNombredelsitio(sitio.getAsJsonObject().get("nombredelsitio").getAsString());
                            sitioItem.setDepartamento(sitio.getAsJsonObject().get("departamento").getAsString());
                            sitioItem.setMunicipio(sitio.getAsJsonObject().get("municipio").getAsString());
                            sitioItem.setDireccion(sitio.getAsJsonObject().get("direccion").getAsString());
                            sitioItem.setRegion(sitio.getAsJsonObject().get("region").getAsString());
                            sitioItem.setZona(sitio.getAsJsonObject().get("zona").getAsString());
                            sitioItem.setCriticidadsitio(sitio.getAsJsonObject().get("criticidadsitio").getAsString());
                            sitioItem.setEncargado(sitio.getAsJsonObject().get("encargado").getAsString());
                            sitioItem.setTelefono(sitio.getAsJsonObject().get("telefono").getAsString());
                            sitioItem.setMailencargado(sitio.getAsJsonObject().get("mailencargado").getAsString());
                            sitioItem.setJefedearea(sitio.getAsJsonObject().get("jefedearea").getAsString());
                            sitioItem.setTelefonojefedearea(sitio.getAsJsonObject().get("telefonojefedearea").getAsString());

                            SitiosContent.ITEMS_HISTORICOS.add(sitioItem);
                            index++;
                        }


                        // A new adapter is set on every successful load, always wrapping the same
                        // shared ITEMS_HISTORICOS list.
                        recyclerView.setAdapter(new SitioHistoricoItemRecyclerViewAdapter(SitiosContent.ITEMS_HISTORICOS, mListener));

                        DividerItemDecoration dividerItemDecoration =
                                new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                        // The divider is added on each successful load rather than once when the
                        // view is set up.
                        recyclerView.addItemDecoration(dividerItemDecoration);
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Also reached from onResponse when the body is null, not only on network
                    // errors.
                    progress.dismiss();
                    Log.d("failure: ", String.valueOf(t.getMessage()));
                    // The toast uses the dialog's context, which is the fragment's context
                    // captured when the dialog was created.
                    Toast.makeText(progress.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach time, so a host lacking the interface fails as soon as the fragment is
        // added.
        if (context instanceof OnListHistoricoFragmentInteractionListener) {
            mListener = (OnListHistoricoFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment stops referring to the activity once detached.
        mListener = null;
    }

    /**
     * The host receives the SitioItem for a list interaction through this; the fragment passes the
     * host to the adapter as this type.
     */
    public interface OnListHistoricoFragmentInteractionListener {
        void onListHistoricoFragmentInteraction(SitioItem item);
    }
}
