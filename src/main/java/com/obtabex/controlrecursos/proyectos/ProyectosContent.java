/*
 * Static, mutable ProyectoItem list and map shared by every caller; clearing or replacing one
 * leaves the other untouched.
 */
package com.obtabex.controlrecursos.proyectos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProyectosContent {

    public static List<ProyectoItem> ITEMS = new ArrayList<ProyectoItem>();

    public static Map<String, ProyectoItem> ITEM_MAP = new HashMap<String, ProyectoItem>();


}
