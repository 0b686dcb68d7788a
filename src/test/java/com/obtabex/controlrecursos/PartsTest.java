/*
 * Checks the screen where each crew member's safety parts for a site are ticked and saved. The
 * static helpers chain together: openSites reaches a crew's site, waitForNext yields the pager
 * with one page per member, parts and tick work on a page's list, save presses Guardar and waits
 * for the success text, and reopen leaves and re-enters the site. Reopening builds new pages whose
 * checks come from what the back end stored, which is how persistence is proven.
 */
package com.obtabex.controlrecursos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.obtabex.controlrecursos.partesEmpleado.PartesEmpleadoContent;

import java.util.Arrays;

import org.junit.Test;

public class PartsTest extends AppTest {

    /** Opens the crew, its sites tab, and taps the site. */
    static BottomNavigation openSites(String crew, String firstMember, String site) throws Exception {
        BottomNavigation crewScreen = openCrew(crew, firstMember);
        selectTab(crewScreen, R.id.action_two);
        // The site list fills in later, so the test waits until the site's name appears before
        // clicking it.
        waitFor(() -> texts(crewScreen).contains(site));
        click(crewScreen, site);
        return crewScreen;
    }

    /** The page of the member at this position. */
    static View page(ScreenSlidePagerActivity pager, int position) {
        // The position indexes the fragment manager's list, so this holds only while that list's
        // order matches the pager's pages and the page has been created.
        Fragment page = pager.getSupportFragmentManager().getFragments().get(position);
        return page.getView();
    }

    static ListView parts(View page) {
        return page.findViewById(R.id.partes_list);
    }

    static void tick(ListView parts, int position) {
        // The position also serves as the row id, with no view. Ticking a ticked row clears it, as
        // the first test does after a reopen.
        parts.performItemClick(null, position, position);
    }

    /** Presses Guardar on the page and waits for the back end's answer. */
    static void save(ScreenSlidePagerActivity pager, View page) throws Exception {
        page.findViewById(R.id.btnGuardar).performClick();
        waitFor(() -> texts(pager).contains("Partes guardadas con exito."));
    }

    static ScreenSlidePagerActivity reopen(BottomNavigation crewScreen, ScreenSlidePagerActivity pager, String site)
            throws Exception {
        // Back closes this pager, so the next tap starts a fresh one that reads stored parts
        // instead of keeping the old pages' checks.
        pager.onBackPressed();
        click(crewScreen, site);
        return waitForNext(crewScreen);
    }

    @Test
    public void aSiteShowsEachMembersPartsAndTheyAreStored() throws Exception {
        BottomNavigation crewScreen = openSites("Cuadrilla Centro", "Fabio Reyes", "Torre Kennedy");
        ScreenSlidePagerActivity pager = waitForNext(crewScreen);
        assertTrue(texts(pager).containsAll(Arrays.asList("Fabio Reyes", "Gloria Paz")));
        ListView parts = parts(page(pager, 0));
        // The first member's list shows the project's parts in this order: Arnes at 0 and Casco
        // dielectrico at 1.
        assertEquals("Arnes", parts.getAdapter().getItem(0));
        assertEquals("Casco dielectrico", parts.getAdapter().getItem(1));

        tick(parts, 0);
        tick(parts, 1);
        // Ticking every row by hand also checks the select-all box.
        assertTrue(((CheckBox) page(pager, 0).findViewById(R.id.chkSelectAll)).isChecked());
        save(pager, page(pager, 0));

        pager = reopen(crewScreen, pager, "Torre Kennedy");
        parts = parts(page(pager, 0));
        assertTrue(parts.isItemChecked(0));
        assertTrue(parts.isItemChecked(1));
        // Saving the first page leaves the second member's parts unticked.
        assertFalse(parts(page(pager, 1)).isItemChecked(0));

        // This clears a part that is already stored, so the save changes it rather than adding it.
        tick(parts, 0);
        save(pager, page(pager, 0));

        pager = reopen(crewScreen, pager, "Torre Kennedy");
        parts = parts(page(pager, 0));
        assertFalse(parts.isItemChecked(0));
        assertTrue(parts.isItemChecked(1));
    }

    @Test
    public void selectAllTicksEveryPartOfThePage() throws Exception {
        BottomNavigation crewScreen = openSites("Cuadrilla Centro", "Fabio Reyes", "Torre Kennedy");
        ScreenSlidePagerActivity pager = waitForNext(crewScreen);
        View gloria = page(pager, 1);
        gloria.findViewById(R.id.chkSelectAll).performClick();
        assertTrue(parts(gloria).isItemChecked(0));
        assertTrue(parts(gloria).isItemChecked(1));

        save(pager, gloria);
        // The stored rows for that project, crew and site must show both parts for employee 5, the
        // member of page 1, and none for employee 4.
        String stored = backend("GET", "partesEmpleado?proyectoid=2&cuadrillaid=103&siteid=S003");
        assertTrue(stored, stored.contains("\"employeeid\":\"5\",\"equipo_seguridad_id\":\"20\"")
                && stored.contains("\"employeeid\":\"5\",\"equipo_seguridad_id\":\"21\""));
        assertFalse(stored.contains("\"employeeid\":\"4\""));
    }

    @Test
    public void savingNothingChangedSaysSoAlsoRightAfterASave() throws Exception {
        BottomNavigation crewScreen = openSites("Cuadrilla Centro", "Fabio Reyes", "Torre Kennedy");
        ScreenSlidePagerActivity pager = waitForNext(crewScreen);
        View fabio = page(pager, 0);
        // Nothing has been ticked yet, so Guardar answers with the no-change message instead of
        // posting.
        fabio.findViewById(R.id.btnGuardar).performClick();
        waitFor(() -> texts(pager).contains("Ningun cambio para guardar."));

        tick(parts(fabio), 0);
        save(pager, fabio);
        waitFor(() -> PartesEmpleadoContent.ITEMS.size() == 1); // the page's own refresh after the save
        // Pressing again with nothing new ticked since the save must give the no-change message
        // once more.
        fabio.findViewById(R.id.btnGuardar).performClick();
        waitFor(() -> texts(pager).contains("Ningun cambio para guardar."));
    }

    @Test
    public void aFailedSaveOrRefreshIsToldAndBlocksNothing() throws Exception {
        BottomNavigation crewScreen = openSites("Cuadrilla Centro", "Fabio Reyes", "Torre Kennedy");
        ScreenSlidePagerActivity pager = waitForNext(crewScreen);
        View fabio = page(pager, 0);
        tick(parts(fabio), 0);
        // The save's POST is answered with an error, so the success text must never appear.
        failCall("POST partesEmpleado");
        fabio.findViewById(R.id.btnGuardar).performClick();
        waitForFailure();
        assertFalse(texts(pager).contains("Partes guardadas con exito."));

        backend.failing.clear();
        // Now the save succeeds, but the reload of stored parts that follows it fails.
        failCall("GET partesEmpleado");
        save(pager, fabio);
        settle(); // the refresh after the save fails, and the page stays
        // Even after the failed reload, the page keeps its tick.
        assertTrue(parts(fabio).isItemChecked(0));
    }

    @Test
    public void aMemberWithoutAPositionKeepsTheSiteClosed() throws Exception {
        BottomNavigation crewScreen = openSites("Cuadrilla Norte", "Ana Lopez", "Torre Las Flores");
        waitFor(() -> texts(crewScreen).contains("Uno o mas empleados no tienen puesto de trabajo asignado.."));
        // No pager is started when any member lacks a position.
        assertEquals(null, org.robolectric.Shadows.shadowOf(crewScreen).peekNextStartedActivity());
    }
}
