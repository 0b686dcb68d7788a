/*
 * Shows project names from ProyectosContent.ITEMS in an AlertDialog list and returns the chosen
 * index to the host activity. Names are copied into an array, in list order, each time the dialog
 * is built, so the index passed to onSelectedProject is a position in ProyectosContent.ITEMS.
 */
package com.obtabex.controlrecursos.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtabex.controlrecursos.proyectos.ProyectosContent;

/**
 * Lista los proyectos de la cuadrilla (ProyectosContent.ITEMS) para escoger uno.
 */
public class ListDialog extends DialogFragment {

    /*
     * The activity that creates the dialog must implement IDialogListener to get
     * the selected project.
     */
    public interface IDialogListener {
        void onSelectedProject(int selectedProject);
    }

    IDialogListener mListener;

    public ListDialog() {
        // Empty constructor is required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An empty project list gives a dialog with only its title.
        String[] proyectos = new String[ProyectosContent.ITEMS.size()];
        for (int i = 0; i < proyectos.length; i++) {
            proyectos[i] = ProyectosContent.ITEMS.get(i).getName_project();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Seleccione un proyecto")
                .setItems(proyectos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row: with projects ["A","B","C"], tapping "B" passes
                        // 1.
                        mListener.onSelectedProject(which);
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener comes from the activity, not a parent fragment, so the host activity must
        // implement IDialogListener.
        mListener = (IDialogListener) getActivity();
    }
}
