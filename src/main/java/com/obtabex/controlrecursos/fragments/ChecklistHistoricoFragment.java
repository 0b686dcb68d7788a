/*
 * Loads checklist data from a REST API and shows it as an expandable list for the site chosen for
 * historical review. The list is grouped by checklist and shows that checklist's content items.
 * Three requests run strictly in order (contents, criteria, combo options), each started only from
 * the previous one's successful callback. Each fills a shared static store (ITEMS plus ITEM_MAP),
 * but only while that store is empty. Once the third succeeds, prepareListData turns the stores
 * into header and child lists for the adapter. Tapping a child opens ChecklistDialog with the ids
 * it needs.
 */
package com.obtabex.controlrecursos.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtabex.controlrecursos.ExpandableListAdapter;
import com.obtabex.controlrecursos.Globals;
import com.obtabex.controlrecursos.R;
import com.obtabex.controlrecursos.checklist.ChecklistContent;
import com.obtabex.controlrecursos.checklist.ChecklistItem;
import com.obtabex.controlrecursos.checklist.ComboContent;
import com.obtabex.controlrecursos.checklist.ComboItem;
import com.obtabex.controlrecursos.checklist.criterios.CriteriosContent;
import com.obtabex.controlrecursos.checklist.criterios.CriteriosItem;
import com.obtabex.controlrecursos.dialogs.ChecklistDialog;
import com.obtabex.controlrecursos.interfaces.IEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChecklistHistoricoFragment extends Fragment {

    /**
     * Shared singleton; the selected historical site is read both when the view is built and again
     * on every child click.
     */
    Globals gVariables = Globals.getInstance();
    TextView vTxtSitioSeleccionado = null;

    /**
     * Sent to ChecklistDialog under "checklist_historico" so the dialog receives the value 1 from
     * this screen.
     */
    private static final int CHECKLIST_HISTORICO = 1;

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Stays 1 when the fragment was created without arguments.
     */
    private int mColumnCount = 1;

    /**
     * Assigned in onCreateView and used later inside the network callback, so it must be set
     * before the load starts.
     */
    ExpandableListView expListView = null;
    /**
     * Parallel to checklistIDS: index i of checklistIDS holds the checklist id for header i, and
     * listDataChild maps each header name to its content names.
     */
    List<String> listDataHeader;
    List<Integer> checklistIDS;
    HashMap<String, List<String>> listDataChild;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached to a host.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ChecklistHistoricoFragment() {
    }

    /**
     * Stores the column count in the arguments bundle, which the fragment manager keeps when it
     * recreates the fragment.
     */
    public static ChecklistHistoricoFragment newInstance(int columnCount) {
        ChecklistHistoricoFragment fragment = new ChecklistHistoricoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the empty constructor is used directly instead of newInstance.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_checklist_historico, container, false);

        vTxtSitioSeleccionado = view.findViewById(R.id.txtSelectedSiteHistorico);
        // Without a selected site the label keeps the text from the layout.
        if(gVariables.getSelectedSitioHistorico() != null){
            vTxtSitioSeleccionado.setText("Sitio: " + gVariables.getSelectedSitioHistorico().getNombredelsitio());
        }

        expListView = view.findViewById(R.id.lvExp);
        // Starts the asynchronous load; the view is passed on so the adapter can later use its
        // context.
        getChecklistStructure(view);

        return view;
    }

    /**
     * The uri argument is ignored; the host is notified only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the hosting context does not implement the
        // listener interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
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
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    /**
     * Chains three enqueued calls through nested callbacks, so the list and click handler exist
     * only after all three succeed. A failure or a non-"1" success value at any step stops the
     * chain and leaves the list without an adapter.
     */
    private void getChecklistStructure(final View view){

        // Not cancelable, so it blocks the screen until the first callback dismisses it. Both
        // paths of that first callback dismiss it: success at the dismiss call, and a null body
        // through onFailure.
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setTitle("Cargando checklist");
        progress.setMessage("Espere un momento...");
        progress.setCancelable(false);
        progress.show();

        // A new Retrofit instance with a Gson converter is built on each load, and all three calls
        // go through the same api proxy.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example:3003/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final IEndpoint api = retrofit.create(IEndpoint.class);

        Call<JsonObject> responseCall = api.getChecklistContenido();
        // Retrofit on Android delivers these callbacks on the main thread, which is why views are
        // touched directly inside them.
        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A missing body, as with a non-2xx response, is routed to this callback's own
                // onFailure with an HttpException, so the user still gets the dismiss and the
                // toast.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                JsonElement success = response.body().get("success");

                progress.dismiss();

                // The flag is compared as a string, so both 1 and "1" in the JSON pass; any other
                // value only logs.
                if(success.getAsString().equals("1")){

                    JsonArray checklistContenido = response.body().getAsJsonArray("list");

                    // The store is filled only when empty, so repeated loads reuse the first list
                    // and do not duplicate entries, but they also never refresh it.
                    if(ChecklistContent.ITEMS.size() == 0){
                        for(JsonElement item: checklistContenido){
                            ChecklistItem obj = new ChecklistItem();
                            obj.setChecklist_id(item.getAsJsonObject().get("checklist_id").getAsString());
                            obj.setContenido_checklist_id(item.getAsJsonObject().get("contenido_checklist_id").getAsString());
                            obj.setContenido_checklist_nombre(item.getAsJsonObject().get("contenido_checklist_nombre").getAsString());
                            ChecklistContent.ITEMS.add(obj);
                            // ITEMS keeps every row, while ITEM_MAP keeps only the last row for a
                            // repeated contenido_checklist_id.
                            ChecklistContent.ITEM_MAP.put(obj.getContenido_checklist_id(), obj);
                        }
                    }

                    // Issued only after the contents were stored, using the same api proxy.
                    Call<JsonObject> responseCallCriterios = api.getChecklistCriterios();
                    responseCallCriterios.enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }

                            JsonElement success = response.body().get("success");

                            if(success.getAsString().equals("1")){

                                JsonArray criteriosList = response.body().getAsJsonArray("list");

                                if(CriteriosContent.ITEMS.size() == 0){
                                    for(JsonElement item: criteriosList){
                                        CriteriosItem obj = new CriteriosItem();
                                        obj.setChecklist_id(item.getAsJsonObject().get("checklist_id").getAsString());
                                        obj.setChecklist_nombre(item.getAsJsonObject().get("checklist_nombre").getAsString());
                                        // String.valueOf on the element yields its JSON text, so a
                                        // null or missing description becomes "null" rather than
                                        // throwing as getAsString would.
                                        obj.setChecklist_descripcion(String.valueOf(item.getAsJsonObject().get("checklist_descripcion")));
                                        obj.setCriterio_nombre(item.getAsJsonObject().get("criterio_nombre").getAsString());
                                        obj.setCriterios_checklist_id(item.getAsJsonObject().get("criterios_checklist_id").getAsString());
                                        obj.setInput_types_id(item.getAsJsonObject().get("input_types_id").getAsString());
                                        CriteriosContent.ITEMS.add(obj);
                                        // Keyed by criterios_checklist_id; a repeated id
                                        // overwrites the map entry but not the ITEMS entry.
                                        CriteriosContent.ITEM_MAP.put(obj.getCriterios_checklist_id(), obj);
                                    }
                                }

                                // Third and last request; its success is what builds the list.
                                Call<JsonObject> responseCallCombos = api.getChecklistContenidoCombos();
                                responseCallCombos.enqueue(new Callback<JsonObject>() {
                                    @Override
                                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                        if (response.body() == null) {
                                            onFailure(call, new HttpException(response));
                                            return;
                                        }

                                        JsonElement success = response.body().get("success");

                                        if(success.getAsString().equals("1")){

                                            JsonArray comboboxItems = response.body().getAsJsonArray("list");

                                            if(ComboContent.ITEMS.size() == 0){
                                                for(JsonElement item: comboboxItems){
                                                    ComboItem obj = new ComboItem();
                                                    obj.setInput_types_id(item.getAsJsonObject().get("input_types_id").getAsString());
                                                    obj.setInput_contenido_id(item.getAsJsonObject().get("input_contenido_id").getAsString());
                                                    obj.setInput_opcion(item.getAsJsonObject().get("input_opcion").getAsString());
                                                    obj.setInput_type_nombre(item.getAsJsonObject().get("input_type_nombre").getAsString());
                                                    ComboContent.ITEMS.add(obj);
                                                    // Keyed by input_contenido_id, with the same
                                                    // last-one-wins rule for repeated ids.
                                                    ComboContent.ITEM_MAP.put(obj.getInput_contenido_id(), obj);
                                                }
                                            }

                                            // Builds the headers and children from the criteria
                                            // and contents stores; the combo store is not read
                                            // there.
                                            prepareListData();

                                            ExpandableListAdapter listAdapter = new ExpandableListAdapter(view.getContext(), listDataHeader, listDataChild);
                                            expListView.setAdapter(listAdapter);

                                            // The listener reads the header and child fields when
                                            // clicked, so it sees whatever prepareListData last
                                            // assigned.
                                            expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                                @Override
                                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                                                    // The site is checked at click time, so choosing a
                                                    // site after the list loads works without reloading.
                                                    if(gVariables.getSelectedSitioHistorico() != null) {
                                                        ChecklistDialog checklistD = new ChecklistDialog();
                                                        // Resolves the tapped row's text through its header,
                                                        // e.g. group 1 and child 2 give the third name under
                                                        // the second header.
                                                        String checklistItemValue = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                                                        Integer checklistID = 0;
                                                        String contenidoChecklistID = "0";

                                                        // Matches by display name, and the first match wins.
                                                        // If no content has that name, the ids stay at 0 and
                                                        // "0".
                                                        for (ChecklistItem chkListItem : ChecklistContent.ITEMS) {
                                                            if (chkListItem.getContenido_checklist_nombre().equals(checklistItemValue)) {
                                                                checklistID = Integer.valueOf(chkListItem.getChecklist_id());
                                                                contenidoChecklistID = chkListItem.getContenido_checklist_id();
                                                                break;
                                                            }
                                                        }

                                                        List<String> checklistArray = new ArrayList<String>();
                                                        // Compares ids as strings, e.g. checklistID 3
                                                        // becomes "3", which matches only a criteria
                                                        // checklist_id of exactly "3".
                                                        for (CriteriosItem cItem : CriteriosContent.ITEMS) {
                                                            if (cItem.getChecklist_id().equals(checklistID.toString())) {
                                                                checklistArray.add(cItem.getCriterios_checklist_id());
                                                            }
                                                        }

                                                        Log.d("criterios array", String.valueOf(checklistArray));

                                                        Bundle args = new Bundle();
                                                        args.putInt("checklist_id", checklistID);
                                                        args.putString("checklistValue", checklistItemValue);
                                                        args.putString("contenido_checklist_id", contenidoChecklistID);
                                                        args.putInt("checklist_historico", CHECKLIST_HISTORICO);
                                                        // The cast holds because checklistArray was created
                                                        // as an ArrayList just above.
                                                        args.putStringArrayList("criterios_list", (ArrayList<String>) checklistArray);

                                                        checklistD.setArguments(args);

                                                        checklistD.show(getFragmentManager(), "checklist");
                                                    }else{
                                                        Snackbar.make(getView(), "Debe seleccionar un sitio del listado sitios historicos.", Snackbar.LENGTH_LONG)
                                                                .setAction("Action", null).show();
                                                    }

                                                    // Returning false leaves the click unconsumed, so
                                                    // the list's default child-click handling still
                                                    // runs.
                                                    return false;
                                                }
                                            });

                                            Log.d("checklist combos...", String.valueOf(response.body()));
                                        }else{
                                            Log.d("Error ", "getChecklistCombos");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonObject> call, Throwable t) {
                                        Log.d("failure: ", String.valueOf(t.getMessage()));
                                        Toast.makeText(progress.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });

                            }else{
                                Log.d("Error ", "getChecklistCriterios");
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            Log.d("failure criterios: ", String.valueOf(t.getMessage()));
                            Toast.makeText(progress.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                }else{
                    Log.d("Error ", "getChecklistContenido");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.dismiss();
                Log.d("failure: ", String.valueOf(t.getMessage()));
                Toast.makeText(progress.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Rebuilds the three list fields from scratch. Headers are the distinct checklist names found
     * in the criteria store, and children are the content names whose checklist id matches each
     * header's id.
     */
    private void prepareListData(){

        Boolean newHeader;
        // Logs the header list from before this rebuild, which is null on the first call.
        Log.d("dataheader: ", String.valueOf(listDataHeader));

        listDataHeader = new ArrayList<String>();
        checklistIDS = new ArrayList<Integer>();
        listDataChild = new HashMap<String, List<String>>();

        listDataHeader.clear();
        listDataChild.clear();

        // One header per distinct checklist name, keeping its checklist id alongside
        for(CriteriosItem chklsItem: CriteriosContent.ITEMS){
            // The first criteria row always creates a header.
            if(listDataHeader.size() == 0){
                listDataHeader.add(String.valueOf(chklsItem.getChecklist_nombre()));
                checklistIDS.add(Integer.valueOf(chklsItem.getChecklist_id()));
            }else{
                newHeader = false;
                // newHeader ends true only when no existing header equals the name, because a
                // match sets it false and breaks. For criteria names A, A, B the headers become
                // [A, B], and the id for A comes from the first A row.
                for(String header: listDataHeader){
                    if(!chklsItem.getChecklist_nombre().equals(header)){
                        newHeader = true;
                    }else{
                        newHeader = false;
                        break;
                    }
                }
                if(newHeader){
                    listDataHeader.add(String.valueOf(chklsItem.getChecklist_nombre()));
                    checklistIDS.add(Integer.valueOf(chklsItem.getChecklist_id()));
                }
            }
        }

        int i = 0;

        // For each id, gathers the content names whose checklist_id parses to it. Integer.valueOf
        // throws NumberFormatException for a non-numeric id.
        for(int checklist_id: checklistIDS){
            List<String> activities = new ArrayList<String>();
            for(ChecklistItem chkListItem: ChecklistContent.ITEMS){
                if(checklist_id == Integer.valueOf(chkListItem.getChecklist_id())){
                    activities.add(chkListItem.getContenido_checklist_nombre());
                }
            }
            // i follows checklistIDS, so with ids [5, 7] header 0 gets the contents of checklist 5
            // and header 1 those of 7. A checklist with no contents gets an empty child list.
            listDataChild.put(listDataHeader.get(i), activities);
            ++i;
        }

    }
}
