/*
 * Shows a spinner of sites and, once a site is picked, loads three checklist catalogues from a
 * REST API in a fixed chain (contents, then criteria, then combo options) and renders them as an
 * expandable list. The selected site lives in the shared Globals singleton, so it survives
 * recreation of the fragment and is read again when a list child is tapped. Each response fills a
 * static cache (ChecklistContent, CriteriosContent, ComboContent) only while that cache is empty.
 * After the third call succeeds, prepareListData turns the caches into headers and children. The
 * child click listener reads those same fields to build the arguments for a ChecklistDialog.
 */
package com.obtabex.controlrecursos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtabex.controlrecursos.checklist.ChecklistContent;
import com.obtabex.controlrecursos.checklist.ChecklistItem;
import com.obtabex.controlrecursos.checklist.ComboContent;
import com.obtabex.controlrecursos.checklist.ComboItem;
import com.obtabex.controlrecursos.checklist.criterios.CriteriosContent;
import com.obtabex.controlrecursos.checklist.criterios.CriteriosItem;
import com.obtabex.controlrecursos.dialogs.ChecklistDialog;
import com.obtabex.controlrecursos.dummy.DummyContent;
import com.obtabex.controlrecursos.interfaces.IEndpoint;
import com.obtabex.controlrecursos.sitios.SitioItem;
import com.obtabex.controlrecursos.sitios.SitiosContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class ChecklistFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";

    /**
     * Stays 1 unless arguments supply another value; 1 or less picks a linear layout, anything
     * larger a grid.
     */
    private int mColumnCount = 1;

    /**
     * Host activity cast in onAttach and cleared in onDetach; it is only handed to the
     * RecyclerView adapter.
     */
    private OnListFragmentInteractionListener mListener;

    /**
     * Sent to ChecklistDialog as "checklist_historico"; this fragment always passes 0.
     */
    private static final int CHECKLIST_HISTORICO = 0;

    /**
     * Found only in the non-RecyclerView branch of onCreateView and later given its adapter by the
     * third network callback.
     */
    ExpandableListView expListView = null;

    /**
     * Distinct checklist names in first-seen order; the index of each name matches the same index
     * in checklistIDS.
     */
    List<String> listDataHeader;

    /**
     * Checklist id taken from the first criterio that introduced each header, so it runs parallel
     * to listDataHeader.
     */
    List<Integer> checklistIDS;

    /**
     * Maps each header name to the content names shown under it; the child click listener looks
     * children up here by header and position.
     */
    HashMap<String, List<String>> listDataChild;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChecklistFragment() {
    }

    /**
     * Packs the column count into the arguments so it is restored when the framework recreates the
     * fragment.
     */
    @SuppressWarnings("unused")
    public static ChecklistFragment newInstance(int columnCount) {
        ChecklistFragment fragment = new ChecklistFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the default constructor is used directly,
        // mColumnCount keeps its default of 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checklist_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // mListener is already set here because onAttach runs before onCreateView.
            recyclerView.setAdapter(new MyChecklistRecyclerViewAdapter(DummyContent.ITEMS, mListener));
        } else {

            final Globals gVariables = Globals.getInstance();

            expListView = view.findViewById(R.id.lvExp);

            final Spinner vCmbSitios = view.findViewById(R.id.cmbSitios);

            List<String> cmbItems = new ArrayList<>();
            // The placeholder takes spinner position 0, so every site sits one position after its
            // index in SitiosContent.ITEMS.
            cmbItems.add("Seleccione un sitio...");

            for (SitioItem sitio : SitiosContent.ITEMS)
            {
                cmbItems.add(sitio.getNombredelsitio());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_spinner_dropdown_item, cmbItems);

            vCmbSitios.setAdapter(adapter);

            vCmbSitios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position is shifted back by one, e.g. position 3 selects
                    // SitiosContent.ITEMS.get(2); choosing the placeholder clears the stored site
                    // instead of loading anything.
                    if (i > 0) {
                        gVariables.setSelectedSitio(SitiosContent.ITEMS.get(i - 1));
                        // The view passed here is the selected spinner row, and the callbacks only
                        // use it for its Context when building the list adapter.
                        getChecklistStructure(view);
                    } else {
                        gVariables.setSelectedSitio(null);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });

            // Restores a site chosen earlier by matching siteid strings; the loop counter is
            // offset by one for the placeholder. For example, a match at index 0 selects spinner
            // position 1.
            if (gVariables.getSelectedSitio() != null) {
                Integer i = 0;
                for (SitioItem sitioItem : SitiosContent.ITEMS) {
                    if (sitioItem.getSiteid().toString().equals(gVariables.getSelectedSitio().getSiteid().toString())) {
                        // Changing the selection makes the item listener run, which stores the
                        // site again and reloads the checklist.
                        vCmbSitios.setSelection(i + 1);
                        break;
                    }
                    i++;
                }
            }
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener stops the attach with a RuntimeException.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyContent.DummyItem item);
    }

    /**
     * Starts the three chained requests; each later request is sent only after the previous one
     * returned success "1". The progress dialog cannot be cancelled and is dismissed by the first
     * response with a body or by the first failure.
     */
    private void getChecklistStructure(final View view) {
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setTitle("Cargando checklist");
        progress.setMessage("Espere un momento...");
        progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progress.show();

        // A new Retrofit client with a Gson converter is built on every load, so each call returns
        // a JsonObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.checklist.example:3003/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final IEndpoint api = retrofit.create(IEndpoint.class);

        Call<JsonObject> responseCall = api.getChecklistContenido();

        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response without a body, such as an HTTP error, goes through onFailure with an
                // HttpException, which dismisses the dialog and shows the error in a Toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                JsonElement success = response.body().get("success");

                progress.dismiss();

                // The server flag is compared as the string "1"; any other value only logs,
                // leaving the dialog dismissed and the list unchanged.
                if (success.getAsString().equals("1") )
                {
                    Log.d("checklist contenido...", String.valueOf(response.body()));

                    JsonArray checklistContenido = response.body().getAsJsonArray("list");

                    // The cache is filled only while empty, so later site selections reuse the
                    // first response's contents. ITEM_MAP is keyed by contenido_checklist_id.
                    if (ChecklistContent.ITEMS.size() == 0) {
                        for (JsonElement item : checklistContenido) {
                            ChecklistItem checklistItem = new ChecklistItem();
                            checklistItem.setChecklist_id(item.getAsJsonObject().get("checklist_id").getAsString());
                            checklistItem.setContenido_checklist_id(item.getAsJsonObject().get("contenido_checklist_id").getAsString());
                            checklistItem.setContenido_checklist_nombre(item.getAsJsonObject().get("contenido_checklist_nombre").getAsString());

                            ChecklistContent.ITEMS.add(checklistItem);
                            ChecklistContent.ITEM_MAP.put(checklistItem.getContenido_checklist_id() , checklistItem);
                        }
                    }

                    // Criteria are requested only after the contents succeeded. prepareListData
                    // needs both: criteria give the headers and contents give the children.
                    Call<JsonObject> responseCallCriterios = api.getChecklistCriterios();

                    responseCallCriterios.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            // This call's onFailure only logs and toasts; the dialog was already
                            // dismissed by the first response.
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            JsonElement success = response.body().get("success");

                            if (success.getAsString().equals("1")) {

                                Log.d("checklist criterios...", String.valueOf(response.body()));

                                JsonArray criteriosList = response.body().getAsJsonArray("list");

                                // As with the contents, a non-empty criteria cache is kept and the
                                // new list is ignored; ITEM_MAP is keyed by
                                // criterios_checklist_id.
                                if (CriteriosContent.ITEMS.size() == 0) {
                                    for (JsonElement item : criteriosList) {
                                        CriteriosItem criteriosItem = new CriteriosItem();
                                        criteriosItem.setChecklist_id(item.getAsJsonObject().get("checklist_id").getAsString());
                                        criteriosItem.setChecklist_nombre(item.getAsJsonObject().get("checklist_nombre").getAsString());
                                        criteriosItem.setChecklist_descripcion(String.valueOf(item.getAsJsonObject().get("checklist_descripcion")));
                                        criteriosItem.setCriterio_nombre(item.getAsJsonObject().get("criterio_nombre").getAsString());
                                        criteriosItem.setCriterios_checklist_id(item.getAsJsonObject().get("criterios_checklist_id").getAsString());
                                        criteriosItem.setInput_types_id(item.getAsJsonObject().get("input_types_id").getAsString());

                                        CriteriosContent.ITEMS.add(criteriosItem);
                                        CriteriosContent.ITEM_MAP.put(criteriosItem.getCriterios_checklist_id(), criteriosItem);
                                    }
                                }

                                Log.d("Criterios cont: " , String.valueOf(CriteriosContent.ITEMS));

                                // The combo options are the last link in the chain, and the list
                                // is built only when this call reports success.
                                Call<JsonObject> responseCallCombos = api.getChecklistContenidoCombos();

                                responseCallCombos.enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        if (response.body() == null) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }
                                        JsonElement success = response.body().get("success");

                                        if (success.getAsString().equals("1") )
                                        {
                                            JsonArray comboboxItems = response.body().getAsJsonArray("list");

                                            // The combo cache follows the same fill-once rule,
                                            // keyed by input_contenido_id, and is filled before
                                            // the list is shown.
                                            if (ComboContent.ITEMS.size() == 0) {
                                                for (JsonElement item : comboboxItems) {
                                                    ComboItem cmbItem = new ComboItem();

                                                    cmbItem.setInput_types_id(item.getAsJsonObject().get("input_types_id").getAsString());
                                                    cmbItem.setInput_contenido_id(item.getAsJsonObject().get("input_contenido_id").getAsString());
                                                    cmbItem.setInput_opcion(item.getAsJsonObject().get("input_opcion").getAsString());
                                                    cmbItem.setInput_type_nombre(item.getAsJsonObject().get("input_type_nombre").getAsString());

                                                    ComboContent.ITEMS.add(cmbItem);
                                                    ComboContent.ITEM_MAP.put(cmbItem.getInput_contenido_id(),cmbItem);
                                                }
                                            }

                                            // Rebuilds the header and child fields from the caches
                                            // on every successful load, replacing the previous
                                            // objects.
                                            prepareListData();

                                            ExpandableListAdapter listAdapter = new ExpandableListAdapter(view.getContext(), listDataHeader, listDataChild);

                                            expListView.setAdapter(listAdapter);

                                            // The listener closes over the fields, so it always
                                            // sees the data from the latest prepareListData run.
                                            expListView.setOnChildClickListener (new ExpandableListView.OnChildClickListener() {
                                                @Override
                                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                                                    Globals gVariables = Globals.getInstance();

                                                    // Tapping is refused with a Snackbar while no site
                                                    // is selected, for example after choosing the
                                                    // placeholder.
                                                    if ( gVariables.getSelectedSitio() != null) {

                                                        ChecklistDialog checklistD = new ChecklistDialog();

                                                        // Finds the tapped text by first getting the header
                                                        // at groupPosition and then the child at
                                                        // childPosition in that header's list.
                                                        String checklistItemValue = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);

                                                        // These defaults are what the dialog receives when
                                                        // no content name matches the tapped text.
                                                        Integer checklistID = 0;
                                                        String contenidoChecklistID = "0";

                                                        // Matching is by display name and the first match
                                                        // wins, so two contents with the same name in
                                                        // different checklists both resolve to the first
                                                        // one.
                                                        for (ChecklistItem checklistItem: ChecklistContent.ITEMS) {
                                                            if (checklistItem.getContenido_checklist_nombre().equals(checklistItemValue))
                                                            {
                                                                checklistID = Integer.valueOf(checklistItem.getChecklist_id());
                                                                contenidoChecklistID = checklistItem.getContenido_checklist_id();
                                                                break;
                                                            }
                                                        }

                                                        List<String> checklistArray = new ArrayList<>();

                                                        // Gathers the ids of every criterio whose
                                                        // checklist_id equals the matched checklist,
                                                        // comparing both as strings.
                                                        for (CriteriosItem criterioItem: CriteriosContent.ITEMS) {
                                                            if (criterioItem.getChecklist_id().equals(checklistID.toString())) {
                                                                checklistArray.add(criterioItem.getCriterios_checklist_id());
                                                            }
                                                        }

                                                        Log.d("criterios array",String.valueOf(checklistArray));

                                                        Bundle args = new Bundle();
                                                        args.putInt("checklist_id",checklistID);
                                                        args.putString("checklistValue", checklistItemValue);
                                                        args.putString("contenido_checklist_id",contenidoChecklistID);
                                                        args.putInt("checklist_historico",CHECKLIST_HISTORICO);
                                                        // The cast holds because checklistArray was created
                                                        // as an ArrayList.
                                                        args.putStringArrayList("criterios_list", (ArrayList<String>) checklistArray);

                                                        checklistD.setArguments(args);

                                                        // The dialog receives the checklist id, tapped name,
                                                        // content id, history flag and criteria ids through
                                                        // its arguments.
                                                        checklistD.show(getFragmentManager(),"checklist");

                                                    } else {
                                                        Snackbar.make(getView(), "Debe seleccionar un sitio.", Snackbar.LENGTH_LONG)
                                                                .setAction("Action", null).show();
                                                    }

                                                    // Returning false tells the list view the click was
                                                    // not consumed.
                                                    return false;
                                                }
                                            });

                                            Log.d("checklist combos...", String.valueOf(response.body()));
                                        } else {
                                            Log.d("Error " , "getChecklistCombos");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        Log.d("failure: ",String.valueOf(t.getMessage()));
                                        // The dialog's Context is used for the Toast.
                                        Toast.makeText(progress.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                Log.d("Error " , "getChecklistCriterios");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Log.d("failure criterios: ",String.valueOf(t.getMessage()));
                            Toast.makeText(progress.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Log.d("Error " , "getChecklistContenido");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Dismissing here also covers the null-body path above, which calls this method
                // directly.
                progress.dismiss();
                Log.d("failure: ",String.valueOf(t.getMessage()));
                Toast.makeText(progress.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds headers from the criteria cache and children from the contents cache, matching them
     * by checklist id. The first log shows the headers from the previous build, or null on the
     * first call.
     */
    private void prepareListData() {
        Log.d("dataheader: ",String.valueOf(listDataHeader));

        // Fresh objects are assigned on each call, so the adapter from an earlier load keeps its
        // own lists.
        listDataHeader = new ArrayList<>();
        checklistIDS = new ArrayList<>();
        listDataChild = new HashMap<>();

        listDataHeader.clear();
        listDataChild.clear();

        // Headers are deduplicated by checklist name, and each header's id comes from the first
        // criterio that has that name. For example, criteria (1,"A"), (1,"A"), (2,"B") give
        // headers [A, B] and ids [1, 2].
        for (CriteriosItem item: CriteriosContent.ITEMS) {
            // An empty header list needs no duplicate scan, so the first criterio is added
            // directly.
            if (listDataHeader.size() == 0) {
                listDataHeader.add(String.valueOf(item.getChecklist_nombre()));
                checklistIDS.add(Integer.valueOf(item.getChecklist_id()));
            } else {
                // A header is new only if no existing header has the same name
                Boolean newHeader = true;
                for (final String header: listDataHeader) {
                    if (item.getChecklist_nombre().equals(header)) {
                        newHeader = false;
                        break;
                    }
                }

                if (newHeader) {
                    listDataHeader.add(String.valueOf(item.getChecklist_nombre()));
                    checklistIDS.add(Integer.valueOf(item.getChecklist_id()));
                }
            }
        }

        int i = 0;

        // For each id in header order, the children are the names of the contents with that
        // checklist_id, in cache order. For example, with ids [1, 2] and contents (1,"X"),
        // (2,"Y"), (1,"Z"), A gets [X, Z] and B gets [Y].
        for (int checklist_id: checklistIDS) {

            List<String> checklistItems = new ArrayList<>();
            for (ChecklistItem chkListItem : ChecklistContent.ITEMS) {
                if (checklist_id == Integer.valueOf(chkListItem.getChecklist_id()))
                {
                    checklistItems.add(chkListItem.getContenido_checklist_nombre());
                }
            }

            // The counter i keeps checklistIDS and listDataHeader aligned, so each child list is
            // stored under the header at the same position.
            listDataChild.put(listDataHeader.get(i),checklistItems);

            i++;
        }
    }
}
