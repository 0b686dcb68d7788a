/*
 * Covers the crew screen's history tab, which lists the days on which parts were stored, site by
 * site. Data is written straight to the test back end first: storePart posts one member's part as
 * a form field, as the app's Guardar does, and one test also posts checklist answers. The tests
 * then check that the list and its search show the expected sites, that a day opens a read-only
 * parts pager whose result moves the screen to the checklist tab with its history, that a day
 * whose parts were all unticked opens nothing, and that a failed load is reported.
 */
package com.obtabex.controlrecursos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class HistoryTest extends AppTest {

    /**
     * Formatted in the default time zone, so it matches the day shown for parts stored during the
     * test run.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Stores a part as ticked for a member at a site today, as a Guardar does. */
    static void storePart(String crew, String project, String site, String member, String part, String selected,
                          String id) throws Exception {
        // The JSON is built by concatenation with no escaping, so the arguments must not contain
        // quotes or backslashes. An empty id makes a new row; test
        // aDayWhosePartsWereAllUntickedSaysSo passes id 1 with selected 0 and then expects the day
        // to have no saved parts.
        String row = "{\"empleados\":[{\"partes_empleado_id\":\"" + id + "\",\"selected\":\"" + selected
                + "\",\"employeeid\":\"" + member + "\",\"siteid\":\"" + site + "\",\"userid\":\"supervisor\""
                + ",\"cuadrillaid\":\"" + crew + "\",\"proyectoid\":\"" + project
                + "\",\"equipo_seguridad_id\":\"" + part + "\"}]}";
        // The whole JSON goes URL-encoded in a single form field named partes.
        backend("POST", "partesEmpleado", "partes=" + URLEncoder.encode(row, "UTF-8"));
    }

    /**
     * Waits for a given site name, because the history list is filled only once its network answer
     * arrives.
     */
    static BottomNavigation openHistory(String crew, String firstMember, String site) throws Exception {
        BottomNavigation crewScreen = openCrew(crew, firstMember);
        selectTab(crewScreen, R.id.action_four);
        waitFor(() -> texts(crewScreen).contains(site));
        return crewScreen;
    }

    @Test
    public void theHistoryListsTheDaysWithStoredPartsAndIsSearchable() throws Exception {
        // Parts stored at two different sites of crew 101 make both sites appear under today's
        // date.
        storePart("101", "1", "S001", "1", "10", "1", "");
        storePart("101", "1", "S002", "2", "13", "1", "");
        BottomNavigation crewScreen = openHistory("Cuadrilla Norte", "Ana Lopez", "Torre Las Flores");
        assertTrue(texts(crewScreen).contains("Nodo El Centro"));
        assertTrue(texts(crewScreen).contains(TODAY));

        Toolbar toolbar = crewScreen.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_search).isVisible());
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        // Passing false only changes the text without submitting it; the filter reacts to the text
        // change, so the other site must disappear.
        search.setQuery("flores", false);
        waitFor(() -> !texts(crewScreen).contains("Nodo El Centro"));
        assertTrue(texts(crewScreen).contains("Torre Las Flores"));
    }

    @Test
    public void aDayOpensItsPartsReadOnlyThenTheSitesChecklistHistory() throws Exception {
        storePart("103", "2", "S003", "4", "20", "1", "");
        // Two answers for the same checklist item, with values 7 and 6, which the history dialog
        // later shows as the needed and present quantities.
        String answers = "{\"items\":["
                + "{\"cuadrilla_chklist_detalle_id\":\"undefined\",\"valor\":\"7\",\"siteid\":\"S003\",\"cuadrillaid\":\"103\",\"proyectoid\":\"2\",\"contenido_checklist_id\":\"1\",\"criterios_checklist_id\":\"2\",\"user_id\":\"supervisor\"},"
                + "{\"cuadrilla_chklist_detalle_id\":\"undefined\",\"valor\":\"6\",\"siteid\":\"S003\",\"cuadrillaid\":\"103\",\"proyectoid\":\"2\",\"contenido_checklist_id\":\"1\",\"criterios_checklist_id\":\"3\",\"user_id\":\"supervisor\"}]}";
        backend("POST", "checklist", "checklist=" + URLEncoder.encode(answers, "UTF-8"));
        BottomNavigation crewScreen = openHistory("Cuadrilla Centro", "Fabio Reyes", "Torre Kennedy");

        // Opening a day starts the history pager, where the stored part is ticked and the list and
        // buttons are disabled or hidden.
        click(crewScreen, "Torre Kennedy");
        ScreenSlidePagerHistoricoActivity pager = waitForNext(crewScreen);
        View fabio = PartsTest.page(pager, 0);
        ListView parts = PartsTest.parts(fabio);
        assertTrue(parts.isItemChecked(0));
        assertFalse(parts.isItemChecked(1));
        assertFalse(parts.isEnabled());
        assertEquals(View.GONE, fabio.findViewById(R.id.btnGuardar).getVisibility());
        assertEquals(View.GONE, fabio.findViewById(R.id.chkSelectAll).getVisibility());

        // Robolectric does not deliver activity results by itself, so the pager's result code is
        // handed back by hand; the crew screen then switches to the checklist tab.
        pager.onBackPressed();
        shadowOf(crewScreen).receiveResult(pager.getIntent(), shadowOf(pager).getResultCode(), null);
        waitFor(() -> crewScreen.findViewById(R.id.cmbSitios) != null);
        assertEquals(R.id.action_three,
                ((android.support.design.widget.BottomNavigationView) crewScreen.findViewById(R.id.bottom_navigation_view))
                        .getSelectedItemId());

        ((TabHost) crewScreen.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        waitFor(() -> crewScreen.findViewById(R.id.txtSelectedSiteHistorico) != null);
        assertEquals("Sitio: Torre Kennedy",
                ((TextView) crewScreen.findViewById(R.id.txtSelectedSiteHistorico)).getText().toString());
        ExpandableListView checklist = crewScreen.findViewById(R.id.lvExp);
        waitFor(() -> checklist.getExpandableListAdapter() != null);
        AlertDialog dialog = ChecklistTest.openItem(checklist, 0, 0);
        waitFor(() -> "7".equals(((EditText) dialog.findViewById(R.id.txtCantidadNecesaria)).getText().toString()));
        assertEquals("6", ((EditText) dialog.findViewById(R.id.txtCantidadPresente)).getText().toString());
        // The history dialog hides its positive button, so stored answers can be seen there but
        // not saved again.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void aFailedHistoryIsToldAndItsSearchWaits() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        failCall("GET sitiosCuadrillaHistorico");
        selectTab(crewScreen, R.id.action_four);
        // Only the failure toast and the absence of a blocking progress dialog are checked; the
        // search query below must then run without throwing, although no history was loaded.
        waitForFailure();
        Toolbar toolbar = crewScreen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("flores", false);
    }

    @Test
    public void aDayWhosePartsWereAllUntickedSaysSo() throws Exception {
        storePart("103", "2", "S003", "4", "20", "1", "");
        storePart("103", "2", "S003", "4", "20", "0", "1");
        BottomNavigation crewScreen = openHistory("Cuadrilla Centro", "Fabio Reyes", "Torre Kennedy");
        click(crewScreen, "Torre Kennedy");
        // With every part unticked, the day shows a message on the crew screen and starts no
        // pager.
        waitFor(() -> texts(crewScreen).contains("Ninguna parte ha sido guardada para este sitio."));
        assertEquals(null, shadowOf(crewScreen).peekNextStartedActivity());
    }
}
