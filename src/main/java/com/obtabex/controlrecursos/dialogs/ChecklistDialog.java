/*
 * Shows a modal dialog for one checklist item and hands the user's answers to the host activity.
 * It reads the item's ids and a history flag from the fragment arguments and shows only the input
 * widgets that this checklist's criteria ask for. It then fetches the answers already stored for
 * the selected project, crew and site and fills the widgets with them. Each widget's tag holds the
 * stored detail id, or "undefined" when nothing is stored yet. On OK, those tags, the check value,
 * both quantities and the selected combo id go to IChecklistDialogListener, which onAttach binds
 * before the dialog is built; in history mode OK is hidden.
 */
package com.obtabex.controlrecursos.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obtabex.controlrecursos.Globals;
import com.obtabex.controlrecursos.R;
import com.obtabex.controlrecursos.checklist.ComboContent;
import com.obtabex.controlrecursos.checklist.ComboItem;
import com.obtabex.controlrecursos.checklist.DBChecklistContent;
import com.obtabex.controlrecursos.checklist.DBChecklistItem;
import com.obtabex.controlrecursos.checklist.criterios.CriteriosContent;
import com.obtabex.controlrecursos.checklist.criterios.CriteriosItem;
import com.obtabex.controlrecursos.interfaces.IEndpoint;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChecklistDialog extends DialogFragment {
    /**
     * checkValue holds "true", "false" or the string "null", which means no checkbox answer.
     * selectedInputContenidoID is written only by the spinner listener. contenidoChecklistID comes
     * from the arguments and picks which stored answers apply to this dialog.
     */
    String checkValue,selectedInputContenidoID,contenidoChecklistID;
    /**
     * The first two lists are rebuilt on every OK press. criteriosChecklistID comes straight from
     * the arguments and is passed through unchanged.
     */
    List cantidadValues = new ArrayList(),cuadrillaChecklistDetalleID = new ArrayList(), criteriosChecklistID;

    /**
     * 0 means the current site and an editable dialog; any other value reads the historical site
     * and hides OK.
     */
    int fragmentHistorico=0;

    /*
    * The activity that creates the dialog must implement IChecklistDialogListener to get
    * the data passed out of the dialog.
    */
    public interface IChecklistDialogListener {
        /**
         * Called once, on an OK press that passes validation. valores is [required text, present
         * text, combo id]; cuadrillaChecklistDetalleID lists tags of visible widgets in the order
         * checkbox, required, present, spinner.
         */
        void saveCriteriosChecklist(String checkVal, String contenidoChecklistID, String checklist_id, List valores, String comboValue, List criteriosChecklistID, List cuadrillaChecklistDetalleID);
    }

    // Use this instance of the interface to deliver action events
    ChecklistDialog.IChecklistDialogListener mListener;

    /**
     * The framework recreates the fragment through this constructor, so every input arrives
     * through getArguments.
     */
    public ChecklistDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
    }


    @Override
    // For custom buttons
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The caller must supply a non-null arguments bundle. Missing int keys read as 0, so an
        // absent checklist_historico gives editable mode.
        builder.setTitle(getArguments().getString("checklistValue"));
        // Back presses and outside touches don't close it; only Cerrar, a failed fetch or a valid
        // OK does.
        builder.setCancelable(false);

        // Specify layout to inflate
        View v = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_checklist_dialog, null);

// ***************************** CAPTURING INFO FROM ALERTDIALOG *****************************

        final ArrayAdapter adapter2 = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_multichoice);

        // Read the dialog arguments
        Integer checklist_id = getArguments().getInt("checklist_id");
        criteriosChecklistID = getArguments().getStringArrayList("criterios_list");
        contenidoChecklistID= getArguments().getString("contenido_checklist_id");
        fragmentHistorico = getArguments().getInt("checklist_historico");

        // Checkbox Object
        final ListView chkCriterioView = v.findViewById(R.id.chkCriterio);

        // ComboBox Object
        final Spinner dropdown = v.findViewById(R.id.cmbEstado);

        // Labels are added in ComboContent.ITEMS order, so spinner position i maps to ITEMS.get(i)
        // in the selection listener.
        final List<String> list=new ArrayList<String>();
        for (ComboItem item : ComboContent.ITEMS){
            list.add(item.getInput_opcion());
        }


        // Single choice keeps SI and NO exclusive. adapter2 is still empty here; its items are
        // added only for input type 3.
        chkCriterioView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        chkCriterioView.setAdapter(adapter2);
        chkCriterioView.setItemChecked(1,true);
        checkValue = "null";   // Empty checkbox Value

        chkCriterioView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is SI and 1 is NO, matching the order they are added to adapter2.
                if (position == 0) {
                    checkValue = "true";
                } else {
                    checkValue = "false";
                }
            }
        });


        //  ComboBox Structure
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, list);
        dropdown.setAdapter(adapter);

        // Initially hidden all objects for a check-clean ui view
        chkCriterioView.setVisibility(View.GONE);
        dropdown.setVisibility(View.GONE);


        // Fires for user picks and for setSelection calls made when stored answers are applied.
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("item selected", ComboContent.ITEMS.get(i).getInput_opcion() + " " + ComboContent.ITEMS.get(i).getInput_contenido_id());
                selectedInputContenidoID = ComboContent.ITEMS.get(i).getInput_contenido_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Get Texboxes from XML
        final TextView lblCantidadNecesaria = v.findViewById(R.id.lblCantidadNecesaria);
        final TextView lblCantidadPresente = v.findViewById(R.id.lblCantidadPresente);
        final TextView lblEstado = v.findViewById(R.id.lblEstado);
        final TextView txtCantidadNecesaria= v.findViewById(R.id.txtCantidadNecesaria);
        final TextView txtCantidadPresente = v.findViewById(R.id.txtCantidadPresente);

        // Initially hidden all objects for a check-clean ui view
        lblCantidadNecesaria.setVisibility(View.GONE);
        lblCantidadPresente.setVisibility(View.GONE);
        lblEstado.setVisibility(View.GONE);
        txtCantidadNecesaria.setVisibility(View.GONE);
        txtCantidadPresente.setVisibility(View.GONE);
        
        

        // Show the input widgets required by the criteria of this checklist
        for (CriteriosItem criterio : CriteriosContent.ITEMS) {
            if (criterio.getChecklist_id().equals(checklist_id.toString())) {
                switch (criterio.getInput_types_id()){
                    case "1":  // textbox
                        txtCantidadNecesaria.setVisibility(View.VISIBLE);
                        txtCantidadNecesaria.setTag("undefined");
                        txtCantidadPresente.setVisibility(View.VISIBLE);
                        txtCantidadPresente.setTag("undefined");
                        lblCantidadNecesaria.setVisibility(View.VISIBLE);
                        lblCantidadPresente.setVisibility(View.VISIBLE);
                        break;
                    case "3": // SI o NO checkbox
                        chkCriterioView.setVisibility(View.VISIBLE);
                        chkCriterioView.setTag("undefined");
                        adapter2.add("SI");
                        adapter2.add("NO");
                        checkValue = "false";   // NO is shown selected until the user picks
                        break;
                    case "5": // comboBox
                        lblEstado.setVisibility(View.VISIBLE);
                        dropdown.setVisibility(View.VISIBLE);
                        dropdown.setTag("undefined");
                        break;
                    case "6": // comboBox bis
                        lblEstado.setText("Se realizó el trabajo?:");
                        lblEstado.setVisibility(View.VISIBLE);
                        dropdown.setVisibility(View.VISIBLE);
                        dropdown.setTag("undefined");
                        break;
                }
            }
        }


        // GETTING AND RETRIEVE DB CHECKLIST INFO
        // NEEDED GLOBAL INFO
        Globals gVariables = Globals.getInstance();

        // The Gson converter lets the endpoint return the raw JsonObject that the callback reads
        // field by field.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://api.checklist.example:3003/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        IEndpoint api = retrofit.create(IEndpoint.class);
        String proyectoid = gVariables.getProyectoid();
        String cuadrillaid = gVariables.getSelectedCuadrilla().getCuadrillaid();
        String siteid;

        // The history flag picks which global site is queried; project and crew come from globals
        // in both modes, so those selections must already be set.
        if (fragmentHistorico == 0) {
            siteid= gVariables.getSelectedSitio().getSiteid();
        } else {
            siteid=gVariables.getSelectedSitioHistorico().getSiteid();
        }

        // enqueue runs asynchronously, and on Android its callbacks arrive on the main thread,
        // usually after the dialog is shown. Stored values therefore overwrite the defaults set
        // above.
        Call<JsonObject> responseCall = api.getDBChecklist(proyectoid, cuadrillaid, siteid);

        responseCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An absent body is routed to onFailure, so the user sees a message and the dialog
                // closes.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                JsonElement success = response.body().get("success");

                // Only success "1" fills the widgets; otherwise they stay empty with "undefined"
                // tags.
                if(success.getAsString().equals("1")) {
                    Log.d("checklist DB...", String.valueOf(response.body()));

                    JsonArray listDBChecklist = response.body().getAsJsonArray("list");

                    DBChecklistContent dbChecklistContent = null;
                    // ITEMS and ITEM_MAP are static and shared, so they are emptied before
                    // refilling; answers from another site or crew can't linger.
                    if (DBChecklistContent.ITEMS.size()  == 0) {
                        dbChecklistContent = new DBChecklistContent();
                    } else {
                        DBChecklistContent.ITEMS.clear();   // primero limpiamos la lista
                        DBChecklistContent.ITEM_MAP.clear();
                    }
                    Log.d("ITEMS",String.valueOf(DBChecklistContent.ITEMS.size()));


                    // Each answer is keyed in ITEM_MAP by its detail id, so a repeated id replaces
                    // the earlier map entry while ITEMS keeps both.
                    for (JsonElement jsonItem: listDBChecklist) {  // llenado de content
                        DBChecklistItem dbChl = new DBChecklistItem();
                        dbChl.setCuadrilla_chklist_detalle_id(jsonItem.getAsJsonObject().get("cuadrilla_chklist_detalle_id").getAsString());
                        dbChl.setSiteid(jsonItem.getAsJsonObject().get("siteid").getAsString());
                        dbChl.setCuadrillaid(jsonItem.getAsJsonObject().get("cuadrillaid").getAsString());
                        dbChl.setProyectoid(jsonItem.getAsJsonObject().get("proyectoid").getAsString());
                        dbChl.setContenido_checklist_id(jsonItem.getAsJsonObject().get("contenido_checklist_id").getAsString());
                        dbChl.setCriterios_checklist_id(jsonItem.getAsJsonObject().get("criterios_checklist_id").getAsString());
                        dbChl.setValor(jsonItem.getAsJsonObject().get("valor").getAsString());
                        dbChl.setFecha(jsonItem.getAsJsonObject().get("fecha").getAsString());
                        DBChecklistContent.ITEMS.add(dbChl);
                        DBChecklistContent.ITEM_MAP.put(dbChl.getCuadrilla_chklist_detalle_id(), dbChl); // cuadrilla_chklist_detalle_id
                    }

                    Log.d("dbChecklist content",String.valueOf(dbChecklistContent));


                    // Only answers for this dialog's content id are applied. Their criteria id
                    // picks the widget, with a numbering that differs from the input types above:
                    // 1 checkbox, 2 required quantity, 3 present quantity, 4 and 5 spinner. Each
                    // applied answer puts its detail id in the widget's tag, which is sent on
                    // save.
                    for (DBChecklistItem dbCheck : DBChecklistContent.ITEMS) {
                        Log.d("criterios setting...",dbCheck.getCriterios_checklist_id());
                        if (dbCheck.getContenido_checklist_id().equals(contenidoChecklistID)) {
                            switch (dbCheck.getCriterios_checklist_id()){
                                case "1":  // checkbox
                                    Log.d("checkbox ",dbCheck.getValor());
                                    // Any stored value other than "true" selects NO.
                                    if (dbCheck.getValor().equals("true")) {
                                        chkCriterioView.setItemChecked(0,true);
                                        checkValue = "true";
                                    } else {
                                        chkCriterioView.setItemChecked(1,true);
                                        checkValue = "false";
                                    }
                                    chkCriterioView.setTag(dbCheck.getCuadrilla_chklist_detalle_id());   // id del detalle, se envia al guardar
                                    break;
                                case "2":  // textbox necesaria
                                    txtCantidadNecesaria.setText(dbCheck.getValor());
                                    txtCantidadNecesaria.setTag(dbCheck.getCuadrilla_chklist_detalle_id());
                                    break;
                                case "3": // textbox presente
                                    txtCantidadPresente.setText(dbCheck.getValor());
                                    txtCantidadPresente.setTag(dbCheck.getCuadrilla_chklist_detalle_id());
                                    break;
                                case "4": // comboBox
                                    Log.d("Combobox ",dbCheck.getValor());
                                    // The stored value is a 1-based option number. For example,
                                    // "3" selects position 2, which is ComboContent.ITEMS.get(2),
                                    // and the listener then sets selectedInputContenidoID from it.
                                    dropdown.setSelection(Integer.parseInt(dbCheck.getValor())-1);
                                    dropdown.setTag(dbCheck.getCuadrilla_chklist_detalle_id());
                                    break;
                                case "5": //sí/no (combo2 ComboBox Historico)
                                    Log.d("Combobox ",dbCheck.getValor());
                                    dropdown.setSelection(Integer.parseInt(dbCheck.getValor())-1);
                                    dropdown.setTag(dbCheck.getCuadrilla_chklist_detalle_id());
                                    break;
                            }
                        }
                    }
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("failure: ",String.valueOf(t.getMessage()));
                // Without the stored answers a save would add them again instead of updating them
                Toast.makeText(v.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                dismiss();
            }
        });


// ******************************** BUTTONS MODAL*********************************************
        // Pass null as the listener to avoid auto dismiss
        builder.setView(v)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cerrar",new DialogInterface.OnClickListener() {
                    // The default button handling dismisses the dialog after this empty handler
                    // returns.
                    public void onClick(DialogInterface dialog, int id) {
                        // Nothing to do; the dialog closes on its own
                    }
                });

        // Create the AlertDialog object and return it
        final AlertDialog dlg = builder.create();
        // Shown here because getButton returns null until the dialog is shown.
        dlg.show();

        // Override the positive button onClick listener, which can prevent dismissal
        if (fragmentHistorico == 0) {
            // Hiding OK in history mode leaves Cerrar as the only action, so stored answers can be
            // viewed but not saved.
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
        } else {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
        }
        // Replacing the button's View listener skips the builder's auto-dismiss. The dialog stays
        // open on a validation failure and closes only through dlg.dismiss below.
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps a press after a failed validation from stacking entries on
                // the previous attempt.
                cantidadValues.clear();
                cuadrillaChecklistDetalleID.clear();
                // Always three entries in this order, even when the fields are hidden. The third
                // may be null if the spinner never reported a selection.
                cantidadValues.add( txtCantidadNecesaria.getText().toString() );
                cantidadValues.add( txtCantidadPresente.getText().toString() );
                cantidadValues.add(selectedInputContenidoID);

                // Only visible widgets add tags, so the list length equals the number of shown
                // widgets. Each tag is either a stored detail id or "undefined".
                if (chkCriterioView.getVisibility()==View.VISIBLE) {
                    cuadrillaChecklistDetalleID.add(chkCriterioView.getTag());
                }
                if (txtCantidadNecesaria.getVisibility()==View.VISIBLE) {
                    cuadrillaChecklistDetalleID.add(txtCantidadNecesaria.getTag());
                }
                if (txtCantidadPresente.getVisibility()==View.VISIBLE) {
                    cuadrillaChecklistDetalleID.add(txtCantidadPresente.getTag());
                }
                if (dropdown.getVisibility()==View.VISIBLE) {
                    cuadrillaChecklistDetalleID.add(dropdown.getTag());
                }

                // Validation applies only while checkValue is "null", which means no checkbox
                // criterion was found; both quantity fields must then be non-empty. Example: no
                // checkbox, required "5", present "" shows the snackbar and keeps the dialog open.
                if (checkValue.equals("null") && (txtCantidadNecesaria.getText().toString().equals("") || txtCantidadPresente.getText().toString().equals("") ) ) {  // when the text is empty before clicking
                    Snackbar.make(v, "Existe uno o mas campos vacios", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {

                    // The dialog closes first, then the host receives the values to save.
                    dlg.dismiss();
                    // SAVING TO DB
                    mListener.saveCriteriosChecklist(checkValue, contenidoChecklistID,String.valueOf(checklist_id),cantidadValues,selectedInputContenidoID,criteriosChecklistID,cuadrillaChecklistDetalleID);

                }
            }
        });

        // The dialog is already shown here; DialogFragment manages it from this point on.
        return dlg;
    }


    @Override
    public void onAttach(Activity activity) {
        // This runs before onCreateDialog, so mListener is set before the OK handler can use it.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Keep the host as the listener so we can send events to it
            mListener = (ChecklistDialog.IChecklistDialogListener ) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement ChecklistDialogListener");
        }
    }



}
