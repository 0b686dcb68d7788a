/*
 * Drives the crew screen's checklist tab through the real UI, against the test back end.
 * openChecklist picks the third bottom tab, waits for the site spinner to exist, selects a site
 * and waits for the expandable list to get its adapter from the network answer. openItem then
 * expands a group, taps one item and returns the dialog that the tap opens. The tests save answers
 * with the dialog's positive button, reopen the same item to see the stored values come back, and
 * make the load or save calls fail to check that a toast appears and no progress dialog is left
 * blocking the screen.
 */
package com.obtabex.controlrecursos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChecklistTest extends AppTest {

    /** Opens the crew's checklist tab and picks the site. */
    static ExpandableListView openChecklist(BottomNavigation crewScreen, int site) throws Exception {
        // The spinner only exists after the tab's content is inflated, so the selection must wait
        // for it.
        selectTab(crewScreen, R.id.action_three);
        waitFor(() -> crewScreen.findViewById(R.id.cmbSitios) != null);
        ((Spinner) crewScreen.findViewById(R.id.cmbSitios)).setSelection(site);
        // The adapter is set only once the checklist answer arrives on the main looper, which
        // waitFor runs.
        ExpandableListView checklist = crewScreen.findViewById(R.id.lvExp);
        waitFor(() -> checklist.getExpandableListAdapter() != null);
        return checklist;
    }

    /** Taps an item of a checklist group and returns its dialog. */
    static AlertDialog openItem(ExpandableListView checklist, int group, int item) throws Exception {
        // Clearing the shadow's dialogs first makes the waitFor below wait for the dialog this tap
        // opens, instead of passing at once on one left from an earlier tap.
        ShadowAlertDialog.reset();
        checklist.expandGroup(group);
        // Flat positions count the group headers and the children of every expanded group, and
        // expansion persists between calls. Example: with group 0 expanded and holding two
        // children, item 0 of group 1 is at 0, 1, 2 for group 0's rows, 3 for group 1's header,
        // then 4.
        int position = checklist.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, item));
        checklist.performItemClick(null, position, position);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Pressing the positive button does not always close the dialog: when the fields fail the
     * check, it stays open with a message.
     */
    static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aFailedChecklistLoadIsToldAndBlocksNothing() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        // failCall also clears earlier toasts, so the waitForFailure below waits for this load's
        // own toast.
        failCall("GET contenidoChecklist");
        selectTab(crewScreen, R.id.action_three);
        waitFor(() -> crewScreen.findViewById(R.id.cmbSitios) != null);
        ((Spinner) crewScreen.findViewById(R.id.cmbSitios)).setSelection(1);
        waitForFailure();

        // The second round reloads through the inner tab host instead of the spinner; calling
        // failCall again clears the first toast so a fresh one is awaited.
        failCall("GET contenidoChecklist");
        ((TabHost) crewScreen.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        waitForFailure();
    }

    @Test
    public void anItemsFailedLoadOrSaveIsToldAndBlocksNothing() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        ExpandableListView checklist = openChecklist(crewScreen, 2);
        // The item's dialog opens normally; only the save after ticking the first answer fails.
        failCall("POST checklist");
        AlertDialog dialog = openItem(checklist, 1, 0);
        ((ListView) dialog.findViewById(R.id.chkCriterio)).performItemClick(null, 0, 0);
        ok(dialog);
        waitForFailure();

        // Now the item's own stored answer cannot load, and the test expects the dialog to be
        // closed rather than left open and empty.
        failCall("GET checklist");
        AlertDialog again = openItem(checklist, 1, 0);
        waitForFailure();
        assertFalse(again.isShowing());
    }

    @Test
    public void aSiteListsTheChecklistGroupsAndItems() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        ExpandableListView checklist = openChecklist(crewScreen, 1);
        // Choosing the site also records it in the Globals singleton, which AppTest resets before
        // each test so no earlier selection leaks in.
        assertEquals("Torre Las Flores", Globals.getInstance().getSelectedSitio().getNombredelsitio());
        android.widget.ExpandableListAdapter groups = checklist.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals(Arrays.asList("Herramientas", "Escaleras", "Conos"),
                Arrays.asList(groups.getGroup(0), groups.getChild(0, 0), groups.getChild(0, 1)));
        assertEquals(Arrays.asList("Seguridad", "Botiquin", "Extintor"),
                Arrays.asList(groups.getGroup(1), groups.getChild(1, 0), groups.getChild(1, 1)));
    }

    @Test
    public void quantitiesAreRefusedEmptyThenStoredAndShownAgain() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        ExpandableListView checklist = openChecklist(crewScreen, 1);
        AlertDialog dialog = openItem(checklist, 0, 0);
        // A quantity item hides the yes/no list; a yes/no item hides the quantity fields instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.chkCriterio).getVisibility());
        ((EditText) dialog.findViewById(R.id.txtCantidadNecesaria)).setText("5");

        // With only the needed quantity filled, the save is refused: the message appears inside
        // the dialog and the dialog stays shown.
        ok(dialog);
        waitFor(() -> texts(dialog.getWindow().getDecorView()).contains("Existe uno o mas campos vacios"));
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.txtCantidadPresente)).setText("4");
        ((Spinner) dialog.findViewById(R.id.cmbEstado)).setSelection(1);
        // The selection reaches the spinner's listener through the looper, so the test waits until
        // the shown view reads Regular before saving.
        waitFor(() -> texts(dialog.findViewById(R.id.cmbEstado)).contains("Regular"));
        ok(dialog);
        waitFor(() -> texts(crewScreen).contains("Checklist guardado con exito."));
        assertFalse(dialog.isShowing());

        AlertDialog again = openItem(checklist, 0, 0);
        // Reopening loads the stored answer over the network, so the first field is awaited and
        // the other two are then checked directly.
        waitFor(() -> "5".equals(((EditText) again.findViewById(R.id.txtCantidadNecesaria)).getText().toString()));
        assertEquals("4", ((EditText) again.findViewById(R.id.txtCantidadPresente)).getText().toString());
        assertEquals(1, ((Spinner) again.findViewById(R.id.cmbEstado)).getSelectedItemPosition());
    }

    @Test
    public void aYesNoAnswerIsStoredAndTickedAgain() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        ExpandableListView checklist = openChecklist(crewScreen, 2);
        AlertDialog dialog = openItem(checklist, 1, 0);
        ListView yesNo = dialog.findViewById(R.id.chkCriterio);
        assertEquals(Arrays.asList("SI", "NO"), Arrays.asList(yesNo.getAdapter().getItem(0), yesNo.getAdapter().getItem(1)));
        assertEquals(View.GONE, dialog.findViewById(R.id.txtCantidadNecesaria).getVisibility());

        yesNo.performItemClick(null, 0, 0);
        ok(dialog);
        waitFor(() -> texts(crewScreen).contains("Checklist guardado con exito."));

        AlertDialog again = openItem(checklist, 1, 0);
        ListView stored = again.findViewById(R.id.chkCriterio);
        // The stored SI answer comes back as the first row being checked, and only that row.
        waitFor(() -> stored.isItemChecked(0));
        assertFalse(stored.isItemChecked(1));
    }
}
