package com.obtabex.controlrecursos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Pantalla de ingreso provisional: el servicio de autenticación no se reconstruye aquí.
 * Guarda el usuario en SharedPreferences, pasa a Globals userid, pref y editor, y abre
 * el listado de cuadrillas. Un usuario ya guardado pasa directo; logout limpia el editor.
 */
public class LoginActivity extends AppCompatActivity {
    private SharedPreferences pref;
    private EditText txtUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("LoginPref", MODE_PRIVATE);
        String userid = pref.getString("userid", null);
        if (userid != null) {
            ingresar(userid);
            return;
        }
        setContentView(R.layout.activity_login);
        txtUsuario = findViewById(R.id.txtUsuario);
        findViewById(R.id.btnIngresar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String usuario = txtUsuario.getText().toString();
                if (TextUtils.isEmpty(usuario)) {
                    Toast.makeText(getApplicationContext(), "Ingrese su usuario", Toast.LENGTH_LONG).show();
                } else {
                    ingresar(usuario);
                }
            }
        });
    }

    private void ingresar(String userid) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("userid", userid);
        editor.commit();

        Globals gVariables = Globals.getInstance();
        gVariables.setUserid(userid);
        gVariables.setPref(pref);
        gVariables.setEditor(editor);

        startActivity(new Intent(getApplicationContext(), CuadrillaListActivity.class));
        finish();
    }
}
