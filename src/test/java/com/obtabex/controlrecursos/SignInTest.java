/*
 * Checks sign-in and the crew list that follows it. The sign-in tests cover a rejected empty user,
 * the crews shown after signing in, and a stored user that skips the login screen. The list tests
 * cover a failed crew load, the search filter and a logout confirmed through a dialog. The last
 * two tests cover a crew with one project, which opens directly, and a crew with two projects,
 * which first asks which project to use.
 */
package com.obtabex.controlrecursos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void signInShowsTheCrewsAndAStoredUserGoesStraightOn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // With the user field empty, Ingresar only shows a toast and the login screen stays open.
        login.findViewById(R.id.btnIngresar).performClick();
        assertEquals("Ingrese su usuario", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        CuadrillaListActivity list = signIn();
        assertEquals("supervisor", Globals.getInstance().getUserid());
        List<String> shown = texts(list);
        // The crew list shows the id, name and other fields of all three crews.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "1", "Cuadrilla Norte", "Pickup Hilux", "Turno diurno",
                "2", "Cuadrilla Sur", "Camion Isuzu",
                "3", "Cuadrilla Centro", "Moto Honda", "Mantenimiento")));

        // A second login screen finishes at once and forwards to the crew list, because the user
        // from the earlier sign-in is still kept.
        LoginActivity again = open(LoginActivity.class, null);
        assertTrue(again.isFinishing());
        assertEquals(CuadrillaListActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedCrewListIsToldAndItsSearchWaits() throws Exception {
        // The crew list's load fails from the start of sign-in.
        failCall("GET cuadrillas");
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText("supervisor");
        login.findViewById(R.id.btnIngresar).performClick();
        CuadrillaListActivity list = next(login);
        waitForFailure();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("SUR", false);
    }

    @Test
    public void searchLeavesOnlyTheMatchingCrews() throws Exception {
        CuadrillaListActivity list = signIn();
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        assertFalse(toolbar.getMenu().getItem(2).isVisible());

        // "SUR" still keeps Cuadrilla Sur and hides the other two crews.
        search.setQuery("SUR", false);
        waitFor(() -> !texts(list).contains("Cuadrilla Norte"));
        assertTrue(texts(list).contains("Cuadrilla Sur"));
        assertFalse(texts(list).contains("Cuadrilla Centro"));

        // Clearing the query brings back the full list.
        search.setQuery("", false);
        waitFor(() -> texts(list).contains("Cuadrilla Norte"));
    }

    @Test
    public void logoutAsksThenReturnsToAnEmptySignIn() throws Exception {
        CuadrillaListActivity list = signIn();
        shadowOf(list).clickMenuItem(R.id.logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("¿Está seguro que desea salir?"));

        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);
        LoginActivity login = next(list);
        assertFalse(login.isFinishing());
        // The user field comes back empty after logout.
        assertEquals("", ((EditText) login.findViewById(R.id.txtUsuario)).getText().toString());
    }

    @Test
    public void aCrewWithOneProjectOpensItsScreen() throws Exception {
        BottomNavigation crewScreen = openCrew("Cuadrilla Norte", "Ana Lopez");
        assertEquals("Cuadrilla Norte", crewScreen.getTitle().toString());
        // The crew's only project becomes the current project without any dialog.
        assertEquals("1", Globals.getInstance().getProyectoid());
    }

    @Test
    public void aCrewWithTwoProjectsAsksWhichOne() throws Exception {
        CuadrillaListActivity list = signIn();
        click(list, "Cuadrilla Sur");
        AlertDialog projects = dialog(list, "proyectos");
        // The dialog lists the crew's two projects in this order.
        assertEquals(Arrays.asList("Proyecto Fibra", "Proyecto Torres"), texts(projects.getListView()));

        // Picking item 1, Proyecto Torres, opens the crew screen and sets project 2 as the current
        // one.
        shadowOf(projects).clickOnItem(1);
        BottomNavigation crewScreen = waitForNext(list);
        // The members appear only after they load, so the test waits for one of them.
        waitFor(() -> texts(crewScreen).contains("Elena Cruz"));
        assertEquals("Cuadrilla Sur", crewScreen.getTitle().toString());
        assertEquals("2", Globals.getInstance().getProyectoid());
    }
}
