package com.obtabex.controlrecursos;

import android.os.Bundle;

/**
 * Las partes guardadas de un sitio histórico, solo para ver. Al regresar, BottomNavigation
 * recibe el resultado 2 (HIDE_BUTTONS_ON_ACTIVITY) y abre el checklist.
 */
public class ScreenSlidePagerHistoricoActivity extends ScreenSlidePagerActivity {
    private static final int HIDE_BUTTONS_ON_ACTIVITY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(HIDE_BUTTONS_ON_ACTIVITY);
    }

    @Override
    protected int getActionButtons() {
        return 1;
    }
}
