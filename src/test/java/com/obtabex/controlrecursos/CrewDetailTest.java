/*
 * Exercises the older crew detail screen, with its members and sites tabs, against the test back
 * end. openDetail signs in and taps a crew so its members and sites load, checks that the list
 * started the bottom-navigation crew screen, then builds the detail activity directly with the
 * crew's id. The tests assign a position to a member from a dialog, open the parts pager from a
 * site, and count Volley's live dispatcher threads before and after to check that opening the
 * pager leaves none extra running.
 */
package com.obtabex.controlrecursos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.volley.NetworkDispatcher;

import java.util.Arrays;

import org.junit.Test;

public class CrewDetailTest extends AppTest {

    /** Loads the crew list, taps the crew so its members and sites load, then opens the older crew screen. */
    static CuadrillaDetailActivity openDetail(String crew, String id) throws Exception {
        CuadrillaListActivity list = signIn();
        click(list, crew);
        // getNextStartedActivity consumes the intent, so the crew screen it names is never opened;
        // the detail screen is built by hand instead.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(BottomNavigation.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        final CuadrillaDetailActivity detail = open(CuadrillaDetailActivity.class,
                new Intent(list, CuadrillaDetailActivity.class).putExtra("cuadrilla_id", id));
        // Either site name shows that the sites have loaded, because the two crews used here list
        // different sites.
        waitFor(() -> texts(detail).contains("Torre Las Flores") || texts(detail).contains("Torre Kennedy"));
        return detail;
    }

    @Test
    public void itsTabsListTheCrewsMembersAndSites() throws Exception {
        CuadrillaDetailActivity detail = openDetail("Cuadrilla Norte", "101");
        assertEquals("Cuadrilla Norte", detail.getTitle().toString());
        assertTrue(texts(detail).containsAll(Arrays.asList("INTEGRANTES", "SITIOS",
                "Ana Lopez", "Bruno Diaz", "Carla Ruiz", "Torre Las Flores", "Nodo El Centro")));
    }

    @Test
    public void anAssignedPositionReachesTheShownList() throws Exception {
        CuadrillaDetailActivity detail = openDetail("Cuadrilla Norte", "101");
        click(detail, "Carla Ruiz");
        AlertDialog puestos = dialog(detail, "puestos");
        // Carla Ruiz starts with no position, so the tap opens the positions dialog, and the first
        // entry is picked.
        shadowOf(puestos).clickOnItem(0);
        waitFor(() -> texts(detail).contains("Puesto de trabajo asignado con exito."));
        // The toast alone does not prove the list was refreshed, so the test waits until the row's
        // bound item holds position id 1.
        waitFor(() -> "1".equals(shown(detail, "Carla Ruiz").getPuesto_trabajo_id()));

        // Once a position is stored, tapping the member again must open no dialog; settle gives
        // any late answer a chance to arrive before the check.
        click(detail, "Carla Ruiz");
        settle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("puestos"));
    }

    /** The live dispatcher threads of Volley's request queues. */
    static int dispatchers() {
        // Counts only the threads that are NetworkDispatcher instances and still alive; a queue
        // stopped earlier drops out of the count.
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void aSiteOpensThePartsPagerWithTheStoredPartsTicked() throws Exception {
        // The part is stored for crew 103 at site S003 before the screen opens, so the pager's
        // first page should show it ticked.
        HistoryTest.storePart("103", "2", "S003", "4", "20", "1", "");
        CuadrillaDetailActivity detail = openDetail("Cuadrilla Centro", "103");
        int dispatchers = dispatchers();
        click(detail, "Torre Kennedy");
        ScreenSlidePagerActivity pager = waitForNext(detail);
        assertTrue(texts(pager).containsAll(Arrays.asList("Fabio Reyes", "Arnes", "Casco dielectrico")));
        assertTrue(PartsTest.parts(PartsTest.page(pager, 0)).isItemChecked(0));
        // An equal count means opening the pager left no additional request queue's dispatchers
        // running.
        assertEquals(dispatchers, dispatchers());
    }

    @Test
    public void aFailedPartsLoadIsToldAndOpensNothing() throws Exception {
        CuadrillaDetailActivity detail = openDetail("Cuadrilla Centro", "103");
        failCall("GET partesEmpleado");
        click(detail, "Torre Kennedy");
        waitForFailure();
        // On a failed parts load, the failure toast appears and the site tap starts no activity.
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }
}
