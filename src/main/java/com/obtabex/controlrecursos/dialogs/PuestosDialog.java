package com.obtabex.controlrecursos.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.obtabex.controlrecursos.puestos.PuestosContent;

/**
 * Lista los puestos de trabajo del proyecto (PuestosContent.ITEMS) para asignar uno al integrante.
 */
public class PuestosDialog extends DialogFragment {

    /*
     * The activity that creates the dialog must implement IDialogListener to get
     * the selected work position.
     */
    public interface IDialogListener {
        void onSelectedItem(int selectedItem);
    }

    IDialogListener mListener;

    public PuestosDialog() {
        // Empty constructor is required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] puestos = new String[PuestosContent.ITEMS.size()];
        for (int i = 0; i < puestos.length; i++) {
            puestos[i] = PuestosContent.ITEMS.get(i).getNombre();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Asignar puesto de trabajo")
                .setItems(puestos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onSelectedItem(which);
                    }
                });
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (IDialogListener) getActivity();
    }
}
