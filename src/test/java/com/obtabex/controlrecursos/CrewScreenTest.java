/*
 * Checks the bottom-navigation crew screen that opens when a crew is tapped: its members list, the
 * position dialog for a member who has none, back navigation between tabs, and the up button's
 * parent. Each test starts from sign-in through openCrew and, where it saves, asks the test back
 * end directly to confirm what was stored.
 */
package com.obtabex.controlrecursos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

public class CrewScreenTest extends AppTest {

    @Test
    public void theMembersTabListsTheCrew() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        assertTrue(texts(crewScreen).containsAll(Arrays.asList("Ana Lopez", "Bruno Diaz", "Carla Ruiz", "Lider")));
        TextView leader = crewScreen.findViewById(R.id.txtTeamleader);
        // The team leader's label is drawn in the green given by this hex colour, compared as the
        // parsed int.
        assertEquals(Color.parseColor("#2E7D32"), leader.getCurrentTextColor());
    }

    @Test
    public void aMemberWithoutAPositionGetsOne() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        // Ana Lopez already has a position, so tapping her opens no dialog; settle waits long
        // enough to make that absence meaningful.
        click(crewScreen, "Ana Lopez");
        settle();
        assertNull(crewScreen.getSupportFragmentManager().findFragmentByTag("puestos"));

        click(crewScreen, "Carla Ruiz");
        AlertDialog puestos = dialog(crewScreen, "puestos");
        assertEquals(Arrays.asList("Tecnico de campo", "Ayudante"), texts(puestos.getListView()));

        // The second entry, Ayudante, is stored as position id 2, which the query below and the
        // row's bound item both show.
        shadowOf(puestos).clickOnItem(1);
        waitFor(() -> texts(crewScreen).contains("Puesto de trabajo asignado con exito."));
        // The pattern requires employee 3's object to hold position 2 before its closing brace, so
        // a match elsewhere in the answer does not count.
        assertTrue(backend("GET", "integrantesCuadrillaProyecto?cuadrillaid=101&proyectoid=1")
                .matches(".*\"employeeid\":\"3\"[^}]*\"puesto_trabajo_id\":\"2\".*"));
        waitFor(() -> "2".equals(shown(crewScreen, "Carla Ruiz").getPuesto_trabajo_id()));

        click(crewScreen, "Carla Ruiz");
        settle();
        assertNull(crewScreen.getSupportFragmentManager().findFragmentByTag("puestos"));
    }

    @Test
    public void backGoesToTheFirstTabThenToTheCrewList() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        selectTab(crewScreen, R.id.action_two);
        waitFor(() -> texts(crewScreen).contains("Torre Las Flores"));

        // The first back press only returns to the members tab and leaves the activity running;
        // the second one finishes it.
        crewScreen.onBackPressed();
        waitFor(() -> texts(crewScreen).contains("Ana Lopez"));
        assertFalse(texts(crewScreen).contains("Torre Las Flores"));
        assertFalse(crewScreen.isFinishing());

        crewScreen.onBackPressed();
        assertTrue(crewScreen.isFinishing());
    }

    @Test
    public void upLeadsToTheCrewList() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        assertEquals(CuadrillaListActivity.class.getName(),
                crewScreen.getSupportParentActivityIntent().getComponent().getClassName());
        // clickMenuItem returns true only when the home item was handled.
        assertTrue(shadowOf(crewScreen).clickMenuItem(android.R.id.home));
    }
}
